/*
 * Merges repeated requests into one delayed callback on the main thread. The first playDoLast
 * schedules the runnable after mTime milliseconds, and later calls are ignored until it fires.
 * Running it clears the pending flag, so the next call starts a new delay.
 */
package com.dravinor.book.utils;

import android.os.Handler;
import android.os.Looper;

import com.dravinor.book.base.MyOnClick;

/**
 * 合并频繁的刷新请求：playDoLast 后 time 毫秒在主线程回调一次，期间的重复请求并入这一次
 */
public class CountTime {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final long mTime;
    private final MyOnClick.title mCallback;
    private boolean mPending;

    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mPending = false;
            mCallback.OnClick("");
        }
    };

    public CountTime(long time, MyOnClick.title callback) {
        mTime = time;
        mCallback = callback;
    }

    public void playDoLast() {
        if (!mPending) {
            mPending = true;
            mHandler.postDelayed(mRunnable, mTime);
        }
    }
}
