/*
 * Holds one search-history keyword with its search time and an int type; it has only get/set
 * methods.
 */
package com.dravinor.book.bean;

/**
 * 搜索历史关键词，searchkeyword 表的一行。
 */
public class SearchKeyWord {

    private String keyword;
    private String searchTime;
    /** 0: 漫画搜索  1: 小说搜索 */
    private int type;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getSearchTime() {
        return searchTime;
    }

    public void setSearchTime(String searchTime) {
        this.searchTime = searchTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
