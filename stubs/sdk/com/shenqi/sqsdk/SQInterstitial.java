// Stand-in for the Shenqi ad SDK (com.shenqi.sqsdk.SQInterstitial); the SDK is not served.
// There is never an ad: loading reports failure and the ad is never ready.
package com.shenqi.sqsdk;

import android.app.Activity;

import com.shenqi.sdk.listener.InterstitialListener;

public class SQInterstitial {
    private final InterstitialListener mListener;

    public SQInterstitial(Activity activity, String adId, String extra, InterstitialListener listener) {
        mListener = listener;
    }

    public void loadInterstitialAd() {
        mListener.onInterstitialAdFailed("no ad");
    }

    public boolean isInterstitialAdReady() {
        return false;
    }

    /** 没有广告可显示，直接报告关闭 */
    public void showInterstitialAd(Activity activity) {
        mListener.onInterstitialAdClose();
    }

    public void onDestory() {
    }
}
