/*
 * Models an older comment with its sender uid, its parent id and an optional block of nested
 * replies, and carries it through a Parcel. writeToParcel and CREATOR walk the same sequence: the
 * common fields via writeCommonFields and readCommonFields, then uid, then pid, then a reply block
 * guarded by a flag. Replies are ElderComment objects themselves, so they pass through this same
 * pair recursively.
 */
package com.dravinor.book.bean;

import android.os.Parcel;

import java.util.List;

/**
 * 老版漫画评论：评论本身和它的回复（reply）。
 */
public class ElderComment extends CommentAbstract {

    /** 发评论的用户 */
    private String uid;
    /** 上级评论 id，"0" 为一级评论 */
    private String pid;
    /** 回复：总数和回复列表 */
    private Reply reply;

    @Override
    public String getCommentSenderUid() {
        return uid;
    }

    @Override
    public int getChildSize() {
        // Counts only the replies loaded in data, not reply.total. With total 12 and three loaded
        // replies it returns 3, and it returns 0 when reply or its list is null.
        return reply == null || reply.getData() == null ? 0 : reply.getData().size();
    }

    public String getUid() {
        return uid;
    }

    public String getPid() {
        return pid;
    }

    public Reply getReply() {
        return reply;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 顺序必须与 CREATOR 中读取的顺序一致
        writeCommonFields(dest);
        dest.writeString(uid);
        dest.writeString(pid);
        // A flag of 1 means total and the reply list follow and 0 means nothing follows, so the
        // reader can restore a null reply.
        dest.writeInt(reply == null ? 0 : 1);
        if (reply != null) {
            dest.writeInt(reply.total);
            dest.writeTypedList(reply.data);
        }
    }

    public static final Creator<ElderComment> CREATOR = new Creator<ElderComment>() {
        @Override
        public ElderComment createFromParcel(Parcel in) {
            ElderComment c = new ElderComment();
            c.readCommonFields(in);
            c.uid = in.readString();
            c.pid = in.readString();
            if (in.readInt() == 1) {
                c.reply = new Reply();
                c.reply.total = in.readInt();
                // Passing this same CREATOR rebuilds each reply, and any replies under it, as an
                // ElderComment.
                c.reply.data = in.createTypedArrayList(CREATOR);
            }
            return c;
        }

        @Override
        public ElderComment[] newArray(int size) {
            return new ElderComment[size];
        }
    };

    /**
     * 评论的回复
     */
    public static class Reply {
        private int total;
        private List<ElderComment> data;

        public int getTotal() {
            return total;
        }

        public List<ElderComment> getData() {
            return data;
        }
    }
}
