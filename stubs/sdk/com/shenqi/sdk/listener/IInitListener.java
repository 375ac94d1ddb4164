// Stand-in for the Shenqi ad SDK (com.shenqi.sdk.listener.IInitListener); the SDK is not served.
package com.shenqi.sdk.listener;

/** SDK 初始化结果，code 0 为成功 */
public interface IInitListener {
    void onInit(int code, String msg);
}
