/*
 * Holds a user's uid, photo, nickname, login status and token as get/set properties. The same
 * object serves for the logged-in user and for a stored user row.
 */
package com.dravinor.book.bean;

/**
 * 登录用户，也是 user 表的一行（uid、头像、昵称、登录状态、token）。
 */
public class UserModel {

    private String uid;
    private String photo;
    private String nickname;
    /** 登录状态 1：登录中 0：只是用过 */
    private int status;
    private String dmzj_token;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDmzj_token() {
        return dmzj_token;
    }

    public void setDmzj_token(String dmzj_token) {
        this.dmzj_token = dmzj_token;
    }
}
