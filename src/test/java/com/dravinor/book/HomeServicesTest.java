/*
 * Robolectric tests of background work done by the home screen and the push entry: sending stored
 * click counts to the server, the update check with its APK download, and opening a comic page
 * from a pushed link. The update test changes the server's store and resets appVersion to null in
 * a finally block, so later tests do not see an update offered.
 */
package com.dravinor.book;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.dravinor.book.dbabst.db.AnalysisClickCountTable;
import com.dravinor.book.ui.AppDownDialog;
import com.dravinor.book.ui.CartoonInstructionActivity;
import com.dravinor.book.ui.TransferActivity;
import com.dravinor.book.ui.home.HomeTabsActivitys;
import com.dravinor.book.utils.MyFileUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HomeServicesTest extends AppTestBase {

    /** The home sends the stored click counts to the server and clears them once it accepts them. */
    @Test
    public void homeSyncsClickCounts() {
        AnalysisClickCountTable table = AnalysisClickCountTable.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        // Stores 12 clicks for id 10001, which the server must then receive as "num".
        table.updateClickCount(org.robolectric.RuntimeEnvironment.getApplication(), "10001", 12);
        start(HomeTabsActivitys.class, new Intent());
        waitFor("click counts on the server", () -> server.store.clickCounts.containsKey("10001"));
        assertEquals(12, server.store.clickCounts.get("10001").get("num").getAsInt());
        // The table may answer null or an empty list once its rows are cleared, so both count as
        // cleared.
        waitFor("local counts cleared", () -> table.findAll() == null || table.findAll().isEmpty());
    }

    /** A newer version on the server opens the update dialog; "update now" downloads the APK and asks to install it. */
    @Test
    public void newerVersionOpensUpdateDialogAndDownloads() throws Exception {
        // A version above the app's own makes the server offer an update.
        server.store.appVersion = "9.9";
        try {
            start(HomeTabsActivitys.class, new Intent());
            waitFor("update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
            // In this dialog the negative button is the one that starts the update.
            click(update.getButton(DialogInterface.BUTTON_NEGATIVE));
            waitFor("download dialog", () -> ShadowDialog.getLatestDialog() instanceof AppDownDialog);
            Dialog down = ShadowDialog.getLatestDialog();
            down.onWindowFocusChanged(true); // the window manager gives the shown dialog focus
            waitFor("the install request", () -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent install = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The download dialog must be closed once the install request is made.
            assertFalse(down.isShowing());
            File apk = new File(MyFileUtils.getCacheDir() + "update.apk");
            // ISO_8859_1 maps each byte to one char, so the binary file decodes without loss and
            // the version marker can be searched.
            assertTrue(new String(Files.readAllBytes(apk.toPath()), StandardCharsets.ISO_8859_1).contains("version 9.9"));
        } finally {
            server.store.appVersion = null;
        }
    }

    /** A pushed link with detail=1 opens the comic page named in its extras. */
    @Test
    public void pushedLinkOpensComicPage() {
        // The "ext" extra packs its fields as semicolon-separated key=value pairs after "push".
        Intent push = new Intent().putExtra("cate", "1").putExtra("ext", "push;detail=1;id=10002;title=铁骨少年");
        TransferActivity transfer = start(TransferActivity.class, push);
        // Advances the main looper by 1600 ms so delayed work posted up to then runs before the
        // next activity is looked for.
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        CartoonInstructionActivity page = next(transfer, CartoonInstructionActivity.class);
        assertEquals("10002", page.getIntent().getStringExtra("intent_extra_cid"));
        assertTrue(transfer.isFinishing());
    }
}
