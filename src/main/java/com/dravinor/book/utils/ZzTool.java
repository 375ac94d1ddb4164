/*
 * Gathers unrelated helpers. The string checks treat null, blank text and the literal "null" as
 * empty, and the fallback chains are built on them. Other helpers check for null or empty
 * collections, maps and arrays, parse numbers as 0 on failure, run callbacks on the main thread,
 * log through KLog, send synthetic taps, and replace text in a file in place.
 */
package com.dravinor.book.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spanned;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dravinor.book.base.MyOnClick;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Collection;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 杂项工具：判空、数字解析、主线程执行、模拟点击等
 */
public class ZzTool {
    /**
     * One Handler, bound to the main looper, is created when the class loads and shared by every
     * post.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static boolean isEmpty(String str) {
        // For example, null, "  " and "null" are all empty, while "0" is not.
        return str == null || str.trim().length() == 0 || str.equals("null");
    }

    public static boolean isNoEmpty(String str) {
        return !isEmpty(str);
    }

    /** str 不为空时返回 str，否则返回 def */
    public static String isNoEmpty(String str, String def) {
        return isNoEmpty(str) ? str : def;
    }

    /** 依次取第一个不为空的 */
    public static String isNoEmpty(String first, String second, String def) {
        // For example, (null, "null", "x") returns "x".
        return isNoEmpty(first) ? first : isNoEmpty(second, def);
    }

    /** bean 不为 null 时返回 value（为空时为 ""），bean 为 null 时返回 "" */
    public static String isNoEmptyBean(Object bean, String value) {
        // The bean is only checked for null; value decides the text.
        return bean != null ? isNoEmpty(value, "") : "";
    }

    /** 不为 null，集合/Map 还须不为空 */
    public static boolean isNoNull(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof Collection) {
            return !((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return !((Map<?, ?>) obj).isEmpty();
        }
        // Primitive arrays are not Object[], so an empty int[] still counts as not null.
        if (obj instanceof Object[]) {
            return ((Object[]) obj).length > 0;
        }
        return true;
    }

    public static boolean isNull(Object obj) {
        return !isNoNull(obj);
    }

    public static long parseLong(String str) {
        try {
            // Null input throws inside the try and gives 0; " 12 " parses to 12, and "1.5" gives
            // 0.
            return Long.parseLong(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int parseInt(String str) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static float parseFloat(String str) {
        try {
            return Float.parseFloat(str.trim());
        } catch (Exception e) {
            // A float parse also accepts forms such as "1e3".
            return 0;
        }
    }

    /** a / b，b 为 0 时为 0 */
    public static float div(double a, double b) {
        // b == 0 also matches -0.0, so neither zero divides.
        if (b == 0) {
            return 0;
        }
        return (float) (a / b);
    }

    /** 带颜色的文字 */
    public static Spanned getString(String color, String text) {
        // The text is inserted without escaping, so '<' or '&' inside it is read as markup.
        return Html.fromHtml("<font color='" + color + "'>" + text + "</font>");
    }

    public static boolean isHaveChinese(String str) {
        // The range covers the common CJK unified ideographs; a single one anywhere in the string
        // is enough.
        return str != null && Pattern.compile("[\\u4e00-\\u9fa5]").matcher(str).find();
    }

    /** 在主线程执行，回调参数为 0 */
    public static void postOnMainThread(Context context, final MyOnClick.position callback) {
        // On the main thread the callback runs synchronously before this method returns; from any
        // other thread it runs later through the shared handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.OnClick(0);
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.OnClick(0);
                }
            });
        }
    }

    /** 记录页面返回的结果 */
    public static void ShowCode(int requestCode, int resultCode, Intent data) {
        KLog.log("requestCode", requestCode, "resultCode", resultCode, "data", data);
    }

    /** 记录启动当前页面的 Intent 内容 */
    public static void ShowIntent(Context context) {
        if (context instanceof Activity) {
            Intent intent = ((Activity) context).getIntent();
            KLog.log("intent", intent, intent != null ? intent.getExtras() : null);
        }
    }

    /** 在 (x, y) 处模拟一次点击；isPrevious 只用于日志 */
    public static void scrollEvent(Activity activity, boolean isPrevious, int x, int y) {
        // isPrevious affects only the log text.
        KLog.log("scrollEvent", isPrevious ? "previous" : "next", x, y);
        long now = SystemClock.uptimeMillis();
        // Both events share downTime now, and the up comes 50ms later so the pair reads as a tap.
        // The coordinates are window coordinates as dispatched to the Activity.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        // Dispatch is synchronous, so the tap has been handled before the events are recycled.
        activity.dispatchTouchEvent(down);
        activity.dispatchTouchEvent(up);
        // obtain takes events from a pool, so they go back to it after use.
        down.recycle();
        up.recycle();
    }

    /** 文字右侧图标 */
    public static void setDrawableRight(TextView textView, int drawableId) {
        Drawable drawable = textView.getResources().getDrawable(drawableId);
        // setCompoundDrawables uses the drawable's current bounds, so they must be set to its size
        // first or the icon draws empty.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    /** 把文件中的 oldStr 全部替换为 newStr */
    public static void modifyFileContent(String path, String oldStr, String newStr) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            // The whole file is read into memory. The loop repeats because one read may return
            // fewer bytes than asked.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            in.close();
            // Bytes are decoded and written back as UTF-8; replace is literal text, not a regex.
            String content = new String(bytes, 0, read, "UTF-8").replace(oldStr, newStr);
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(content.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            // Any failure is only printed, and the method returns normally.
            e.printStackTrace();
        }
    }
}
