/*
 * Mutable cache row with plain getters and setters. version defaults to 0, so a row saved without
 * setVersion counts as the old structure.
 */
package com.dravinor.book.bean;

/**
 * 漫画详情缓存表(ComicCacheBeanTable)的一行：commic_info为详情接口返回的JSON文本，
 * version为缓存格式版本，2为新版(CartoonDescription)结构，其它为老版(BookDetail)结构。
 */
public class CommicCacheBean {

    private String commic_id;
    private String commic_info;
    private int version;

    public String getCommic_id() {
        return commic_id;
    }

    public void setCommic_id(String commic_id) {
        this.commic_id = commic_id;
    }

    public String getCommic_info() {
        return commic_info;
    }

    public void setCommic_info(String commic_info) {
        this.commic_info = commic_info;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
