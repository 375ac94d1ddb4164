package com.dravinor.book.ui.game.utils;

/**
 * Process-wide download settings, held as a lazily created singleton.
 */
public class DownLoadConfig {
    private int maxTasks = 1;

    private DownLoadConfig() {
    }

    public static DownLoadConfig getConfig() {
        return Instance.instance;
    }

    /**
     * The holder class loads on the first getConfig call, so creation needs no locking.
     */
    private static final class Instance {
        static final DownLoadConfig instance = new DownLoadConfig();
    }

    public int getMaxTasks() {
        return maxTasks;
    }

    public void setMaxTasks(int maxTasks) {
        this.maxTasks = maxTasks;
    }

    /**
     * Action and package are set on every intent DownloadManager sends to the download service:
     * this app's own GameDownLoadService (its intent-filter in the manifest).
     */
    public String getAction(){
        return "com.dravinor.book.ui.game.service.downloadservice";
    }

    public String getPackage(){
        return "com.dravinor.book";
    }
}
