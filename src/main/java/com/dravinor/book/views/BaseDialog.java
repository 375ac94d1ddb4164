/*
 * A Dialog that keeps the Activity it was built with and lets a caller take over key-down handling
 * through a listener. It offers two ways to show itself. show() resizes the window to the display
 * width and full height after showing. showDialog() shows it at the size its theme gives.
 */
package com.dravinor.book.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.WindowManager;

public class BaseDialog extends Dialog {


    /**
     * Returns the Activity passed to whichever constructor was used.
     */
    public Activity getActivity() {
        return mActivity;
    }

    private Activity mActivity;
    private onKeyDownListner monKeyDownListner;

    public void setOnKeyDownListener(onKeyDownListner listener) {
        this.monKeyDownListner = listener;
    }

    public BaseDialog(Activity context, int theme) {
        super(context, theme);
        init(context);
    }

    protected BaseDialog(Activity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    public BaseDialog(Activity context) {
        super(context);
        init(context);
    }

    private void init(Activity context) {
        this.mActivity = context;
    }

    /**
     * When a listener is set, Dialog's own key-down handling is skipped entirely. The listener's
     * return value then decides whether the event is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (monKeyDownListner != null) {
            return monKeyDownListner.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void show() {
        // The layout is applied after showing. The width comes from the Activity's default
        // display, and the height fills the parent.
        super.show();
        WindowManager wm = mActivity.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        getWindow().setLayout(width, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * Shows the dialog without the resize done in show().
     */
    public void showDialog() {
        super.show();
    }

    public interface onKeyDownListner {
        boolean onKeyDown(int keyCode, KeyEvent event);
    }
}
