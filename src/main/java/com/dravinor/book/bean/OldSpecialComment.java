package com.dravinor.book.bean;

import android.os.Parcel;

import java.util.List;

/**
 * 老版专题评论（评论详情页）：评论本身和它的回复列表 masterComment。
 */
public class OldSpecialComment extends CommentAbstract {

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
    private String sender_uid;
    private String to_uid;
    private String to_comment_id;
    /** "0" 表示一级评论 */
    private String origin_comment_id;
    /** 回复列表 */
    private List<OldSpecialComment> masterComment;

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
        return sender_uid;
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
        return masterComment == null ? 0 : masterComment.size();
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

    public List<OldSpecialComment> getMasterComment() {
        return masterComment;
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
        dest.writeString(sender_uid);
        dest.writeString(to_uid);
        dest.writeString(to_comment_id);
        dest.writeString(origin_comment_id);
        dest.writeTypedList(masterComment);
    }

    public static final Creator<OldSpecialComment> CREATOR = new Creator<OldSpecialComment>() {
        @Override
        public OldSpecialComment createFromParcel(Parcel in) {
            OldSpecialComment c = new OldSpecialComment();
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
            c.sender_uid = in.readString();
            c.to_uid = in.readString();
            c.to_comment_id = in.readString();
            c.origin_comment_id = in.readString();
            c.masterComment = in.createTypedArrayList(CREATOR);
            return c;
        }

        @Override
        public OldSpecialComment[] newArray(int size) {
            return new OldSpecialComment[size];
        }
    };
}
