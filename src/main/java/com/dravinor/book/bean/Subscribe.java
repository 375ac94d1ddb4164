/*
 * Holds one subscription record as string fields with getters and setters, and orders records by
 * their sub_uptime string so a list of them can be sorted.
 */
package com.dravinor.book.bean;

public class Subscribe extends BaseBean implements Comparable<Subscribe> {

    private String sub_id;
    private String sub_name;
    private String sub_img;
    private String sub_update;
    private String authors;
    private String hot_hits;
    private String types;
    private String sub_readed;
    private String sub_time;
    /**
     * Sort key read by compareTo.
     */
    private String sub_uptime;

    public String getSub_id() {
        return sub_id;
    }

    public void setSub_id(String sub_id) {
        this.sub_id = sub_id;
    }

    public String getSub_name() {
        return sub_name;
    }

    public void setSub_name(String sub_name) {
        this.sub_name = sub_name;
    }

    public String getSub_img() {
        return sub_img;
    }

    public void setSub_img(String sub_img) {
        this.sub_img = sub_img;
    }

    public String getSub_update() {
        return sub_update;
    }

    public void setSub_update(String sub_update) {
        this.sub_update = sub_update;
    }

    public String getAuthors() {
        return authors;
    }

    public void setAuthors(String authors) {
        this.authors = authors;
    }

    public String getHot_hits() {
        return hot_hits;
    }

    public void setHot_hits(String hot_hits) {
        this.hot_hits = hot_hits;
    }

    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public String getSub_readed() {
        return sub_readed;
    }

    public void setSub_readed(String sub_readed) {
        this.sub_readed = sub_readed;
    }

    public String getSub_time() {
        return sub_time;
    }

    public void setSub_time(String sub_time) {
        this.sub_time = sub_time;
    }

    public String getSub_uptime() {
        return sub_uptime;
    }

    public void setSub_uptime(String sub_uptime) {
        this.sub_uptime = sub_uptime;
    }


    /**
     * Compares sub_uptime values as plain strings, character by character, so digit strings of
     * equal length sort numerically but "9" sorts after "10". Both records need a non-null
     * sub_uptime, because a null on either side throws NullPointerException.
     */
    @Override
    public int compareTo(Subscribe o) {
       return getSub_uptime().compareTo(o.getSub_uptime());
    }
}
