/*
 * Runs the home screen's "mine" tab through the StepActivity hooks: initData uses views found in
 * findViews, and setListener uses the helper created in initData. Three personal-centre fragments
 * share one container and are switched by hiding and showing them. The header shows the stored
 * user at once and then, once the server info arrives, shows its nickname and cover. That info is
 * fetched again after a login or logout broadcast and after the login screen returns success, and
 * each change is pushed to all three fragments. Back presses use a two-press, two-second exit.
 */
package com.dravinor.book.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.bean.UserCenterUserInfo;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.dbabst.db.UserModelTable;
import com.dravinor.book.helper.UserHelper;
import com.dravinor.book.net.MyCallBack1;
import com.dravinor.book.net.MyNetClient;
import com.dravinor.book.ui.MainSceneMineHelper;
import com.dravinor.book.ui.mine.fragment.MinCenterFragmentAbstract;
import com.dravinor.book.ui.mine.fragment.MineCenterCartoonFragment;
import com.dravinor.book.ui.mine.fragment.MineCenterNewsFragment;
import com.dravinor.book.ui.mine.fragment.MineCenterNovelFragment;
import com.dravinor.book.utils.ImgUtils;
import com.dravinor.book.utils.JsonUtils;
import com.dravinor.book.utils.KLog;
import com.dravinor.book.utils.UIUtils;

/**
 * 首页“我的”标签：头部显示登录用户的头像和昵称，下面按漫画、小说、新闻切换三个个人中心页。
 * 用户信息由 MyNetClient.getUserData 获取，登录页以请求码 0 返回 1 时重新获取。
 */
public class MainSceneMineEnActivity extends StepActivity implements View.OnClickListener {

    /**
     * onActivityResult matches this code to recognise the login screen's result.
     */
    public static final int INTENT_REQ_LOGIN = 0;

    public static final String TAB_CARTOON = "mine_cartoon";
    public static final String TAB_NOVEL = "mine_novel";
    public static final String TAB_NEWS = "mine_news";

    private ImageView iv_head;
    private TextView txt_nickname;
    private View img_setting;
    private View img_message;
    private TextView txt_tab_cartoon;
    private TextView txt_tab_novel;
    private TextView txt_tab_news;

    private MineCenterCartoonFragment mCartoonFragment;
    private MineCenterNovelFragment mNovelFragment;
    private MineCenterNewsFragment mNewsFragment;
    private MinCenterFragmentAbstract mCurrentFragment;

    private MainSceneMineHelper mainSceneMineHelper;

    /**
     * 当前登录用户的个人中心信息，未登录或未取到时为 null
     */
    private UserCenterUserInfo userCenterUserInfo;

    private OnUserLogInLogOutReciver logInLogOutReciver;

    private long exitTime = 0;

    @Override
    protected void createContent() {
        setContentView(R.layout.activity_main_mine);
        setEnabledefault_keyevent(false);
        hideBack();
    }

    @Override
    protected void findViews() {
        iv_head = (ImageView) findViewById(R.id.iv_head);
        txt_nickname = (TextView) findViewById(R.id.txt_nickname);
        img_setting = findViewById(R.id.img_setting);
        img_message = findViewById(R.id.img_message);
        txt_tab_cartoon = (TextView) findViewById(R.id.txt_tab_cartoon);
        txt_tab_novel = (TextView) findViewById(R.id.txt_tab_novel);
        txt_tab_news = (TextView) findViewById(R.id.txt_tab_news);
    }

    @Override
    protected void initData() {
        mainSceneMineHelper = new MainSceneMineHelper(this);
        mainSceneMineHelper.initData();

        mCartoonFragment = new MineCenterCartoonFragment();
        mNovelFragment = new MineCenterNovelFragment();
        mNewsFragment = new MineCenterNewsFragment();
        // Each fragment gets the activity and the default handler before the transaction that
        // attaches it.
        mCartoonFragment.setStepActivity(getActivity());
        mNovelFragment.setStepActivity(getActivity());
        mNewsFragment.setStepActivity(getActivity());
        mCartoonFragment.setOwnerActivityHandler(getDefaultHandler());
        mNovelFragment.setOwnerActivityHandler(getDefaultHandler());
        mNewsFragment.setOwnerActivityHandler(getDefaultHandler());

        // replace clears the container first, then the other two are added hidden. All three stay
        // attached, so switching tabs keeps each fragment's state.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_container, mCartoonFragment, TAB_CARTOON)
                .add(R.id.layout_container, mNovelFragment, TAB_NOVEL)
                .add(R.id.layout_container, mNewsFragment, TAB_NEWS)
                .hide(mNovelFragment)
                .hide(mNewsFragment)
                .commit();
        // It must name the fragment that is actually visible, because showFragment hides whatever
        // it holds.
        mCurrentFragment = mCartoonFragment;
        refreshTabs(txt_tab_cartoon);

        logInLogOutReciver = new OnUserLogInLogOutReciver();
        IntentFilter filter = new IntentFilter(UserHelper.ACTION_LOGIN_LOGOUT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(logInLogOutReciver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(logInLogOutReciver, filter);
        }

        // The header is drawn from the stored user first, and getUserInfo may override it later
        // when the server replies.
        refreshUserHeader();
        getUserInfo();
    }

    @Override
    protected void setListener() {
        mainSceneMineHelper.setListener();
        img_setting.setOnClickListener(this);
        img_message.setOnClickListener(this);
        iv_head.setOnClickListener(this);
        txt_nickname.setOnClickListener(this);
        txt_tab_cartoon.setOnClickListener(this);
        txt_tab_novel.setOnClickListener(this);
        txt_tab_news.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_setting) {
            mainSceneMineHelper.settting();
        } else if (id == R.id.img_message) {
            mainSceneMineHelper.setMessage();
        } else if (id == R.id.iv_head || id == R.id.txt_nickname) {
            // 未登录时点头像去登录
            if (UserModelTable.getInstance(getActivity()).getActivityUser() == null) {
                startActivityForResult(new Intent(getActivity(),
                        com.dravinor.book.ui.mine.activity.UserLoginActivity.class), INTENT_REQ_LOGIN);
            }
        } else if (id == R.id.txt_tab_cartoon) {
            showFragment(mCartoonFragment, txt_tab_cartoon);
        } else if (id == R.id.txt_tab_novel) {
            showFragment(mNovelFragment, txt_tab_novel);
        } else if (id == R.id.txt_tab_news) {
            showFragment(mNewsFragment, txt_tab_news);
        }
    }

    private void showFragment(MinCenterFragmentAbstract fragment, TextView tab) {
        // Tapping the tab that is already selected causes no transaction.
        if (fragment == mCurrentFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hide and show go into one transaction, so there is never a moment with both fragments or
        // neither visible.
        transaction.hide(mCurrentFragment).show(fragment).commit();
        mCurrentFragment = fragment;
        refreshTabs(tab);
    }

    private void refreshTabs(TextView selected) {
        TextView[] tabs = {txt_tab_cartoon, txt_tab_novel, txt_tab_news};
        for (TextView tab : tabs) {
            tab.setSelected(tab == selected);
            // The selected tab gets the blue colour and the others gray, and selected state is set
            // alongside the colour.
            tab.setTextColor(getColors(tab == selected ? R.color.comm_blue_high : R.color.comm_gray_high));
        }
    }

    /**
     * 取当前登录用户的个人中心信息；未登录时清空
     */
    private void getUserInfo() {
        UserModel user = UserModelTable.getInstance(getActivity()).getActivityUser();
        if (user == null) {
            // When logged out, the info is cleared and null is pushed to the header and fragments,
            // so nothing stale from the last user remains.
            userCenterUserInfo = null;
            onUserInfoChanged();
            return;
        }
        MyNetClient.getInstance().getUserData(user.getUid(), user.getDmzj_token(), new MyCallBack1(getActivity(), false, new MyCallBack1.NetDataCallback() {
            @Override
            public void onReceiveData(String json) {
                try {
                    UserCenterUserInfo info = JsonUtils.parse(json, UserCenterUserInfo.class);
                    // 已在请求途中登出时不再显示
                    if (info != null && UserModelTable.getInstance(getActivity()).getActivityUser() != null) {
                        userCenterUserInfo = info;
                        onUserInfoChanged();
                    }
                } catch (Exception e) {
                    // Parse failures are logged and the previous info stays as it was.
                    KLog.log(e, "MainSceneMineEnActivity.getUserInfo");
                }
            }

            @Override
            public void onReceiveError(String msg, int code) {
            }
        }));
    }

    private void onUserInfoChanged() {
        refreshUserHeader();
        // The fragments exist before the receiver is registered or getUserInfo first runs.
        if (mCartoonFragment != null) {
            mCartoonFragment.refreshUserInfo(userCenterUserInfo);
        }
        if (mNovelFragment != null) {
            mNovelFragment.refreshUserInfo(userCenterUserInfo);
        }
        if (mNewsFragment != null) {
            mNewsFragment.refreshUserInfo(userCenterUserInfo);
        }
    }

    private void refreshUserHeader() {
        UserModel user = UserModelTable.getInstance(getActivity()).getActivityUser();
        if (user == null) {
            txt_nickname.setText(getString(R.string.mine_click_login));
            iv_head.setImageResource(R.drawable.trans_pic);
            return;
        }
        // The server's nickname and cover win when present; otherwise the stored nickname and
        // photo are used.
        String nickname = userCenterUserInfo != null && userCenterUserInfo.getNickname() != null
                ? userCenterUserInfo.getNickname() : user.getNickname();
        String cover = userCenterUserInfo != null && userCenterUserInfo.getCover() != null
                ? userCenterUserInfo.getCover() : user.getPhoto();
        txt_nickname.setText(nickname);
        ImgUtils.setImg_ava(iv_head, cover);
    }

    public UserCenterUserInfo getUserCenterUserInfo() {
        return userCenterUserInfo;
    }

    public MainSceneMineHelper getMainSceneMineHelper() {
        return mainSceneMineHelper;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 登录页返回 1 为登录成功
        if (requestCode == INTENT_REQ_LOGIN && resultCode == 1) {
            getUserInfo();
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
    }

    /**
     * 登录、登出后刷新用户信息
     */
    class OnUserLogInLogOutReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            getUserInfo();
        }
    }

    /**
     * 退出
     */
    public void exit() {
        // exitTime starts at 0, so the first press always shows the toast and stores the time; a
        // second press within 2000 ms finishes, and a later one shows the toast again and restarts
        // the timer.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            UIUtils.show(this, "再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            // HomeTabsActivitys.dispatchKeyEvent calls this and ignores the return value, so
            // returning false does not pass back further.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void free() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in initData, so the receiver does not outlive the
        // activity.
        unregisterReceiver(logInLogOutReciver);
    }
}
