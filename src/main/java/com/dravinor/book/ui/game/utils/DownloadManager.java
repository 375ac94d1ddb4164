/*
 * Holds one process-wide DownloadManager that forwards download requests to GameDownLoadService as
 * intents. The first getInstance call creates it and starts the service with a plain intent; later
 * calls return the same object. down and delete build the same intent, with the action and package
 * from DownLoadConfig and the bean as a Serializable extra, and differ only in
 * key_operating_state: false to add a task, true to delete one.
 */
package com.dravinor.book.ui.game.utils;

import android.content.Context;
import android.content.Intent;

import com.dravinor.book.ui.game.bean.GameDowmBean;
import com.dravinor.book.ui.game.service.GameDownLoadService;
import com.dravinor.book.utils.EventBean;

import java.io.Serializable;

public class DownloadManager {
    private final Context context;
    private static DownloadManager instance;
    /**
     * The context from the first getInstance call is kept for the life of the instance; contexts
     * passed to later calls are ignored.
     */
    private DownloadManager(Context context) {
        this.context = context;
        Intent service = new Intent(context, GameDownLoadService.class);
        this.context.startService(service);
    }

    public static DownloadManager getInstance(Context context) {
        // The outer null check skips the lock once the instance exists; the inner check stops two
        // threads that both passed the outer one from each creating a manager.
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 添加下载任务
     */
    public void down(GameDowmBean gameDowmBean, String page) {
        Intent intent = new Intent(context, GameDownLoadService.class);
        intent.setAction(DownLoadConfig.getConfig().getAction());
        intent.setPackage(DownLoadConfig.getConfig().getPackage());
        intent.putExtra("key_download_entry", (Serializable) gameDowmBean);
        intent.putExtra("key_operating_state", false);
        this.context.startService(intent);

        //上报
        try {
            // Beans in any other state, such as STATE_PAUSED, send no start event. Any exception
            // from reporting is caught here, so it cannot affect the request already sent to the
            // service.
            if (context != null && gameDowmBean != null && gameDowmBean.getDownloadState() == DownLoadState.STATE_NONE) {
                new EventBean(null, context, "game_download_start")
                        .put("title", gameDowmBean.getAppName())
                        .put("page", page)
                        .commit2();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除下载任务
     */
    public void delete(GameDowmBean gameDowmBean) {
        Intent intent = new Intent(context, GameDownLoadService.class);
        intent.setAction(DownLoadConfig.getConfig().getAction());
        intent.setPackage(DownLoadConfig.getConfig().getPackage());
        intent.putExtra("key_download_entry", (Serializable) gameDowmBean);
        intent.putExtra("key_operating_state", true);
        this.context.startService(intent);
    }
}
