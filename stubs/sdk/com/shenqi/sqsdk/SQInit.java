// Stand-in for the Shenqi ad SDK (com.shenqi.sqsdk.SQInit); the SDK is not served.
// Initialisation always succeeds, so the flow after it goes on.
package com.shenqi.sqsdk;

import android.content.Context;

import com.shenqi.sdk.listener.IInitListener;

public class SQInit {
    private static boolean sDebug;

    /** 初始化，回调 code 0（成功） */
    public static void Init(Context context, String adId, IInitListener listener) {
        listener.onInit(0, "success");
    }

    public static void setDebugModel(boolean debug) {
        sDebug = debug;
    }
}
