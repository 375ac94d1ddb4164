/*
 * Gives the older comment type a Parcelable CREATOR. Each parcel is read into a new
 * OldSpecialComment through the base class's readFromParcel, and this same CREATOR is passed in so
 * that nested replies also come back as OldSpecialComment.
 */
package com.dravinor.book.bean;

import android.os.Parcel;

/**
 * 老版专题评论（评论详情页）：评论本身和它的回复列表 masterComment。
 */
public class OldSpecialComment extends SpecialCommentBase<OldSpecialComment> {

    public static final Creator<OldSpecialComment> CREATOR = new Creator<OldSpecialComment>() {
        @Override
        public OldSpecialComment createFromParcel(Parcel in) {
            OldSpecialComment c = new OldSpecialComment();
            c.readFromParcel(in, CREATOR);
            return c;
        }

        @Override
        public OldSpecialComment[] newArray(int size) {
            return new OldSpecialComment[size];
        }
    };
}
