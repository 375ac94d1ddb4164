/*
 * Resolves a novel chapter to a readable local text file and reports the result through one
 * listener callback. getLocalLocalFile tries sources in a fixed order: a finished download record
 * (status 8) whose file exists, then the cache file named novel_volume_chapter.txt, then the same
 * name under the phone storage's dmzj/Document folder, and only then the network. Online fetching
 * first checks connectivity and the mobile 3G reading preference, then goWebDownLoad writes into
 * the cache path. The two boolean fields are per-instance state, so reusing one helper shows the
 * 3G hint once and remembers the user's 3G consent.
 */
package com.dravinor.book.novel;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.bean.DownLoadWrapper;
import com.dravinor.book.dbabst.db.DownLoadWrapperTable;
import com.dravinor.book.download.DownLoadItemManager;
import com.dravinor.book.helper.AlertManager;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.ui.CommonAppDialog;
import com.dravinor.book.utils.AppUtils;
import com.dravinor.book.utils.MyFileUtils;
import com.dravinor.book.utils.MyNetUtils;
import com.dravinor.book.utils.NovelDownLoadUtil;
import com.dravinor.book.views.BaseDialog;

import java.io.File;

/**
 * 小说模块辅助类 获取章节在本地下载管理或缓存中的位置，必要时在线下载
 *
 */
public class NovelHelper {

	/**
	 * Only MSG_WHAT_USER_DENI_3GREAD is sent by this class, from the 3G dialog's cancel button and
	 * back key; the other two codes are not sent here.
	 */
	public static final int MSG_WHAT_USER_DENI_3GREAD = 289;// 用户决绝在3G网络下读取小说
	public static final int MSG_WHAT_NO_WEBCONNECTION = 290;// 没有网络链接
	public static final int MSG_WHAT_USER_CANCEL = 292; // 用户取消操作

	/**
	 * Set when the user confirms the 3G dialog; while true, later 3G loads with the preference at
	 * 0 skip the dialog and fall to the final branch, which downloads directly.
	 */
	private boolean read_3g_allowd_this_time = false;
	
	/**
	 * Keeps the friendly 3G hint to the first allowed 3G read on this instance.
	 */
	private boolean read_on_3g_warning = false;

	/**
	 * On success localLocation is a file path and errorInfo is null or empty; on failure
	 * localLocation is null and errorInfo holds a message.
	 */
	public interface OnLoadCompleteListener {
		public void onComplete(String localLocation,String errorInfo);
	}

	public void getLocalLocalFile(final StepActivity activity, String novel_id, String volume_id, String chapter_id,
			final OnLoadCompleteListener listener) {
		// 状态 8 表示已下载完成
		DownLoadWrapper downLoadWrapper = DownLoadWrapperTable.getInstance(activity).novelGetWrapperIDs(novel_id,
				volume_id, chapter_id);
		if (downLoadWrapper != null && downLoadWrapper.getStatus() == 8) {
			if (new File(downLoadWrapper.getLocalpath()).exists()) {
				if (listener != null) {
					listener.onComplete(downLoadWrapper.getLocalpath(),null);
				}
				return;
			}
		}

		// Both the URL key and the cache file share the id triple, e.g. ids 12, 3 and 45 give key
		// "12_3_45" and cache file "12_3_45.txt", which is also where a web download is written.
		final String webpath = new URLPathMaker(activity, URLPathMaker.URL_ENUM.HttpUrlTypeNovelDownLoad).get_url(URLPathMaker.URL_ENUM.HttpUrlTypeNovelDownLoad, novel_id + "_" + volume_id + "_" + chapter_id);
		final String path = MyFileUtils.getCacheDir() + novel_id + "_" + volume_id + "_" + chapter_id + ".txt";		
		
			
			// A finished record whose file is missing has its download cancelled and its row
			// deleted before falling back to the cache or the network, so the chapter can be
			// fetched again.
			DownLoadWrapper downLoadWrapper1 = DownLoadWrapperTable.getInstance(activity).novelGetWrapperIDs(novel_id,
					volume_id, chapter_id);
			if (downLoadWrapper1 != null && downLoadWrapper1.getStatus() == 8 && downLoadWrapper1.getLocalpath() != null && downLoadWrapper1.getLocalpath().length() > 0) {					
				if (new File(downLoadWrapper1.getLocalpath()).exists() && listener != null) {
					listener.onComplete(downLoadWrapper1.getLocalpath(),"");
					return;
				} else {
					DownLoadItemManager.getInstatnce(activity).getDownloadManager()
							.cancelDownLoad(downLoadWrapper1.get_id());
					DownLoadWrapperTable.getInstance(activity).novelDeleteByIDs(novel_id, volume_id, chapter_id);
				}
			}
		
		final File localCache = new File(path);
		Log.e("TAG--path", "path:"+path); 
		Log.e("TAG--cache", "cache:"+localCache.exists()+"...length:"+localCache.length()+"...listener"+listener);
		// A zero-length cache file counts as absent, so the chapter is fetched again instead of
		// opening an empty file.
		if (localCache.exists() && localCache.length() > 0 && listener != null) {
			listener.onComplete(path,"");
			return;
		}

		// 拼接地址 全局文件夹/小说ID_卷ID_章节ID.txt
		final String target_old_path_old = MyFileUtils.getPhoneStorage(activity.getBaseContext()) + "dmzj/Document/" + novel_id
				+ "_" + volume_id + "_" + chapter_id + ".txt";
		final File localOld = new File(target_old_path_old);
		if (localOld.exists() && localOld.length() > 0 && listener != null) {
			listener.onComplete(target_old_path_old,"");
			return;
		}

		// 是否有网络链接
		if (!MyNetUtils.isNetConnected(activity) && listener != null) {
			// Without a listener this offline branch is skipped and control goes on to the
			// network-type checks.
			listener.onComplete(null,activity.getString(R.string.novel_no_webconection));
			// 当前无网络不能读取服务器的小说章节内容
			AlertManager.getInstance().showHint(activity, AlertManager.HintType.HT_FAILED,
					activity.getString(R.string.detail_now_networkwarning));
			return;
		}
		// 在线读取
		if (MyNetUtils.getNetworkTypeName(activity).equals("3G")
				&& NovelJPrefreUtil.getInstance(activity).getIntValue(NovelJPrefreUtil.INT_MOBILE_WATCH, NovelJPrefreUtil.INT_MOBILE_WATCH_DEF) == 1) {
			// 在3g环境下,并且允许读取，判断是否第一次显示友好警告
			if (this.read_on_3g_warning == false) {				
				AlertManager.getInstance().showHint(activity, AlertManager.HintType.HT_SUCCESS, activity.getString(R.string.browse_use_3g_friendly_warning));
				this.read_on_3g_warning = true;
			}
			goWebDownLoad(activity, webpath, path, listener);
			return;
		} else if (MyNetUtils.getNetworkTypeName(activity).equals("3G")
				&& NovelJPrefreUtil.getInstance(activity).getIntValue(NovelJPrefreUtil.INT_MOBILE_WATCH, NovelJPrefreUtil.INT_MOBILE_WATCH_DEF) == 0
				&& this.read_3g_allowd_this_time == false) {
			// 在3g环境且不允许读取，弹提示框
			final CommonAppDialog dialog = new CommonAppDialog(activity);
			// Confirming starts the download and records consent for later calls; cancelling only
			// notifies the activity's handler, so the listener is never called in that case.
			dialog.setOnCinfirmListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 前往下载
					goWebDownLoad(activity, webpath, path, listener);
					NovelHelper.this.read_3g_allowd_this_time = true;
					dialog.dismiss();
				}
			});
			dialog.setOnCancelListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 用户决绝在3g下读取
					activity.getDefaultHandler().sendEmptyMessage(MSG_WHAT_USER_DENI_3GREAD);
					dialog.dismiss();
				}
			});
			dialog.setMessage(activity.getString(R.string.detail_read_in_mobile_warning)).show();
			// The back key is consumed and sends the same refusal message as cancel, without
			// dismissing the dialog.
			dialog.setOnKeyDownListener(new BaseDialog.onKeyDownListner() {
				@Override
				public boolean onKeyDown(int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						activity.getDefaultHandler().sendEmptyMessage(MSG_WHAT_USER_DENI_3GREAD);
						return true;
					}
					return false;
				}
			});
		} else {
			// 其他情况下包含普通网络和允许3G 在线读取
			goWebDownLoad(activity, webpath, path, listener);
			return;
		}
	}

	/**
	 * 去在线阅读服务器下载
	 */
	private static void goWebDownLoad(final StepActivity activity, String webpath, final String localpath,
			final OnLoadCompleteListener listener) {
		
		// The download URL is logged only in non-release builds.
		if(!AppUtils.RELEASE){
			Log.d("novel_goWebDownLoad", "webpath = "+webpath);
		}
		
		// Progress callbacks are ignored; completion reports the cache path, and an error reports
		// null with the connection-failed text. Being static, this method never touches the
		// instance's 3G flags.
		NovelDownLoadUtil downLoadUtil = new NovelDownLoadUtil();
		downLoadUtil.startDownLoad(webpath, localpath, new NovelDownLoadUtil.DonwLoadListener() {

			@Override
			public void onDownLoadWork(int total, int block) {

			}

			@Override
			public void onDownLoadPrepare(int total) {

			}

			@Override
			public void onDownLoadOK() {
				if (listener != null) {
					listener.onComplete(localpath,"");
				}
			}

			@Override
			public void onDownLoadError() {
				if (listener != null) {
					listener.onComplete(null,activity.getString(R.string.novel_connection_failed));
				}
			}

		});

	}
}
