/*
 * Adapts OkHttp's asynchronous Callback to the app's DataCallback. The body is read on OkHttp's
 * worker thread and backslash-u escapes with four hex digits are turned into characters. Empty or
 * HTML bodies are reported as errors. Anything else is parsed as a NetResultBean: code 0 hands
 * getData() to onReceiveData, and any other code hands getMsg() and the code to onReceiveError.
 * Both outcomes are posted to the main thread through ZzTool.postOnMainThread, and are only logged
 * when the context is the CApplication.
 */
package com.dravinor.book.net;

import android.app.Activity;
import android.content.Context;

import com.dravinor.book.api.CApplication;
import com.dravinor.book.base.MyOnClick;
import com.dravinor.book.bean.NetResultBean;
import com.dravinor.book.utils.JsonUtils;
import com.dravinor.book.utils.KLog;
import com.dravinor.book.utils.UIUtils;
import com.dravinor.book.utils.ZzTool;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;


public class MyCallBack implements Callback {

    private int once;
    private DataCallback callBack;
    private Context ctx;
    private boolean isShowMsg;

    public MyCallBack(Context ctx, boolean isShowMsg, DataCallback callBack) {
        this.ctx = ctx;
        this.callBack = callBack;
        this.isShowMsg = isShowMsg;
    }

    public MyCallBack(Context ctx, DataCallback callBack) {
        this(ctx, true, callBack);
    }


    @Override
    public void onFailure(Call call, IOException e) {
        KLog.log(e, "网络错误,MyCallBack,onFailure..." + call.request().url());
        onFailCallBack("网络错误", 1111);
    }


    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // string() consumes the whole body once, and the escape conversion runs before the empty
        // and HTML checks, so those checks see decoded text.
        String result = unicodeToCn(response.body().string());
        KLog.log(ctx, "返回数据", result);
        if (ZzTool.isEmpty(result)) {
            onFailCallBack("数据为空", 1111);
        } else if (result.startsWith("<html>")) {
            onFailCallBack("数据错误", 1111);
        } else {
            NetResultBean bean = JsonUtils.parse(result, NetResultBean.class);
            if (bean.getCode() == 0) {
                onSuccessCallBack(bean.getData());
            } else {
                onFailCallBack(bean.getMsg(), bean.getCode());
            }
        }
    }

    private String unicodeToCn(String unicode) {
        /** 以 \ u 分割，因为java注释也能识别unicode，因此中间加了一个空格*/
        String str = unicode;
        // The doubled backslashes make the regex match a literal backslash, then u, then four hex
        // digits. Group 1 is the whole escape and group 2 the digits, so digits 0041 give
        // parseInt("0041", 16) = 65, the character A.
        String reg = "(\\\\u(\\p{XDigit}{4}))";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(str);
        char ch;
        while (matcher.find()) {
            //group 6728
            String tmpStr = matcher.group(2);
            //ch:'木' 26408
            ch = (char) Integer.parseInt(tmpStr, 16);
             // The matcher keeps scanning the original text while replace swaps every copy of this
             // escape in the working copy, so a repeated escape is replaced on its first match and
             // later matches change nothing.
             str = str.replace(matcher.group(1), ch + "");
        }
        return str;
    }


    public interface DataCallback {
        void onReceiveData(String result);

        void onReceiveError(String error, int code);
    }

    /**
     * ctx must be the CApplication, an Activity or null. The CApplication only logs, null returns
     * quietly, and any other Context type fails the Activity cast. Exceptions thrown by the
     * receiver are caught and logged.
     */
    public void onSuccessCallBack(final String result) {
        final String resultBBB = result;
        if (ctx instanceof CApplication) {
            KLog.log("ctx instanceof CApplication", result);
            return;
        }
        Activity activity = (Activity) ctx;
        if (activity == null) {
            return;
        }
        KLog.log("resultBBB ", resultBBB);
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

    /**
     * Follows the same context rule. When isShowMsg is set, the message is shown through
     * UIUtils.show before onReceiveError runs, and receiver exceptions are not caught here.
     */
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
                if (isShowMsg) {
                    UIUtils.show(ctx, msg);
                }
                callBack.onReceiveError(msg, code);
            }
        });
    }
}
