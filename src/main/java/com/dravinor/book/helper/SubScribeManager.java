/*
 * Calls the subscription endpoints for comics and novels on behalf of the Activity given at
 * construction. Each call reads the active user and builds a Bundle with uid, type and
 * comma-joined obj_ids. request turns a JSONObject with code 0 into onSuccess, and anything else,
 * including a failed request, into onFailed. Adding goes through UserHelper, so a logged-out user
 * is sent to the login page and no callback runs. Cancelling instead reports onFailed. The show
 * methods display the matching hints through AlertManager.
 */
package com.dravinor.book.helper;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.dravinor.book.R;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.dbabst.db.UserModelTable;

import org.json.JSONObject;

/**
 * 订阅管理：查询是否订阅、添加与取消漫画/小说订阅。
 * 请求带当前用户 uid，type 为 "mh"（漫画）或 "xs"（小说），返回 code 为 0 表示成功（查询时表示已订阅）。
 * 添加订阅需要登录，未登录时打开登录页。
 */
public class SubScribeManager {
	public static final String TYPE_CARTOON = "mh";
	public static final String TYPE_NOVEL = "xs";

	/**
	 * Used as the Context for the user table and requests, and as the host for hints and the login
	 * page.
	 */
	private final Activity mActivity;

	public interface OnOprationComplete {
		void onSuccess();

		void onFailed();
	}

	public interface IfSubscribeListener {
		void ifSubscribed(boolean hasSub);
	}

	public SubScribeManager(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 查询是否已订阅，未登录时为未订阅，请求失败时不回调
	 * @param type "0"：漫画  "1"：小说
	 */
	public void whetherSubscribe(String type, String objId, final IfSubscribeListener listener) {
		// A logged-out user is reported as not subscribed without any request. A failed request
		// produces no callback at all.
		UserModel user = UserModelTable.getInstance(mActivity).getActivityUser();
		if (user == null) {
			listener.ifSubscribed(false);
			return;
		}
		URLPathMaker maker = new URLPathMaker(mActivity, URLPathMaker.URL_ENUM.HttpUrlTypeUserWhetherSubscribed);
		// type and objId go into the URL path, while uid goes in the bundle.
		maker.setPathParam(type, objId);
		Bundle bundle = new Bundle();
		bundle.putString("uid", user.getUid());
		maker.runProtocol(bundle, new URLPathMaker.OnSuccessListener() {
			@Override
			public void onSuccess(Object result) {
				// A response that is not a JSONObject, or any code other than 0, reads as not
				// subscribed.
				listener.ifSubscribed(isCodeZero(result));
			}
		}, new URLPathMaker.OnFailedListener() {
			@Override
			public void onFailed(Object result) {
			}
		});
	}

	/** 订阅漫画，多个 id 一次提交 */
	public void addCartoon(OnOprationComplete listener, String... cartoonIds) {
		add(listener, TYPE_CARTOON, cartoonIds);
	}

	public void addNovel(OnOprationComplete listener, String... novelIds) {
		add(listener, TYPE_NOVEL, novelIds);
	}

	public void cancelCartoon(OnOprationComplete listener, String cartoonId) {
		cancel(listener, TYPE_CARTOON, cartoonId);
	}

	public void cancelNovel(OnOprationComplete listener, String novelId) {
		cancel(listener, TYPE_NOVEL, novelId);
	}

	/**
	 * 添加订阅，多个 id 以逗号连接一次提交
	 */
	private void add(final OnOprationComplete listener, final String type, final String... objIds) {
		// With no user logged in the login page opens and listener is never called, so a caller
		// waiting on it gets no answer.
		UserHelper.checkIfUserOnLineOtherWiseGoLogin(mActivity, new UserHelper.OnUserOnLineListener() {
			@Override
			public void onUserOnline(UserModel user) {
				Bundle bundle = new Bundle();
				// Several ids are sent in one request, for example "12","15" as "12,15".
				bundle.putString("obj_ids", TextUtils.join(",", objIds));
				bundle.putString("uid", user.getUid());
				bundle.putString("type", type);
				request(URLPathMaker.URL_ENUM.HttpUrlTypeUserSubscribeAdd, bundle, listener);
			}
		});
	}

	/**
	 * 取消订阅，多个 id 以逗号连接一次提交；未登录时为失败
	 */
	public void cancel(OnOprationComplete listener, String type, String... objIds) {
		// Unlike add, no login page is opened; the listener gets onFailed at once.
		UserModel user = UserModelTable.getInstance(mActivity).getActivityUser();
		if (user == null) {
			listener.onFailed();
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("obj_ids", TextUtils.join(",", objIds));
		bundle.putString("uid", user.getUid());
		bundle.putString("type", type);
		request(URLPathMaker.URL_ENUM.HttpUrlTypeUserSubscribeCancel, bundle, listener);
	}

	private void request(URLPathMaker.URL_ENUM urlEnum, Bundle bundle, final OnOprationComplete listener) {
		URLPathMaker maker = new URLPathMaker(mActivity, urlEnum);
		maker.runProtocol(bundle, new URLPathMaker.OnSuccessListener() {
			@Override
			public void onSuccess(Object result) {
				if (isCodeZero(result)) {
					listener.onSuccess();
				} else {
					listener.onFailed();
				}
			}
		}, new URLPathMaker.OnFailedListener() {
			@Override
			public void onFailed(Object result) {
				listener.onFailed();
			}
		});
	}

	private static boolean isCodeZero(Object result) {
		// A missing code defaults to -1 and therefore counts as failure.
		return result instanceof JSONObject && ((JSONObject) result).optInt("code", -1) == 0;
	}

	public void showSubscribeSuccessHint() {
		AlertManager.getInstance().showHint(mActivity, AlertManager.HintType.HT_SUCCESS,
				mActivity.getString(R.string.subscribe_success));
	}

	/** 提示已经订阅过 */
	public void showSubscribeAlreadyHInt() {
		AlertManager.getInstance().showHint(mActivity, AlertManager.HintType.HT_SUCCESS,
				mActivity.getString(R.string.browse_subscribed));
	}

	public void showSubscribeFailedHint() {
		// This hint text is a literal, unlike the other two hints, which come from string
		// resources.
		AlertManager.getInstance().showHint(mActivity, AlertManager.HintType.HT_FAILED, "订阅失败");
	}
}
