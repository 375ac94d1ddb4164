/*
 * Plain data holder for one gift pack, with a getter and setter for each field.
 */
package com.dravinor.book.ui.game.bean;

/**
 * 游戏礼包：名称、内容、总码数和已领数。
 */
public class GameBagDetailsBean {

    private String id;
    /**
     * The game id used to group packs under a GameAllGiftBagBean.
     */
    private String game_id;
    private String pkg_name;
    private String content;
    /**
     * Both counts are ints and stay 0 until set.
     */
    private int code_num;
    private int get_num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getPkg_name() {
        return pkg_name;
    }

    public void setPkg_name(String pkg_name) {
        this.pkg_name = pkg_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCode_num() {
        return code_num;
    }

    public void setCode_num(int code_num) {
        this.code_num = code_num;
    }

    public int getGet_num() {
        return get_num;
    }

    public void setGet_num(int get_num) {
        this.get_num = get_num;
    }
}
