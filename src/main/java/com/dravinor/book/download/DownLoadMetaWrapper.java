/*
 * Runs one download per instance. startMeta looks up a stored download row, marks it started, and
 * asks MyNetClient to fetch its web path, resuming from the length of any partial local file. The
 * request and MyFileUtils callbacks write status codes and percentage progress to
 * DownLoadWrapperTable, add or remove the row's id in DownMetaWrapperTable, and send local
 * broadcasts for the UI plus a completion broadcast through sendComplete. donwloadid holds the
 * active row id while a download runs and is set back to -1 whenever a run ends.
 */
package com.dravinor.book.download;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dravinor.book.base.MyOnClick;
import com.dravinor.book.bean.DownLoadWrapper;
import com.dravinor.book.dbabst.db.DownLoadWrapperTable;
import com.dravinor.book.dbabst.db.DownMetaWrapperTable;
import com.dravinor.book.net.MyNetClient;
import com.dravinor.book.ui.abc.test.DownloadInfo;
import com.dravinor.book.utils.KLog;
import com.dravinor.book.utils.MyFileUtils;
import com.dravinor.book.utils.MyNetUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 下载管理器
 */

public class DownLoadMetaWrapper {

    public static final String TAG = "DownLoadMetaWrapper";
    //下载相关
    public static final int DOWN_RATE = 500;//下载倍率

    /**
     * Local id of the row being downloaded, or -1 when idle. isInUse reads it, and every progress
     * and result broadcast carries it.
     */
    private int donwloadid = -1;

    /**
     * True from the moment startMeta sends its request until a success or failure callback, pauseMeta or cancelMeta
     * calls resetWrapper.
     */
    public boolean isInUse() {
        return donwloadid != -1;
    }

    public int getDownLoadId() {
        return donwloadid;
    }

    /**
     * Loads the row by its local id and delegates; a missing row stops at the null check in the
     * other overload.
     */
    public void startMeta(Context context, int downwloadid) {
        DownLoadWrapper go = DownLoadWrapperTable.getInstance(context).publicGetByLocalId(downwloadid);
        startMeta(context, go);
    }

    public void startMeta(final Context context, final DownLoadWrapper wrapper) {
        KLog.log("startMeta");
        if (wrapper == null) {
            return;
        }

        KLog.log(TAG, "go down = " + wrapper.getWebpath());
        KLog.log(TAG, "go getLocalpath = " + wrapper.getLocalpath());

        if (wrapper.getLocalpath() == null) { //没有本地路径
            // A row without a local path gets status 1, the same value cancelMeta writes, and no
            // request is sent.
            DownLoadWrapperTable.getInstance(context).publicUpdateDownLoadStatus(1, wrapper.get_id());
            return;
        }

        // Each start gets a new DownloadInfo with cancel cleared, so a pause or cancel of an
        // earlier run does not stop this one.
        this.downloadInfo = new DownloadInfo(wrapper.getWebpath(), wrapper.getLocalpath());
        this.downloadInfo.setCancel(false);
        // 断点续传：已下载的部分文件从其末尾接着请求
        File part = new File(wrapper.getLocalpath());
        // Only a partial file shorter than the expected size is resumed. For example, 400 of 1000
        // bytes sets progress 400 and total 1000. A missing file, or one at or beyond the size,
        // starts with progress untouched.
        if (part.exists() && part.length() < wrapper.getFilesize()) {
            this.downloadInfo.setProgress(part.length());
            this.downloadInfo.setTotal(wrapper.getFilesize());
        }
        //注册下载
        // Taken before the request, whose callbacks may run at once and write the final status.
        this.donwloadid = wrapper.get_id();
        //start success
        DownLoadWrapperTable.getInstance(context).publicUpdateDownLoadStatus(2, this.donwloadid);
        //网络请求
        MyNetClient.getInstance().getDownLoad(wrapper.getWebpath(), this.downloadInfo, new Callback() {
            // On a request failure it reports the failure to the UI and to the completion
            // receiver. It then writes status 4 when there is no network, or 16 otherwise, drops
            // the id from DownMetaWrapperTable and frees the instance. Status 4 is the same value
            // pauseMeta writes.
            @Override
            public void onFailure(Call call, IOException e) {
                Intent mIntent = new Intent("com.lhss.mw.myapplication.utils.TYPE2");
                // The id is read from the field when the intent is built, and the broadcast is
                // sent before resetWrapper, so it still carries the active id rather than -1.
                mIntent.putExtra("id", donwloadid + "");
                mIntent.putExtra("type", "下载失败");
                LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent);
                sendComplete(context, wrapper.get_id(), false);
                if (!MyNetUtils.isNetConnected(context)) {
                    DownLoadWrapperTable.getInstance(context).publicUpdateDownLoadStatus(4,
                            wrapper.get_id());
                    DownMetaWrapperTable.getInstance(context).removeRecord(wrapper.get_id());
                    resetWrapper();
                } else {
                    DownLoadWrapperTable.getInstance(context).publicUpdateDownLoadStatus(16,
                            wrapper.get_id());
                    DownMetaWrapperTable.getInstance(context).removeRecord(wrapper.get_id());
                    resetWrapper();
                }
            }

            // Streams the response body to the local file through MyFileUtils, which reports
            // start, progress, failure and success through the callbacks below.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                MyFileUtils.InputStreamToFilePath(context, downloadInfo, response, new MyOnClick.download() {
                    @Override
                    public void start(long total) {
                        //开始下载 添加记录 并且 更新下载条目的下载状态
                        KLog.log("开始下载max", total);
                        // Replaces the total with the size reported at start. It also adds the id
                        // to DownMetaWrapperTable, which the failure, success, pause and cancel
                        // paths remove again.
                        downloadInfo.setTotal(total);
                        DownMetaWrapperTable.getInstance(context).addRecord(wrapper.get_id());
                        DownLoadWrapperTable.getInstance(context).publicUpdateDownLoadStatus(2,
                                wrapper.get_id());

                    }

                    @Override
                    public void loading(DownloadInfo info) {
                        //loading 更新下载进度
                        int percentage = info.getPercentage();
                        // Stores the percentage in the row and broadcasts it against a fixed total
                        // of 100, so a receiver gets, for example, progress 45 of 100 rather than
                        // a byte count.
                        DownLoadWrapperTable.getInstance(context)
                                .publicUpdateDownLoadBytes(percentage, wrapper.get_id());
                        Intent mIntent = new Intent("com.lhss.mw.myapplication.utils.TYPE2");
                        mIntent.putExtra("id", donwloadid + "");
                        mIntent.putExtra("type", "下载中");
                        mIntent.putExtra("total", "100");
                        mIntent.putExtra("progress", percentage + "");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent);

                    }

                    @Override
                    public void fail(int code, String message) {
                        Intent mIntent = new Intent("com.lhss.mw.myapplication.utils.TYPE2");
                        mIntent.putExtra("id", donwloadid + "");
                        mIntent.putExtra("type", "下载失败");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent);
                        sendComplete(context, wrapper.get_id(), false);

                        if (!MyNetUtils.isNetConnected(context)) {
                            DownLoadWrapperTable.getInstance(context)
                                    .publicUpdateDownLoadStatus(4, wrapper.get_id());
                            DownMetaWrapperTable.getInstance(context).removeRecord(wrapper.get_id());
                            resetWrapper();
                        } else {
                            DownLoadWrapperTable.getInstance(context).publicUpdateDownLoadStatus(16,
                                    wrapper.get_id());
                            DownMetaWrapperTable.getInstance(context).removeRecord(wrapper.get_id());
                            resetWrapper();
                        }
                    }

                    @Override
                    public void success(String filePath) {
                        // Status 8 and the record removal are written before the broadcasts, so a
                        // receiver that reads the tables sees the final state.
                        DownLoadWrapperTable.getInstance(context)
                                .publicUpdateDownLoadStatus(8, wrapper.get_id());
                        DownMetaWrapperTable.getInstance(context).removeRecord(wrapper.get_id());
                        Intent mIntent = new Intent("com.lhss.mw.myapplication.utils.TYPE2");
                        mIntent.putExtra("id", donwloadid + "");
                        mIntent.putExtra("type", "下载成功");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent);
                        sendComplete(context, wrapper.get_id(), true);

                        resetWrapper();

                    }
                });
            }
        });
    }

    /**
     * Requires an earlier startMeta, because downloadInfo is only created there. Writes status 4
     * for the current id and frees the instance, so a later start of the id resumes it.
     */
    public void pauseMeta(Context context) {
        KLog.log("pauseMeta");
        // Marks the running transfer's DownloadInfo as cancelled; stopping the transfer depends on
        // the code that reads this flag.
        downloadInfo.setCancel(true);
        DownMetaWrapperTable.getInstance(context).removeRecord(this.donwloadid);
        //pause success
        DownLoadWrapperTable.getInstance(context)
                .publicUpdateDownLoadStatus(4, this.donwloadid);
        resetWrapper();
    }

    /**
     * Same steps as pauseMeta, but writes status 1, the value startMeta writes for a row with no
     * local path.
     */
    public void cancelMeta(Context context) {
        KLog.log("cancelMeta");
        downloadInfo.setCancel(true);
        DownMetaWrapperTable.getInstance(context).removeRecord(this.donwloadid);
        //cancel success
        DownLoadWrapperTable.getInstance(context).publicUpdateDownLoadStatus(1,
                this.donwloadid);
        resetWrapper();
    }

    /**
     * Setting the id back to -1 is what makes isInUse return false.
     */
    private void resetWrapper() {
        this.donwloadid = -1;
    }

    /** 下载结束（成功或失败）通知 DownLoadReciver 开始下一个或记为失败 */
    private static void sendComplete(Context context, int id, boolean success) {
        Intent intent = new Intent(GYDownLoadManager.ACTION_DOWNLOAD_COMPLETE);
        intent.putExtra(GYDownLoadManager.EXTRA_DOWNLOAD_ID, id);
        intent.putExtra(GYDownLoadManager.EXTRA_DOWNLOAD_SUCCESS, success);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    public static final int TIME_OUT = 10000;
    public static final int RETRY_COUNT = 5;

    /**
     * Created in startMeta. pauseMeta and cancelMeta set its cancel flag, and the start callback
     * writes its total.
     */
    private DownloadInfo downloadInfo;
}
