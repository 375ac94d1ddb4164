/*
 * Downloads one URL to a local file on a new background thread and reports progress to a listener
 * through an android Handler. startDownLoad resets the counters and starts the thread, and
 * downloadFile streams the body in 1 KB chunks, posting prepare, work, ok or error codes. The
 * handler turns each code into a listener call that reads the shared fileSize and downloadSize
 * fields. cancelDownLoad sets a flag checked after each chunk, after which the partial file is
 * deleted.
 */
package com.dravinor.book.download;

import com.dravinor.book.net.Api;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 下载更新文件
 */
public class DownLoadUtil {
	private Thread donwThread;
	private String url;
	private String filePath;
	private boolean cancel = false;
	private DonwLoadListener mDonwLoadListener;

	public void startDownLoad(String url, String filePath, DonwLoadListener donwLoadListener) {
		this.url = url;
		this.filePath = filePath;
		cancel = false;
		mDonwLoadListener = donwLoadListener;
		// Counters are reset so a reused instance reports progress from zero.
		fileSize = 0;
		downloadSize = 0;
		donwThread = new Thread(new Runnable() {

			@Override
			public void run() {
				downloadFile();
			}
		});
		donwThread.start();
	}

	public void cancelDownLoad() {
		cancel = true;
	}

	private final static int DOWNLOAD_PREPARE = 0;
	private final static int DOWNLOAD_WORK = 1;
	private final static int DOWNLOAD_OK = 2;
	private final static int DOWNLOAD_ERROR = 3;

	private void downloadFile() {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			// 建立连接
			URL url1 = new URL(Api.local(url));
			URLConnection conn = url1.openConnection();

			// 读取文件大小
			is = conn.getInputStream();
			// getContentLength gives -1 when the length is unknown; that, like a zero length, is
			// reported as an error and nothing is written.
			fileSize = conn.getContentLength();
			if (fileSize < 1 || is == null) {// 下载文件异常
				sendMessage(DOWNLOAD_ERROR);
				return;
			}
			sendMessage(DOWNLOAD_PREPARE);
			// 创建字节流
			byte[] bs = new byte[1024];
			int len;
			fos = new FileOutputStream(filePath);
			// Each chunk is flushed and followed by a WORK message, so a 1,000,000-byte body
			// yields at least 977 progress callbacks (1,000,000 / 1024 rounded up).
			while ((len = is.read(bs)) != -1) {
				fos.write(bs, 0, len);
				fos.flush();
				downloadSize += len;
				sendMessage(DOWNLOAD_WORK);
				if (cancel) {
					break;
				}
			}
			// On cancel the partial file is removed and the listener receives neither OK nor
			// ERROR.
			if (cancel) {// 取消下载了
				is.close();
				fos.close();
				cancelClearContext();
				return;
			}
			sendMessage(DOWNLOAD_OK);
			is.close();
			fos.close();
		} catch (Exception e1) {
			sendMessage(DOWNLOAD_ERROR);
			e1.printStackTrace();
		} finally {
			// Closing here also covers the early-return and exception paths; closing an already
			// closed stream has no effect and any exception is swallowed.
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
			}
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
			}
		}
	}

	private void cancelClearContext() {
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * The message carries only the code, so the listener sees the size fields as they are when the
	 * message is handled, not when it was sent.
	 */
	private void sendMessage(int arg) {
		Message msg = new Message();
		msg.what = arg;
		handler.sendMessage(msg);
	}

	int fileSize = 0;
	int downloadSize = 0;

	/**
	 * Handler() binds to the looper of the thread that constructs this object, so listener calls
	 * run there rather than on the download thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case DOWNLOAD_PREPARE:
					if (mDonwLoadListener != null) {
						mDonwLoadListener.onDownLoadPrepare(fileSize);
					}
					break;
				case DOWNLOAD_WORK:
					if (mDonwLoadListener != null) {
						mDonwLoadListener.onDownLoadWork(fileSize, downloadSize);
					}
					break;
				case DOWNLOAD_OK:
					if (mDonwLoadListener != null) {
						mDonwLoadListener.onDownLoadOK();
					}
					break;
				case DOWNLOAD_ERROR:
					// An error resets downloadSize before the listener is told.
					downloadSize = 0;
					if (mDonwLoadListener != null) {
						mDonwLoadListener.onDownLoadError();
					}
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 设置downloadListener
	 * 
	 * @param listener
	 */
	public void setDonwLoadListener(DonwLoadListener listener) {
		mDonwLoadListener = listener;
	}

	/**
	 * 下载进度回调
	 */
	public interface DonwLoadListener {
		void onDownLoadPrepare(int fileLong);

		/**
		 * Called with the content length first and the bytes written so far second.
		 */
		void onDownLoadWork(int fileLong, int fileSize);

		void onDownLoadOK();

		void onDownLoadError();
	}
}
