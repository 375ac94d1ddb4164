/*
 * A Parcelable chapter holder whose Parcel constructor and writeToParcel share one field order.
 * filesize and alone have getters but no setters, so a bean built with new keeps null and false
 * for them.
 */
package com.dravinor.book.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 阅读器里的一个章节：id为章节id，comic_id为所属漫画id。
 * 老版漫画详情(BookDetail)的章节列表项也是这个结构，alone表示是否属于单行本。
 */
public class BookList implements Parcelable {

    private String id;
    private String comic_id;
    private String chapter_name;
    private int chapter_order;
    private String filesize;
    private String updatetime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getComic_id() {
        return comic_id;
    }

    public void setComic_id(String comic_id) {
        this.comic_id = comic_id;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public void setChapter_name(String chapter_name) {
        this.chapter_name = chapter_name;
    }

    public int getChapter_order() {
        return chapter_order;
    }

    public void setChapter_order(int chapter_order) {
        this.chapter_order = chapter_order;
    }

    public String getFilesize() {
        return filesize;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }
    /**
     * Stored in the parcel as a byte: 1 for true and 0 for false; on reading, any nonzero byte
     * counts as true.
     */
    private boolean alone;

    public boolean isAlone() {
        return alone;
    }

    public BookList() {
    }

    /**
     * Same order as writeToParcel: six fields with chapter_order as an int, then alone as a byte.
     */
    protected BookList(Parcel in) {
        id = in.readString();
        comic_id = in.readString();
        chapter_name = in.readString();
        chapter_order = in.readInt();
        filesize = in.readString();
        updatetime = in.readString();
        alone = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(comic_id);
        dest.writeString(chapter_name);
        dest.writeInt(chapter_order);
        dest.writeString(filesize);
        dest.writeString(updatetime);
        // Written last, so it must also be read last.
        dest.writeByte((byte) (alone ? 1 : 0));
    }

    public static final Creator<BookList> CREATOR = new Creator<BookList>() {
        @Override
        public BookList createFromParcel(Parcel in) {
            return new BookList(in);
        }

        @Override
        public BookList[] newArray(int size) {
            return new BookList[size];
        }
    };
}
