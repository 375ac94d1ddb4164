/*
 * A dialog with a title, a message and one confirm button, built from dialog_mine_common_dialog
 * with the half_transbac style. Each constructor calls init, which sets the content view and binds
 * the widgets. After that the fluent setters change text and listeners and return the same
 * instance, so calls can be chained before show. show adds a window animation once the dialog is
 * visible.
 */
package com.dravinor.book.ui.mine.view;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.views.BaseDialog;

public class MineCommonAppDialog extends BaseDialog {


    private TextView mMessage;
    private TextView mTitle;
    private RelativeLayout dia_all;
    private TextView btn_confirm_one_btn;

    public MineCommonAppDialog(Activity context) {
        super(context, R.style.half_transbac);
        init();
    }
    /**
     * When type is true the single confirm button is made visible; isCanCel decides whether back
     * or an outside touch can close the dialog.
     */
    public MineCommonAppDialog(Activity context,boolean type,boolean isCanCel) {
        super(context, R.style.half_transbac);
        init();
        if (type){// 单个按钮的样式
            btn_confirm_one_btn.setVisibility(View.VISIBLE);
        }
        setCancelable(isCanCel);
    }


    protected void init() {
        // Runs from the constructor, so an override of onInitContent runs before a subclass's own
        // fields are initialized.
        setContentView(onInitContent());
        mMessage = (TextView) findViewById(R.id.dialog_info);
        mTitle = (TextView) findViewById(R.id.dia_title);
        dia_all = (RelativeLayout) findViewById(R.id.dia_all);
        btn_confirm_one_btn = (TextView)findViewById(R.id.btn_confirm_one_btn);
        setDefault();
    }

    public static MineCommonAppDialog getInstance(Activity activity) {
        return new MineCommonAppDialog(activity);
    }

    @Override
    public void show() {
        super.show();
        // Applied after super.show(), so the window already exists when the animation is set.
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
    }

    public MineCommonAppDialog setMessage(String msg) {
        this.mMessage.setText(msg);
        return this;
    }

    public MineCommonAppDialog setTitle(String msg) {
        this.mTitle.setText(msg);
        return this;
    }


    public MineCommonAppDialog setConfirm(String msg) {
        this.btn_confirm_one_btn.setText(msg);
        return this;
    }

    public MineCommonAppDialog setCancel(String msg) {
        return this;
    }

    /**
     * This and setOnCinfirmListener4OnlyOneStyle set the same button's listener, so whichever is
     * called last takes effect.
     */
    public MineCommonAppDialog setOnCinfirmListener(View.OnClickListener listener) {
        btn_confirm_one_btn.setOnClickListener(listener);
        return this;
    }

    /**
     * The listener is attached to the dia_all container, not to the button.
     */
    public MineCommonAppDialog setOnFinshPageListener(View.OnClickListener listener) {
        dia_all.setOnClickListener(listener);
        return this;
    }

    public MineCommonAppDialog setOnCinfirmListener4OnlyOneStyle(View.OnClickListener listener) {
        btn_confirm_one_btn.setOnClickListener(listener);
        return this;
    }

    private void setDefault() {
    }

    protected int onInitContent() {
        return R.layout.dialog_mine_common_dialog;
    }
}
