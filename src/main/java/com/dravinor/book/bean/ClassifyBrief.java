/*
 * Read-only category entry; tag_id is a String here, while ClassifyFilterItem keeps tag ids as
 * int.
 */
package com.dravinor.book.bean;

/**
 * 分类首页的一个分类：tag_id为分类标签id，点击后以它为默认条件进入分类筛选。
 */
public class ClassifyBrief {

    private String tag_id;
    private String title;
    private String cover;

    public String getTag_id() {
        return tag_id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }
}
