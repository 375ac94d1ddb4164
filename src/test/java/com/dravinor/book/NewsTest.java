package com.dravinor.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravinor.book.base.pull.PullToRefreshListView;
import com.dravinor.book.dbabst.db.LocalCookieTable;
import com.dravinor.book.ui.H5Activity;
import com.dravinor.book.ui.LaunchInterceptorActivity;
import com.dravinor.book.ui.NewsClassifyActivity;
import com.dravinor.book.ui.NewsDetailsActivity;
import com.dravinor.book.ui.ShareActivity;
import com.dravinor.book.ui.home.MainSceneNewsActivity;
import com.dravinor.book.ui.mine.activity.UserLoginActivity;
import com.dravinor.book.utils.ActManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NewsTest extends AppTestBase {

    /** The news tab shows the server's categories as tabs, the banner and the newest articles, then a category's articles. */
    @Test
    public void newsTabShowsRecommendedAndCategoryLists() {
        // The news tab's content, as HomeTabsActivitys starts it: new Intent(this, MainSceneNewsActivity.class).
        MainSceneNewsActivity news = start(MainSceneNewsActivity.class, new Intent());
        waitFor("the category tabs", () -> shows(news, "轻小说"));
        waitForDelayed("the newest article", () -> shows(news, "《星河旅店》动画化企划公开"));
        ViewPager pager = news.findViewById(R.id.id_vp);
        assertEquals(6, pager.getAdapter().getCount());
        pager.setCurrentItem(4);
        waitForDelayed("the games category", () -> shows(news, "独立游戏展会现场报道"));
    }

    /** The tag filter lists all articles, then, with a tag ticked and the overlay closed, only that tag's. */
    @Test
    public void classifyFiltersByTags() {
        NewsClassifyActivity classify = start(NewsClassifyActivity.class, new Intent());
        waitFor("all articles", () -> shows(classify, "《星河旅店》动画化企划公开"));
        click(classify.findViewById(R.id.action));
        ViewGroup main = classify.findViewById(R.id.layout_main);
        View overlay = main.getChildAt(main.getChildCount() - 1);
        waitFor("the tags", () -> shows(classify, "轻小说"));
        click(find(overlay, "轻小说"));
        waitFor("the tick", () -> ((View) find(overlay, "轻小说").getParent()).findViewById(R.id.img_nike).getVisibility() == View.VISIBLE);
        click(overlay);
        waitFor("the light novel articles", () -> !shows(classify, "《星河旅店》动画化企划公开"));
        assertTrue(shows(classify, "轻小说大赏结果揭晓"));
        assertTrue(shows(classify, "《剑与茶》动画化决定"));
    }

    /** An article opened from the list loads its page from the server, shows the server's counts and takes a praise. */
    @Test
    public void articleOpensFromListWithPageCountsAndPraise() throws Exception {
        server.store.newsPraises.put("30001", 4);
        MainSceneNewsActivity news = start(MainSceneNewsActivity.class, new Intent());
        waitForDelayed("the newest article", () -> shows(news, "《星河旅店》动画化企划公开"));
        // The first row's title (the banner, the list's header, shows the same title).
        ListView list = ((PullToRefreshListView) news.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        click(find(list.getChildAt(list.getHeaderViewsCount()), "《星河旅店》动画化企划公开"));
        waitFor("the click", () -> Shadows.shadowOf(news).peekNextStartedActivity() != null);
        NewsDetailsActivity detail = next(news, NewsDetailsActivity.class);

        WebView web = (WebView) ((ViewGroup) detail.findViewById(R.id.nonVideoLayout)).getChildAt(0);
        String page = Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.startsWith(server.url()) && page.endsWith("/v3/article/show/30001.html"));

        TextView praises = detail.findViewById(R.id.op_txt_seconds);
        waitFor("the praise count", () -> praises.getText().toString().equals("4"));
        click(detail.findViewById(R.id.op_txt_second));
        waitFor("the praise", () -> praises.getText().toString().equals("5"));
        assertEquals(5, (int) server.store.newsPraises.get("30001"));

        click(detail.findViewById(R.id.action));
        Intent share = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getStringExtra(ShareActivity.INTENT_EXTRA_URL).endsWith("/news/30001.html"));
    }

    /** Save and unsave (login): the server holds a saved article; one it reads as saved is unsaved by the same button. */
    @Test
    public void saveAndUnsaveReachTheServer() {
        loginAs("100001");
        NewsDetailsActivity detail = startDetail("30003");
        click(detail.findViewById(R.id.op_txt_first));
        waitFor("the save", () -> server.store.savedNews.getOrDefault("100001", new java.util.HashMap<>()).containsKey("30003"));
        waitFor("the toast", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        server.store.savedNews.get("100001").put("30004", 1717171200L);
        NewsDetailsActivity saved = startDetail("30004");
        waitFor("the saved state", () -> LocalCookieTable.getInstance(saved).getModelByTypeKey(4, "30004") != null);
        click(saved.findViewById(R.id.op_txt_first));
        waitFor("the unsave", () -> !server.store.savedNews.get("100001").containsKey("30004"));
        waitFor("the toast", () -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.store.savedNews.get("100001").containsKey("30003"));
    }

    /** Saving without a login leads to the login screen and sends nothing. */
    @Test
    public void saveWithoutLoginOpensLogin() {
        NewsDetailsActivity detail = startDetail("30003");
        click(detail.findViewById(R.id.op_txt_first));
        Intent next = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(server.store.savedNews.isEmpty());
    }

    /** The privacy link of the first run's dialog opens the app's asset page in the web page screen. */
    @Test
    public void privacyLinkOpensAssetPage() throws Exception {
        LaunchInterceptorActivity launch = start(LaunchInterceptorActivity.class, new Intent());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_privacy));
        H5Activity h5 = next(launch, H5Activity.class);
        assertTrue(shows(h5, "隐私政策"));
        WebView web = h5.findViewById(R.id.webview);
        assertEquals("file:///android_asset/yszc.html", Shadows.shadowOf(web).getLastLoadedUrl());
        try (java.util.Scanner in = new java.util.Scanner(h5.getAssets().open("yszc.html"), "UTF-8")) {
            assertTrue(in.useDelimiter("\\A").next().contains("<h1>隐私政策</h1>"));
        }
        assertEquals(View.GONE, h5.findViewById(R.id.action).getVisibility());
    }

    /** A web page asked with share (a special's link) shows the share button, which shares the page's URL; goToWebView's does not. */
    @Test
    public void webPageSharesOnlyWhereAsked() {
        Activity from = Robolectric.buildActivity(Activity.class, new Intent()).setup().get();
        String url = server.url() + "/v3api.example/v3/article/show/30002.html";
        ActManager.startH5Activity(from, url, "夏季新番", true, true);
        H5Activity h5 = next(from, H5Activity.class);
        assertEquals(url, Shadows.shadowOf((WebView) h5.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, h5.findViewById(R.id.progress_bar).getVisibility());
        click(h5, "分享");
        Intent share = Shadows.shadowOf(h5).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(url, share.getStringExtra(ShareActivity.INTENT_EXTRA_URL));

        ActManager.goToWebView(from, url, "夏季新番");
        H5Activity plain = next(from, H5Activity.class);
        assertEquals(View.GONE, plain.findViewById(R.id.action).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.progress_bar).getVisibility());
    }

    /** A category tab's list is cached: within ten minutes a new news screen shows the cache, after them the server's list. */
    @Test
    public void categoryCacheUsedForTenMinutes() throws Exception {
        categoryShowsPraises("夏季新番导视：十部作品一览", "0");
        server.store.newsPraises.put("30002", 7);
        categoryShowsPraises("夏季新番导视：十部作品一览", "0");

        SharedPreferences cache = RuntimeEnvironment.getApplication().getSharedPreferences("NewsLists", Context.MODE_PRIVATE);
        cache.edit().putLong("1time", System.currentTimeMillis() - 11 * 60 * 1000).commit();
        categoryShowsPraises("夏季新番导视：十部作品一览", "7");
    }

    /** Opens the news tab anew, shows the first category (动画) and waits, with no request of the app in flight, for an article there to show the praise count. */
    private static void categoryShowsPraises(String title, String praises) {
        MainSceneNewsActivity news = start(MainSceneNewsActivity.class, new Intent());
        waitForDelayed("the recommended list", () -> shows(news, "《星河旅店》动画化企划公开"));
        ViewPager pager = news.findViewById(R.id.id_vp);
        assertEquals(6, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        waitForDelayed(praises + " praises", () -> {
            boolean quiet = netQuiet();
            View t = find(page, title);
            return quiet && t != null && ((TextView) ((View) t.getParent()).findViewById(R.id.txt_prise)).getText().toString().equals(praises);
        });
    }

    /** The detail page as ActManager opens it from my comments: the article id only. */
    private static NewsDetailsActivity startDetail(String id) {
        Activity from = Robolectric.buildActivity(Activity.class, new Intent()).setup().get();
        ActManager.startNewsDetailsAcitivity(from, id);
        return next(from, NewsDetailsActivity.class);
    }
}
