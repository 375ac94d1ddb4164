/*
 * Mutable record of one news flash item, with no checks on any field. comment_amount has only a
 * getter, unlike vote_amount, so it can't be changed through this class after deserialization.
 */
package com.dravinor.book.bean;

/**
 * 新闻快讯列表项。
 */
public class NewsFlash {

    private String id;
    private String nickname;
    private String cover;
    private String img;
    private String content;
    /** 秒级时间戳 */
    private String updatetime;
    /**
     * This count has a setter, so it can be updated locally without reloading the item.
     */
    private int vote_amount;
    private int comment_amount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    /**
     * Parse it to a long and multiply by 1000 for APIs that take milliseconds; for example, "1500"
     * becomes 1500000.
     */
    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public int getVote_amount() {
        return vote_amount;
    }

    public void setVote_amount(int vote_amount) {
        this.vote_amount = vote_amount;
    }

    public int getComment_amount() {
        return comment_amount;
    }
}
