/*
 * Shows one game's detail page and drives its download button. The game record comes from intent
 * extras, is replaced by the local download-database record when one exists, and is then completed
 * by the server details reply in loadData, which also fills the screenshots, gift-pack rows and
 * background image. Clicks on the download text or the progress bar pick an action from the
 * record's download state: open the app, install the file, or start a download, with a
 * confirmation dialog when not on Wi-Fi. Progress reaches the UI from two sources: Observer
 * updates from DownLoadObservable, registered in onStart and removed in onStop, and a listener on
 * an existing DownloadTask. Both paths end in refreshDown and setProgressBar. onResume re-reads
 * the database record, so state changes made while the page was stopped still show.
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
import com.dravinor.book.ui.abc.test.DownloadInfo;
import com.dravinor.book.ui.game.adapter.GameDetailsImageGridAdapter;
import com.dravinor.book.ui.game.bean.GameBagDetailsBean;
import com.dravinor.book.ui.game.bean.GameDowmBean;
import com.dravinor.book.ui.game.fragment.CommentGameListFragment;
import com.dravinor.book.ui.game.notify.DownLoadObservable;
import com.dravinor.book.ui.game.utils.DataBaseUtil;
import com.dravinor.book.ui.game.utils.DownUtils;
import com.dravinor.book.ui.game.utils.DownloadManager;
import com.dravinor.book.ui.game.utils.FileUtilities;
import com.dravinor.book.ui.game.utils.TextProgressBarTwo;
import com.dravinor.book.ui.game.utils.TextProgressBar;
import com.dravinor.book.ui.game.view.TwoWayGridView;
import com.dravinor.book.ui.newcomment.activity.PushCommentActivity;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.AppUtils;
import com.dravinor.book.utils.DemiUitls;
import com.dravinor.book.utils.EventBean;
import com.dravinor.book.utils.JsonUtils;
import com.dravinor.book.utils.KLog;
import com.dravinor.book.utils.MyNetUtils;
import com.dravinor.book.utils.ZzTool;
import com.dravinor.book.views.AlwaysMarqueeTextView;
import com.dravinor.book.views.CircleBitmapDisplayer;
import com.dravinor.book.views.download.DownHelper;
import com.dravinor.book.views.download.DownloadTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements Observer so that update receives download progress for any game; update filters the
 * events by id against gameDowmBean.
 */
public class GameDetailsActivity extends StepActivity implements Observer{

    /**
     * Delay in milliseconds that every DisplayImageOptions set built here passes to
     * delayBeforeLoading.
     */
    public static final int IMG_LOAD_DELAY = 200;
    /**
     * Intent extra keys: TO_GAME_DOWM carries a parcelable GameDowmBean, and TO_GAME_DOWM_ID
     * carries the id string that is also the database lookup key.
     */
    public static final String TO_GAME_DOWM = "to_game_dowm";
    public static final String TO_GAME_DOWM_ID = "to_game_dowm_id";

    // 分享
    TextView action;

    // 分隔线
    TextView tv_game_line;
    TextView tv_game_line_s;
    // 标题
    AlwaysMarqueeTextView tv_title;
    // 游戏图片
    ImageView iv_game_photo;
    // 游戏简介
    TextView tv_game_ntroduction;
    // 游戏名称
    TextView tv_game_name;
    // 发表评论
    TextView tv_game_comment_push;
    /**
     * Static, so the reference is shared by every instance of this activity; findViews assigns it
     * and free() clears it.
     */
    public static TextView tv_game_comment;
    // 下载进度
    TextProgressBar pb_down_game_number;
    // 游戏大小
    TextView tv_game_size;
    // 游戏说明
    TextView tv_game_operation;
    // 游戏礼包布局
    LinearLayout ll_game_bag_s;
    /**
     * Text-style download button; setProgressBar shows it only for state -1 and shows
     * pb_down_game_number in its place for every other state.
     */
    private TextView ll_game_details_down_s;
    // pull RefreshView
    PullToRefreshScrollView sv_game_scrollview;
    // 图片多列布局
    TwoWayGridView gv_game_photo;
    // 游戏详情适配器
    GameDetailsImageGridAdapter gameDetailsImageGridAdapter;
    // title
    RelativeLayout layout_title;
    // 下载栏
    RelativeLayout ll_game_operation;

    /**
     * Kept as a field so the confirm handler in showDialog can dismiss the same dialog it belongs
     * to.
     */
    CommonAppDialog dialog;

    /**
     * Screen width copied from AppUtils.SCREEN_WID in findViews.
     */
    int w = 0;
    /**
     * True while the introduction is expanded to all lines; the introduction's click handler flips
     * it.
     */
    private boolean isShow = false;

    /**
     * -1 means no placeholder chosen; initData swaps it for R.drawable.trans_pic before any image
     * options are built.
     */
    private int replace_pic_res = -1;
    protected ImageLoader imageLoader;
    private DisplayImageOptions roundShapeOption;
    private DisplayImageOptions rCorneroptions;
    private DisplayImageOptions options;
    /**
     * Corner radius in dp; showImage uses the plain options when it is 0 and rCorneroptions
     * otherwise.
     */
    private int roundCorner = 0;

    CommentGameListFragment fragment;

    /**
     * Opens the full-screen image pager on the tapped screenshot, passing every screenshot URL as
     * an array so the pager can swipe through all of them.
     */
    private GameDetailsImageGridAdapter.ItemListner itemListner = new GameDetailsImageGridAdapter.ItemListner() {

        @Override
        public void Click(String id, int position) {
            // No screenshots loaded yet, so there is nothing to page through.
            if (imgUrls == null || imgUrls.isEmpty()) {
                return;
            }
            try {

                String[] urls = new String[imgUrls.size()];

                int size = imgUrls.size();
                for (int i = 0; i < size; i++) {
                    urls[i] = (String) imgUrls.get(i);
                }

                // Guards against a position from a grid that is out of step with a replaced
                // imgUrls list.
                if (imgUrls.size() > position) {
                    ActManager.startImagePagerActivity(getActivity(), position, true, urls);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Replaced wholesale by the server's screenshot list in loadData; refreshPhoto and the item
     * listener both read it.
     */
    private List<String> imgUrls = new ArrayList<String>();

    private URLPathMaker mGameDetailsProtocol;
    private URLPathMaker mGameNumberProtocol;
    /**
     * Fallback game id for server calls and the comment fragment when gameDowmBean is null; also
     * the key for DataBaseUtil lookups.
     */
    private String idStr;
    /**
     * Background image URL from the details reply; setbackground rewrites "images" to "img" in it
     * before fetching.
     */
    private String background = "";
    /**
     * description is shown in tv_game_operation, while descriptionStr fills the collapsible
     * introduction.
     */
    private String description = "";
    private GameDowmBean gameDowmBean;
    private String descriptionStr = "";
    /**
     * setbackground returns at once while this is true.
     */
    private boolean isShows = false;
    /**
     * Set after a successful type-2 report, so later reloads in loadData do not report again;
     * free() clears it.
     */
    boolean isPush = false;
    private String uid;
    private List<GameBagDetailsBean> gameBagDetailsBeen = new ArrayList<>();
    /**
     * Set when the user opens the installed app; closeOpration then skips finish() once and clears
     * it.
     */
    boolean isOpenApk = false;
    /**
     * Set after an install is launched; the next onResume sends a local broadcast and clears it.
     */
    boolean isDownAll = false;
    /**
     * Title-bar alpha computed from scroll position, in the range 0 to 255.
     */
    int mAlpha = 0;
    /**
     * endTime is when update last refreshed the bar; showSize is the byte count at the start of
     * the current speed window.
     */
    long endTime = 0;
    long showSize = 0;
    /**
     * Last percent reported to the DownloadTask listener; the next callback measures its speed
     * against it.
     */
    long showSize2 = 0;

    /**
     * Taken in initData; both download click handlers return early while it is still null.
     */
    private DownloadManager mDownloadManager;

    @Override
    protected void createContent() {
        setContentView(R.layout.activity_game_details);
    }

    @Override
    protected void findViews() {
        action = (TextView) findViewById(R.id.action);
        tv_game_line_s = (TextView) findViewById(R.id.tv_game_line_s);
        tv_game_line = (TextView) findViewById(R.id.tv_game_line);
        tv_title = (AlwaysMarqueeTextView) findViewById(R.id.tv_title);
        iv_game_photo = (ImageView) findViewById(R.id.iv_game_photo);
        tv_game_ntroduction = (TextView) findViewById(R.id.tv_game_ntroduction);
        tv_game_name = (TextView) findViewById(R.id.tv_game_name);
        tv_game_comment_push = (TextView) findViewById(R.id.tv_game_comment_push);
        tv_game_comment = (TextView) findViewById(R.id.tv_game_comment);
        pb_down_game_number = (TextProgressBar) findViewById(R.id.pb_down_game_number);
        tv_game_operation = (TextView) findViewById(R.id.tv_game_operation);
        tv_game_size = (TextView) findViewById(R.id.tv_game_size);
        ll_game_bag_s = (LinearLayout) findViewById(R.id.ll_game_bag_s);
        ll_game_details_down_s = (TextView) findViewById(R.id.ll_game_details_down_s);
        sv_game_scrollview = (PullToRefreshScrollView) findViewById(R.id.sv_game_scrollview);
        gv_game_photo = (TwoWayGridView) findViewById(R.id.gv_game_photo);
        layout_title = (RelativeLayout) findViewById(R.id.layout_title);
        ll_game_operation = (RelativeLayout) findViewById(R.id.ll_game_operation);
        // Gift line and container stay hidden until refreshBags finds at least one gift.
        tv_game_line.setVisibility(View.GONE);
        ll_game_bag_s.setVisibility(View.GONE);
        // Starts with a transparent title bar and an empty title; the scroll listener raises the
        // alpha later.
        setAlpha(0);
        w = AppUtils.SCREEN_WID;
    }

    @Override
    protected void setListener() {
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                op_txt_third();
            }
        });
        // Chooses an action by download state: 8 opens the app by package, 4 installs the file at
        // getPath(), and -1, 3 or 5 go through isDown for the Wi-Fi check. Any other state goes
        // straight to the download manager.
        ll_game_details_down_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gameDowmBean != null) {
                    if (gameDowmBean.getDownloadState() == 8) {
                        DownUtils.openApp(getActivity(), gameDowmBean.getAppPackage());
                        isOpenApk = true;
                        return;
                    } else {
                        if (gameDowmBean.getDownloadState() == 4) {
                            DownUtils.install(getActivity(), gameDowmBean.getPath());
                            isDownAll = true;
                            return;
                        }

                        if (mDownloadManager == null) {
                            return;
                        }
                        if (gameDowmBean.getDownloadState() == -1
                                || gameDowmBean.getDownloadState() == 3
                                || gameDowmBean.getDownloadState() == 5) {
                            isDown(gameDowmBean);
                        } else {
                            mDownloadManager.down(gameDowmBean, "游戏详情页");
                        }
                        // Reports a type-1 download count only when no bytes were fetched and the
                        // state read after the call above is still -1.
                        if (gameDowmBean.getCurrentSize() == 0 && gameDowmBean.getDownloadState() == -1) {
                            pushGameNumber();
                        }
                    }
                }

            }
        });
        // Same state handling as the text button above, so the progress bar acts as the download
        // control once it replaces that button.
        pb_down_game_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gameDowmBean != null) {
                    if (gameDowmBean.getDownloadState() == 8) {
                        DownUtils.openApp(getActivity(), gameDowmBean.getAppPackage());
                        isOpenApk = true;
                        return;
                    } else {
                        if (gameDowmBean.getDownloadState() == 4) {
                            DownUtils.install(getActivity(), gameDowmBean.getPath());
                            isDownAll = true;
                            return;
                        }

                        if (mDownloadManager == null) {
                            return;
                        }
                        if (gameDowmBean.getDownloadState() == -1
                                || gameDowmBean.getDownloadState() == 3
                                || gameDowmBean.getDownloadState() == 5) {
                            isDown(gameDowmBean);
                        } else {
                            mDownloadManager.down(gameDowmBean, "游戏详情页");
                        }
                        if (gameDowmBean.getCurrentSize() == 0 && gameDowmBean.getDownloadState() == -1) {
                            pushGameNumber();
                        }
                    }
                }
            }
        });
        // A pull-down reloads the details and all comments; onRefreshComplete runs right away
        // rather than when the replies arrive, so the indicator closes at once.
        sv_game_scrollview.setOnRefreshListener
                (new PullToRefreshBase.OnRefreshListener2<ScrollListenScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollListenScrollView> listView) {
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
        // Requires a logged-in user: online users get PushCommentActivity with the game comment
        // type and the game id, and offline users are sent to login.
        tv_game_comment_push.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserHelper.checkIfUserOnLine(getActivity(), new UserHelper.OnCheckUserListener() {
                    @Override
                    public void onUserOnline(UserModel userModel) {
                        Intent i = new Intent(getActivity(), PushCommentActivity.class);
                        i.putExtra("to_comment_type", "" + ActManager.getCommentType(ActManager.COMMENT_TYPE.GAME));
                        i.putExtra("to_comment_specail_id", gameDowmBean != null
                                ? gameDowmBean.getId() : idStr);
                        getActivity().startActivity(i);
                    }

                    @Override
                    public void onUserOffline() {
                        ActManager.startUserLoginActivity(getActivity(), false, 0);
                    }
                });

            }
        });

        // Toggles the introduction between all lines and two lines ending in an ellipsis;
        // setPhotos resets it to two lines after each load.
        tv_game_ntroduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (tv_game_ntroduction != null) {
                        if (isShow == false) {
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
     * 初始化界面
     */
    @Override
    protected void initData() {
        // Order matters: the intent bean is read first, a database record for idStr overrides it
        // when found, and isInstall then aligns the state with the installed package or the
        // downloaded file.
        mDownloadManager = DownloadManager.getInstance(this);
        gameDowmBean = getIntent().getParcelableExtra(TO_GAME_DOWM);
        idStr = getIntent().getStringExtra(TO_GAME_DOWM_ID);
        // uid stays empty when no user is active; loadData sends it to getGameDetails.
        UserModel curUserModel = UserModelTable.getInstance(ctx).getActivityUser();
        uid = "";
        if (curUserModel != null) {
            uid = curUserModel.getUid();
        }
        KLog.log("idStr", idStr);
        KLog.log("gameDowmBean", JsonUtils.Bean2Str(gameDowmBean));
        try {
            GameDowmBean game = DataBaseUtil.getDownLoadById(getActivity(), idStr);
            if (game != null) {
                gameDowmBean = game;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isInstall(gameDowmBean);
        mGameDetailsProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeGameDetails);
        mGameNumberProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypePushNumber);

        // Picks the transparent placeholder for stub, empty-URI and failure images.
        replace_pic_res = replace_pic_res==-1? R.drawable.trans_pic:replace_pic_res;
        options = new DisplayImageOptions.Builder()
                .showStubImage(replace_pic_res)          // 设置图片下载期间显示的图片
                .showImageForEmptyUri(replace_pic_res)  // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(replace_pic_res)       // 设置图片加载或解码过程中发生错误显示的图片
                .delayBeforeLoading(IMG_LOAD_DELAY)
                .cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)                         // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        imageLoader = ImageLoader.getInstance();
        // Variant that draws the image as a circle through CircleBitmapDisplayer.
        roundShapeOption = new DisplayImageOptions.Builder()
                .showStubImage(replace_pic_res)          // 设置图片下载期间显示的图片
                .showImageForEmptyUri(replace_pic_res)  // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(replace_pic_res)       // 设置图片加载或解码过程中发生错误显示的图片
                .delayBeforeLoading(IMG_LOAD_DELAY)
                .cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
                .displayer(new CircleBitmapDisplayer())
                .cacheOnDisc(true)                         // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        imageLoader = ImageLoader.getInstance();
        // Radius 0 builds rCorneroptions with a 0 px corner and sets roundCorner to 0, so
        // showImage uses the plain options.
        setRoundCornerRadiusInDP(0);
        gameDetailsImageGridAdapter = new GameDetailsImageGridAdapter(getActivity(), getDefaultHandler());
        gv_game_photo.setAdapter(gameDetailsImageGridAdapter);
        gameDetailsImageGridAdapter.itemListner(itemListner);
        // Installs the scroll listener; calling refresh again after data loads does not add a
        // second one.
        refresh(true);

        loadData();

        // The comment fragment is attached before the details reply, using the intent or database
        // id.
        setFragment();
    }

    /**
     * 加载游戏详情
     */
    private void loadData() {
        // Prefers the bean's id and falls back to the intent id string.
        MyNetClient.getInstance().getGameDetails(gameDowmBean != null ? gameDowmBean.getId() : idStr, uid,
                new MyCallBack(ctx, new MyCallBack.DataCallback() {
                    @Override
                    public void onReceiveData(String data) {
                        // 数据解析
                        GameDetailsBean gameDetailsBean = JsonUtils.parse(data, GameDetailsBean.class);
                        // Creates an empty bean so the reply can fill it even when the page was
                        // opened with only an id.
                        if (gameDowmBean == null) {
                            gameDowmBean = new GameDowmBean();
                        }
                        if (gameDetailsBean != null) {
                            gameDowmBean.setAppIcon(gameDetailsBean.getIco());
                            gameDowmBean.setAppName(gameDetailsBean.getName());
                            gameDowmBean.setContent(gameDetailsBean.getGame_abstract());
                            gameDowmBean.setApk_size(gameDetailsBean.getApk_size());
                            gameDowmBean.setId(gameDetailsBean.getId() + "");
                            gameDowmBean.setUrl(gameDetailsBean.getApk_down());
                            // Marks every server-built record with supportRange 1, a value the
                            // download code reads.
                            gameDowmBean.setSupportRange(1);
                            gameDowmBean.setAppPackage(gameDetailsBean.getApk_name());

                        }
                        // Runs even when parsing failed, so the button still reflects install and
                        // file state.
                        isInstall(gameDowmBean);
                        if (gameDetailsBean == null) {
                            return;
                        }
                        imgUrls = gameDetailsBean.getScreenshot();
                        String gifts = gameDetailsBean.getGifts();
                        // Gift packs arrive as a JSON string inside the reply and are parsed into
                        // a second list.
                        gameBagDetailsBeen = JsonUtils.parseList(gifts, GameBagDetailsBean.class);
                        background = gameDetailsBean.getBackground();
                        description = gameDetailsBean.getGame_abstract();
                        descriptionStr = gameDetailsBean.getDescription();
                        //刷新界面
                        refresh(false);
                        setPhotos();
                        refreshPhoto();
                        refreshBags();
                        setbackground();
                        // Reports a type-2 count on each load until one report succeeds.
                        if (!isPush) {
                            pushNumber();
                        }
                        if (gameDowmBean != null) {
                            new EventBean(getActivity(), "game_info").put("title", gameDowmBean.getAppName()).commit();
                        }
                    }

                    // Errors are ignored, so the page keeps whatever it showed before the request.
                    @Override
                    public void onReceiveError(String msg, int errorCode) {

                    }
                }));
    }

    /**
     * Aligns the bean's state with the device, attaches a progress listener to any running task
     * for its URL, then redraws the download control.
     */
    private void isInstall(GameDowmBean gameDowmBean) {
        if (gameDowmBean == null) {
            return;
        }
        // A bean already in state 8 is re-checked by isNotInstall, which moves it to 4 or -1 when
        // the package is no longer reported available. Any other bean whose package is available
        // is moved to 8 with both sizes set to apk_size.
        if (gameDowmBean.getDownloadState() == 8) {
            isNotInstall(this.gameDowmBean);
        } else {
            //查询是否安装
            if (DownUtils.isAvilible(getActivity(), gameDowmBean.getAppPackage())) {
                gameDowmBean.setCurrentSize(gameDowmBean.getApk_size());
                gameDowmBean.setTotalSize(gameDowmBean.getApk_size());
                gameDowmBean.setDownloadState(8);
            }
        }
        String url = gameDowmBean.getUrl();
        // A listener is attached only when DownHelper already holds a task for this URL.
        DownloadTask downloadTask = DownHelper.getInstance(ctx).getDownloadTask(url);
        if (downloadTask != null) {
            downloadTask.setDownLister(new MyOnClick.download() {
                @Override
                public void start(long total) {

                }

                @Override
                public void loading(DownloadInfo downloadInfo) {
                    ll_game_details_down_s.setVisibility(View.GONE);
                    pb_down_game_number.setVisibility(View.VISIBLE);
                    pb_down_game_number.setMax(100);
                    // Progress here is a percent on a bar whose max is 100. Speed is the percent
                    // gained since the last callback times the total divided by 100. Example:
                    // total 50,000,000, progress 40 to 42 gives 2 × 50,000,000 / 100 = 1,000,000
                    // shown per second.
                    long progress = downloadInfo.getProgress();
                    pb_down_game_number.setProgress(progress);
                    long showSize = progress - showSize2;

                    // The first callback, when showSize2 is still 0, only records a baseline.
                    if (showSize > 0 && showSize2 != 0) {
                        int speed = (int) ZzTool.div(downloadInfo.getTotal() * showSize, 100);
                        pb_down_game_number.setStateType(2, FileUtilities.convertFileSizes(speed) + "/s", "下载游戏");

                    }
                    showSize2 = progress;

                }

                @Override
                public void success(String path) {
                    // Shows a full bar in state 4 with fixed speed text.
                    ll_game_details_down_s.setVisibility(View.GONE);
                    pb_down_game_number.setVisibility(View.VISIBLE);
                    pb_down_game_number.setMax(100);
                    pb_down_game_number.setProgress(100);
                    pb_down_game_number.setStateType(4, "100kb/s", "下载游戏");

                }

                @Override
                public void fail(int errorCode, String errorMsg) {

                }
            });
        }
        // Redraws the control from the state settled above.
        refreshDown(gameDowmBean);

    }

    /**
     * Acts only when the package is not reported available, and picks state 4 or -1 from whether
     * the APK file exists.
     */
    private void isNotInstall(GameDowmBean gameDowmBean) {
        if (gameDowmBean == null) {
            return;
        }
        if (!DownUtils.isAvilible(getActivity(), gameDowmBean.getAppPackage())) {
            if (gameDowmBean.getPath() == null || "".equals(gameDowmBean.getPath())) {
                // With no stored path, the expected download file for the app name is assumed.
                gameDowmBean.setPath(FileUtilities.getDownloadFile(gameDowmBean.getAppName()).getPath());
            }
            if (DownUtils.fileIsExists(gameDowmBean.getPath())) {
                gameDowmBean.setCurrentSize(gameDowmBean.getApk_size());
                // Keeps an existing total and fills it from apk_size only when it is 0.
                if (gameDowmBean.getTotalSize() == 0) {
                    gameDowmBean.setTotalSize(gameDowmBean.getApk_size());
                }
                gameDowmBean.setDownloadState(4);
            } else {
                // No file on disk: resets the record to a fresh download of apk_size bytes.
                gameDowmBean.setCurrentSize(0);
                gameDowmBean.setTotalSize(gameDowmBean.getApk_size());
                gameDowmBean.setDownloadState(-1);
            }
        }
    }


    private void setPhotos() {
        showImage(iv_game_photo, gameDowmBean != null ? gameDowmBean.getAppIcon() : "");
        tv_game_name.setText(gameDowmBean != null ? gameDowmBean.getAppName() : "");
        // Shows the total size, or apk_size while the total is still 0.
        tv_game_size.setText(gameDowmBean != null ? FileUtilities.
                convertFileSize(gameDowmBean.getTotalSize() == 0 ? gameDowmBean.getApk_size() : gameDowmBean.getTotalSize()) : "");
        tv_game_operation.setText(description);
        tv_game_ntroduction.setText(descriptionStr);
        try {
            tv_game_ntroduction.setMaxLines(2);
            tv_game_ntroduction.setEllipsize(TextUtils.TruncateAt.END);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the game comment list with the game id, type "0", the game comment type and version,
     * and the soft keyboard hidden, then puts it in ll_game_comment. Any failure is only logged.
     */
    private void setFragment() {
        try {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragment = new CommentGameListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("intent_extra_special_id", gameDowmBean != null ? gameDowmBean.getId() : idStr);
            bundle.putString("intent_extra_type", "0");
            bundle.putInt("intent_extra_comment_type", ActManager.getCommentType(ActManager.COMMENT_TYPE.GAME));
            bundle.putInt("intent_extra_comment_version", ActManager.getCommentVersion(ActManager.COMMENT_TYPE.GAME));
            bundle.putBoolean("intent_extra_show_softinput", false);
            fragment.setArguments(bundle);
            fragment.setStepActivity(getActivity());
            fragmentTransaction.replace(R.id.ll_game_comment, fragment);
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报统计(type=2)，成功后不再重复上报
     */
    private void pushNumber() {
        // Sends view-count type "2"; success sets isPush, and failures are ignored, so the next
        // load retries.
        Bundle mBundle = new Bundle();
        mBundle.putString("id", gameDowmBean != null ? gameDowmBean.getId() : idStr);
        mBundle.putString("type", "2");
        mGameNumberProtocol.runProtocol(mBundle,
                new URLPathMaker.OnSuccessListener() {
                    @Override
                    public void onSuccess(Object data) {
                        isPush = true;
                    }
                },
                new URLPathMaker.OnFailedListener() {

                    @Override
                    public void onFailed(Object errno) {
                    }
                });
    }

    /**
     * 开始下载时上报统计(type=1)
     */
    private void pushGameNumber() {
        // Sends download-count type "1"; both outcomes are ignored, so no retry happens.
        Bundle mBundle = new Bundle();
        mBundle.putString("id", gameDowmBean != null ? gameDowmBean.getId() : idStr);
        mBundle.putString("type", "1");
        mGameNumberProtocol.runProtocol(mBundle,
                new URLPathMaker.OnSuccessListener() {
                    @Override
                    public void onSuccess(Object data) {

                    }
                },
                new URLPathMaker.OnFailedListener() {

                    @Override
                    public void onFailed(Object errno) {
                    }
                });
    }

    /**
     * 刷新背景
     */
    private void setbackground() {
        // Fetches the background on the shared pool because getURLimage blocks, then posts the
        // bitmap to the main thread to set it on the download bar.
        if (isShows) {
            return;
        }
        try {

            CApplication.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    if (background != null && background.length() > 0) {
                        // Rewrites the path segment before fetching, e.g. ".../images/bg.jpg"
                        // becomes ".../img/bg.jpg"; a second run leaves it unchanged.
                        background = background.replaceAll("images", "img");
                    }
                    // May be null when the URL is empty or the fetch or decode fails.
                    final Bitmap bitmap = getURLimage(background);
                    ZzTool.postOnMainThread(ctx, new MyOnClick.position() {
                        @Override
                        public void OnClick(int position) {
                            BitmapDrawable bd = new BitmapDrawable(bitmap);
                            ll_game_operation.setBackgroundDrawable(bd);
                        }
                    });

                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void free() {
        isPush = false;
        tv_game_comment = null;
    }

    /**
     * Right after the app was opened from this page, one close call is absorbed: the flag is
     * cleared and the activity stays.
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

    private void refreshBags() {
        if (ll_game_bag_s != null) {
            // Clears old rows first, so a reload does not duplicate gift rows.
            ll_game_bag_s.removeAllViews();
        }
        // No gifts: hides both the separator line and the container.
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
            for (int i = 0; i < gameBagDetailsBeen.size(); i++) {
                ll_game_bag_s.addView(initChildBag(gameBagDetailsBeen.get(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty or null list leaves the grid showing its previous images.
     */
    private void refreshPhoto() {
        if (imgUrls == null || imgUrls.isEmpty()) {
            return;
        }
        gameDetailsImageGridAdapter.reLoad(imgUrls);
        gameDetailsImageGridAdapter.notifyDataSetChanged();
    }

    /**
     * Inflates one gift row: description, remaining count, claimed ratio bar and pack name. A tap
     * opens the gift detail page with the pack id, game id and a source label.
     */
    private View initChildBag(final GameBagDetailsBean gameBagDetailsBean) {

        View viewBag = View.inflate(getActivity(), R.layout.item_game_details_bag, null);
        TextView tv_bag_details = (TextView) viewBag.findViewById(R.id.tv_bag_details);
        TextView tv_desc = (TextView) viewBag.findViewById(R.id.tv_desc);
        TextView tv_num = (TextView) viewBag.findViewById(R.id.tv_num);
        tv_desc.setText(gameBagDetailsBean.getContent());
        tv_num.setText("剩余");
        // Remaining = code_num - get_num. Example: 100 codes with 30 claimed shows "剩余70个" with 70
        // in a coloured span.
        int i = gameBagDetailsBean.getCode_num() - gameBagDetailsBean.getGet_num();
        KLog.log("剩余i", i);
        tv_num.append(ZzTool.getString("#FD6846", i + ""));
        tv_num.append("个");
        // When all codes are claimed, the whole count text is replaced by "已领完".
        if (gameBagDetailsBean.getCode_num() == gameBagDetailsBean.getGet_num()) {

            tv_num.setText("已领完");
        }

        final TextProgressBarTwo pr_game_number = (TextProgressBarTwo) viewBag.findViewById(R.id.pr_game_number);
        // Bar value is get_num over code_num as computed by ZzTool.div, e.g. 30 and 100.
        pr_game_number.setProgress(ZzTool.div(gameBagDetailsBean.getGet_num(), gameBagDetailsBean.getCode_num()));
        tv_bag_details.setText(gameBagDetailsBean.getPkg_name());
        viewBag.setOnClickListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mIntent = new Intent(getActivity(), GameGetGiftBagDetailsActivity.class);
                        if (gameBagDetailsBean != null) {
                            mIntent.putExtra("to_game_bag_id", gameBagDetailsBean.getId());
                            mIntent.putExtra("to_game_id", gameBagDetailsBean.getGame_id());
                            mIntent.putExtra("to_source", "游戏介绍页");
                        }
                        startActivity(mIntent);
                    }
                });
        return viewBag;
    }

    /**
     * Shares the game's download URL, its name (or "游戏" with no bean), its icon URL with the same
     * "images" to "img" rewrite as the background, and a title formatted from a string resource.
     */
    private void op_txt_third() {
        String url = gameDowmBean != null ? gameDowmBean.getUrl() : "";
        String title = String.format(getString(R.string.shared_game_descrpition), "标题");
        String imageurl = gameDowmBean != null ? gameDowmBean.getAppIcon() : "";
        if (imageurl != null && imageurl.length() > 0) {
            imageurl = imageurl.replaceAll("images", "img");
        }
        ShareActivityHelper.share(getActivity(), gameDowmBean != null ? gameDowmBean.getAppName() : "游戏", imageurl, url, title);
    }

    private void refresh(final boolean isLunch) {
        // The listener is set only if none exists, which lets initData and loadData both call this
        // without stacking listeners.
        if (sv_game_scrollview.getRefreshableView().getScrollViewListener() == null) {
            sv_game_scrollview.getRefreshableView()
                    .setScrollViewListener(new ScrollListenScrollView.ScrollViewListener() {
                        @Override
                        public void onScrollChanged(ScrollView scrollView,
                                                    int x, int y, int oldx, int oldy) {
                            try {

                                View contentView = scrollView.getChildAt(0);
                                // Bottom reached when content height is at most scrollY plus view
                                // height; more comments load only with a network connection and an
                                // attached fragment.
                                if (contentView != null && contentView.getMeasuredHeight() <=
                                        scrollView.getScrollY() + scrollView.getHeight()) {
                                    // 滑到底部时加载更多评论
                                    if (MyNetUtils.isNetConnected(getActivity()) && fragment != null) {
                                        fragment.getMoreList();
                                    }

                                } else {
                                    // The comment button hides at the very top and shows past 200
                                    // px; between 1 and 200 it keeps its current visibility.
                                    if (scrollView.getScrollY() == 0) {
                                        if (tv_game_comment_push != null) {
                                            tv_game_comment_push.setVisibility(View.GONE);
                                        }
                                    } else if (scrollView.getScrollY() > 200) {
                                        if (tv_game_comment_push != null) {
                                            tv_game_comment_push.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }

                                // 标题栏随滚动渐显，完全不透明时显示游戏名称
                                int startLineY = 500 - dip2px(getActivity(), 50);

                                // Alpha ramps linearly from scrollY 50 to startLineY. Example: if
                                // the dip2px conversion of 50 gives 150, then startLineY is 350,
                                // and scrollY 200 gives (200 - 50) × 255 / 300 = 127.
                                if (scrollView.getScrollY() <= 50) {
                                    mAlpha = 0;
                                } else if (scrollView.getScrollY() > startLineY) {
                                    mAlpha = 255;
                                } else {
                                    mAlpha = (scrollView.getScrollY() - 50) * 255 / (startLineY - 50);
                                }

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
     * Fades only the title bar's background drawable and shows the game name only at full opacity,
     * so partial fades keep the title empty.
     */
    private void setAlpha(int alpha) {
        try {
            if (layout_title != null) {

                Drawable d = layout_title.getBackground();
                if (d != null) {
                    d.setAlpha(alpha);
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

    /**
     * Stores the dp radius for showImage's choice and rebuilds rCorneroptions with the pixel
     * equivalent.
     */
    public void setRoundCornerRadiusInDP(final int dp) {
        roundCorner = dp;
        int px = px(dp);
        initRCornerOption(px);
    }

    public int px(int dp) {
        int px = DemiUitls.dip2px(getActivity(), dp);
        return px;
    }

    /**
     * The parameter is a pixel radius and shadows the dp field roundCorner; it goes straight to
     * RoundedBitmapDisplayer.
     */
    public void initRCornerOption(int roundCorner) {
        rCorneroptions = new DisplayImageOptions.Builder()
                .showStubImage(replace_pic_res)          // 设置图片下载期间显示的图片
                .showImageForEmptyUri(replace_pic_res)  // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(replace_pic_res)       // 设置图片加载或解码过程中发生错误显示的图片
                .delayBeforeLoading(IMG_LOAD_DELAY)
                .cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)                         // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(roundCorner))
                .build();
        imageLoader = ImageLoader.getInstance();
    }

    public void showImage(ImageView imageView, String url) {
        // Radius 0 uses the plain options; any other value uses the rounded-corner options.
        showImage(imageView, url, roundCorner == 0 ? options : rCorneroptions);
    }

    public void showImage(final ImageView imageView, final String url, final DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    /**
     * Runs for every game's download events while the page is started. Only events whose id
     * matches the current bean are used, and the event's bean replaces the field.
     */
    @Override
    public void update(Observable observable, Object data) {
        GameDowmBean gameDowms = (GameDowmBean) data;
        if (gameDowms == null || gameDowmBean == null) {
            return;
        }
        if (!gameDowms.getId().equals(gameDowmBean.getId())) {
            return;
        }
        gameDowmBean = gameDowms;
        // States 4, 3, 5, 1 and 6 redraw at once, restart the speed window, and send the same
        // local broadcast.
        if (gameDowms.getDownloadState() == 4) {
            refreshDown(gameDowms);
            endTime = System.currentTimeMillis();
            showSize = 0;
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("com.lhss.mw.myapplication.utils.TYPE1"));
        } else if (gameDowms.getDownloadState() == 3) {
            refreshDown(gameDowms);
            endTime = System.currentTimeMillis();
            showSize = 0;
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("com.lhss.mw.myapplication.utils.TYPE1"));
        } else if (gameDowms.getDownloadState() == 5) {
            refreshDown(gameDowms);
            endTime = System.currentTimeMillis();
            showSize = 0;
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("com.lhss.mw.myapplication.utils.TYPE1"));
        } else if (gameDowms.getDownloadState() == 1) {
            refreshDown(gameDowms);
            endTime = System.currentTimeMillis();
            showSize = 0;
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("com.lhss.mw.myapplication.utils.TYPE1"));
        } else if (gameDowms.getDownloadState() == 6) {
            refreshDown(gameDowms);
            endTime = System.currentTimeMillis();
            showSize = 0;
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("com.lhss.mw.myapplication.utils.TYPE1"));
        } else if (System.currentTimeMillis() - endTime > 1000) {
            gameDowms.setSpeedSize(gameDowms.getCurrentSize() - showSize);
            refreshDown(gameDowms);
            endTime = System.currentTimeMillis();
            showSize = 0;
        }
        // A zeroed baseline is reset to the current size, starting the next one-second window from
        // here.
        if (showSize == 0) {
            showSize = gameDowms.getCurrentSize();
        }
    }

    /**
     * Only states -1, 1 to 6 and 8 redraw; any other value leaves the control unchanged.
     */
    private void refreshDown(GameDowmBean gameDowmBeans) {
        if (gameDowmBeans == null) {
            return;
        }
        switch (gameDowmBeans.getDownloadState()) {
            case -1:
                setProgressBar(gameDowmBeans, -1);
                break;
            case 1:
                setProgressBar(gameDowmBeans, 1);
                break;
            case 2:
                setProgressBar(gameDowmBeans, 2);
                break;
            case 3:
                setProgressBar(gameDowmBeans, 3);
                break;
            case 4:
                setProgressBar(gameDowmBeans, 4);
                break;
            case 5:
                setProgressBar(gameDowmBeans, 5);
                break;
            case 6:
                setProgressBar(gameDowmBeans, 6);
                break;
            case 8:
                setProgressBar(gameDowmBeans, 8);
                break;
            default:
                break;
        }
    }

    /**
     * State -1 shows the text button. Every other state shows the bar with max = total size (or
     * apk_size when the total is 0), cast to int, and progress = current size.
     */
    private void setProgressBar(GameDowmBean gameDowmBeans, int type) {
        if (gameDowmBeans == null || pb_down_game_number == null) {
            return;
        }

        if (type == -1) {
            ll_game_details_down_s.setVisibility(View.VISIBLE);
            pb_down_game_number.setVisibility(View.GONE);
        } else {
            ll_game_details_down_s.setVisibility(View.GONE);
            pb_down_game_number.setVisibility(View.VISIBLE);
            pb_down_game_number.setMax((int) (gameDowmBeans.getTotalSize() == 0 ? gameDowmBeans.getApk_size() : gameDowmBeans.getTotalSize()));
            pb_down_game_number.setProgress((int) gameDowmBeans.getCurrentSize());
            // Speed is the current size minus the update baseline; it stays 0 until update has set
            // endTime, and negative results are clamped to 0.
            long showSize = endTime == 0 ? 0 : gameDowmBeans.getCurrentSize() - this.showSize;
            if (showSize < 0) {
                showSize = 0;
            }
            pb_down_game_number.setStateType(type, FileUtilities.convertFileSizes(showSize) + "/s", "下载游戏");
        }
    }

    /**
     * Connectivity-change filter shared by all instances; onCreate registers the receiver with it
     * and onDestroy unregisters it.
     */
    private static IntentFilter s_connectionFilter = new IntentFilter();

    static {
        s_connectionFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Observes downloads only between onStart and onStop; onResume reloads the database record
        // to pick up changes made in between.
        DownLoadObservable.getInstance().addObserver(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        DownLoadObservable.getInstance().deleteObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(m_connectionChangedReciver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(m_connectionChangedReciver, s_connectionFilter);
    }

    /**
     * For states 1, 2 and 6, sets state 2 first and then hands the bean to the manager.
     */
    private void stopDown() {
        if (mDownloadManager != null && gameDowmBean != null
                && (gameDowmBean.getDownloadState() ==
                1 || gameDowmBean.getDownloadState() ==
                2 || gameDowmBean.getDownloadState() ==
                6)) {
            gameDowmBean.setDownloadState(2);
            mDownloadManager.down(gameDowmBean, "游戏详情页");
        }
    }

    /**
     * Last network type reported to m_connectionChangedReciver: "NONE", "MOBILE" or "WIFI".
     */
    private String connectionState = "NONE";

    /**
     * On Wi-Fi the download starts at once; otherwise the user must confirm in showDialog first.
     */
    private void isDown(final GameDowmBean shieldBean) {
        if (getActivity() == null) {
            return;
        }
        if (MyNetUtils.isWifi(ctx)) {
            mDownloadManager.down(shieldBean, "游戏详情页");
        } else {
            showDialog(shieldBean);
        }
    }

    /**
     * Confirm dismisses the dialog and starts the download; no cancel handler is set here.
     */
    private void showDialog(final GameDowmBean shieldBean) {
        dialog = new CommonAppDialog(getActivity());
        dialog.setTitle(getActivity().getString(R.string.txt_warning)).setMessage("您当前未处于WIFI环境，下载将产生流量费用，是否继续下载?").
                setConfirm("继续下载").setCancel("放弃").setOnCinfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (shieldBean == null) {
                    return;
                }
                mDownloadManager.down(shieldBean, "游戏详情页");
            }
        }).show();
    }

    /**
     * Shows a toast when the connection drops or switches to mobile data; a Wi-Fi connection only
     * updates connectionState.
     */
    private final BroadcastReceiver m_connectionChangedReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            MyNetUtils.getNetworkState(context, new MyNetUtils.ConnListener() {
                @Override
                public void onNoConnection(String netType) {
                    connectionState = "NONE";
                    Toast.makeText(getActivity() != null ? getActivity() : GameDetailsActivity.this,
                            "网络已断开", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onMobileConnection(String netType) {
                    connectionState = "MOBILE";
                    Toast.makeText(getActivity() != null ? getActivity() : GameDetailsActivity.this,
                            "您正使用流量访问", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onWifiConnection(String netType) {
                    connectionState = "WIFI";

                }
            });

        }
    };

    /**
     * Blocking fetch and decode, so callers must stay off the main thread, as setbackground does.
     * It returns null on any exception (including a null or malformed URL) and on an
     * OutOfMemoryError during decode.
     */
    public static Bitmap getURLimage(String url) {
        Bitmap bmp = null;
        try {
            URL myurl = new URL(url);
            // 获得连接
            HttpURLConnection conn = (HttpURLConnection) myurl.openConnection();
            conn.setConnectTimeout(6000);// 设置超时时间为6000毫秒
            conn.setDoInput(true);
            conn.setUseCaches(false);// 不使用缓存
            conn.connect();
            InputStream is = conn.getInputStream();// 获得图片的数据流
            BitmapFactory.Options opts = new BitmapFactory.Options();

            // Decodes at full size in RGB_565, which uses two bytes per pixel.
            opts.inSampleSize = 1;
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            opts.inInputShareable = true;
            try {
                bmp = BitmapFactory.decodeStream(is, null, opts);// 读取图像数据
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bmp;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes the scroll view focusable in touch mode on the first resume only.
        if (isFirst) {
            sv_game_scrollview.setFocusableInTouchMode(true);
            isFirst = false;
        }
        try {
            // Reloads the stored record so progress from while the page was stopped, or an install
            // done elsewhere, is shown.
            GameDowmBean game = DataBaseUtil.getDownLoadById(getActivity(), idStr);
            if (game != null) {
                gameDowmBean = game;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (gameDowmBean != null) {
            isInstall(gameDowmBean);
        }
        // After an install attempt, the return to this page sends the same local broadcast as
        // update.
        if (isDownAll) {
            isDownAll = false;
            if (gameDowmBean != null) {
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("com.lhss.mw.myapplication.utils.TYPE1"));
            }
        }
        refreshDown(gameDowmBean);
    }

    /**
     * True until the first onResume has run.
     */
    boolean isFirst = true;
}
