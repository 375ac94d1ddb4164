/*
 * Holds one novel reading record as get/set properties: the novel, the volume and chapter reached,
 * the character position in that chapter and the chapter's total length, the read time, the user
 * and a sync flag. ReadHistoryAbstract maps novel_id, novel_name, cover, readTime and online onto
 * a list entry. It joins volume_name and chapter_name into that entry's progress text.
 */
package com.dravinor.book.bean;

/**
 * 小说阅读记录，小说阅读历史表（及云端同步表）的一行。
 */
public class ReadHistory4Novel implements ReadHistoryImpl {

    /**
     * Becomes the entry id when ReadHistoryAbstract.modelFrom wraps this record.
     */
    private String novel_id;
    private String novel_name;
    private String cover;
    /**
     * volume_name and chapter_name are joined with a space into the list progress text; either one
     * may be null, and a null part is treated as empty.
     */
    private String volume_id;
    private String volume_name;
    private String chapter_id;
    private String chapter_name;
    /** 章节内读到的字符位置 */
    private int read_progress;
    /** 章节内容总长 */
    private long totle_length;
    /** 阅读时间 */
    private String readTime;
    private String uid;
    /** 0 未同步 1 已同步 */
    private int online;

    public String getNovel_id() {
        return novel_id;
    }

    public void setNovel_id(String novel_id) {
        this.novel_id = novel_id;
    }

    public String getNovel_name() {
        return novel_name;
    }

    public void setNovel_name(String novel_name) {
        this.novel_name = novel_name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getVolume_id() {
        return volume_id;
    }

    public void setVolume_id(String volume_id) {
        this.volume_id = volume_id;
    }

    public String getVolume_name() {
        return volume_name;
    }

    public void setVolume_name(String volume_name) {
        this.volume_name = volume_name;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public void setChapter_name(String chapter_name) {
        this.chapter_name = chapter_name;
    }

    public int getRead_progress() {
        return read_progress;
    }

    public void setRead_progress(int read_progress) {
        this.read_progress = read_progress;
    }

    public long getTotle_length() {
        return totle_length;
    }

    public void setTotle_length(long totle_length) {
        this.totle_length = totle_length;
    }

    public String getReadTime() {
        return readTime;
    }

    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }
}
