/*
 * A half-transparent dialog with a title, a message, confirm and cancel buttons, and an extra
 * confirm button shown only in one-button mode. Views are looked up once in init, and each setter
 * returns the dialog so calls can be chained. Cancel dismisses by default until
 * setOnCancelListener replaces that listener.
 */
package com.dravinor.book.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.views.BaseDialog;

public class CommonAppDialog extends BaseDialog{

	private TextView btnConfirm;
	private TextView btnCancel;
	private TextView btn_confirm_one_btn;// 只有确定按钮的
	private TextView mMessage;
	private TextView mTitle;
	public CommonAppDialog(Activity context) { // context 类型为：currentActivity
		super(context, R.style.half_transbac);
		init();
	}
	/**
	 * onlyOneBtn only makes the extra button visible; the other two keep whatever visibility the
	 * layout gives them.
	 */
	public CommonAppDialog(Activity context,boolean onlyOneBtn,boolean cancelable) { // context 类型为：currentActivity
		super(context, R.style.half_transbac);
		init();
		if(onlyOneBtn){
			btn_confirm_one_btn.setVisibility(View.VISIBLE);
		}
		this.setCancelable(cancelable);
	}

	/**
	 * Lookups follow setContentView, so a layout from an overriding onInitContent must contain all
	 * five ids.
	 */
	protected void init() {
		setContentView(onInitContent());
		mMessage = (TextView) findViewById(R.id.dialog_info);
		btnConfirm = (TextView) findViewById(R.id.btn_confirm);
		btnCancel = (TextView) findViewById(R.id.btn_cancel);
		mTitle = (TextView) findViewById(R.id.dia_title);
		btn_confirm_one_btn = (TextView) findViewById(R.id.btn_confirm_one_btn);
		setDefault();
	}

	private void setDefault() {
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonAppDialog.this.dismiss();
			}
		});
	}

	public static CommonAppDialog getInstance(Activity context) {
		return new CommonAppDialog(context);
	}

	@Override
	public void show() {
		super.show();
		// Animations are set after super.show(), once the dialog's window is showing.
		getWindow().setWindowAnimations(R.style.dialogWindowAnim);
	}

	public CommonAppDialog setMessage(String message) {
		mMessage.setText(message);
		return this;
	}

	public CommonAppDialog setTitle(String title) {
		mTitle.setText(title);
		return this;
	}

	public CommonAppDialog setConfirm(String txt) {
		btnConfirm.setText(txt);
		return this;
	}

	public CommonAppDialog setCancel(String txt) {
		btnCancel.setText(txt);
		return this;
	}

	public CommonAppDialog setOnCinfirmListener(android.view.View.OnClickListener listener) {
		btnConfirm.setOnClickListener(listener);
		return this;
	}

	/**
	 * This replaces the default dismiss, so the new listener must close the dialog itself.
	 */
	public CommonAppDialog setOnCancelListener(android.view.View.OnClickListener listener) {
		btnCancel.setOnClickListener(listener);
		return this;
	}
	/**
	 * Takes effect only for the button made visible in one-button mode.
	 */
	public CommonAppDialog setOnCinfirmListener4OnlyOneStyle(android.view.View.OnClickListener listener) {
		btn_confirm_one_btn.setOnClickListener(listener);
		return this;
	}
	

	protected int onInitContent() {
		return R.layout.dialog_common_dialog;
	}
	

	
}
