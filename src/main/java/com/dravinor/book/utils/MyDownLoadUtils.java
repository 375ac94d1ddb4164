/*
 * Starts a book download through the shared network client and streams the response to targetPath
 * via MyFileUtils.InputStreamToFilePath, which reports on whatever thread delivers the response.
 * Each report is reposted to a main-looper Handler so listener code can touch views. Network
 * failures reach listener.fail with code -1 and the exception message; HTTP errors and write
 * failures arrive through the file helper with its codes.
 */
package com.dravinor.book.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dravinor.book.base.MyOnClick;
import com.dravinor.book.net.MyNetClient;
import com.dravinor.book.ui.abc.test.DownloadInfo;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 下载一个文件（小说整本 txt 等）到指定路径，回调都在主线程
 */
public class MyDownLoadUtils {

    public static void downLoadBook(final Context context, String url, String targetPath, final MyOnClick.download listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        // This one info object is passed to every loading callback and is not cancelled anywhere
        // in this method, so the write loop runs to the end of the stream.
        final DownloadInfo info = new DownloadInfo(url, targetPath);
        MyNetClient.getInstance().getDownLoadBook(url, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.fail(-1, e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // InputStreamToFilePath runs and blocks on this response thread; only its
                // callbacks are posted to the main thread.
                MyFileUtils.InputStreamToFilePath(context, info, response, new MyOnClick.download() {
                    @Override
                    public void start(final long total) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.start(total);
                            }
                        });
                    }

                    @Override
                    public void loading(final DownloadInfo info) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.loading(info);
                            }
                        });
                    }

                    @Override
                    public void fail(final int code, final String message) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.fail(code, message);
                            }
                        });
                    }

                    @Override
                    public void success(final String path) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.success(path);
                            }
                        });
                    }
                });
            }
        });
    }
}
