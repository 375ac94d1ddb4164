/*
 * The callback contract that BayesAdService uses: it reads the adspot id and reports a failure
 * with that same id.
 */
package com.dravinor.book.ad.bayescom;

/**
 * 广告位：BayesAdService 请求广告时从这里取广告位 id，并把结果回报给它
 */
public interface BayesAdspot {
	String getAdspotId();

	void adFailed(String adspotId);
}
