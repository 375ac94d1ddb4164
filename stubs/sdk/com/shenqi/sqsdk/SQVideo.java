// Stand-in for the Shenqi ad SDK (com.shenqi.sqsdk.SQVideo); the SDK is not served.
// The rewarded video is ready as soon as it is fetched and plays through at once: playVideoAd
// reports completion and then close, so the reward (e.g. chapter downloads) is granted.
package com.shenqi.sqsdk;

import android.app.Activity;
import android.content.Context;

import com.shenqi.sdk.listener.VideoListener;

public class SQVideo {
    private final VideoListener mListener;
    private boolean mReady;

    public SQVideo(Context context, String adId, VideoListener listener) {
        mListener = listener;
    }

    public void fetcgedVideo() {
        mReady = true;
        mListener.onVideoAdReady();
    }

    public boolean isVideoReady() {
        return mReady;
    }

    public void playVideoAd(Activity activity) {
        mReady = false;
        mListener.onVideoAdPlayComplete();
        mListener.onVideoAdClose();
    }

    public void onDestory() {
        mReady = false;
    }
}
