/*
 * Reads the active network from ConnectivityManager and reduces it to one of three labels, NONE,
 * WIFI or 3G, which the callback helpers then branch on. getNetworkState routes each label to one
 * ConnListener method. getNetworkStateDown gates loads that use data: it toasts when offline,
 * proceeds on Wi-Fi, and on mobile either proceeds or asks first, depending on a stored
 * preference. getIp walks the network interfaces separately from the connectivity checks.
 */
package com.dravinor.book.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dravinor.book.base.MyOnClick;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网络状态工具
 */
public class MyNetUtils {

    /** 网络类型回调；不关心 Wi-Fi 时可不实现 onWifiConnection */
    public interface ConnListener {
        void onNoConnection(String msg);

        void onMobileConnection(String msg);

        default void onWifiConnection(String msg) {
        }
    }

    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // When the service is unavailable there is no info, and both checks below then report not
        // connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** "NONE"、"WIFI" 或 "3G"（所有移动网络） */
    public static String getNetworkTypeName(Context context) {
        if (!isNetConnected(context)) {
            return "NONE";
        }
        // Any connected transport that is not Wi-Fi is labelled "3G", whatever its real type.
        return isWifi(context) ? "WIFI" : "3G";
    }

    /** 按当前网络类型回调 listener 的一个方法 */
    public static void getNetworkState(Context context, ConnListener listener) {
        // Only onWifiConnection has a default body, so a listener that skips it ignores Wi-Fi
        // silently.
        String type = getNetworkTypeName(context);
        if (type.equals("NONE")) {
            listener.onNoConnection(type);
        } else if (type.equals("WIFI")) {
            listener.onWifiConnection(type);
        } else {
            listener.onMobileConnection(type);
        }
    }

    /**
     * 需要联网读取时：无网络提示失败；Wi-Fi 回调 1；移动网络在设置允许 3G 阅读时回调 0，否则先询问
     */
    public static void getNetworkStateDown(Context context, final MyOnClick.position callback) {
        String type = getNetworkTypeName(context);
        if (type.equals("NONE")) {
            UIUtils.show(context, "联网失败,请检查网络");
        } else if (type.equals("WIFI")) {
            // The argument tells the caller which network it is on: 1 for Wi-Fi, 0 for mobile.
            callback.OnClick(1);
        } else if (AppJPrefreUtil.getInstance(context).getMobileWatch() == 1) {
            callback.OnClick(0);
        } else {
            // The dialog needs a Context that can show windows, in practice an Activity. Tapping
            // cancel dismisses it without ever calling back.
            new AlertDialog.Builder(context)
                    .setMessage("当前为移动网络，继续加载将消耗流量，是否继续？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.OnClick(0);
                        }
                    }).show();
        }
    }

    /** 本机第一个非回环 IPv4 地址，没有时为 "" */
    public static String getIp(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // A 4-byte raw address is IPv4; 16-byte IPv6 addresses are skipped, as are
                    // loopback ones.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during enumeration ends the search and falls through to "".
            e.printStackTrace();
        }
        return "";
    }
}
