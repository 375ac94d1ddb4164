/*
 * Holds one game of the gift center together with its list of gift packs, read and written through
 * getters and setters.
 */
package com.dravinor.book.ui.game.bean;

import java.util.List;

/**
 * 礼包中心的一个游戏和它的礼包列表（data 由列表接口的 gifts 按游戏 id 填入）。
 */
public class GameAllGiftBagBean {

    private String id;
    private String name;
    private String photo;
    private String content;
    /**
     * May be null when the game has no packs; getChildSize gives a count that is safe on null.
     */
    private List<GameBagDetailsBean> data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<GameBagDetailsBean> getData() {
        return data;
    }

    public void setData(List<GameBagDetailsBean> data) {
        this.data = data;
    }

    /**
     * 礼包个数，没有礼包时为 0
     */
    public int getChildSize() {
        // For example, null data gives 0 and a list of three packs gives 3.
        return data == null ? 0 : data.size();
    }
}
