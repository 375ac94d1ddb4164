/*
 * Wraps QQ login and sharing without contacting QQ. getAccessToken saves the "qq" openid from
 * StandInAccount, together with a time-stamped token, through AccessTokenKeeper4Tencent, and then
 * posts message 33 to the handler. share2QQ, share2QQZone and share2Weibo all go through
 * shareFailed, which shows a toast and reports onError. The remaining methods do nothing.
 */
package com.dravinor.book.api.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

/**
 * QQ 登录与分享的封装。
 * 替身：QQ 互联 SDK（com.tencent.tauth）在本机拿不到，这里不调起 QQ，
 * 登录以本机固定的 QQ 帐号授权（StandInAccount）；分享提示“未安装QQ”并回调 onError，其余流程照常进行。
 */
public class TencentOpenApi {
    private final Context mContext;
    private final Handler mHandler;

    public TencentOpenApi(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    /** 分享前的准备（SDK 实例）；替身无需准备 */
    public void prepareShare() {
    }

    /** QQ 授权登录，成功时 handler 收到 33；替身直接以本机固定的 QQ 帐号授权 */
    public void getAccessToken() {
        // Writing the token before sending message 33 means the handler can read the new openid
        // and token as soon as it receives the message. The openid repeats across calls, but the
        // token includes the current time in milliseconds.
        AccessTokenKeeper4Tencent.writeAccessToken(mContext, StandInAccount.openid(mContext, "qq"),
                "qq-token-" + System.currentTimeMillis());
        mHandler.sendEmptyMessage(33);
    }

    /** 退出 QQ 授权；替身没有保存任何授权 */
    public void logout() {
    }

    public void share2QQ(Activity activity, String title, String imgUrl, String url, String text, MyShareListener listener) {
        shareFailed(listener);
    }

    public void share2QQZone(Activity activity, String title, String imgUrl, String url, String text, MyShareListener listener) {
        shareFailed(listener);
    }

    /**
     * The Weibo share on this class also goes through shareFailed, so it reports the QQ message,
     * not a Weibo one.
     */
    public void share2Weibo(Activity activity, String title, String imgUrl, String url, String text, MyShareListener listener) {
        shareFailed(listener);
    }

    /** 授权页返回的结果；替身不会启动授权页 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void notInstalled() {
        Toast.makeText(mContext, "未安装QQ", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the toast first, then calls onError only when a listener was given; a null listener is
     * skipped without error.
     */
    private void shareFailed(MyShareListener listener) {
        notInstalled();
        if (listener != null) {
            Bundle bundle = new Bundle();
            bundle.putString("msg", "未安装QQ");
            listener.onError(bundle);
        }
    }
}
