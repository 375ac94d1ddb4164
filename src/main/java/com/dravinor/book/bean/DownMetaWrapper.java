/*
 * Holds a single int download id behind a getter and setter, with no checks; it is 0 until set.
 */
package com.dravinor.book.bean;

/**
 * 正在执行的下载任务表(DownMetaWrapperTable)的一行，downloadid为下载表中章节行的_id。
 */
public class DownMetaWrapper {

    private int downloadid;

    public int getDownloadid() {
        return downloadid;
    }

    public void setDownloadid(int downloadid) {
        this.downloadid = downloadid;
    }
}
