/*
 * Builds a filled rounded rectangle from a color resource, a corner radius and fixed bounds.
 */
package com.dravinor.book.utils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * 代码生成的圆角矩形图形
 */
public class DrawableShapUtil {
    /** colorRes 颜色、radius 圆角、边界为 bounds 的圆角矩形 */
    public static Drawable getCornerRectAngle(Context context, int colorRes, int radius, Rect bounds) {
        GradientDrawable drawable = new GradientDrawable();
        // colorRes is a resource id resolved here, unlike the raw color ints BitmapUtils takes;
        // setBounds gives the drawable its size and position.
        drawable.setColor(context.getResources().getColor(colorRes));
        drawable.setCornerRadius(radius);
        drawable.setBounds(bounds);
        return drawable;
    }
}
