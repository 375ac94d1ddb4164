/*
 * Holds one item of a recommendation slot as plain properties: two ids, a numeric type, a title
 * and subtitle, authors, cover, a link url and a string flag. It has no logic of its own.
 * RecommendBirefItem holds a list of these for one slot.
 */
package com.dravinor.book.bean;

/**
 * 首页推荐位里的一项：type 决定点击打开的页面（1 漫画 2 小说 3/4 书单 5 专题 6 网页 7 新闻），目标 id 优先取 obj_id。
 */
public class RecommendBiref {

    private String id;
    private String obj_id;
    /**
     * Stored as an int while both ids are strings, so compare it numerically.
     */
    private int type;
    private String title;
    private String sub_title;
    private String authors;
    private String cover;
    private String url;
    /** "1" 时点击后打点 */
    private String is_dot;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getObj_id() {
        return obj_id;
    }

    public void setObj_id(String obj_id) {
        this.obj_id = obj_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getAuthors() {
        return authors;
    }

    public void setAuthors(String authors) {
        this.authors = authors;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIs_dot() {
        return is_dot;
    }

    public void setIs_dot(String is_dot) {
        this.is_dot = is_dot;
    }
}
