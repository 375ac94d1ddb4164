/*
 * Non-cancelable dialog that downloads an update APK from the given URL into the cache directory
 * and shows progress as a byte count and a bar. The download starts the first time the dialog's
 * window focus changes. From then on, the DownLoadUtil callbacks drive the dialog: prepare sets
 * the bar's range, work updates it, success launches the installer and closes, and error closes
 * and shows a message.
 */
package com.dravinor.book.ui;

import android.app.Activity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.download.DownLoadItemManager;
import com.dravinor.book.download.DownLoadUtil;
import com.dravinor.book.utils.MyFileUtils;
import com.dravinor.book.utils.UIUtils;
import com.dravinor.book.views.BaseDialog;

import java.io.File;

/**
 * app升级下载窗体
 */
public class AppDownDialog extends BaseDialog {

	/**
	 * Download URL taken from the constructor and read when the download starts.
	 */
	public String APP_URL="";
	private TextView txt_downcount;
	private ProgressBar progressbar;
	private DownLoadUtil mDownLoadUtil;	
	private String filePath;
	public AppDownDialog(Activity ctx,String upurl) {
		super(ctx, R.style.half_transbac);
		APP_URL=upurl;
		setContentView(R.layout.dialog_appdown);
		// The back key cannot close the dialog, so it stays open until a download callback
		// dismisses it.
		setCancelable(false);
		findViews();
		
	}

	private void findViews() {
		progressbar=(ProgressBar) findViewById(R.id.progressBar1);
		txt_downcount=(TextView) findViewById(R.id.txt_downcount);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus changes can arrive more than once, and this guard stops a second download from
		// starting after the first.
		if(mDownLoadUtil!=null)return;
		// Plain string concatenation puts no separator between the cache directory and the file
		// name.
		filePath=MyFileUtils.getCacheDir()+"update.apk";
		File file=new File(filePath);
		// Any earlier update.apk is removed so the download writes a fresh file.
		if(file.exists())file.delete();
		mDownLoadUtil=new DownLoadUtil();
		mDownLoadUtil.startDownLoad(APP_URL, filePath, new DownLoadUtil.DonwLoadListener() {
			
			@Override
			public void onDownLoadWork(int total, int completed) {
				txt_downcount.setText(DownLoadItemManager.getAppSize(completed)+"/"+DownLoadItemManager.getAppSize(total));
				// Progress uses the same units as the total passed to setMax in onDownLoadPrepare,
				// so the bar is full when completed equals total.
				progressbar.setProgress(completed);
			}
			
			@Override
			public void onDownLoadPrepare(int total) {
				progressbar.setMax(total);
				txt_downcount.setText("0/"+DownLoadItemManager.getAppSize(total));
			}
			
			@Override
			public void onDownLoadOK() {
				// Installation is started from the path that was downloaded, and then the dialog
				// is closed.
				MyFileUtils.install(getActivity(), filePath);
				dismiss();
			}
			
			@Override
			public void onDownLoadError() {
				dismiss();
				UIUtils.show(getActivity(),"down error");
			}
		});
	}
	
	
}
