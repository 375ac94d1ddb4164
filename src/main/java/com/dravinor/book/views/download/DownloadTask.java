/*
 * Runs one file download through MyNetClient and hands the response to MyFileUtils to be written
 * to disk. Each progress event is relayed twice: first to the worker given at construction, on the
 * thread that delivers the event, then, through a main-looper Handler, to whatever UI listener is
 * attached when the posted runnable runs. Cancelling sets a flag on the shared DownloadInfo.
 */
package com.dravinor.book.views.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dravinor.book.base.MyOnClick;
import com.dravinor.book.net.MyNetClient;
import com.dravinor.book.ui.abc.test.DownloadInfo;
import com.dravinor.book.utils.MyFileUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 一个文件的下载任务。进度先交给创建者的 worker 回调（下载线程上），
 * 再交给界面用 setDownLister 挂上的回调（主线程上）。
 * info 带有已下载字节数与总数时按断点续传（Range）继续。
 */
public class DownloadTask {
    private final Context mContext;
    private final DownloadInfo mInfo;
    private final MyOnClick.download mWorker;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private volatile MyOnClick.download mDownLister;

    public DownloadTask(Context context, DownloadInfo info, MyOnClick.download worker) {
        // Only the application context is kept, so a task that outlives the screen that started it
        // holds no reference to that screen.
        mContext = context.getApplicationContext();
        mInfo = info;
        mWorker = worker;
    }

    public DownloadInfo getInfo() {
        return mInfo;
    }

    /** 界面进度回调，在主线程调用 */
    public void setDownLister(MyOnClick.download downLister) {
        mDownLister = downLister;
    }

    public void start() {
        // The flag is cleared before the request, so a task that was cancelled earlier can be
        // started again on the same info.
        mInfo.setCancel(false);
        MyNetClient.getInstance().getDownLoad(mInfo.getUrl(), mInfo, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure that arrives after cancel() is dropped, so cancelling does not surface
                // as an error; otherwise both callbacks get code -1 and the exception's message.
                if (!mInfo.isCancel()) {
                    dispatchFail(-1, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                MyFileUtils.InputStreamToFilePath(mContext, mInfo, response, new MyOnClick.download() {
                    @Override
                    public void start(final long total) {
                        mWorker.start(total);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // The listener is read once into a local, so the null check and
                                // the call see the same listener even if setDownLister runs in
                                // between.
                                MyOnClick.download l = mDownLister;
                                if (l != null) l.start(total);
                            }
                        });
                    }

                    @Override
                    public void loading(final DownloadInfo info) {
                        mWorker.loading(info);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                MyOnClick.download l = mDownLister;
                                if (l != null) l.loading(info);
                            }
                        });
                    }

                    @Override
                    public void fail(int code, String message) {
                        dispatchFail(code, message);
                    }

                    @Override
                    public void success(final String path) {
                        mWorker.success(path);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                MyOnClick.download l = mDownLister;
                                if (l != null) l.success(path);
                            }
                        });
                    }
                });
            }
        });
    }

    /** 停止写入；之后不再有回调 */
    public void cancel() {
        mInfo.setCancel(true);
    }

    /**
     * Failures follow the same two-step relay as progress: the worker hears at once, and the UI
     * listener hears later on the main thread.
     */
    private void dispatchFail(final int code, final String message) {
        mWorker.fail(code, message);
        post(new Runnable() {
            @Override
            public void run() {
                MyOnClick.download l = mDownLister;
                if (l != null) l.fail(code, message);
            }
        });
    }

    private void post(Runnable r) {
        mMain.post(r);
    }
}
