/*
 * Walks the app's launch paths under Robolectric: a first run through the three-page guide and
 * privacy dialog to the home tabs, a later run that skips the guide, and a pushed news link that
 * opens an article. Each test starts one activity, then passes the current activity and the
 * expected class to next to reach the following screen, so these calls follow the order in which
 * the app opens its screens. Permissions are granted before every test, and the news test seeds
 * the server's store before it starts.
 */
package com.dravinor.book;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dravinor.book.ui.LaunchInterceptorActivity;
import com.dravinor.book.ui.NewsDetailsActivity;
import com.dravinor.book.ui.OpenScreenActivity;
import com.dravinor.book.ui.TransferActivity;
import com.dravinor.book.ui.home.HomeTabsActivitys;
import com.dravinor.book.utils.AppJPrefreUtil;
import com.dravinor.book.views.CheckPrivacyDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    @Before
    public void grantPermissions() {
        // The user grants what the splash asks for in the system dialog.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** A first run shows the guide and the privacy dialog; agreeing and "go" lead through the splash to the home tabs. */
    @Test
    public void firstRunGoesThroughGuideAndPrivacyToHome() {
        LaunchInterceptorActivity launch = start(LaunchInterceptorActivity.class, new Intent());
        ViewPager pager = launch.findViewById(R.id.viewpager);
        // The guide has three pages, and its go button is looked for on the last one, index 2.
        assertEquals(3, pager.getAdapter().getCount());
        // getLatestDialog gives the most recent dialog, so the privacy dialog must be the newest
        // one the launch screen opened.
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof CheckPrivacyDialog && privacy.isShowing());

        click(privacy.findViewById(R.id.tv_agree));
        assertTrue(!privacy.isShowing());
        // The null default makes a missing entry fail the compare with "0" instead of matching it.
        assertEquals("0", AppJPrefreUtil.getInstance(launch).getStrValue("privacy_policy_version", null));

        pager.setCurrentItem(2);
        // A ViewPager's child order need not follow page order, so every attached page is checked
        // and only a visible go button is clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View go = pager.getChildAt(i).findViewById(R.id.img_splash_go);
            if (go.getVisibility() == View.VISIBLE) {
                click(go);
            }
        }
        OpenScreenActivity splash = next(launch, OpenScreenActivity.class);
        HomeTabsActivitys home = next(splash, HomeTabsActivitys.class);
        assertTrue(home.findViewById(android.R.id.tabhost) != null);
    }

    /** A later run skips the guide and goes straight to the splash. */
    @Test
    public void laterRunSkipsTheGuide() {
        AppJPrefreUtil prefs = AppJPrefreUtil.getInstance(RuntimeEnvironment.getApplication());
        prefs.setUsedApp(true);
        // Both flags are stored before start, so they are already in place when the launch
        // activity is created.
        prefs.setBooleanValue("boolean_showed_version2_0_guide_pager", true);
        LaunchInterceptorActivity launch = start(LaunchInterceptorActivity.class, new Intent());
        assertNull(launch.findViewById(R.id.viewpager));
        next(launch, OpenScreenActivity.class);
    }

    /** A pushed news link (detail=3) opens the article, whose page the server serves on the link's host. */
    @Test
    public void pushedNewsLinkOpensTheArticle() throws Exception {
        server.store.newsPraises.put("30001", 4);
        Intent push = new Intent().putExtra("cate", "1").putExtra("ext", "push;detail=3;id=30001");
        TransferActivity transfer = start(TransferActivity.class, push);
        // Runs main-looper work posted up to 1.6 seconds ahead, so delayed steps of the transfer
        // screen can happen before the next activity is checked.
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        waitFor("the article's counts", () -> Shadows.shadowOf(transfer).peekNextStartedActivity() != null);
        NewsDetailsActivity detail = next(transfer, NewsDetailsActivity.class);
        TextView praises = detail.findViewById(R.id.op_txt_seconds);
        // The count arrives after the page opens, so the test polls instead of reading it once.
        waitFor("the praise count", () -> praises.getText().toString().equals("4"));
        WebView web = (WebView) ((ViewGroup) detail.findViewById(R.id.nonVideoLayout)).getChildAt(0);
        // Robolectric's WebView shadow records the URL without loading it, so the test fetches the
        // page itself; the \A delimiter reads the whole body as one token.
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(Shadows.shadowOf(web).getLastLoadedUrl()).openStream(), "UTF-8")) {
            assertTrue(in.useDelimiter("\\A").next().contains("连载两年的《星河旅店》宣布动画化"));
        }
    }
}
