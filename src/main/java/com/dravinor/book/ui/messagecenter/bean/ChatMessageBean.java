/*
 * Plain holder for one chat message, filled by setters and read by ChatAdapter. ChatAdapter treats
 * an empty from_id as a tip row and compares from_id with the current user's uid to pick the side.
 */
package com.dravinor.book.ui.messagecenter.bean;

/**
 * 私信会话里的一条消息；is_add 为 1 表示本地加入的消息（刚发出或提示）。
 */
public class ChatMessageBean {

    private String id;
    /**
     * An empty value here makes ChatAdapter show content as a centred tip with no avatar or time.
     */
    private String from_id;
    private String from_name;
    private String content;
    /** 秒级时间戳 */
    private int createtime;
    private int is_add;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFrom_id() {
        return from_id;
    }

    public void setFrom_id(String from_id) {
        this.from_id = from_id;
    }

    public String getFrom_name() {
        return from_name;
    }

    public void setFrom_name(String from_name) {
        this.from_name = from_name;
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

    public int getIs_add() {
        return is_add;
    }

    public void setIs_add(int is_add) {
        this.is_add = is_add;
    }
}
