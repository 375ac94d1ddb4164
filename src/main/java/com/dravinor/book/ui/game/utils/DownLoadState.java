/*
 * Integer codes for the stages of a game download, held in GameDowmBean's download state and
 * stored in the down_state column.
 */
package com.dravinor.book.ui.game.utils;

/**
 * 下载状态
 */
public class DownLoadState {
    /**
     * STATE_NONE is -1, apart from the run 1 to 9; DownloadManager.down reports a start event only
     * for beans in this state.
     */
    public final static int STATE_NONE = -1;// 无
    public static final int STATE_WAITING = 1;// 等待
    public static final int STATE_DOWNLOADING = 2;// 下载中
    public static final int STATE_PAUSED = 3;// 暂停中
    public static final int STATE_DOWNLOADED = 4;// 下载完成
    public static final int STATE_ERROR = 5;// 下载错误
    public static final int STATE_CONNECTION = 6;// 建立链接
    public static final int STATE_DELETE = 7;// 删除
    public static final int STATE_INSTALL = 8;// 安装中
    public static final int STATE_TOINSTALL = 9;// 待安装
}
