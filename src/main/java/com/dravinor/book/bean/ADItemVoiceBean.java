/*
 * A holder with getters only; a new instance has all four strings null until they are filled.
 */
package com.dravinor.book.bean;

/**
 * 漫画阅读页尾的一条吐槽(声音)：id为吐槽id(点赞用)，title为吐槽内容，uid/photo为发布者和其头像。
 */
public class ADItemVoiceBean {

    private String id;
    private String photo;
    private String title;
    private String uid;

    public String getId() {
        return id;
    }

    public String getPhoto() {
        return photo;
    }

    public String getTitle() {
        return title;
    }

    public String getUid() {
        return uid;
    }
}
