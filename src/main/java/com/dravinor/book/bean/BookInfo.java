/*
 * A mutable holder with a getter and setter per field, made Parcelable so it can travel in an
 * Intent or Bundle. The Parcel constructor reads the fields in the exact order writeToParcel
 * writes them. Adding or reordering a field means changing both in step, or every later field
 * would be read from the wrong slot.
 */
package com.dravinor.book.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 作品简要信息，BookInfoTable的一行，也随Intent传给阅读界面。
 * type 0漫画 1小说；direction为阅读方向(字符串形式的数字)，islong为是否条漫。
 */
public class BookInfo implements Parcelable {

    private int type;
    private String id;
    private String title;
    private String cover;
    private String authors;
    private String direction;
    private int islong;
    private String first_letter;
    private String last_update_chapter_name;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getAuthors() {
        return authors;
    }

    public void setAuthors(String authors) {
        this.authors = authors;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public int getIslong() {
        return islong;
    }

    public void setIslong(int islong) {
        this.islong = islong;
    }

    public String getFirst_letter() {
        return first_letter;
    }

    public void setFirst_letter(String first_letter) {
        this.first_letter = first_letter;
    }

    public String getLast_update_chapter_name() {
        return last_update_chapter_name;
    }

    public void setLast_update_chapter_name(String last_update_chapter_name) {
        this.last_update_chapter_name = last_update_chapter_name;
    }

    /**
     * Constructor with no arguments; every field starts as 0 or null.
     */
    public BookInfo() {
    }

    /**
     * Must mirror writeToParcel: type, id, title, cover, authors, direction, islong, first_letter,
     * last_update_chapter_name. Strings written as null read back as null.
     */
    protected BookInfo(Parcel in) {
        type = in.readInt();
        id = in.readString();
        title = in.readString();
        cover = in.readString();
        authors = in.readString();
        direction = in.readString();
        islong = in.readInt();
        first_letter = in.readString();
        last_update_chapter_name = in.readString();
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so 0 is returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(cover);
        dest.writeString(authors);
        dest.writeString(direction);
        dest.writeInt(islong);
        dest.writeString(first_letter);
        dest.writeString(last_update_chapter_name);
    }

    /**
     * Android looks up this static field by name to rebuild the object from a parcel; newArray
     * makes typed arrays.
     */
    public static final Creator<BookInfo> CREATOR = new Creator<BookInfo>() {
        @Override
        public BookInfo createFromParcel(Parcel in) {
            return new BookInfo(in);
        }

        @Override
        public BookInfo[] newArray(int size) {
            return new BookInfo[size];
        }
    };
}
