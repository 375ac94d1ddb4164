/*
 * Shared base for comment models. It holds the JSON fields common to both comment kinds, leaves
 * the sender uid and the reply count to subclasses, and keeps extra display state that is set
 * through setters. Subclasses build their Parcelable support on writeCommonFields and
 * readCommonFields, which move only the fourteen data fields, in one fixed order. The display
 * fields (reply expansion, content expansion, showMark, covers, names, infoBeens) are not written
 * by these helpers, so a copy rebuilt only through them comes back with their defaults.
 */
package com.dravinor.book.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravinor.book.ui.messagecenter.bean.InfoBean;

import java.util.List;

/**
 * 评论的抽象基类。老版评论(ElderComment)和专题/新版评论(SpecialComment)共有的JSON字段及其取值和打包在这里；
 * 发评论的用户和回复列表的字段不同，由子类实现 getCommentSenderUid 和 getChildSize。
 * 这里还保存列表界面上的显示状态（回复展开状态、内容展开状态、消息中心的显示样式及作品信息）。
 * 子类需实现Parcelable（各自提供CREATOR），并在打包时调用 writeCommonFields / readCommonFields。
 */
public abstract class CommentAbstract extends BaseBean implements Parcelable {

    /**
     * 子回复的显示状态：SHOW_BRIEF只显示前几条，SHOW_ALL全部显示
     */
    public enum CHILDREN_STATUS {
        SHOW_BRIEF, SHOW_ALL
    }

    /**
     * getCommentId, getCommentIds and getId all return this same value in this class.
     */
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

    /**
     * Starts at SHOW_BRIEF on each new object and is not written by writeCommonFields.
     */
    private CHILDREN_STATUS children_stauts = CHILDREN_STATUS.SHOW_BRIEF;

    /**
     * 内容展开状态："0"默认四行，"1"已展开全部，"2"已收起
     */
    private String isShow = "0";

    /**
     * 消息中心的条目样式：0普通评论，1只显示作品条，2带上下消息栏
     */
    private int showMark;

    /**
     * 消息中心作品条的封面和名称
     */
    private String covers;
    /**
     * Like covers, it is changed only through its setter and is not parcelled.
     */
    private String names;

    /**
     * 消息中心里评论相关用户的资料
     */
    private List<InfoBean> infoBeens;

    /** 评论id */
    public String getCommentId() {
        return id;
    }

    /** 点赞、举报时提交的评论id（老版评论为拼接的id串） */
    public String getCommentIds() {
        return id;
    }

    /** 发评论的用户uid */
    public abstract String getCommentSenderUid();

    /** 发评论的用户昵称 */
    public String getName() {
        return nickname;
    }

    /** 被回复人的昵称，没有时为null或空 */
    public String getAtName() {
        return to_nickname;
    }

    public String getContent() {
        return content;
    }

    /** 创建时间（秒），字符串形式 */
    public String getCreate_time() {
        return create_time;
    }

    public int getLike_amount() {
        return like_amount;
    }

    /**
     * setNickname and this are the only setters for JSON fields, so a local change to the like
     * count is kept on the object.
     */
    public void setLike_amount(int like_amount) {
        this.like_amount = like_amount;
    }

    /** 审核状态，2为未通过 */
    public int getIsPassed() {
        return is_passed;
    }

    /** 子回复条数 */
    public abstract int getChildSize();

    /** 评论所属作品的id */
    public String getObj_id() {
        return obj_id;
    }

    /** 评论图片，多张以逗号分隔 */
    public String getImageUrl() {
        return upload_images;
    }

    /** 发评论用户的头像 */
    public String getAvatar_urls() {
        return avatar_url;
    }

    /** 头像（消息中心数据里的字段），没有时为null */
    public String getCover() {
        return cover;
    }

    /** 是否精华，1为精华 */
    public int getGoods() {
        return is_goods;
    }

    /** 性别，1为男 */
    public int getSax() {
        return sex;
    }

    /** 置顶状态：2置顶，4公告 */
    public int getTopStatus() {
        return top_status;
    }

    public String getId() {
        return id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /** 打包共有字段，顺序必须与 readCommonFields 读取的顺序一致 */
    protected void writeCommonFields(Parcel dest) {
        // Strings and ints are interleaved exactly as readCommonFields expects; a new field must
        // be added at the same position in both methods.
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
    }

    /** 按 writeCommonFields 的顺序读回共有字段 */
    protected void readCommonFields(Parcel in) {
        // Must start at the Parcel position where writeCommonFields began, or every later field is
        // misread.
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
    }

    /**
     * Display state only; it is not written by writeCommonFields.
     */
    public CHILDREN_STATUS getChildren_stauts() {
        return children_stauts;
    }

    public void setChildren_stauts(CHILDREN_STATUS children_stauts) {
        this.children_stauts = children_stauts;
    }

    /**
     * Returns isStatus as stored; a new object holds "0".
     */
    public String getShowOrHides() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public int getShowMark() {
        return showMark;
    }

    public void setShowMark(int showMark) {
        this.showMark = showMark;
    }

    public String getCovers() {
        return covers;
    }

    public void setCovers(String covers) {
        this.covers = covers;
    }

    public String getNames() {
        return names;
    }

    public void setNames(String names) {
        this.names = names;
    }

    /**
     * Returns the stored list itself, or null until setInfoBeens is called.
     */
    public List<InfoBean> getInfoBeens() {
        return infoBeens;
    }

    public void setInfoBeens(List<InfoBean> infoBeens) {
        this.infoBeens = infoBeens;
    }
}
