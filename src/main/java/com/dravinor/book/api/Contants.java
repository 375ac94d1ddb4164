package com.dravinor.book.api;

/**
 * 广告位 id（shenqi 广告 SDK）
 */
public class Contants {
    /** 开屏全屏广告 */
    public static final String fullScreenADID = "fullscreen_ad_001";
    /** 横幅广告 */
    public static final String bannerADID = "banner_ad_001";
    /** 插屏广告 */
    public static final String interstitialADID = "interstitial_ad_001";
    /** 激励视频广告 */
    public static final String videoADID = "video_ad_001";
}
