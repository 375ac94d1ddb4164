// Stand-in for the Weibo SDK (com.sina.weibo.sdk.api.share.BaseResponse); the SDK is not served.
package com.sina.weibo.sdk.api.share;

/** 微博分享结果，errCode 0：成功  1：取消  2：失败 */
public class BaseResponse {
    public int errCode;
}
