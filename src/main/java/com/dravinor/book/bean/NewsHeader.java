/*
 * Mutable holder for one carousel slide: an object id, an object address, an image address and a
 * title, all Strings with no checks.
 */
package com.dravinor.book.bean;

/**
 * 新闻首页顶部轮播图项。
 */
public class NewsHeader {

    private String object_id;
    /**
     * This is stored independently of object_id, so either one may be null while the other is set.
     */
    private String object_url;
    private String pic_url;
    private String title;

    public String getObject_id() {
        return object_id;
    }

    public void setObject_id(String object_id) {
        this.object_id = object_id;
    }

    public String getObject_url() {
        return object_url;
    }

    public void setObject_url(String object_url) {
        this.object_url = object_url;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
