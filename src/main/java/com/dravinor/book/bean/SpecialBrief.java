/*
 * Holds one topic list item as string properties: id, title, small cover, page url, page type and
 * creation time. Every value is a string, including the timestamp, so ordering or date arithmetic
 * needs parsing first.
 */
package com.dravinor.book.bean;

/**
 * 漫画专题列表项。
 */
public class SpecialBrief {

    private String id;
    private String title;
    private String small_cover;
    private String page_url;
    private String page_type;
    /** 秒级时间戳 */
    private String create_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSmall_cover() {
        return small_cover;
    }

    public void setSmall_cover(String small_cover) {
        this.small_cover = small_cover;
    }

    public String getPage_url() {
        return page_url;
    }

    public void setPage_url(String page_url) {
        this.page_url = page_url;
    }

    public String getPage_type() {
        return page_type;
    }

    public void setPage_type(String page_type) {
        this.page_type = page_type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
