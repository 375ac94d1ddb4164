/*
 * Chooses where game APKs are saved, a subfolder of the public Downloads directory, and turns byte
 * counts into short strings with binary units. Both size methods share one formatter and differ
 * only in decimal places.
 */
package com.dravinor.book.ui.game.utils;

import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 游戏安装包的存放位置与文件大小显示
 */
public class FileUtilities {

    /** 游戏安装包：公共下载目录/书漫/game/应用名.apk */
    public static File getDownloadFile(String appName) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "书漫/game");
        // The folder is created before the file path is built so a download can write there at
        // once; the return value is ignored, which also covers a folder that already exists.
        dir.mkdirs();
        return new File(dir, appName + ".apk");
    }

    /** 字节数显示为 B/KB/MB/GB，保留一位小数，如 1536 → 1.5KB */
    public static String convertFileSize(long size) {
        return format(size, "0.0");
    }

    /** 同 convertFileSize，但不带小数，用于速度与进度，如 1536 → 2KB */
    public static String convertFileSizes(long size) {
        return format(size, "0");
    }

    private static String format(long size, String pattern) {
        DecimalFormat df = new DecimalFormat(pattern);
        // Units are powers of 1024, so 1048576 bytes is reported as 1.0MB, not 1.0MB plus a
        // remainder.
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;
        if (size >= gb) {
            return df.format((double) size / gb) + "GB";
        } else if (size >= mb) {
            return df.format((double) size / mb) + "MB";
        } else if (size >= kb) {
            return df.format((double) size / kb) + "KB";
        }
        // Sizes under 1024, including negative ones, skip the pattern and print as the raw count,
        // such as 512B.
        return size + "B";
    }
}
