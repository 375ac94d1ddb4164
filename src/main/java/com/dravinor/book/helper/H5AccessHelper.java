/*
 * Routes links from a web page. A link that is not http(s) opens an in-app screen, chosen by its
 * host, through ActManager. It needs an id query parameter to do so. The boolean result tells the
 * caller whether the link was consumed.
 */
package com.dravinor.book.helper;

import android.app.Activity;
import android.net.Uri;

import com.dravinor.book.utils.ActManager;

/**
 * 新闻网页中的站内链接：非 http(s) 的链接按主机名打开应用内页面，
 * 例如 xxx://comic?id=12&title=名字、xxx://novel?id=..、xxx://special?id=..、xxx://news?id=..
 */
public class H5AccessHelper {

	/**
	 * @return true 表示链接已由应用处理，网页不再加载它
	 */
	public static boolean accessAppComponet(String url, Activity activity) {
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		// A missing scheme covers relative links. Those and ordinary web links return false so the
		// page loads them itself.
		if (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
			return false;
		}
		String component = uri.getHost();
		String id = uri.getQueryParameter("id");
		String title = uri.getQueryParameter("title");
		// Without a host or an id nothing can be opened, so the link is left to the page. An
		// unknown host below falls through to false the same way.
		if (component == null || id == null) {
			return false;
		}
		if ("comic".equals(component)) {
			ActManager.startCartoonDescriptionActivity(activity, id, title);
			return true;
		}
		if ("novel".equals(component)) {
			ActManager.startNovelDescriptionActivity(activity, id, title);
			return true;
		}
		if ("special".equals(component)) {
			ActManager.startSpecialDetailActivity(activity, id, title);
			return true;
		}
		if ("news".equals(component)) {
			ActManager.startNewsDetailsAcitivity(activity, id);
			return true;
		}
		return false;
	}
}
