/*
 * Runs work off the main thread and hands the result back on it. join2Thread gives each listener a
 * new number, records it in mListeners and runs runInThread on a cached pool. The result is then
 * posted as a message whose what is that number. The main-thread handler looks up the listener,
 * removes it and calls onComplete with the result.
 */
package com.dravinor.book.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程任务分发：runInThread 在工作线程执行，结果交回主线程的 onComplete
 */
public class ThreadHandler {

	/** 任务的消息号 */
	public static class IntegerPacker {
		private int value;

		public IntegerPacker(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public void setValue(int value) {
			this.value = value;
		}
	}

	private static ThreadHandler sInstance;

	private final ExecutorService mExecutor = Executors.newCachedThreadPool();
	/**
	 * Guarded by its own lock, because join2Thread writes from the caller's thread while the
	 * handler reads and removes on the main thread.
	 */
	private final SparseArray<OnThreadCompleteListener> mListeners = new SparseArray<OnThreadCompleteListener>();
	private int mNextFlag = 0;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			OnThreadCompleteListener listener;
			synchronized (mListeners) {
				listener = mListeners.get(msg.what);
				// Removing the entry at delivery keeps the map from growing and ensures each
				// listener is called once.
				mListeners.remove(msg.what);
			}
			if (listener != null) {
				listener.onComplete(msg.obj);
			}
		}
	};

	private ThreadHandler() {
	}

	public static synchronized ThreadHandler getInstance() {
		if (sInstance == null) {
			sInstance = new ThreadHandler();
		}
		return sInstance;
	}

	/** 把任务放到工作线程执行，完成后在主线程回调 */
	public void join2Thread(final OnThreadCompleteListener listener) {
		synchronized (mListeners) {
			// The number is assigned inside the lock so two concurrent calls cannot receive the
			// same key.
			listener.setMsg_flag(new IntegerPacker(mNextFlag++));
			mListeners.put(listener.getMsg_flag().getValue(), listener);
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Object result = listener.runInThread();
				Message msg = mMainHandler.obtainMessage(listener.getMsg_flag().getValue(), result);
				mMainHandler.sendMessage(msg);
			}
		});
	}
}
