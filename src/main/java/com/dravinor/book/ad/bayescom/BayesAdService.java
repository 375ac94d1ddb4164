/*
 * Answers every ad request with an immediate failure for its adspot. The preload, click, show and
 * video-progress calls do nothing.
 */
package com.dravinor.book.ad.bayescom;

import android.content.Context;
import android.view.View;

/**
 * 广告服务的无广告替身：广告服务器无法取得，loadAd 总是回报"无广告"，
 * 展示、点击与视频进度的上报不发送任何请求。
 */
public class BayesAdService {
	private final BayesAdspot mAdspot;

	public BayesAdService(Context context, BayesAdspot adspot) {
		mAdspot = adspot;
	}

	public void setAdspotVideoPreload() {
	}

	/** 请求广告：没有广告可给，回报失败 */
	public void loadAd() {
		// The callback runs synchronously, so the adspot's adFailed completes before loadAd
		// returns.
		mAdspot.adFailed(mAdspot.getAdspotId());
	}

	public void adDidClick(View view) {
	}

	public void reportAdShow() {
	}

	public void reportVideoStart() {
	}

	public void reportVideoMid() {
	}

	public void reportVideoEnd() {
	}
}
