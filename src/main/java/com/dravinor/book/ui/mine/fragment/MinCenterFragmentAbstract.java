/*
 * Builds a shared "mine" centre screen that subclasses specialise for different content types. It
 * inflates one common layout, looks up each row and its label, and routes row clicks through
 * onClick to abstract hooks that each subclass fills in. A login/logout button shows a login or
 * exit look depending on whether user info or a user model is present, and a click on it opens
 * login or logs out. Three game rows and an external community row are handled here directly.
 * setListener and subclass initData use the looked-up view fields, so findViews must already have
 * filled them.
 */
package com.dravinor.book.ui.mine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepFragment;
import com.dravinor.book.bean.UserCenterUserInfo;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.dbabst.db.UserModelTable;
import com.dravinor.book.ui.abc.pager.YxylPager;
import com.dravinor.book.ui.game.activity.GameMainActivity;
import com.dravinor.book.ui.home.MainSceneMineEnActivity;
import com.dravinor.book.ui.mine.activity.UserLoginActivity;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.ActTo;
import com.dravinor.book.utils.AppJPrefreUtil;
import com.dravinor.book.utils.AppUtils;
import com.dravinor.book.views.MySelctorTextView;

/**
 * Subclasses implement the eight row hooks and decide which rows are visible; this class owns view
 * lookup, click dispatch and the login button state.
 */
public abstract class MinCenterFragmentAbstract extends StepFragment implements
        View.OnClickListener {
    protected RelativeLayout layout_my_works;// 我的作品

    protected RelativeLayout layout_my_bookmark;// 书签

    protected RelativeLayout layout_my_bookbill;// 书单

    protected RelativeLayout layout_my_subscribe;// 我的订阅

    protected RelativeLayout layout_my_readhistory;// 我的阅读记录

    protected RelativeLayout layout_my_download;// 我的缓存

    protected RelativeLayout layout_my_discuss;// 我的评论

    protected RelativeLayout layout_my_save;// 我的收藏

    protected TextView txt_my_works;

    protected TextView txt_my_bookmark;

    protected TextView txt_my_bookbill;

    protected TextView txt_my_subscribe;

    protected TextView txt_my_readhistory;

    protected TextView txt_my_download;

    protected TextView txt_my_discuss;

    protected TextView txt_my_save;

    protected MySelctorTextView btn_login_out;

    /**
     * Stored by setOwnerActivityHandler for subclasses to use.
     */
    protected Handler mOwnerActivityHandler;

    /**
     * Divider views under the works and download rows, which subclasses hide and show together
     * with those rows.
     */
    protected View layout_my_works_below, layout_my_down_below;


    private LinearLayout layoutVerify;
    /**
     * These rows are private and get their listeners in findViews, not in setListener, so
     * subclasses cannot reach them.
     */
    private RelativeLayout layout_my_game,layoutLittleGame,layoutCenterGame,layoutMuWai;
    /**
     * Casts the host activity, so this throws ClassCastException under any other activity type and
     * returns null while the fragment is detached.
     */
    public MainSceneMineEnActivity getMainSceneMineEnActivity() {
        return (MainSceneMineEnActivity) getActivity();
    }

    @Override
    protected View createContent(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        // Inflating with a null parent means the layout_ attributes on the root view of the layout
        // are not applied.
        return inflater.inflate(R.layout.fragment_setting_mine_public, null);
    }

    @Override
    protected void findViews() {

        // With no view, every field stays null, and a later setListener or subclass initData would
        // then throw NullPointerException.
        if (getView() == null) {
            return;
        }

        layout_my_works = (RelativeLayout) getView().findViewById(
                R.id.layout_my_works);
        layout_my_game = (RelativeLayout) getView().findViewById(
                R.id.layout_my_game);
        // The game row gets its own anonymous listener instead of the shared onClick, which is why
        // its id is absent from the switch there.
        layout_my_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActManager.ShowPagerFromAct(ctx, YxylPager.class.getName(),
                        "游戏娱乐", "");
            }
        });
        txt_my_works = (TextView) getView().findViewById(R.id.txt_my_works);
        layout_my_works_below = getView().findViewById(
                R.id.layout_my_works_below);
        layout_my_subscribe = (RelativeLayout) getView().findViewById(
                R.id.layout_my_subscribe);
        txt_my_subscribe = (TextView) getView().findViewById(
                R.id.txt_my_subscribe);
        layout_my_readhistory = (RelativeLayout) getView().findViewById(
                R.id.layout_my_readhistory);
        txt_my_readhistory = (TextView) getView().findViewById(
                R.id.txt_my_readhistory);
        layout_my_download = (RelativeLayout) getView().findViewById(
                R.id.layout_my_download);
        txt_my_download = (TextView) getView().findViewById(
                R.id.txt_my_download);
        layout_my_down_below = getView().findViewById(
                R.id.layout_my_down_below);
        layout_my_bookmark = (RelativeLayout) getView().findViewById(
                R.id.layout_my_bookmark);
        txt_my_bookmark = (TextView)getView().findViewById(R.id.txt_my_bookmark);
        layout_my_bookbill = (RelativeLayout) getView().findViewById(
                R.id.layout_my_bookbill);
        txt_my_bookbill = (TextView) getView().findViewById(
                R.id.txt_my_bookbill);
        layout_my_discuss = (RelativeLayout) getView().findViewById(
                R.id.layout_my_discuss);
        txt_my_discuss = (TextView) getView().findViewById(
                R.id.txt_my_discuss);
        layout_my_save = (RelativeLayout) getView().findViewById(
                R.id.layout_my_save);
        txt_my_save = (TextView)getView().findViewById(R.id.txt_my_save);
        btn_login_out = (MySelctorTextView) getView().findViewById(
                R.id.btn_login_out);

        // These three rows use the shared onClick, but they are registered here rather than in
        // setListener.
        layoutLittleGame=getView().findViewById(R.id.layout_little_game);
        layoutLittleGame.setOnClickListener(MinCenterFragmentAbstract.this);
        layoutCenterGame=getView().findViewById(R.id.layout_center_game);
        layoutCenterGame.setOnClickListener(MinCenterFragmentAbstract.this);
        layoutMuWai=getView().findViewById(R.id.layout_mu_wai);
        layoutMuWai.setOnClickListener(MinCenterFragmentAbstract.this);

        // The button starts with the logged-out look. initData replaces it once user info is
        // available from the host activity.
        btn_login_out.setClickable(true);
        btn_login_out.setText(getString(R.string.txt_login));
        btn_login_out
                .setBackgroundResource(R.drawable.shape_rectangle_regist_button_selector);
        btn_login_out.setTextColor(getResources().getColor(
                R.color.comm_gray_low_small));

        layoutVerify=getView().findViewById(R.id.ll_verify);

        // Only the exact value "1" hides the verify block; any other stored value, or none, shows it.
        String isHidden=AppJPrefreUtil.getInstance(ctx).getStrValue("is_hidden");

        if ("1".equals(isHidden)){

            layoutVerify.setVisibility(View.GONE);
        }else {

            layoutVerify.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void initData() {
        // When the fragment is detached, the button keeps the default login look set in findViews.
        if (getMainSceneMineEnActivity() != null) {
            refreshLoginOutBtn(getMainSceneMineEnActivity()
                    .getUserCenterUserInfo());
        }
    }

    @Override
    protected void setListener() {

        // Every field used here comes from findViews, so calling this first would throw
        // NullPointerException.
        layout_my_works.setOnClickListener(this);
        layout_my_subscribe.setOnClickListener(this);
        layout_my_readhistory.setOnClickListener(this);
        layout_my_download.setOnClickListener(this);
        layout_my_bookmark.setOnClickListener(this);
        layout_my_bookbill.setOnClickListener(this);
        layout_my_discuss.setOnClickListener(this);
        layout_my_save.setOnClickListener(this);
        btn_login_out.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Content rows go to the abstract hooks. The little-game case deliberately does nothing,
        // and the game and community rows are handled inline.
        switch (v.getId()) {
            // 我的作品
            case R.id.layout_my_works:
                layout_my_works();
                break;
            // 我的订阅
            case R.id.layout_my_subscribe:
                layout_my_subscribe();
                break;
            // 我的漫画历史
            case R.id.layout_my_readhistory:
                layout_my_readhistory();
                break;
            // 我的下载
            case R.id.layout_my_download:
                layout_my_download();
                break;
            // 书签
            case R.id.layout_my_bookmark:
                layout_my_bookmark();
                break;
            // 书单
            case R.id.layout_my_bookbill:
                layout_my_bookbill();
                break;
            case R.id.layout_little_game:
                break;
            case R.id.layout_center_game:
                ActTo.go(ctx,GameMainActivity.class);
                break;

            case R.id.layout_mu_wai:
                // 链接参数带上是否已安装该App
                boolean hasInstall = AppUtils.isAppInstalled(ctx, "com.lhss.mw.myapplication");
                // The boolean is added to the query as the text "true" or "false".
                ActManager.goToWebView(ctx, "https://m.muwai.com/app?url=" + hasInstall, "幕外社区");
                break;
            // 我的评论
            case R.id.layout_my_discuss:
                layout_my_discuss();

                break;
            // 我的收藏
            case R.id.layout_my_save:
                layout_my_save();
                break;

            // 登录登出按钮的划分
            case R.id.btn_login_out:
                btn_login_out();
                break;
        }
    }

    public abstract void layout_my_download();

    public abstract void layout_my_readhistory();

    public abstract void layout_my_subscribe();

    public abstract void layout_my_works();

    public abstract void layout_my_bookmark();

    public abstract void layout_my_bookbill();

    public abstract void layout_my_discuss();

    public abstract void layout_my_save();

    /**
     * The choice comes from the locally stored active user, not from the button's current text.
     * The login screen is started from the activity, so the activity receives the result with
     * request code 0. Logout is handed to the host activity's helper, which throws
     * ClassCastException if the host is another type.
     */
    public void btn_login_out() {

        UserModel userModel = UserModelTable.getInstance(getActivity())
                .getActivityUser();
        if (userModel == null) {
            Intent intent = new Intent(getActivity(), UserLoginActivity.class);
            getActivity().startActivityForResult(intent, 0);
        } else {

            ((MainSceneMineEnActivity) getActivity()).getMainSceneMineHelper()
                    .logout();

        }
    }

    public void setOwnerActivityHandler(Handler mOwnerActivityHandler) {
        this.mOwnerActivityHandler = mOwnerActivityHandler;
    }


    /**
     * The background defaults to the logout style and is only switched to the register style when
     * there is no user. Any exception while updating the button is printed and ignored.
     */
    public void onStatusChange(UserModel login_status) {
        int loginBtnBg = R.drawable.selector_shape_rectangle_logout_button;
        String loginBtnTxt = null;
        if (login_status == null) {

            getActivity().getResources().getDrawable(
                    R.drawable.shape_rectangle_regist_button_selector);

            loginBtnTxt = getActivity().getResources().getString(
                    R.string.txt_login);
            loginBtnBg = R.drawable.shape_rectangle_regist_button_selector;
        } else {
            getActivity().getResources().getDrawable(
                    R.drawable.selector_shape_rectangle_logout_button);

            loginBtnTxt = getActivity().getResources().getString(
                    R.string.txt_exit);
        }
        try {
            if (this.btn_login_out != null) {
                this.btn_login_out.setBackgroundResource(loginBtnBg);
                this.btn_login_out.setText(loginBtnTxt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Public entry point for new user info. MineCenterCartoonFragment overrides it to toggle the
     * works row as well.
     */
    public void refreshUserInfo(UserCenterUserInfo userInfo) {
        refreshLoginOutBtn(userInfo);
    }

    /**
     * getString needs an attached fragment, hence the isAdded check. A null userInfo shows login;
     * any non-null value shows exit. Exceptions are silently swallowed.
     */
    private void refreshLoginOutBtn(UserCenterUserInfo userInfo) {

        try {
            if (!isAdded()) {
                return;
            }
            if (userInfo == null) {
                btn_login_out.setText(getString(R.string.txt_login));
                btn_login_out
                        .setBackgroundResource(R.drawable.shape_rectangle_regist_button_selector);
            } else {
                btn_login_out.setText(getString(R.string.txt_exit));
                btn_login_out
                        .setBackgroundResource(R.drawable.selector_shape_rectangle_logout_button);
            }
        } catch (Exception e) {

        }
    }
}
