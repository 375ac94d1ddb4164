// Stand-in for the Shenqi ad SDK (com.shenqi.sdk.listener.InterstitialListener); the SDK is not served.
package com.shenqi.sdk.listener;

/** 插屏广告回调 */
public interface InterstitialListener {
    void onInterstitialAdReady();

    void onInterstitialAdFailed(String msg);

    void onInterstitialAdClick();

    void onInterstitialAdShow();

    void onInterstitialAdClose();
}
