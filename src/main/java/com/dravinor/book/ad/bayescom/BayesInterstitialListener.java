package com.dravinor.book.ad.bayescom;

/**
 * 插屏广告事件监听
 */

public interface BayesInterstitialListener {

    /**
     * 广告数据已返回回调
     */
    void onAdReady();

    /**
     * 广告数据请求失败回调
     */
    void onAdFailed();

    /**
     * 广告点击回调
     */
    void onAdClick();

    /**
     * 广告上报成功回调
     * @param reportType 广告上报类型
     */
    void onAdReportOk(int reportType);

    /**
     * 广告上报失败回调
     * @param reportType 广告上报类型
     */
    void onAdReportFailed(int reportType);

    /**
     * 广告关闭回调
     */
    void onAdClose();

    /**
     * 广告展示回调
     */
    void onAdShow();
}
