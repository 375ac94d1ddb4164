/*
 * Persists the WeChat openid, access token and unionid in the private preferences file
 * token_wechat. Values come from a JSON object, can be read back as a Token, and clear removes all
 * three.
 */
package com.dravinor.book.api.openapi;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * 保存微信授权得到的令牌
 */
public class AccessTokenKeeper4Wechat {
    private static final String PREFERENCES_NAME = "token_wechat";

    public static class Token {
        private String openid;
        private String access_token;
        private String unionid;

        public String getOpenid() {
            return openid;
        }

        public String getAccess_token() {
            return access_token;
        }

        public String getUnionid() {
            return unionid;
        }
    }

    /**
     * Copies the fields straight from the JSON object. optString returns "" for a missing key, so
     * an absent unionid is stored as "" rather than left unwritten.
     */
    public static void writeAccessToken(Context context, JSONObject json) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("openid", json.optString("openid"));
        editor.putString("access_token", json.optString("access_token"));
        editor.putString("unionid", json.optString("unionid"));
        // All three puts are committed together by a single apply(), so a reader sees either the
        // old set or the new set.
        editor.apply();
    }

    public static Token readAccessToken(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        Token token = new Token();
        token.openid = pref.getString("openid", "");
        token.access_token = pref.getString("access_token", "");
        // Keys that were never written come back as "".
        token.unionid = pref.getString("unionid", "");
        return token;
    }

    public static void clear(Context context) {
        // Clearing this file does not touch the openid kept by StandInAccount.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
