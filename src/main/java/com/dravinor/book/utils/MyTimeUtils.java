/*
 * Converts the current time to a seconds-based Unix timestamp string and formats such strings as
 * dates with SimpleDateFormat in the default time zone.
 */
package com.dravinor.book.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间戳工具
 */
public class MyTimeUtils {
    /** 当前时间，秒级时间戳字符串 */
    public static String getSecondTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * 秒级时间戳转日期字符串，format 为空时用 yyyy-MM-dd HH:mm:ss
     */
    public static String timeStamp2Date(String seconds, String format) {
        // The literal text "null" is treated as absent, like null or empty input.
        if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
            return "";
        }
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        // Seconds are scaled to milliseconds; non-numeric input makes Long.parseLong throw
        // NumberFormatException.
        return sdf.format(new Date(Long.parseLong(seconds) * 1000));
    }
}
