/*
 * Holds one comic reading record as plain get/set properties: the book and chapter read, the page
 * reached in that chapter, when it was read, the user, and a sync flag. ReadHistoryAbstract reads
 * bookid, bookname, cover, chaptername, readTime and online from it to build a history list entry.
 * It also keeps the record object itself so the entry can be refreshed later through
 * updateReadpage.
 */
package com.dravinor.book.bean;

/**
 * 漫画阅读记录，readhistory 表（及云端同步表）的一行。
 */
public class ReadHistory implements ReadHistoryImpl {

    /**
     * Becomes the entry id when ReadHistoryAbstract.modelFrom wraps this record.
     */
    private String bookid;
    private String bookname;
    private String cover;
    /**
     * Stored next to chaptername, which is the only chapter field ReadHistoryAbstract shows as
     * progress.
     */
    private String chapterid;
    private String chaptername;
    private String last_update_chapter_name;
    /** 章节内读到的页 */
    private int readPage;
    /** 阅读时间 */
    private String readTime;
    private String uid;
    /** 0 未同步 1 已同步 */
    private int online;

    public String getBookid() {
        return bookid;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }

    public String getBookname() {
        return bookname;
    }

    public void setBookname(String bookname) {
        this.bookname = bookname;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getChapterid() {
        return chapterid;
    }

    public void setChapterid(String chapterid) {
        this.chapterid = chapterid;
    }

    public String getChaptername() {
        return chaptername;
    }

    public void setChaptername(String chaptername) {
        this.chaptername = chaptername;
    }

    public String getLast_update_chapter_name() {
        return last_update_chapter_name;
    }

    public void setLast_update_chapter_name(String last_update_chapter_name) {
        this.last_update_chapter_name = last_update_chapter_name;
    }

    public int getReadPage() {
        return readPage;
    }

    public void setReadPage(int readPage) {
        this.readPage = readPage;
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
