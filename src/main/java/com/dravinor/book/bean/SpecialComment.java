/*
 * Newer comment type. It adds a local noMoreShow flag to the shared comment fields and supplies a
 * CREATOR that rebuilds instances, and their nested replies, through
 * SpecialCommentBase.readFromParcel.
 */
package com.dravinor.book.bean;

import android.os.Parcel;

/**
 * 新版评论（专题、游戏、新闻及消息中心的评论）。子评论在 masterComment 里（由列表接口按 id 组装）。
 */
public class SpecialComment extends SpecialCommentBase<SpecialComment> {

    /** 本地标记：列表已到底，显示"没有更多" */
    private boolean noMoreShow;

    /**
     * writeToParcel does not write noMoreShow, so a copy rebuilt from a parcel always has it
     * false.
     */
    public boolean isNoMoreShow() {
        return noMoreShow;
    }

    public void setNoMoreShow(boolean noMoreShow) {
        this.noMoreShow = noMoreShow;
    }

    public static final Creator<SpecialComment> CREATOR = new Creator<SpecialComment>() {
        @Override
        public SpecialComment createFromParcel(Parcel in) {
            SpecialComment c = new SpecialComment();
            c.readFromParcel(in, CREATOR);
            return c;
        }

        @Override
        public SpecialComment[] newArray(int size) {
            return new SpecialComment[size];
        }
    };
}
