package com.dravinor.book;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dravinor.book.ui.LaunchInterceptorActivity;
import com.dravinor.book.ui.OpenScreenActivity;
import com.dravinor.book.ui.home.HomeTabsActivitys;
import com.dravinor.book.utils.AppJPrefreUtil;
import com.dravinor.book.views.CheckPrivacyDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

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

    /** S1: a first run shows the guide and the privacy dialog; agreeing and "go" lead through the splash to the home tabs. */
    @Test
    public void firstRunGoesThroughGuideAndPrivacyToHome() {
        LaunchInterceptorActivity launch = start(LaunchInterceptorActivity.class, new Intent());
        ViewPager pager = launch.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof CheckPrivacyDialog && privacy.isShowing());

        privacy.findViewById(R.id.tv_agree).performClick();
        assertTrue(!privacy.isShowing());
        assertEquals("0", AppJPrefreUtil.getInstance(launch).getStrValue("privacy_policy_version", null));

        pager.setCurrentItem(2);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View go = pager.getChildAt(i).findViewById(R.id.img_splash_go);
            if (go.getVisibility() == View.VISIBLE) {
                go.performClick();
            }
        }
        OpenScreenActivity splash = next(launch, OpenScreenActivity.class);
        HomeTabsActivitys home = next(splash, HomeTabsActivitys.class);
        assertTrue(home.findViewById(android.R.id.tabhost) != null);
    }

    /** S2: a later run skips the guide and goes straight to the splash. */
    @Test
    public void laterRunSkipsTheGuide() {
        AppJPrefreUtil prefs = AppJPrefreUtil.getInstance(RuntimeEnvironment.getApplication());
        prefs.setUsedApp(true);
        prefs.setBooleanValue("boolean_showed_version2_0_guide_pager", true);
        LaunchInterceptorActivity launch = start(LaunchInterceptorActivity.class, new Intent());
        assertNull(launch.findViewById(R.id.viewpager));
        next(launch, OpenScreenActivity.class);
    }
}
