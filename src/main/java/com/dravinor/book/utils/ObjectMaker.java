/*
 * Turns JSON values into beans with one shared Gson instance. Each input is rendered with toString
 * and parsed again, so anything whose toString gives JSON text works, including org.json objects
 * and plain strings. Fields are matched by name.
 */
package com.dravinor.book.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 把 org.json 的 JSONObject / JSONArray（或它们的文本）转成 bean，字段按名字对应（Gson）
 */
public class ObjectMaker {
    private static final Gson GSON = new Gson();

    /** 单个对象；json 为 null 时返回 null */
    public static <T> T convert(Object json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        // Text that is not valid JSON for clazz makes Gson throw JsonSyntaxException.
        return GSON.fromJson(json.toString(), clazz);
    }

    /**
     * JSONArray 中的每个对象转为 bean；数组为 null 时返回空列表。不是对象的元素（null，或如热门评论列表
     * 末尾的总数）不转换
     */
    public static <T> ArrayList<T> convert2List(Object jsonArray, Class<T> clazz) {
        ArrayList<T> list = new ArrayList<T>();
        if (jsonArray == null) {
            return list;
        }
        // The text must be a JSON array; anything else makes getAsJsonArray throw
        // IllegalStateException.
        JsonArray array = new JsonParser().parse(jsonArray.toString()).getAsJsonArray();
        for (JsonElement element : array) {
            // For example, [{"id":1},null,5] yields a single bean.
            if (element.isJsonObject()) {
                list.add(GSON.fromJson(element, clazz));
            }
        }
        return list;
    }

    /** 数组文本转列表，如 ["1","2"] 转 List&lt;String&gt; */
    public static <T> ArrayList<T> parseListData(String json, Class<T> clazz) {
        ArrayList<T> list = new ArrayList<T>();
        if (json == null || json.isEmpty()) {
            return list;
        }
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (JsonElement element : array) {
            // Unlike convert2List, every element is converted, so a JSON null becomes a null
            // entry. For example, ["1","2"] with String.class gives "1" and "2".
            list.add(GSON.fromJson(element, clazz));
        }
        return list;
    }
}
