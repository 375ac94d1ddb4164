// Stand-in for the Shenqi ad SDK (com.shenqi.sdk.listener.BannerListener); the SDK is not served.
package com.shenqi.sdk.listener;

/** 横幅广告回调 */
public interface BannerListener {
    void onAdShow();

    void onAdClick();

    void onAdError(String msg);

    void onAdClose();
}
