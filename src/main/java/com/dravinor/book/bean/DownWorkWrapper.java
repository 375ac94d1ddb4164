/*
 * Plain mutable record of two ints, a work id and a type code, each 0 until set.
 */
package com.dravinor.book.bean;

/**
 * 有下载任务的作品表(DownWorkWrapperTable)的一行：work_id为漫画或小说的id，type 0漫画 1小说。
 */
public class DownWorkWrapper {

    private int work_id;
    /**
     * Any int is accepted here; the setter does not limit it to the two codes named in the class
     * comment.
     */
    private int type;

    public int getWork_id() {
        return work_id;
    }

    public void setWork_id(int work_id) {
        this.work_id = work_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
