/*
 * Hands out one random openid per channel name, such as "weibo", "qq" or "wechat". The id is
 * created on the first request and saved in its own preferences file. Clearing the token files
 * leaves this file alone, so later requests return the same id.
 */
package com.dravinor.book.api.openapi;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 替身：QQ / 微博 / 微信的授权在本机拿不到，授权时用本机固定的一个平台帐号：
 * 每个平台首次授权时生成一个 openid 并保存，以后授权都给同一个（退出登录清除的是令牌，不是它）。
 */
class StandInAccount {
    private static final String PREFERENCES_NAME = "openapi_standin_account";

    static String openid(Context context, String channel) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String openid = pref.getString(channel, "");
        // An empty value means no id has been created yet for this channel.
        if (openid.length() == 0) {
            // A UUID with its dashes removed leaves 32 hex characters.
            openid = UUID.randomUUID().toString().replace("-", "");
            pref.edit().putString(channel, openid).apply();
        }
        return openid;
    }
}
