// Stand-in for the Weibo SDK (com.sina.weibo.sdk.api.share.IWeiboHandler); the SDK is not served.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    /** 接收分享结果 */
    interface Response {
        void onResponse(BaseResponse response);
    }
}
