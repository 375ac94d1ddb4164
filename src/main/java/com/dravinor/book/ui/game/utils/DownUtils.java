/*
 * Wraps the game download screens' side effects in static, stateless helpers: it checks whether a
 * package is installed, checks whether a download record's file is still on disk, passes
 * installation to MyFileUtils, launches an installed app, and fetches an image over HTTP.
 * getURLimage blocks on the network and returns null on any failure, so callers must run it off
 * the main thread and handle a missing bitmap.
 */
package com.dravinor.book.ui.game.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dravinor.book.net.Api;
import com.dravinor.book.ui.game.bean.GameDowmBean;
import com.dravinor.book.utils.AppUtils;
import com.dravinor.book.utils.MyFileUtils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 游戏安装包：是否已安装、文件是否在、安装与打开
 */
public class DownUtils {

    /** 包名对应的应用是否已安装 */
    public static boolean isAvilible(Context context, String packageName) {
        return AppUtils.isAppInstalled(context, packageName);
    }

    /**
     * A null or empty path counts as missing, so an unsaved record never reaches the File
     * constructor.
     */
    public static boolean fileIsExists(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        return new File(path).exists();
    }

    /** 下载记录的文件是否还在（下完或下了一部分） */
    public static boolean fileIsExists(GameDowmBean bean) {
        return bean != null && fileIsExists(bean.getPath());
    }

    public static void install(Context context, String path) {
        MyFileUtils.install(context, path);
    }

    /** 打开已安装的应用 */
    public static void openApp(Context context, String packageName) {
        // The package manager returns no launch intent when the package is not installed or has no
        // launcher activity, and then the call does nothing.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // NEW_TASK lets a non-Activity context, such as the application context, start the
            // launcher activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** 同步下载图片，须在后台线程调用；失败为 null */
    public static Bitmap getURLimage(String url) {
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            // The given url is first passed through Api.local, and only the resulting string is
            // opened.
            conn = (HttpURLConnection) new URL(Api.local(url)).openConnection();
            // Connect and read each time out after 10 seconds, so a stalled server ends in an
            // exception and a null result instead of a hung thread.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            is = conn.getInputStream();
            // decodeStream returns null for bytes that are not an image, so null also means an
            // undecodable response.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // This cleanup runs on success and on failure, closing the stream before the
            // connection is disconnected.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
