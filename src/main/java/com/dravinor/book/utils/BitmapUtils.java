/*
 * Builds view background drawables in code and shrinks and saves pictures as JPEG. Shape
 * backgrounds come from GradientDrawable; the selector helpers put a normal and an alternate
 * drawable in a StateListDrawable, where the alternate is either passed in or made by darkening a
 * copy. compressBySizeGetFile reads only the image bounds first, picks a power-of-two sample size,
 * decodes at that size and hands the bitmap to saveBitmap, which names the file after the current
 * time inside the cache directory from MyFileUtils.
 */
package com.dravinor.book.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具：形状背景、按压/选中态、压缩与保存
 */
public class BitmapUtils {

    /** 纯色圆角矩形，strokeWidth 为 0 时无描边 */
    public static Drawable getShapeDrawable(int color, int strokeWidth, int strokeColor, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        // A zero or negative width leaves the shape without a border.
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }

    /**
     * 两态背景：state 0 按下时用 selected，1 选中时用 selected，其他值为勾选时用 selected
     */
    public static Drawable getSelector(int state, Drawable normal, Drawable selected) {
        int attr = state == 0 ? android.R.attr.state_pressed
                : state == 1 ? android.R.attr.state_selected : android.R.attr.state_checked;
        StateListDrawable drawable = new StateListDrawable();
        // The state entry must come before the empty set, because a StateListDrawable uses the
        // first entry that matches and the empty set matches every state; in the reverse order
        // selected would never show.
        drawable.addState(new int[]{attr}, selected);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    /** 按下时加深的背景；形状背景同时设为 radius 圆角。drawable 为 null 时返回 null */
    public static Drawable setSelector(Drawable drawable, int radius) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setCornerRadius(radius);
        }
        // The pressed copy is a mutated new drawable from the constant state, so its color filter
        // does not carry over to drawable, which shares that state.
        Drawable pressed = drawable.getConstantState() != null
                ? drawable.getConstantState().newDrawable().mutate() : drawable;
        // Black at alpha 60 of 255, drawn SRC_ATOP, darkens only the drawable's own pixels, so
        // transparent corners stay transparent.
        pressed.setColorFilter(Color.argb(60, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
        selector.addState(new int[]{}, drawable);
        return selector;
    }

    public static Drawable bitmap2Drawable(Bitmap bitmap) {
        return new BitmapDrawable(Resources.getSystem(), bitmap);
    }

    /**
     * 按长边不超过 maxSize 像素缩小图片，JPEG 存入缓存目录，返回文件
     */
    public static File compressBySizeGetFile(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixel
        // memory is allocated.
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        // Doubles sample while the halved long side still reaches maxSize: a 4000-pixel side with
        // maxSize 1000 goes to 2 (2000), then 4 (1000), and stops before 8 (500), so it decodes at
        // 1000.
        while (longSide / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return saveBitmap(bitmap);
    }

    /** 存入缓存目录，文件名取当前时间 */
    public static File saveBitmap(Bitmap bitmap) {
        // Millisecond timestamps keep the names apart unless two saves fall in the same
        // millisecond; then the later save overwrites the earlier.
        File file = new File(MyFileUtils.getCacheDir(), System.currentTimeMillis() + ".jpg");
        saveBitmap(bitmap, file);
        return file;
    }

    /** JPEG 质量 90 写入 file */
    public static void saveBitmap(Bitmap bitmap, File file) {
        try {
            File parent = file.getParentFile();
            // Missing parent directories are created first so that opening the FileOutputStream
            // does not fail on a new path.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            } finally {
                // Closing in finally releases the stream even when compress or flush throws; any
                // IOException, whether from opening or writing, is only printed, and
                // saveBitmap(Bitmap) still returns the File.
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
