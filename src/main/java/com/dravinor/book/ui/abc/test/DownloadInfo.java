/*
 * Holds the state of one download. The URL and target path are fixed at construction, while total,
 * progress and the cancel flag change as the transfer proceeds and are read back, for example to
 * compute a percentage.
 */
package com.dravinor.book.ui.abc.test;

/**
 * 一次文件下载的状态：地址、目标文件、总字节数、已写入字节数、是否取消
 */
public class DownloadInfo {
    private String url;
    private String filePath;
    private long total;
    private long progress;
    /**
     * Declared volatile so that a cancel set on one thread is seen by another thread that polls
     * isCancel.
     */
    private volatile boolean cancel;

    public DownloadInfo(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    /** 已写入的字节数 */
    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    /** 已完成的百分比 0~100；总数未知时为 0 */
    public int getPercentage() {
        if (total <= 0) {
            return 0;
        }
        // Multiplies in long arithmetic before dividing, so 50 of 200 bytes gives 5000 / 200 = 25.
        // The int cast truncates, so 1 of 3 bytes gives 33.
        return (int) (progress * 100 / total);
    }
}
