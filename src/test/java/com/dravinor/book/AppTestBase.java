package com.dravinor.book;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import static org.junit.Assert.assertTrue;

/** Starts the local server, points the app at it and gives the job tests their few helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalServer(new File("stubs/server/data"), 0).start();
        System.setProperty("book.local.server", server.url());
    }

    /** The app's singletons that hold a Context, a database or settings: each test starts with a new application. */
    private static final String[] SINGLETONS = {"net.MyNetClient", "ui.game.utils.DownloadManager", "mineloader.MineImageLoader",
            "views.download.DownHelper", "novel.NovelJPrefreUtil", "novel.NovelConfig", "helper.LocalImageManager",
            "helper.ThreadHandler", "helper.ImageLoaderHelper", "download.DownLoadItemManager", "download.GYDownLoadManager",
            "utils.AppJPrefreUtil", "dbabst.db.CarttonDB", "dbabst.db.LocalCookieTable", "dbabst.db.ReadHistoryTableRemotable",
            "dbabst.db.GameDownWorkWrapperTable", "dbabst.db.DownMetaWrapperTable", "dbabst.db.ReadHistory4NovelTable",
            "dbabst.db.AnalysisClickCountTable", "dbabst.db.DownWorkWrapperTable", "dbabst.db.AnalysisSubscribeTable",
            "dbabst.db.ComicCacheBeanTable", "dbabst.db.NovelChapterCacheBeanTable", "dbabst.db.ReadHistory4NovelTableRemotable",
            "dbabst.db.BookInfoTable", "dbabst.db.ReadHistoryTable", "dbabst.db.DownLoadWrapperTable", "dbabst.db.SearchKeyWordTable",
            "dbabst.db.UserModelTable", "dbabst.db.PauseAllWorkWrapperTable", "dbabst.db.SubscribeTable"};

    @org.junit.Before
    public void resetSingletons() throws Exception {
        // The launcher measures the screen on each start (LaunchInterceptorActivity); the screens started here come after it.
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        com.dravinor.book.utils.AppUtils.SCREEN_WID = com.dravinor.book.utils.AppUtils.getScreenWidth(app);
        com.dravinor.book.utils.AppUtils.SCREEN_HEI = com.dravinor.book.utils.AppUtils.getScreenHeight(app);
        // The support library's FileProvider caches each authority's roots, which lie in the test's temp folder.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        for (String name : SINGLETONS) {
            Class<?> c = Class.forName("com.dravinor.book." + name);
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (java.lang.reflect.Modifier.isStatic(m) && !java.lang.reflect.Modifier.isFinal(m) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("book.local.server");
    }

    /** Runs the main looper until the condition holds (the network answers on OkHttp's threads), at most 30 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Puts a route before the server's own, so it answers in their place; the returned step takes it out. */
    @SuppressWarnings("unchecked")
    protected static Runnable answerFirst(String regex, LocalServer.Handler handler) throws Exception {
        java.lang.reflect.Field field = LocalServer.class.getDeclaredField("routes");
        field.setAccessible(true);
        List<Object> routes = (List<Object>) field.get(server);
        server.on(regex, handler);
        Object first = routes.remove(routes.size() - 1);
        routes.add(0, first);
        return () -> routes.remove(first);
    }

    /** Logs a seeded server user in the way the app stores a login (UserHelper.onRegitstSuccess); returns the token. */
    protected static String loginAs(String uid) {
        com.google.gson.JsonObject u = server.store.users.get(uid);
        String token = server.store.login(u);
        com.dravinor.book.bean.UserModel user = new com.dravinor.book.bean.UserModel();
        user.setUid(uid);
        user.setNickname(u.get("nickname").getAsString());
        user.setPhoto(u.get("photo").getAsString());
        user.setDmzj_token(token);
        com.dravinor.book.helper.UserHelper.onRegitstSuccess(org.robolectric.RuntimeEnvironment.getApplication(), user);
        return token;
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        return c.get();
    }

    /** The activity the given one started last, built and resumed. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        // The host's permission dialog is not a screen of the app.
        while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            intent = Shadows.shadowOf(from).getNextStartedActivity();
        }
        assertTrue("no activity started from " + from, intent != null);
        assertTrue("started " + intent + ", not " + expected.getName(),
                intent.getComponent() != null && intent.getComponent().getClassName().equals(expected.getName()));
        return start(expected, intent);
    }

    /** Every visible text under a view. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    protected static boolean shows(Activity a, String text) {
        for (String t : texts(a.getWindow().getDecorView())) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The visible text view showing exactly this text, or null. */
    protected static TextView find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Clicks the text as a user would: the view showing it, or the nearest clickable ancestor. */
    protected static void click(Activity a, String text) {
        click(a.getWindow().getDecorView(), text);
    }

    /** Clicks the text shown under root (a list's row, a dialog's button) as a user would. */
    protected static void click(View root, String text) {
        ShadowLooper.idleMainLooper();
        View v = find(root, text);
        assertTrue("no \"" + text + "\" on " + root, v != null);
        click(v);
    }

    protected static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    /**
     * Clicks the view, or the nearest clickable ancestor (a list's row: the list's item click), as a finger on it
     * would: a finger lands only on a view that shows with room (laid out, width and height above 0).
     */
    protected static void click(View v) {
        ShadowLooper.idleMainLooper();
        assertTrue("no room to tap " + v + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : ""),
                v.getWidth() > 0 && v.getHeight() > 0);
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (!v.isClickable() && v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int at = list.getPositionForView(v);
            list.performItemClick(v, at, list.getItemIdAtPosition(at));
        } else {
            v.performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    /** The services runServices built, by class name, for the application they were built in. */
    private static final java.util.Map<String, android.app.Service> services = new java.util.HashMap<>();
    private static android.app.Application servicesApp;

    /**
     * Hands the service Intents the app started to the app's own services, as the host would (one instance a
     * service, created on its first Intent): an Intent naming another package reaches none of them.
     */
    @SuppressWarnings("unchecked")
    protected static void runServices() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        if (servicesApp != app) {
            services.clear();
            servicesApp = app;
        }
        Intent intent;
        while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() == null || intent.getPackage() != null && !intent.getPackage().equals(app.getPackageName())) {
                continue;
            }
            String cls = intent.getComponent().getClassName();
            android.app.Service service = services.get(cls);
            if (service == null) {
                try {
                    service = Robolectric.buildService((Class<android.app.Service>) Class.forName(cls), intent).create().get();
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(e);
                }
                services.put(cls, service);
            }
            service.onStartCommand(intent, 0, 0);
        }
    }

    /**
     * True when no request of the app's runs on MyNetClient's client and the answers that came in are handled. A
     * request's answer is posted to the main looper before the request counts as done: count first, then run the looper.
     */
    protected static boolean netQuiet() {
        ShadowLooper.idleMainLooper();
        try {
            java.lang.reflect.Field client = com.dravinor.book.net.MyNetClient.class.getDeclaredField("okHttpClient");
            client.setAccessible(true);
            boolean quiet = ((okhttp3.OkHttpClient) client.get(com.dravinor.book.net.MyNetClient.getInstance())).dispatcher().runningCallsCount() == 0;
            ShadowLooper.idleMainLooper();
            return quiet;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * waitFor for screens that apply an answer after a delay (postDelayed): each round also moves the main
     * looper's clock on by 100 ms, at most 30 s of real time.
     */
    protected static void waitForDelayed(String what, BooleanSupplier condition) {
        waitFor(what, () -> {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }
}
