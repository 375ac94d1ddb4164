/*
 * Mutable record of one novel list entry, extending BaseBean, with a getter and setter per field
 * and no checks. The latest update is spread over four separate fields (time, volume id, chapter
 * id and chapter name), and nothing here keeps them in step.
 */
package com.dravinor.book.bean;

/**
 * 小说列表项（分类筛选、排行、最近更新）。
 */
public class NovelBrief extends BaseBean {

    private String id;
    private String name;
    private String authors;
    private String cover;
    /**
     * This is a single String here, while the detail type keeps types as a List<String>; nothing
     * here splits it.
     */
    private String types;
    private int subscribe_amount;
    /** 秒级时间戳 */
    private String last_update_time;
    /**
     * The update ids are Strings, so compare them with equals, not ==.
     */
    private String last_update_volume_id;
    private String last_update_chapter_id;
    private String last_update_chapter_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public int getSubscribe_amount() {
        return subscribe_amount;
    }

    public void setSubscribe_amount(int subscribe_amount) {
        this.subscribe_amount = subscribe_amount;
    }

    public String getLast_update_time() {
        return last_update_time;
    }

    /**
     * This is a String, unlike the long in the detail type, so parse it before comparing or
     * adding. For millisecond APIs, multiply the parsed value by 1000.
     */
    public void setLast_update_time(String last_update_time) {
        this.last_update_time = last_update_time;
    }

    public String getLast_update_volume_id() {
        return last_update_volume_id;
    }

    public void setLast_update_volume_id(String last_update_volume_id) {
        this.last_update_volume_id = last_update_volume_id;
    }

    public String getLast_update_chapter_id() {
        return last_update_chapter_id;
    }

    public void setLast_update_chapter_id(String last_update_chapter_id) {
        this.last_update_chapter_id = last_update_chapter_id;
    }

    public String getLast_update_chapter_name() {
        return last_update_chapter_name;
    }

    public void setLast_update_chapter_name(String last_update_chapter_name) {
        this.last_update_chapter_name = last_update_chapter_name;
    }
}
