/*
 * Writes debug and error log lines under one tag, joining the arguments with two spaces and
 * expanding any Throwable into its full stack trace.
 */
package com.dravinor.book.utils;

import android.util.Log;

/**
 * 调试日志：把任意个参数用 "  " 连起来输出，标签 KLog
 */
public class KLog {
    private static final String TAG = "KLog";

    public static void log(Object... objs) {
        Log.d(TAG, join(objs));
    }

    /** 错误级别，不经过调试开关 */
    public static void logNo(Object... objs) {
        Log.e(TAG, join(objs));
    }

    private static String join(Object... objs) {
        StringBuilder sb = new StringBuilder();
        // A null varargs array, as from log((Object[]) null), prints "null" instead of throwing.
        if (objs == null) {
            return "null";
        }
        for (int i = 0; i < objs.length; i++) {
            if (i > 0) {
                sb.append("  ");
            }
            Object o = objs[i];
            if (o instanceof Throwable) {
                // A Throwable is printed as its whole stack trace rather than its toString.
                sb.append(Log.getStackTraceString((Throwable) o));
            } else {
                sb.append(String.valueOf(o));
            }
        }
        return sb.toString();
    }
}
