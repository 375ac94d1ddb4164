/*
 * Counts down on the main looper by reposting one Runnable every interval. Each run subtracts the
 * interval, ticks, and either reposts or finishes once the remainder reaches zero or less.
 */
package com.dravinor.book.helper;

import android.os.Handler;
import android.os.Looper;

/**
 * 可暂停的倒计时：在总时长内每隔 interval 毫秒回调一次 onTick，走完时回调 onFinish；
 * pause 停住剩余时间，resume 从剩余时间继续
 */
public class TimeCounter {

	public interface OnTickListener {
		void onTick();
	}

	public interface OnFinishListener {
		void onFinish();
	}

	private final long mInterval;
	private long mRemaining;
	private boolean mRunning;
	private OnTickListener mOnTickListener;
	private OnFinishListener mOnFinishListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (!mRunning) {
				return;
			}
			// Example: 3000 ms at a 1000 ms interval ticks at 1000, 2000 and 3000, and the last
			// tick is followed by onFinish. A 2500 ms count also finishes on the third tick.
			mRemaining -= mInterval;
			if (mOnTickListener != null) {
				mOnTickListener.onTick();
			}
			if (mRemaining <= 0) {
				mRunning = false;
				if (mOnFinishListener != null) {
					mOnFinishListener.onFinish();
				}
			} else {
				mHandler.postDelayed(this, mInterval);
			}
		}
	};

	public TimeCounter(long millisInFuture, long countDownInterval) {
		mRemaining = millisInFuture;
		mInterval = countDownInterval;
	}

	public void setOnTickListener(OnTickListener listener) {
		mOnTickListener = listener;
	}

	public void setOnFinishListener(OnFinishListener listener) {
		mOnFinishListener = listener;
	}

	public void start() {
		resume();
	}

	/**
	 * Time already spent inside the current interval is not subtracted, so resume waits a full
	 * interval before the next tick.
	 */
	public void pause() {
		mRunning = false;
		mHandler.removeCallbacks(mTick);
	}

	public void resume() {
		// Guards against double posting while running and against restarting after the count has
		// finished.
		if (mRunning || mRemaining <= 0) {
			return;
		}
		mRunning = true;
		mHandler.postDelayed(mTick, mInterval);
	}
}
