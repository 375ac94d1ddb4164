/*
 * Wraps Android Activity launching and intent-extra reading in static helpers. Screens can start
 * one another with a title or position extra, and the target reads it back through position or
 * title. Many helpers cast the given Context to Activity through GetAct, so they need an Activity
 * context. The request-code launches (goFor, openFileChooser, doSelectWifi) send their results to
 * that Activity's onActivityResult.
 */
package com.dravinor.book.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

/**
 * 用于方便跳转Activity和findview
 */
public class ActTo {
    /**
     * Extra keys shared by the senders (go, goFor) and the readers (position, title); renaming one
     * side breaks the other.
     */
    public static final String ACT1 = "position";
    public static final String ACT2 = "title";
    public static final String ACT3 = "bean";

    // 监听控件
    public static void onClick(final Context context, int id,
                               final Class clazz) {
        // The view is looked up in the Activity's content, so id must exist there, or findViewById
        // returns null and setOnClickListener throws.
        GetAct(context).findViewById(id).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        go(context, clazz);
                    }
                });
    }

    // 监听控件
    public static void onClick(final Context context, TextView tv,
                               final String url) {
        tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });
    }

    public static String position(Context context) {
        String s = GetAct(context).getIntent().getStringExtra(ACT1);
        // A missing extra reads as an empty string rather than null, so callers can use the result
        // directly.
        return s == null ? "" : s;
    }

    public static String title(Context context) {
        String s = GetAct(context).getIntent().getStringExtra(ACT2);
        return s == null ? "" : s;
    }

    public static void go(final Context context, final Class clazz) {
        context.startActivity(new Intent(context, clazz));
    }

    // 用于跳转H5页面的界面固定Activity
    public static void goH5(final Context context, final Class clazz,
                            String url) {
        final Intent intent = new Intent(context, clazz);
        KLog.log("跳转h5url：" + url);
        // The target Activity must read the URL under this exact key.
        intent.putExtra("intent_extra_url", url);
        context.startActivity(intent);
    }

    public static void goFor(final Context context, final Class clazz,
                             String title, int code) {
        final Intent i = new Intent(context, clazz);
        i.putExtra(ACT2, title);
        // Unlike the go helpers, this starts for a result, so the calling Activity receives the
        // outcome with this code.
        GetAct(context).startActivityForResult(i, code);
    }

    public static void go(final Context context, final Class clazz,
                          String title) {
        KLog.log("title", title);
        final Intent i = new Intent(context, clazz);
        i.putExtra(ACT2, title);
        context.startActivity(i);
    }

    public static void go(final Context context, final Class clazz,
                          String position, String videoId) {
        KLog.log("position", position, "title", videoId);
        final Intent i = new Intent(context, clazz);
        i.putExtra(ACT1, position);
        // videoId is stored under the title key, so the target reads it with title(context) and
        // the position with position(context).
        i.putExtra(ACT2, videoId);
        context.startActivity(i);
    }

    public static void goClear(final Context context, final Class clazz) {
        final Intent i = new Intent(context, clazz);
        // NEW_TASK together with CLEAR_TASK empties the existing task before the target starts, so
        // it becomes the task's only Activity and Back does not return to earlier screens.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(i);
    }

    public static Activity GetAct(Context context) {
        // Plain cast: a Context that is not an Activity, such as the application context, throws
        // ClassCastException.
        return (Activity) context;
    }

    public static void openLLQ(Context context, String link) {
        try {
            KLog.log("打开浏览器Url", link);
            // An empty link returns without launching, and any Exception from parsing or starting
            // is caught, so the method does not throw one.
            if (ZzTool.isEmpty(link))
                return;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // NEW_TASK lets this start from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri content_url = Uri.parse(link);
            intent.setData(content_url);
            context.startActivity(intent);
        } catch (Exception e) {
        }

    }

    public static void openFileChooser(Context activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {

            // Request code 199 identifies the picked file in onActivityResult.
            GetAct(activity).startActivityForResult(
                    Intent.createChooser(intent, "Select a File to Upload"),
                    199);
        } catch (ActivityNotFoundException ex) {
            UIUtils.show(activity, "打开失败");
        }
    }

    // 打开添加WiFi的界面
    public static void doSelectWifi(Context context, int i) {
        Intent gpsOptionsIntent = new Intent();
        gpsOptionsIntent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
        gpsOptionsIntent.putExtra("wifi_enable_next_on_connect", true);
        // The caller's request code i identifies the result of the network-picking screen.
        GetAct(context).startActivityForResult(gpsOptionsIntent, i);
    }

    /**
     * 如果直接跳转的，那么就用这个
     */
    public static void goFromFragment(Fragment activity, Intent localIntent) {
        // The calling Fragment's simple class name goes under "fromWhere", so the target can tell
        // where it was opened from.
        localIntent.putExtra("fromWhere", activity.getClass()
                .getSimpleName());
        activity.startActivity(localIntent);
    }

    /**
     * 如果直接跳转的，那么就用这个
     */
    public static void goFromAct(Context context, Intent localIntent) {
        // Same as goFromFragment, but the extra holds the Context's simple class name.
        localIntent.putExtra("fromWhere", context.getClass()
                .getSimpleName());
        context.startActivity(localIntent);
    }

    public static void doSelectVideo(Context context) {

    }
}
