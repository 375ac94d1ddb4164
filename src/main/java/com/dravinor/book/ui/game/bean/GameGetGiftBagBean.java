/*
 * Plain data holder for one claimed gift pack, with a getter and setter for each field.
 */
package com.dravinor.book.ui.game.bean;

/**
 * 我领到的礼包：礼包码、所属游戏和领取时间。
 */
public class GameGetGiftBagBean {

    private String pkg_id;
    private String game_id;
    private String name;
    private String photo;
    private String pkg_code;
    /** 领取时间，秒级时间戳 */
    private long time;

    public String getPkg_id() {
        return pkg_id;
    }

    public void setPkg_id(String pkg_id) {
        this.pkg_id = pkg_id;
    }

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPkg_code() {
        return pkg_code;
    }

    public void setPkg_code(String pkg_code) {
        this.pkg_code = pkg_code;
    }

    /**
     * A value in seconds; multiply by 1000 to get the milliseconds that java.util.Date and
     * System.currentTimeMillis use.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
