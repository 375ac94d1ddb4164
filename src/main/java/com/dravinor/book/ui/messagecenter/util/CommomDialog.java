/*
 * A themed Android dialog that shows one text from the dialog_commom layout and reports taps on
 * that text to an optional listener. The constructors only store the context, the text and the
 * listener. The view is built in onCreate: the layout is inflated, then initView puts the stored
 * text into the content TextView and makes the dialog its click handler. A tap on the text calls
 * the listener with confirm set to true, and touching outside the dialog cancels it.
 */
package com.dravinor.book.ui.messagecenter.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dravinor.book.R;

public class CommomDialog extends Dialog implements View.OnClickListener{

    /**
     * Gets the dialog itself and a flag; the only call shown passes true.
     */
    public interface OnCloseListener{
        void onClick(Dialog dialog, boolean confirm);
    }

    private Context mContext;
    private String content;
    private OnCloseListener contentListener;

    private TextView contentTxt;




    public CommomDialog(Context context) {
        super(context);
        mContext = context;

    }

    public CommomDialog(Context context, int themeResId, String content) {
        super(context, themeResId);
        this.mContext = context;
        this.content = content;
    }

    public CommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.content = content;
        this.contentListener = listener;
    }

    protected CommomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_commom);

        this.setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        contentTxt = (TextView)findViewById(R.id.content);
        contentTxt.setText(content);
        contentTxt.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.content:
                // With no listener the tap does nothing, and nothing here dismisses the dialog.
                if(contentListener!=null){
                    contentListener.onClick(CommomDialog.this, true);
                }
                break;
        }
    }



}
