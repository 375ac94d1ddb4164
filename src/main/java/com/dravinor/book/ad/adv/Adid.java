/*
 * Holds the integer ad slot ids that callers pass to LTUnionADPlatform.displayAd. Each one is sent
 * as the adid query parameter of the show request, and the platform compares the current id
 * against several of them to decide how a response is handled.
 */
package com.dravinor.book.ad.adv;

/**
 * OPEN_SCREEN_ADVERTISING_AD_ID, OPEN_UNIFIED_INTERSTITIAL_ID, the two small-window ids and
 * OPEN_AWARD_VIDEO_ID get their own branches in checkAdid; any other id takes the default path.
 */
public class Adid {
    /*****小说页打开订阅**/
    public static final int OPEN_SUBSCRIBE_NOVEL_ID = 523710;
    /*****漫画页打开订阅****/
    public static final int OPEN_SUBSCRIBE_CARTOON_ID = 523709;
    /*****开屏最新漫画**/
    public static final int OPEN_LATEST_CARTOON_ID =523711;
    /*****开屏最新小说*****/
    public static final int OPEN_LATEST_NOVEL_ID = 523712;
    /*****开屏小窗口漫画****/
    public static final int OPEN_SMALL_WINDOW_CARTOON_ID = 523713;
    /*****开屏小窗口我的***/
    public static final int OPEN_SMALL_WINDOW_MINE_ID =523714;
    /****开屏下拉广告**/
    public static final int OPEN_DROP_DOWN_ID = 523715;
    /*****开屏统一插屏**/
    public static final int OPEN_UNIFIED_INTERSTITIAL_ID = 523708;
    /****新开屏广告**/
    public static final int OPEN_SCREEN_ADVERTISING_AD_ID = 523725;
    /****小说介绍广告***/
    public static final int INTRODUCTION_NOVELS_AD_ID = 523726;
    /*****漫画底页广告*****/
    public static final int CARTOON_BOTTOM_PAGE_AD_ID = 523728;
    /*****新闻资讯广告*****/
    public static final int NEWS_INFORMATION_AD_ID = 523729;
    /*****漫画简介无图广告*****/
    public static final int CARTOON_INTRODUCTION_AD_ID = 523730;
    /*****每日完成任务后看视频数据*****/
    public static final int OPEN_AWARD_VIDEO_ID = 523717;
}
