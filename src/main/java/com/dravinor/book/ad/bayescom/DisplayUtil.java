/*
 * Decides whether an ad view counts as shown by comparing its on-screen visible rectangle with its
 * full laid-out size.
 */
package com.dravinor.book.ad.bayescom;

import android.graphics.Rect;
import android.view.View;

/**
 * 广告视图的显示判断
 */
public class DisplayUtil {

	/** 视图正在显示，且屏幕上可见的部分不少于自身面积的一半 */
	public static boolean isWellShown(View view) {
		if (view == null || !view.isShown()) {
			return false;
		}
		Rect rect = new Rect();
		if (!view.getGlobalVisibleRect(rect)) {
			return false;
		}
		// Areas are computed as long so that width times height cannot overflow int. The total > 0
		// check rejects a view that has zero size. For example, a 1080x600 view with 1080x300
		// visible gives 324000*2 >= 648000, which is true.
		long visible = (long) rect.width() * rect.height();
		long total = (long) view.getWidth() * view.getHeight();
		return total > 0 && visible * 2 >= total;
	}
}
