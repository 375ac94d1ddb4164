/*
 * Robolectric tests that drive the game screens end to end against the test server in `server`:
 * the game center and its paging, game details and reservations, gift codes, APK downloads and the
 * download manager. Before each test, the @Before method sets a connected Wi-Fi network, logs
 * every user out and clears the download table and its files, because the app's database keeps
 * earlier tests' rows. Each test polls with waitFor until the screen, the server's store or a
 * download row reaches the expected state. Downloads are read back through state, which runs the
 * started services first, and compared byte for byte with the APK the server serves.
 */
package com.dravinor.book;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.dravinor.book.base.pull.PullToRefreshListView;
import com.dravinor.book.dbabst.db.UserModelTable;
import com.dravinor.book.ui.game.activity.GameDetailsActivity;
import com.dravinor.book.ui.game.activity.GameDetailsActivity2;
import com.dravinor.book.ui.game.activity.GameDownActivity;
import com.dravinor.book.ui.game.activity.GameGetGiftBagDetailsActivity;
import com.dravinor.book.ui.game.activity.GameGiftBagActivity;
import com.dravinor.book.ui.game.activity.GameMainActivity;
import com.dravinor.book.ui.game.activity.GameMainDownListActivity;
import com.dravinor.book.ui.game.bean.GameDowmBean;
import com.dravinor.book.ui.game.utils.DataBaseUtil;
import com.dravinor.book.ui.game.utils.DownLoadState;
import com.dravinor.book.ui.game.utils.DownloadManager;
import com.dravinor.book.utils.ObjectMaker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GameTest extends AppTestBase {

    @Before
    public void onWifiWithNoOldDownloads() {
        Context app = RuntimeEnvironment.getApplication();
        // The shadowed ConnectivityManager reports a connected Wi-Fi NetworkInfo as the active
        // network, so any connectivity or network-type check in the app sees Wi-Fi.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // No one logged in yet (earlier tests' logins stay in the app's database).
        while (UserModelTable.getInstance(app).getActivityUser() != null) {
            // Repeated until getActivityUser returns null, so every stored active user is logged
            // out and not just the first one.
            UserModelTable.getInstance(app).logoutUser(app);
        }
        // As on a device, the shared Download directory lies in the external storage (FileProvider's external-path).
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // Deletes each leftover row and its file, so a game's download starts with no row and
        // state reports STATE_NONE; rows with a null path have no file to delete.
        for (GameDowmBean b : DataBaseUtil.getDownLoad(app)) {
            DataBaseUtil.DeleteDownLoadById(app, b.getId());
            if (b.getPath() != null) {
                new File(b.getPath()).delete();
            }
        }
    }

    /** The game center shows its blocks and games, announces a reserved game now online and downloads it; "more" pages the list. */
    @Test
    public void p1GameCenterHome() throws Exception {
        loginAs("100001");
        // Seeded before the activity starts so the home load finds user 100001's reservation of
        // game 20002; computeIfAbsent creates the user's list on first use.
        server.store.reservations.computeIfAbsent("100001", k -> new CopyOnWriteArrayList<>()).add("20002");
        GameMainActivity main = start(GameMainActivity.class, new Intent());
        waitFor("the games", () -> shows(main, "星海远航") && shows(main, "喵喵农场"));
        assertTrue(shows(main, "星海远航 新手礼包") && shows(main, "云端之城"));

        // Every dialog shown so far is searched, not only the latest, for the notice that the
        // reserved game is now online.
        waitFor("the notice", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (texts(d.getWindow().getDecorView()).toString().contains("喵喵农场 已上线")) {
                    return true;
                }
            }
            return false;
        });
        waitFor("the reserved game downloaded", () -> state(main, "20002") == DownLoadState.STATE_DOWNLOADED);
        // The file the app saved must match, byte for byte, the APK the server serves for game
        // 20002.
        assertArrayEquals(apk("20002"), Files.readAllBytes(new File(DataBaseUtil.getDownLoadById(main, "20002").getPath()).toPath()));

        // Selecting the last position, which counts headers and footers, brings the end of the
        // list into view before the "更多游戏" text is clicked.
        gamesOf(main).setSelection(gamesOf(main).getCount() - 1);
        click(main, "更多游戏");
        GameMainDownListActivity more = next(main, GameMainDownListActivity.class);
        waitFor("the first page", () -> shows(more, "星海远航") && shows(more, "喵喵农场"));
        // Only the first page is loaded, so a game from a later page must not show yet.
        assertFalse(shows(more, "像素骑士"));
    }

    /** A game's details from the game center; a game to come is reserved from its own page. */
    @Test
    public void p2DetailsAndReservation() {
        loginAs("100002");
        GameMainActivity main = start(GameMainActivity.class, new Intent());
        waitFor("the games", () -> shows(main, "星海远航"));
        // getHeaderViewsCount is the position of the first data row, just after the header blocks.
        gamesOf(main).setSelection(gamesOf(main).getHeaderViewsCount());
        click(gamesOf(main), "星海远航");
        GameDetailsActivity details = next(main, GameDetailsActivity.class);
        waitFor("the details", () -> shows(details, "在浩瀚的星海中建立自己的舰队"));
        assertTrue(shows(details, "星海远航 新手礼包") && shows(details, "下载"));

        // The reservation block's item opens GameDetailsActivity2 with the game's id.
        Intent intent = new Intent(main, GameDetailsActivity2.class).putExtra("to_game_dowm_id", "20004");
        GameDetailsActivity2 coming = start(GameDetailsActivity2.class, intent);
        waitFor("the game to come", () -> shows(coming, "云端之城"));
        click(coming.findViewById(R.id.ll_game_details_down_s));
        waitFor("reserved", () -> shows(coming, "已预约"));
        // Exactly one reservation is recorded for user 100002, under the id passed in the extra.
        assertEquals(Arrays.asList("20004"), server.store.reservations.get("100002"));

        // A fresh activity with the same Intent must show the reserved state again, so that state
        // comes from the server and not only from the first page's click.
        GameDetailsActivity2 again = start(GameDetailsActivity2.class, intent);
        waitFor("reserved on a new visit", () -> shows(again, "已预约"));
    }

    /** A game to come, opened with its bean alone, is reserved under the bean's id. */
    @Test
    public void reservationFromBeanSendsItsId() {
        loginAs("100001");
        GameDowmBean bean = new GameDowmBean();
        bean.setId("20004");
        // The cast picks the Parcelable overload of putExtra; no "to_game_dowm_id" extra is set,
        // so the only id the activity can send comes from the bean.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailsActivity2.class).putExtra(GameDetailsActivity2.TO_GAME_DOWM, (android.os.Parcelable) bean);
        GameDetailsActivity2 coming = start(GameDetailsActivity2.class, intent);
        waitFor("the game to come", () -> shows(coming, "云端之城"));
        click(coming.findViewById(R.id.ll_game_details_down_s));
        waitFor("reserved", () -> shows(coming, "已预约"));
        // remove returns true only if 20004 was recorded; removing it also leaves user 100001's
        // reservations as they were for the other tests.
        assertTrue(server.store.reservations.get("100001").remove("20004"));
    }

    /** Gift bags -> a gift -> its code, once the game is installed. */
    @Test
    public void p3GiftCode() {
        loginAs("100001");
        GameMainActivity main = start(GameMainActivity.class, new Intent());
        click(main.findViewById(R.id.actions));
        GameGiftBagActivity bags = next(main, GameGiftBagActivity.class);
        waitFor("the gifts", () -> shows(bags, "星海远航 新手礼包") && shows(bags, "还剩3个"));

        // A finger on the gift's name reaches its row's layout_main, which GameAllGiftBagAdapter listens on.
        View gift40001 = find(bags.getWindow().getDecorView(), "星海远航 新手礼包");
        // Climbs parents from the text view until one contains layout_main; if no ancestor had it,
        // getParent would eventually return a non-View and the cast would fail.
        while (gift40001.findViewById(R.id.layout_main) == null) {
            gift40001 = (View) gift40001.getParent();
        }
        click(gift40001.findViewById(R.id.layout_main));
        GameGetGiftBagDetailsActivity gift = next(bags, GameGetGiftBagDetailsActivity.class);
        // The claim state is asked for after the details: its answer sets the button too, so wait for it.
        waitFor("the gift", () -> netQuiet() && shows(gift, "金币x1000") && shows(gift, "领取礼包"));
        // Pressed while the game's package is not installed, so the claim must stop at a dialog.
        click(gift.findViewById(R.id.tv_game_bag_details_get_yard));
        Dialog notInstalled = ShadowDialog.getLatestDialog();
        assertTrue(notInstalled.isShowing() && texts(notInstalled.getWindow().getDecorView()).toString().contains("你还未下载安装游戏"));
        // The refused claim must not reach the server, so gift 40001 has no code for user 100001.
        assertNull(server.store.giftCodes.get("40001").get("100001"));

        // Registers the game's package with the shadow PackageManager, which is enough for the app
        // to see the game as installed.
        install("com.example.xinghai");
        click(gift.findViewById(R.id.tv_game_bag_details_get_yard));
        waitFor("the code", () -> shows(gift, "兑换码：XH-7Q2M-01"));
        assertEquals("XH-7Q2M-01", server.store.giftCodes.get("40001").get("100001"));
    }

    /** A gift past its end time is not listed. */
    @Test
    public void expiredGiftNotListed() {
        // Runs with no user logged in.
        GameMainActivity main = start(GameMainActivity.class, new Intent());
        click(main.findViewById(R.id.actions));
        GameGiftBagActivity bags = next(main, GameGiftBagActivity.class);
        waitFor("the gifts", () -> shows(bags, "星海远航 新手礼包"));
        ListView list = ((PullToRefreshListView) bags.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Asks the adapter for every item's view with a null convertView, so rows not scrolled
        // into view are checked too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertFalse(texts(list.getAdapter().getView(i, null, list)).toString().contains("像素骑士 限时礼包"));
        }
    }

    /** A game's APK downloads from its page, is listed in the download manager, installs and then opens. */
    @Test
    public void p4ApkDownload() throws Exception {
        GameDetailsActivity details = start(GameDetailsActivity.class, new Intent().putExtra("to_game_dowm_id", "20002"));
        waitFor("the details", () -> shows(details, "喵喵农场"));
        click(details.findViewById(R.id.ll_game_details_down_s));
        waitFor("downloaded", () -> state(details, "20002") == DownLoadState.STATE_DOWNLOADED);
        // The progress bar turning visible shows the details page noticed the finished download.
        waitFor("the page shows it", () -> details.findViewById(R.id.pb_down_game_number).getVisibility() == View.VISIBLE);
        GameDowmBean row = DataBaseUtil.getDownLoadById(details, "20002");
        assertArrayEquals(apk("20002"), Files.readAllBytes(new File(row.getPath()).toPath()));

        // Built with an ActivityController rather than start so the test can pause and resume this
        // activity later.
        ActivityController<GameDownActivity> c = Robolectric.buildActivity(GameDownActivity.class, new Intent()).setup();
        GameDownActivity manager = c.get();
        waitFor("the row", () -> shows(manager, "喵喵农场") && shows(manager, "安装"));
        click(rowOf(manager).findViewById(R.id.tv_down_game_status));
        Intent installer = Shadows.shadowOf(manager).getNextStartedActivity();
        // The installer Intent carries the standard APK MIME type.
        assertEquals("application/vnd.android.package-archive", installer.getType());

        // The installer runs; the user comes back to the list.
        install("com.example.miaomiao");
        // Pausing and resuming stands in for the user returning from the installer, so the list
        // checks again and shows "打开".
        c.pause().resume();
        waitFor("installed", () -> shows(manager, "打开"));
    }



    /** A deleted download goes from the download manager's list and from the disk. */
    @Test
    public void deletedDownloadLeavesListAndDisk() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Starts the download directly through the DownloadManager singleton, with a bean taken
        // from the server's game list, without opening a game page.
        DownloadManager.getInstance(app).down(gameOfList("20003"), "列表页");
        waitFor("downloaded", () -> state(app, "20003") == DownLoadState.STATE_DOWNLOADED);
        File file = new File(DataBaseUtil.getDownLoadById(app, "20003").getPath());
        assertTrue(file.exists());

        GameDownActivity manager = start(GameDownActivity.class, new Intent());
        waitFor("the row", () -> shows(manager, "像素骑士"));
        click(rowOf(manager).findViewById(R.id.tv_down_game_delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        // Lets the services started by the confirmation handle their Intents before the list and
        // the disk are checked.
        runServices();
        waitFor("gone from the list", () -> !shows(manager, "像素骑士"));
        assertFalse(file.exists());
        assertNull(DataBaseUtil.getDownLoadById(app, "20003"));
    }

    // ---- helpers ----

    /** The state of a game's download row (after handing the started services their Intents), or STATE_NONE. */
    private static int state(Context c, String id) {
        // Runs the started services on each poll, so downloads move forward while waitFor keeps
        // calling this helper.
        runServices();
        GameDowmBean b = DataBaseUtil.getDownLoadById(c, id);
        return b == null ? DownLoadState.STATE_NONE : b.getDownloadState();
    }

    private static ListView gamesOf(GameMainActivity main) {
        return ((PullToRefreshListView) main.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    private static View rowOf(GameDownActivity manager) {
        // Only the first child row is returned; each test that uses it has a single download in
        // the list.
        return ((PullToRefreshListView) manager.findViewById(R.id.pull_refresh_list)).getRefreshableView().getChildAt(0);
    }

    private static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop; it returns 0 only for
            // an empty buffer, which never happens here.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static byte[] apk(String id) throws Exception {
        return read(server.url() + "/apk/game-" + id + ".apk");
    }

    /** A game of the server's list, as GameMainDownListActivity reads it, not downloaded yet. */
    private static GameDowmBean gameOfList(String id) throws Exception {
        // Walks the pages from 1 with no upper bound; it ends either by returning the game or by
        // the empty-page assertion failing, e.g. if 20003 is on page 2, pages 1 and 2 are read and
        // page 3 never is.
        for (int page = 1; ; page++) {
            String json = new String(read(server.url() + "/v3api.animebook.example/game_c/game/" + page + ".json"), "UTF-8");
            JsonObject o = JsonParser.parseString(json).getAsJsonObject();
            assertEquals(0, o.get("code").getAsInt());
            java.util.List<GameDowmBean> games = ObjectMaker.convert2List(o.get("data"), GameDowmBean.class);
            assertFalse("game " + id + " not in the list", games.isEmpty());
            for (GameDowmBean b : games) {
                if (b.getId().equals(id)) {
                    // The state is reset so the bean counts as not downloaded yet when it is
                    // handed to the DownloadManager.
                    b.setDownloadState(DownLoadState.STATE_NONE);
                    return b;
                }
            }
        }
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
