/*
 * Keeps one process-wide map from download URL to the DownloadTask running for it, so any screen
 * can look up and reattach to a task started elsewhere; every access is synchronized on the single
 * instance.
 */
package com.dravinor.book.views.download;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 进行中的下载任务登记处，按下载地址查找
 */
public class DownHelper {
    private static DownHelper sInstance;
    private final Map<String, DownloadTask> mTasks = new HashMap<String, DownloadTask>();

    private DownHelper() {
    }

    /**
     * The first call creates the instance and every later call returns that same one.
     */
    public static synchronized DownHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownHelper();
        }
        return sInstance;
    }

    /** 该地址没有进行中的任务时为 null */
    public synchronized DownloadTask getDownloadTask(String url) {
        return mTasks.get(url);
    }

    public synchronized void putDownloadTask(String url, DownloadTask task) {
        // Putting a URL that is already present replaces the earlier task.
        mTasks.put(url, task);
    }

    public synchronized void removeDownloadTask(String url) {
        mTasks.remove(url);
    }
}
