package com.dravinor.book.bean;

import android.os.Parcelable;

import com.dravinor.book.ui.messagecenter.bean.InfoBean;

import java.util.List;

/**
 * 评论的抽象基类。老版评论(ElderComment)和专题/新版评论(SpecialComment)的数据结构不同，
 * 由子类按各自的JSON字段实现取值方法；这里只保存列表界面上的显示状态
 * （回复展开状态、内容展开状态、消息中心的显示样式及作品信息）。
 * 子类需实现Parcelable（各自提供CREATOR）。
 */
public abstract class CommentAbstract extends BaseBean implements Parcelable {

    /**
     * 子回复的显示状态：SHOW_BRIEF只显示前几条，SHOW_ALL全部显示
     */
    public enum CHILDREN_STATUS {
        SHOW_BRIEF, SHOW_ALL
    }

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
    private String names;

    /**
     * 消息中心里评论相关用户的资料
     */
    private List<InfoBean> infoBeens;

    /** 评论id */
    public abstract String getCommentId();

    /** 点赞、举报时提交的评论id（老版评论为拼接的id串） */
    public abstract String getCommentIds();

    /** 发评论的用户uid */
    public abstract String getCommentSenderUid();

    /** 发评论的用户昵称 */
    public abstract String getName();

    /** 被回复人的昵称，没有时为null或空 */
    public abstract String getAtName();

    public abstract String getContent();

    /** 创建时间（秒），字符串形式 */
    public abstract String getCreate_time();

    public abstract int getLike_amount();

    public abstract void setLike_amount(int like_amount);

    /** 审核状态，2为未通过 */
    public abstract int getIsPassed();

    /** 子回复条数 */
    public abstract int getChildSize();

    /** 评论所属作品的id */
    public abstract String getObj_id();

    /** 评论图片，多张以逗号分隔 */
    public abstract String getImageUrl();

    /** 发评论用户的头像 */
    public abstract String getAvatar_urls();

    /** 头像（消息中心数据里的字段），没有时为null */
    public abstract String getCover();

    /** 是否精华，1为精华 */
    public abstract int getGoods();

    /** 性别，1为男 */
    public abstract int getSax();

    /** 置顶状态：2置顶，4公告 */
    public abstract int getTopStatus();

    public CHILDREN_STATUS getChildren_stauts() {
        return children_stauts;
    }

    public void setChildren_stauts(CHILDREN_STATUS children_stauts) {
        this.children_stauts = children_stauts;
    }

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

    public List<InfoBean> getInfoBeens() {
        return infoBeens;
    }

    public void setInfoBeens(List<InfoBean> infoBeens) {
        this.infoBeens = infoBeens;
    }
}
