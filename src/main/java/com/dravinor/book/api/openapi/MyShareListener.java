/*
 * Receives the outcome of a share. Each callback carries a Bundle; the error path in this package
 * puts a "msg" string into it.
 */
package com.dravinor.book.api.openapi;

import android.os.Bundle;

/**
 * 第三方分享结果回调
 */
public interface MyShareListener {
    void onSuccess(Bundle values);

    void onError(Bundle values);

    void onCancel(Bundle values);
}
