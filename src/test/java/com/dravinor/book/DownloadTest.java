/*
 * Robolectric tests of comic and novel chapter downloads against the local server, checked through
 * the rows of the app's download table. A test opens a work's detail page, picks chapters on the
 * download screen, then polls while `download` runs the service Intents until a row reaches the
 * expected status. Files on disk, the "my downloads" screens and offline reading are then checked.
 * The network state is set through the shadowed `ConnectivityManager`: Wi-Fi before each test, and
 * no network to prove offline reading. `DownloadEndpoints` can refuse chapters and records the
 * Range header of each request.
 */
package com.dravinor.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.dravinor.book.bean.DownLoadWrapper;
import com.dravinor.book.dbabst.db.DownLoadWrapperTable;
import com.dravinor.book.download.DownLoadEntranceActivity;
import com.dravinor.book.download.DownLoadLoadingActivity;
import com.dravinor.book.ui.BrowseActivityAncestors;
import com.dravinor.book.ui.CartoonInstructionActivity;
import com.dravinor.book.ui.MineCartoonDownActivity;
import com.dravinor.book.ui.MineNovelDownActivity;
import com.dravinor.book.ui.NovelBrowseActivity;
import com.dravinor.book.ui.NovelChapterListActivity;
import com.dravinor.book.ui.NovelInstructionActivity;
import com.dravinor.book.utils.ActManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.zip.ZipFile;

import localserver.DownloadEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DownloadTest extends AppTestBase {

    @Before
    public void onWifi() {
        // Every test starts on a connected Wi-Fi network so that downloads may begin.
        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
    }

    private static void network(int type, NetworkInfo.State state) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null state clears the active network, which the tests use to read offline.
        Shadows.shadowOf(cm).setActiveNetworkInfo(state == null ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, state));
    }

    private static DownLoadWrapperTable rows() {
        return DownLoadWrapperTable.getInstance(RuntimeEnvironment.getApplication());
    }

    private static DownLoadWrapper row(String comic, String chapter) {
        // Looks up the table row by comic id and chapter id. The ids follow the pattern comic id
        // plus chapter number, such as 10001 and 1000101.
        return rows().getDownLoadWrapperByCommicChapter(comic, chapter);
    }

    /** The comic's detail page, opened the way the lists open it, with its chapters shown. */
    private static CartoonInstructionActivity detail(String id, String title, String chapter) {
        // A plain activity serves as the caller, because `ActManager` needs an Activity to start
        // from.
        Activity from = Robolectric.buildActivity(Activity.class, new Intent()).setup().get();
        ActManager.startCartoonDescriptionActivity(from, id, title);
        CartoonInstructionActivity detail = next(from, CartoonInstructionActivity.class);
        // Chapters load asynchronously, so the page is returned only once the given chapter is
        // shown.
        waitFor("chapters of " + title, () -> shows(detail, chapter));
        return detail;
    }

    /** From the detail page: "下载", pick the chapters, "开始下载"; returns the Intent of the downloading screen it opens. */
    private static Intent queue(CartoonInstructionActivity detail, String... chapters) {
        click(detail, "下载");
        DownLoadEntranceActivity entrance = next(detail, DownLoadEntranceActivity.class);
        for (String chapter : chapters) {
            click(entrance, chapter);
        }
        click(entrance, "开始下载");
        // "开始下载" may start the next screen asynchronously, so the test waits with `peek`, which
        // leaves the Intent for `getNextStartedActivity`.
        waitFor("downloading screen", () -> Shadows.shadowOf(entrance).peekNextStartedActivity() != null);
        Intent loading = Shadows.shadowOf(entrance).getNextStartedActivity();
        assertEquals(DownLoadLoadingActivity.class.getName(), loading.getComponent().getClassName());
        return loading;
    }

    /** Lets the download service run the Intents sent to it until the condition holds. */
    private static void download(String what, java.util.function.BooleanSupplier done) {
        waitForDelayed(what, () -> {
            // Each poll hands the queued service Intents to the services before checking, so a
            // download can take several rounds.
            runServices();
            return done.getAsBoolean();
        });
        // The broadcasts the end of a download sent before its last write.
        ShadowLooper.idleMainLooper();
    }

    /** Chapters picked on the detail page download as zips of their pages; the reader opens one offline. */
    @Test
    public void comicChapterDownloadsAndOpensOffline() throws Exception {
        CartoonInstructionActivity detail = detail("10001", "星河旅店", "第1话 第一位客人");
        queue(detail, "第1话 第一位客人");

        // Status 8 is the value the waits label "downloaded". Status 16 is the value they label
        // "refused" or "failed".
        download("chapter downloaded", () -> row("10001", "1000101").getStatus() == 8);
        File zip = new File(row("10001", "1000101").getLocalpath());
        try (ZipFile z = new ZipFile(zip)) {
            // The chapter's zip must hold 3 entries, the chapter's pages.
            assertEquals(3, z.size());
        }
        // The size recorded in the row must equal the bytes on disk.
        assertEquals(row("10001", "1000101").getFilesize(), zip.length());

        // The network is cleared, so the reader must open the chapter from the zip.
        network(ConnectivityManager.TYPE_WIFI, null);
        click(detail, "第1话 第一位客人");
        BrowseActivityAncestors reader = next(detail, BrowseActivityAncestors.class);
        // The reader shows the chapter title with a page counter, so "1/" marks the first page.
        waitFor("first page offline", () -> shows(reader, "第1话 第一位客人 1/"));
    }

    /** The download screens: a refused chapter shows as failed, "全部开始" fetches it again, "整理" deletes rows and files. */
    @Test
    public void downloadScreensShowFailedStartAllAndDelete() {
        // The server refuses chapter 1000602, so only the first of the two queued chapters
        // succeeds.
        DownloadEndpoints.of(server).refused.add("1000602");
        CartoonInstructionActivity detail = detail("10006", "画室日记", "第1话 画室");
        queue(detail, "第1话 画室", "第2话 静物写生");
        download("one done, one failed", () -> row("10006", "1000601").getStatus() == 8 && row("10006", "1000602").getStatus() == 16);

        MineCartoonDownActivity mine = start(MineCartoonDownActivity.class, new Intent(RuntimeEnvironment.getApplication(), MineCartoonDownActivity.class));
        waitFor("the comic in my downloads", () -> shows(mine, "画室日记"));
        click(mine, "画室日记");
        waitFor("the chapters screen", () -> Shadows.shadowOf(mine).peekNextStartedActivity() != null);
        DownLoadLoadingActivity chapters = next(mine, DownLoadLoadingActivity.class);
        assertTrue(shows(chapters, "第1话 画室"));
        TextView failed = find(chapters.getWindow().getDecorView(), "第2话 静物写生");
        // A failed chapter is shown in the `comm_red_high` colour.
        assertEquals(chapters.getResources().getColor(R.color.comm_red_high), failed.getCurrentTextColor());

        // The refusal is lifted first, so that "全部开始" can fetch the chapter.
        DownloadEndpoints.of(server).refused.clear();
        click(mine, "全部开始");
        download("the failed chapter again", () -> row("10006", "1000602").getStatus() == 8);
        File file = new File(row("10006", "1000602").getLocalpath());
        assertTrue(file.exists());

        // A fresh screen is opened so that it lists the rows as they now stand.
        MineCartoonDownActivity later = start(MineCartoonDownActivity.class, new Intent(RuntimeEnvironment.getApplication(), MineCartoonDownActivity.class));
        waitFor("my downloads again", () -> shows(later, "画室日记"));
        // The action button enters arrange mode. Select all and delete then remove every row of
        // this comic.
        click(later.findViewById(R.id.action));
        click(later.findViewById(R.id.arrenge_select));
        click(later.findViewById(R.id.arrenge_del));
        waitForDelayed("rows deleted", () -> rows().getWrappersByCommicId("10006").isEmpty());
        // Deleting the rows also deletes the downloaded file.
        assertTrue(!file.exists());
        waitForDelayed("list emptied", () -> ((android.widget.ListView) later.findViewById(R.id.listview)).getAdapter().getCount() == 0);
    }

    /** Deleting the one selected of two comics in my downloads leaves the other and sets the selected counter back to 0. */
    @Test
    public void deletingSelectedDownloadResetsSelectedCounter() {
        queue(detail("10001", "星河旅店", "第1话 第一位客人"), "第1话 第一位客人");
        queue(detail("10006", "画室日记", "第1话 画室"), "第1话 画室");
        // Both chapters are queued first and then downloaded in one polling loop.
        download("both downloaded", () -> row("10001", "1000101").getStatus() == 8 && row("10006", "1000601").getStatus() == 8);

        MineCartoonDownActivity mine = start(MineCartoonDownActivity.class, new Intent(RuntimeEnvironment.getApplication(), MineCartoonDownActivity.class));
        waitFor("both comics in my downloads", () -> shows(mine, "星河旅店") && shows(mine, "画室日记"));
        // Arrange mode has to be on before tapping a comic selects it instead of opening it.
        click(mine, R.id.action);
        click(mine, "画室日记");
        assertTrue(shows(mine, "已选择1项"));
        click(mine, R.id.arrenge_del);
        waitForDelayed("one row left", () -> ((android.widget.ListView) mine.findViewById(R.id.listview)).getAdapter().getCount() == 1);
        assertTrue(shows(mine, "星河旅店"));
        // After the delete, the counter must fall back to 0, not stay at 1.
        assertEquals("已选择0项", ((TextView) mine.findViewById(R.id.txt_select_shower)).getText().toString());
    }

    /** Rule: a paused chapter with part of its zip on disk resumes asking only for the rest, and the zip ends whole. */
    @Test
    public void resumedDownloadAsksForTheRestOnly() throws Exception {
        DownloadEndpoints.of(server).refused.add("1000401");
        CartoonInstructionActivity detail = detail("10004", "机甲黎明", "第1话 废墟");
        Intent loading = queue(detail, "第1话 废墟");
        // The refusal leaves a failed row with a local path, which the test then fills by hand.
        download("refused", () -> row("10004", "1000401").getStatus() == 16);
        DownloadEndpoints.of(server).refused.clear();

        // The transfer broke off half way, as when the network goes: half the zip on disk, the row paused.
        DownLoadWrapper w = row("10004", "1000401");
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        // The whole zip is fetched straight from the server, so that the bytes can be split and
        // compared.
        try (java.io.InputStream in = new java.net.URL(server.url() + "/imgzip.animebook.example/j/10004/1000401.zip").openStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
        }
        byte[] whole = bytes.toByteArray();
        // Integer halving: a zip of 10001 bytes gives 5000 bytes on disk, and the resume must then
        // ask for "bytes=5000-".
        int half = whole.length / 2;
        java.nio.file.Files.write(new File(w.getLocalpath()).toPath(), java.util.Arrays.copyOf(whole, half));
        // Status 4 is the state the test gives the row as paused.
        rows().publicUpdateDownLoadStatus(4, w.get_id());

        DownLoadLoadingActivity again = start(DownLoadLoadingActivity.class, loading);
        // The control button sits in an ancestor of the title's parent, so the loop walks up until
        // a view contains it.
        View item = (View) find(again.getWindow().getDecorView(), "第1话 废墟").getParent();
        while (item.findViewById(R.id.imgbtn_downcontrol) == null) {
            item = (View) item.getParent();
        }
        click(item.findViewById(R.id.imgbtn_downcontrol));
        // The tap's work is run on the main looper before the services are polled.
        ShadowLooper.idleMainLooper();
        download("resumed", () -> row("10004", "1000401").getStatus() == 8);
        String range = DownloadEndpoints.of(server).lastRange.get("1000401");
        // The recorded Range header must start exactly at the number of bytes already on disk.
        assertTrue(range, range.startsWith("bytes=" + half + "-"));
        // The resumed file must be byte for byte the whole zip, with the rest appended to the
        // half.
        assertTrue(java.util.Arrays.equals(whole, java.nio.file.Files.readAllBytes(new File(w.getLocalpath()).toPath())));
    }

    /** Chapters picked in the novel's chapter list (after the rewarded video) download; my novel downloads list it; the reader opens it offline. */
    @Test
    public void novelChapterDownloadsAndOpensOffline() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NovelInstructionActivity.class);
        // The detail page is started directly with the extras it reads: the novel's id and name.
        i.putExtra("intent_extra_nid", "20001");
        i.putExtra("intent_extra_nname", "白塔魔法师");
        NovelInstructionActivity detail = start(NovelInstructionActivity.class, i);
        waitForDelayed("novel detail", () -> shows(detail, "秋水") && shows(detail, "第一卷"));
        click(detail, "下载");
        NovelChapterListActivity list = next(detail, NovelChapterListActivity.class);
        waitForDelayed("chapters", () -> shows(list, "序章"));
        click(list, "序章");
        click(list, "开始下载");
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Starting the download first shows the rewarded-video dialog. Tapping its watch button
        // lets the download go ahead.
        click(dialog.findViewById(R.id.tv_at_once_watch));
        ShadowLooper.idleMainLooper();
        download("novel chapter downloaded", () -> {
            // A novel chapter's row is found by novel, volume and chapter id, and may still be
            // missing while the download starts.
            DownLoadWrapper w = rows().novelGetWrapperIDs("20001", "200011", "20001101");
            return w != null && w.getStatus() == 8;
        });

        MineNovelDownActivity mine = start(MineNovelDownActivity.class, new Intent(RuntimeEnvironment.getApplication(), MineNovelDownActivity.class));
        waitFor("the novel in my downloads", () -> shows(mine, "白塔魔法师"));

        // The network is cleared, so the reader must take the chapter from the download.
        network(ConnectivityManager.TYPE_WIFI, null);
        Intent r = new Intent(RuntimeEnvironment.getApplication(), NovelBrowseActivity.class);
        r.putExtra("intent_extra_title", "序章");
        r.putExtra("intent_extra_nid", "20001");
        r.putExtra("intent_extra_vid", "200011");
        r.putExtra("intent_extra_cid", "20001101");
        NovelBrowseActivity reader = start(NovelBrowseActivity.class, r);
        // Pages are built asynchronously, so the reader is polled until it has at least one page.
        waitForDelayed("the chapter offline", () -> reader.getPageWrappers() != null && !reader.getPageWrappers().isEmpty());
        StringBuilder text = new StringBuilder();
        // The text of all pages is concatenated, so the opening sentence is found even if it is
        // split across pages.
        for (com.dravinor.book.novel.NovelContentProcessor.PageWrapper p : reader.getPageWrappers()) {
            p.getGoods().forEach(text::append);
        }
        assertTrue(text.toString().contains("白塔魔法师的故事从这里开始"));
    }
}
