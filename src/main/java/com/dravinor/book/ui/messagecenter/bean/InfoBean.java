/*
 * Plain holder for the user fields that come with message and comment data; it has getters and
 * setters only and no logic.
 */
package com.dravinor.book.ui.messagecenter.bean;

/**
 * 私信、评论接口附带的用户信息：uid、昵称、头像和未读私信数。
 */
public class InfoBean {

    private String uid;
    private String nickname;
    private String photo;
    /** 评论列表里附带的头像 */
    private String cover;
    /**
     * An unread private-message count for this user.
     */
    private int unread_num;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getUnread_num() {
        return unread_num;
    }

    public void setUnread_num(int unread_num) {
        this.unread_num = unread_num;
    }
}
