// Stand-in for the Shenqi ad SDK (com.shenqi.sdk.listener.FullScreenListener); the SDK is not served.
package com.shenqi.sdk.listener;

/** 开屏广告回调 */
public interface FullScreenListener {
    void onFullScreenAdShow();

    void onFullScreenAdDismiss();

    void onFullScreenAdFailed(String msg);
}
