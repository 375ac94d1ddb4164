/*
 * Collects stored per-comic click counts, sends them with an MD5 signature through URLPathMaker,
 * and empties the local count table once the server reports success. The work is posted to a
 * Handler, so it runs later on the thread that constructed the object.
 */
package com.dravinor.book;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.dravinor.book.bean.AnalysisClickComicCount;
import com.dravinor.book.dbabst.db.AnalysisClickCountTable;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.utils.MD5;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RunTimeDataSynchronousHandler {

    private Context context;
    /**
     * Created with the constructing thread's Looper, so that thread must have one. Posted work
     * runs on that thread, not in the background.
     */
    private Handler mHandler = new Handler();

    public RunTimeDataSynchronousHandler(Context context) {
        this.context = context;
    }

    public void synchronous() {
        synchronousClickCountNew();
    }


    private void synchronousClickCountNew() {

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                URLPathMaker urlPathMaker = new URLPathMaker(context, URLPathMaker.URL_ENUM.HttpUrlTypeClickCount);

                JSONObject object = new JSONObject();
                List<AnalysisClickComicCount> list = AnalysisClickCountTable.getInstance(context).findAll();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        // Rows with a zero num are left out. If a comic id repeats, put replaces
                        // the earlier entry, so the last row wins.
                        if (list.get(i).getNum() != 0) {
                            JSONObject object2 = new JSONObject();
                            try {
                                object2.put("num", list.get(i).getNum());
                                object2.put("hit", list.get(i).getHit());
                                object.put(list.get(i).getCommic_id(), object2);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Nothing is sent when no row qualified, for example an empty table or all nums
                // zero.
                if (object.length() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("comic", object.toString());
                    // The signature is the MD5 of the fixed prefix followed by the exact JSON text
                    // sent as comic, so both must come from the same toString output.
                    bundle.putString("signature", MD5.MD5Encode("SIGNATURE_SALT" + object.toString()));

                    urlPathMaker.runProtocol(bundle, new URLPathMaker.OnSuccessListener() {
                        @Override
                        public void onSuccess(Object result) {
                            Log.e("TWT--onSuccess", result.toString());
                            // Clears the entire table, not only the rows that were sent. On
                            // failure nothing is removed, so the counts are sent again on the next
                            // call.
                            AnalysisClickCountTable.getInstance(context).removeAll();
                        }
                    }, new URLPathMaker.OnFailedListener() {
                        @Override
                        public void onFailed(Object result) {

                        }
                    });
                }
            }
        };

        mHandler.post(runnable);
    }
}
