/*
 * Persists the QQ openid and access token in the private preferences file token_qq.
 * writeAccessToken saves both values, readAccessToken returns them in a Token, and clear removes
 * everything in the file.
 */
package com.dravinor.book.api.openapi;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存QQ授权得到的令牌
 */
public class AccessTokenKeeper4Tencent {
    private static final String PREFERENCES_NAME = "token_qq";

    public static class Token {
        private String openid;
        private String access_token;

        public String getOpenid() {
            return openid;
        }

        public String getAccess_token() {
            return access_token;
        }
    }

    public static void writeAccessToken(Context context, String openid, String access_token) {
        // apply() makes the new values visible to readAccessToken immediately, while the disk
        // write happens in the background.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString("openid", openid).putString("access_token", access_token).apply();
    }

    public static Token readAccessToken(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        Token token = new Token();
        // An absent key yields "", so readers can test for an empty openid instead of null.
        token.openid = pref.getString("openid", "");
        token.access_token = pref.getString("access_token", "");
        return token;
    }

    public static void clear(Context context) {
        // Only this file is cleared; other platforms' token files are left untouched.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
