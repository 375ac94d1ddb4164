/*
 * Resolves app and storage directories, deletes directory contents, launches package installs and
 * gallery scans, and streams a download response to disk. The directory getters create their
 * folder when it is missing and return absolute paths ending in "/", so callers append file names
 * directly. InputStreamToFilePath tracks byte progress in a DownloadInfo, appends when the server
 * answers 206 and bytes already exist, and reports through a listener on the calling thread.
 */
package com.dravinor.book.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.dravinor.book.api.CApplication;
import com.dravinor.book.base.MyOnClick;
import com.dravinor.book.ui.abc.test.DownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * 文件与目录工具：缓存/图片目录、存储卡列表、安装包、下载写盘
 */
public class MyFileUtils {

    public static boolean ExistSDCard() {
        // Only MEDIA_MOUNTED counts; a read-only mount returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 应用缓存目录，以 / 结尾 */
    public static String getCacheDir() {
        // The external cache is null when shared storage is unavailable, and the internal cache
        // directory is used then.
        File dir = CApplication.getInstance().getExternalCacheDir();
        if (dir == null) {
            dir = CApplication.getInstance().getCacheDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    /** 图片目录，以 / 结尾 */
    public static String getPicDir() {
        File dir = new File(CApplication.getInstance().getFilesDir(), "pic");
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    /** 手机存储根目录，以 / 结尾 */
    public static String getPhoneStorage(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }

    /** 下载根目录下漫画下载所在的子目录 */
    public static String getDownLoadSuffix() {
        // Has no leading slash and ends in /, so it joins onto a storage root that ends in /.
        return "书漫/Download/";
    }

    /** 可选的下载根目录（手机存储与各外置存储卡），都以 / 结尾 */
    public static List<String> getStorageList(Context context) {
        List<String> list = new ArrayList<String>();
        list.add(getPhoneStorage(context));
        // Index 0 is the primary storage, already added as the phone root, so the loop starts at
        // 1; null entries are storage that is not mounted.
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs != null) {
            for (int i = 1; i < dirs.length; i++) {
                if (dirs[i] != null) {
                    // .../Android/data/包名/files 之上的卡根目录
                    String path = dirs[i].getAbsolutePath();
                    // Cutting at /Android/ turns a card's app files directory into its root:
                    // /storage/1A2B-3C4D/Android/data/pkg/files becomes /storage/1A2B-3C4D/. A
                    // path without /Android/, or starting with it, is kept whole.
                    int index = path.indexOf("/Android/");
                    list.add((index > 0 ? path.substring(0, index) : path) + "/");
                }
            }
        }
        return list;
    }

    /** 删除目录下的所有文件与子目录，目录本身保留 */
    public static void deleteFilesInDir(String dirPath) {
        // listFiles returns null when the path is not a directory or cannot be read, and then
        // nothing is deleted.
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Children are emptied before file.delete() because File.delete fails on a
                // directory that is not empty; failed deletes are ignored.
                deleteFilesInDir(file.getAbsolutePath());
            }
            file.delete();
        }
    }

    /** 调起系统安装 */
    public static void install(Context context, String filePath) {
        File file = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the install screen start from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /** 通知媒体库扫描新图片，使其出现在相册中 */
    public static void galleryAddPic(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(filePath)));
        context.sendBroadcast(intent);
    }

    /**
     * 把下载响应写入 info 的文件。206 响应接在已写入的字节后追加，否则从头写。
     * 回调在当前线程：start(总字节) → 百分比每变化一次 loading → success(路径)；
     * 失败回调 fail；info 被取消时停止写入且不再回调。
     */
    public static void InputStreamToFilePath(Context context, DownloadInfo info, Response response, MyOnClick.download listener) {
        // A non-2xx status or a missing body closes any body to release the connection, then
        // reports the HTTP code and message.
        if (!response.isSuccessful() || response.body() == null) {
            if (response.body() != null) {
                response.body().close();
            }
            listener.fail(response.code(), response.message());
            return;
        }
        // Appends only when the server returns 206 and bytes already exist; a 200 resends the
        // whole file, so progress is reset and writing starts from the beginning.
        boolean append = response.code() == 206 && info.getProgress() > 0;
        if (!append) {
            info.setProgress(0);
        }
        long length = response.body().contentLength();
        // total counts bytes already on disk plus this body: 3,000 kept and a 7,000-byte 206 body
        // give 10,000. An unknown length passes -1 to start.
        long total = length < 0 ? -1 : info.getProgress() + length;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            File file = new File(info.getFilePath());
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            is = response.body().byteStream();
            fos = new FileOutputStream(file, append);
            listener.start(total);
            byte[] buf = new byte[8192];
            int len;
            int lastPercentage = -1;
            while ((len = is.read(buf)) != -1) {
                // Cancellation is checked before each write; returning here skips both success and
                // fail while finally still closes the streams, and bytes already written stay in
                // the file.
                if (info.isCancel()) {
                    return;
                }
                fos.write(buf, 0, len);
                info.setProgress(info.getProgress() + len);
                // loading fires only when the percentage changes, not for every 8 KB chunk, so the
                // number of calls is bounded by the distinct percentage values rather than by the
                // chunk count.
                if (info.getPercentage() != lastPercentage) {
                    lastPercentage = info.getPercentage();
                    listener.loading(info);
                }
            }
            fos.flush();
            listener.success(info.getFilePath());
        } catch (IOException e) {
            // An IOException after cancellation is not reported.
            if (!info.isCancel()) {
                listener.fail(-1, e.getMessage());
            }
        } finally {
            try {
                if (is != null) is.close();
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
