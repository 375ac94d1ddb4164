package com.dravinor.book.bean;

import android.os.Parcel;

import java.util.List;

/**
 * 老版漫画评论：评论本身和它的回复（reply）。
 */
public class ElderComment extends CommentAbstract {

    private String id;
    /** 评论所属作品 */
    private String obj_id;
    private String nickname;
    private String avatar_url;
    /** 消息中心数据里的头像 */
    private String cover;
    private String content;
    /** 评论图片，逗号分隔 */
    private String upload_images;
    /** 秒级时间戳 */
    private String create_time;
    private int like_amount;
    /** 2 为审核未通过 */
    private int is_passed;
    /** 1 为精华 */
    private int is_goods;
    /** 1 为男 */
    private int sex;
    /** 2 置顶 4 公告 */
    private int top_status;
    /** 被回复人的昵称 */
    private String to_nickname;
    /** 发评论的用户 */
    private String uid;
    /** 上级评论 id，"0" 为一级评论 */
    private String pid;
    /** 回复：总数和回复列表 */
    private Reply reply;

    @Override
    public String getCommentId() {
        return id;
    }

    @Override
    public String getCommentIds() {
        return id;
    }

    @Override
    public String getCommentSenderUid() {
        return uid;
    }

    @Override
    public String getName() {
        return nickname;
    }

    @Override
    public String getAtName() {
        return to_nickname;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getCreate_time() {
        return create_time;
    }

    @Override
    public int getLike_amount() {
        return like_amount;
    }

    @Override
    public void setLike_amount(int like_amount) {
        this.like_amount = like_amount;
    }

    @Override
    public int getIsPassed() {
        return is_passed;
    }

    @Override
    public int getChildSize() {
        return reply == null || reply.getData() == null ? 0 : reply.getData().size();
    }

    @Override
    public String getObj_id() {
        return obj_id;
    }

    @Override
    public String getImageUrl() {
        return upload_images;
    }

    @Override
    public String getAvatar_urls() {
        return avatar_url;
    }

    @Override
    public String getCover() {
        return cover;
    }

    @Override
    public int getGoods() {
        return is_goods;
    }

    @Override
    public int getSax() {
        return sex;
    }

    @Override
    public int getTopStatus() {
        return top_status;
    }

    public String getId() {
        return id;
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
        dest.writeString(id);
        dest.writeString(obj_id);
        dest.writeString(nickname);
        dest.writeString(avatar_url);
        dest.writeString(cover);
        dest.writeString(content);
        dest.writeString(upload_images);
        dest.writeString(create_time);
        dest.writeInt(like_amount);
        dest.writeInt(is_passed);
        dest.writeInt(is_goods);
        dest.writeInt(sex);
        dest.writeInt(top_status);
        dest.writeString(to_nickname);
        dest.writeString(uid);
        dest.writeString(pid);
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
            c.id = in.readString();
            c.obj_id = in.readString();
            c.nickname = in.readString();
            c.avatar_url = in.readString();
            c.cover = in.readString();
            c.content = in.readString();
            c.upload_images = in.readString();
            c.create_time = in.readString();
            c.like_amount = in.readInt();
            c.is_passed = in.readInt();
            c.is_goods = in.readInt();
            c.sex = in.readInt();
            c.top_status = in.readInt();
            c.to_nickname = in.readString();
            c.uid = in.readString();
            c.pid = in.readString();
            if (in.readInt() == 1) {
                c.reply = new Reply();
                c.reply.total = in.readInt();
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
