/*
 * Chapter record with a bit-flag UI status. setstatus, resetstatus and isStatus combine, clear and
 * test CHAPTERINFO_STATUS bits in a single int, and bookListFromChapterInfo turns a chapter into
 * the BookList used for reading. The status int is marked transient but is written to and read
 * from the Parcel with the data fields, so it survives parcelling.
 */
package com.dravinor.book.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 漫画详情里的一个章节（CartoonDescription.Chapter的data项）。
 * title为所属卷名，由界面在展示前写入；status为界面状态的位组合（见CHAPTERINFO_STATUS），
 * 只在内存中，不随Gson缓存。
 */
public class ChapterInfo implements Parcelable {

    /**
     * 章节的界面状态。除NORMAL外每个值占一位，可同时存在；NORMAL表示没有任何状态。
     */
    public enum CHAPTERINFO_STATUS {
        /** 无状态 */
        NORMAL(0),
        /** 被选中（下载选择/下载管理的编辑） */
        LOCKED(1),
        /** 已下载完成 */
        DOWNLOADED(1 << 1),
        /** 上次阅读到的章节 */
        PREVIOUSREAD(1 << 2),
        /** 最近更新的章节 */
        NEW_UPDATE(1 << 3);

        /**
         * Mask value for the state. NORMAL's is 0, so every status method handles NORMAL as a
         * special case.
         */
        private final int bit;

        CHAPTERINFO_STATUS(int bit) {
            this.bit = bit;
        }
    }

    private String chapter_id;
    private String chapter_title;
    private int chapter_order;
    private long filesize;
    private long updatetime;
    private String title;

    /**
     * Bitwise OR of CHAPTERINFO_STATUS bits; 0 means no state.
     */
    private transient int status;

    public ChapterInfo() {
    }

    /**
     * 空章节，用来补齐布局里的格子。
     */
    public static ChapterInfo zone() {
        return new ChapterInfo();
    }

    /**
     * 把章节转成阅读器使用的BookList，comicId为所属漫画id。
     */
    public static BookList bookListFromChapterInfo(String comicId, ChapterInfo chapterInfo) {
        // Copies only the comic id, chapter id, name, order and update time; title, filesize and
        // status are left out. A null chapterInfo throws NullPointerException.
        BookList bookList = new BookList();
        bookList.setComic_id(comicId);
        bookList.setId(chapterInfo.getChapter_id());
        bookList.setChapter_name(chapterInfo.getChapter_title());
        bookList.setChapter_order(chapterInfo.getChapter_order());
        // String concatenation turns the long into decimal text, for example 1500000000 becomes
        // "1500000000".
        bookList.setUpdatetime("" + chapterInfo.getUpdatetime());
        return bookList;
    }

    /**
     * 加上一个状态；NORMAL清除所有状态。
     */
    public void setstatus(CHAPTERINFO_STATUS s) {
        // OR-ing NORMAL's 0 would change nothing, so NORMAL clears every bit instead. Example:
        // LOCKED then DOWNLOADED gives 1|2 = 3.
        if (s == CHAPTERINFO_STATUS.NORMAL) {
            status = 0;
        } else {
            status |= s.bit;
        }
    }

    /**
     * 去掉一个状态。
     */
    public void resetstatus(CHAPTERINFO_STATUS s) {
        // Example: status 3 with LOCKED removed gives 3 & ~1 = 2. Passing NORMAL changes nothing,
        // because ~0 keeps every bit.
        status &= ~s.bit;
    }

    /**
     * 是否带有该状态；对NORMAL，没有任何状态时为true。
     */
    public boolean isStatus(CHAPTERINFO_STATUS s) {
        // Testing NORMAL's bit 0 would always give false, so NORMAL is answered by checking for
        // zero. Example: status 4 is true for PREVIOUSREAD and false for NORMAL.
        if (s == CHAPTERINFO_STATUS.NORMAL) {
            return status == 0;
        }
        return (status & s.bit) != 0;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getChapter_title() {
        return chapter_title;
    }

    public void setChapter_title(String chapter_title) {
        this.chapter_title = chapter_title;
    }

    public int getChapter_order() {
        return chapter_order;
    }

    public void setChapter_order(int chapter_order) {
        this.chapter_order = chapter_order;
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Must read field by field in writeToParcel's order; the status bits are restored as well.
     */
    protected ChapterInfo(Parcel in) {
        chapter_id = in.readString();
        chapter_title = in.readString();
        chapter_order = in.readInt();
        filesize = in.readLong();
        updatetime = in.readLong();
        title = in.readString();
        status = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(chapter_id);
        dest.writeString(chapter_title);
        dest.writeInt(chapter_order);
        dest.writeLong(filesize);
        dest.writeLong(updatetime);
        dest.writeString(title);
        dest.writeInt(status);
    }

    public static final Creator<ChapterInfo> CREATOR = new Creator<ChapterInfo>() {
        @Override
        public ChapterInfo createFromParcel(Parcel in) {
            return new ChapterInfo(in);
        }

        @Override
        public ChapterInfo[] newArray(int size) {
            return new ChapterInfo[size];
        }
    };
}
