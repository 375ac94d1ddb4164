/*
 * Shows one game's detail screen. Setup reads an optional game bean and an optional id from the
 * launching intent, wires the reservation button, builds image options and requests the game
 * details. The reply fills a shared GameDowmBean and then the icon, texts, screenshot grid, gift
 * rows and header background. Each server request uses the bean's id when a bean exists and the id
 * extra otherwise, so a bean created by the first reply takes over from then on. Scrolling fades
 * the title bar in, toggles the comment button and pages the embedded comment fragment; a
 * connectivity receiver lives from onCreate to onDestroy.
 */
package com.dravinor.book.ui.game.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravinor.book.R;
import com.dravinor.book.api.CApplication;
import com.dravinor.book.base.MyOnClick;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.base.pull.PullToRefreshBase;
import com.dravinor.book.base.pull.PullToRefreshScrollView;
import com.dravinor.book.base.pull.ScrollListenScrollView;
import com.dravinor.book.bean.GameDetailsBean;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.dbabst.db.UserModelTable;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.helper.UserHelper;
import com.dravinor.book.net.MyCallBack;
import com.dravinor.book.net.MyNetClient;
import com.dravinor.book.ui.CommonAppDialog;
import com.dravinor.book.ui.ShareActivityHelper;
import com.dravinor.book.ui.game.adapter.GameDetailsImageGridAdapter;
import com.dravinor.book.ui.game.bean.GameBagDetailsBean;
import com.dravinor.book.ui.game.bean.GameDowmBean;
import com.dravinor.book.ui.game.fragment.CommentGameListFragment;
import com.dravinor.book.ui.game.utils.DataBaseUtil;
import com.dravinor.book.ui.game.utils.DownloadManager;
import com.dravinor.book.ui.game.utils.FileUtilities;
import com.dravinor.book.ui.game.utils.TextProgressBarTwo;
import com.dravinor.book.ui.game.view.TwoWayGridView;
import com.dravinor.book.ui.newcomment.activity.PushCommentActivity;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.AppUtils;
import com.dravinor.book.utils.DemiUitls;
import com.dravinor.book.utils.EventBean;
import com.dravinor.book.utils.JsonUtils;
import com.dravinor.book.utils.KLog;
import com.dravinor.book.utils.MyNetUtils;
import com.dravinor.book.utils.UIUtils;
import com.dravinor.book.utils.ZzTool;
import com.dravinor.book.views.AlwaysMarqueeTextView;
import com.dravinor.book.views.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Overrides the StepActivity hooks createContent, findViews, initData and setListener; initData
 * calls setText and setAdapter on views, so it needs findViews to have bound them first.
 */
public class GameDetailsActivity2 extends StepActivity {
    TextView action;
    TextView tv_game_line_s;
    TextView tv_game_line;
    AlwaysMarqueeTextView tv_title;
    ImageView iv_game_photo;
    TextView tv_game_ntroduction;
    TextView tv_game_name;
    TextView tv_game_comment_push;
   /**
    * Static, so it can be reached without an instance of the activity; free() sets it back to
    * null.
    */
   public  static    TextView tv_game_comment;
    TextView tv_game_operation;
    TextView tv_game_size;
    LinearLayout ll_game_bag_s;
    PullToRefreshScrollView sv_game_scrollview;
    TwoWayGridView gv_game_photo;
    private TextView ll_game_details_down_s;
    RelativeLayout layout_title;
    RelativeLayout ll_game_operation;
    int w = 0;
    CommonAppDialog dialog;
    GameDetailsImageGridAdapter gameDetailsImageGridAdapter;

    CommentGameListFragment fragment;
    /**
     * Intent extra key for a parcelable GameDowmBean; when it is absent, gameDowmBean stays null
     * until the details reply creates one.
     */
    public static final  String TO_GAME_DOWM="to_game_dowm";
    /**
     * Intent extra key for the game id string, used as the fallback id while gameDowmBean is null
     * and always used for the database lookup in onResume.
     */
    public static final  String TO_GAME_DOWM_ID="to_game_dowm_id";
    private  String idStr;

    @Override
    protected void createContent() {
        setContentView(R.layout.activity_game_details);
    }

    @Override
    protected void findViews() {
        action = (TextView) findViewById(R.id.action);
        tv_game_line_s =(TextView)findViewById(R.id.tv_game_line_s);
        tv_game_line = (TextView) findViewById(R.id.tv_game_line);
        tv_title = (AlwaysMarqueeTextView) findViewById(R.id.tv_title);
        iv_game_photo = (ImageView) findViewById(R.id.iv_game_photo);
        tv_game_ntroduction = (TextView) findViewById(R.id.tv_game_ntroduction);
        tv_game_name = (TextView) findViewById(R.id.tv_game_name);
        tv_game_comment_push = (TextView) findViewById(R.id.tv_game_comment_push);
        tv_game_comment = (TextView) findViewById(R.id.tv_game_comment);
        tv_game_operation = (TextView) findViewById(R.id.tv_game_operation);
        tv_game_size = (TextView) findViewById(R.id.tv_game_size);
        ll_game_bag_s = (LinearLayout) findViewById(R.id.ll_game_bag_s);
        ll_game_details_down_s = (TextView)findViewById(R.id.ll_game_details_down_s);
        sv_game_scrollview = (PullToRefreshScrollView) findViewById(R.id.sv_game_scrollview);
        gv_game_photo = (TwoWayGridView) findViewById(R.id.gv_game_photo);
        layout_title = (RelativeLayout) findViewById(R.id.layout_title);
        ll_game_operation = (RelativeLayout) findViewById(R.id.ll_game_operation);
        // The divider and gift container start hidden; refreshBags shows them only when the reply
        // contains at least one gift.
        tv_game_line.setVisibility(View.GONE);
        ll_game_bag_s.setVisibility(View.GONE);
        // The title bar starts fully transparent with an empty title, matching the scroll position
        // 0 case in the scroll listener.
        setAlpha(0);
        w = AppUtils.SCREEN_WID;
    }

    /**
     * Sets the title bar background to an alpha from 0 to 255. The game name appears only at
     * exactly 255; any lower value clears the title text, so the name shows only once the bar is
     * opaque.
     */
    private void setAlpha(int alpha) {
        try {
            if (layout_title != null) {
                Drawable btd = layout_title.getBackground();
                if (btd != null) {
                    btd.setAlpha(alpha);
                }
            }
            if (tv_title != null) {
                if (alpha == 255) {
                    tv_title.setText(gameDowmBean != null ? gameDowmBean.getAppName() : "");
                } else {
                    tv_title.setText("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected ImageLoader imageLoader;
    private URLPathMaker mGameNumberProtocol;
    private DisplayImageOptions roundShapeOption;
    @Override
    protected void initData() {
        mDownloadManager=DownloadManager.getInstance(this);
        gameDowmBean=getIntent().getParcelableExtra(TO_GAME_DOWM);
        idStr=getIntent().getStringExtra(TO_GAME_DOWM_ID);

        // uid stays an empty string when no user is active, and the reservation click refuses to
        // send a request in that case.
        UserModel user = UserModelTable.getInstance(ctx).getActivityUser();
        uid = "";
        if (user != null) {
            uid = user.getUid();
        }
        // The button starts as a reservation action; loadData relabels it when the server reports
        // this user already reserved the game.
        ll_game_details_down_s.setText("预约");
        ll_game_details_down_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZzTool.isEmpty(uid)) {
                    UIUtils.show(ctx, "请先登录");
                    return;
                }
                // On success the button is relabelled and disabled so the reservation cannot be
                // sent twice; the error callback does nothing, which leaves the button enabled for
                // another try.
                MyNetClient.getInstance().doYuyue(uid, gameDowmBean != null ? gameDowmBean.getId() : idStr, new MyCallBack(ctx, new MyCallBack.DataCallback() {
                    @Override
                    public void onReceiveData(String result) {
                        UIUtils.show(ctx, "预约成功，首发后会在WIFI环境下下载游戏");
                        ll_game_details_down_s.setText("已预约");
                        ll_game_details_down_s.setEnabled(false);
                    }

                    @Override
                    public void onReceiveError(String error, int statusCode) {

                    }
                }));
            }
        });

 KLog.log("idStr",idStr);
        mGameNumberProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypePushNumber);
        // -1 means no placeholder was chosen, so the transparent drawable is used; any
        // non-negative value set earlier is kept.
        replace_pic_res = replace_pic_res == -1 ? R.drawable.trans_pic : replace_pic_res;
        // Square-cornered options; showImage uses these whenever roundCorner is 0.
        options = new DisplayImageOptions.Builder().showStubImage(replace_pic_res)//加载开始默认的图片
                .showImageForEmptyUri(replace_pic_res)//url爲空會显示该图片，自己放在drawable里面的
                .showImageOnFail(replace_pic_res)//加载图片出现问题，会显示该图片
                .delayBeforeLoading(IMG_LOAD_DELAY).cacheInMemory(true).cacheOnDisc(true)//缓存
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        imageLoader = ImageLoader.getInstance();
        // Variant of the same options that crops images to a circle through CircleBitmapDisplayer.
        roundShapeOption = new DisplayImageOptions.Builder().showStubImage(replace_pic_res)// 加载开始默认的图片
                .showImageForEmptyUri(replace_pic_res)// url爲空會显示该图片，自己放在drawable里面的
                .showImageOnFail(replace_pic_res)// 加载图片出现问题，会显示该图片
                .delayBeforeLoading(IMG_LOAD_DELAY).cacheInMemory(true).displayer(new CircleBitmapDisplayer())
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        imageLoader = ImageLoader.getInstance();
        // Radius 0 keeps showImage on the square options, though rCorneroptions is still built
        // with a 0-pixel radius.
        setRoundCornerRadiusInDP(0);
        gameDetailsImageGridAdapter = new GameDetailsImageGridAdapter(getActivity(), getDefaultHandler());
        gv_game_photo.setAdapter(gameDetailsImageGridAdapter);
        gameDetailsImageGridAdapter.itemListner(itemListner);
        // Installs the scroll listener, starts the details request and attaches the comment list.
        // The fragment gets the id known at this point, the passed bean's id or idStr, because the
        // reply has not arrived yet.
        refresh(true);
        loadData();//加载网络数据
        setFragment();
    }

    //网络请求
    private void loadData() {
        MyNetClient.getInstance().getGameDetails(gameDowmBean != null ? gameDowmBean.getId() : idStr, uid, new MyCallBack(ctx, new MyCallBack.DataCallback() {
            @Override
            public void onReceiveData(String result) {
                // The bean is created before the null check, so if parsing fails gameDowmBean is
                // non-null but none of its fields come from this reply.
                GameDetailsBean gameDetailsBean = (GameDetailsBean) JsonUtils.parse(result, GameDetailsBean.class);
                if(gameDowmBean==null){
                    gameDowmBean=new GameDowmBean();
                }
              if(gameDetailsBean!=null){
                  gameDowmBean.setAppIcon(gameDetailsBean.getIco());
                  gameDowmBean.setAppName(gameDetailsBean.getName());
                  gameDowmBean.setContent(gameDetailsBean.getGame_abstract());
                  gameDowmBean.setApk_size(gameDetailsBean.getApk_size());
                  // The reply's id is turned into a string by concatenation, because the bean
                  // keeps ids as strings.
                  gameDowmBean.setId(""+gameDetailsBean.getId());
                  gameDowmBean.setUrl(gameDetailsBean.getApk_down());
                  gameDowmBean.setSupportRange(1);
                  gameDowmBean.setAppPackage(gameDetailsBean.getApk_name());
              }
                if (gameDetailsBean == null) {
                    return;
                }
                imgUrls = gameDetailsBean.getScreenshot();
                String gift_url = gameDetailsBean.getGifts();
                // The gifts field is itself a JSON array string, parsed here into the list
                // refreshBags renders; a null parse result makes refreshBags hide the gift area.
                gameBagDetailsBeen = JsonUtils.parseList(gift_url, GameBagDetailsBean.class);
                background = gameDetailsBean.getBackground();
                description = gameDetailsBean.getGame_abstract();
                descriptionStr = gameDetailsBean.getDescription();
                if(gameDetailsBean.getIs_appoint()==1){
                    ll_game_details_down_s.setText("已预约");
                }
                // The scroll listener already exists from initData, so this call installs nothing
                // new.
                refresh(false);
                setPhotos();
                refreshPhoto();
                refreshBags();
                setbackground();
                // Counts the view only until one report succeeds; isPush then stays true until
                // free() resets it, so pull-to-refresh does not report again.
                if (!isPush) {
                    pushNumber();
                }
                if(gameDowmBean!=null){
                    new EventBean(getActivity(),"game_info").put("title",gameDowmBean.getAppName()).commit();
                }
            }

            @Override
            public void onReceiveError(String error, int statusCode) {
            }
        }));

    }

    private void setPhotos() {
        showImage(iv_game_photo, gameDowmBean!= null ? gameDowmBean.getAppIcon() : "");
        tv_game_name.setText(gameDowmBean != null ? gameDowmBean.getAppName() : "");
        // Prefers the total size and falls back to the APK size when the total is 0; for example,
        // a total of 0 and an APK size of 52428800 passes 52428800 to the converter.
        tv_game_size.setText(gameDowmBean!= null ? FileUtilities.convertFileSize(gameDowmBean.getTotalSize() == 0 ? gameDowmBean.getApk_size() : gameDowmBean.getTotalSize()) : "");
        tv_game_operation.setText(description);
        tv_game_ntroduction.setText(descriptionStr);
        try {
            // Collapses the introduction to two lines with a trailing ellipsis; the click listener
            // on this view toggles between this and unlimited lines, tracked by isShow.
            tv_game_ntroduction.setMaxLines(2);
            tv_game_ntroduction.setEllipsize(TextUtils.TruncateAt.END);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //加载评论fragment

    private void setFragment() {
        try {
            // Replaces whatever is in the comment container, so calling this again swaps in a new
            // fragment instead of stacking one. The bundle keys are the ones the fragment reads,
            // with the game comment type and version taken from ActManager.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            fragment = new CommentGameListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("intent_extra_special_id", gameDowmBean !=null ? gameDowmBean.getId() : idStr);
            bundle.putString("intent_extra_type", "0");
            bundle.putInt("intent_extra_comment_type", ActManager.getCommentType(ActManager.COMMENT_TYPE.GAME));
            bundle.putInt("intent_extra_comment_version", ActManager.getCommentVersion(ActManager.COMMENT_TYPE.GAME));
            bundle.putBoolean("intent_extra_show_softinput", false);
            fragment.setArguments(bundle);
            fragment.setStepActivity(getActivity());
            transaction.replace(R.id.ll_game_comment, fragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a count report of type "2" for this game and sets isPush only on success. A failure
     * leaves isPush false, so the next successful details reply tries again.
     */
    private void pushNumber() {
        Bundle param = new Bundle();
        param.putString("id", gameDowmBean != null ? gameDowmBean.getId() : idStr);
        param.putString("type", "2");
        mGameNumberProtocol.runProtocol(param, new URLPathMaker.OnSuccessListener() {

            @Override
            public void onSuccess(Object result) {
                isPush = true;

            }
        }, new URLPathMaker.OnFailedListener() {

            @Override
            public void onFailed(Object errorCode) {

            }
        });

    }

    /**
     * Sends a count report of type "1" for this game; both the success and failure results are
     * ignored.
     */
    private void pushGameNumber() {
        Bundle param = new Bundle();
        param.putString("id", gameDowmBean != null ? gameDowmBean.getId() : idStr);
        param.putString("type", "1");
        mGameNumberProtocol.runProtocol(param, new URLPathMaker.OnSuccessListener() {

            @Override
            public void onSuccess(Object result) {

            }
        }, new URLPathMaker.OnFailedListener() {

            @Override
            public void onFailed(Object errorCode) {

            }
        });

    }
    private  boolean isShows=false;
    /**
     * Downloads the background on the shared thread pool, because getURLimage blocks on the
     * network, then posts the bitmap back to the main thread, where views may be changed.
     */
    private void setbackground() {
        if(!isShows){
            try {
                CApplication.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (background != null && background.length() > 0) {
                            // replaceAll rewrites every "images" in the URL, so
                            // ".../images/bg.jpg" becomes ".../img/bg.jpg"; a null or empty URL is
                            // passed on unchanged.
                            background = background.replaceAll("images", "img");
                        }
                        final Bitmap map = getURLimage(background);
                        // 在主线程将背景设置给操作区布局
                        ZzTool.postOnMainThread(ctx, new MyOnClick.position() {
                            @Override
                            public void OnClick(int flg) {
                                BitmapDrawable bmpDraw = new BitmapDrawable(map);
                                ll_game_operation.setBackgroundDrawable(bmpDraw);
                            }
                        });
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }



    /**
     * Copies the screenshot list into an array for the image pager and opens it at the tapped
     * position. Taps are ignored while the list is empty or when the position is past its end.
     */
    private GameDetailsImageGridAdapter.ItemListner itemListner = new GameDetailsImageGridAdapter.ItemListner() {

        @Override
        public void Click(String url, int position) {
            if ( imgUrls == null || imgUrls.isEmpty()) {
                return;
            }
            try {
                String[] urls = new String[imgUrls.size()];
                for (int i = 0, pm = imgUrls.size(); i < pm; i++) {
                    urls[i] = imgUrls.get(i);
                }
                if (imgUrls.size() > position) {
                    ActManager.startImagePagerActivity(getActivity(), position, true, urls);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    protected void setListener() {
        action.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                op_txt_third();
            }
        });
        // Pull-down reloads the details and the fragment's comments. onRefreshComplete runs right
        // away, so the refresh indicator closes before either reply arrives.
        sv_game_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollListenScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollListenScrollView> refreshView) {
                loadData();
                if (fragment != null) {
                    fragment.refreshAll();
                }
                sv_game_scrollview.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollListenScrollView> refreshView) {
            }
        });
        tv_game_comment_push.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an online user reaches the comment editor, which gets the game comment type
                // as a string and the current game id; otherwise the login screen opens.
                UserHelper.checkIfUserOnLine(getActivity(), new UserHelper.OnCheckUserListener() {

                    @Override
                    public void onUserOnline(UserModel userModel) {
                        Intent intent = new Intent(getActivity(), PushCommentActivity.class);
                        intent.putExtra("to_comment_type", ActManager.getCommentType(ActManager.COMMENT_TYPE.GAME) + "");// 类型
                        intent.putExtra("to_comment_specail_id",gameDowmBean != null ? gameDowmBean.getId() : idStr );
                        getActivity().startActivity(intent);
                    }

                    @Override
                    public void onUserOffline() {
                        ActManager.startUserLoginActivity(getActivity(), false, 0);
                    }
                });
            }
        });
        // Each tap flips between the full text and the two-line ellipsized view set in setPhotos.
        tv_game_ntroduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (tv_game_ntroduction != null) {
                        if (!isShow) {
                            tv_game_ntroduction.setMaxLines(Integer.MAX_VALUE);
                            tv_game_ntroduction.setEllipsize(null);
                            isShow = true;
                        } else {
                            tv_game_ntroduction.setMaxLines(2);
                            tv_game_ntroduction.setEllipsize(TextUtils.TruncateAt.END);
                            isShow = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Old rows are removed first, so a refresh redraws the gift list instead of appending a second
     * copy.
     */
    private void refreshBags() {
        if (ll_game_bag_s != null) {
            ll_game_bag_s.removeAllViews();
        }
        if (gameBagDetailsBeen == null || gameBagDetailsBeen.isEmpty()) {
            if (tv_game_line != null) {
                tv_game_line.setVisibility(View.GONE);
            }
            if (ll_game_bag_s != null) {
                ll_game_bag_s.setVisibility(View.GONE);
            }
            return;
        }
        if (tv_game_line != null) {
            tv_game_line.setVisibility(View.VISIBLE);
        }
        if (ll_game_bag_s != null) {
            ll_game_bag_s.setVisibility(View.VISIBLE);
        }
        try {
            int len = gameBagDetailsBeen.size();
            for (int i = 0; i < len; i++) {
                // One inflated row per gift, in list order; an exception part way through keeps
                // the rows already added.
                ll_game_bag_s.addView(initChildBag(gameBagDetailsBeen.get(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * An empty or null screenshot list leaves the grid showing whatever it held before.
     */
    private void refreshPhoto() {
        if ( imgUrls == null ||imgUrls.isEmpty()) {
            return;
        }
        gameDetailsImageGridAdapter.reLoad(imgUrls);
        gameDetailsImageGridAdapter.notifyDataSetChanged();
    }

    /**
     * Builds one gift row showing the name, the description and the remaining count in colour. The
     * progress bar gets ZzTool.div of the claimed and total counts. Tapping the row opens the gift
     * bag page with the gift id, the game id and a source label.
     */
    private View initChildBag(final GameBagDetailsBean item) {
        View view = View.inflate(getActivity(), R.layout.item_game_details_bag, null);
        TextView tv_bag_details = (TextView) view.findViewById(R.id.tv_bag_details);
        TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
        tv_desc.setText(item.getContent());
        tv_num.setText("剩余");
        // Remaining is total minus claimed; for example, 100 codes with 40 claimed shows 60.
        tv_num.append(ZzTool.getString("#FD6846", (item.getCode_num() - item.getGet_num()) + ""));
        tv_num.append("个");
        // When every code is claimed, the sold-out text replaces the whole remaining-count text
        // built above.
        if (item.getCode_num() == item.getGet_num()) {
            tv_num.setText("已领完");
        }
        TextProgressBarTwo pb_dianping = (TextProgressBarTwo) view.findViewById(R.id.pr_game_number);
        pb_dianping.setProgress(ZzTool.div(item.getGet_num(), item.getCode_num()));
        tv_bag_details.setText(item.getPkg_name());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GameGetGiftBagDetailsActivity.class);
                if (item != null) {
                    intent.putExtra("to_game_bag_id", item.getId());

                    intent.putExtra("to_game_id", item.getGame_id());
                    intent.putExtra("to_source", "游戏介绍页");

                }
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Shares the game's download URL with its name and icon. The message is the shared-description
     * string resource formatted with a fixed title. A missing bean falls back to a generic name
     * and an empty icon and URL.
     */
    private void op_txt_third() {

        final String url = gameDowmBean != null ? gameDowmBean.getUrl() : "";
        String msg = getString(R.string.shared_game_descrpition);
        final String title = "标题";
        final String content = String.format(msg, title);
        String mPicUrl = gameDowmBean != null ? gameDowmBean.getAppIcon() : "";
        if (null != mPicUrl && mPicUrl.length() > 0) {
            mPicUrl = mPicUrl.replaceAll("images", "img");
        }
        ShareActivityHelper.share(getActivity(), gameDowmBean != null ? gameDowmBean.getAppName() : "游戏", mPicUrl, url, content);
    }

    /**
     * Clears the report flag and the static comment view.
     */
    @Override
    public void free() {
        isPush = false;
        GameDetailsActivity2.tv_game_comment=null;
    }

    /**
     * When isOpenApk is set, the first close only clears the flag and keeps the screen open; the
     * next close finishes it.
     */
    @Override
    public void closeOpration() {
        free();
        if (!isOpenApk) {
            finish();
        } else {
            isOpenApk = false;
        }
    }



    /**
     * Installs the scroll listener only when none is present, so repeated calls never stack
     * listeners.
     */
    private void refresh(boolean flag) {
        if (sv_game_scrollview.getRefreshableView().getScrollViewListener() == null) {
            sv_game_scrollview.getRefreshableView().setScrollViewListener(new ScrollListenScrollView.ScrollViewListener() {
                @Override
                public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
                    //拿到scrollview的高度
                    try {
                        View view = scrollView.getChildAt(0);
                        // The child's height being at most scrollY plus the viewport height means
                        // the bottom is reached. For example, a 3000 px child, 1200 px viewport
                        // and scrollY 1800 give 3000 <= 3000, so the next page of comments is
                        // requested, but only while the network is connected.
                        if (view != null && view.getMeasuredHeight() <= scrollView.getScrollY() + scrollView.getHeight()) {
                            if (MyNetUtils.isNetConnected(getActivity())) {
                                if (fragment != null) {
                                    fragment.getMoreList();
                                }
                            }
                        } else if (scrollView.getScrollY() == 0) {
                            //设置button隐藏
                            if (tv_game_comment_push != null) {
                                tv_game_comment_push.setVisibility(View.GONE);
                            }
                        } else if (scrollView.getScrollY() > 200) {
                            //设置button显示
                            if (tv_game_comment_push != null) {
                                tv_game_comment_push.setVisibility(View.VISIBLE);
                            }
                        }
                        // The title fade runs from a scroll of 50 px to bili, which is 500 px
                        // minus 50 dp in pixels. If dip2px gives 150, bili is 350, and a scroll of
                        // 200 gives (200 - 50) * 255 / 300 = 127.
                        int bili = 500 - StepActivity.dip2px(getActivity(), 50);
                        if (scrollView.getScrollY() <= 50) {
                            mAlpha = 0;
                        } else if (scrollView.getScrollY() > bili) {
                            mAlpha = 255;
                        } else {
                            mAlpha = (scrollView.getScrollY() - 50) * 255 / (bili - 50);
                        }
						// Clamps the value so setAlpha only ever sees 0 to 255, and its title text
						// appears only at exactly 255.
						if (mAlpha <= 0) {
							setAlpha(0);
						} else if (mAlpha >= 255) {
							setAlpha(255);
						} else {
							setAlpha(mAlpha);
						}
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * 设置圆角 0 为直角
     *
     * @param roundCornerRadiusInDP
     */
    public void setRoundCornerRadiusInDP(int roundCornerRadiusInDP) {
        // Stores the radius in dp; showImage reads it only to choose the square options at 0 or
        // the rounded ones otherwise, and the rounded options get the radius converted to pixels.
        this.roundCorner = roundCornerRadiusInDP;
        initRCornerOption(px(roundCorner));
    }

    /**
     * Converts dp to pixels for the current display through DemiUitls.
     */
    public int px(int roundCornerRadiusInDP) {
        int pixs = DemiUitls.dip2px(getActivity(), roundCornerRadiusInDP);
        return pixs;
    }

    /**
     * Expects a radius already in pixels, as px() supplies; it rebuilds rCorneroptions on every
     * call.
     */
    public void initRCornerOption(int roundCornerTemp) {

        rCorneroptions = new DisplayImageOptions.Builder().showStubImage(replace_pic_res)// 加载开始默认的图片
                .showImageForEmptyUri(replace_pic_res)// url爲空會显示该图片，自己放在drawable里面的
                .showImageOnFail(replace_pic_res)// 加载图片出现问题，会显示该图片
                .delayBeforeLoading(IMG_LOAD_DELAY).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(roundCornerTemp)).build();
        imageLoader = ImageLoader.getInstance();

    }

    /**
     * Picks the options from roundCorner: 0 uses the square options, anything else the rounded
     * ones.
     */
    public void showImage(ImageView imageView, String path) {
        showImage(imageView, path, roundCorner == 0 ? options : rCorneroptions);
    }

    public void showImage(final ImageView imageView, String path, DisplayImageOptions options) {
        // Loading and caching run through the shared ImageLoader; the call itself returns right
        // away.
        ImageLoader.getInstance().displayImage(path, imageView, options);

    }


    /***********                   设置图片               ************/
    private DisplayImageOptions options;
    private DisplayImageOptions rCorneroptions;
    private String background = "";
    private String description = "";
    private String descriptionStr = "";
    public final static int IMG_LOAD_DELAY = 200;
    /**
     * Placeholder drawable for stubs, empty URIs and failures; -1 means not chosen yet, and
     * initData replaces it.
     */
    private int replace_pic_res = -1;// 初始化为资源图片相关
    /**
     * Radius in dp; 0 selects the square image options.
     */
    private int roundCorner = 0;// 是否需要设置圆角

    private String uid;
    private GameDowmBean gameDowmBean;

    private boolean isShow = false;
    boolean isPush = false;
    /**
     * Starts empty, but loadData replaces it with the parse result, which may be null; every
     * reader checks for both.
     */
    private List<GameBagDetailsBean> gameBagDetailsBeen = new ArrayList<GameBagDetailsBean>();
    private List<String> imgUrls = new ArrayList<String>();

    private DownloadManager mDownloadManager;
    boolean isOpenApk = false;
    /**
     * When set, the next onResume clears it and sends one local broadcast.
     */
    boolean isDownAll = false;
    int mAlpha = 0;
    long endTime = 0;
    long showSize = 0;

    long showSize2 = 0;

    /**
     * Holds "WIFI", "MOBILE" or "NONE", written only by the connectivity receiver.
     */
    private String connectionState = "NONE";
    /**
     * One static filter shared by all instances; the static block adds the connectivity action
     * once when the class loads.
     */
    private static IntentFilter s_connectionFilter = new IntentFilter();

    static {
        s_connectionFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    /**
     * Records the new network kind and shows a toast when the network drops or switches to mobile
     * data; Wi-Fi updates the state silently.
     */
    private final BroadcastReceiver m_connectionChangedReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            MyNetUtils.getNetworkState(context, new MyNetUtils.ConnListener() {

                @Override
                public void onWifiConnection(String ssid) {
                    connectionState = "WIFI";
                }

                @Override
                public void onNoConnection(String ssid) {
                    connectionState = "NONE";
                    Toast.makeText(getActivity() != null ? getActivity() : GameDetailsActivity2.this, "网络已断开", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onMobileConnection(String ssid) {
                    connectionState = "MOBILE";
                    Toast.makeText(getActivity() != null ? getActivity() : GameDetailsActivity2.this, "您正使用流量访问", Toast.LENGTH_SHORT).show();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so each creation is paired with exactly
        // one unregistration.
        registerReceiver(m_connectionChangedReciver, s_connectionFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(m_connectionChangedReciver);
    }

    /**
     * Does nothing without a download manager or bean. For bean states 1, 2 or 6, it sets state 2
     * and passes the bean back to the download manager with the page source label.
     */
    private void stopDown() {
        if (mDownloadManager == null || gameDowmBean == null) return;
        if (gameDowmBean.getDownloadState() == 1 ||
                gameDowmBean.getDownloadState() == 2 || gameDowmBean.getDownloadState() == 6) {
            gameDowmBean.setDownloadState(2);
            mDownloadManager.down(gameDowmBean, "游戏详情页");
        }
    }


    //点击下载
    private void isDown(final GameDowmBean shieldBean) {
        // Starts the download right away on Wi-Fi; on any other network it asks first through
        // showDialog.
        if(getActivity()==null)return;

        //非WIFI 弹出提示
        if (MyNetUtils.isWifi(ctx)) {
            mDownloadManager.down(shieldBean, "游戏详情页");
        } else {
            // 流量下载提示
            showDialog(shieldBean);
        }
    }

    /**
     * Confirming dismisses the dialog and starts the download for the given bean; a null bean just
     * closes it.
     */
    private void showDialog(final GameDowmBean shieldBean) {
        dialog = new CommonAppDialog(getActivity());
        dialog.setTitle(getActivity().getString(R.string.txt_warning)).setMessage("您当前未处于WIFI环境，下载将产生流量费用，是否继续下载?").setConfirm("继续下载").setCancel("放弃").setOnCinfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (shieldBean == null) return;
                mDownloadManager.down(shieldBean, "游戏详情页");
            }
        }).show();
    }

    /**
     * Blocking HTTP fetch and decode, so it must run off the main thread, as setbackground does.
     * Any exception, such as a malformed or null URL or a timeout after 6 s, and any out-of-memory
     * decode, returns null.
     */
    public static Bitmap getURLimage(String url) {
        Bitmap bmp = null;
        try {
            URL myurl = new URL(url);
            // 获得连接
            HttpURLConnection conn = (HttpURLConnection) myurl
                    .openConnection();
            conn.setConnectTimeout(6000);// 设置超时时间为6000ms
            conn.setDoInput(true);
            conn.setUseCaches(false);// 不缓存
            conn.connect();
            InputStream is = conn.getInputStream();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Full-size decode in RGB_565 at 2 bytes per pixel; for example, a 1080 by 600 image
            // takes about 1.3 MB.
            options.inSampleSize = 1;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inInputShareable = true;
            try {
                // 将InputStream转换成Bitmap
                bmp = BitmapFactory.decodeStream(is, null, options);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }
    /**
     * Makes sure the scroll view is made focusable in touch mode only on the first resume.
     */
    boolean isFirst=true;

    @Override
    public void onResume() {
        super.onResume();
        if(isFirst){
            sv_game_scrollview.setFocusableInTouchMode(true);
            isFirst=false;
        }
        try {
            // A saved download record for idStr replaces the current bean, including one built by
            // loadData; no record, or a failed lookup, keeps the current bean.
            GameDowmBean bean=DataBaseUtil.getDownLoadById(getActivity(),idStr);
            if(bean!=null){
                gameDowmBean=bean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isDownAll) {
            isDownAll = false;
            if (gameDowmBean != null) {
                // Sent once per set of isDownAll and only when a bean exists, to notify local
                // receivers registered for this action.
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("com.lhss.mw.myapplication.utils.TYPE1"));
            }
        }
    }
}
