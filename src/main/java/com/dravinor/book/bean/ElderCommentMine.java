/*
 * Carries one entry of the user's own comment list and moves it across a Parcel. Only the like
 * count can change after creation, because it alone has a setter. writeToParcel writes nine
 * values, and CREATOR reads them in the same sequence into a fresh instance. CREATOR assigns the
 * fields directly because the others have no setters.
 */
package com.dravinor.book.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * "我的评论"列表的一项：评论内容、所属作品、点赞数和回复数。Parcelable，经 Message 的 Bundle 传递。
 */
public class ElderCommentMine extends BaseBean implements Parcelable {

    private String comment_id;
    /** 大于 0 时为所回复的原始评论 */
    private String origin_comment_id;
    private String obj_id;
    private String obj_name;
    private String obj_cover;
    private String content;
    /** 秒级时间戳 */
    private String create_time;
    private int like_amount;
    /**
     * This is a String, unlike like_amount, so it must be parsed before any arithmetic.
     */
    private String reply_amount;

    public String getComment_id() {
        return comment_id;
    }

    public String getOrigin_comment_id() {
        return origin_comment_id;
    }

    public String getObj_id() {
        return obj_id;
    }

    public String getObj_name() {
        return obj_name;
    }

    public String getObj_cover() {
        return obj_cover;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getLike_amount() {
        return like_amount;
    }

    public void setLike_amount(int like_amount) {
        this.like_amount = like_amount;
    }

    public String getReply_amount() {
        return reply_amount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 顺序必须与 CREATOR 中读取的顺序一致
        dest.writeString(comment_id);
        dest.writeString(origin_comment_id);
        dest.writeString(obj_id);
        dest.writeString(obj_name);
        dest.writeString(obj_cover);
        dest.writeString(content);
        dest.writeString(create_time);
        // This is the one int in the sequence. The reading side must use readInt at this same
        // position, or every later value shifts.
        dest.writeInt(like_amount);
        dest.writeString(reply_amount);
    }

    public static final Creator<ElderCommentMine> CREATOR = new Creator<ElderCommentMine>() {
        @Override
        public ElderCommentMine createFromParcel(Parcel in) {
            ElderCommentMine c = new ElderCommentMine();
            c.comment_id = in.readString();
            c.origin_comment_id = in.readString();
            c.obj_id = in.readString();
            c.obj_name = in.readString();
            c.obj_cover = in.readString();
            c.content = in.readString();
            c.create_time = in.readString();
            c.like_amount = in.readInt();
            c.reply_amount = in.readString();
            return c;
        }

        @Override
        public ElderCommentMine[] newArray(int size) {
            return new ElderCommentMine[size];
        }
    };
}
