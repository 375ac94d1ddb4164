/*
 * Mutable download row describing one chapter task, with a setter for every column and Parcelable
 * support that moves all seventeen fields in one fixed order. Comic rows and novel rows share the
 * class, so each row fills only the id group that matches its type.
 */
package com.dravinor.book.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 下载表(DownLoadWrapperTable)的一行：一个待下载/已下载的章节。
 * type 0为漫画章节(commic_id/chapterid)，1为小说章节(novel_id/novel_volume_id/novel_chapter_id)。
 * status: 1等待 2下载中 4暂停 8完成 16出错(重新下载) 32中断(可继续)；allow_3g为1时允许用移动网络下载。
 * filesize为文件总字节数，downloadsize为已下载字节数，alter_time为加入下载的时间(毫秒)。
 */
public class DownLoadWrapper extends BaseBean implements Parcelable {

    /**
     * Row id, an int unlike the string ids below; it stays 0 on a new object until set_id is
     * called.
     */
    private int _id;
    private int type;
    private String commic_id;
    private String title;
    private String chapterid;
    private String chapter_title;
    /**
     * A long here, while ChapterInfo.chapter_order is an int, so copying from ChapterInfo widens
     * without loss.
     */
    private long chapter_order;
    private String novel_id;
    private String novel_volume_id;
    private String novel_chapter_id;
    private String webpath;
    private String localpath;
    private long filesize;
    /**
     * Progress comes from these two: with filesize 2000000 and downloadsize 500000, the task is
     * 25% done.
     */
    private long downloadsize;
    /**
     * Each status value is a distinct power of two, from 1 up to 32.
     */
    private int status;
    private int allow_3g;
    /**
     * Milliseconds, unlike the second-based time strings in other beans here.
     */
    private long alter_time;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCommic_id() {
        return commic_id;
    }

    public void setCommic_id(String commic_id) {
        this.commic_id = commic_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChapterid() {
        return chapterid;
    }

    public void setChapterid(String chapterid) {
        this.chapterid = chapterid;
    }

    public String getChapter_title() {
        return chapter_title;
    }

    public void setChapter_title(String chapter_title) {
        this.chapter_title = chapter_title;
    }

    public long getChapter_order() {
        return chapter_order;
    }

    public void setChapter_order(long chapter_order) {
        this.chapter_order = chapter_order;
    }

    public String getNovel_id() {
        return novel_id;
    }

    public void setNovel_id(String novel_id) {
        this.novel_id = novel_id;
    }

    public String getNovel_volume_id() {
        return novel_volume_id;
    }

    public void setNovel_volume_id(String novel_volume_id) {
        this.novel_volume_id = novel_volume_id;
    }

    public String getNovel_chapter_id() {
        return novel_chapter_id;
    }

    public void setNovel_chapter_id(String novel_chapter_id) {
        this.novel_chapter_id = novel_chapter_id;
    }

    public String getWebpath() {
        return webpath;
    }

    public void setWebpath(String webpath) {
        this.webpath = webpath;
    }

    public String getLocalpath() {
        return localpath;
    }

    public void setLocalpath(String localpath) {
        this.localpath = localpath;
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public long getDownloadsize() {
        return downloadsize;
    }

    public void setDownloadsize(long downloadsize) {
        this.downloadsize = downloadsize;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAllow_3g() {
        return allow_3g;
    }

    public void setAllow_3g(int allow_3g) {
        this.allow_3g = allow_3g;
    }

    public long getAlter_time() {
        return alter_time;
    }

    public void setAlter_time(long alter_time) {
        this.alter_time = alter_time;
    }

    /**
     * No-arg constructor for building a row through setters; strings start null and numbers 0.
     */
    public DownLoadWrapper() {
    }

    /**
     * Reads seventeen values in writeToParcel's order, with _id and type first as ints.
     */
    protected DownLoadWrapper(Parcel in) {
        _id = in.readInt();
        type = in.readInt();
        commic_id = in.readString();
        title = in.readString();
        chapterid = in.readString();
        chapter_title = in.readString();
        chapter_order = in.readLong();
        novel_id = in.readString();
        novel_volume_id = in.readString();
        novel_chapter_id = in.readString();
        webpath = in.readString();
        localpath = in.readString();
        filesize = in.readLong();
        downloadsize = in.readLong();
        status = in.readInt();
        allow_3g = in.readInt();
        alter_time = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(_id);
        dest.writeInt(type);
        dest.writeString(commic_id);
        dest.writeString(title);
        dest.writeString(chapterid);
        dest.writeString(chapter_title);
        dest.writeLong(chapter_order);
        dest.writeString(novel_id);
        dest.writeString(novel_volume_id);
        dest.writeString(novel_chapter_id);
        dest.writeString(webpath);
        dest.writeString(localpath);
        dest.writeLong(filesize);
        dest.writeLong(downloadsize);
        dest.writeInt(status);
        dest.writeInt(allow_3g);
        dest.writeLong(alter_time);
    }

    /**
     * Required by Parcelable for rebuilding rows and arrays of rows.
     */
    public static final Creator<DownLoadWrapper> CREATOR = new Creator<DownLoadWrapper>() {
        @Override
        public DownLoadWrapper createFromParcel(Parcel in) {
            return new DownLoadWrapper(in);
        }

        @Override
        public DownLoadWrapper[] newArray(int size) {
            return new DownLoadWrapper[size];
        }
    };
}
