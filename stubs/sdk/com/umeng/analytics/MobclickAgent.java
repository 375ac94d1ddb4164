package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Umeng analytics SDK's MobclickAgent (com.umeng.umsdk:analytics 8.0.0 is served, but its
 * bytecode fails verification on this JVM). It records each event in the log instead of sending it.
 */
public class MobclickAgent {

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.i("MobclickAgent", eventId + " " + map);
    }
}
