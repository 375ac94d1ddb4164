/*
 * Robolectric tests drive the user's own area of the app: the mine tab, subscriptions, reading
 * history, saved news, settings, the cache and sharing. Each test logs a user in with loginAs when
 * it needs one, starts the mine tab or a settings screen, clicks views, and waits on the local
 * server's store. A screen the test keeps working with is followed with next. A screen the test
 * only needs to see opened is checked by class through assertOpened. Server state in server.store
 * and MineEndpoints is seeded before a screen opens and read back afterwards, while the @Before
 * step empties the three app tables that outlive a test.
 */
package com.dravinor.book;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;

import com.dravinor.book.base.pull.PullToRefreshListView;
import com.dravinor.book.bean.ReadHistory;
import com.dravinor.book.dbabst.db.ReadHistoryTable;
import com.dravinor.book.dbabst.db.ReadHistoryTableRemotable;
import com.dravinor.book.dbabst.db.UserModelTable;
import com.dravinor.book.helper.ReadRecordOfflineHelper;
import com.dravinor.book.helper.SubScribeManager;
import com.dravinor.book.mineloader.ImageCache;
import com.dravinor.book.ui.AuthorIntroductionActivity;
import com.dravinor.book.ui.MineCartoonDownActivity;
import com.dravinor.book.ui.MineReadHistoryEnActivity;
import com.dravinor.book.ui.MineSubscribeActivity;
import com.dravinor.book.ui.SettingAboutUsActivity;
import com.dravinor.book.ui.SettingFeedbackActivity;
import com.dravinor.book.ui.SettingHomeActivity;
import com.dravinor.book.ui.SettingMobileDataActivity;
import com.dravinor.book.ui.ShareActivity;
import com.dravinor.book.ui.ShareActivityHelper;
import com.dravinor.book.ui.home.HomeTabsActivitys;
import com.dravinor.book.ui.home.MainSceneMineEnActivity;
import com.dravinor.book.ui.game.activity.GameMainActivity;
import com.dravinor.book.ui.mine.activity.MineCenterNewsSubscribeActivity;
import com.dravinor.book.ui.mine.activity.MineCommentActivity;
import com.dravinor.book.ui.mine.activity.UserLoginActivity;
import com.dravinor.book.ui.uifragment.ReadRecordLocalFragment;
import com.dravinor.book.ui.uifragment.ReadRecordRemoteFragment;
import com.dravinor.book.utils.AppJPrefreUtil;
import com.dravinor.book.utils.MyFileUtils;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import localserver.MineEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MineTest extends AppTestBase {

    /** The app's tables outlive a test here (their singletons keep the database open): start each test with none. */
    @Before
    public void noUserNorRecords() {
        // Removing every user first means a test that never calls loginAs runs logged out, which
        // loggedOutMineTabLeadsToLogin depends on.
        Context ctx = RuntimeEnvironment.getApplication();
        UserModelTable.getInstance(ctx).removeAll();
        // Both the local history table and its remote-copy table are emptied, so records written
        // by one history test never show in the lists of the next.
        ReadHistoryTable.getInstance(ctx).removeAll();
        ReadHistoryTableRemotable.getInstance(ctx).removeAll();
    }

    /** The mine tab, started from its tab's Intent as the home's tab host does. */
    private static MainSceneMineEnActivity mineTab() {
        // The home is started first so its tab host builds the tabs. Index 3 is then the tab whose
        // content Intent starts the mine activity.
        HomeTabsActivitys home = start(HomeTabsActivitys.class, new Intent());
        TabHost tabs = home.getTabHost();
        tabs.setCurrentTab(3);
        // The mine activity is started with the tab spec's own content Intent, so it gets the same
        // extras the tab host would give it.
        return start(MainSceneMineEnActivity.class, Shadows.shadowOf(Shadows.shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent());
    }

    /** The screen the app started last is of this class (not built here: it belongs to another area). */
    private static void assertOpened(Class<?> cls) {
        // Robolectric's getNextStartedActivity takes the next Intent from the queue of started
        // activities and removes it. If no screen was started it returns null, and getComponent
        // then throws a NullPointerException rather than failing the assertion.
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    /** The view of the given id under root whose texts hold the given text (a list item's part). */
    private static View item(View root, int id, String text) {
        // The match is a substring of the joined texts of the whole subtree. If a view has the
        // right id but lacks the text, the search still goes on into its children.
        if (root.getId() == id && texts(root).toString().contains(text)) {
            return root;
        }
        // The search is depth-first, first child first, so the first matching view in layout order
        // is the one returned.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = item(((ViewGroup) root).getChildAt(i), id, text);
                if (v != null) {
                    return v;
                }
            }
        }
        // Returns null when no view under root matches both the id and the text.
        return null;
    }

    /**
     * The fragment is found by class rather than by tag, and the first instance in getFragments
     * wins. An activity holding none ends in an AssertionError that names the class.
     */
    private static <T extends Fragment> View fragmentView(MineReadHistoryEnActivity a, Class<T> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + cls);
    }

    /** A comic record as the reader writes it to the local table, not yet on the server (online 0). */
    private static void readLocally(String id, String name, String chapter, long time) {
        ReadHistory h = new ReadHistory();
        h.setBookid(id);
        h.setBookname(name);
        // The chapter id is the book id with "01" appended, so book 10001 gives chapter 1000101;
        // readElsewhere appends "02" instead.
        h.setChapterid(id + "01");
        h.setChaptername(chapter);
        h.setCover("");
        // The read time is stored as a string, just as readElsewhere stores viewing_time. Callers
        // pass seconds: currentTimeMillis divided by 1000.
        h.setReadTime(String.valueOf(time));
        // Online 0 marks the record as not yet uploaded.
        // offlineRecordReachesServerOnNextSyncAndLogoutDropsCloudCopies checks that the flag
        // becomes 1 after a sync.
        h.setOnline(0);
        ReadHistoryTable.getInstance(RuntimeEnvironment.getApplication()).add(h);
    }

    /** A record of the user's on the server (read on another device). */
    private static void readElsewhere(String uid, String id, String name, String chapter, long time) {
        JsonObject r = new JsonObject();
        r.addProperty("comic_id", id);
        r.addProperty("chapter_id", id + "02");
        r.addProperty("record", 3);
        r.addProperty("viewing_time", String.valueOf(time));
        r.addProperty("comic_name", name);
        r.addProperty("chapter_name", chapter);
        r.addProperty("cover", "");
        // Records are keyed first by uid plus "/comic" (for example 100001/comic), then by comic
        // id. computeIfAbsent creates the per-user map on first use, and a second record for the
        // same work replaces the first.
        server.store.readRecords.computeIfAbsent(uid + "/comic", k -> new java.util.concurrent.ConcurrentHashMap<>()).put(id, r);
    }

    /** A logged-in user sees the profile and the rows of the three tabs, which open their screens. */
    @Test
    public void mineTabShowsProfileAndOpensEntries() {
        loginAs("100001");
        MainSceneMineEnActivity mine = mineTab();
        // The profile loads asynchronously. Waiting for getUserCenterUserInfo keeps the text
        // checks from running against the logged-out layout.
        waitFor("profile", () -> mine.getUserCenterUserInfo() != null);
        assertTrue(shows(mine, "阿青"));
        assertTrue(shows(mine, "我的作品"));
        assertTrue(shows(mine, "退出登录"));

        click(mine, R.id.layout_my_subscribe);
        // The subscribe screen is checked only through its Intent: type "0" here on the comic tab,
        // and "1" from the novel tab further down.
        Intent subscribe = Shadows.shadowOf(mine).getNextStartedActivity();
        assertEquals(MineSubscribeActivity.class.getName(), subscribe.getComponent().getClassName());
        assertEquals("0", subscribe.getStringExtra("intent_extra_type"));
        assertEquals("100001", subscribe.getStringExtra("intent_extra_uid"));
        click(mine, R.id.layout_my_readhistory);
        // Reading history is the one row whose screen is built and followed here; the later rows
        // are checked by the class of the started Intent only.
        next(mine, MineReadHistoryEnActivity.class);
        click(mine, R.id.layout_my_download);
        assertOpened(MineCartoonDownActivity.class);
        click(mine, R.id.layout_my_discuss);
        assertOpened(MineCommentActivity.class);
        click(mine, R.id.layout_my_works);
        assertOpened(AuthorIntroductionActivity.class);
        click(mine, R.id.layout_center_game);
        assertOpened(GameMainActivity.class);

        click(mine, R.id.txt_tab_novel);
        // The novel and news tabs are fragments found by the tags MainSceneMineEnActivity exposes.
        // The same id, layout_my_subscribe, inside the novel fragment opens the subscribe screen
        // with type "1".
        View novel = mine.getSupportFragmentManager().findFragmentByTag(MainSceneMineEnActivity.TAB_NOVEL).getView();
        click(novel.findViewById(R.id.layout_my_subscribe));
        assertEquals("1", Shadows.shadowOf(mine).getNextStartedActivity().getStringExtra("intent_extra_type"));

        click(mine, R.id.txt_tab_news);
        View news = mine.getSupportFragmentManager().findFragmentByTag(MainSceneMineEnActivity.TAB_NEWS).getView();
        click(news.findViewById(R.id.layout_my_save));
        next(mine, MineCenterNewsSubscribeActivity.class);
        click(mine, R.id.img_setting);
        next(mine, SettingHomeActivity.class);
    }

    /** Logged out, the tab offers login and the rows that need a user lead to the login screen. */
    @Test
    public void loggedOutMineTabLeadsToLogin() {
        // No loginAs here: the @Before step removed every user, so the tab shows its login prompt.
        MainSceneMineEnActivity mine = mineTab();
        assertTrue(shows(mine, "点击登录"));
        click(mine, R.id.layout_my_subscribe);
        next(mine, UserLoginActivity.class);
        // With no user logged in, the log-out button leads to the login screen like the other
        // rows.
        click(mine, R.id.btn_login_out);
        next(mine, UserLoginActivity.class);
    }

    /** Works subscribed from a detail page's SubScribeManager show in the list, filter, and a cancelled one goes. */
    @Test
    public void subscriptionsListFilterAndCancel() {
        loginAs("100001");
        MainSceneMineEnActivity mine = mineTab();
        AtomicBoolean done = new AtomicBoolean();
        // Subscribing goes through SubScribeManager as a detail page does, so the server gets the
        // same request. The AtomicBoolean lets waitFor see the callback, and onFailed leaves it
        // false, so a failed subscribe never satisfies the wait.
        new SubScribeManager(mine).addCartoon(new SubScribeManager.OnOprationComplete() {
            public void onSuccess() {
                done.set(true);
            }

            public void onFailed() {
            }
        }, "10001", "10003");
        waitFor("subscribed", done::get);

        click(mine, R.id.layout_my_subscribe);
        MineSubscribeActivity sub = next(mine, MineSubscribeActivity.class);
        waitFor("list", () -> shows(sub, "雨季的猫咖") && shows(sub, "星河旅店"));
        // subscribe_un_over hides 星河旅店 and keeps 雨季的猫咖; subscribe_all brings back the whole list
        // before the delete.
        click(sub, R.id.subscribe_un_over);
        waitFor("finished ones", () -> !shows(sub, "星河旅店") && shows(sub, "雨季的猫咖"));
        click(sub, R.id.subscribe_all);
        waitFor("all again", () -> shows(sub, "星河旅店"));

        // The action button enters arrange mode. The row is found by title because the list order
        // is not asserted, and one click selects it, so the header reads one item chosen.
        click(sub, R.id.action);
        click(item(sub.getWindow().getDecorView(), R.id.layout_main_subscr, "星河旅店"));
        assertTrue(shows(sub, "已选择1项"));
        click(sub, R.id.arrenge_del);
        waitFor("cancelled", () -> !shows(sub, "星河旅店"));
        assertTrue(shows(sub, "雨季的猫咖"));
        // Only 10003 remains under type "0" on the server, which shows the cancel reached the
        // server and not just the list.
        assertEquals(Arrays.asList("10003"), server.store.subscriptions("100001", "0"));
    }

    /** The letter filter; a work read since its last update counts as read, others as unread. */
    @Test
    public void subscriptionsByLetterAndReadState() {
        loginAs("100002");
        // The subscriptions are seeded straight into the server store, not through the UI.
        server.store.subscriptions("100002", "0").addAll(Arrays.asList("10001", "10002"));
        // A record dated now, later than any update, makes 10002 count as read. 10001 has no
        // record, so it counts as unread.
        readElsewhere("100002", "10002", "铁骨少年", "第5话", System.currentTimeMillis() / 1000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineSubscribeActivity.class);
        intent.putExtra("intent_extra_type", "0");
        intent.putExtra("intent_extra_uid", "100002");
        // The screen is started directly with the same extras the mine tab's row passes.
        MineSubscribeActivity sub = start(MineSubscribeActivity.class, intent);
        waitFor("list", () -> shows(sub, "铁骨少年") && shows(sub, "星河旅店"));
        assertTrue(shows(sub, "读到：第5话"));

        click(sub, R.id.subscribe_readed);
        waitFor("read ones", () -> !shows(sub, "星河旅店") && shows(sub, "铁骨少年"));
        click(sub, R.id.subscribe_un_read);
        waitFor("unread ones", () -> shows(sub, "星河旅店") && !shows(sub, "铁骨少年"));

        // subscribe_all is clicked first so the letter filter starts from the whole list, not from
        // the unread ones. op_txt_first then shows the grid_filterc letter grid.
        click(sub, R.id.subscribe_all);
        click(sub, R.id.op_txt_first);
        android.widget.GridView letters = sub.findViewById(R.id.grid_filterc);
        click(letters, "T");
        waitFor("letter T", () -> shows(sub, "铁骨少年") && !shows(sub, "星河旅店"));
    }

    /** Local records reach the server on opening the history; the cloud list shows them with the server's own, and a delete goes from both. */
    @Test
    public void readHistorySyncsAndDeletes() {
        loginAs("100001");
        // The server's record is dated 100 seconds before the local one.
        long now = System.currentTimeMillis() / 1000;
        readLocally("10001", "星河旅店", "第1话", now);
        readElsewhere("100001", "10004", "机甲黎明", "第2话", now - 100);
        MainSceneMineEnActivity mine = mineTab();
        click(mine, R.id.layout_my_readhistory);
        MineReadHistoryEnActivity his = next(mine, MineReadHistoryEnActivity.class);
        // The lists start their refresh a moment after they show.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The cloud list holds both titles only after the local record has been uploaded and
        // merged with the server's. The next assertion confirms the upload on the server itself.
        waitFor("cloud list", () -> texts(fragmentView(his, ReadRecordRemoteFragment.class)).containsAll(Arrays.asList("星河旅店", "机甲黎明")));
        assertTrue(server.store.readRecords.get("100001/comic").containsKey("10001"));
        // The local tab, pulled down, leaves out what the cloud list now has.
        click(his, R.id.txt_hot_comments);
        ((PullToRefreshListView) fragmentView(his, ReadRecordLocalFragment.class).findViewById(R.id.pull_refresh_list)).setRefreshing();
        waitFor("local list merged", () -> !texts(fragmentView(his, ReadRecordLocalFragment.class)).contains("星河旅店"));

        // Back on the cloud tab, arrange mode selects the server's own record by title and deletes
        // it.
        click(his, R.id.txt_dic_comments);
        click(his, R.id.action);
        click(item(fragmentView(his, ReadRecordRemoteFragment.class), R.id.layout_main, "机甲黎明"));
        click(his, R.id.arrenge_del);
        waitFor("deleted", () -> !texts(fragmentView(his, ReadRecordRemoteFragment.class)).contains("机甲黎明"));
        // The delete has to reach both the server and the remote-copy table, while the uploaded
        // local record stays in the cloud list.
        assertFalse(server.store.readRecords.get("100001/comic").containsKey("10004"));
        assertNull(ReadHistoryTableRemotable.getInstance(his).getRecordByBookId("10004"));
        assertTrue(texts(fragmentView(his, ReadRecordRemoteFragment.class)).contains("星河旅店"));
    }

    /** A record flagged offline reaches the server on the next sync; log out drops the cloud copies. */
    @Test
    public void offlineRecordReachesServerOnNextSyncAndLogoutDropsCloudCopies() {
        loginAs("100002");
        // The started settings screen only serves as the Context that syncData and the table
        // lookups need.
        Context ctx = start(SettingHomeActivity.class, new Intent());
        readLocally("10005", "神社的九尾", "第3话", System.currentTimeMillis() / 1000);
        AtomicBoolean synced = new AtomicBoolean();
        // The callback ignores its argument and only marks that the sync finished.
        ReadRecordOfflineHelper.syncData(ctx, false, o -> synced.set(true));
        waitFor("sync", synced::get);
        assertEquals("第3话", server.store.readRecords.get("100002/comic").get("10005").get("chapter_name").getAsString());
        // After the upload, the local row's online flag goes from 0 to 1 and a copy lands in the
        // remote table.
        assertEquals(1, ReadHistoryTable.getInstance(ctx).getRecordByBookId("10005").getOnline());
        assertTrue(ReadHistoryTableRemotable.getInstance(ctx).getRecordByBookId("10005") != null);

        // Both lookups come back null afterwards, so log-out removes the record from the local
        // table too, not only from the cloud copies.
        ReadRecordOfflineHelper.logoutRemoveReadRecord(ctx);
        assertNull(ReadHistoryTableRemotable.getInstance(ctx).getRecordByBookId("10005"));
        assertNull(ReadHistoryTable.getInstance(ctx).getRecordByBookId("10005"));
    }

    /** The news the user saved, latest saved first, from the news tab of the mine screen. */
    @Test
    public void savedNewsList() {
        loginAs("100002");
        // The saved times 1000 and 2000 make 30005 the latest saved, so its title has to come
        // before the title of 30003.
        server.store.savedNews.computeIfAbsent("100002", k -> new java.util.concurrent.ConcurrentHashMap<>()).put("30003", 1000L);
        server.store.savedNews.get("100002").put("30005", 2000L);
        MainSceneMineEnActivity mine = mineTab();
        click(mine, R.id.txt_tab_news);
        click(mine.getSupportFragmentManager().findFragmentByTag(MainSceneMineEnActivity.TAB_NEWS).getView().findViewById(R.id.layout_my_save));
        MineCenterNewsSubscribeActivity saved = next(mine, MineCenterNewsSubscribeActivity.class);
        waitFor("saved news", () -> shows(saved, "《剑与茶》动画化决定"));
        // Order is checked by position within the joined texts of the whole window. A news item
        // that was never saved must not appear at all.
        String all = texts(saved.getWindow().getDecorView()).toString();
        assertTrue(all.indexOf("《剑与茶》动画化决定") < all.indexOf("《铁骨少年》第三卷单行本上市"));
        assertFalse(shows(saved, "轻小说大赏结果揭晓"));
    }

    /** Settings from the mine tab: push rate sent, feedback sent, log out. */
    @Test
    public void settingsPushRateFeedbackAndLogout() {
        loginAs("100001");
        MainSceneMineEnActivity mine = mineTab();
        click(mine, R.id.img_setting);
        SettingHomeActivity settings = next(mine, SettingHomeActivity.class);
        assertTrue(shows(settings, "个人资料"));

        click(settings, R.id.rl_msg);
        // The dialog's tv_cartoon_uptodown choice shows as 从不提醒 and is sent as rate "1".
        // values().iterator().next() reads whichever single entry the endpoint recorded.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_cartoon_uptodown));
        waitFor("push rate", () -> shows(settings, "从不提醒"));
        assertEquals("1", MineEndpoints.of(server).pushRates.values().iterator().next());

        click(settings, R.id.rl_feedback);
        SettingFeedbackActivity feedback = next(settings, SettingFeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.edit_feedback)).setText("希望增加夜间模式");
        ((EditText) feedback.findViewById(R.id.edit_contact)).setText("aqing@example.com");
        click(feedback, R.id.txtbtn_submit);
        // The feedback is posted asynchronously; its first entry carries the entered content and
        // the logged-in uid.
        waitFor("feedback", () -> !MineEndpoints.of(server).feedback.isEmpty());
        assertEquals("希望增加夜间模式", MineEndpoints.of(server).feedback.get(0).get("content").getAsString());
        assertEquals("100001", MineEndpoints.of(server).feedback.get(0).get("uid").getAsString());

        click(settings, R.id.btn_login_out);
        // Log-out takes effect only through the dialog's confirm button. After it, no active user
        // remains and the screen offers login.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        assertNull(UserModelTable.getInstance(settings).getActivityUser());
        assertTrue(shows(settings, "登录"));
    }

    /** The cache size counts each folder once, clear cache empties them; mobile data and download path are read back. */
    @Test
    public void clearCacheAndSettingsReadBack() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // One megabyte (1 << 20 bytes) is written into each of the picture and cache folders.
        // Counting each folder once therefore gives 2.00MB.
        for (String dir : new String[]{MyFileUtils.getPicDir(), MyFileUtils.getCacheDir()}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, "cached.bin"))) {
                out.write(new byte[1 << 20]);
            }
        }
        SettingHomeActivity settings = start(SettingHomeActivity.class, new Intent());
        waitFor("the size, each folder once", () -> shows(settings, "2.00MB"));
        click(settings, R.id.rl_clear);
        // Clearing needs the positive button of the AlertDialog the clear row shows.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The cleared text has a space before MB where the size above has none; each wait matches
        // its text exactly as the screen shows it.
        waitFor("cleared", () -> shows(settings, "0.00 MB"));
        assertFalse(new File(MyFileUtils.getPicDir(), "cached.bin").exists());
        assertFalse(new File(MyFileUtils.getCacheDir(), "cached.bin").exists());
        assertEquals(0.0, ImageCache.getCacheDirSize(ctx), 0);

        // The download path shown is the preference's base path followed by the app's download
        // folder.
        assertTrue(shows(settings, AppJPrefreUtil.getInstance(ctx).getDownload_base_path() + "书漫/Download/"));
        click(settings, R.id.rl_mobile_data);
        SettingMobileDataActivity data = next(settings, SettingMobileDataActivity.class);
        // The toggle is checked against its starting value, so the test holds whatever the
        // preferences contain: 1 becomes 0, any other value becomes 1. A newly started screen then
        // toggles it back, which shows the value is read again on start.
        int before = AppJPrefreUtil.getInstance(ctx).getMobileWatch();
        click(data, "移动网络看漫画");
        assertEquals(before == 1 ? 0 : 1, AppJPrefreUtil.getInstance(ctx).getMobileWatch());
        SettingMobileDataActivity again = start(SettingMobileDataActivity.class, new Intent());
        click(again, "移动网络看漫画");
        assertEquals(before, AppJPrefreUtil.getInstance(ctx).getMobileWatch());
    }

    /** "recommend to friends" from About opens the share sheet; copy link fills the clipboard, save image writes the picture. */
    @Test
    public void shareCopyLinkAndSaveImage() {
        SettingHomeActivity settings = start(SettingHomeActivity.class, new Intent());
        click(settings, R.id.rl_about);
        SettingAboutUsActivity about = next(settings, SettingAboutUsActivity.class);
        click(about, R.id.txtbtn_recomtofri);
        ShareActivity share = next(about, ShareActivity.class);
        // The copy-link button puts the app's page address on the system clipboard.
        click(share, R.id.img_share_copy_link);
        ClipboardManager cm = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://www.comicsite.example/app/mobile.html", cm.getText().toString());
        // QQ is not installed here: the platform's stand-in fails and the sheet slides out.
        click(share, R.id.img_share_qq);
        // Idling the main looper for one second lets the slide-out finish before isFinishing is
        // checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(share.isFinishing());

        Bundle extras = new Bundle();
        // The image to save is served by the local server. ShareActivityHelper passes it to the
        // share screen through the extras.
        extras.putString(ShareActivity.INTENT_EXTRA_SAVE_IMG_URL, server.url() + "/img/336699/page.png");
        ShareActivityHelper.share(about, "星河旅店", "", "http://example/c/10001", "第1话", extras, ShareActivity.INTENT_CARTOON_BUTTON_NAME);
        ShareActivity withImage = next(about, ShareActivity.class);
        // The public Pictures folder must end up holding exactly one file, the saved page.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        click(withImage, R.id.img_share_save_album);
        // The toast shows once the file has been written, so the file count can be checked right
        // after it.
        waitFor("the saved toast", () -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, pictures.listFiles().length);
        // Then OkHttp's thread hands the picture to the gallery, the last of the app's work (copied: the list grows there).
        java.util.List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        waitFor("the gallery scan", () -> new java.util.ArrayList<>(sent).stream().anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())));
    }
}
