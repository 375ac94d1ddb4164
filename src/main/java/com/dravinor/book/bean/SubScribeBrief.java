/*
 * Holds one subscription list entry: ids, name, cover, an image, update text and a read flag from
 * the server, plus a read_progress string that is set locally. It extends BaseBean and has only
 * get/set methods.
 */
package com.dravinor.book.bean;

/**
 * 订阅列表项（我的订阅、他人订阅）。
 */
public class SubScribeBrief extends BaseBean {

    private String id;
    private String name;
    private String cover;
    private String obj_id;
    private String sub_img;
    private String sub_update;
    /** 1 为已读 */
    private int sub_readed;
    /** 本地阅读进度文字，不来自接口 */
    private String read_progress;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getObj_id() {
        return obj_id;
    }

    public void setObj_id(String obj_id) {
        this.obj_id = obj_id;
    }

    public String getSub_img() {
        return sub_img;
    }

    public void setSub_img(String sub_img) {
        this.sub_img = sub_img;
    }

    public String getSub_update() {
        return sub_update;
    }

    public void setSub_update(String sub_update) {
        this.sub_update = sub_update;
    }

    public int getSub_readed() {
        return sub_readed;
    }

    public void setSub_readed(int sub_readed) {
        this.sub_readed = sub_readed;
    }

    public String getRead_progress() {
        return read_progress;
    }

    /**
     * Parsed entries have null here until local code sets a value.
     */
    public void setRead_progress(String read_progress) {
        this.read_progress = read_progress;
    }
}
