/*
 * Unwraps the common response envelope; only getData does any work.
 */
package com.dravinor.book.bean;

import com.google.gson.JsonElement;

/**
 * 接口返回的外层：code 为 0 表示成功，msg 为提示，data 为数据。
 * data 可以是对象、数组或普通值，getData 把它还原成 JSON 文本（普通值为其文字）交给回调再解析。
 */
public class NetResultBean {

    private int code;
    private String msg;
    private JsonElement data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        // A missing key and a JSON null both give "", so callers can't tell them apart.
        if (data == null || data.isJsonNull()) {
            return "";
        }
        // A JSON string "ok" comes back as ok without quotes, and an object {"a":1} comes back as
        // {"a":1}.
        return data.isJsonPrimitive() ? data.getAsString() : data.toString();
    }
}
