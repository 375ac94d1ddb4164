// Stand-in for the Shenqi ad SDK (com.shenqi.sqsdk.SQFullScreen); the SDK is not served.
// There is never an ad: the listener is told "no ad" on the main looper, so the splash moves on.
package com.shenqi.sqsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.shenqi.sdk.listener.FullScreenListener;

public class SQFullScreen {

    public SQFullScreen(Activity activity, ViewGroup container, String adId, final FullScreenListener listener,
            long timeoutMillis) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFullScreenAdFailed("no ad");
            }
        });
    }

    /** 没有广告在显示，按键不消费 */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void onDestory() {
    }
}
