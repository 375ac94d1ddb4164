/*
 * Stores strings in a private SharedPreferences file and layers Gson JSON serialisation of
 * ReadModel lists on top of them. A list is saved as one string under its key and read back
 * through that same key.
 */
package com.dravinor.book.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravinor.book.bean.ReadModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 简单键值缓存（SharedPreferences "mysp"）：字符串和某一章节的阅读页列表
 */
public class MyspUtils {
    private static final String NAME = "mysp";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveStr(Context context, String key, String value) {
        // apply writes to disk in the background, but the in-memory value is updated at once, so
        // an immediate getStr sees it.
        sp(context).edit().putString(key, value).apply();
    }

    /** 没有时为 "" */
    public static String getStr(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void saveReadModelList(Context context, String key, List<ReadModel> models) {
        saveStr(context, key, new Gson().toJson(models));
    }

    /** 没有缓存时为 null */
    public static List<ReadModel> getReadModelList(Context context, String key) {
        String json = getStr(context, key);
        // Only a missing key gives null; a saved empty list is stored as "[]" and comes back as an
        // empty list.
        if (json.isEmpty()) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the element type, so Gson builds ReadModel
        // objects rather than generic maps.
        return new Gson().fromJson(json, new TypeToken<List<ReadModel>>() {
        }.getType());
    }
}
