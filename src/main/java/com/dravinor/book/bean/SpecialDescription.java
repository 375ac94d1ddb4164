/*
 * Holds a topic's detail data: title, description, header picture, comment count and the list of
 * CommicBrief comics in the topic. It has only get/set methods.
 */
package com.dravinor.book.bean;

import java.util.List;

/**
 * 漫画专题详情：头图、标题、简介、评论数和专题里的漫画。
 */
public class SpecialDescription {

    private String title;
    private String description;
    private String mobile_header_pic;
    private int comment_amount;
    /**
     * The setter stores the list reference it is given and the getter returns that same reference,
     * so changes through either affect this object.
     */
    private List<CommicBrief> comics;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMobile_header_pic() {
        return mobile_header_pic;
    }

    public void setMobile_header_pic(String mobile_header_pic) {
        this.mobile_header_pic = mobile_header_pic;
    }

    public int getComment_amount() {
        return comment_amount;
    }

    public void setComment_amount(int comment_amount) {
        this.comment_amount = comment_amount;
    }

    public List<CommicBrief> getComics() {
        return comics;
    }

    public void setComics(List<CommicBrief> comics) {
        this.comics = comics;
    }
}
