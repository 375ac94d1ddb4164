/*
 * A read-only list item that extends BaseBean, so a screen can tag it, and is Parcelable so it can
 * be passed between screens. writeToParcel writes only the nine own fields, and the tags are not
 * among them, so a copy rebuilt from a parcel carries no tags.
 */
package com.dravinor.book.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 书单列表项（小说书单、他人主页的书单）：amount为书单内作品数，novel_amount为小说数，
 * subscribe_amount为收藏人数。
 */
public class BookList2 extends BaseBean implements Parcelable {

    private String id;
    private String title;
    private String cover;
    private String description;
    private String author_name;
    private String author_cover;
    private int amount;
    private int novel_amount;
    private int subscribe_amount;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getDescription() {
        return description;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public String getAuthor_cover() {
        return author_cover;
    }

    public int getAmount() {
        return amount;
    }

    public int getNovel_amount() {
        return novel_amount;
    }

    public int getSubscribe_amount() {
        return subscribe_amount;
    }

    /**
     * There are getters only, so an instance built here keeps every field null or 0.
     */
    public BookList2() {
    }

    /**
     * Same order as writeToParcel: six strings, then amount, novel_amount and subscribe_amount as
     * ints.
     */
    protected BookList2(Parcel in) {
        id = in.readString();
        title = in.readString();
        cover = in.readString();
        description = in.readString();
        author_name = in.readString();
        author_cover = in.readString();
        amount = in.readInt();
        novel_amount = in.readInt();
        subscribe_amount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(cover);
        dest.writeString(description);
        dest.writeString(author_name);
        dest.writeString(author_cover);
        dest.writeInt(amount);
        dest.writeInt(novel_amount);
        dest.writeInt(subscribe_amount);
    }

    /**
     * Android rebuilds instances through this field; the parcel constructor does the reading.
     */
    public static final Creator<BookList2> CREATOR = new Creator<BookList2>() {
        @Override
        public BookList2 createFromParcel(Parcel in) {
            return new BookList2(in);
        }

        @Override
        public BookList2[] newArray(int size) {
            return new BookList2[size];
        }
    };
}
