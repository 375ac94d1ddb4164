/*
 * Checks a remote version record and, when it names a newer version than the installed app, shows
 * an update dialog whose update button opens a download dialog for the given URL. checkVersionInfo
 * runs the version-detect request and passes the JSON result to onVersionDetached on a fresh
 * helper. compareVersion does the numeric dotted-version comparison behind that decision,
 * returning -1, 0 or 1.
 */
package com.dravinor.book.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dravinor.book.R;
import com.dravinor.book.ui.AppDownDialog;
import com.dravinor.book.utils.AppJPrefreUtil;
import com.dravinor.book.utils.AppUtils;
import com.dravinor.book.utils.KLog;

import org.json.JSONObject;

public class AppUpDataHelper {
	public static final String TAG = "AppUpDataHelper";

	private AlertDialog.Builder dialog;

	public AppUpDataHelper() {
	}

	public void goUpdate(Activity mActivity, String url, Class<? extends Activity> loginActivity) {
		AppDownDialog dialog = new AppDownDialog(mActivity, url);
		dialog.show();
	}

	/**
	 * 比较两个版本号的大小
	 * 
	 * @param v1
	 * @param v2
	 * @return
	 */
	public static int compareVersion(String v1, String v2) {
		int precode = 0;
		if (v1 == null || v2 == null) {
			return precode;
		}
		if (v1.equals(v2)) {
			return precode;
		}
		String[] version1Array = v1.split("\\.");
		String[] version2Array = v2.split("\\.");
		int commonLength = Math.min(version1Array.length, version2Array.length);
		int diff = 0;
		int i = 0;
		for (i = 0; i < commonLength; i++) {
			try {
				diff = Integer.parseInt(version1Array[i]) - Integer.parseInt(version2Array[i]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				break;
			}
			if (diff != 0) {
				break;
			}
		}

		if (diff != 0) {
			return diff > 0 ? 1 : -1;
		} else {
			try {
			for (int j = i; j < version1Array.length; j++) {
				if (Integer.parseInt(version1Array[j]) > 0) {
					return 1; // version1 > version2
				}
			}
			for (int j = i; j < version2Array.length; j++) {
				if (Integer.parseInt(version2Array[j]) > 0) {
					return -1; // version1 < version2
				}
			}
			return 0; // version1 = version2
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return 0;
			}
		}
	}

	private void onVersionDetached(JSONObject data, Activity mActivity, Class<? extends Activity> loginActivity, boolean showNoVersion,
			boolean forceShow) {
		String version = data.optString("version");
		final String download = data.optString("download");
		String message = data.optString("message");
		// optInt gives 0 when force is absent, which keeps the dialog cancelable and adds the
		// later button.
		int force = data.optInt("force");
		KLog.log("version", version, "version1", AppUtils.APP_VERSION(mActivity));
		AppJPrefreUtil.getInstance(mActivity).getIgnoreVersion().equals(version);
		if (version == null) {
			return;
		}
		// Only a remote version strictly newer than the installed one, by compareVersion, opens
		// the dialog.
		if (compareVersion(AppUtils.APP_VERSION(mActivity), version) < 0) {
			dialog = new AlertDialog.Builder(mActivity);
			dialog.setMessage(message == null ? "" : message);
			dialog.setTitle(mActivity.getString(R.string.app_update_title));
			// The negative button is the update action; it hands the download URL to goUpdate,
			// which shows AppDownDialog.
			dialog.setNegativeButton(mActivity.getString(R.string.app_update_atonce), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					goUpdate(mActivity, download, loginActivity);
					dialog.dismiss();
				}
			});
			// With force equal to 1 the dialog cannot be dismissed by back or outside touch and
			// has no later button, leaving update as the only choice.
			if (force == 1) {
				dialog.setCancelable(false);
			} else {
				dialog.setPositiveButton(mActivity.getString(R.string.app_update_momnet), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
			if (mActivity != null)
				try {
					// show is guarded because it can throw when the activity window is already
					// gone.
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	public void checkVersionInfo(final Activity mActivity, final Class<? extends Activity> loginActivity, final boolean showNoversion,
			final boolean forceShow) {
		new URLPathMaker(mActivity, URLPathMaker.URL_ENUM.HttpUrlTypeVersionDetect).runProtocol(new URLPathMaker.OnSuccessListener() {

			@Override
			public void onSuccess(Object result) {
				JSONObject jsonObject = (JSONObject) result;
				// A new helper handles each result, so the dialog field of this instance is left
				// untouched.
				new AppUpDataHelper().onVersionDetached(jsonObject, mActivity, loginActivity, showNoversion, forceShow);
			}
		}, new URLPathMaker.OnFailedListener() {
			@Override
			public void onFailed(Object result) {
			}
		});
	}

	public void checkVersionInfo(final Activity mActivity, final Class<? extends Activity> loginActivity, final boolean showNoversion) {
		checkVersionInfo(mActivity, loginActivity, showNoversion, false);
	}

}
