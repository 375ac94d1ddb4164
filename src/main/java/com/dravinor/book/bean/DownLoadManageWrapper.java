/*
 * Mutable per-work summary for the download manager list, with a setter for every field and
 * Parcelable support that writes and reads all seven fields in one order. Sizes are stored as
 * display text rather than byte counts, while create_time is a long and status an int.
 */
package com.dravinor.book.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 下载管理列表的一项：一部作品的下载汇总。downsize/totalsize为已下载和总大小的显示文字，
 * status为该作品各章节合并后的下载状态，create_time为最近一次下载变动的时间。
 */
public class DownLoadManageWrapper extends BaseBean implements Parcelable {

    private String id;
    private String name;
    private String cover;
    private long create_time;
    private String downsize;
    private String totalsize;
    private int status;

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

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getDownsize() {
        return downsize;
    }

    public void setDownsize(String downsize) {
        this.downsize = downsize;
    }

    public String getTotalsize() {
        return totalsize;
    }

    public void setTotalsize(String totalsize) {
        this.totalsize = totalsize;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * No-arg constructor for building a summary through setters; strings start null and numbers 0.
     */
    public DownLoadManageWrapper() {
    }

    /**
     * Reads in writeToParcel's order: three strings, a long, two strings, then an int.
     */
    protected DownLoadManageWrapper(Parcel in) {
        id = in.readString();
        name = in.readString();
        cover = in.readString();
        create_time = in.readLong();
        downsize = in.readString();
        totalsize = in.readString();
        status = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(cover);
        dest.writeLong(create_time);
        dest.writeString(downsize);
        dest.writeString(totalsize);
        dest.writeInt(status);
    }

    /**
     * Required by Parcelable for rebuilding summaries and arrays of them.
     */
    public static final Creator<DownLoadManageWrapper> CREATOR = new Creator<DownLoadManageWrapper>() {
        @Override
        public DownLoadManageWrapper createFromParcel(Parcel in) {
            return new DownLoadManageWrapper(in);
        }

        @Override
        public DownLoadManageWrapper[] newArray(int size) {
            return new DownLoadManageWrapper[size];
        }
    };
}
