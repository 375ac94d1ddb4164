/*
 * Read-only entry in the animation list. Unlike most list items here its id is an int, and it is 0
 * if never filled.
 */
package com.dravinor.book.bean;

/**
 * 动画专区列表中的一部漫画。
 */
public class DongmanBean {

    private int id;
    private String title;
    private String cover;
    private String authors;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getAuthors() {
        return authors;
    }
}
