/*
 * Runs a queue of game package downloads inside a started service. Each start intent toggles or
 * deletes one GameDowmBean. mRunning holds the active tasks and mWaiting the queue, and startNext
 * moves beans from the queue to running until the limit is reached. Every state change goes
 * through save, which writes the bean's row and posts it to DownLoadObservable on the main thread.
 * finish and delete call startNext, so a download that ends lets the next waiting one begin. List
 * changes happen under the service's lock, either in synchronized methods or in helpers those
 * methods call.
 */
package com.dravinor.book.ui.game.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.dravinor.book.base.MyOnClick;
import com.dravinor.book.ui.abc.test.DownloadInfo;
import com.dravinor.book.ui.game.bean.GameDowmBean;
import com.dravinor.book.ui.game.notify.DownLoadObservable;
import com.dravinor.book.ui.game.utils.DataBaseUtil;
import com.dravinor.book.ui.game.utils.DownLoadConfig;
import com.dravinor.book.ui.game.utils.DownLoadState;
import com.dravinor.book.ui.game.utils.FileUtilities;
import com.dravinor.book.views.download.DownHelper;
import com.dravinor.book.views.download.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 游戏安装包下载服务。DownloadManager 用 startService 发来 key_download_entry（游戏）和
 * key_operating_state（false 添加/切换，true 删除）：
 * 等待中、连接中、下载中的任务再次添加即暂停，其他状态开始或继续（断点续传）。
 * 同时下载数不超过 DownLoadConfig.getMaxTasks()，其余排队等待。
 * 每次状态或进度变化都写入游戏下载表并在主线程通过 DownLoadObservable 通知界面。
 */
public class GameDownLoadService extends Service {
    /**
     * Posts observer updates to the main thread, whatever thread the download callbacks run on.
     */
    private final Handler mMain = new Handler(Looper.getMainLooper());
    /** 正在下载的任务，按游戏 id */
    private final List<GameDowmBean> mRunning = new ArrayList<GameDowmBean>();
    /** 排队等待的任务 */
    private final LinkedList<GameDowmBean> mWaiting = new LinkedList<GameDowmBean>();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one without the entry, is ignored.
        if (intent != null && intent.hasExtra("key_download_entry")) {
            GameDowmBean bean = (GameDowmBean) intent.getSerializableExtra("key_download_entry");
            if (bean != null) {
                // Defaults to false, so an intent without the flag toggles instead of deleting.
                if (intent.getBooleanExtra("key_operating_state", false)) {
                    delete(bean);
                } else {
                    toggle(bean);
                }
            }
        }
        // If the process is killed, the service is not recreated unless start intents are still
        // pending, so the in-memory queue does not come back on its own.
        return START_NOT_STICKY;
    }

    private synchronized void toggle(GameDowmBean bean) {
        // Matched by id, so a bean from a new intent finds the instance already held in either
        // list.
        GameDowmBean running = find(mRunning, bean.getId());
        GameDowmBean waiting = find(mWaiting, bean.getId());
        if (running != null) {
            pause(running);
        } else if (waiting != null) {
            // A queued task has no network work yet, so it is just dropped from the queue and
            // marked paused.
            mWaiting.remove(waiting);
            waiting.setDownloadState(DownLoadState.STATE_PAUSED);
            save(waiting);
        } else {
            enqueue(bean);
        }
    }

    private void enqueue(GameDowmBean bean) {
        // The literal text "null" is treated like an empty path, and a path is built from the app
        // name instead.
        if (TextUtils.isEmpty(bean.getPath()) || "null".equals(bean.getPath())) {
            bean.setPath(FileUtilities.getDownloadFile(bean.getAppName()).getPath());
        }
        bean.setDownloadState(DownLoadState.STATE_WAITING);
        save(bean);
        // Added at the tail while startNext takes from the head, so tasks start in request order.
        mWaiting.add(bean);
        startNext();
    }

    /** 有空位时开始排在最前的任务 */
    private synchronized void startNext() {
        // For example, with a limit of 2 and one task running, one waiting bean starts; with 2
        // running, none do.
        while (mRunning.size() < DownLoadConfig.getConfig().getMaxTasks() && !mWaiting.isEmpty()) {
            start(mWaiting.removeFirst());
        }
    }

    private void start(final GameDowmBean bean) {
        // Added before the task starts, so startNext counts it and finish can remove it.
        mRunning.add(bean);
        final DownloadInfo info = new DownloadInfo(bean.getUrl(), bean.getPath());
        File file = new File(bean.getPath());
        // 已有部分文件且知道总大小时从文件末尾续传
        if (file.exists() && bean.getTotalSize() > 0 && file.length() < bean.getTotalSize()) {
            // For example, a total of 10,000,000 bytes with 4,000,000 on disk resumes at
            // 4,000,000. A file already at or past the total, or an unknown total of 0, is not
            // resumed here.
            info.setProgress(file.length());
            info.setTotal(bean.getTotalSize());
        }
        // Stays in the connecting state until the task reports its total through start.
        bean.setDownloadState(DownLoadState.STATE_CONNECTION);
        save(bean);
        DownloadTask task = new DownloadTask(this, info, new MyOnClick.download() {
            @Override
            public void start(long total) {
                // 让下载按总数算出百分比，每变化 1% 回调一次进度
                info.setTotal(total);
                bean.setTotalSize(total);
                // Set to 1 whenever a download reports its total.
                bean.setSupportRange(1);
                bean.setDownloadState(DownLoadState.STATE_DOWNLOADING);
                save(bean);
            }

            @Override
            public void loading(DownloadInfo info) {
                // Every progress callback also rewrites the row and notifies observers.
                bean.setCurrentSize(info.getProgress());
                save(bean);
            }

            @Override
            public void fail(int code, String message) {
                // An error, like success and pause, frees the slot through finish.
                finish(bean, DownLoadState.STATE_ERROR);
            }

            @Override
            public void success(String path) {
                // Progress is set to the total, so a finished row reads as complete.
                bean.setCurrentSize(bean.getTotalSize());
                finish(bean, DownLoadState.STATE_DOWNLOADED);
            }
        });
        // Registered by URL so pause and delete can find and cancel it.
        DownHelper.getInstance(this).putDownloadTask(bean.getUrl(), task);
        task.start();
    }

    private void pause(GameDowmBean bean) {
        // Looked up by URL. If the task is already gone, nothing is cancelled, but the bean is
        // still marked paused.
        DownloadTask task = DownHelper.getInstance(this).getDownloadTask(bean.getUrl());
        if (task != null) {
            task.cancel();
        }
        finish(bean, DownLoadState.STATE_PAUSED);
    }

    /** 任务结束（完成、失败、暂停）：记下状态、让出位置 */
    private synchronized void finish(GameDowmBean bean, int state) {
        DownHelper.getInstance(this).removeDownloadTask(bean.getUrl());
        // List.remove uses GameDowmBean.equals, which compares ids only.
        mRunning.remove(bean);
        bean.setDownloadState(state);
        save(bean);
        // Fills the slot just freed.
        startNext();
    }

    private synchronized void delete(GameDowmBean bean) {
        GameDowmBean running = find(mRunning, bean.getId());
        if (running != null) {
            DownloadTask task = DownHelper.getInstance(this).getDownloadTask(running.getUrl());
            if (task != null) {
                task.cancel();
            }
            DownHelper.getInstance(this).removeDownloadTask(running.getUrl());
            mRunning.remove(running);
        }
        GameDowmBean waiting = find(mWaiting, bean.getId());
        if (waiting != null) {
            mWaiting.remove(waiting);
        }
        // Removes the row and the downloaded file after both list entries; File.delete returns
        // false without throwing when the file does not exist.
        DataBaseUtil.DeleteDownLoadById(this, bean.getId());
        if (!TextUtils.isEmpty(bean.getPath())) {
            new File(bean.getPath()).delete();
        }
        // Uses notifyChanged instead of save, because save would insert again the row just
        // deleted.
        bean.setDownloadState(DownLoadState.STATE_DELETE);
        notifyChanged(bean);
        startNext();
    }

    /** 写入下载表（没有就插入）并通知界面 */
    private void save(GameDowmBean bean) {
        // Inserts when no row has this id and updates otherwise, so the first save of a new game
        // creates its row.
        if (DataBaseUtil.getDownLoadById(this, bean.getId()) == null) {
            DataBaseUtil.insertDown(this, bean);
        } else {
            DataBaseUtil.UpdateDownLoadById(this, bean);
        }
        notifyChanged(bean);
    }

    private void notifyChanged(final GameDowmBean bean) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                // Observers receive the same bean object the service keeps changing.
                DownLoadObservable.getInstance().setData(bean);
            }
        });
    }

    private static GameDowmBean find(List<GameDowmBean> list, String id) {
        for (GameDowmBean bean : list) {
            // Beans with a null id never match.
            if (bean.getId() != null && bean.getId().equals(id)) {
                return bean;
            }
        }
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound, so binding returns null.
        return null;
    }
}
