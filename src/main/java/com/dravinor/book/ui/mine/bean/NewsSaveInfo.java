/*
 * Holds one saved news entry as a plain data bean with no logic of its own. It declares thirteen
 * fields, all Strings except the integer mood count, and exposes each through a getter and setter
 * pair with no validation, conversion or defaulting. The public no-argument constructor lets an
 * instance be created empty and filled field by field. Being Serializable, an instance can be
 * passed wherever a Serializable value is required.
 */
package com.dravinor.book.ui.mine.bean;

import com.dravinor.book.bean.BaseBean;

import java.io.Serializable;

public class NewsSaveInfo extends BaseBean implements Serializable {

    private String sub_id;
    private String sub_time;
    private String title;
    private String author_id;
    private String row_pic_url;
    private String col_pic_url;
    /**
     * The flag is kept as text, so callers compare strings rather than test a boolean, and null
     * means it was never set.
     */
    private String is_foreign;
    private String foreign_url;
    private String user_photo;
    private String user_nickname;
    private String page_url;
    /**
     * The comment count is a String while the mood count below is an int, so callers must parse
     * this one before doing any arithmetic.
     */
    private String comment_amount;
    /**
     * A primitive, so it reads 0 until set, whereas every String field reads null until set.
     */
    private int mood_amount;

    /**
     * Leaves every field at its Java default, so a getter called before its setter returns null,
     * or 0 for the mood count.
     */
    public NewsSaveInfo() {
    }



    /**
     * Each accessor below reads or writes its field directly, and a setter accepts null and empty
     * values unchanged.
     */
    public String getSub_id() {
        return sub_id;
    }

    public void setSub_id(String sub_id) {
        this.sub_id = sub_id;
    }

    public String getSub_time() {
        return sub_time;
    }

    public void setSub_time(String sub_time) {
        this.sub_time = sub_time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }

    public String getRow_pic_url() {
        return row_pic_url;
    }

    public void setRow_pic_url(String row_pic_url) {
        this.row_pic_url = row_pic_url;
    }

    public String getCol_pic_url() {
        return col_pic_url;
    }

    public void setCol_pic_url(String col_pic_url) {
        this.col_pic_url = col_pic_url;
    }

    public String getIs_foreign() {
        return is_foreign;
    }

    public void setIs_foreign(String is_foreign) {
        this.is_foreign = is_foreign;
    }

    public String getForeign_url() {
        return foreign_url;
    }

    public void setForeign_url(String foreign_url) {
        this.foreign_url = foreign_url;
    }

    public String getUser_photo() {
        return user_photo;
    }

    public void setUser_photo(String user_photo) {
        this.user_photo = user_photo;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getPage_url() {
        return page_url;
    }

    public void setPage_url(String page_url) {
        this.page_url = page_url;
    }

    public String getComment_amount() {
        return comment_amount;
    }

    public void setComment_amount(String comment_amount) {
        this.comment_amount = comment_amount;
    }

    public int getMood_amount() {
        return mood_amount;
    }

    public void setMood_amount(int mood_amount) {
        this.mood_amount = mood_amount;
    }
}
