package com.dravinor.book;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dravinor.book.bean.UserCenterUserInfo;
import com.dravinor.book.interaction.InteractionsImpleable;
import com.dravinor.book.ui.ABLocalImgTActivity;
import com.dravinor.book.ui.AuthorIntroductionActivity;
import com.dravinor.book.ui.AuthorIntroductionJapaneseActivity;
import com.dravinor.book.ui.CartoonAboutContentActivity;
import com.dravinor.book.ui.abc.BookSrcErrorsActivity;
import com.dravinor.book.ui.abc.TestActivity;
import com.dravinor.book.ui.BrowseActivityAncestors;
import com.dravinor.book.ui.ImagePagerActivity;
import com.dravinor.book.ui.PublishViewActivity;
import com.dravinor.book.ui.SettingCartoonReadActivity;
import com.dravinor.book.utils.AppJPrefreUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dravinor.book.ui.CartoonInstrctionListActivity;
import com.dravinor.book.ui.CartoonInstructionActivity;
import com.dravinor.book.utils.ActManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import localserver.ComicReadEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ComicReadTest extends AppTestBase {

    @Before
    public void onWifi() {
        // Reading settings as a new user has them (the app keeps its preferences object between tests).
        AppJPrefreUtil prefs = AppJPrefreUtil.getInstance(RuntimeEnvironment.getApplication());
        prefs.setVerticalMode(0);
        prefs.setBooleanValue("boolean_showreadrightbottomwarning", true);
        // The reader asks before loading pages over a mobile network; the user here is on Wi-Fi.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** A list screen: any activity from which ActManager opens a page. */
    private static Activity list() {
        return Robolectric.buildActivity(Activity.class, new Intent()).setup().get();
    }

    /** The detail page of a comic, opened the way the lists open it, with its chapters shown. */
    private static CartoonInstructionActivity detail(String id, String title, String chapter) {
        Activity from = list();
        ActManager.startCartoonDescriptionActivity(from, id, title);
        CartoonInstructionActivity detail = next(from, CartoonInstructionActivity.class);
        waitFor("chapters of " + title, () -> shows(detail, chapter));
        return detail;
    }

    /** The detail page shows the comic and its chapters; subscribing there lands in the server's list. */
    @Test
    public void detailShowsComicAndSubscribes() {
        loginAs("100001");
        CartoonInstructionActivity detail = detail("10001", "星河旅店", "第1话 第一位客人");
        assertTrue(shows(detail, "林溪") && shows(detail, "开在银河边上的小旅店"));
        waitFor("subscribe state", () -> shows(detail, "订阅漫画"));

        click(detail, "订阅漫画");
        waitFor("subscribed", () -> shows(detail, "取消订阅"));
        assertTrue(server.store.subscriptions("100001", "0").contains("10001"));
    }

    /** The "..." cell of a section opens the full chapter list. */
    @Test
    public void moreCellOpensFullChapterList() {
        CartoonInstructionActivity detail = detail("10002", "铁骨少年", "第5卷");
        click(detail, "...");
        CartoonInstrctionListActivity list = next(detail, CartoonInstrctionListActivity.class);
        waitFor("all volumes", () -> shows(list, "第5卷") && shows(list, "第1卷"));
    }

    /** A chapter opens the reader on its pages, from the server, decoded as the device decodes them. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chapterOpensReaderOnItsPages() {
        CartoonInstructionActivity detail = detail("10001", "星河旅店", "第1话 第一位客人");
        click(detail, "第1话 第一位客人");
        BrowseActivityAncestors reader = next(detail, BrowseActivityAncestors.class);
        waitFor("first page", () -> shows(reader, "第1话 第一位客人 1/5"));
        // The page row shows its picture, decoded from the file the loader keeps, in place of the
        // 24px transparent placeholder, and no load-error tip.
        waitFor("the page's picture or its tip", () -> shows(reader, "图片加载失败") || pictureShown(reader));
        assertFalse(shows(reader, "图片加载失败"));
    }

    private static boolean pictureShown(BrowseActivityAncestors reader) {
        ListView list = reader.findViewById(R.id.v_listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView page = list.getChildAt(i).findViewById(R.id.image);
            if (page != null && page.getDrawable() != null && page.getDrawable().getIntrinsicWidth() > 24) {
                return true;
            }
        }
        return false;
    }

    /** The reader the detail page started, built by its controller so that it can be paused. */
    private static ActivityController<BrowseActivityAncestors> reader(Activity from) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(BrowseActivityAncestors.class.getName(), intent.getComponent().getClassName());
        ActivityController<BrowseActivityAncestors> c = Robolectric.buildActivity(BrowseActivityAncestors.class, intent).setup();
        waitFor("pages", () -> c.get().findViewById(R.id.v_listview) != null
                && ((ListView) c.get().findViewById(R.id.v_listview)).getAdapter() != null);
        return c;
    }

    /** Scrolls the reader's list to a row and lets it come to rest, as a user's swipe does. */
    private static void scrollTo(BrowseActivityAncestors reader, int row) {
        ListView list = reader.findViewById(R.id.v_listview);
        list.setSelection(row);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
        ShadowLooper.idleMainLooper();
        Shadows.shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        ShadowLooper.idleMainLooper();
    }

    /** Rule: leaving the reader on a page keeps it; "continue" on the detail page reopens there, and the server holds it. */
    @Test
    public void savedPositionReopensWhereTheUserLeftOff() {
        loginAs("100001");
        CartoonInstructionActivity detail = detail("10004", "机甲黎明", "第1话 废墟");
        click(detail, "第1话 废墟");
        ActivityController<BrowseActivityAncestors> first = reader(detail);
        waitFor("page 1", () -> shows(first.get(), "第1话 废墟 1/5"));
        waitFor("page 3", () -> {
            scrollTo(first.get(), 3);
            return shows(first.get(), "第1话 废墟 3/5");
        });
        first.pause().stop().destroy();
        waitFor("record on the server", () -> server.store.readRecords.containsKey("100001/comic")
                && server.store.readRecords.get("100001/comic").containsKey("10004"));
        assertEquals(2, server.store.readRecords.get("100001/comic").get("10004").get("record").getAsInt());

        detail.onResume();
        assertTrue(shows(detail, "继续阅读"));
        click(detail, "继续阅读");
        ActivityController<BrowseActivityAncestors> again = reader(detail);
        waitFor("page 3 again", () -> shows(again.get(), "第1话 废墟 3/5"));
    }

    /** Rule: scrolling past a chapter's end loads the next chapter and lands on its first page. */
    @Test
    public void nextChapterStartsOnItsFirstPage() {
        CartoonInstructionActivity detail = detail("10005", "神社的九尾", "第1话 油豆腐");
        click(detail, "第1话 油豆腐");
        BrowseActivityAncestors reader = reader(detail).get();
        ListView list = reader.findViewById(R.id.v_listview);
        int tail = list.getAdapter().getCount() - 1;
        scrollTo(reader, tail);
        waitFor("next chapter", () -> list.getAdapter().getCount() > tail + 1);
        scrollTo(reader, tail);
        assertTrue(shows(reader, "第2话 夏祭 1/5"));
    }

    /** Rule: scrolling up from the last chapter loads the previous one once, and the page line stays on the page shown. */
    @Test
    public void previousChapterStandsOnceAbove() {
        CartoonInstructionActivity detail = detail("10001", "星河旅店", "第3话 旅店的规矩");
        click(detail, "第3话 旅店的规矩");
        BrowseActivityAncestors reader = reader(detail).get();
        ListView list = reader.findViewById(R.id.v_listview);
        int rows = list.getAdapter().getCount();
        list.setSelection(0);
        waitFor("previous chapter", () -> list.getAdapter().getCount() > rows);
        // chapter 2: three pages, the ad and the viewpoint page
        assertEquals(rows + 5, list.getAdapter().getCount());
        assertTrue(shows(reader, "第3话 旅店的规矩 1/5"));
    }

    /** The settings screen's switch hides the page line on return to the reader; the reader's menu switches to page mode. */
    @Test
    public void readingSettingsApplyInTheReader() {
        CartoonInstructionActivity detail = detail("10001", "星河旅店", "第1话 第一位客人");
        click(detail, "第1话 第一位客人");
        BrowseActivityAncestors reader = reader(detail).get();
        waitFor("page 1", () -> shows(reader, "第1话 第一位客人 1/5"));

        // A tap on the page's centre zone opens the menu; 详情 is among its further options.
        int[] at = new int[2];
        View centre = reader.findViewById(R.id.txtcenter_menu);
        centre.getLocationInWindow(at);
        float x = at[0] + centre.getWidth() / 2f, y = at[1] + centre.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        reader.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        reader.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitForDelayed("the menu", () -> reader.findViewById(R.id.layout_opration_layer).isShown());
        click(reader, R.id.txtbtn_extra_option);
        click(reader, R.id.cbrowse_detail);
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(reader).getNextStartedActivityForResult();
        SettingCartoonReadActivity settings = start(SettingCartoonReadActivity.class, asked.intent);
        click(settings, settings.getString(R.string.settings_show_status_info));
        assertTrue(!AppJPrefreUtil.getInstance(reader).getShowreadrightbottomwarning());
        Shadows.shadowOf(reader).receiveResult(asked.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, reader.findViewById(R.id.page_navigation).getVisibility());

        click(reader.findViewById(R.id.txtbtn_read_model));
        ShadowLooper.idleMainLooper();
        assertEquals(1, AppJPrefreUtil.getInstance(reader).getVerticalMode());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.pager).getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id.v_listview).getVisibility());
    }

    /** The viewpoints of a chapter page show; a logged-in user posts one and praises another. */
    @Test
    public void viewpointsShowPostAndPraise() {
        loginAs("100001");
        InteractionsImpleable.UsageData data = new InteractionsImpleable.UsageData();
        data.setType("0");
        data.setSub_type("10001");
        data.setThird_type("1000101");
        data.setPage("0");
        Activity from = list();
        ActManager.startInteractionPublicActivity(from, data);
        PublishViewActivity publish = next(from, PublishViewActivity.class);
        waitFor("viewpoints", () -> shows(publish, "画风太美了") && shows(publish, "旅店老板好温柔"));

        ((EditText) publish.findViewById(R.id.edit_reply_inputer)).setText("想住一晚");
        click(publish.findViewById(R.id.txt_submit));
        List<JsonObject> vps = ComicReadEndpoints.of(server).viewpoints;
        waitFor("posted", () -> vps.stream().anyMatch(v -> v.get("content").getAsString().equals("想住一晚")
                && v.get("uid").getAsString().equals("100001") && v.get("third_type").getAsString().equals("1000101")));
        waitFor("shown", () -> shows(publish, "想住一晚"));

        click(publish, "画风太美了");
        waitFor("praised", () -> vps.get(1).get("num").getAsInt() == 31);
    }

    /** The image viewer pages through the images it is given, from the position asked. */
    @Test
    public void imageViewerShowsGivenImages() {
        Activity from = list();
        String img = server.url() + "/img/3b6fb6/";
        ActManager.startImagePagerActivity(from, 1, true, img + "a.png", img + "b.png", img + "c.png");
        ImagePagerActivity viewer = next(from, ImagePagerActivity.class);
        assertTrue(shows(viewer, "2/3"));
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        assertTrue(shows(viewer, "3/3"));
    }

    /** Waits until the activity has started another one (after a network answer). */
    private static void waitStarted(Activity from) {
        waitFor("a screen started from " + from, () -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
    }

    /** Related works and the author's page open from the detail page. */
    @Test
    public void detailOpensRelatedWorksAndAuthor() {
        CartoonInstructionActivity detail = detail("10001", "星河旅店", "第1话 第一位客人");
        click(detail, "相关作品");
        CartoonAboutContentActivity related = next(detail, CartoonAboutContentActivity.class);
        waitFor("same kind", () -> shows(related, "同类作品") && shows(related, "画室日记") && shows(related, "神社的九尾"));

        click(detail, "林溪");
        waitStarted(detail);
        AuthorIntroductionActivity author = next(detail, AuthorIntroductionActivity.class);
        waitFor("author", () -> shows(author, "林溪"));
    }

    /** After a second detail page, opened from the first one's related works, is closed, a pull-down on the first still refreshes it. */
    @Test
    public void firstDetailRefreshesAfterSecondCloses() {
        CartoonInstructionActivity first = detail("10001", "星河旅店", "第1话 第一位客人");
        click(first, "相关作品");
        CartoonAboutContentActivity related = next(first, CartoonAboutContentActivity.class);
        waitFor("same kind", () -> shows(related, "神社的九尾"));
        // The cover above the title opens the comic.
        click(((android.view.ViewGroup) find(related.getWindow().getDecorView(), "神社的九尾").getParent()).getChildAt(0));
        CartoonInstructionActivity second = next(related, CartoonInstructionActivity.class);
        waitFor("chapters of 神社的九尾", () -> shows(second, "第1话 油豆腐"));
        second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        // A finger put on the top of the page and moved down 500 px, then lifted.
        int[] at = new int[2];
        first.scrollview.getLocationInWindow(at);
        float x = at[0] + first.scrollview.getWidth() / 2f, y = at[1] + 10;
        long t = SystemClock.uptimeMillis();
        first.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            first.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * 50, 0));
        }
        first.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + 500, 0));
        assertTrue(first.scrollview.isRefreshing());
        waitFor("the refresh's answers", AppTestBase::netQuiet);
        assertFalse("still refreshing", first.scrollview.isRefreshing());
        assertTrue(shows(first, "星河旅店") && shows(first, "第1话 第一位客人"));
    }

    /** A locked comic shows its source links sheet, whose error entry opens the report screen for it. */
    @Test
    public void lockedComicShowsSourcesAndReportEntry() {
        CartoonInstructionActivity detail = detail("10003", "雨季的猫咖", "第1话 雨天开门");
        click(detail, "开始阅读");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertTrue(texts(sheet.getWindow().getDecorView()).contains("可阅读书源"));
        click(sheet.findViewById(R.id.tv_baocuo));
        next(detail, BookSrcErrorsActivity.class);
    }

    /** Screens nothing in the app opens, started by an Intent. */
    @Test
    public void screensStartedByIntent() {
        ABLocalImgTActivity local = start(ABLocalImgTActivity.class, new Intent());
        assertTrue(shows(local, "测试标题"));

        UserCenterUserInfo info = new Gson().fromJson("{\"nickname\":\"林溪\",\"description\":\"\",\"cover\":\"\","
                + "\"data\":[{\"id\":\"10001\",\"title\":\"星河旅店\",\"name\":\"星河旅店\"}]}", UserCenterUserInfo.class);
        Intent author = new Intent().putExtra("intent_extra_userinfo", info).putExtra("intent_extra_cartoon_inland", false);
        AuthorIntroductionJapaneseActivity japanese = start(AuthorIntroductionJapaneseActivity.class, author);
        assertTrue(shows(japanese, "林溪"));

        start(TestActivity.class, new Intent());
    }

    /** On the report screen of a locked comic's sources, a ticked reason for a link reaches the server. */
    @Test
    public void sourceErrorReportReachesServer() {
        loginAs("100001");
        CartoonInstructionActivity detail = detail("10003", "雨季的猫咖", "第1话 雨天开门");
        click(detail, "开始阅读");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_baocuo));
        BookSrcErrorsActivity report = next(detail, BookSrcErrorsActivity.class);
        android.widget.ListView links = report.findViewById(R.id.recyclerView);
        waitFor("links", () -> links.getChildCount() == 2);
        assertTrue(shows(report, "漫番漫画") && shows(report, "- 正版平台 -"));
        click(links.getChildAt(0).findViewById(R.id.st_view1));
        click(links.getChildAt(0).findViewById(R.id.cv_view2));
        click(report, "提交");
        waitFor("report stored", () -> ComicReadEndpoints.of(server).sourceReports.containsKey("10003"));
        assertEquals(java.util.Arrays.asList("100001/2/301"), ComicReadEndpoints.of(server).sourceReports.get("10003"));
        waitFor("report closed", report::isFinishing);
    }

    /** The second reader, sent the Intent a chapter tap builds (book and chapter info), shows that chapter's pages. */
    @Test
    public void secondReaderShowsChapterPages() {
        CartoonInstructionActivity detail = detail("10001", "星河旅店", "第1话 第一位客人");
        click(detail, "第1话 第一位客人");
        Intent intent = Shadows.shadowOf(detail).getNextStartedActivity();
        intent.setClass(RuntimeEnvironment.getApplication(), com.dravinor.book.ui.abc.BrowseActivityAncestors2.class);
        com.dravinor.book.ui.abc.BrowseActivityAncestors2 reader = start(com.dravinor.book.ui.abc.BrowseActivityAncestors2.class, intent);
        // three pages, then the closing ad slot
        waitFor("first page", () -> shows(reader, "第1话 第一位客人 1/4"));
        android.support.v7.widget.RecyclerView pages = reader.findViewById(R.id.recyclerView);
        java.util.List<?> models = ((com.dravinor.book.base.MyBaseRvAdapter<?>) pages.getAdapter()).getData();
        for (int i = 0; i < 3; i++) {
            String url = ((com.dravinor.book.bean.ReadModel) models.get(i)).getUrl();
            assertTrue(url, url.startsWith(server.url()) && url.endsWith("/p1000101_" + (i + 1) + ".png"));
        }
    }
}
