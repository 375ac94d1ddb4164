/*
 * Plain mutable record of an int type and two Strings. Nothing here checks that a type and key
 * pair is unique or that any field is non-null.
 */
package com.dravinor.book.bean;

/**
 * 本地记录的操作痕迹（点赞、观点等），按 type + key 区分，localcookie 表的一行。
 */
public class LocalCookie {

    private int type;
    private String key;
    private String value;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
