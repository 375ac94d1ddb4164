// Stand-in for the Shenqi ad SDK (com.shenqi.sqsdk.SQBanner); the SDK is not served.
// There is never an ad: the listener gets onAdError and the container stays empty.
package com.shenqi.sqsdk;

import android.app.Activity;
import android.view.ViewGroup;

import com.shenqi.sdk.listener.BannerListener;

public class SQBanner {

    public SQBanner(Activity activity, String adId, ViewGroup container, BannerListener listener) {
        listener.onAdError("no ad");
    }

    public void onDestory() {
    }
}
