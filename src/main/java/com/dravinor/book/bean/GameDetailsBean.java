/*
 * Holds one game's detail fields as read-only values. Only getGifts does any work: it turns the
 * raw gift JSON into text for a later parse.
 */
package com.dravinor.book.bean;

import com.google.gson.JsonElement;

import java.util.List;

/**
 * 游戏详情：下载信息、截图、背景、简介、详细介绍、礼包和是否已预约。
 */
public class GameDetailsBean {

    private int id;
    private String name;
    private String ico;
    private String game_abstract;
    private String description;
    private String background;
    private List<String> screenshot;
    private int apk_size;
    private String apk_down;
    private String apk_name;
    /** 1 为已预约 */
    private int is_appoint;
    /** 礼包列表，getGifts 返回它的 JSON 文本 */
    private JsonElement gifts;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIco() {
        return ico;
    }

    public String getGame_abstract() {
        return game_abstract;
    }

    public String getDescription() {
        return description;
    }

    public String getBackground() {
        return background;
    }

    public List<String> getScreenshot() {
        return screenshot;
    }

    public int getApk_size() {
        return apk_size;
    }

    public String getApk_down() {
        return apk_down;
    }

    public String getApk_name() {
        return apk_name;
    }

    public int getIs_appoint() {
        return is_appoint;
    }

    /**
     * 礼包列表的 JSON 文本，没有时为 "[]"
     */
    public String getGifts() {
        // A missing field or a JSON null gives "[]". A JSON string gives its content without
        // quotes, so a string holding array text comes back as that text. An array or object is
        // written back out as JSON text; for example, an array of 1 and 2 gives [1,2].
        return gifts == null || gifts.isJsonNull() ? "[]" : (gifts.isJsonPrimitive() ? gifts.getAsString() : gifts.toString());
    }
}
