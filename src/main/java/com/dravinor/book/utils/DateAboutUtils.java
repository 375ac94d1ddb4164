/*
 * Formats Unix timestamps in seconds for display, as a relative phrase for times within the last
 * day and as a date otherwise; string inputs are parsed first, with null, empty or "null" read as
 * 0.
 */
package com.dravinor.book.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 更新时间的显示：秒级时间戳转成 "刚刚 / x分钟前 / x小时前 / 日期"
 */
public class DateAboutUtils {

    /** 相对今天的时间描述；超过一天显示 yyyy-MM-dd */
    public static String getDateSubstr(long seconds) {
        // The difference is in whole seconds, and a future timestamp gives a negative diff and so
        // 刚刚. Example: 7,200 seconds ago gives 7200 / 3600, "2小时前"; 86,400 or more falls through
        // to the date.
        long diff = System.currentTimeMillis() / 1000 - seconds;
        if (diff < 60) {
            return "刚刚";
        } else if (diff < 60 * 60) {
            return diff / 60 + "分钟前";
        } else if (diff < 24 * 60 * 60) {
            return diff / 3600 + "小时前";
        }
        return getDateStr1(seconds);
    }

    public static String getDateSubstr(String seconds) {
        return getDateSubstr(parse(seconds));
    }

    /** yyyy-MM-dd */
    public static String getDateStr1(long seconds) {
        // Seconds are scaled to milliseconds for Date; the day shown is in the device's default
        // time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000));
    }

    public static String getDateStr1(String seconds) {
        return getDateStr1(parse(seconds));
    }

    /** 当前时间 yyyy-MM-dd HH:mm:ss */
    public static String getTodayDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static long parse(String seconds) {
        if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
            return 0;
        }
        // Surrounding spaces are trimmed; any other text that is not a number, including only
        // spaces, throws NumberFormatException to the caller.
        return Long.parseLong(seconds.trim());
    }
}
