/*
 * Wraps WeChat login and sharing without contacting WeChat. login sends the authorization code by
 * a broadcast within the app, using the "wechat" openid from StandInAccount as the code.
 * share2Weixin shows a toast and reports onError whether isTimeline is true or false.
 */
package com.dravinor.book.api.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

/**
 * 微信登录与分享的封装。
 * 替身：微信 SDK 在本机拿不到，这里不调起微信，
 * 登录以本机固定的微信帐号授权（StandInAccount）；分享提示“未安装微信”并回调 onError，其余流程照常进行。
 */
public class WixinChatApi {
    private final Context mContext;
    private final Handler mHandler;

    public WixinChatApi(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    /**
     * 微信授权登录：授权码以广播 com.dmzj.manhua.api.openapi.wechat.getcode 送回，页面拿它换 access_token 后
     * handler 收到 8449；替身直接以本机固定的微信帐号授权，授权码即其 openid
     */
    public void login() {
        Intent intent = new Intent("com.dmzj.manhua.api.openapi.wechat.getcode");
        // setPackage limits delivery to receivers in this app, so the code is not broadcast to
        // other apps.
        intent.setPackage(mContext.getPackageName());
        // Receivers must read the code from the extra key intent_extra_code. The code stays the
        // same across logins because StandInAccount reuses the saved id.
        intent.putExtra("intent_extra_code", StandInAccount.openid(mContext, "wechat"));
        mContext.sendBroadcast(intent);
    }

    /** isTimeline 为 true 分享到朋友圈，否则分享给好友 */
    public void share2Weixin(boolean isTimeline, Activity activity, String title, String imgUrl, String url, String text, MyShareListener listener) {
        // isTimeline and the content arguments are not used here; the result is always the same
        // toast and onError.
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
