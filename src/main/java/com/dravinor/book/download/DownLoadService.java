/*
 * Runs as a started Android service that turns instruction codes and download ids carried in start
 * intents into start, pause and cancel calls on a pool of download wrappers. On creation it
 * registers a local receiver for the download-complete broadcast, then builds the pool and passes
 * every record in the download metadata table to startMeta on a wrapper from getFree. Pause and
 * cancel act only on a wrapper found by id, while start acts only when none is found.
 */
package com.dravinor.book.download;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.dravinor.book.bean.DownLoadWrapper;
import com.dravinor.book.dbabst.db.DownMetaWrapperTable;

import java.util.List;

/**
 * 下载服务
 */
public class DownLoadService extends Service {

	/**
	 * Extra keys read by analysisCommand; an intent lacking either one is dropped without any
	 * action.
	 */
	public static final String INTENT_EXTRA_INSTRUCTION = "intent_extra_instruction";
	public static final String INTENT_EXTRA_DOWNLOADID = "intent_extra_downloadid";

	/**
	 * Instruction codes for the switch in analysisCommand; any other value falls to the default
	 * branch and does nothing.
	 */
	public static final int INSTRUCTION_START = 0;

	public static final int INSTRUCTION_PAUSE = 1;

	public static final int INSTRUCTION_RESUME = 2;

	public static final int INSTRUCTION_CANCEL = 3;

	// 下载处理器
	private DownLoadsPoolManager mLoadsPoolManager;

	// 下载结束广播（本地广播，只能在代码里注册）：开始下一个或记为失败
	private DownLoadReciver mDownLoadReciver;

	@Override
	public void onCreate() {
		super.onCreate();
		mDownLoadReciver = new DownLoadReciver();
		LocalBroadcastManager.getInstance(this).registerReceiver(mDownLoadReciver,
				new IntentFilter(GYDownLoadManager.ACTION_DOWNLOAD_COMPLETE));
		onCreateInitEnv();
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mDownLoadReciver);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		analysisCommand(intent);
		// START_STICKY asks the system to recreate the service after it is killed, and the restart
		// can deliver a null intent, which analysisCommand returns on.
		return START_STICKY;
	}

	/**
	 * 解析命令
	 * 
	 * @param intent
	 */
	private void analysisCommand(Intent intent) {
		if (intent == null) {
			return;
		}

		if (intent.hasExtra(INTENT_EXTRA_DOWNLOADID) == false || intent.hasExtra(INTENT_EXTRA_INSTRUCTION) == false) {
			return;
		}

		int downloadId = intent.getIntExtra(INTENT_EXTRA_DOWNLOADID, -1);
		int instruction = intent.getIntExtra(INTENT_EXTRA_INSTRUCTION, -1);
		switch (instruction) {
			case INSTRUCTION_START:
				instruction_start(downloadId);
				break;
			case INSTRUCTION_PAUSE:
				instruction_pause(downloadId);
				break;
			case INSTRUCTION_RESUME:
				instruction_resume(downloadId);
				break;
			case INSTRUCTION_CANCEL:
				instruction_cancel(downloadId);
				break;
			default:
				break;
		}
	}

	/**
	 * 初始化环境
	 */
	private void onCreateInitEnv() {
		mLoadsPoolManager = new DownLoadsPoolManager();
		DownMetaWrapperTable downMetaWrapperTable = DownMetaWrapperTable.getInstance(getApplicationContext());
		List<DownLoadWrapper> downLoadWrappers = downMetaWrapperTable.getAllDownLoadWrappers(getApplicationContext());
		if (downLoadWrappers != null && downLoadWrappers.size() > 0) {
			for (int idx = 0; idx < downLoadWrappers.size(); idx++) {
				mLoadsPoolManager.getFree().startMeta(getApplicationContext(), downLoadWrappers.get(idx));
			}
		}
	}

	/**
	 * 开始下载
	 * 
	 * @param downLoadId
	 */
	private void instruction_start(int downLoadId) {
		// A wrapper already holding this id means the pool knows the download, so nothing happens;
		// otherwise a wrapper from getFree starts it by id.
		DownLoadMetaWrapper wrapper = mLoadsPoolManager.getInUsed(downLoadId);

		if (wrapper == null) {
			mLoadsPoolManager.getFree().startMeta(getApplicationContext(), downLoadId);
		}
	}

	/**
	 * 暂停下载
	 * 
	 * @param downLoadId
	 */
	private void instruction_pause(int downLoadId) {
		DownLoadMetaWrapper wrapper = mLoadsPoolManager.getInUsed(downLoadId);

		if (wrapper != null) {
			wrapper.pauseMeta(getApplicationContext());
		}
	}

	/**
	 * 恢复下载
	 * 
	 * @param downLoadId
	 */
	private void instruction_resume(int downLoadId) {
		// Resume has no path of its own, so it only starts the download when no wrapper holds this
		// id.
		instruction_start(downLoadId);
	}

	/**
	 * 取消下载
	 * 
	 * @param downLoadId
	 */
	private void instruction_cancel(int downLoadId) {
		DownLoadMetaWrapper wrapper = mLoadsPoolManager.getInUsed(downLoadId);

		if (wrapper != null) {
			wrapper.cancelMeta(getApplicationContext());
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding returns null, so the service is driven only through startService intents.
		return null;
	}
}
