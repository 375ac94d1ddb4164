/*
 * Author profile page with an avatar, nickname, signature, a grid of the author's works and a
 * "subscribe all" action. initData takes the profile from a parcelable extra; if there is none,
 * getData requests it by id and its success callback fills the same views through showUserInfo. A
 * scroll listener fades the title bar in as the nickname scrolls up under it, using offsets
 * measured in onWindowFocusChanged. Clicks on a work reach onHandleMessage through the adapter's
 * handler and open that comic's description. Subscribing to every listed work requires a logged-in
 * user and a confirmation dialog.
 */
package com.dravinor.book.ui;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.bean.CommicBrief;
import com.dravinor.book.bean.UserCenterUserInfo;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.dbabst.db.UserModelTable;
import com.dravinor.book.helper.ImageLoaderHelper;
import com.dravinor.book.helper.SubScribeManager;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.helper.UserHelper;
import com.dravinor.book.ui.adapter.CommicBriefInfoAdapter;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.ObjectMaker;
import com.dravinor.book.views.CircleImageView;
import com.dravinor.book.views.CommonScrollView;
import com.dravinor.book.views.HeaderBackImageView;
import com.dravinor.book.views.MyGridView;

import org.json.JSONObject;

public class AuthorIntroductionActivity extends StepActivity implements View.OnClickListener {

    /**
     * Intent extra keys: the id is only used when no user-info parcel is supplied;
     * HIDDEN_SUBSCRIBE defaults to false and CARTOON_INLAND defaults to true.
     */
    public static final String INTENT_EXTRA_ID = "intent_extra_id";
    public static final String INTENT_EXTRA_USERINFO = "intent_extra_userinfo";
    public static final String INTENT_EXTRA_HIDDEN_SUBSCRIBE = "intent_extra_hidden_subscribe";
    public static final String INTENT_EXTRA_CARTOON_INLAND = "intent_extra_cartoon_inland";

    private MyGridView header_gridview;
    private RelativeLayout mTitleLayout;
    private CommonScrollView mScrollView;
    private ImageView iv_back;
    private TextView mTitle, mNickText, mBackText, mWorksText, tv_signature, mSubscribeAllText;
    private CircleImageView mHeadView;
    private HeaderBackImageView img_header_bac;
    private View view_mask_header;
    private CommonAppDialog confirmDialog;
    private ImageView tv_subscribe_all_spec_line;

    private CommicBriefInfoAdapter mBriefInfoAdapter;
    /**
     * Screen Y of the title view; y minus this value is the scroll distance over which the title
     * bar fades in.
     */
    private int titleHeight;
    private int y;// 昵称的y轴距离

    private String id;
    private UserCenterUserInfo userInfo;

    private SubScribeManager scribeManager;
    private boolean intent_extra_hidden_subscribe = false;
    private boolean intent_extra_cartoon_inland = true;

    private int TOTAL_ALPHA = 255;// 标题栏渐变alpha的最大值

    @Override
    protected void createContent() {
        setContentView(R.layout.activity_author_instruction);
        setTitle(R.string.txt_author_intro);
    }

    @Override
    protected void findViews() {
        header_gridview = (MyGridView) findViewById(R.id.header_gridview);
        mTitleLayout = (RelativeLayout) findViewById(R.id.layout_title);
        mScrollView = (CommonScrollView) findViewById(R.id.scrollview);
        mTitle = (TextView) findViewById(R.id.title);
        mNickText = (TextView) findViewById(R.id.tv_nick);
        tv_signature = (TextView) findViewById(R.id.tv_signature);
        mBackText = (TextView) findViewById(R.id.back);
        mWorksText = (TextView) findViewById(R.id.tv_works);
        mSubscribeAllText = (TextView) findViewById(R.id.tv_subscribe_all);
        tv_subscribe_all_spec_line = (ImageView) findViewById(R.id.tv_subscribe_all_spec_line);
        mHeadView = (CircleImageView) findViewById(R.id.iv_head);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        img_header_bac = (HeaderBackImageView) findViewById(R.id.img_header_bac);
        img_header_bac.setHeaderImg(R.drawable.img_ucenter_def_bac);
        view_mask_header = findViewById(R.id.view_mask_header);
    }

    @Override
    protected void initData() {
        // A user-info parcel takes priority, and a network request for the id is made only when
        // the parcel is absent.
        userInfo = getIntent().getParcelableExtra(INTENT_EXTRA_USERINFO);
        id = getIntent().getStringExtra(INTENT_EXTRA_ID);
        intent_extra_hidden_subscribe = getIntent().getBooleanExtra(INTENT_EXTRA_HIDDEN_SUBSCRIBE, false);
        intent_extra_cartoon_inland = getIntent().getBooleanExtra(INTENT_EXTRA_CARTOON_INLAND, true);

        if (userInfo == null) getData(id);

        // A false CARTOON_INLAND flag also tints the header mask blue.
        if (!intent_extra_cartoon_inland) view_mask_header.setBackgroundColor(getResources().getColor(R.color.comm_blue_high));

        // INVISIBLE keeps the space of the subscribe text and its separator line, so the header
        // layout does not shift when they are hidden.
        mSubscribeAllText.setVisibility(intent_extra_hidden_subscribe ? View.INVISIBLE : View.VISIBLE);
        tv_subscribe_all_spec_line.setVisibility(!intent_extra_hidden_subscribe ? View.VISIBLE : View.INVISIBLE);

        scribeManager = new SubScribeManager(this);
        mBriefInfoAdapter = new CommicBriefInfoAdapter(getActivity(), getDefaultHandler());
        // Fills the page right away in the parcel case; when the data is fetched, the request's
        // success callback calls showUserInfo again.
        showUserInfo();
    }

    /** Fills the works grid and the header's counts from the user info, when there is one. */
    private void showUserInfo() {
        if (null != userInfo) {
            mBriefInfoAdapter.reLoad(userInfo.getData());
            header_gridview.setAdapter(mBriefInfoAdapter);

            // The works label is the string resource formatted with the number of works, so three
            // works fill its placeholder with 3.
            String worksStr = String.format(getResources().getString(R.string.txt_autor_works), userInfo.getData().size());
            setLeftImageOnTextView(mWorksText, worksStr, R.drawable.img_author_work_icon);
            String subscribeStr = getResources().getString(R.string.txt_autor_subscribe_all);
            setLeftImageOnTextView(mSubscribeAllText, subscribeStr, R.drawable.img_subscribe_grey);

            refreshUI();
        }
    }

    private void refreshUI() {
        // The avatar image is loaded from the user's cover URL.
        ImageLoaderHelper.getInstance().showImage(mHeadView, userInfo.getCover());
        mNickText.setText(userInfo.getNickname());
        tv_signature.setText(userInfo.getDescription());
    }

    public void setLeftImageOnTextView(TextView mTxt, String str, int drawableId) {
        mTxt.setText(str);
        mTxt.setGravity(Gravity.CENTER_VERTICAL);
        Drawable drawable = getResources().getDrawable(drawableId);
        // setCompoundDrawables draws the drawable at its own bounds, so without setBounds it would
        // have zero size and not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTxt.setCompoundDrawables(drawable, null, null, null);// 设置左图标
        // These paddings are raw pixels, not dp: 10 between icon and text, and 5 on the left.
        mTxt.setCompoundDrawablePadding(10);
        mTxt.setPadding(5, 0, 0, 0);
    }

    @Override
    public void onResume() {
        // Every resume returns the page to the top, which also brings the title bar back to
        // transparent through the scroll listener.
        mScrollView.smoothScrollTo(0, 0);
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Measured on every focus change because screen positions are only valid once the window
        // is laid out.
        int[] title_centerLoc = new int[2];
        mTitle.getLocationOnScreen(title_centerLoc);
        titleHeight = title_centerLoc[1];

        int[] nick_centerLoc = new int[2];
        mNickText.getLocationOnScreen(nick_centerLoc);
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        // Nickname position relative to the visible area: the status bar height is taken from the
        // top of the window's visible display frame.
        y = nick_centerLoc[1] - statusBarHeight;
    }

    @Override
    protected void setListener() {

        mScrollView.setScrollViewListener(new CommonScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {

                // The scroll offset is read from the view, and the outer field is reached as
                // AuthorIntroductionActivity.this.y because the callback's own y parameter hides
                // it.
                int scroll_y = mScrollView.getScrollY();
                // At the top the bar is fully transparent; inside the fade distance alpha grows
                // linearly, and past it the bar is opaque and the title shows.
                if (scroll_y == 0) {
                    mTitleLayout.getBackground().setAlpha(0);
                } else if (AuthorIntroductionActivity.this.y - titleHeight >= scroll_y) {
                    // The divisor is positive here because it is at least scroll_y, which is
                    // non-zero. Example: y 400, titleHeight 100 and scroll 150 give 255*150/300 =
                    // 127.
                    int alpha = TOTAL_ALPHA * scroll_y / (AuthorIntroductionActivity.this.y - titleHeight);
                    mTitleLayout.getBackground().setAlpha(alpha);
                    showNaviFrame();
                } else if (scroll_y > AuthorIntroductionActivity.this.y - titleHeight) {
                    mTitleLayout.getBackground().setAlpha(TOTAL_ALPHA);
                    showNaviContent();
                }
            }
        });

        mSubscribeAllText.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    /**
     * While the bar is fading, the title layout stays visible but the title text is hidden.
     */
    public void showNaviFrame() {

        hideBack();
        if (mTitleLayout != null) mTitleLayout.setVisibility(View.VISIBLE);
        if (mTitle != null) mTitle.setVisibility(View.GONE);
    }

    /**
     * Shows the title text and the back text once the bar is fully opaque.
     */
    public void showNaviContent() {
        if (mTitle != null) mTitle.setVisibility(View.VISIBLE);
        if (mBackText != null) mBackText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
        case 4370:// 点击漫画简介
            // The adapter's message carries the comic id and title in its bundle, and both are
            // passed on to the description screen.
            String msggComic_id = msg.getData().getString("msg_bundle_key_commic_id");
            String msggComic_title = msg.getData().getString("msg_bundle_key_commic_title");

            ActManager.startCartoonDescriptionActivity(getActivity(), msggComic_id, msggComic_title);
            break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.iv_back:
            closeOpration();
            break;
        case R.id.action:
            break;
        case R.id.tv_subscribe_all:

            subScribeAll();
            break;
        }
    }

    public void subScribeAll() {

        // If no user is online, the helper sends the user to log in, and the callback below runs
        // only for an online user.
        UserHelper.checkIfUserOnLineOtherWiseGoLogin(getActivity(), new UserHelper.OnUserOnLineListener() {
            @Override
            public void onUserOnline(UserModel user) {
                // With no works there is nothing to subscribe to, so no dialog appears.
                if (userInfo != null && userInfo.getData() != null && userInfo.getData().size() > 0) {

                    confirmDialog = new CommonAppDialog(getActivity());
                    confirmDialog.setTitle(getActivity().getString(R.string.txt_warning))
                            .setMessage(getActivity().getString(R.string.special_cartoon_whether_subscribe_all)).setOnCinfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // The id array is sized to the number of works, and each work
                                    // is cast to CommicBrief to read its id.
                                    String ids[] = new String[userInfo.getData().size()];
                                    for (int i = 0; i < userInfo.getData().size(); i++) {
                                        ids[i] = ((CommicBrief) userInfo.getData().get(i)).getId();
                                    }

                                    scribeManager.addCartoon(new SubScribeManager.OnOprationComplete() {
                                        @Override
                                        public void onSuccess() {
                                            scribeManager.showSubscribeSuccessHint();

                                            // After a successful subscription the icon turns blue;
                                            // a failure only shows a hint and leaves the grey
                                            // icon.
                                            Drawable drawable = getResources().getDrawable(R.drawable.img_subscribe_blue);
                                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                            mSubscribeAllText.setCompoundDrawables(drawable, null, null, null);
                                        }

                                        @Override
                                        public void onFailed() {
                                            scribeManager.showSubscribeFailedHint();
                                        }
                                    }, ids);

                                    // The dialog closes as soon as the request is made, without
                                    // waiting for its result.
                                    confirmDialog.dismiss();
                                }
                            }).show();
                }
            }
        });
    }

    /**
     * Requests the profile for an author id; an empty id makes no request and leaves the page
     * unfilled.
     */
    private void getData(String id) {

        if (TextUtils.isEmpty(id)) {
            return;
        }

        // A false CARTOON_INLAND flag selects the Japanese cartoon info endpoint with the bare id
        // as the path. Otherwise the user center info endpoint is used.
        URLPathMaker maker = new URLPathMaker(ctx, !intent_extra_cartoon_inland ? URLPathMaker.URL_ENUM.HttpUrlTypeUserCenterJapneseCartoonInfo : URLPathMaker.URL_ENUM.HttpUrlTypeUserCenterUserInfo);
        StringBuilder param = new StringBuilder();

        param.append(id);

        // For the user center endpoint the path gains ".json" and, if a user is logged in, a token
        // query parameter: id 123 becomes "123.json?" followed by the token pair.
        if (intent_extra_cartoon_inland) {
            param.append(".json");

            UserModel model = UserModelTable.getInstance(this).getActivityUser();

            if (model != null) {

                param.append("?");
                param.append("dmzj_token");
                param.append("=");
                param.append(model.getDmzj_token());
            }
        }

        maker.setPathParam(param.toString());
        maker.runProtocol(new URLPathMaker.OnSuccessListener() {
            @Override
            public void onSuccess(Object result) {
                Log.e("AuthorIntro...Activity", "onSuccess()");
                try {

                    // Results that are not a JSONObject are ignored, and a conversion error is
                    // only printed, so in both cases the page stays unfilled.
                    if (result instanceof JSONObject) {

                        JSONObject serverData = (JSONObject) result;

                        userInfo = ObjectMaker.convert(serverData, UserCenterUserInfo.class);

                        showUserInfo();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object result) {
                // A failed request is only logged and leaves the page without data.
                Log.e("AuthorIntro...Activity", "onFailed()");
            }
        });
    }

    @Override
    public void free() {
    }
}
