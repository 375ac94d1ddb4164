/*
 * Plain record for a user shown with a book list. It has no setters and no constructor, so its
 * fields keep Java defaults (null or 0) unless a reflective JSON mapper fills them.
 */
package com.dravinor.book.bean;

/**
 * 收藏了某书单的用户：subscribe_amount为其收藏的书单数，create_amount为其创建的书单数。
 */
public class BookListOwner {

    private String user_id;
    private String nickname;
    private String cover;
    private int subscribe_amount;
    private int create_amount;

    public String getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCover() {
        return cover;
    }

    public int getSubscribe_amount() {
        return subscribe_amount;
    }

    public int getCreate_amount() {
        return create_amount;
    }
}
