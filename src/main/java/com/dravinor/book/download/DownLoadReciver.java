/*
 * Handles download-complete broadcasts and decides what to start next. onReceive reads the row id
 * and success flag, and onReciveOpration loads that row from DownLoadWrapperTable and branches on
 * its type. A type 0 row counts as done only if success is reported and the local file length
 * equals the expected size; a type 1 row goes by the flag alone. Done rows lead
 * DownLoadItemManager to start the next item of the same comic or novel, others go to its failure
 * handlers, and an unknown id starts both queues with no id.
 */
package com.dravinor.book.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravinor.book.bean.DownLoadWrapper;
import com.dravinor.book.dbabst.db.DownLoadWrapperTable;
import com.dravinor.book.dbabst.db.PauseAllWorkWrapperTable;

import java.io.File;

public class DownLoadReciver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The id extra is read as an int and widened to long; it defaults to -1 when absent.
        long lid = intent.getIntExtra("extra_download_id", -1);
        boolean isDowSuc = intent.getBooleanExtra("extra_download_success", false);
        onReciveOpration(context, lid, isDowSuc);

    }

    private void onReciveOpration(Context context, long lid, boolean isDowSuc) {
        //回调该表数据库状态
        DownLoadWrapper downLoadWrapper = DownLoadWrapperTable.getInstance(context).getByLocalId(lid);

        if (downLoadWrapper == null) {
            DownLoadItemManager.getInstatnce(context).startDownLoad(context, null);
            DownLoadItemManager.getInstatnce(context).novelStartDownLoad(context, null);
            return;
        }

        //完整性测试，确实完成了，可以通知开始下一个下载了
        if (downLoadWrapper.getType() == 0) {


            if (isDowSuc && cartoonIntegrityTest(downLoadWrapper)) {
                // A comic that has a record in PauseAllWorkWrapperTable under type 0 does not
                // start its next item.
                if (!PauseAllWorkWrapperTable.getInstance(context).containsRecord(Integer.parseInt(downLoadWrapper.getCommic_id()), 0)) {
                    DownLoadItemManager.getInstatnce(context).startDownLoad(context, downLoadWrapper.getCommic_id());
                }
            } else { //下载错误了，可能是断网了，也可能是具体下载的时候回应数据了

                DownLoadItemManager.getInstatnce(context).onDownLoadFailedOpration(context, downLoadWrapper);

            }

        }

        if (downLoadWrapper.getType() == 1) {


            if (isDowSuc) {
                DownLoadItemManager.getInstatnce(context).novelStartDownLoad(context, downLoadWrapper.getNovel_id());
            } else { //下载错误了，可能是断网了，也可能是具体下载的时候回应数据了

                DownLoadItemManager.getInstatnce(context).novelOnDownLoadFailedOpration(context, downLoadWrapper);

            }

        }

    }


    /**
     * 判断漫画下载完整度
     */
    private boolean cartoonIntegrityTest(DownLoadWrapper downLoadWrapper) {
        File oldFile = new File(downLoadWrapper.getLocalpath());

        // A missing file, or any length mismatch, shorter or longer, fails the test; for example,
        // 900 bytes against an expected 1000 returns false.
        if (oldFile.exists() && (oldFile.exists() && oldFile.length() == downLoadWrapper.getFilesize())) {
            return true;
        }

        return false;
    }
}
