/*
 * Builds the home screen's TabHost layout in code and adds four tabs, each of which starts its own
 * child Activity. The static userId and sign are refreshed from the stored login user at creation
 * and again on every login or logout broadcast. The back key is routed to the current tab's
 * activity so that activity decides what back does.
 */
package com.dravinor.book.ui.home;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.RunTimeDataSynchronousHandler;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.dbabst.db.UserModelTable;
import com.dravinor.book.helper.AppUpDataHelper;
import com.dravinor.book.helper.UserHelper;
import com.dravinor.book.utils.MD5;

/**
 * 首页：底部四个标签（漫画、小说、新闻、我的）的 TabHost，每个标签是一个子 Activity。
 * 进入时同步本地的漫画点击量并检查新版本；静态的 userId / sign 供打点请求使用。
 */
@SuppressWarnings("deprecation")
public class HomeTabsActivitys extends TabActivity {

    /**
     * 当前登录用户的 uid，未登录为 ""（打点请求的 uid 头）
     */
    public static String userId = "";

    /**
     * 当前登录用户的签名，未登录为 ""（打点请求的 sign 头）
     */
    public static String sign = "";

    /**
     * These strings only tag the tab specs; the index used by setCurrentTab comes from the order
     * of the addTab calls.
     */
    public static final String TAB_CARTOON = "cartoon";
    public static final String TAB_NOVEL = "novel";
    public static final String TAB_NEWS = "news";
    public static final String TAB_MINE = "mine";

    /**
     * It is assigned from getTabHost right after the layout is set, and addTab depends on it, so
     * it must be set before the first addTab.
     */
    private TabHost mTabHost;

    private LoginStatusReceiver mLoginStatusReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TabActivity locates its TabHost by the framework id tabhost, so this layout must be set
        // before getTabHost is called.
        setContentView(generateMainLayout());
        mTabHost = getTabHost();

        addTab(TAB_CARTOON, R.string.home_tab_cartoon, R.drawable.selector_home_tab_cartoon, MainSceneCartoonActivity.class);
        addTab(TAB_NOVEL, R.string.home_tab_novel, R.drawable.selector_home_tab_novel, MainSceneNovelActivity.class);
        addTab(TAB_NEWS, R.string.home_tab_news, R.drawable.selector_home_tab_news, MainSceneNewsActivity.class);
        addTab(TAB_MINE, R.string.home_tab_mine, R.drawable.selector_home_tab_mine, MainSceneMineEnActivity.class);
        // Index 0 is the cartoon tab because it was added first.
        mTabHost.setCurrentTab(0);

        // Reading the stored user before registering the receiver means the statics are correct
        // even if no broadcast ever arrives.
        refreshUser();
        mLoginStatusReceiver = new LoginStatusReceiver();
        IntentFilter filter = new IntentFilter(UserHelper.ACTION_LOGIN_LOGOUT);
        // On Android 13 and later the receiver is registered as not exported, so only broadcasts
        // from within this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mLoginStatusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mLoginStatusReceiver, filter);
        }

        // 上传阅读产生的点击量
        new RunTimeDataSynchronousHandler(this).synchronous();
        // 检查新版本，没有新版本时不提示
        new AppUpDataHelper().checkVersionInfo(this, HomeTabsActivitys.class, false);
    }

    /**
     * TabHost(tabhost) 内：内容区(tabcontent) 在上，标签栏(tabs) 在底部
     */
    private TabHost generateMainLayout() {
        TabHost tabHost = new TabHost(this, null);
        // The framework ids tabhost, tabcontent and tabs are required, as TabHost finds its
        // content frame and tab widget by them.
        tabHost.setId(android.R.id.tabhost);

        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        FrameLayout content = new FrameLayout(this);
        content.setId(android.R.id.tabcontent);
        // A height of 0 with weight 1 gives the content frame all the height left over after the
        // line and the tab bar.
        mainLayout.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        View line = new View(this);
        line.setBackgroundResource(R.drawable.common_navi_line);
        mainLayout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.view_common_title_bottom_line_h)));

        TabWidget tabs = new TabWidget(this);
        tabs.setId(android.R.id.tabs);
        tabs.setBackgroundColor(getResources().getColor(android.R.color.white));
        tabs.setStripEnabled(false);
        tabs.setDividerDrawable(null);
        mainLayout.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        tabHost.addView(mainLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return tabHost;
    }

    private void addTab(String tag, int txtRes, int iconRes, Class<? extends Activity> clazz) {
        TextView indicator = new TextView(this);
        indicator.setGravity(Gravity.CENTER);
        indicator.setText(getString(txtRes));
        indicator.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.txt_size_second));
        indicator.setTextColor(getResources().getColorStateList(R.color.selector_home_tab_text));
        indicator.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        // 4 dp converted to pixels with rounding: at density 2.75, 4 × 2.75 + 0.5 = 11.5, which
        // truncates to 11 px.
        int padding = (int) (4 * getResources().getDisplayMetrics().density + 0.5f);
        indicator.setPadding(0, padding, 0, padding);

        // Because the tab content is an Intent, the TabHost starts that Activity class as an
        // embedded child rather than showing a view.
        Intent intent = new Intent(this, clazz);
        mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(indicator).setContent(intent));
    }

    /**
     * 按本地的登录用户刷新 userId 和 sign
     */
    private void refreshUser() {
        UserModel user = UserModelTable.getInstance(this).getActivityUser();
        if (user != null) {
            userId = user.getUid();
            // The sign is the MD5 of the token, then the uid, then a fixed suffix; changing that
            // order changes the hash.
            sign = MD5.MD5Encode(user.getDmzj_token() + user.getUid() + "SIGN_SALT_PLACEHOLDER");
        } else {
            userId = "";
            sign = "";
        }
    }

    /**
     * 返回键交给当前标签页处理（两次返回退出），子页 finish 时整个首页随之关闭
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every back event, down and up, is consumed here. Only the first down press, with a
        // repeat count of 0, reaches the child, so holding the key does not repeat the action.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Activity current = getCurrentActivity();
            if (current != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                current.onKeyDown(KeyEvent.KEYCODE_BACK, event);
            }
            // Returning true for the up event as well keeps TabActivity's own back handling from
            // finishing the host.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This undoes the registration made in onCreate, so the receiver does not outlive the
        // activity.
        unregisterReceiver(mLoginStatusReceiver);
    }

    /**
     * 登录、登出广播
     */
    class LoginStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the static userId and sign are updated; the tab activities refresh themselves
            // through their own receivers.
            refreshUser();
        }
    }
}
