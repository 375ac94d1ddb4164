/*
 * Checks a fixed set of three runtime permissions and, when some are missing, requests only those.
 * The grant result arrives later in the Activity's onRequestPermissionsResult under
 * REQUEST_CODE_GUANGGAO.
 */
package com.dravinor.book.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告 SDK 需要的运行时权限（手机状态、存储、定位）
 */
public class PermissionUtils {
    /**
     * Callers match the permission result against this code to recognise this request.
     */
    public static final int REQUEST_CODE_GUANGGAO = 1024;
    private static final String[] GUANGGAO_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * 全部已授权时返回 true；否则在 context 是 Activity 时申请缺少的权限，并返回 false
     */
    public static boolean checkGuangGaoPermission(Context context) {
        List<String> lack = new ArrayList<String>();
        for (String permission : GUANGGAO_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                lack.add(permission);
            }
        }
        if (lack.isEmpty()) {
            return true;
        }
        // A Context that is not an Activity gets no request, but false is still returned.
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, lack.toArray(new String[0]), REQUEST_CODE_GUANGGAO);
        }
        // false also means a request may now be pending; the answer comes only through the later
        // permission result.
        return false;
    }
}
