/*
 * Passes raw response text from OkHttp to a NetDataCallback without JSON parsing, after converting
 * backslash-u escapes as MyCallBack does. An empty body is delivered as an empty success. A body
 * starting with "<html>" is retried through the lister that MyNetClient installs with setLister,
 * 300 ms later on the main looper, until the retry count reaches 10; without a lister, or after
 * that, the caller gets the "数据错误" error. Results reach the main thread through
 * ZzTool.postOnMainThread, and the error toast is skipped for "数据错误" and whenever MyNetUtils
 * reports no connection.
 */
package com.dravinor.book.net;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dravinor.book.api.CApplication;
import com.dravinor.book.base.MyOnClick;
import com.dravinor.book.utils.KLog;
import com.dravinor.book.utils.MyNetUtils;
import com.dravinor.book.utils.UIUtils;
import com.dravinor.book.utils.ZzTool;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;


public class MyCallBack1 implements Callback {

    /**
     * Counts retries already fired for HTML replies. It is never reset, so an instance reused for
     * another request keeps its count.
     */
    private int once;
    private NetDataCallback callBack;
    private Context ctx;
    private boolean isShowMsg;
    /**
     * Set by MyNetClient to re-enqueue the same request; while null, an HTML reply fails at once.
     */
    private MyOnClick.position lister;

    public MyCallBack1(Context ctx, boolean isShowMsg, NetDataCallback callBack) {
        this.ctx = ctx;
        this.callBack = callBack;
        this.isShowMsg = isShowMsg;
    }

    public MyCallBack1(Context ctx, NetDataCallback callBack) {
        this(ctx, true, callBack);
    }


    @Override
    public void onFailure(Call call, IOException e) {
        KLog.log(e, "网络错误,MyCallBack,onFailure 1..." + call.request().url());
        onFailCallBack("网络错误", 1111);
    }


    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String result = unicodeToCn(response.body().string());
        if (ZzTool.isNoEmpty(result)) {
            if (result.startsWith("<html>")) {
                // 返回了网页时，延时重新请求，最多 10 次
                if (lister != null && ctx != null) {
                    // once is incremented inside the delayed task, just before the lister
                    // re-enqueues, so it is already updated when that retry's reply arrives. HTML
                    // replies 1 to 10 each schedule a retry, and the eleventh, seen with once at
                    // 10, reports the error, for at most 11 requests.
                    if (once < 10) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                once++;
                                lister.OnClick(10001);
                            }
                        }, 300);
                    } else {
                        onFailCallBack("数据错误", 1111);
                    }

                } else {
                    onFailCallBack("数据错误", 1111);
                }
            } else {
                onSuccessCallBack(result);
            }
        } else {
            // An empty body is delivered as a success carrying "", not as an error.
            onSuccessCallBack("");
        }
        // Logging happens after dispatch is scheduled; the callbacks themselves run later on the
        // main thread.
        KLog.log(ctx, "返回数据", result);
    }

    public void setLister(MyOnClick.position lister) {
        this.lister = lister;
    }

    /**
     * Same conversion as MyCallBack.unicodeToCn, including the rule that a repeated escape is
     * replaced on its first match.
     */
    private String unicodeToCn(String unicode) {
        /** 以 \ u 分割，因为java注释也能识别unicode，因此中间加了一个空格*/
        String str = unicode;
        String reg = "(\\\\u(\\p{XDigit}{4}))";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(str);
        char ch;
        while (matcher.find()) {
            //group 6728
            String tmpStr = matcher.group(2);
            //ch:'木' 26408
            ch = (char) Integer.parseInt(tmpStr, 16);
             str = str.replace(matcher.group(1), ch + "");
        }
        return str;
    }


    public interface NetDataCallback {
        void onReceiveData(String result);

        void onReceiveError(String error, int code);
    }

    /**
     * Uses the same context rule as MyCallBack: the CApplication only logs, null returns, and
     * other non-Activity contexts fail the cast. Receiver exceptions are caught and logged.
     */
    public void onSuccessCallBack(final String result) {
        if (ctx instanceof CApplication) {
            KLog.log("ctx instanceof CApplication", result);
            return;
        }
        Activity activity = (Activity) ctx;
        if (activity == null) {
            return;
        }
        KLog.log("result--MyCallBack1", result);
        ZzTool.postOnMainThread(ctx, new MyOnClick.position() {
            @Override
            public void OnClick(int position) {
                try {
                    callBack.onReceiveData(result);
                } catch (Exception e) {
                    KLog.log(e, "onSuccessCallBack数据解析异常");
                }
            }
        });

    }

    public void onFailCallBack(final String msg, final int code) {
        if (ctx instanceof CApplication) {
            KLog.log("ctx instanceof CApplication", msg);
            return;
        }
        final Activity activity = (Activity) ctx;
        if (activity == null) {
            return;
        }
        ZzTool.postOnMainThread(ctx, new MyOnClick.position() {
            @Override
            public void OnClick(int position) {
                // The toast is skipped for the HTML-reply message and while offline, but
                // onReceiveError still runs in every case.
                if (isShowMsg && !"数据错误".equals(msg)) {
                    if (MyNetUtils.isNetConnected(ctx)) {
                        UIUtils.show(ctx, msg);
                    }


                }
                callBack.onReceiveError(msg, code);
            }
        });
    }
}
