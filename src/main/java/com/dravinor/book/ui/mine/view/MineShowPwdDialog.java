/*
 * The same title, message and single-button dialog as the common one, with the same layout, style,
 * constructors and chaining setters. It differs in two ways. init makes a tap on the dia_all
 * container dismiss the dialog by default. show does nothing when getActivity() returns null, and
 * it prints rather than throws any exception raised while showing or animating.
 */
package com.dravinor.book.ui.mine.view;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.views.BaseDialog;

public class MineShowPwdDialog extends BaseDialog {


    private TextView mMessage;
    private TextView mTitle;
    private RelativeLayout dia_all;
    private TextView btn_confirm_one_btn;

    public MineShowPwdDialog(Activity context) {
        super(context, R.style.half_transbac);
        init();
    }
    /**
     * type true reveals the single confirm button; isCanCel controls whether back or an outside
     * touch can close the dialog.
     */
    public MineShowPwdDialog(Activity context,boolean type,boolean isCanCel) {
        super(context, R.style.half_transbac);
        init();
        if (type){// 单个按钮的样式
            btn_confirm_one_btn.setVisibility(View.VISIBLE);
        }
        setCancelable(isCanCel);
    }


    protected void init() {
        setContentView(onInitContent());
        mMessage = (TextView) findViewById(R.id.dialog_info);
        mTitle = (TextView) findViewById(R.id.dia_title);
        dia_all = (RelativeLayout) findViewById(R.id.dia_all);
        btn_confirm_one_btn = (TextView)findViewById(R.id.btn_confirm_one_btn);
        setDefault();
        // The default dismiss-on-tap is installed here, and setOnFinshPageListener replaces it
        // because a view holds only one click listener; afterwards taps dismiss only if the new
        // listener does.
        dia_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public static MineShowPwdDialog getInstance(Activity activity) {
        return new MineShowPwdDialog(activity);
    }

    @Override
    public void show() {
        // Exceptions from showing or setting the animation are caught and printed, so callers
        // never see them and the dialog may simply not appear.
        try {
            if(getActivity()==null)return;
            super.show();
            getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public MineShowPwdDialog setMessage(String msg) {
        this.mMessage.setText(msg);
        return this;
    }

    public MineShowPwdDialog setTitle(String msg) {
        this.mTitle.setText(msg);
        return this;
    }


    public MineShowPwdDialog setConfirm(String msg) {
        this.btn_confirm_one_btn.setText(msg);
        return this;
    }

    public MineShowPwdDialog setCancel(String msg) {
        return this;
    }

    /**
     * Shares the button with setOnCinfirmListener4OnlyOneStyle; the later call overrides the
     * earlier.
     */
    public MineShowPwdDialog setOnCinfirmListener(View.OnClickListener listener) {
        btn_confirm_one_btn.setOnClickListener(listener);
        return this;
    }

    public MineShowPwdDialog setOnFinshPageListener(View.OnClickListener listener) {
        dia_all.setOnClickListener(listener);
        return this;
    }

    public MineShowPwdDialog setOnCinfirmListener4OnlyOneStyle(View.OnClickListener listener) {
        btn_confirm_one_btn.setOnClickListener(listener);
        return this;
    }

    private void setDefault() {
    }

    protected int onInitContent() {
        return R.layout.dialog_mine_common_dialog;
    }
}
