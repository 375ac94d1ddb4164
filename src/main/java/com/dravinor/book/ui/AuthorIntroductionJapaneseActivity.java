/*
 * Shows an author's profile page with an avatar, nickname, description, a grid of the author's
 * works and a subscribe-all action. The author data comes from an intent extra or, if that is
 * absent, from a network fetch by id. Either way, showUserInfo fills the grid and header once the
 * data exists. Screen positions measured in onWindowFocusChanged drive the scroll listener, which
 * fades in the title bar background. Subscribe-all runs a login check, then a confirm dialog, then
 * SubScribeManager with every work id.
 */
package com.dravinor.book.ui;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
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

public class AuthorIntroductionJapaneseActivity extends StepActivity implements View.OnClickListener {

    @Override
    protected void createContent() {
        // findViews looks up its ids in this layout, so they must all exist in it.
        setContentView(R.layout.activity_author_instruction);
        setTitle(R.string.txt_author_intro);
    }

    @Override
    public void free() {

    }

    private MyGridView header_gridview;

    private RelativeLayout mTitleLayout;

    private CommonScrollView mScrollView;

    private TextView mTitle;

    private TextView mNickText;

    private TextView tv_signature;

    private TextView mBackText;

    private TextView mWorksText;

    private TextView mSubscribeAllText;

    private ImageView tv_subscribe_all_spec_line;

    private CircleImageView mHeadView;

    private ImageView iv_back;

    private HeaderBackImageView img_header_bac;

    private SubScribeManager scribeManager;

    private CommicBriefInfoAdapter mBriefInfoAdapter;

    /**
     * Screen y of the title text, measured in onWindowFocusChanged; the lower end of the fade
     * range.
     */
    private int titleHeight;

    /**
     * Screen y of the nickname minus the status bar height; y - titleHeight is the scroll distance
     * over which the title bar fades in.
     */
    private int y;

    private View view_mask_header;

    private CommonAppDialog confirmDialog;

    private String id;

    /**
     * When true, the subscribe-all text and its divider are made invisible.
     */
    private boolean intent_extra_hidden_subscribe = false;

    /**
     * Read with a default of true in initData; false switches the header mask to the blue colour.
     */
    private boolean intent_extra_cartoon_inland = false;

    private UserCenterUserInfo userInfo;

    public final static String INTENT_EXTRA_USERINFO = "intent_extra_userinfo";

    public final static String INTENT_EXTRA_ID = "intent_extra_id";

    public final static String INTENT_EXTRA_HIDDEN_SUBSCRIBE = "intent_extra_hidden_subscribe";

    public final static String INTENT_EXTRA_CARTOON_INLAND = "intent_extra_cartoon_inland";
    @Override
    protected void findViews() {
        header_gridview = (MyGridView)findViewById(R.id.header_gridview);
        mTitleLayout = (RelativeLayout) findViewById(R.id.layout_title);
        mScrollView = (CommonScrollView) findViewById(R.id.scrollview);
        mTitle = (TextView) findViewById(R.id.title);
        mNickText = (TextView) findViewById(R.id.tv_nick);
        tv_signature = (TextView)findViewById(R.id.tv_signature);
        mBackText = (TextView) findViewById(R.id.back);
        mWorksText = (TextView) findViewById(R.id.tv_works);
        mSubscribeAllText = (TextView) findViewById(R.id.tv_subscribe_all);
        tv_subscribe_all_spec_line = (ImageView)findViewById(R.id.tv_subscribe_all_spec_line);
        mHeadView = (CircleImageView) findViewById(R.id.iv_head);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        img_header_bac = (HeaderBackImageView)findViewById(R.id.img_header_bac);
        // Default background for the header image.
        img_header_bac.setHeaderImg(R.drawable.img_ucenter_def_bac);
        view_mask_header = findViewById(R.id.view_mask_header);
    }

    @Override
    protected void initData() {
        userInfo = getIntent().getParcelableExtra(INTENT_EXTRA_USERINFO);
        id = getIntent().getStringExtra(INTENT_EXTRA_ID);
        intent_extra_hidden_subscribe = getIntent().getBooleanExtra(INTENT_EXTRA_HIDDEN_SUBSCRIBE,false);
        // The default of true means an intent without this extra keeps the layout's own mask
        // colour.
        intent_extra_cartoon_inland = getIntent().getBooleanExtra(INTENT_EXTRA_CARTOON_INLAND,true);
        // Falls back to a network fetch by id when no user info was passed. showUserInfo below runs
        // straight away for user info taken from the intent; a fetched one is shown when it arrives.
        if (userInfo == null){
            // A null or empty id makes getData return at once, so the page then shows no author
            // data.
            getData(id);
        }
        if (!intent_extra_cartoon_inland)view_mask_header.setBackgroundColor(getResources().getColor(R.color.comm_blue_high));
        // INVISIBLE rather than GONE keeps the space the text and divider take, so the layout does
        // not shift.
        mSubscribeAllText.setVisibility(intent_extra_hidden_subscribe ? View.INVISIBLE : View.VISIBLE);
        tv_subscribe_all_spec_line.setVisibility(intent_extra_hidden_subscribe ? View.INVISIBLE : View.VISIBLE);
        scribeManager = new SubScribeManager(this);
        // The adapter gets the default handler, so its messages reach onHandleMessage below.
        mBriefInfoAdapter = new CommicBriefInfoAdapter(getActivity(),getDefaultHandler());
        // Does nothing while userInfo is null; the fetch in getData calls it again once data
        // arrives.
        showUserInfo();
    }

    /** Fills the works grid and the header's counts from the user info, when there is one. */
    private void showUserInfo() {
        if (userInfo != null){
            mBriefInfoAdapter.reLoad(userInfo.getData());
            header_gridview.setAdapter(mBriefInfoAdapter);
            // The works count is put into the string resource; for example, three works give a
            // count of 3.
            String txt= String.format(this.getResources().getString(R.string.txt_autor_works), userInfo.getData().size());
            this.setLeftImageOnTextView(mWorksText, txt, R.drawable.img_author_work_icon);
            String txt1 = getResources().getString(R.string.txt_autor_subscribe_all);
            this.setLeftImageOnTextView(mSubscribeAllText, txt1, R.drawable.img_subscribe_grey);
            // Runs only inside the null check, because refreshUI reads userInfo without checking
            // it.
            refreshUI();
        }
    }

    private void refreshUI() {
        ImageLoaderHelper.getInstance().showImage(mHeadView, userInfo.getCover());
        mNickText.setText(userInfo.getNickname());
        tv_signature.setText(userInfo.getDescription());
    }

    /**
     * 文本设置左边图标
     * @param tv
     * @param txt
     * @param imgid
     */
    public void setLeftImageOnTextView(TextView tv, String txt, int imgid) {
        tv.setText(txt);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        Drawable img = getResources().getDrawable( imgid);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size.
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        tv.setCompoundDrawables(img, null, null, null);
        // The padding values are raw pixels, not density-independent units.
        tv.setCompoundDrawablePadding(10);
        tv.setPadding(5, 0, 0, 0);
    }

    @Override
    public void onResume() {
        // Each resume starts at the top, so the title bar's alpha logic starts from the
        // zero-offset state.
        mScrollView.smoothScrollTo(0, 0);
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        int[] location = new int[2];
        mTitle.getLocationOnScreen(location);
        // Screen y of the title, which includes the status bar.
        titleHeight = location[1];
        int[] location2 = new int[2];
        mNickText.getLocationOnScreen(location2);
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        // For example, a nickname at screen y 600 with a 60 px status bar gives y = 540; with the
        // title at 100, the fade range is 440.
        y = location2[1] - statusBarHeight;
    }

    @Override
    protected void setListener() {
        mScrollView.setScrollViewListener(new CommonScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                int offy = mScrollView.getScrollY();
                // At the very top, the title bar background is fully transparent.
                if (offy == 0) {
                    mTitleLayout.getBackground().setAlpha(0);
                } else if (y - titleHeight >= offy) {
                    // Multiplying before dividing keeps integer precision. With a range of 440 and
                    // an offset of 220, 255*220/440 gives alpha 127. This branch needs offy > 0
                    // and range >= offy, so the divisor is always positive here.
                    int alpha = (TOTAL_ALPHA) * offy / (y - titleHeight);
                    mTitleLayout.getBackground().setAlpha(alpha);
                    showNaviFrame();
                } else if (offy > y - titleHeight) {
                    // Past the range, alpha is capped at 255 and the title content is revealed.
                    mTitleLayout.getBackground().setAlpha(TOTAL_ALPHA);
                    showNaviContent();
                }
            }
        });
        mSubscribeAllText.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    /**
     * The maximum alpha a Drawable accepts.
     */
    private int TOTAL_ALPHA = 255;

    public void showNaviFrame() {
        // While the bar is fading, the back control from the base class is hidden and the title
        // text is gone.
        hideBack();
        if (mTitleLayout != null) {
            mTitleLayout.setVisibility(View.VISIBLE);
        }
        if(mTitle!=null){
            mTitle.setVisibility(View.GONE);
        }

    }


    public void showNaviContent() {
        // Once scrolled past the nickname, the title and the back text become visible.
        if(mTitle!=null){
            mTitle.setVisibility(View.VISIBLE);
        }
        if(mBackText!=null){
            mBackText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            // This message carries a cartoon id and title in its bundle, which open the cartoon
            // description screen.
            case 4370:
                // This local id shadows the id field.
                String id = msg.getData().getString("msg_bundle_key_commic_id");
                String title = msg.getData().getString("msg_bundle_key_commic_title");
                ActManager.startCartoonDescriptionActivity(getActivity(),id,title);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The back image closes the screen through the base class's close routine.
                this.closeOpration();
                break;
            case R.id.tv_subscribe_all:
                subScribeAll();
                break;
            // This id is matched but does nothing.
            case R.id.action:
                break;
        }
    }

    /**
     * 订阅全部按钮
     */
    public void subScribeAll(){
        // The body runs only from onUserOnline, after the login check reports a user.
        UserHelper.checkIfUserOnLineOtherWiseGoLogin(getActivity(),new UserHelper.OnUserOnLineListener() {

            @Override
            public void onUserOnline(UserModel model) {
                // No dialog is shown when there is no user info or the works list is empty, so the
                // tap does nothing then.
                if (userInfo != null && userInfo.getData() != null && userInfo.getData().size() > 0){
                    confirmDialog = new CommonAppDialog(getActivity());
                    confirmDialog.setTitle(getActivity().getString(R.string.txt_warning))
                            .setMessage(getActivity().getString(R.string.special_cartoon_whether_subscribe_all))
                            .setOnCinfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String[] ids = new String[userInfo.getData().size()];
                                    for (int i = 0; i < userInfo.getData().size(); i++) {
                                        // The ids are collected in list order; each element is
                                        // cast to CommicBrief to read its id.
                                        ids[i] = ((CommicBrief) userInfo.getData().get(i)).getId();
                                    }
                                    // All ids go to the manager in one call; on success, the icon
                                    // switches to the blue subscribed one.
                                    scribeManager.addCartoon(new SubScribeManager.OnOprationComplete(){
                                                @Override
                                                public void onSuccess() {
                                                    scribeManager.showSubscribeSuccessHint();
                                                    Drawable img = getResources().getDrawable(R.drawable.img_subscribe_blue);
                                                    img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                                                    mSubscribeAllText.setCompoundDrawables(img, null, null, null);
                                                }

                                        @Override
                                        public void onFailed() {
                                                    // On failure, only a hint is shown and the grey icon
                                                    // stays.
                                                    scribeManager.showSubscribeFailedHint();
                                               }

                                    }
                                            , ids);
                                    // The dialog closes right after the request starts, without
                                    // waiting for its result.
                                    confirmDialog.dismiss();
                                }
                            }).show();
                }
            }

        });
    }

    /**
     * 获取日漫做者 漫画信息
     * @param id
     */
    private void getData(String id){
        // A null or empty id returns before any request, leaving userInfo null.
        if (TextUtils.isEmpty(id))return;
        URLPathMaker urlPathMaker = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeUserCenterJapneseCartoonInfo);
        // The author id is set as the path parameter of the Japanese cartoon info URL.
        urlPathMaker.setPathParam(id);
        urlPathMaker.runProtocol(new URLPathMaker.OnSuccessListener() {
            @Override
            public void onSuccess(Object result) {
                try {
                    // Only a JSONObject result is used; any other result type is ignored.
                    if (result instanceof JSONObject){
                        JSONObject json = (JSONObject)result;
                        // Conversion errors are caught below and printed, so userInfo keeps its
                        // previous value and nothing is shown.
                        userInfo = (UserCenterUserInfo)ObjectMaker.convert(json,UserCenterUserInfo.class);
                        showUserInfo();
                    }
                }catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object result) {

            }
        });
    }
}
