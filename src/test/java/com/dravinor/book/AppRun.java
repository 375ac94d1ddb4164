package com.dravinor.book;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import com.dravinor.book.ui.LaunchInterceptorActivity;
import com.dravinor.book.ui.OpenScreenActivity;
import com.dravinor.book.ui.home.HomeTabsActivitys;
import com.dravinor.book.ui.home.MainSceneCartoonActivity;
import com.dravinor.book.ui.home.MainSceneMineEnActivity;
import com.dravinor.book.ui.home.MainSceneNewsActivity;
import com.dravinor.book.ui.home.MainSceneNovelActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Starts the app as its users do (README: "Start the app"): the local server runs, the host (Robolectric) launches
 * the launcher; a new user goes through the guide, agrees to the privacy dialog and reaches the home tabs, and each
 * screen's visible texts are printed. The app's data folder is kept in target/app-run between runs, as a device
 * keeps it, so the next run goes straight to the home.
 */
public class AppRun extends AppTestBase {
    private static final File KEPT = new File("target/app-run");

    @Test
    public void run() throws Exception {
        File data = RuntimeEnvironment.getApplication().getDataDir();
        copy(KEPT, data);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);

        LaunchInterceptorActivity launch = start(LaunchInterceptorActivity.class, new Intent());
        print("LaunchInterceptorActivity", launch);
        ViewPager guide = launch.findViewById(R.id.viewpager);
        if (guide != null) {
            Dialog privacy = ShadowDialog.getLatestDialog();
            print("CheckPrivacyDialog", privacy.getWindow().getDecorView());
            click(privacy.findViewById(R.id.tv_agree));
            guide.setCurrentItem(2);
            for (int i = 0; i < guide.getChildCount(); i++) {
                View go = guide.getChildAt(i).findViewById(R.id.img_splash_go);
                if (go.getVisibility() == View.VISIBLE) {
                    click(go);
                }
            }
        }
        OpenScreenActivity splash = next(launch, OpenScreenActivity.class);
        print("OpenScreenActivity", splash);
        HomeTabsActivitys home = next(splash, HomeTabsActivitys.class);
        Class<?>[] tabs = {MainSceneCartoonActivity.class, MainSceneNovelActivity.class, MainSceneNewsActivity.class, MainSceneMineEnActivity.class};
        for (int i = 0; i < tabs.length; i++) {
            TabHost host = home.getTabHost();
            host.setCurrentTab(i);
            Intent intent = Shadows.shadowOf(Shadows.shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
            @SuppressWarnings("unchecked")
            Activity tab = start((Class<Activity>) tabs[i], intent);
            long until = System.currentTimeMillis() + 1500;
            waitForDelayed("the network", () -> System.currentTimeMillis() > until);
            print(tabs[i].getSimpleName(), tab);
        }
        copy(data, KEPT);
    }

    private static void print(String screen, Activity a) {
        print(screen, a.getWindow().getDecorView());
    }

    private static void print(String screen, View v) {
        System.out.println("== " + screen + " ==");
        System.out.println(String.join(" | ", texts(v)));
    }

    /** Copies the app's preferences and databases from one data folder to another. */
    private static void copy(File from, File to) throws Exception {
        for (String dir : new String[]{"shared_prefs", "databases"}) {
            File[] files = new File(from, dir).listFiles();
            if (files == null) {
                continue;
            }
            new File(to, dir).mkdirs();
            for (File f : files) {
                Files.copy(f.toPath(), new File(new File(to, dir), f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
