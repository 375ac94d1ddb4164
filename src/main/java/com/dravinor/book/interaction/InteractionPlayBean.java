/*
 * Carries one interaction item (text, chapter, page, like count and two local play flags) as a
 * Parcelable so it can travel between Android components. writeToParcel flattens the fields into a
 * Parcel, and CREATOR rebuilds a new instance by reading the same values back in the same
 * sequence. Both play flags go through the parcel as ints.
 */
package com.dravinor.book.interaction;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 漫画阅读页上飘过的一条观点（互动）：内容、所在章节和页、点赞数，以及本地的播放状态。
 */
public class InteractionPlayBean implements Parcelable {

    private String id;
    private String uid;
    /** 观点内容 */
    private String content;
    private String chapter_id;
    /** 出现的页，-1 表示任何页 */
    private int page;
    /** 点赞数 */
    private int num;
    /** 本地播放状态 */
    private boolean played;
    private boolean playing;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isPlayed() {
        return played;
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only strings and ints, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 顺序必须与 CREATOR 中读取的顺序一致
        dest.writeString(id);
        dest.writeString(uid);
        dest.writeString(content);
        dest.writeString(chapter_id);
        dest.writeInt(page);
        dest.writeInt(num);
        // Each boolean is written as 1 or 0. CREATOR tests for == 1, so any other int would read
        // back as false; for example, played true becomes 1 and then true.
        dest.writeInt(played ? 1 : 0);
        dest.writeInt(playing ? 1 : 0);
    }

    /**
     * Builds the object with the no-arg constructor and assigns its fields directly, skipping the
     * setters.
     */
    public static final Creator<InteractionPlayBean> CREATOR = new Creator<InteractionPlayBean>() {
        @Override
        public InteractionPlayBean createFromParcel(Parcel in) {
            InteractionPlayBean bean = new InteractionPlayBean();
            // Parcel.readString returns null where writeString wrote null, so absent ids or
            // content survive the round trip as null.
            bean.id = in.readString();
            bean.uid = in.readString();
            bean.content = in.readString();
            bean.chapter_id = in.readString();
            bean.page = in.readInt();
            bean.num = in.readInt();
            bean.played = in.readInt() == 1;
            bean.playing = in.readInt() == 1;
            return bean;
        }

        @Override
        public InteractionPlayBean[] newArray(int size) {
            // Gives the Parcel an empty array of the requested size, with every slot null, for
            // reading arrays of this type.
            return new InteractionPlayBean[size];
        }
    };
}
