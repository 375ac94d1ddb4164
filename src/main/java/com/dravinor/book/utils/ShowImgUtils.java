/*
 * Picks an image from the system gallery in two steps. selectByPhoto launches ACTION_PICK on
 * external images under REQUEST_CODE_PHOTO. The host Activity then passes its onActivityResult
 * arguments to getResultPath, which turns the returned Uri into a file path.
 */
package com.dravinor.book.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 从系统相册选一张图片：selectByPhoto 打开相册，getResultPath 在 onActivityResult 中取回文件路径
 */
public class ShowImgUtils {
    public static final int REQUEST_CODE_PHOTO = 0x1101;

    public static void selectByPhoto(Context context) {
        // The context is cast to Activity, so any other Context throws ClassCastException.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_PHOTO);
    }

    /** 不是选图结果、取消或取不到路径时为 null */
    public static String getResultPath(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_PHOTO || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        // A file Uri already holds the path; other Uris are looked up in MediaStore's DATA column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        String path = null;
        // A query with no rows leaves the path null.
        if (cursor.moveToFirst()) {
            path = cursor.getString(0);
        }
        // The cursor is closed on the normal path before the path is returned.
        cursor.close();
        return path;
    }
}
