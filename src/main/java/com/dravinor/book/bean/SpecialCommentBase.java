/*
 * Holds the comment fields shared by both comment types and implements their parceling.
 * writeToParcel writes the inherited common fields, then four id strings, then the reply list.
 * readFromParcel reads them back in exactly that order. Each subclass's CREATOR calls it on a new
 * instance and passes itself, so nested replies come back as the same subclass that the
 * self-bounded T names for masterComment.
 */
package com.dravinor.book.bean;

import android.os.Parcel;

import java.util.List;

/**
 * 专题评论的字段、取值与打包，新版 SpecialComment 和老版 OldSpecialComment 共用；
 * T 为回复列表 masterComment 的元素类型（各自的类）。
 */
public abstract class SpecialCommentBase<T extends SpecialCommentBase<T>> extends CommentAbstract {

    private String sender_uid;
    private String to_uid;
    private String to_comment_id;
    /** "0" 表示一级评论 */
    private String origin_comment_id;
    /** 回复列表（子评论） */
    private List<T> masterComment;

    @Override
    public String getCommentSenderUid() {
        return sender_uid;
    }

    @Override
    public int getChildSize() {
        // A null reply list counts as zero children, the same as an empty one.
        return masterComment == null ? 0 : masterComment.size();
    }

    public String getSender_uid() {
        return sender_uid;
    }

    public String getTo_uid() {
        return to_uid;
    }

    public String getTo_comment_id() {
        return to_comment_id;
    }

    public String getOrigin_comment_id() {
        return origin_comment_id;
    }

    public List<T> getMasterComment() {
        return masterComment;
    }

    public void setMasterComment(List<T> masterComment) {
        this.masterComment = masterComment;
    }

    @Override
    public int describeContents() {
        // Nothing here writes file descriptors, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 顺序必须与 readFromParcel 读取的顺序一致
        writeCommonFields(dest);
        dest.writeString(sender_uid);
        dest.writeString(to_uid);
        dest.writeString(to_comment_id);
        dest.writeString(origin_comment_id);
        // writeTypedList writes a null list as length -1, and createTypedArrayList reads that back
        // as null, so a null reply list survives the round trip.
        dest.writeTypedList(masterComment);
    }

    /** 按 writeToParcel 的顺序读回，供子类的 CREATOR 使用 */
    protected void readFromParcel(Parcel in, Creator<T> creator) {
        readCommonFields(in);
        sender_uid = in.readString();
        to_uid = in.readString();
        to_comment_id = in.readString();
        origin_comment_id = in.readString();
        // creator must be the subclass's own CREATOR, otherwise the replies would be rebuilt as a
        // different type than T.
        masterComment = in.createTypedArrayList(creator);
    }
}
