/*
 * Robolectric test of the home tab host: each tab's activity is started by the tab helper from the
 * Intent in its tab spec, then set as the home's current activity so key events sent to the home
 * reach it. The test checks each content tab's server content, then that one back press keeps the
 * current tab open and a second one finishes it.
 */
package com.dravinor.book;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.dravinor.book.ui.home.HomeTabsActivitys;
import com.dravinor.book.ui.home.MainSceneCartoonActivity;
import com.dravinor.book.ui.home.MainSceneMineEnActivity;
import com.dravinor.book.ui.home.MainSceneNewsActivity;
import com.dravinor.book.ui.home.MainSceneNovelActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivityGroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HomeTest extends AppTestBase {

    /** The activity of a home tab, started from the tab's Intent as the tab host does. */
    private static <T extends Activity> T tab(HomeTabsActivitys home, int index, Class<T> cls) {
        TabHost tabs = home.getTabHost();
        tabs.setCurrentTab(index);
        Intent intent = Shadows.shadowOf(Shadows.shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
        // Checks that the tab index leads to the expected activity class before starting it.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = start(cls, intent);
        ((ShadowActivityGroup) Shadows.shadowOf(home)).setCurrentActivity(activity);
        return activity;
    }

    /** Each home tab shows its content from the server; back twice on a tab leaves the home. */
    @Test
    public void eachTabShowsItsContentAndBackTwiceExits() {
        HomeTabsActivitys home = start(HomeTabsActivitys.class, new Intent());
        MainSceneCartoonActivity cartoon = tab(home, 0, MainSceneCartoonActivity.class);
        waitForDelayed("comic recommend", () -> shows(cartoon, "近期必看"));
        MainSceneNovelActivity novel = tab(home, 1, MainSceneNovelActivity.class);
        waitForDelayed("novel recommend", () -> shows(novel, "最近更新"));
        MainSceneNewsActivity news = tab(home, 2, MainSceneNewsActivity.class);
        waitForDelayed("news list", () -> shows(news, "《星河旅店》动画化企划公开"));
        MainSceneMineEnActivity mine = tab(home, 3, MainSceneMineEnActivity.class);

        // The first back press must not finish the current tab; only the second, sent right after,
        // does.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(mine.isFinishing());
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(mine.isFinishing());
    }
}
