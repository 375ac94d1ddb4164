/*
 * Shows a loading dialog whose content layout depends on type. TYPE1 uses the spinner-only layout
 * and TYPE2 the spinner-with-text layout, while any other value is used directly as a layout
 * resource id. A non-empty name is written into tv_name, and myDismiss closes the dialog now or
 * after a delay.
 */
package com.dravinor.book.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.utils.ZzTool;

public class LoadingDialog extends Dialog {

    public static final int TYPE1 = 1;      //类型 1 仅仅显示一个风火轮的弹出框(两种方式)
    public static final int TYPE2 = 2;      //类型 2 显示一个风火轮加载文本的弹出框


    public LoadingDialog(Context context) {
        this(context, "", TYPE1);
    }

    public LoadingDialog(Context context, String name) {
        this(context, name, TYPE2);
    }

    public LoadingDialog(final Context context, String name, int type) {
        super(context, R.style.alert_dialog);
        switch (type) {
            case TYPE1:
                setContentView(R.layout.layout_loading2);//在此设置风火轮的布局
                break;
            case TYPE2:
                setContentView(R.layout.layout_loading3);//在此设置风火轮文本的布局
                break;
            default:
                setContentView(type);//其他值作为布局资源id使用
                break;
        }

        // Whenever a non-empty name is passed, the chosen layout must contain tv_name, because the
        // result of findViewById is used directly.
        if (ZzTool.isNoEmpty(name)) {
            //显示name字体
            TextView mTextView = (TextView) findViewById(R.id.tv_name);
            mTextView.setText(name);
        }
        setCancelable(true);//默认能取消
        setCanceledOnTouchOutside(false);//默认触摸window之外不能取消
        // Consumes every key event, not only back. If the dialog was built with an Activity
        // context, that Activity is finished before the dialog is dismissed.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
                dismiss();
                return true;
            }
        });
    }

    
    /**
     * A time of 0 dismisses at once. Otherwise the dismiss is posted on a Handler for the calling
     * thread's Looper after that many milliseconds.
     */
    public void myDismiss(long time){
        if (time==0){
        dismiss();
        }else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, time);
        }
    }

    public void myDismiss(){
        myDismiss(300);
    }
}
