/*
 * Carries one "replied to me" item and can be sent between screens as a Parcelable. All fields are
 * read-only except isShow, and CREATOR fills them directly because the nested class can reach the
 * private fields. writeToParcel and createFromParcel handle the same thirteen strings in the same
 * order, so adding a field means changing both at the same position.
 */
package com.dravinor.book.ui.messagecenter.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * "回复我的"列表的一项：谁在哪部作品下回复了我的哪条评论。
 * Parcelable，传给 MessagePushCommentActivity 作为被回复的评论。
 */
public class ReplyBean implements Parcelable {

    /** 回复者 */
    private String uid;
    private String nickname;
    private String photo;
    private String create_time;
    /** 回复内容 */
    private String commentContent;
    /** 被回复的我的评论 */
    private String to_commentContent;
    private String comment_id;
    private String origin_comment_id;
    /** 评论所属作品 */
    private String obj_id;
    /** 作品类型，见 ActManager.getType */
    private String obj_type;
    private String objName;
    private String cover;
    /** 本地展开状态："0" 未定 "1" 展开 "2" 收起 */
    private String isShow = "0";

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public String getTo_commentContent() {
        return to_commentContent;
    }

    public String getComment_id() {
        return comment_id;
    }

    public String getOrigin_comment_id() {
        return origin_comment_id;
    }

    public String getObj_id() {
        return obj_id;
    }

    public String getObj_type() {
        return obj_type;
    }

    public String getObjName() {
        return objName;
    }

    public String getCover() {
        return cover;
    }

    public String getShowOrHides() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    /**
     * Returns 0 because only strings are written and no file descriptors are included.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 顺序必须与 CREATOR 中读取的顺序一致
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeString(photo);
        dest.writeString(create_time);
        dest.writeString(commentContent);
        dest.writeString(to_commentContent);
        dest.writeString(comment_id);
        dest.writeString(origin_comment_id);
        dest.writeString(obj_id);
        dest.writeString(obj_type);
        dest.writeString(objName);
        dest.writeString(cover);
        dest.writeString(isShow);
    }

    public static final Creator<ReplyBean> CREATOR = new Creator<ReplyBean>() {
        @Override
        public ReplyBean createFromParcel(Parcel in) {
            // A fresh bean starts with isShow "0", which the last readString then overwrites.
            ReplyBean bean = new ReplyBean();
            bean.uid = in.readString();
            bean.nickname = in.readString();
            bean.photo = in.readString();
            bean.create_time = in.readString();
            bean.commentContent = in.readString();
            bean.to_commentContent = in.readString();
            bean.comment_id = in.readString();
            bean.origin_comment_id = in.readString();
            bean.obj_id = in.readString();
            bean.obj_type = in.readString();
            bean.objName = in.readString();
            bean.cover = in.readString();
            bean.isShow = in.readString();
            return bean;
        }

        @Override
        public ReplyBean[] newArray(int size) {
            return new ReplyBean[size];
        }
    };
}
