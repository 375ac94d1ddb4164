/*
 * Abstract base activity that fixes the setup order for its subclasses and runs blocking work off
 * the main thread. onCreate calls createContent, findViews, initData and setListener in that
 * order. addTimeConsumingListener posts a delayed PREPARED message to a main-thread handler, which
 * starts a new thread to run timeConsumingOpration. That thread files the listener under a
 * sequence number and posts a COMPLETE message, after which the handler calls onComplete and drops
 * the entry. The back button and the back key both go through closeOpration, which calls free and
 * finish; onDestroy also calls free.
 */
package com.dravinor.book.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.ad.adv.LTUnionADPlatform;
import com.dravinor.book.utils.KLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 继承自 {@link FragmentActivity } <br>
 * 提供时长操作的异步基础支持 <br>
 */

public abstract class StepActivity extends FragmentActivity {

	/**
	 * Set to this in onCreate, so getActivity returns null before onCreate runs.
	 */
	private StepActivity mActivity;

	public Context ctx;

	public static final String TAG = "StepActivity";

	/**
	 * Becomes true at the start of onDestroy and is never reset; it is read through isFinished().
	 */
	private boolean isFinished = false;

	/**
	 * When true, which is the default, onKeyUp turns a back-key release into closeOpration.
	 */
	private boolean enabledefault_keyevent = true;

	/**
	 * What codes for the two phases of a time-consuming operation; in both messages arg1 carries
	 * the dialog flag as 1 or 0.
	 */
	public static final int MSG_WHAT_TIMECONSUMING_PREPARED = -152;

	public static final int MSG_WHAT_TIMECONSUMING_COMPLETE = -153;

	private RelativeLayout mask_view;

	private FrameLayout windowlayout;

	FrameLayout.LayoutParams mask_view_params;

	private long time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		KLog.log(this,"进入页面");
		ctx = this;
		mActivity = this;
		// Order matters: views must be found before initData and setListener use them.
		createContent();
		findViews();
		initData();
		setListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.e("TAG--StepActivity","onStart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e("TAG--StepActivity","onStop");
	}

	/**
	 * 用于创建内容区域，如测量屏幕分辨率 setContentView() 等 <br>
	 */
	protected abstract void createContent();

	/**
	 * 用于查找视图，如 setContentView() setContentView() 得到视图资源后，将视图与代码关联起来就是查找视图
	 * findViewById() <br>
	 * 说明：在此方法中初始化的所有内部全局变量 需在 {@link #free()} 中设置 null(置空) <br>
	 */
	protected abstract void findViews();

	/**
	 * 用于初始化数据，如 获取外部数据(intent，SharedPreferences，SQLite)
	 * 数据的来源可能为外部数据，也可能为服务器<br>
	 */
	protected abstract void initData();

	protected abstract void setListener();

	/**
	 * A no-argument Handler binds to the looper of the thread that builds the activity, the main
	 * thread, so onHandleMessage runs there.
	 */
	private Handler mDefaultHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			onHandleMessage(msg);
		};
	};

	public Handler getDefaultHandler() {
		return mDefaultHandler;
	}

	/**
	 * Returns the given activity, else getActivity(), else the application context; the last case
	 * only arises before onCreate has set mActivity.
	 */
	public Context getUseContent(Activity context) {

		Activity activity = null;
		if (context == null) {
			if (getActivity() != null) {
				activity = getActivity();
				context = activity;
			} else {
				context = null;
			}
		}

		if (context == null) {
			return getApplicationContext();
		}

		return context;

	}

	protected void onHandleMessage(android.os.Message msg) {
	}

	@Override
	protected void onDestroy() {
		isFinished = true;
		super.onDestroy();
		// free runs here as well as in closeOpration, so a screen closed by back calls free twice
		// and implementations must tolerate a second call.
		free();
	}

	/**
	 * 对耗时操作的监听处理<br>
	 */
	public interface OnTimeConsumingListener {

		/**
		 * 耗时操作过程,此方法内的逻辑是异步执行的
		 */
		void timeConsumingOpration();

		/**
		 * 耗时操作完成后执行<br>
		 * 此方法内的逻辑是在主线程执行的
		 */
		void onComplete();

	}

	/**
	 * Worker threads post COMPLETE here, so onComplete runs on the main thread.
	 */
	private Handler mAbstractOprationHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			onAbstractOprationMessage(msg);
		}
	};

	protected void onAbstractOprationMessage(android.os.Message msg) {
		switch (msg.what) {
		case MSG_WHAT_TIMECONSUMING_PREPARED:
			doConsumeTimeOprations(
					(OnTimeConsumingListener) msg.obj, msg.arg1 == 1);
			break;
		case MSG_WHAT_TIMECONSUMING_COMPLETE:
			onTimeConsumingComplete(msg);
			break;
		}
	}

	/**
	 * A concurrent map, because entries are put from worker threads and read and removed on the
	 * main thread.
	 */
	private Map<Long, OnTimeConsumingListener> mOnTimeConsumingListeners = new ConcurrentHashMap<Long, OnTimeConsumingListener>();

	private final AtomicLong mNextOprationCode = new AtomicLong();

	/**
	 * Runs on the main thread when PREPARED arrives and starts a fresh Thread per call, so several
	 * operations may run at once. An exception from timeConsumingOpration ends the thread before
	 * COMPLETE is sent, so onComplete is not called.
	 */
	private void doConsumeTimeOprations(
			final OnTimeConsumingListener consumingListener,
			final boolean isShowOprationDialog) {
		Runnable run = new Runnable() {

			@Override
			public void run() {
				// A unique sequence number is the key; the completion message carries only
				// this key, and the listener is looked up again on the handler's thread.
				final Long code = mNextOprationCode.incrementAndGet();
				mOnTimeConsumingListeners.put(code, consumingListener);
				consumingListener.timeConsumingOpration();
				android.os.Message msg = android.os.Message.obtain();
				msg.what = MSG_WHAT_TIMECONSUMING_COMPLETE;
				msg.obj = code;
				msg.arg1 = isShowOprationDialog ? 1 : 0;
				mAbstractOprationHandler.sendMessage(msg);
			}
		};
		new Thread(run).start();
	}

	private void onTimeConsumingComplete(android.os.Message msg) {
		Long o = (Long) msg.obj;
		OnTimeConsumingListener consumingListener = mOnTimeConsumingListeners
				.get(o);
		// A null lookup means the entry is already gone, and nothing runs; the entry is removed
		// only after onComplete returns.
		if (consumingListener != null) {
			consumingListener.onComplete();
			if (msg.arg1 == 1) {
				priCancelOprationDialog();
			}
			mOnTimeConsumingListeners.remove(o);
		}
	}

	private void priCancelOprationDialog() {

	}

	private void priShowOprationDialog(String label) {

	}

	public TextView showActionButton() {
		TextView action = (TextView) findViewById(R.id.action);
		if (action != null) {
			action.setVisibility(View.VISIBLE);
			return action;
		}

		return null;
	}

	public void hideBack() {
		View v = findViewById(R.id.back);
		if (v != null) {
			v.setVisibility(View.INVISIBLE);
		}

	}

	public StepActivity getActivity() {
		return mActivity;
	}

	/**
	 * Closes through closeOpration without calling super.onBackPressed.
	 */
	public void onBack(View v) {
		closeOpration();
	}

	public void onAction(View v) {

	}

	/**
	 * Exceptions from the lookup or cast are caught, for example when the title view is not a
	 * TextView.
	 */
	public void setTitle(String text) {
		try {
			TextView tv = (TextView) findViewById(R.id.title);
			if (tv != null) {
				tv.setText(text);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setTitle(int redId) {
		TextView tv = (TextView) findViewById(R.id.title);
		if (tv != null) {
			tv.setText(getActivity().getString(redId));
		}
	}

	@Override
	public void onBackPressed() {
		try {
			// super.onBackPressed may already finish the activity; closeOpration then frees and
			// calls finish again. Any exception is printed and swallowed.
			super.onBackPressed();
			closeOpration();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 点击左上角返回时 执行的一系列操作
	 */
	public void closeOpration() {
		free();
		getActivity().finish();
	}

	/**
	 * 释放变量
	 */
	public abstract void free();

	/**
	 * 默认 响应物理返回键的值
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (enabledefault_keyevent) {
			// Returning true consumes the event and skips super.onKeyUp; with the flag off, every
			// key falls through to the default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				closeOpration();
				return true;
			}
		}

		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 设置 响应物理返回键的有效性
	 */
	public void setEnabledefault_keyevent(boolean enabledefault_keyevent) {
		this.enabledefault_keyevent = enabledefault_keyevent;
	}

	public void addTimeConsumingListener(
			OnTimeConsumingListener consumingListener, String label,
			boolean isShowOprationDialog) {
		// The dialog is shown at once, before the 300 ms delay; for example, a call at time t
		// starts its worker thread at about t+300 ms.
		if (isShowOprationDialog) {
			priShowOprationDialog(label);
		}

		android.os.Message msg = android.os.Message.obtain();
		msg.what = MSG_WHAT_TIMECONSUMING_PREPARED;
		msg.obj = consumingListener;
		msg.arg1 = isShowOprationDialog ? 1 : 0;
		mAbstractOprationHandler.sendMessageDelayed(msg, 300);
	}

	public void addTimeConsumingListener(
			OnTimeConsumingListener consumingListener, boolean isShowDialog) {
		// Passes a null label.
		addTimeConsumingListener(consumingListener, null, isShowDialog);
	}

	public boolean isFinished() {
		return isFinished;
	}

	public int dip2px(float fDpValue) {
		return dip2px(this, fDpValue);
	}

	public int px2dip(float fPxValue) {
		return px2dip(this, fPxValue);
	}

	public int getColors(int resId) {
		int childTextColor = getResources().getColor(resId);
		return childTextColor;
	}

	public int getDimensionPixel(int resId) {
		int headImageLen = getResources().getDimensionPixelSize(resId);
		return headImageLen;
	}

	public View inflate(int id) {
		return View.inflate(ctx, id, null);
	}

	/**
	 * Rounds half up for positive values: at density 2.0, 10.2 dp gives 20.4 + 0.5 = 20.9,
	 * truncated to 20.
	 */
	public static int dip2px(Context context, float fDpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (fDpValue * scale + 0.5f);
	}

	/**
	 * At density 2.0, 25 px gives 12.5 + 0.5 = 13.0, so 13 dp.
	 */
	public static int px2dip(Context context, float fPxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (fPxValue / scale + 0.5f);
	}

	private LTUnionADPlatform ltUnionADPlatform;

}
