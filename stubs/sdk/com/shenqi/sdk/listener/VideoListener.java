// Stand-in for the Shenqi ad SDK (com.shenqi.sdk.listener.VideoListener); the SDK is not served.
package com.shenqi.sdk.listener;

/** 激励视频广告回调 */
public interface VideoListener {
    void onVideoAdReady();

    void onVideoAdFailed(String msg);

    void onVideoAdPlayFailed(String msg);

    void onVideoAdPlayComplete();

    void onVideoAdClose();
}
