/*
 * Keeps one lazily created OkHttpClient with 30-second connect, read and write timeouts and a disk
 * cache, and exposes one method per endpoint. Each endpoint method builds a GET or POST through
 * MyRequestParams and enqueues it with a MyCallBack or MyCallBack1. Five methods call setLister to
 * give MyCallBack1 a task that re-enqueues the same Request, which it uses to retry HTML replies;
 * the others give up on the first HTML reply. getDot and getDownLoad build their own clients with
 * 10-second timeouts and no connection retry. Several URLs pass through Api.local, which redirects
 * them to the server in the book.local.server system property when that property is set.
 */
package com.dravinor.book.net;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.dravinor.book.ad.adv.channels.ltSDKTools;
import com.dravinor.book.ad.bayescom.DeviceInfoUtil;
import com.dravinor.book.api.CApplication;
import com.dravinor.book.base.MyOnClick;
import com.dravinor.book.bean.CommentAbstract;
import com.dravinor.book.bean.ElderComment;
import com.dravinor.book.bean.UserCenterUserInfo;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.ui.abc.test.DownloadInfo;
import com.dravinor.book.ui.home.HomeTabsActivitys;
import com.dravinor.book.utils.AppUtils;
import com.dravinor.book.utils.KLog;
import com.dravinor.book.utils.MD5;
import com.dravinor.book.utils.MyNetUtils;
import com.dravinor.book.utils.ZzTool;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import static com.dravinor.book.net.Api.BASE_URL;


public class MyNetClient {
    public static final String mPagerSize = "20";
    /**
     * Field initializers run before the constructor, so CApplication.getInstance() must already
     * exist when getInstance() is first called. The cache lives in a "cache" folder under the app
     * cache directory.
     */
    File cacheFile = new File(CApplication.getInstance().getCacheDir(), "cache");

    /**
     * 1024 * 1024 * 50 = 52,428,800 bytes, the cache's maximum size.
     */
    Cache cache = new Cache(cacheFile, 1024 * 1024 * 50);

    private static MyNetClient sInstance;
    private OkHttpClient okHttpClient;

    private MyNetClient() {
        new MyLogInterceptor(MyLogInterceptor.Level.BODY,
                new MyLogInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        KLog.log("HttpLogger", message);
                    }
                });

        // This client is shared by every method except getDot and getDownLoad, and its cache only
        // stores responses whose HTTP headers allow caching.
        okHttpClient = new OkHttpClient.Builder()
                //设置连接超时
                .connectTimeout(30, TimeUnit.SECONDS)
                //设置请求超时
                .readTimeout(30, TimeUnit.SECONDS)
                //设置写入超时
                .writeTimeout(30, TimeUnit.SECONDS)
                .cache(cache).build();
    }


    //确保在多线程情况下，单例模式只被实例化一次
    public static MyNetClient getInstance() {
        // The lock is taken on every call, not only the first, so creation happens at most once
        // even when threads race.
        synchronized (MyNetClient.class) {
            if (sInstance == null) sInstance = new MyNetClient();
        }
        return sInstance;
    }


    public void setUrl(String url, MyCallBack1 callBack) {
        setUrl(url, "setUrl获得数据", null, callBack);
    }

    /**
     * The lister is set before the first enqueue so that a fast HTML reply already finds it. It
     * ignores its position argument and enqueues a new Call for the same Request, since an OkHttp
     * Call can be executed only once.
     */
    public void setUrl(String url, String desc, Bundle bundle, MyCallBack1 callBack) {
        final Request request = new MyRequestParams(url).addBundle(bundle).buildGet(desc);
        callBack.setLister(new MyOnClick.position() {
            @Override
            public void OnClick(int position) {
                okHttpClient.newCall(request).enqueue(callBack);
            }
        });

        okHttpClient.newCall(request).enqueue(callBack);
    }


    /**
     * 游戏中心列表
     */
    public void getGameData(MyCallBack callback) {
        // Uses MyCallBack, so the reply must be the code/msg/data JSON envelope; the same holds
        // for the other game methods taking MyCallBack.
        final Request request = new MyRequestParams(BASE_URL + "game_c.json").buildGet("游戏中心列表");
        okHttpClient.newCall(request).enqueue(callback);
    }

    public void getDongHuaGuandian(String type, String reriod_id, MyCallBack1 callback) {
        // Path segments are joined as given: type "1" and reriod_id "5" produce
        // viewPoint/0/1/5.json under BASE_URL.
        final Request request = new MyRequestParams(BASE_URL + "viewPoint/0/" + type + "/" + reriod_id + ".json").buildGet("互动观点,吐槽列表");
        okHttpClient.newCall(request).enqueue(callback);
    }


    /**
     * 游戏详情
     */

    public void getGameDetails(String comic_id, String uid, MyCallBack callback) {
        final Request request = new MyRequestParams(BASE_URL + "game_c/game/detail/" + comic_id + ".json").add("uid", uid).buildGet("游戏详情");
        okHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * 获得正在阅读数据
     */
    public void getBookReadData(String comic_id, String chapter_id, MyCallBack1 callback) {
        final Request request = new MyRequestParams(BASE_URL + "chapter/" + comic_id + "/" + chapter_id + ".json").buildGet("获得正在阅读数据");
        okHttpClient.newCall(request).enqueue(callback);
    }


    /**
     * 游戏预约
     */

    public void getYuyueList(String uid, String page, MyCallBack callback) {
        final Request request = new MyRequestParams(BASE_URL + "game_c/game/appoint/list.json").add("uid", uid).add("page", page).buildGet("游戏预约列表");
        okHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * 可下载列表
     */

    public void getKexiazList(String uid, MyCallBack callback) {
        final Request request = new MyRequestParams(BASE_URL + "game_c/game/appoint_download/list.json").add("uid", uid).buildGet("可下载列表");
        okHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * 去预约
     */

    public void doYuyue(String comic_id, String uid, MyCallBack callback) {
        // Both ids go into the path, so comic_id 12 and uid 34 give
        // game_c/game/appoint/12/34.json, sent as a GET.
        final Request request = new MyRequestParams(BASE_URL + "game_c/game/appoint/" + comic_id + "/" + uid + ".json").buildGet("游戏预约");
        okHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * 默认POST请求
     */

    public void setPostUrl(String url, String rec_source, Bundle bundle, MyCallBack1 callback) {
        final Request request = new MyRequestParams(url).addBundle(bundle).buildPost(rec_source);
        okHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * 上传用户资料
     */


    public void setPostUserData(UserModel user, UserCenterUserInfo userInfos, Map<String, File> map, MyCallBack1 callback) {

        // The signature is the lowercased MD5 of timestamp + info + a fixed suffix. The same JSON
        // text goes out as the info field, so what is signed matches what is sent.
        String timestamp = System.currentTimeMillis() + "";
        String info;
        JSONObject json = new JSONObject();
        try {
            json.put("uid", user.getUid());
            json.put("nickname", userInfos.getNickname());
            json.put("sex", userInfos.getSex());
            json.put("blood", userInfos.getBlood());
            json.put("birthday", userInfos.getBirthday());
            json.put("signature", userInfos.getDescription());
            json.put("dmzj_token", user.getDmzj_token());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        info = json.toString();

        String sign = MD5.MD5Encode(timestamp + info + "SIGN_SALT_PLACEHOLDER").toLowerCase();

        final Request request = new MyRequestParams("http://v3api.dmzj.com/account/update").add("timestamp", timestamp).add("sign", sign).add("info", json.toString()).buildPostImgUrls(map, "上传个人资料");
        okHttpClient.newCall(request).enqueue(callback);


    }


    /**
     * 用户注册接口
     */

    public void PostUserRegister(String nickname, String valid_code, String passwd, Map<String, File> map, MyCallBack1 callback) {

        // The nickname argument is sent in the tel field. The email variant below posts nickname,
        // email and passwd to the same endpoint.
        final Request request = new MyRequestParams("https://user.dmzj.com/register/m_submit_v2").add("tel", nickname).add("valid_code", valid_code).add("passwd", passwd).buildPostImgUrls(map, "用户注册接口");
        okHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * 用户注册接口Emial
     */

    public void PostUserRegisterEmial(String nickname, String email, String passwd, Map<String, File> map, MyCallBack1 callback) {

        final Request request = new MyRequestParams("https://user.dmzj.com/register/m_submit_v2").add("nickname", nickname).add("email", email).add("passwd", passwd).buildPostImgUrls(map, "用户注册接口Emial");
        okHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * 广告结果反馈
     * http://adsdk.dmzj.com/SDK/Show/play_count
     * <p>
     * 反馈数据
     */
    public void postAds(Context context, String gameid, String uid, String posid, String adid, String channelid, String eventType, MyCallBack1 callback) {

        // Posts the ad ids together with device and network fields from ltSDKTools and
        // MyNetUtils.getIp, plus fixed flag values.
        final Request request = new MyRequestParams("http://adsdk.dmzj.com/SDK/Show/play_count").add("posid", posid).add("adid", adid).add("gameid", gameid).add("channelid", channelid).add("uid", uid)
                .add("IMEI", ltSDKTools.GetIMEI(context))
                .add("Macaddress", ltSDKTools.getMacAddress(context))
                .add("DeviceType", ltSDKTools.getDeviceType())
                .add("DeviceRelease", ltSDKTools.getDeviceRelease())
                .add("IPAddress", MyNetUtils.getIp(context))
                .add("NetType", ltSDKTools.getNetType(context))
                .add("eventType", eventType)
                .add("displayFailed", "0")
                .add("SDK", "1")
                .add("2", "play_count")
                .buildPost("广告结果返回后台");
        okHttpClient.newCall(request).enqueue(callback);
    }


    /**
     * 获得详情页数据
     */

    public void getXiangqingye(String comic_id, MyCallBack1 callback) {
        final Request request = new MyRequestParams(BASE_URL + "comic/comic_" + comic_id + ".json").buildGet("获得详情页数据");

        callback.setLister(new MyOnClick.position() {
            @Override
            public void OnClick(int position) {
                okHttpClient.newCall(request).enqueue(callback);
            }
        });
        okHttpClient.newCall(request).enqueue(callback);
    }


    public void postJubao(UserModel userModel, String bean_id, String report_type, CommentAbstract comm, String leave_message, MyCallBack1 callback) {
        // A null comment is replaced by an empty ElderComment so the getters below can be called.
        // comment_id comes from ZzTool.isNoEmpty over getCommentIds(), getCommentId() and "0".
        if (comm == null) comm = new ElderComment();
        KLog.log("comment.getCommentIds()", comm.getCommentIds());
        KLog.log("comment.getCommentId()", comm.getCommentId());
        final Request request = new MyRequestParams(BASE_URL + "comment2/commentReport").add("uid", userModel.getUid()).add("type", bean_id + "").add("report_type", report_type)
                .add("leave_message", leave_message).add("dmzj_token", userModel.getDmzj_token()).add("dmzj_token", userModel.getDmzj_token())
                .add("be_report_uid", ZzTool.isNoEmptyBean(comm, comm.getCommentSenderUid())).add("comment_id", ZzTool.isNoEmpty(comm.getCommentIds(), comm.getCommentId(),
                        "0")).buildPost("评论举报");
        callback.setLister(new MyOnClick.position() {
            @Override
            public void OnClick(int position) {
                okHttpClient.newCall(request).enqueue(callback);
            }
        });
        okHttpClient.newCall(request).enqueue(callback);
    }


    public void getTijiaoshuyuan(String uid, String comic_id, String type, String linkid, MyCallBack1 callback) {

        // Sent as a GET and, like getUserData below, retried on HTML replies through the lister.
        final Request request = new MyRequestParams(BASE_URL + "comic_links/addCoc").add("uid", uid).add("comic_id", comic_id).add("btype", type).add("link_id", linkid).buildGet("提交错误书源");
        callback.setLister(new MyOnClick.position() {
            @Override
            public void OnClick(int position) {
                okHttpClient.newCall(request).enqueue(callback);
            }
        });
        okHttpClient.newCall(request).enqueue(callback);
    }


    public void getUserData(String uid, String dmzj_token, MyCallBack1 netCallBack) {

        final Request request = new MyRequestParams(BASE_URL + "UCenter/comicsv2/" + uid + ".json").add("dmzj_token", dmzj_token).buildGet("获得用户数据");

        netCallBack.setLister(new MyOnClick.position() {
            @Override
            public void OnClick(int position) {
                okHttpClient.newCall(request).enqueue(netCallBack);
            }
        });


        okHttpClient.newCall(request).enqueue(netCallBack);


    }


    public void getDot(Context context, String uid, final JSONObject bodyJson, MyCallBack1 callBack) {
        // This separate client has 10-second timeouts, no retry on connection failure,
        // MyLogInterceptor as a network interceptor, and no cache.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS) //连接超时时间，单位秒
                .readTimeout(10, TimeUnit.SECONDS) //读的超时时间，单位秒
                .writeTimeout(10, TimeUnit.SECONDS) //写的超时时间，单位秒
                .retryOnConnectionFailure(false) //不自动重试
                .addNetworkInterceptor(new MyLogInterceptor()).build(); //添加自定义的拦截器

        // The body is posted as UTF-8 JSON, and the sign header is read from the static
        // HomeTabsActivitys.sign at call time. With book.local.server set, Api.local drops the
        // scheme and appends host and path after that server.
        final Request request1 = new Request.Builder()
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bodyJson.toString()))
                .addHeader("sign", HomeTabsActivitys.sign)
                .addHeader("platform", "101")
                .addHeader("os", Build.VERSION.RELEASE)
                .addHeader("deviceid", DeviceInfoUtil.getDeviceId(context))
                .addHeader("model", Build.MODEL)
                .addHeader("v", AppUtils.APP_VERSION())
                .addHeader("uid", uid)
                .addHeader("channelid", "1")
                .url(Api.local("https://dotapi.example/api/dot_data")).build();

        okHttpClient.newCall(request1).enqueue(callBack);
    }

    public void getDownLoad(String url, Callback callBack) {
        // Delegates with no DownloadInfo, so no range header is sent and the whole file is
        // requested.
        getDownLoad(url, null, callBack);
    }

    public void getDownLoad(String url, final DownloadInfo info, final Callback callBack) {


        KLog.log("下载文件", url);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS) //连接超时时间，单位秒
                .readTimeout(10, TimeUnit.SECONDS) //读的超时时间，单位秒
                .writeTimeout(10, TimeUnit.SECONDS) //写的超时时间，单位秒
                .retryOnConnectionFailure(false) //不自动重试
                .build();

        Request.Builder builder1 = new Request.Builder()
                .url(Api.local(url))
                .addHeader("Referer", "http://images.dmzj.com/");
        // The download resumes only when info has a positive total: progress 1000 and total 5000
        // send RANGE bytes=1000-5000. Otherwise the plain GET asks for the whole file.
        if (info != null && info.getTotal() > 0) {
            builder1 = builder1.addHeader("RANGE", "bytes=" + (info.getProgress()) + "-" + info.getTotal());  //添加断点信息
        }

        final Request request1 = builder1.get().build();

        okHttpClient.newCall(request1).enqueue(callBack);
    }


    public void getDownLoadBook(String url, Callback callBack) {


        KLog.log("下载文件", url);

        // Unlike getDownLoad, this uses the shared client, so its 30-second timeouts and cache
        // apply, and it sends no Referer or range header.
        final Request request1 = new Request.Builder()
                .url(Api.local(url))
                .build();

        okHttpClient.newCall(request1).enqueue(callBack);
    }


    /**
     * 是否订阅
     */
    public void getIsDingyue(String type, String uid, String comic_id, MyCallBack1 mycallback) {
        // The path has no .json suffix, and this method sets no lister, so an HTML reply fails at
        // once.
        final Request request = new MyRequestParams(BASE_URL + "subscribe/" + type + "/" + uid + "/" + comic_id).buildGet("是否订阅");
        okHttpClient.newCall(request).enqueue(mycallback);
    }


    public void getTucao(String type, String comic_id, MyCallBack1 callBack) {

        // No lister is set here either, and the reply text reaches the callback unparsed.
        final Request request = new MyRequestParams(BASE_URL + "hotView/" + type + "/" + comic_id + ".json").buildGet("漫画吐糟Index");

        okHttpClient.newCall(request).enqueue(callBack);

    }


}
