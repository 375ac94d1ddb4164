/*
 * Gathers device details for ad result feedback: an identifier read from ANDROID_ID, the wlan0 MAC
 * address, the model, the OS release and the network type. Each method is static and stands alone,
 * so they can be called in any order. The identifier and MAC methods return "" instead of null
 * when nothing can be read, so callers can join their results into strings without null checks.
 */
package com.dravinor.book.ad.adv.channels;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.dravinor.book.utils.MyNetUtils;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 广告结果反馈需要的设备信息
 */
public class ltSDKTools {
    /**
     * 设备标识。系统不再向普通应用提供 IMEI，这里用 ANDROID_ID 代替
     */
    public static String GetIMEI(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** wlan0 的 MAC 地址，取不到时为 "" */
    public static String getMacAddress(Context context) {
        try {
            // Walks the network interfaces and stops at the first one named wlan0, ignoring case.
            // If none matches, the loop ends and the method falls through to return "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if ("wlan0".equalsIgnoreCase(ni.getName())) {
                    byte[] mac = ni.getHardwareAddress();
                    if (mac == null) {
                        return "";
                    }
                    StringBuilder sb = new StringBuilder();
                    // Each byte becomes two uppercase hex digits, with a colon between bytes. For
                    // example, bytes 0x0A and 0xFF give "0A:FF". A negative byte prints as its
                    // unsigned value, so -1 gives "FF".
                    for (byte b : mac) {
                        if (sb.length() > 0) {
                            sb.append(':');
                        }
                        sb.append(String.format("%02X", b));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** 机型 */
    public static String getDeviceType() {
        return Build.MODEL;
    }

    /** 系统版本 */
    public static String getDeviceRelease() {
        return Build.VERSION.RELEASE;
    }

    /** "WIFI"、"3G" 或 "NONE" */
    public static String getNetType(Context context) {
        return MyNetUtils.getNetworkTypeName(context);
    }
}
