/*
 * Collects small app-wide helpers and mutable static fields that other screens read and write
 * directly, with no synchronization or persistence shown here. The helpers read screen metrics,
 * hide the soft keyboard, compute the day of year, resolve the app's version name through the
 * package manager, test whether a package is installed, draw a bounded random integer and map a
 * month and day to a zodiac sign. Version lookups without a Context depend on the application
 * instance from CApplication.getInstance().
 */
package com.dravinor.book.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dravinor.book.BuildConfig;
import com.dravinor.book.api.CApplication;

import java.util.Calendar;
import java.util.Random;

/**
 * 应用级工具与运行时共享状态：屏幕尺寸、版本号、消息未读数、账号绑定信息
 */
public class AppUtils {
    /** 是否正式发布包 */
    public static final boolean RELEASE = !BuildConfig.DEBUG;

    /** 屏幕宽高，启动页写入 */
    public static int SCREEN_WID = 0;
    public static int SCREEN_HEI = 0;

    /** 私信未读数，及要打开的对话 id */
    public static int UM_NUMBER = 0;
    public static String UM_NUMBER_TO_ID = "";
    /** 回复我的未读数 */
    public static int UM_REPLY_NUMBER = 0;
    /** 从消息中心返回 */
    public static boolean IS_FROM_MESSAGE_BACK = false;

    /** 当前漫画是国漫(true)还是日漫(false) */
    public static boolean IS_CHINESEARTOON_OR_MANGA = false;

    /** 账号绑定信息，"" 表示未绑定 */
    public static String MAIN_USER_BIND_TEL = "";
    public static String MAIN_USER_BIND_PWD = "";
    public static String MAIN_USER_BIND_EMAIL = "";
    public static String MAIN_USER_BIND_VERIFY_EMAIL = "";
    public static String MAIN_USER_BIND_WEIBO = "";
    public static String MAIN_USER_BIND_WECHAT = "";
    public static String MAIN_USER_BIND_QQ = "";
    /** 从绑定列表进入(1) */
    public static int MAIN_LIST_BIND = 0;

    /**
     * Reads the resources' current display metrics on every call, rather than the cached
     * SCREEN_WID and SCREEN_HEI fields.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void hiddenInputMethod(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token picks which window's keyboard to hide; flags 0 adds no extra
        // hide conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** 今天是一年中的第几天 */
    public static int getDay() {
        // Counts from 1 on January 1, so the result runs 1 to 365, or 366 in a leap year, in the
        // device's default time zone.
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    /** 本应用版本名 */
    public static String APP_VERSION() {
        return APP_VERSION(CApplication.getInstance());
    }

    public static String APP_VERSION(Context context) {
        // Looks up this app's own package; a NameNotFoundException becomes null there, and that
        // becomes an empty version name.
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        return info != null ? info.versionName : "";
    }

    /** 版本名，供 User-Agent 使用 */
    public static String getLocalVersion() {
        return APP_VERSION();
    }

    public static String getUserAgent() {
        // Prefers the system http.agent property; the Android release and device model string is
        // used only when that property is unset.
        return System.getProperty("http.agent", "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL);
    }

    /** 取不到时为 null */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // A null name short-circuits to false without calling the package manager; otherwise a
        // NameNotFoundException makes it false.
        return packageName != null && getPackageInfo(context, packageName) != null;
    }

    /** [min, max] 中的随机整数 */
    public static int getRandomIn(int min, int max) {
        // The bound is max - min + 1 so max itself is reachable: min 1 and max 3 give nextInt(3)
        // in 0..2, hence 1..3. When max is below min the bound is not positive and Random.nextInt
        // throws IllegalArgumentException.
        return min + new Random().nextInt(max - min + 1);
    }

    /** 由月、日得到星座 */
    public static String getConstellation(int month, int day) {
        String[] names = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
                "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
        // Each entry is the day in that month on which the next sign begins: March holds 21, so
        // March 20 picks names[2] and March 21 picks names[3]. names has 13 entries so that
        // December from the 22nd reaches index 12, which repeats the first sign. month must be 1
        // to 12 or the arrays are indexed out of range.
        int[] startDays = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
        return day < startDays[month - 1] ? names[month - 1] : names[month];
    }
}
