/*
 * Dialog-like overlay built as a LinearLayout that inflates a layout into itself. show adds it at
 * full size to the decor view of the Activity that ActTo.GetAct returns for its context. dismiss
 * notifies an optional listener, then removes it from that same decor view. haveViewsBackLister
 * lets an activity close every overlay whose back-dismiss flag is set.
 */
package com.dravinor.book.views;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravinor.book.base.MyOnClick;
import com.dravinor.book.utils.ActTo;
import com.dravinor.book.utils.ImgUtils;
import com.dravinor.book.utils.ZzTool;

public class MyViewDialog extends LinearLayout {
    private Context ctx;
    private boolean IsBactDismiss = true;
    private MyOnClick.position dismissListener;

    public MyViewDialog(@NonNull Context context, @LayoutRes int layoutResID) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResID, this);
        ctx = context;

    }

    /**
     * The listener runs first, and the overlay always closes afterwards.
     */
    public void setOnClick(@IdRes int id, final OnClickListener listener) {
        findViewById(id).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
                dismiss();
            }
        });
    }

    /**
     * The overlay stays open; the click is wired through ImgUtils.setOnClick with 5000L.
     */
    public void setOnClickNoDismiss(@IdRes int id, final OnClickListener listener) {
        View viewById = findViewById(id);
        ImgUtils.setOnClick(viewById, 5000L, new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
    }


    /**
     * Missing views and empty strings are ignored, leaving the inflated text in place.
     */
    public void setText(@IdRes int id, String s) {
        TextView txt = (TextView) findViewById(id);
        if (txt != null && ZzTool.isNoEmpty(s)) {
            txt.setText(s);
        }
    }


    public void show() {
        FrameLayout decorView = (FrameLayout) ActTo.GetAct(ctx).getWindow().getDecorView();
        // -1 is MATCH_PARENT for both sizes, so the overlay covers the whole window.
        decorView.addView(this, new LinearLayout.LayoutParams(-1, -1));

    }

    public boolean isBactDismiss() {
        return IsBactDismiss;
    }

    public void setBactDismiss(boolean bactDismiss) {
        IsBactDismiss = bactDismiss;
    }

    public void setOnDismissListener(MyOnClick.position dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void dismiss() {

        // The listener is called with position 0 before the view is removed.
        if (dismissListener != null) dismissListener.OnClick(0);

        FrameLayout decorView = (FrameLayout) ActTo.GetAct(ctx).getWindow().getDecorView();
        decorView.removeView(this);
    }


    public static boolean haveViewsBackLister(Activity ac) {
        boolean iss = false;
        FrameLayout layout = (FrameLayout) ac.getWindow().getDecorView();
        // Walks from the last child down, because dismiss removes a child and would shift later
        // indices in a forward loop; returns true if at least one overlay was closed.
        for (int i = layout.getChildCount() - 1; i >= 0; i--) {
            if (layout.getChildAt(i) instanceof MyViewDialog) {
                MyViewDialog dialog = (MyViewDialog) layout.getChildAt(i);
                if (dialog.isBactDismiss()) {
                    dialog.dismiss();
                    iss = true;
                }
            }
        }
        return iss;
    }

}
