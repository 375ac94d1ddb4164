/*
 * Drives one ad slot at a time. displayAd records the container, activity and slot id,
 * LoadShowInfo fetches the slot's configuration, and checkAdid decides from the slot id, the ext
 * string and stored timestamps whether to show the ad or hide the container. Show, failure and
 * click events go back to the server through sendAdInfo, which needs the parsed response from the
 * last successful fetch. A failure reported to onComplete with -1 refetches with the failed
 * channel ids appended, up to a retry limit. Closing the splash slot the first time also runs a
 * version check and loads the unified interstitial into the same container.
 */
package com.dravinor.book.ad.adv;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dravinor.book.base.MyOnClick;
import com.dravinor.book.bean.GuangGaoBean;
import com.dravinor.book.helper.AppUpDataHelper;
import com.dravinor.book.net.MyCallBack1;
import com.dravinor.book.net.MyNetClient;
import com.dravinor.book.ui.home.HomeTabsActivitys;
import com.dravinor.book.utils.AppJPrefreUtil;
import com.dravinor.book.utils.JsonUtils;
import com.dravinor.book.utils.KLog;
import com.dravinor.book.utils.ZzTool;

import java.util.Calendar;

public class LTUnionADPlatform {
    private String appid = "";
    private String appkey = "";
    private String uid;
    private String gameid;
    private String adType = "";
    private ViewGroup container;
    private GuangGaoBean parse;
    private Activity activity;
    /**
     * The slot last passed to displayAd; onComplete refetches it, and onAdCloseView and
     * onAdOpenFailed test it against the splash slot.
     */
    private int CurrentAdId=0;
    /**
     * True until the splash slot's first close runs the version check; a -1 result in onComplete
     * sets it back to true.
     */
    private boolean isCheck =true;
    /**
     * Failed channel ids, comma separated, added by onComplete and never cleared in this class, so
     * after failures on channels 7 and then 9 the next request sends 7,9,.
     */
    private StringBuffer channelId =new StringBuffer();
    public void onAdCloseView() {
        // Posts the work through ZzTool.postOnMainThread with activity, so displayAd must already
        // have set activity.
        ZzTool.postOnMainThread(activity, new MyOnClick.position() {
            @Override
            public void OnClick(int v) {
                Log.e("TWT-->onCloseView", "" + CurrentAdId);
                // Only the first close of the splash slot chains to the version check and the
                // unified interstitial, which reuses the same container; the hide below still runs
                // after that new request starts.
                if (isCheck&&CurrentAdId==Adid.OPEN_SCREEN_ADVERTISING_AD_ID){
                    AppUpDataHelper helper =new AppUpDataHelper();
                    helper.checkVersionInfo(activity, HomeTabsActivitys.class,false);
                    displayAd(getContainerView(),Adid.OPEN_UNIFIED_INTERSTITIAL_ID);
                    isCheck = false;
                }
                if (container != null) {
                    KLog.log("TWT-->onCloseView", "container");
                    container.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Unlike onAdCloseView, this also empties the container; it runs when no ad can be shown.
     */
    private void onAdVisibleView() {
        ZzTool.postOnMainThread(activity, new MyOnClick.position() {
            @Override
            public void OnClick(int v) {

                if (container != null) {
                    KLog.log("TWT-->onAdVisiableView", "container");
                    container.removeAllViews();
                    container.setVisibility(View.GONE);
                }

            }
        });
    }

    public ViewGroup getContainerView() {
        return container;
    }

    /**
     * Callbacks for the award video slot; checkAdid uses showDialog and setTime.
     */
    public interface OnWatchAwardVideoListener {
        void showAd(Object object, String FROM_XIAOXI);

        void showDialog(boolean visible);

        void setTime(String time);
    }

    private OnWatchAwardVideoListener listener;

    public void setListener(OnWatchAwardVideoListener listener) {
        this.listener = listener;
    }



    /**
     * Each call builds a fresh instance, so the retry count, failed channels and isCheck start
     * over; the container's context must be an Activity.
     */
    public static void SplashAd(ViewGroup container) {
        LTUnionADPlatform ltUnionADPlatform = new LTUnionADPlatform();
        ltUnionADPlatform.isSplashAd = true;
        ltUnionADPlatform.displayAd(container, Adid.OPEN_SCREEN_ADVERTISING_AD_ID);
    }

    //  获取开屏广告
    public static void SplashAd(ViewGroup container, Context context)throws NullPointerException {
        LTUnionADPlatform ltUnionADPlatform = new LTUnionADPlatform();
        ltUnionADPlatform.isSplashAd = true;
        ltUnionADPlatform.displayAd(container, Adid.OPEN_SCREEN_ADVERTISING_AD_ID,context);
    }

    /***展示广告
     * @param container 存放广告的容器
     * @param adid      广告id
     * {@link Adid}
     */
    public void displayAd(ViewGroup container, int adid) {
        // Casts the container's context, so a container created with a non-Activity context throws
        // ClassCastException here.
        activity = (Activity) container.getContext();
        this.container = container;
        gameid ="YOUR_GAME_ID";
        uid ="com.example.comics";
        CurrentAdId =adid;
        // Resets the retry counter so that each new display gets the full number of fetch
        // attempts.
        isOne=0;
        LoadShowInfo(adid,null);
    }
    /***展示广告
     * @param container 存放广告的容器
     * @param adid      广告id
     * {@link Adid}
     */
    public void displayAd(ViewGroup container, int adid, Context context) {
        // Same as the other overload, except that activity comes from context, which must be an
        // Activity.
        activity = (Activity)context;
        this.container = container;
        gameid ="YOUR_GAME_ID";
        uid ="com.example.comics";
        CurrentAdId =adid;
        isOne=0;
        LoadShowInfo(adid,null);
    }
    private int isOne=0;
    private boolean isSplashAd;

    public void LoadShowInfo(int adid,String failChannelId) {
        // The first fetch passes null, which string concatenation writes as the text null in
        // failedAdChannelID.
        String url = "http://adsdk.comics.example/SDK/Show?gameid=" + gameid + "&adid=" + adid+"&failedAdChannelID="+failChannelId;
        // isOne rises only after a response with code 1 is handled; from the reset to 0 in
        // displayAd, counts 0 to 3 pass, so at most four such responses are handled per display,
        // and the next request hides and empties the container instead.
        if (isOne > 3) {
            onAdVisibleView();
            return;
        }
        KLog.log("LoadShowInfo:url-->0.0"+url);
        MyNetClient.getInstance().setUrl(url, new MyCallBack1(activity, new MyCallBack1.NetDataCallback() {
            @Override
            public void onReceiveData(String response) {

                parse = JsonUtils.parse(response, GuangGaoBean.class);
                KLog.log("onReceiveData" + parse.toString());
                // Any code other than 1 reports displayFailed, using the channel id from the
                // previous response or 0, then hides the container without counting toward isOne.
                if (parse.getCode() != 1) {
                    KLog.logNo(TAG, "展示广告信息获取异常");
                    onAdOpenFailed(100041,Ad_channelid,"没有可以播放的广告");
                    onAdVisibleView();
                    return;
                }
                // These fields must be set before checkAdid, which reads Ad_channelid and parse,
                // and before any later sendAdInfo.
                Ad_channelid = ZzTool.parseInt(parse.getAd());
                GuangGaoBean.ParamsBean params = parse.getParams();
                adType = params.getAdtype();
                posid = params.getChanneladid();
                appid = params.getAppid();
                appkey = params.getAppkey();
                checkAdid(adid);
                isOne++;

            }

            @Override
            public void onReceiveError(String msg, int code) {
                // A network error closes the slot through onAdCloseView, which on the splash
                // slot's first close also starts the interstitial fetch.
                onAdCloseView();
                KLog.logNo(TAG, "展示广告信息异常：'null'");
            }
        }));

    }

    /**
     * The splash slot always goes straight to displayByChannelid. Other slots are handled only
     * once the current time in seconds reaches the stored is_award_video_time; before that the
     * container is emptied and hidden.
     */
    private void checkAdid(int adid) {
        if (adid==Adid.OPEN_SCREEN_ADVERTISING_AD_ID){
            displayByChannelid(Ad_channelid);
            return;
        } else if (System.currentTimeMillis()/1000>= AppJPrefreUtil.getInstance(activity).getLongValue("is_award_video_time") ) {
            if (adid == Adid.OPEN_UNIFIED_INTERSTITIAL_ID) {
                // type=1 shows a given ad id once: the id is stored after showing, and a later
                // response with the same id shows nothing.
                if (parse.getParams().getExt().trim().contains("type=1")) {
                    String adid1 = parse.getParams().getAdid();
                    String showAdId = AppJPrefreUtil.getInstance(activity).getStrValue("is_show_float_window_ad", "");
                    if (!adid1.equals(showAdId)) {
                        displayByChannelid(Ad_channelid);
                        AppJPrefreUtil.getInstance(activity).setStrValue("is_show_float_window_ad", adid1);
                    }
                    return;
                } else if (parse.getParams().getExt().trim().contains("type=2")) {
                    // Builds 08:00:00.000 tomorrow in local time as the next allowed moment; after
                    // a show at 22:00, a request at 07:59 the next day is skipped and one at 08:01
                    // shows.
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                    calendar.set(Calendar.HOUR_OF_DAY, 8);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    long timeInMillis = AppJPrefreUtil.getInstance(activity).getLongValue("is_show_time_ad");
                    // Unlike is_award_video_time, this stored value is in milliseconds, matching
                    // calendar.getTimeInMillis.
                    if (System.currentTimeMillis() > timeInMillis) {
                        container.setVisibility(View.VISIBLE);
                        AppJPrefreUtil.getInstance(activity).setLongValue("is_show_time_ad", calendar.getTimeInMillis());
                        displayByChannelid(Ad_channelid);
                        container.setVisibility(View.GONE);
                    }
                    return;
                } else if (parse.getParams().getExt().trim().contains("type=3")) {
                    // type=3 hides the slot without showing anything.
                    container.setVisibility(View.GONE);
                    return;
                }
            }
            if (adid == Adid.OPEN_SMALL_WINDOW_CARTOON_ID) {
                if (parse.getParams().getExt().trim().contains("type=1")) {
                    String adid1 = parse.getParams().getAdid();
                    String showAdId = AppJPrefreUtil.getInstance(activity).getStrValue("is_show_dialog_ad", "");
                    if (!adid1.equals(showAdId)) {
                        displayByChannelid(Ad_channelid);
                        AppJPrefreUtil.getInstance(activity).setStrValue("is_show_dialog_ad", adid1);
                    } else {
                        // When the same ad id was already shown, the container is emptied but its
                        // visibility is left as it was.
                        container.removeAllViews();
                    }
                    return;
                } else if (parse.getParams().getExt().trim().contains("type=2")) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                    calendar.set(Calendar.HOUR_OF_DAY, 8);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    long timeInMillis = AppJPrefreUtil.getInstance(activity).getLongValue("is_show_float_window_time_ad");
                    if (System.currentTimeMillis() > timeInMillis) {
                        displayByChannelid(Ad_channelid);
                        AppJPrefreUtil.getInstance(activity).setLongValue("is_show_float_window_time_ad", calendar.getTimeInMillis());
                    }
                    return;
                } else if (parse.getParams().getExt().trim().contains("type=3")) {
                    container.setVisibility(View.GONE);
                    return;
                }
            }
            if (adid == Adid.OPEN_SMALL_WINDOW_MINE_ID) {
                if (parse.getParams().getExt().trim().contains("type=3")) {
                    container.setVisibility(View.GONE);
                    return;
                }
            }
            if (adid == Adid.OPEN_AWARD_VIDEO_ID) {
                if (parse.getParams().getExt().trim().contains("type=3")) {
                    if (listener != null) {
                        listener.showDialog(false);
                    }
                    container.setVisibility(View.GONE);
                    return;
                } else {
                    // Reads a count from the trimmed ext after its first four characters, so abc=5
                    // gives 5; a shorter ext throws StringIndexOutOfBoundsException and a
                    // non-numeric rest throws NumberFormatException.
                    String times = parse.getParams().getExt().trim().substring(4);
                    int integer = Integer.valueOf(times);
                    int realTimes = AppJPrefreUtil.getInstance(activity).getIntValue("no_ad_data");
                    // The count is saved under no_ad_data only when it differs from the stored
                    // one, then passed to the listener as text before the dialog is shown.
                    if (integer != realTimes) {
                        AppJPrefreUtil.getInstance(activity).setIntValue("no_ad_data", integer);
                    }
                    if (listener != null) {
                        listener.setTime(integer + "");
                        listener.showDialog(true);
                    }
                    displayByChannelid(Ad_channelid);
                    return;
                }
            }
            // Slots with no branch of their own, and listed slots whose ext matches none of their
            // types, fall through to here.
            displayByChannelid(Ad_channelid);
        }else {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Only code -1 is acted on: it reports the failure, re-enables the splash close chain, records
     * the failed channel and refetches the same slot, subject to the isOne limit in LoadShowInfo.
     */
    public void onComplete(int code, String channelid, String msg) {
        KLog.log("displayByChannelid显示广告返回","code", code,"  channelid ",channelid,"  msg",msg);
        if (code==-1) {
            isCheck =true;
            onAdOpenFailed(code,Ad_channelid,msg);
            channelId.append(channelid).append(",");
            KLog.log("code == -1重启", "isOne", isOne+"CurrentAdId:"+ CurrentAdId +"=====channelId:"+channelId.toString());
            LoadShowInfo(CurrentAdId, channelId.toString());
        }
    }

    /**
     * With a container present, this removes its child views and does nothing more; a null
     * container makes it return at once.
     */
    private void displayByChannelid(int Ad_channelid) {
        if (container==null){
            return;
        }
        container.removeAllViews();
    }



    /**
     * 广告上报 displayFailed     展示失败
     * displaySuccess    展示成功
     * eventClick       广告点击
     *
     * @param eventType 上报事件
     */
    public void sendAdInfo(String eventType) {
        // Needs parse from a successful fetch; the response is only logged and errors are ignored,
        // so a lost report is not retried.
        MyNetClient.getInstance().postAds(activity,gameid,uid,parse.getParams().getPosid(),"" + parse.getParams().getAdid(), String.valueOf(Ad_channelid), eventType, new MyCallBack1(activity, new MyCallBack1.NetDataCallback() {
            @Override
            public void onReceiveData(String response) {
                KLog.log("onReceiveData===广告返回结果", response + "...parse:" + parse.toString());
                KLog.log("onReceiveData===广告返回结果","gameid="+gameid+"...uid="+uid+"...posid="+parse.getParams().getPosid()+"...adid="+parse.getParams().getAdid()+"...CurrentAdId="+CurrentAdId+"...appid:"+appid);
            }

            @Override
            public void onReceiveError(String msg, int code) {
            }
        }));
    }
    private static final String TAG = "LTAdvSdkPlatform";

    /**
     * Reports displayFailed, then closes the slot through onAdCloseView unless the current slot is
     * the splash slot.
     */
    public void onAdOpenFailed(int showFailCode, int Ad_channelid, String becauseReason) {
        sendAdInfo("displayFailed");
        if(CurrentAdId!=Adid.OPEN_SCREEN_ADVERTISING_AD_ID){
            onAdCloseView();
        }
    }

    public void onLoadSuccess() {
        sendAdInfo("displaySuccess");

    }


    public void onAdClick() {
        sendAdInfo("eventClick");
    }

    private String posid = "";

    /**
     * Channel id parsed from the response's ad field; it is 0 until the first successful fetch and
     * is reused in failure reports and retries.
     */
    private int Ad_channelid;

}
