/*
 * Persists the Weibo uid and token in the private preferences file token_weibo. writeAccessToken
 * stores both values, readAccessToken rebuilds a Token from them, and clear wipes the file.
 */
package com.dravinor.book.api.openapi;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存微博授权得到的令牌
 */
public class AccessTokenKeeper {
    private static final String PREFERENCES_NAME = "token_weibo";

    public static class Token {
        private String uid;
        private String token;

        public String getUid() {
            return uid;
        }

        public String getToken() {
            return token;
        }
    }

    public static void writeAccessToken(Context context, String uid, String token) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read made straight afterwards already sees the new values.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString("uid", uid).putString("token", token).apply();
    }

    public static Token readAccessToken(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        Token token = new Token();
        // Missing keys read as "", so after clear, or before any write, both fields are empty
        // strings rather than null.
        token.uid = pref.getString("uid", "");
        token.token = pref.getString("token", "");
        return token;
    }

    public static void clear(Context context) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
