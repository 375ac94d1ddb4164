/*
 * Builds the intent that opens ShareActivity, mapping each argument to its extra key. The two
 * shorter overloads pass null for the type name and for the extra Bundle to the full one, which
 * then starts the activity.
 */
package com.dravinor.book.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravinor.book.utils.KLog;

import java.util.Set;

public class ShareActivityHelper {
	/**
	 * @param contenxt
	 * @param title
	 *            短标题
	 * @param imgUrl
	 * @param url
	 * @param text
	 *            长标题
	 */
	public static void share(Activity contenxt, String title, String imgUrl, String url, String text) {
		share(contenxt, title, imgUrl, url, text, null);
	}

	/**
	 * @param contenxt
	 * @param title
	 *            短标题
	 * @param imgUrl
	 * @param url
	 * @param text
	 *            长标题
	 */
	public static void share(Activity contenxt, String title, String imgUrl, String url, String text, String share_intent_extra_name) {
		share(contenxt, title, imgUrl, url, text, null, share_intent_extra_name);
	}

	/**
	 * Extras are added after the fixed keys, so a Bundle key equal to one of them replaces its
	 * value. Values are read with getString, so a non-String value is copied as null.
	 */
	public static void share(Activity context, String title, String imgUrl, String url, String text, Bundle extras, String share_intent_extra_name) {
		KLog.log("img_url", imgUrl);
		Intent intent = new Intent(context, ShareActivity.class);
		intent.putExtra(ShareActivity.INTENT_EXTRA_TEXT, text);
		intent.putExtra(ShareActivity.INTENT_EXTRA_TITLE, title);
		intent.putExtra(ShareActivity.INTENT_EXTRA_IMGURL, imgUrl);
		intent.putExtra(ShareActivity.INTENT_EXTRA_URL, url);
		intent.putExtra(ShareActivity.INTENT_EXTRA_NAME, share_intent_extra_name);
		// SINGLE_TOP reuses an instance that is already on top, so a repeat launch reaches its
		// onNewIntent instead of stacking a second sheet.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		if (extras != null) {
			Set<String> keys = extras.keySet();
			for (String key : keys) {
				intent.putExtra(key, extras.getString(key));
			}
		}
		context.startActivity(intent);
	}
}
