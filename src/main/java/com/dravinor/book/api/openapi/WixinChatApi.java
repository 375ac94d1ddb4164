package com.dravinor.book.api.openapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

/**
 * 微信登录与分享的封装。
 * 替身：微信 SDK 在本机拿不到，这里不调起微信，
 * 登录与分享都提示“未安装微信”，分享回调 onError，其余流程照常进行。
 */
public class WixinChatApi {
    private final Context mContext;
    private final Handler mHandler;

    public WixinChatApi(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    /** 微信授权登录，成功时 handler 收到 8449 */
    public void login() {
        notInstalled();
    }

    /** isTimeline 为 true 分享到朋友圈，否则分享给好友 */
    public void share2Weixin(boolean isTimeline, Activity activity, String title, String imgUrl, String url, String text, MyShareListener listener) {
        notInstalled();
        if (listener != null) {
            Bundle bundle = new Bundle();
            bundle.putString("msg", "未安装微信");
            listener.onError(bundle);
        }
    }

    private void notInstalled() {
        Toast.makeText(mContext, "未安装微信", Toast.LENGTH_SHORT).show();
    }
}
