/*
 * Collects small view helpers: a short toast, dp-to-px conversion and screen size from the system
 * display metrics, hit-testing of screen coordinates against views, and resizing through layout
 * params. customWH inflates a layout and walks its view tree, sizing each view whose tag reads
 * "width#height" in dp through dip2px and setViewWH.
 */
package com.dravinor.book.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.List;

/**
 * 界面工具：Toast、尺寸换算、点击区域判断、控件宽高
 */
public class UIUtils {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static int dip2px(float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel; for example,
        // 3dp at density 1.5 gives 4.5+0.5, so 5.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        // System metrics are used, so these sizes need no Context.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /** 屏幕坐标 (x, y) 是否落在 view 上 */
    public static boolean isInRange(Context context, View view, float x, float y) {
        // A view that is invisible or gone never counts as hit.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The view's screen position and size form the rectangle, so x and y must be screen
        // coordinates, such as getRawX and getRawY. Rect.contains excludes the right and bottom
        // edges.
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return rect.contains((int) x, (int) y);
    }

    /** 屏幕坐标 (x, y) 是否落在任一 view 上 */
    public static boolean isInRange(Context context, float x, float y, List<? extends View> views) {
        if (views == null) {
            return false;
        }
        for (View view : views) {
            if (isInRange(context, view, x, y)) {
                return true;
            }
        }
        return false;
    }

    public static void setViewWH(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view that has no params yet gets plain ViewGroup.LayoutParams.
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    /** 加载布局并按 customWH(View) 调整 */
    public static View customWH(Context context, int layoutId) {
        // Inflating with a null root drops the root's XML layout params, so a sized root gets
        // fresh ones from setViewWH.
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        customWH(view);
        return view;
    }

    /**
     * 标签为 "宽#高"（dp）的控件按该尺寸设置宽高，子控件逐个处理
     */
    public static void customWH(View view) {
        Object tag = view.getTag();
        // For example, tag "48#24" at density 2 sets 96 by 48 px. Other tags are ignored, but the
        // children are still visited.
        if (tag instanceof String && ((String) tag).matches("\\d+#\\d+")) {
            String[] wh = ((String) tag).split("#");
            setViewWH(view, dip2px(Integer.parseInt(wh[0])), dip2px(Integer.parseInt(wh[1])));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                customWH(group.getChildAt(i));
            }
        }
    }

    /** 高度为 0 时展开到 height，否则收起到 0 */
    public static void toggleHideShowView(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only a height of exactly 0 expands; WRAP_CONTENT or MATCH_PARENT count as shown and
        // collapse to 0. The view must already have params.
        params.height = params.height == 0 ? height : 0;
        view.setLayoutParams(params);
    }
}
