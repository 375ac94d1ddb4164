/*
 * Shows one gift bag's details for a game and lets the user claim its redeem code and download,
 * install or open that game. initData reads the bag and game ids from the intent, loads any stored
 * download record and requests the bag details; only a successful details response posts a handler
 * message that starts the per-user status request, whose reply drives the claim button through
 * setStatus. Between onStart and onStop the activity observes DownLoadObservable and redraws the
 * download bar for updates with the same game id, while onResume re-reads the stored record and
 * re-checks the install state. Fields such as pkg_code, get_num, code_num, isPast and isNoHas are
 * written by the network callbacks and read by the click handlers.
 */
package com.dravinor.book.ui.game.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.api.CApplication;
import com.dravinor.book.base.MyOnClick;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.dbabst.db.UserModelTable;
import com.dravinor.book.helper.AlertManager;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.helper.UserHelper;
import com.dravinor.book.ui.CommonAppDialog;
import com.dravinor.book.ui.game.bean.GameDowmBean;
import com.dravinor.book.ui.game.notify.DownLoadObservable;
import com.dravinor.book.ui.game.utils.DataBaseUtil;
import com.dravinor.book.ui.game.utils.DownUtils;
import com.dravinor.book.ui.game.utils.DownloadManager;
import com.dravinor.book.ui.game.utils.FileUtilities;
import com.dravinor.book.ui.game.utils.TextProgressBar;
import com.dravinor.book.ui.game.utils.TextProgressBarTwo;
import com.dravinor.book.ui.messagecenter.util.DateTimeUtil;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.DemiUitls;
import com.dravinor.book.utils.EventBean;
import com.dravinor.book.utils.ImgUtils;
import com.dravinor.book.utils.MyNetUtils;
import com.dravinor.book.utils.ObjectMaker;
import com.dravinor.book.utils.ZzTool;
import com.dravinor.book.views.AlwaysMarqueeTextView;
import com.dravinor.book.views.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Observer so DownLoadObservable can push GameDowmBean download updates into update().
 */
public class GameGetGiftBagDetailsActivity extends StepActivity implements Observer {
    private DownloadManager mDownloadManager;
    /**
     * Intent extra keys: the bag id is the path parameter of both bag requests, the game id keys
     * the stored download record, and the source is reported in the view event.
     */
    public static final String TO_GAME_BAG_ID = "to_game_bag_id";
    public static final String TO_GAME_ID = "to_game_id";
    public static final String TO_SOURCE = "to_source";
    TextView tv_game_bag_details_get_yard;
    AlwaysMarqueeTextView tv_title;
    TextView tv_bag_name;
    TextView tv_bag_surplus;
    TextView tvs_bag_content;
    TextView tv_bag_content;
    TextView tv_bag_use;
    TextView tvs_bag_use;
    TextView tv_bag_deadline;
    TextView tvs_bag_deadline;
    RelativeLayout rl_bag_details;
    LinearLayout layout_action;
    LinearLayout ll_bag_get_yard;
    LinearLayout ll_bag_content;
    LinearLayout ll_game_bag_details_top;
    TextView action;
    TextProgressBarTwo pr_game_number;
    TextProgressBar pb_down_game_number;
    private URLPathMaker mGameBagDetailsProtocol;
    private URLPathMaker mGameBagDetailsStatusProtocol;
    private URLPathMaker mGameNumberProtocol;
    private String id;
    private String bag_id;
    private String game_id;
    private String source;
    private URLPathMaker mGameGetBagProtocol;
    /**
     * Claimed count and total code count from the server; the remaining count shown is code_num -
     * get_num.
     */
    int get_num;
    int code_num;
    /**
     * The user's redeem code for this bag; a non-empty value makes the claim button show and copy
     * it instead of requesting a new one.
     */
    String pkg_code;
    /**
     * Download record for the bag's game; it stays null until a stored record or the details
     * response supplies one, so each use checks for null first.
     */
    GameDowmBean gameDowmBean;
    CommonAppDialog dialogs;
    /**
     * Filter holding the platform connectivity-change action, added once in the static block
     * below.
     */
    private static IntentFilter s_connectionFilter = new IntentFilter();
    ImageView iv_bag_details;

    static {
        s_connectionFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    }


    protected ImageLoader imageLoader;
    public static final int IMG_LOAD_DELAY = 200;
    private DisplayImageOptions options;
    private DisplayImageOptions roundShapeOption;
    /**
     * -1 means no placeholder has been chosen yet; init swaps it for R.drawable.trans_pic.
     */
    private int replace_pic_res = -1;
    /**
     * Corner radius in dp; 0 makes the two-argument showImage use the plain options, any other
     * value the rounded ones built by setRoundCornerRadiusInDP.
     */
    private int roundCorner = 0;
    /**
     * True when the bag is off the shelf or expired; the claim click then does nothing.
     */
    boolean isPast = false;


    String pkg_name = "";
    /**
     * True once the bag is reported as used up, which stops the claim click from requesting a
     * code.
     */
    boolean isNoHas = false;
    /**
     * Set when the game is launched from this page; closeOpration consumes it once instead of
     * finishing.
     */
    boolean isOpenApk = false;
    CommonAppDialog dialog;

    @Override
    protected void createContent() {
        setContentView(R.layout.activity_game_get_gift_bag_details);
    }

    @Override
    protected void findViews() {
        tv_game_bag_details_get_yard = (TextView)findViewById(R.id.tv_game_bag_details_get_yard);
        tv_title = (AlwaysMarqueeTextView) findViewById(R.id.tv_title);
        tv_bag_name = (TextView)findViewById(R.id.tv_bag_name);
        tv_bag_surplus = (TextView)findViewById(R.id.tv_bag_surplus);
        tvs_bag_content = (TextView)findViewById(R.id.tvs_bag_content);
        tv_bag_content = (TextView)findViewById(R.id.tv_bag_content);
        tv_bag_use = (TextView)findViewById(R.id.tv_bag_use);
        tvs_bag_use = (TextView)findViewById(R.id.tvs_bag_use);
        tv_bag_deadline = (TextView)findViewById(R.id.tv_bag_deadline);
        tvs_bag_deadline = (TextView)findViewById(R.id.tvs_bag_deadline);
        iv_bag_details = (ImageView)findViewById(R.id.iv_bag_details);
        action = (TextView) findViewById(R.id.action);
        rl_bag_details = (RelativeLayout)findViewById(R.id.rl_bag_details);
        layout_action = (LinearLayout)findViewById(R.id.layout_action);
        ll_bag_get_yard = (LinearLayout)findViewById(R.id.ll_bag_get_yard);
        ll_bag_content = (LinearLayout)findViewById(R.id.ll_bag_content);
        ll_game_bag_details_top = (LinearLayout)findViewById(R.id.ll_game_bag_details_top);
        pr_game_number = (TextProgressBarTwo)findViewById(R.id.pr_game_number);
        pb_down_game_number= (TextProgressBar) findViewById(R.id.pb_down_game_number);
        // Content, usage and deadline rows start hidden; processGames shows each one only when its
        // field is present in the response.
        tv_bag_content.setVisibility(View.GONE);
        tvs_bag_content.setVisibility(View.GONE);
        tvs_bag_use.setVisibility(View.GONE);
        tv_bag_use.setVisibility(View.GONE);
        tvs_bag_deadline.setVisibility(View.GONE);
        tv_bag_deadline.setVisibility(View.GONE);
    }

    /**
     * Used when the details response has a non-zero code: the bag info, content, claim bar and
     * download action are all hidden.
     */
    private void hide(){
        rl_bag_details.setVisibility(View.GONE);
        ll_bag_content.setVisibility(View.GONE);
        ll_bag_get_yard.setVisibility(View.GONE);
        layout_action.setVisibility(View.GONE);

    }


    @Override
    protected void initData() {
        mDownloadManager = DownloadManager.getInstance(this);
        mGameBagDetailsProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeGameBagDetails);
        mGameBagDetailsStatusProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeGameBagDetailsStatus);
        mGameGetBagProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeGetGameBag);
        // The bag id is required by both bag requests; the game id only selects the stored
        // download record.
        bag_id = getIntent().getStringExtra(TO_GAME_BAG_ID);
        game_id = getIntent().getStringExtra(TO_GAME_ID);
        source = getIntent().getStringExtra(TO_SOURCE);
        // A failing lookup is caught and leaves gameDowmBean null, so the page still loads and the
        // download bar stays undrawn until a record appears.
        try {
            gameDowmBean = DataBaseUtil.getDownLoadById(getActivity(), game_id);
        }catch (Exception e){
            e.printStackTrace();
            gameDowmBean = null;
        }
        mGameNumberProtocol=new URLPathMaker(getActivity(),URLPathMaker.URL_ENUM.HttpUrlTypePushNumber);
        // init must run before the first showImage so the image options exist; the icon starts
        // from the stored record, or an empty URL when there is none.
        init();
        showImage(iv_bag_details, gameDowmBean != null ? gameDowmBean.getAppIcon() : "");
        loadData();

    }

    /**
     * Reports a download start for the game, sending the stored record's id when present and
     * otherwise the intent's game id, with type "1"; both callbacks ignore the result.
     */
    private void pushGameNumber(){
        Bundle bundle=new Bundle();
        bundle.putString("id",gameDowmBean!=null?gameDowmBean.getId():game_id);
        bundle.putString("type","1");
        mGameNumberProtocol.runProtocol(bundle, new URLPathMaker.OnSuccessListener() {
            @Override
            public void onSuccess(Object object) {

            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object object) {

            }
        });
    }


    /**
     * 加载礼包详情
     */
    private void loadData() {
        // processGames is registered both for the local-fetch callback and for network success, so
        // one load can draw the page twice.
        mGameBagDetailsProtocol.setPathParam(bag_id);
        mGameBagDetailsProtocol.setOnLocalFetchScucessListener(new URLPathMaker.OnLocalFetchScucessListener() {
            @Override
            public void onSuccess(Object object) {
                processGames(object);
            }
        });
        mGameBagDetailsProtocol.runProtocol(URLPathMaker.NONE, new URLPathMaker.OnSuccessListener() {
            @Override
            public void onSuccess(Object object) {
                processGames(object);
                // Only a successful network reply posts MSG_WHAT_STATUS; onHandleMessage then
                // calls loadDataStatus, so the user's claim status is always requested after the
                // details.
                if(getDefaultHandler()!=null){
                    Message msg = Message.obtain();
                    msg.what = MSG_WHAT_STATUS;
                    getDefaultHandler().sendMessage(msg);
                }
            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object object) {

            }
        });
    }


    /**
     * Handler message code that makes onHandleMessage run loadDataStatus.
     */
    public static final int MSG_WHAT_STATUS = 900;

    private void loadDataStatus() {
        // With no active user the uid path parameter is "0", followed by the bag id.
        UserModel userModel=UserModelTable.getInstance(getActivity()).getActivityUser();
        mGameBagDetailsStatusProtocol.setPathParam(userModel==null?"0":userModel.getUid(), bag_id);
        mGameBagDetailsStatusProtocol.runProtocol(URLPathMaker.NONE, new URLPathMaker.OnSuccessListener() {
            @Override
            public void onSuccess(Object object) {
                try {
                    // An empty string or "[]" reply is ignored and leaves the claim button as it
                    // was.
                    if (object.equals("") || object.equals("[]")) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(object.toString());
                    int code = jsonObject.optInt("code");
                    // On code 0 the status fields overwrite those taken from the details reply
                    // before setStatus redraws the counter and button.
                    if (code == 0) {
                        JSONObject datajs = jsonObject.optJSONObject("data");
                        int shelves=datajs.optInt("shelves",0);
                        long get_end_time=datajs.optLong("get_end_time",0);
                        pkg_code=datajs.optString("pkg_code");
                        get_num=datajs.optInt("get_num");
                        code_num=datajs.optInt("code_num");
                        setStatus(shelves,get_end_time);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object object) {

            }
        });

         // This runs right after the request is started, not when it answers: a logged-out user
         // sees the claim label at once and isPast is cleared.
         if(userModel==null){
            tv_game_bag_details_get_yard.setText("领取礼包");
            isPast = false;
        }
    }

    /**
     * Parses the details reply; on code 0 it stores the bag id, name, code and counts, merges the
     * embedded game into the download record, and fills the text rows, background, icon and
     * download bar.
     */
    private void processGames(Object object) {
        try {
            // An empty string or "[]" reply returns without touching the page.
            if (object.equals("") || object.equals("[]")) {
                return;
            }

            JSONObject jsonObject = new JSONObject(object.toString());
            int code = jsonObject.optInt("code");
            if (code == 0) {
                JSONObject objectJson = jsonObject.optJSONObject("data");

                // This id, not the intent's bag id, is the one getBagCode sends when claiming.
                id = objectJson.optString("id");

                pkg_name = objectJson.optString("pkg_name");
                String content = objectJson.optString("content");
                String use_method = objectJson.optString("use_method");
                String ico = objectJson.optString("ico");
                // Shelf state and claim end time are read into locals here but not used; the
                // button state is set only later by setStatus from the status reply.
                int shelves=objectJson.optInt("shelves",0);
                long get_end_time=objectJson.optLong("get_end_time",0);
                pkg_code=objectJson.optString("pkg_code");
                get_num=objectJson.optInt("get_num");
                code_num=objectJson.optInt("code_num");
                long convert_start_time=objectJson.optLong("convert_start_time");
                long convert_end_time=objectJson.optLong("convert_end_time");
                String background=objectJson.optString("background");
                 // The embedded game object is merged into the stored download record for its id,
                 // so saved progress and path are kept; if none is stored a fresh bean is used.
                 // Only display and download fields are copied, and support range is fixed at 1.
                 GameDowmBean  gameDowmBean1 = ObjectMaker.convert(objectJson.optJSONObject("game"), GameDowmBean.class);
                    if(gameDowmBean1!=null) {
                        try {
                            gameDowmBean = DataBaseUtil.getDownLoadById(getActivity(), gameDowmBean1.getId());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        if(gameDowmBean==null){
                            gameDowmBean = new GameDowmBean();
                        }
                        gameDowmBean.setAppIcon(gameDowmBean1.getAppIcon());
                        gameDowmBean.setAppName(gameDowmBean1.getAppName());
                        gameDowmBean.setContent(gameDowmBean1.getContent());
                        gameDowmBean.setApk_size(gameDowmBean1.getApk_size());
                        gameDowmBean.setId(gameDowmBean1.getId());
                        gameDowmBean.setUrl(gameDowmBean1.getUrl());
                        gameDowmBean.setSupportRange(1);
                        gameDowmBean.setAppPackage(gameDowmBean1.getAppPackage());
                    }

                // Replaces every "images" in the background URL with "img", e.g.
                // ".../images/bg.png" becomes ".../img/bg.png"; an empty URL skips this and
                // setbackground ignores it.
                if(background!=null&&background.length()>0)
                background=background.replaceAll("images","img");
                setbackground(background);
                showImage(iv_bag_details, ico);
                if (content == null||"".equals(content)) {
                    tv_bag_content.setVisibility(View.GONE);
                    tvs_bag_content.setVisibility(View.GONE);
                }else{
                    tv_bag_content.setVisibility(View.VISIBLE);
                    tvs_bag_content.setVisibility(View.VISIBLE);
                    tv_bag_content.setText(content);
                }
                if (use_method == null||"".equals(use_method)) {
                    tvs_bag_use.setVisibility(View.GONE);
                    tv_bag_use.setVisibility(View.GONE);
                }else{
                    tvs_bag_use.setVisibility(View.VISIBLE);
                    tv_bag_use.setVisibility(View.VISIBLE);
                    tv_bag_use.setText(use_method);
                }



                tv_bag_name.setText(pkg_name);

                // The deadline row needs both convert times non-zero; it then shows "start~end",
                // each formatted by DateTimeUtil.getDateSubst.
                if (convert_start_time==0 || convert_end_time==0) {
                    tvs_bag_deadline.setVisibility(View.GONE);
                    tv_bag_deadline.setVisibility(View.GONE);
                } else {
                    tvs_bag_deadline.setVisibility(View.VISIBLE);
                    tv_bag_deadline.setVisibility(View.VISIBLE);

                    tv_bag_deadline.setText(DateTimeUtil.getDateSubst(convert_start_time) + "~" + DateTimeUtil.getDateSubst(convert_end_time));
                   }
                tv_title.setText("");
                // isInstall is true only with a non-null record whose package is installed; the
                // bar is then filled to the APK size and put in GAME_APP state. Otherwise
                // refreshDown draws the stored state, or nothing when there is no record.
                if(isInstall()){
                    gameDowmBean.setCurrentSize(gameDowmBean.getApk_size());
                    gameDowmBean.setTotalSize(gameDowmBean.getApk_size());
                    gameDowmBean.setDownloadState(GAME_APP);
                    refreshDown(gameDowmBean);
                }else {
                    refreshDown(gameDowmBean);
                }

                // The view event records the bag name, game name and the source extra, or a fixed
                // home-page label when the extra is absent.
                if(gameDowmBean!=null)
                    new EventBean(getActivity(),"game_giftcode_info")
                            .put("title",pkg_name)
                            .put("game",gameDowmBean.getAppName())
                            .put("from",source != null?source : "首页")
                            .commit();

            } else {
               // A non-zero code sets a fixed details title and hides the page body.
               tv_title.setText("礼包详情");
                hide();
            }

        } catch (Exception e) {
            // Any parse or view exception is printed and the page keeps whatever was drawn before
            // it.
            e.printStackTrace();
        }

    }

    /**
     * Draws the claimed/remaining counter and the claim button; e.g. code_num 50 and get_num 48
     * give "48 claimed, 2 left" and a progress bar at 48 of 50.
     */
    private void setStatus(int shelves, long get_end_time) {

        String html = "<font color=\"#999999\">已有</font>" +
                "<font color=\"#999999\">"+get_num+"</font>" +
                "<font color=\"#999999\">人领取，剩余</font>" +
                "<font color=\"#ff5e5e\">" + (code_num - get_num) + "</font>" +
                "<font color=\"#999999\">个</font>";
        tv_bag_surplus.setText(Html.fromHtml(html));
        pr_game_number.setMax(code_num);
        pr_game_number.setProgress(get_num);

        // A known code wins over every other state: the button shows it even if the bag is off the
        // shelf, expired or used up.
        if (!(pkg_code == null || "".equals(pkg_code))) {
            tv_game_bag_details_get_yard.setBackgroundResource(R.drawable.shape_game_button_bg);
            tv_game_bag_details_get_yard.setText("兑换码：" + pkg_code);
        } else {


            // Checked in this order: shelves 2 means off the shelf, then the expiry time, then the
            // remaining count; only when all pass is the bag claimable.
            try {
                //礼包下架
                if (shelves ==2) {
                    tv_game_bag_details_get_yard.setTextColor(getActivity().getResources().getColor(R.color.comm_gray_low));
                    tv_game_bag_details_get_yard.setBackgroundResource(R.drawable.shape_game_button_grey_bg);
                    tv_game_bag_details_get_yard.setText("礼包已下架");
                    isPast = true;
                    //礼包过期
                } else if (System.currentTimeMillis() > get_end_time * 1000) {
                    tv_game_bag_details_get_yard.setTextColor(getActivity().getResources().getColor(R.color.comm_gray_low));
                    tv_game_bag_details_get_yard.setBackgroundResource(R.drawable.shape_game_button_grey_bg);
                    tv_game_bag_details_get_yard.setText("礼包过期");
                    isPast = true;
                }else if((code_num - get_num) <1){//礼包已领完
                    isNoHas = true;
                    isPast = false;
                    tv_game_bag_details_get_yard.setTextColor(getActivity().getResources().getColor(R.color.comm_gray_low));
                    tv_game_bag_details_get_yard.setBackgroundResource(R.drawable.shape_game_button_grey_bg);
                    tv_game_bag_details_get_yard.setText("礼包已领完");
                }else {
                    tv_game_bag_details_get_yard.setText("领取礼包");
                    isPast = false;
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the background bitmap on the shared thread pool and sets it on the top layout back
     * on the main thread, since Android views may only be changed there. A null or empty URL, or a
     * missing layout, does nothing.
     */
    private void setbackground(final String url){
    try {
         if(ll_game_bag_details_top!=null &&(url!=null && !"".equals(url))){
             CApplication.getThreadPool().execute(new Runnable() {
                 @Override
                 public void run() {
                     final Bitmap bitmap= DownUtils.getURLimage(url);
                     ZzTool. postOnMainThread(ctx,new MyOnClick.position(){
                         @Override
                         public void OnClick(int position) {
                             BitmapDrawable bm = new BitmapDrawable(bitmap);
                             ll_game_bag_details_top.setBackgroundDrawable(bm);
                         }
                     });
                 }
             });
         }
    }catch (Exception e){
        e.printStackTrace();
    }
    }

    /**
     * Builds two option sets with the same placeholder for stub, empty URL and failure, a 200 ms
     * delay, memory and disk caching and RGB_565; the second draws through CircleBitmapDisplayer.
     */
    private void init(){
        replace_pic_res = replace_pic_res == -1 ? R.drawable.trans_pic
                : replace_pic_res;
        options = new DisplayImageOptions.Builder()
                .showStubImage(replace_pic_res)
                .showImageForEmptyUri(replace_pic_res)
                .showImageOnFail(replace_pic_res).delayBeforeLoading(IMG_LOAD_DELAY)
                .cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        imageLoader = ImageLoader.getInstance();

        roundShapeOption = new DisplayImageOptions.Builder()
                .showStubImage(replace_pic_res)
                .showImageForEmptyUri(replace_pic_res)
                .showImageOnFail(replace_pic_res).delayBeforeLoading(IMG_LOAD_DELAY)
                .cacheInMemory(true)
                .displayer(new CircleBitmapDisplayer())
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        imageLoader = ImageLoader.getInstance();
    }



    @Override
    protected void setListener() {
        // Claim button: an offline user is sent to login. Online and not past: a known code is
        // shown and copied, no code with codes left calls getBagCode, and a used-up bag does
        // nothing.
        tv_game_bag_details_get_yard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserHelper.checkIfUserOnLine(getActivity(), new UserHelper.OnCheckUserListener() {
                    @Override
                    public void onUserOnline(UserModel userModel) {
                        if(!isPast){
                            if(pkg_code!=null&&!"".equals(pkg_code)){
                                tv_game_bag_details_get_yard.setText("兑换码："+pkg_code);
                                try{
                                    ((ClipboardManager) getActivity().getSystemService("clipboard")).setText(pkg_code);
                                    AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_SUCCESS, "兑换码已复制成功");

                                }catch (Exception e){
                                    e.printStackTrace();
                                 }

                            }else if(!isNoHas){
                                getBagCode(userModel);
                            }
                        }
                    }

                    @Override
                    public void onUserOffline() {
                        ActManager.startUserLoginActivity(getActivity(), false, 0);
                    }
                });
            }
        });
        // Download button: GAME_APP opens the game, GAME_FINISH installs the APK and flags
        // isDownAll for onResume; other states go to the download manager. DOWN, PAUSE and 5
        // (GAME_INSTALL's value) pass through isDown's Wi-Fi check, any other state goes straight
        // to down.
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(gameDowmBean==null)
                return;
                if(gameDowmBean.getDownloadState()==GAME_APP){
                    DownUtils.openApp(getActivity(),gameDowmBean.getAppPackage());
                    isOpenApk = true;
                }else if(gameDowmBean.getDownloadState()==GAME_FINISH){
                    DownUtils.install(getActivity(), gameDowmBean.getPath());
                    isDownAll = true;
                }else if(mDownloadManager!=null){
                    if(gameDowmBean.getDownloadState()==GAME_DOWN||gameDowmBean.getDownloadState()==GAME_PAUSE||gameDowmBean.getDownloadState()==5) {
                        isDown(gameDowmBean);
                    } else {
                        mDownloadManager.down(gameDowmBean, "礼包详情页");
                    }
                    // Read after the download call: a start is reported only when the record is
                    // still in GAME_DOWN with nothing downloaded.
                    if(gameDowmBean.getCurrentSize()==0&&gameDowmBean.getDownloadState()==GAME_DOWN){
                        pushGameNumber();
                    }
                }
            }
        });
        // Same branching as the action button, but it never reports a download start.
        pb_down_game_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(gameDowmBean==null)
                    return;
                if(gameDowmBean.getDownloadState()==GAME_APP){
                    DownUtils.openApp(getActivity(),gameDowmBean.getAppPackage());
                    isOpenApk = true;
                }else if(gameDowmBean.getDownloadState()==GAME_FINISH){
                    DownUtils.install(getActivity(), gameDowmBean.getPath());
                    isDownAll = true;
                }else if(mDownloadManager!=null){
                    if(gameDowmBean.getDownloadState()==GAME_DOWN||gameDowmBean.getDownloadState()==GAME_PAUSE||gameDowmBean.getDownloadState()==5) {
                        isDown(gameDowmBean);
                    } else {
                        mDownloadManager.down(gameDowmBean, "礼包详情页");
                    }
                }
            }
        });
    }

    /**
     * Claiming needs the game installed; otherwise showDialogs offers to download it first. The
     * request sends the bag id from the details reply and the user's uid.
     */
    private void getBagCode(final UserModel userModel) {
        if(isInstall()){
            Bundle bundle = new Bundle();
            bundle.putString("id",id);
            bundle.putString("uid",userModel.getUid());
            mGameGetBagProtocol.runProtocol(bundle, new URLPathMaker.OnSuccessListener() {
                @Override
                public void onSuccess(Object object) {
                    try {
                        if (object.equals("") || object.equals("[]")) {
                            return;
                        }

                        JSONObject jsonObject = new JSONObject(object.toString());
                        int code = jsonObject.optInt("code");
                        // Code 0 carries the new code in "data"; it is shown, copied and the
                        // counter redrawn as one more claim, e.g. 48 of 50 becomes 49 claimed, 1
                        // left, with the progress bar at 49.
                        if (code == 0) {
                            pkg_code=jsonObject.optString("data");
                            tv_game_bag_details_get_yard.setText("兑换码："+pkg_code);

                            try{
                                ((ClipboardManager) getActivity().getSystemService("clipboard")).setText(pkg_code);
                                AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_SUCCESS, "兑换码已复制成功");

                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            String html = "<font color=\"#999999\">已有</font>" +
                                    "<font color=\"#999999\">"+(get_num+1 )+"</font>" +
                                    "<font color=\"#999999\">人领取，剩余</font>" +
                                    "<font color=\"#ff5e5e\">" + (code_num - get_num -1 ) + "</font>" +
                                    "<font color=\"#999999\">个</font>";
                            tv_bag_surplus.setText(Html.fromHtml(html));
                            pr_game_number.setMax(code_num);
                            pr_game_number.setProgress(get_num+1);
                            if(gameDowmBean!=null)
                                new EventBean(getActivity(),"game_giftcode_getcode")
                                    .put("title",pkg_name)
                                    .put("game",gameDowmBean.getAppName())
                                    .commit();
                        }else if(code==2){
                            String html = "<font color=\"#999999\">已有</font>" +
                                    "<font color=\"#999999\">"+code_num+"</font>" +
                                    "<font color=\"#999999\">人领取，剩余</font>" +
                                    "<font color=\"#ff5e5e\">" + 0 + "</font>" +
                                    "<font color=\"#999999\">个</font>";
                            tv_bag_surplus.setText(Html.fromHtml(html));

                            pr_game_number.setMax(code_num);
                            pr_game_number.setProgress(code_num);

                            isNoHas = true;
                            tv_game_bag_details_get_yard.setTextColor(getActivity().getResources().getColor(R.color.comm_gray_mid));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new URLPathMaker.OnFailedListener() {
                @Override
                public void onFailed(Object object) {
                    // A failed request only shows a hint; pkg_code and the counter stay unchanged.
                    AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_SUCCESS, "兑换码已复制失败");
                }
            });
        }else {
          showDialogs(gameDowmBean);
        }
    }


    /**
     * 显示提示框
     * @param shieldBean
     */
    private void showDialogs(final GameDowmBean shieldBean) {
        if(shieldBean==null)
            return;
        dialogs = new CommonAppDialog(getActivity());
        dialogs.setTitle(getActivity().getString(R.string.txt_warning))
                .setMessage("你还未下载安装游戏，安装完成后就可以领取了")
                .setOnCinfirmListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        if(dialogs!=null)
                        dialogs.dismiss();
                        if(shieldBean.getDownloadState()==2){

                        }else if(shieldBean.getDownloadState()==GAME_FINISH){
                            DownUtils.install(getActivity(), gameDowmBean.getPath());
                            isDownAll = true;
                        }else if(mDownloadManager!=null) {
                            if(shieldBean.getDownloadState()==GAME_DOWN||shieldBean.getDownloadState()==GAME_PAUSE||shieldBean.getDownloadState()==5){
                                isDown(shieldBean);
                            }else {
                                mDownloadManager.down(shieldBean, "礼包详情页");
                            }
                            if(shieldBean.getCurrentSize()==0&&shieldBean.getDownloadState()==GAME_DOWN){
                                pushGameNumber();
                            }
                        }
                    }
                }).setConfirm("下载安装").show();
    }


    /**
     *
     * @return 是否安装
     */
    private boolean isInstall() {
        boolean ins = false;
        try {
            GameDowmBean shieldBean=gameDowmBean;
         ins =   DownUtils.isAvilible(getActivity(),gameDowmBean.getAppPackage());
        }catch (Exception e){e.printStackTrace();}
        return ins;
    }

    /**
     * Finishes the page unless the game was just opened from it; in that case the flag is cleared
     * so the next call finishes.
     */
    @Override
    public void closeOpration() {
     free();
        if(!isOpenApk)
            finish();
        else
            isOpenApk = false;
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // MSG_WHAT_STATUS is posted only by loadData's success path.
        switch (msg.what) {
           case MSG_WHAT_STATUS:
               loadDataStatus();
               break;
        }
    }

    /**
     * Converts the dp radius to pixels and builds the rounded option set; storing a non-zero
     * radius makes the two-argument showImage use it.
     */
    public void setRoundCornerRadiusInDP(int cornerRadiusInDP) {
        roundCorner = cornerRadiusInDP;
        initRCornerOption(px(cornerRadiusInDP));
    }

    public int px(int dp) {
        return DemiUitls.dip2px(getActivity(), dp);
    }

    /**
     * Receives the radius already converted to pixels by setRoundCornerRadiusInDP.
     */
    public void initRCornerOption(int cornerRadiusInDP) {
        rCorneroptions = new DisplayImageOptions.Builder()
                .showStubImage(replace_pic_res)
                .showImageForEmptyUri(replace_pic_res)
                .showImageOnFail(replace_pic_res)
                .delayBeforeLoading(IMG_LOAD_DELAY).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(cornerRadiusInDP)).build();
        imageLoader = ImageLoader.getInstance();

    }

    private DisplayImageOptions rCorneroptions;
    /**
     * Chooses the plain options when roundCorner is 0, otherwise the rounded ones, and hands them
     * to the three-argument overload.
     */
    public void showImage(ImageView imageView,String url) {
        showImage(imageView, url,roundCorner == 0 ? options : rCorneroptions);
    }

    /**
     * Loading is delegated to ImgUtils.setImg with the view and URL.
     */
    public void showImage(ImageView imageView,String url,DisplayImageOptions options) {
        ImgUtils.setImg(imageView,url);
    }

    /**
     * endTime is when the bar was last redrawn (0 before any redraw); showSize is the downloaded
     * size at that moment, used to compute the speed label.
     */
    long endTime = 0;
    long showSize = 0;

    @Override
    public void free() {

    }

    /**
     * Download state codes.
     */
    private static final int GAME_DOWN = -1;
    /**
     * isNotInstall sets GAME_DOWN when no APK file exists and GAME_FINISH when it does, and
     * GAME_APP is set once the package is installed; these values are compared with
     * GameDowmBean.getDownloadState().
     */
    private static final int  GAME_DOWNING = 1;
    private static final int  GAME_WAITING = 2;
    private static final int  GAME_PAUSE = 3;
    private static final int  GAME_FINISH = 4;
    private static final int  GAME_INSTALL = 5;
    private static final int  GAME_UPDATE = 6;
    private static final int  GAME_APP = 8;

    /**
     * GAME_DOWN shows the action button; every other listed state shows the progress bar with max
     * the total size, progress the current size and a speed label. Speed is 0 before the first
     * redraw, otherwise current - showSize clamped at 0, e.g. 2,500,000 - 2,000,000 = 500,000
     * formatted by convertFileSizes plus "/s". Unlisted states leave both views as they are.
     */
    private void setProgressBar(GameDowmBean   gameIfBean,int downloadState){
       if(gameIfBean==null||pb_down_game_number==null||action==null)
           return;
        switch (downloadState){
            case GAME_DOWN:

                pb_down_game_number.setVisibility(View.GONE);
                action.setVisibility(View.VISIBLE);

                break;
            case GAME_DOWNING:
            case GAME_PAUSE:
            case GAME_WAITING:
            case GAME_INSTALL:
            case GAME_UPDATE:
            case GAME_FINISH:
            case GAME_APP:

                pb_down_game_number.setVisibility(View.VISIBLE);
                action.setVisibility(View.GONE);

                pb_down_game_number.setMax((int)gameIfBean.getTotalSize());
                pb_down_game_number.setProgress((int) gameIfBean
                        .getCurrentSize());
                 long download_speed = endTime == 0 ? 0 : gameIfBean.getCurrentSize()-showSize;
                if(download_speed<0) download_speed = 0;
                pb_down_game_number.setStateType(downloadState, FileUtilities
                                .convertFileSizes(download_speed) + "/s",
                        null);

                break;
            default:
                break;
        }
    }




    /**
     * Ignores updates when there is no record or the ids differ, otherwise adopts the incoming
     * bean. Finish, pause, install, downloading and update states redraw at once, restamp endTime
     * and send a local broadcast; other states redraw at most once per second.
     */
    @Override
    public void update(Observable observable, Object data) {
        GameDowmBean   gameDowmBean   = (GameDowmBean ) data;
        if(gameDowmBean==null|| this.gameDowmBean==null||this.gameDowmBean.getId()==null||!gameDowmBean.getId().equals(this.gameDowmBean.getId()))
            return;
        this.gameDowmBean = gameDowmBean;
        if(gameDowmBean.getDownloadState()==GAME_FINISH) {
            refreshDown(gameDowmBean);
            endTime = System.currentTimeMillis();
            showSize = 0;
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("com.lhss.mw.myapplication.utils.TYPE1"));
        }else if(gameDowmBean.getDownloadState()==GAME_PAUSE){
            refreshDown(gameDowmBean);
            endTime = System.currentTimeMillis();
            showSize = 0;
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("com.lhss.mw.myapplication.utils.TYPE1"));
        }else if(gameDowmBean.getDownloadState()==GAME_INSTALL){
            refreshDown(gameDowmBean);
            endTime = System.currentTimeMillis();
            showSize = 0;
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("com.lhss.mw.myapplication.utils.TYPE1"));
        }else if(gameDowmBean.getDownloadState()==GAME_DOWNING){
            refreshDown(gameDowmBean);
            endTime = System.currentTimeMillis();
            showSize = 0;
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("com.lhss.mw.myapplication.utils.TYPE1"));
        }else if(gameDowmBean.getDownloadState()==GAME_UPDATE){
            refreshDown(gameDowmBean);
            endTime = System.currentTimeMillis();
            showSize = 0;
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("com.lhss.mw.myapplication.utils.TYPE1"));
        }else{
            // e.g. last redraw 1.2 s ago with showSize 2,000,000 and current 2,500,000: speed size
            // is set to 500,000, the bar redraws, and showSize becomes 2,500,000 through the check
            // below.
            if ((System.currentTimeMillis()-endTime)>1 *1000) {
                gameDowmBean.setSpeedSize(gameDowmBean.getCurrentSize()-showSize);
                refreshDown(gameDowmBean);
                endTime = System.currentTimeMillis();
                showSize = 0;
            }
        }
        // After each redraw showSize is 0, so here it picks up the current size as the base for
        // the next speed step.
        if(showSize==0)
            showSize =  gameDowmBean.getCurrentSize();
    }



    /**
     * Passes each known state to setProgressBar unchanged; a null bean or unknown state draws
     * nothing.
     */
    private void refreshDown(final   GameDowmBean   gameDowmBean) {
        if(gameDowmBean==null)
            return;
        int downloadState = gameDowmBean.getDownloadState();
        switch (downloadState){
            case GAME_DOWN:
                setProgressBar(gameDowmBean,GAME_DOWN);
                break;
            case GAME_DOWNING:
                setProgressBar(gameDowmBean,GAME_DOWNING);
                break;
            case GAME_WAITING:
                setProgressBar(gameDowmBean,GAME_WAITING);
                break;
            case GAME_PAUSE:
                setProgressBar(gameDowmBean,GAME_PAUSE);
                break;
            case GAME_FINISH:
                setProgressBar(gameDowmBean,GAME_FINISH);
                break;
            case GAME_INSTALL:
                setProgressBar(gameDowmBean,GAME_INSTALL);
                break;
            case GAME_UPDATE:
                setProgressBar(gameDowmBean,GAME_UPDATE);
                break;
            case GAME_APP:
                setProgressBar(gameDowmBean,GAME_APP);
                break;
            default:
                break;
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so updates arrive only while the page is
        // visible and the observable does not keep it after it stops.
        DownLoadObservable.getInstance().addObserver(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        DownLoadObservable.getInstance().deleteObserver(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    boolean isDownAll = false;

    /**
     * 当手机处于非wifi状态时用户选择下载，则弹出警告窗口
     *
     * @param gameIfBean
     */
    private void isDown(final GameDowmBean gameIfBean) {
        // On Wi-Fi the download starts at once; otherwise showDialog asks before using mobile
        // data.
        if(MyNetUtils.isWifi(ctx))
            mDownloadManager
                    .down(gameIfBean, "礼包详情页");
        else
            showDialog(gameIfBean);
    }

    /**
     * 显示提示框
     *
     * @param shieldBean
     */
    private void showDialog(final GameDowmBean shieldBean) {
        // Confirming dismisses the dialog and starts the download for the given record; a null
        // record just closes it.
        dialog = new CommonAppDialog(getActivity());
        dialog.setTitle(getActivity().getString(R.string.txt_warning))
                .setMessage("您当前未处于WIFI环境，下载将产生流量费用，是否继续下载?")
                .setConfirm("继续下载").setCancel("放弃")
                .setOnCinfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(dialog!=null)
                        dialog.dismiss();
                        if(shieldBean==null)
                            return;
                        mDownloadManager
                                .down(shieldBean, "礼包详情页");
                    }
                }).show();
    }

    /**
     * Re-reads the stored record by the intent's game id, since its state may have changed while
     * the page was hidden; a failed or empty lookup keeps the current record.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            GameDowmBean   gameIfBean  = DataBaseUtil
                    .getDownLoadById(getActivity(), game_id);
            if (gameIfBean != null) {
                gameDowmBean = gameIfBean;
                refreshDown(gameDowmBean);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if(gameDowmBean!=null) {
            // Corrects the state against the device: installed or removed packages and deleted APK
            // files are reflected before the redraw below.
            isInstalls(gameDowmBean);
        }
        // Set by an install launch; the local broadcast is sent once on the next resume and the
        // flag cleared.
        if (isDownAll) {
            isDownAll = false;
            if (gameDowmBean != null) {
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("com.lhss.mw.myapplication.utils.TYPE1"));
            }
        }
        refreshDown(gameDowmBean);
    }

    /**
     * A GAME_APP record is re-checked in case the game was removed; any other record becomes
     * GAME_APP with full sizes once its package is installed.
     */
    private void isInstalls(GameDowmBean shieldBean) {
        if(shieldBean==null)
            return;
        if(shieldBean.getDownloadState()==GAME_APP){
          isNotInstall(shieldBean);
        }else {
            if(DownUtils.isAvilible(getActivity(),shieldBean.getAppPackage())) {
                shieldBean.setCurrentSize(shieldBean.getApk_size());
                shieldBean.setTotalSize(shieldBean.getApk_size());
                shieldBean.setDownloadState(GAME_APP);
            }
        }
    }

    /**
     * Acts only when the package is not installed: an empty path is filled from the app name's
     * download file, then an existing file means GAME_FINISH with full size, otherwise GAME_DOWN
     * with current size 0.
     */
    private void isNotInstall(GameDowmBean shieldBean) {
        if(shieldBean==null)
            return;
        if(!DownUtils.isAvilible(getActivity(),shieldBean.getAppPackage())){
            if(shieldBean.getPath()==null||"".equals(shieldBean.getPath())) {
                shieldBean.setPath((FileUtilities.getDownloadFile(shieldBean.getAppName())).getPath());
            }
            if(DownUtils.fileIsExists(shieldBean.getPath())){
                shieldBean.setCurrentSize(shieldBean.getApk_size());
                shieldBean.setTotalSize(shieldBean.getApk_size());
                shieldBean.setDownloadState(GAME_FINISH);
            }else {
                shieldBean.setCurrentSize(0);
                shieldBean.setTotalSize(shieldBean.getApk_size());
                shieldBean.setDownloadState(GAME_DOWN);
            }
        }
    }

}
