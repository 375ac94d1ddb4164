/*
 * Supplies the device identifier for ad and tracking requests by reading ANDROID_ID from secure
 * settings and returning "" when that value is null.
 */
package com.dravinor.book.ad.bayescom;

import android.content.Context;
import android.provider.Settings;

/**
 * 广告与打点请求用的设备标识
 */
public class DeviceInfoUtil {
    /** 设备 id：ANDROID_ID，取不到时为 "" */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
