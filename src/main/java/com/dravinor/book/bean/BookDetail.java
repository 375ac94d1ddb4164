/*
 * A holder with getters only; both lists stay null unless filled, so callers must handle null as
 * well as empty.
 */
package com.dravinor.book.bean;

import java.util.List;

/**
 * 老版漫画详情结构：list为连载章节，alone为单行本章节。
 */
public class BookDetail {

    private List<BookList> list;
    private List<BookList> alone;

    public List<BookList> getList() {
        return list;
    }

    public List<BookList> getAlone() {
        return alone;
    }
}
