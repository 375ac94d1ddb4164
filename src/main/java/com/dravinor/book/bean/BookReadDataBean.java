/*
 * Read-only wrapper for one chapter's page image list; getPage_url returns the stored list itself,
 * or null when it was never filled.
 */
package com.dravinor.book.bean;

import java.util.List;

/**
 * 漫画章节阅读数据（阅读接口的返回），page_url为按页排列的图片地址。
 */
public class BookReadDataBean {

    private List<String> page_url;

    public List<String> getPage_url() {
        return page_url;
    }
}
