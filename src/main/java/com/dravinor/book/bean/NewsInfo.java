/*
 * Mutable record of one news list entry, extending BaseBean, with a getter and setter per field
 * and no checks or conversions. Ids, times and the foreign flag are all kept as Strings, while the
 * two counts are ints that default to 0.
 */
package com.dravinor.book.bean;

/**
 * 新闻列表项。
 */
public class NewsInfo extends BaseBean {

    private String article_id;
    private String author_uid;
    private String title;
    private String nickname;
    private String cover;
    /**
     * This is a second picture address, kept separately from cover; nothing here picks between the
     * two.
     */
    private String row_pic_url;
    private String page_url;
    /** 秒级时间戳 */
    private String create_time;
    /**
     * This is a String rather than a boolean, so test it by comparing text. Its possible values
     * are not defined here.
     */
    private String is_foreign;
    /**
     * Both counts default to 0 when absent, so a missing count can't be told apart from a real
     * zero.
     */
    private int comment_amount;
    private int mood_amount;

    public String getArticle_id() {
        return article_id;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    public String getAuthor_uid() {
        return author_uid;
    }

    public void setAuthor_uid(String author_uid) {
        this.author_uid = author_uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getRow_pic_url() {
        return row_pic_url;
    }

    public void setRow_pic_url(String row_pic_url) {
        this.row_pic_url = row_pic_url;
    }

    public String getPage_url() {
        return page_url;
    }

    public void setPage_url(String page_url) {
        this.page_url = page_url;
    }

    public String getCreate_time() {
        return create_time;
    }

    /**
     * Parse it to a long and multiply by 1000 for millisecond APIs; a null or non-numeric value
     * fails to parse.
     */
    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getIs_foreign() {
        return is_foreign;
    }

    public void setIs_foreign(String is_foreign) {
        this.is_foreign = is_foreign;
    }

    public int getComment_amount() {
        return comment_amount;
    }

    public void setComment_amount(int comment_amount) {
        this.comment_amount = comment_amount;
    }

    public int getMood_amount() {
        return mood_amount;
    }

    public void setMood_amount(int mood_amount) {
        this.mood_amount = mood_amount;
    }
}
