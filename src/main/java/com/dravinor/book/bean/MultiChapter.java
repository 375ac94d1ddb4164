/*
 * Pairs a list item type with a comic chapter. Both are fixed at construction because there are no
 * setters, and chapter is not checked for null.
 */
package com.dravinor.book.bean;

/**
 * 章节选择列表的一项：条目类型（对应 ChapterSelectAdapter 注册的布局）和漫画章节。
 */
public class MultiChapter {

    private int itemType;
    private CartoonDescription.Chapter chapter;

    public MultiChapter(int itemType, CartoonDescription.Chapter chapter) {
        this.itemType = itemType;
        this.chapter = chapter;
    }

    public int getItemType() {
        return itemType;
    }

    public CartoonDescription.Chapter getChapter() {
        return chapter;
    }
}
