/*
 * Helpers for the logged-in user kept in UserModelTable; a user counts as online when
 * getActivityUser returns one. The check methods hand that user to a listener or fall back, either
 * to onUserOffline or to the login page. onRegitstSuccess stores a newly registered user as the
 * active one.
 */
package com.dravinor.book.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dravinor.book.bean.UserModel;
import com.dravinor.book.dbabst.db.UserModelTable;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.AppJPrefreUtil;

/**
 * 用户登录状态工具：是否在线（本地有 status=1 的用户）、未登录跳转登录、登录成功广播
 */
public class UserHelper {

	/** 登录、登出广播，SettingHomeActivity 等页面据此刷新用户信息 */
	public static final String ACTION_LOGIN_LOGOUT = "com.dzmj.manhua.broadcast_login_logout";

	public interface OnCheckUserListener {
		void onUserOnline(UserModel user);

		void onUserOffline();
	}

	public interface OnUserOnLineListener {
		void onUserOnline(UserModel user);
	}

	/** 检查是否有在线用户，分别回调 */
	public static void checkIfUserOnLine(Context context, OnCheckUserListener listener) {
		UserModel user = UserModelTable.getInstance(context).getActivityUser();
		if (user != null) {
			listener.onUserOnline(user);
		} else {
			listener.onUserOffline();
		}
	}

	/** 在线时回调，否则打开登录页 */
	public static void checkIfUserOnLineOtherWiseGoLogin(Activity activity, OnUserOnLineListener listener) {
		UserModel user = UserModelTable.getInstance(activity).getActivityUser();
		if (user != null) {
			listener.onUserOnline(user);
		} else {
			// listener is not called in this branch.
			ActManager.startUserLoginActivity(activity, false, 0);
		}
	}

	public static void sendLoginSuccessBroadCast(Context context) {
		// The same action is used for login and logout, so receivers refresh without telling which
		// one happened.
		context.sendBroadcast(new Intent(ACTION_LOGIN_LOGOUT));
	}

	/** 注册成功：保存为当前登录用户（同一 uid 只留一条）并记下 uid */
	public static void onRegitstSuccess(Context context, UserModel user) {
		// Deleting by uid first keeps a repeated registration from leaving two rows for one user.
		// status is set to 1 before add so the saved row carries it.
		UserModelTable.getInstance(context).deleteUser(user.getUid());
		user.setStatus(1);
		UserModelTable.getInstance(context).add(user);
		AppJPrefreUtil.getInstance(context).setUid(user.getUid());
	}
}
