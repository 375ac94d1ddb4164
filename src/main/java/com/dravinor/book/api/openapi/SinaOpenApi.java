/*
 * Wraps Weibo login and sharing without contacting Weibo. getAccessToken saves the per-device
 * "weibo" openid from StandInAccount, together with a time-stamped token, through
 * AccessTokenKeeper, and then posts message 49 to the caller's handler. share2Weibo shows a toast
 * and reports onError. prepareShare, logout and onActivityResult do nothing, and
 * handleWeiboResponse returns false.
 */
package com.dravinor.book.api.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.sina.weibo.sdk.api.share.IWeiboHandler;

/**
 * 新浪微博登录与分享的封装。
 * 替身：微博 SDK 在本机拿不到，这里不调起微博，
 * 登录以本机固定的微博帐号授权（StandInAccount）；分享提示“未安装微博”并回调 onError，其余流程照常进行。
 */
public class SinaOpenApi {
    private final Context mContext;
    private final Handler mHandler;
    private final WeiboShareAPI mShareAPI = new WeiboShareAPI();

    public SinaOpenApi(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    /** 分享前的准备（注册应用）；替身无需准备 */
    public void prepareShare() {
    }

    /** 微博授权登录，成功时 handler 收到 49；替身直接以本机固定的微博帐号授权 */
    public void getAccessToken() {
        // The token is saved before message 49 is sent, so a handler that reads AccessTokenKeeper
        // on that message sees the new values. The uid stays the same across calls, but the token
        // changes each time because it embeds currentTimeMillis.
        AccessTokenKeeper.writeAccessToken(mContext, StandInAccount.openid(mContext, "weibo"),
                "weibo-token-" + System.currentTimeMillis());
        mHandler.sendEmptyMessage(49);
    }

    /** 退出微博授权；替身没有保存任何授权 */
    public void logout() {
    }

    public void share2Weibo(Activity activity, String title, String imgUrl, String url, String text, MyShareListener listener) {
        notInstalled();
        // A null listener is allowed; in that case only the toast is shown.
        if (listener != null) {
            Bundle bundle = new Bundle();
            bundle.putString("msg", "未安装微博");
            listener.onError(bundle);
        }
    }

    public WeiboShareAPI getIWeiboShareAPI() {
        return mShareAPI;
    }

    /** 授权页返回的结果；替身不会启动授权页 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void notInstalled() {
        Toast.makeText(mContext, "未安装微博", Toast.LENGTH_SHORT).show();
    }

    /** 微博客户端回传分享结果的入口 */
    public static class WeiboShareAPI {
        /** 替身不会发起分享，没有可处理的回传，返回 false */
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
            // Returning false tells the caller that no Weibo response was handled.
            return false;
        }
    }
}
