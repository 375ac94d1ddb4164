/*
 * One conversation row for PrivateLetterAdapter, filled by setters. The getTag and setTag calls
 * the adapter uses come from BaseBean, and they carry the edit-mode selection flag. unread_num
 * drives the badge and createtime is formatted as the row time.
 */
package com.dravinor.book.ui.messagecenter.bean;

import com.dravinor.book.bean.BaseBean;

/**
 * 私信列表的一项（与一个人的会话），tag 786 记录编辑模式下是否选中。
 */
public class LetterBean extends BaseBean {

    /**
     * Sent on as msg_what_from_id when the row opens a chat, with to_id as msg_what_to_id.
     */
    private String from_id;
    private String to_id;
    /** 对方昵称，由 user_info 填入 */
    private String to_name;
    /** 对方头像，由 user_info 填入 */
    private String photo;
    /** 最后一条消息 */
    private String content;
    /** 秒级时间戳 */
    private int createtime;
    /**
     * Values above 99 are shown as "99+", and 0 or less hides the badge.
     */
    private int unread_num;

    public String getFrom_id() {
        return from_id;
    }

    public void setFrom_id(String from_id) {
        this.from_id = from_id;
    }

    public String getTo_id() {
        return to_id;
    }

    public void setTo_id(String to_id) {
        this.to_id = to_id;
    }

    public String getTo_name() {
        return to_name;
    }

    public void setTo_name(String to_name) {
        this.to_name = to_name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCreatetime() {
        return createtime;
    }

    public void setCreatetime(int createtime) {
        this.createtime = createtime;
    }

    public int getUnread_num() {
        return unread_num;
    }

    public void setUnread_num(int unread_num) {
        this.unread_num = unread_num;
    }
}
