/*
 * Shows hint text as a short message through UIUtils.show; getInstance returns a new instance on
 * each call, and neither showHint overload reads the hint type or cancel listener.
 */
package com.dravinor.book.helper;

import android.content.Context;
import android.content.DialogInterface;

import com.dravinor.book.utils.UIUtils;

/**
 * 提示框管理器.
 */
public class AlertManager {

	/**
	 * 提示框状态
	 */
	public enum HintType {
		// 成功
		HT_SUCCESS,
		// 加载中
		HT_LOADING,
		// 失败
		HT_FAILED;
	}

	public static AlertManager getInstance() {
		return new AlertManager();
	}

	// 只是提示框，提示内容由外部指定
	public void showHint(final Context context, HintType type, final String hint) {
		UIUtils.show(context, hint);
	}

	public void showHint(final Context context, HintType type, final String hint,
			DialogInterface.OnCancelListener cancelListener) {
		UIUtils.show(context, hint);
	}

}
