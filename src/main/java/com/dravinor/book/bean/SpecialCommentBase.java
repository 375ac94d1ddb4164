package com.dravinor.book.bean;

import android.os.Parcel;

import java.util.List;

/**
 * 专题评论的字段、取值与打包，新版 SpecialComment 和老版 OldSpecialComment 共用；
 * T 为回复列表 masterComment 的元素类型（各自的类）。
 */
public abstract class SpecialCommentBase<T extends SpecialCommentBase<T>> extends CommentAbstract {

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
    /** 回复列表（子评论） */
    private List<T> masterComment;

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

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public List<T> getMasterComment() {
        return masterComment;
    }

    public void setMasterComment(List<T> masterComment) {
        this.masterComment = masterComment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 顺序必须与 readFromParcel 读取的顺序一致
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

    /** 按 writeToParcel 的顺序读回，供子类的 CREATOR 使用 */
    protected void readFromParcel(Parcel in, Creator<T> creator) {
        id = in.readString();
        obj_id = in.readString();
        nickname = in.readString();
        avatar_url = in.readString();
        cover = in.readString();
        content = in.readString();
        upload_images = in.readString();
        create_time = in.readString();
        like_amount = in.readInt();
        is_passed = in.readInt();
        is_goods = in.readInt();
        sex = in.readInt();
        top_status = in.readInt();
        to_nickname = in.readString();
        sender_uid = in.readString();
        to_uid = in.readString();
        to_comment_id = in.readString();
        origin_comment_id = in.readString();
        masterComment = in.createTypedArrayList(creator);
    }

    public String getId() {
        return id;
    }
}
