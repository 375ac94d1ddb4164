/*
 * Gives callers a process-wide entry point that turns start, pause, resume and cancel calls into
 * startService intents for the download service, each carrying an instruction code and a download
 * id. It also defines the broadcast action, extra keys and status flags for download completion.
 * The instance keeps only the application context, so an activity passed to get is not retained.
 */
package com.dravinor.book.download;

import android.content.Context;
import android.content.Intent;

/**
 * 文件下载管理类
 */
public class GYDownLoadManager {

	/**
	 * 下载进度对外广播事件
	 */
	public static final String ACTION_DOWNLOAD_COMPLETE = "cn.hebtu.lgy.donwload.complete";

	/**
	 * 下载ID
	 */
	public static final String EXTRA_DOWNLOAD_ID = "extra_download_id";
	/**
	 * 下载成功还是失败
	 */
	public static final String EXTRA_DOWNLOAD_SUCCESS = "extra_download_success";

	/**
	 * 下载进度事件，就绪状态
	 */
	public static final int STATUS_PENDING = 1 << 0;

	/**
	 * 正在下载中
	 */
	public static final int STATUS_RUNNING = 1 << 1;

	/**
	 * 已经暂停
	 */
	public static final int STATUS_PAUSED = 1 << 2;

	/**
	 * 已经成功完成.
	 */
	public static final int STATUS_SUCCESSFUL = 1 << 3;

	/**
	 * 已经失败了.
	 */
	public static final int STATUS_FAILED = 1 << 4;

	private static GYDownLoadManager instance;

	private Context context;

	private GYDownLoadManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static GYDownLoadManager get(Context context) {
		// Created on first use; the context from that first call is the one kept and later context
		// arguments are ignored.
		if (instance == null)
			instance = new GYDownLoadManager(context);
		return instance;
	}

	/**
	 * 开始下载
	 * 
	 * @param downLoadId
	 */
	public void startDownLoad(int downLoadId) {
		executeInstruction(DownLoadService.INSTRUCTION_START, downLoadId);
	}

	/**
	 * 暂停下载
	 * 
	 * @param downLoadId
	 */
	public void pauseDownLoad(int downLoadId) {
		executeInstruction(DownLoadService.INSTRUCTION_PAUSE, downLoadId);
	}

	/**
	 * 恢复下载
	 * 
	 * @param downLoadId
	 */
	public void resumeDownLoad(int downLoadId) {
		executeInstruction(DownLoadService.INSTRUCTION_RESUME, downLoadId);
	}

	/**
	 * 取消下载
	 * 
	 * @param downLoadId
	 */
	public void cancelDownLoad(int downLoadId) {
		executeInstruction(DownLoadService.INSTRUCTION_CANCEL, downLoadId);
	}

	/**
	 * 执行命令
	 * 
	 * @param instruction
	 * @param downLoadId
	 */
	private void executeInstruction(int instruction, int downLoadId) {
		// Every command reaches onStartCommand; if the service was not running, startService also
		// runs its onCreate, which hands stored records to the pool first.
		Intent intent = new Intent(context, DownLoadService.class);
		intent.putExtra(DownLoadService.INTENT_EXTRA_INSTRUCTION, instruction);
		intent.putExtra(DownLoadService.INTENT_EXTRA_DOWNLOADID, downLoadId);
		context.startService(intent);
	}
}
