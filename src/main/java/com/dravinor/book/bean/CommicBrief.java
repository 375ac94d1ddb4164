/*
 * Comic list item made of string fields, with Parcelable support. Every field, num and
 * last_updatetime included, is a String, so numeric values must be parsed by whoever reads them.
 * Only num has a setter. writeToParcel and the Parcel constructor move all fifteen fields in the
 * same order.
 */
package com.dravinor.book.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 漫画列表项（最新更新、排行、专题、作者作品等列表共用）。
 * id/comic_id为漫画id（不同接口用不同的键），last_updatetime为秒数的字符串，
 * num为排行的数值（吐槽数/推荐数等）。
 */
public class CommicBrief extends BaseBean implements Parcelable {

    /**
     * Which of id or comic_id holds the comic id depends on the source; the other may stay null.
     */
    private String id;
    private String comic_id;
    private String title;
    private String name;
    private String cover;
    private String authors;
    private String types;
    private String last_updatetime;
    private String last_update_chapter_id;
    private String last_update_chapter_name;
    private String chaper_id;
    private String chapter_name;
    private String num;
    private String recommend_brief;
    private String recommend_reason;

    public String getId() {
        return id;
    }

    public String getComic_id() {
        return comic_id;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getAuthors() {
        return authors;
    }

    public String getTypes() {
        return types;
    }

    public String getLast_updatetime() {
        return last_updatetime;
    }

    public String getLast_update_chapter_id() {
        return last_update_chapter_id;
    }

    public String getLast_update_chapter_name() {
        return last_update_chapter_name;
    }

    public String getChaper_id() {
        return chaper_id;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public String getNum() {
        return num;
    }

    /**
     * The only setter on this class.
     */
    public void setNum(String num) {
        this.num = num;
    }

    public String getRecommend_brief() {
        return recommend_brief;
    }

    public String getRecommend_reason() {
        return recommend_reason;
    }

    /**
     * No-arg constructor for building an item outside a Parcel; all fields start null.
     */
    public CommicBrief() {
    }

    /**
     * Reads the fifteen strings in exactly writeToParcel's order; a mismatch shifts every later
     * field.
     */
    protected CommicBrief(Parcel in) {
        id = in.readString();
        comic_id = in.readString();
        title = in.readString();
        name = in.readString();
        cover = in.readString();
        authors = in.readString();
        types = in.readString();
        last_updatetime = in.readString();
        last_update_chapter_id = in.readString();
        last_update_chapter_name = in.readString();
        chaper_id = in.readString();
        chapter_name = in.readString();
        num = in.readString();
        recommend_brief = in.readString();
        recommend_reason = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(comic_id);
        dest.writeString(title);
        dest.writeString(name);
        dest.writeString(cover);
        dest.writeString(authors);
        dest.writeString(types);
        dest.writeString(last_updatetime);
        dest.writeString(last_update_chapter_id);
        dest.writeString(last_update_chapter_name);
        dest.writeString(chaper_id);
        dest.writeString(chapter_name);
        dest.writeString(num);
        dest.writeString(recommend_brief);
        dest.writeString(recommend_reason);
    }

    /**
     * Required by Parcelable; rebuilds items through the Parcel constructor and sizes arrays for
     * typed lists.
     */
    public static final Creator<CommicBrief> CREATOR = new Creator<CommicBrief>() {
        @Override
        public CommicBrief createFromParcel(Parcel in) {
            return new CommicBrief(in);
        }

        @Override
        public CommicBrief[] newArray(int size) {
            return new CommicBrief[size];
        }
    };
}
