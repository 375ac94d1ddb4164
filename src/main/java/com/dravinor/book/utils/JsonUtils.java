/*
 * Converts between JSON text and beans with one shared Gson instance. Arrays are parsed element by
 * element. Beans of one type are copied into another by round-tripping through JSON, so fields
 * match by their serialized names.
 */
package com.dravinor.book.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson 封装：json 文本与 bean 互转
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T parse(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /** json 数组文本转列表 */
    public static <T> ArrayList<T> parseList(String json, Class<T> clazz) {
        ArrayList<T> list = new ArrayList<T>();
        // Text that is not a JSON array throws from getAsJsonArray, and malformed text throws from
        // the parser; each element is then bound to clazz on its own.
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (JsonElement element : array) {
            list.add(GSON.fromJson(element, clazz));
        }
        return list;
    }

    /** 一种 bean 的列表按字段名转成另一种 bean 的列表 */
    public static <T> ArrayList<T> parseBList2BList(List<?> from, Class<T> clazz) {
        ArrayList<T> list = new ArrayList<T>();
        if (from == null) {
            return list;
        }
        for (Object o : from) {
            // Each item is serialized and read back as clazz; fields with no same-named
            // counterpart are dropped, and fields of clazz missing from the JSON keep their
            // defaults.
            list.add(GSON.fromJson(GSON.toJson(o), clazz));
        }
        return list;
    }

    public static String Bean2Str(Object bean) {
        return GSON.toJson(bean);
    }

    /** 取 json 对象中 key 的文本值，取不到时为 "" */
    public static String getJson(String json, String key) {
        try {
            // optString gives "" for a missing key, and invalid JSON throws a JSONException that
            // is caught here, which also yields "".
            return new JSONObject(json).optString(key);
        } catch (Exception e) {
            return "";
        }
    }
}
