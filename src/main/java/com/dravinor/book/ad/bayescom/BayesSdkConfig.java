/*
 * Holds process-wide ad settings as mutable statics, plus the numeric codes for report kinds that
 * getURLDesByType turns into log labels.
 */
package com.dravinor.book.ad.bayescom;

public class BayesSdkConfig {
	public static String postUrl = "http://shuttle.bayescom.com/shuttle";
	public static int refreshInterval = 60;
	public static boolean quiteDownload = false;
	public static boolean isRefresh = false;
	public static final int SHOW_URL_TYPE = 1;
	public static final int CLICK_URL_TYPE = 2;
	public static final int VIDEO_START_URL_TYPE = 3;
	public static final int VIDEO_MID_URL_TYPE = 4;
	public static final int VIDEO_END_URL_TYPE = 5;


	/**
	 * Codes 1 to 5 map to fixed labels; any other value, such as 0, returns the empty string.
	 */
	public static String getURLDesByType(int type){
		String description = "";
		switch (type){
			case SHOW_URL_TYPE:
				description = "show report";
				break;
			case CLICK_URL_TYPE:
				description = "click report";
				break;
			case VIDEO_START_URL_TYPE:
				description = "video start report";
				break;
			case VIDEO_MID_URL_TYPE:
				description = "video mid report";
				break;
			case VIDEO_END_URL_TYPE:
				description = "video end report";
				break;
		}
		return  description;
	}
}
