/*
 * Builds the request URL for one endpoint chosen by a URL_ENUM constant, decides between GET and
 * POST, hands the request to the client from MyNetClient.getInstance(), and turns the reply into a
 * parsed JSON value for the caller's listeners. runProtocol drives the flow: get_url maps the
 * constant to a URL, appending the setPathParam pieces through one of two join helpers, and also
 * records a label in sTag. The URL is then matched against a list of path fragments to pick the
 * method. The reply string goes to doData, which may toast a short server message, parses the text
 * with JSONTokener and calls the success listener. A network error or a parse failure instead
 * calls the failure listener with a fixed JSON object from doDataError; setPathParam must come
 * before runProtocol, since the URL is rebuilt from the stored pieces on every call.
 */
package com.dravinor.book.helper;

import android.content.Context;
import android.os.Bundle;

import com.dravinor.book.net.MyCallBack1;
import com.dravinor.book.net.MyNetClient;
import com.dravinor.book.utils.JsonUtils;
import com.dravinor.book.utils.KLog;
import com.dravinor.book.utils.UIUtils;
import com.dravinor.book.utils.ZzTool;

import java.util.List;

import org.json.JSONException;
import org.json.JSONTokener;

/**
 * One instance targets one endpoint: the constant is fixed at construction, while the path pieces,
 * label and method are recomputed from the fields on each runProtocol call, so an instance can be
 * reused after changing its pieces.
 */
public class URLPathMaker {

    /**
     * Label for the current request, set as a side effect of get_url and sent to the network
     * client with the URL; it stays null until get_url has run, which runProtocol ensures by
     * calling get_url before either client call.
     */
    private String sTag;
    /**
     * Context handed to each MyCallBack1 and used by doData for toasts; it is package-private, so
     * other classes in this package can read or replace it.
     */
    Context ctx;
    private OnFailedListener mOnFailedListener;
    /**
     * Path pieces stored by setPathParam and read on every runProtocol call; null until
     * setPathParam is called, which both join helpers treat like zero pieces and turn into an
     * empty string.
     */
    private String[] requstPathParams;
    /**
     * Public, static and not final, so any code can reassign these values.
     */
    public static int NONE = 1;
    public static int PAIR = 2;
    /**
     * Endpoint chosen at construction; final, so a different endpoint needs a new instance.
     * runProtocol passes it to get_url, whose switch throws NullPointerException if it is null.
     */
    private final URL_ENUM url_enum;
    private OnLocalFetchScucessListener mOnLocalFetchScucessListener;
    /**
     * Holds the method decision of the most recent runProtocol call; it keeps that value between
     * calls until the next call resets it.
     */
    private boolean isPOST = false;

    /**
     * Only stores the two arguments; no URL is built and nothing is sent until runProtocol.
     */
    public URLPathMaker(Context ctx, URL_ENUM url_enum) {
        this.ctx = ctx;
        this.url_enum = url_enum;
    }

    /**
     * 设置url路径变量，如comic_xxx.json
     */
    public void setPathParam(String... params) {
        // Stores the varargs array itself, so if a caller passes an existing array and edits it
        // before runProtocol, the edits show up in the URL. Calling with no arguments stores an
        // empty array, which the helpers turn into an empty path piece.
        this.requstPathParams = params;
    }

    /**
     * 启动请求
     */
    public void runProtocol(OnSuccessListener sListener, OnFailedListener fListener) {
        // Sends the request with no Bundle; null reaches the network client as the params
        // argument.
        runProtocol(null,sListener, fListener);
    }

    /**
     * 启动请求，type 参数不起作用
     */
    public void runProtocol(int type, OnSuccessListener sListener, OnFailedListener fListener) {
        // Goes through the two-listener overload, which in turn passes a null Bundle, so the
        // request matches runProtocol(sListener, fListener) exactly.
        runProtocol(sListener, fListener);
    }

    /**
     * Has an empty body and makes no call to MyNetClient.
     */
    public void cancelRequest() {
    }

    /**
     * 空实现，监听器不会被保存
     */
    public void setOnLocalFetchScucessListener(OnLocalFetchScucessListener listener) {

    }


    public interface OnLocalFetchScucessListener {
        void onSuccess(Object object);
    }

    /**
     * Receives the value JSONTokener.nextValue read from the reply, such as a JSONObject or
     * JSONArray, depending on the reply text.
     */
    public interface OnSuccessListener {
        void onSuccess(Object object);
    }

    /**
     * Receives the object built by doDataError: the same fixed JSON object whether the request
     * failed on the network or the reply could not be parsed.
     */
    public interface OnFailedListener {
        void onFailed(Object object);
    }

    /**
     * Main entry point. Builds the URL from the stored constant and pieces, picks the method by
     * substring matching against a fixed list, and registers a handler pair that routes replies to
     * doData or doDataError. params is passed through unchanged and may be null; both listeners
     * are later called without null checks, so fListener must be set for any failure and sListener
     * for any parsed reply.
     */
    public void runProtocol(Bundle params,final OnSuccessListener sListener, final OnFailedListener fListener) {
        // Must run before the client calls: besides returning the URL, get_url sets sTag, which
        // both branches below send with the request.
        String url = get_url(url_enum, requstPathParams);
        // url 中包含以下任一路径的请求走POST
        List<String> listPost = JsonUtils.parseList("[\"/viewPoint/add\",\"/viewPoint/addv2\",\"/viewPoint/praise\",\"/subscribe/add\",\"/common/report\",\"/device/add\",\"/device/building\",\"/device/cancel\",\"/device/push\",\"/account/update\",\"account/cookie\",\"account/modifyname\",\"account/regainedpwdbytel\",\"account/regainedpwdbyemail\",\"account/bindtel\",\"account/bindemail\",\"account/verifyemail\",\"account/bindemailbypwd\",\"account/setpwdbytel\",\"account/setpwdbyemail\",\"account/setpwdbyoldpwd\",\"account/bindthirdparty\",\"/msg/sendMessage\",\"/msg/unread\",\"/msg/works\",\"/msg/worksComment\",\"/msg/msgStatuChange\",\"/msg/delMessage\",\"/msg/changeReply\",\"/msg/msgShield\",\"/msg/delShield\",\"/attention/updateState\",\"/setting/privacy\",\"/game_c/game/downcount\",\"loginV2/three_confirm\",\"/game_c/gift/getcode\"]", String.class);
        // The list is rebuilt on every call, so these adds never pile up across calls; they rely
        // on JsonUtils.parseList returning a list that supports add.
        listPost.add("loginV2/m_confirm");
        listPost.add("news/subscribe/check");
        listPost.add("news/subscribe/del");
        listPost.add("/add/app");
        listPost.add("api/news/getSubscribe");
        listPost.add("comment2/commentReport");
        // Whole URLs work as entries too, because the test below is a plain contains, so an entry
        // can be a full prefix as well as a path fragment.
        listPost.add("http://v3comment.animebook.example/v1/4/add/app");
        listPost.add("https://dotapi.dotstats.example/api/dot_data");
        // Reset before matching, since the field still holds the previous call's decision.
        isPOST = false;
        // Plain substring search with no break: any one hit makes the request POST and later hits
        // change nothing. Example: HttpUrlTypeNewsPostSave builds a URL containing /subscribe/add,
        // so it is POST through that entry, while HttpUrlTypeCartoonRecommend matches nothing and
        // stays GET.
        for (int i = 0; i < listPost.size(); i++) {
            if (url.contains(listPost.get(i))) {
                isPOST = true;
            }
        }
        KLog.log("isPOST",isPOST);
        if (isPOST) {
            // The POST and GET branches differ only in the client method called; both wrap the
            // same handler pair in a new MyCallBack1 built with ctx.
            MyNetClient.getInstance().setPostUrl(url, sTag, params, new MyCallBack1(ctx, new MyCallBack1.NetDataCallback() {
                @Override
                public void onReceiveData(String result) {
                    // The raw reply string goes to doData, which chooses between the success and
                    // failure listeners.
                    doData(result, sListener, fListener);
                }

                @Override
                public void onReceiveError(String err, int code) {
                    // err and code are not passed on; in both branches every network error reaches
                    // fListener as the same fixed object from doDataError.
                    doDataError(fListener);
                }
            }));
        } else {
            // GET branch with the same handlers as the POST branch above, so keep the two in step
            // when changing either.
            MyNetClient.getInstance().setUrl(url, sTag, params, new MyCallBack1(ctx, new MyCallBack1.NetDataCallback() {
                @Override
                public void onReceiveData(String result) {
                    doData(result, sListener, fListener);
                }

                @Override
                public void onReceiveError(String err, int code) {
                    doDataError(fListener);
                }

            }));
        }
    }

    /**
     * Gives the failure listener a JSONObject parsed from a fixed literal with code 1, so a
     * listener cannot tell a network error from an unparsable reply by the object alone.
     */
    private void doDataError(OnFailedListener fListener) {
        Object o = null;
        try {
            // The literal is valid JSON, so the catch is not expected to run; if it did, o would
            // stay null and the listener would receive null.
            o = new JSONTokener("{\"code\":1,\"msg\":\"id is empty\",\"data\":\"\"}").nextValue();
        } catch (JSONException e) {

        }
        // Called without a null check, so fListener must be non-null whenever this path is
        // reached.
        fListener.onFailed(o);
    }

    /**
     * Turns a reply string into a parsed value. result must be non-null because its length is read
     * first; text that JSONTokener cannot parse, including an empty string, goes to doDataError
     * instead of sListener.
     */
    private void doData(String result, OnSuccessListener sListener, OnFailedListener fListener) {
        Object o = null;
        try {
            // Only short replies are checked for a message: fewer than 30 characters and
            // containing the text msg anywhere. Example: a 25-character object with a msg field
            // passes, while a 200-character reply is never toasted, whatever it holds.
            if (result.length() < 30 && result.contains("msg")) {
                String msg = JsonUtils.getJson(result,"msg");
                if (ZzTool.isNoEmpty(msg)) {
                    // Messages containing "订阅", or equal to OK in any letter case, are not
                    // toasted; any other non-empty message is shown with UIUtils.show. This runs
                    // before parsing, so the toast, once shown, stays even when parsing then
                    // fails.
                    if (!msg.contains("订阅") && !msg.equalsIgnoreCase("OK")) {
                        UIUtils.show(ctx, msg);
                    }
                }
            }
            // nextValue reads just the first JSON value in the text; its type decides what the
            // success listener receives.
            o = new JSONTokener(result).nextValue();
        } catch (JSONException e) {
            // The return keeps sListener from also being called after the failure listener.
            doDataError(fListener);
            return;
        }

        // Reached only when parsing succeeded; sListener must be non-null here.
        sListener.onSuccess(o);
    }

    /**
     * Joins pieces into a query string with &, for the endpoints whose base URL ends in a question
     * mark. Each piece is trimmed, and a null piece becomes empty but keeps its separator.
     * Example: ("a=1", null, " b=2 ") gives a=1&&b=2; null or zero pieces give an empty string.
     */
    private static String getUrlWithInnerParams(String... params) {
        if (params == null || params.length == 0) {
            return "";
        }
        String url = "";
        try {
            for (int mark = 0; mark < params.length; mark++) {
                if (0 == mark) {
                    url += (params[mark] == null ? "" : params[mark]).trim();
                } else {
                    url += "&" + (params[mark] == null ? "" : params[mark]).trim();
                }
            }
        } catch (Exception e) {
        }
        return url;
    }

    /**
     * Joins pieces into a path with /. The first piece is always used, even if blank, while each
     * later piece is added, with its separator, only when ZzTool.isNoEmpty accepts its trimmed
     * text. Example: ("12", "3") gives 12/3 when "3" is accepted; null or zero pieces give an
     * empty string.
     */
    private static String getUrlWithInnerParam(String... params) {
        if (params == null || params.length == 0) {
            return "";
        }
        String param = "";
        String iParam = null;

        for (int mark = 0; mark < params.length; mark++) {
            // A null piece is read as empty, so trim below never meets null.
            iParam = params[mark] == null ? "" : params[mark];
            if (0 == mark) {
                param += iParam.trim();
            } else if (ZzTool.isNoEmpty(iParam.trim())) {
                param += "/" + iParam.trim();
            }
        }
        return param;
    }


    /**
     * Maps a constant to its URL and, as a side effect, sets sTag to a label for it. It switches
     * on its own url_enum argument, not the field, so any constant can be resolved, but a direct
     * call still overwrites sTag on this instance. A constant with no case returns an empty
     * string.
     */
    public String get_url(URL_ENUM url_enum, String... param) {
        String url = "";

        // Cases take three shapes: a fixed URL; a base plus getUrlWithInnerParam, usually followed
        // by .json; and a base ending in ? plus getUrlWithInnerParams. The shape decides how the
        // setPathParam pieces must be written.
        switch (url_enum) {
            case HttpUrlTypeRegistVerify:// 验证注册用户名//
                // Each case sets sTag before url; the label travels with the request to the
                // network client.
                sTag="注册验证用户名";
                url = "https://user.animebook.example/register/verify";
                break;
            case HttpUrlTypeRegist:// 注册接口//
                sTag = "注册接口";
                url = "https://user.animebook.example/register/m_submit_v2";
                break;
            case HttpUrlTypeRegistValidCode:// 注册接口获取验证码//
                sTag = "注册接口获取验证码";
                // No separator is added before the joined pieces, so the first piece has to carry
                // its own leading / or ? if the server expects one.
                url = "https://user.animebook.example/register/send_tel_code" + getUrlWithInnerParam(param);
                break;
            case HttpUrlTypeOtherValidCode:// 获取其他验证码//
                sTag = "获取其他验证码";
                url = "http://v3api.animebook.example/account/sendtelcode" + getUrlWithInnerParam(param);
                break;
            case HttpUrlTypeEmailValidCode:// 获取邮箱邮箱验证码//
                sTag = "获取邮箱验证码";
                url = "http://v3api.animebook.example/account/sendemailcode" + getUrlWithInnerParam(param);
                break;
            case HttpUrlTypeOpenStatus:// 升级启动，进入评论页面判断是否绑定手机和是否设置密//
                sTag = "升级启动，进入评论页面判断是否绑定手机和是否设置密码";
                // Query-string shape: pieces should be name=value pairs, which the helper joins
                // with &; with no pieces the URL ends in a bare ?.
                url = "http://v3api.animebook.example/account/isbindtelpwd?" + getUrlWithInnerParams(param);
                break;
            case HttpUrlTypeMoblieGet:// 手机找回密码//
                sTag = "手机找回密码";
                // Contains account/regainedpwdbytel from the POST list, so runProtocol sends it as
                // POST.
                url = "http://v3api.animebook.example/account/regainedpwdbytel";
                break;
            case HttpUrlTypebBindtel:// 绑定手机//
                sTag = "绑定手机";
                url = "http://v3api.animebook.example/account/bindtel";
                break;
            case httpUrlTypeBindEmailbypwd:// 原密码验证绑定邮箱提交//
                sTag = "原密码验证绑定邮箱提交";
                url = "http://v3api.animebook.example/account/bindemailbypwd";
                break;
            case HttpUrlTypebModifytelPwd:// 通过绑定手机设置密码//
                sTag = "通过绑定手机设置密码";
                url = "http://v3api.animebook.example/account/setpwdbytel";
                break;
            case HttpUrlTypebModifyEmailPwd:// 通过绑定邮箱设置密码//
                sTag = "通过绑定邮箱设置密码";
                url = "http://v3api.animebook.example/account/setpwdbyemail";
                break;
            case HttpUrlTypebModifyPwdtoPwd:// 通过原密码设置密码//
                sTag = "通过原密码设置密码";
                url = "http://v3api.animebook.example/account/setpwdbyoldpwd";
                break;
            case HttpUrlTypebBindOther:// 第三方绑定//
                sTag = "第三方绑定";
                url = "http://v3api.animebook.example/account/bindthirdparty";
                break;
            case HttpUrlTypebBindEmail:// 绑定邮箱//
                sTag = "绑定邮箱";
                url = "http://v3api.animebook.example/account/bindemail";
                break;
            case HttpUrlTypeVerificationEmail:// 验证邮箱//
                sTag = "验证邮箱";
                url = "http://v3api.animebook.example/account/verifyemail";
                break;
            case HttpUrlTypeUpdateMobile:// 更换手机//
                sTag = "更换手机";
                url = "http://v3api.animebook.example/account/verifybindtel?" + getUrlWithInnerParams(param);
                break;
            case HttpUrlTypeUpdateEmail:// 更换邮箱//
                sTag = "更换邮箱";
                url = "http://v3api.animebook.example/account/verifybindemail?" + getUrlWithInnerParams(param);
                break;
            case HttpUrlTypeEmailGet:// 邮箱找回密码//
                sTag = "邮箱找回密码";
                url = "http://v3api.animebook.example/account/regainedpwdbyemail";
                break;
            case HttpUrlTypeWechatAccessToken:// 微信获取access_token://
                sTag = "微信获取access_token:";
                url = "https://api.weixin.qq.com/sns/oauth2/access_token";
                break;
            case HttpUrlTypeUserLogin:// 用户登录//
                sTag = "用户登录";
                // Contains loginV2/m_confirm, one of the entries added after the parsed list, so
                // login goes out as POST.
                url = "https://user.animebook.example/loginV2/m_confirm";
                break;
            case HttpUrlTypeThreePartyLand:// 三方登陆 拿到token后,  请求服务器 注册用户信息//
                sTag = "三方登陆 拿到token后,  请求服务器 注册用户信息";
                url = "https://user.animebook.example/loginV2/three_confirm";
                break;
            case HttpUrlTypeUserThreeLandReapeat:// 三方注册时用户名重复//
                sTag = "三方注册时用户名重复";
                url = "https://user.animebook.example/login/again_register";
                break;
            case HttpUrlTypeCartoonRecommend:// 首页推荐//
                sTag = "首页推荐";
                url = "http://v3api.animebook.example/recommend_new_game.json";
                break;
            case HttpUrlTypeCartoonLatest:// 首页最新漫画//
                sTag = "首页最新";
                // Path shape: setPathParam("7") gives a URL ending in latest/7.json; without
                // pieces it ends in latest/.json.
                url = "http://v3api.animebook.example/latest/" + getUrlWithInnerParam(param) + ".json";
                break;
            case HttpUrlTypeCartoonClassify:// 首页分类//
                sTag = "首页分类";
                url = "http://v3api.animebook.example/0/category.json";
                break;
            case HttpUrlTypeCartoonSpecial:// 首页专题//
                sTag = "首页专题";
                url = "http://v3api.animebook.example/subject/" + getUrlWithInnerParam(param) + ".json";
                break;
            case HttpUrlTypeCartoonInstruction:// 漫画介绍//
                sTag = "漫画介绍";
                // Example: setPathParam("123") gives a URL ending in comic/comic_123.json.
                url = "http://v3api.animebook.example/comic/comic_" + getUrlWithInnerParam(param) + ".json";
                break;
            case HttpUrlTypeCartoonbatchUpdate:// 推荐,喜欢//
                sTag = "推荐,喜欢";
                url = "http://v3api.animebook.example/recommend/batchUpdate";
                break;
            case HttpUrlTypeCartoonFilterOption:// 分类选择项//
                sTag = "分类选择项";
                url = "http://v3api.animebook.example/classify/filter.json";
                break;
            case HttpUrlTypeCartoonFilterResult:// 分类结果//
                sTag = "分类结果";
                url = "http://v3api.animebook.example/classify/" + getUrlWithInnerParam(param) + ".json";
                break;
            case HttpUrlTypeCartoonRankOption:// 排行类型列表//
                sTag = "排行类型列表";
                url = "http://v3api.animebook.example/rank/type_filter.json";
                break;
            case HttpUrlTypeCartoonRankResult:// 排行结果//
                sTag = "排行结果";
                url = "http://v3api.animebook.example/rank/" + getUrlWithInnerParam(param) + ".json";
                break;
            case HttpUrlTypeSpecialClassify:// 专题分类//
                sTag = "专题分类";
                url = "http://v3api.animebook.example/subject/category.json";
                break;
            case HttpUrlTypeSpecialDetails:// 专题详情//
                sTag = "专题详情";
                // Same URL pattern as HttpUrlTypeCartoonSpecial above; only the label differs.
                url = "http://v3api.animebook.example/subject/" + getUrlWithInnerParam(param) + ".json";
                break;
            case HttpUrlTypeSpecialCommentList:// 专题评论列表//
                sTag = "专题评论列表";
                url = "http://v3api.animebook.example/comment/" + getUrlWithInnerParam(param) + ".json";
                break;
            case HttpUrlTypeComicreport:// 反馈//
                sTag = "反馈";
                url = "http://v3api.animebook.example/common/report";
                break;
            case HttpUrlTypeSpecialSubmitComment:// 专题评论//
                sTag = "专题评论";
                url = "http://v3api.animebook.example/comment/add";
                break;
            case HttpUrlTypeSpecialSubmitPraise:// 专题点赞//
                sTag = "专题点赞";
                url = "http://v3api.animebook.example/comment/agree";
                break;
            case HttpUrlTypeSpecialCommentAmount:// 评论总数//
                sTag = "评论总数";
                url = "http://v3api.animebook.example/comment/total/" + getUrlWithInnerParam(param) + ".json";
                break;
            case HttpUrlTypeSpecialMineComment:// 我的评论//
                sTag = "我的评论";
                url = "http://v3api.animebook.example/comment/owner/" + getUrlWithInnerParam(param) + ".json";
                break;
            case HttpUrlTypeSpecialCommentDetail:// 评论详情//
                sTag = "评论详情";
                url = "http://v3api.animebook.example/comment/detail/" + getUrlWithInnerParam(param) + ".json";
                break;
            case HttpUrlTypeDownloadZip:// zip下载//
                sTag = "zip下载";
                // The only case ending in .zip; the pieces form the archive path on that host.
                url = "https://imgzip.animebook.example/" + getUrlWithInnerParam(param) + ".zip";
                break;
            case HttpUrlTypeNewsClassify:// 新闻分类//
                sTag = "新闻分类";
                url = "http://v3api.animebook.example/article/category.json";
                break;
            case HttpUrlTypeNewsHeaders:// 新闻头图//
                sTag = "新闻头图";
                url = "http://v3api.animebook.example/v3/article/recommend/header.json";
                break;
            case HttpUrlTypeNewsList:// 新闻列表//
                sTag = "新闻列表";
                url = "http://v3api.animebook.example/v3/article/list/" + getUrlWithInnerParam(param) + ".json";
                break;
            case HttpUrlTypeNewsPostPraise:// 新闻点赞//
                sTag = "新闻点赞";
                url = "http://v3api.animebook.example/article/mood/" + getUrlWithInnerParam(param);
                break;
            case HttpUrlTypeNewsPostSave:// 新闻收藏//
                sTag = "新闻收藏";
                // Matches /subscribe/add in the POST list by substring, so this news endpoint is
                // sent as POST.
                url = "https://interface.animebook.example/api/news/subscribe/add" + getUrlWithInnerParam(param);
                break;
            case HttpUrlTypeNewsPostStatus:// 新闻是否收藏//
                sTag = "新闻是否收藏";
                // Matches the news/subscribe/check entry, so the status check is POST as well.
                url = "https://interface.animebook.example/api/news/subscribe/check" + getUrlWithInnerParam(param);
                break;
            case HttpUrlTypeNewsGetNumber:// 新闻获取信息//
                sTag = "新闻获取信息";
                url = "http://v3api.animebook.example/v3/article/total/" + getUrlWithInnerParam(param) + ".json";
                break;
            case HttpUrlTypeNewsPostDelSave:// 删除新闻收藏//
                sTag = "删除新闻收藏";
                url = "https://interface.animebook.example/api/news/subscribe/del" + getUrlWithInnerParam(param);
                break;
            case HttpUrlTypeNewsPostMineSaveList:// 新闻收藏列表//
                sTag = "新闻收藏列表";
                url = "https://interface.animebook.example/api/news/getSubscribe" + getUrlWithInnerParam(param);
                break;
            case HttpUrlTypeNewsFlash:// 快讯//
                sTag = "快讯";
                url = "http://v3api.animebook.example/message/list/" + getUrlWithInnerParam(param) + ".json";
                break;
            case HttpUrlTypeInteractionGetter:// 互动观点获取//
                sTag = "互动观点获取";
                url = "http://v3api.animebook.example/viewPoint/" + getUrlWithInnerParam(param) + ".json";
                break;
            case HttpUrlTypeInteractionSubmiter:// 提交互动观点//
                sTag = "提交互动观点";
                // Matches both /viewPoint/add and /viewPoint/addv2 in the POST list; either entry
                // alone would make it POST.
                url = "http://v3api.animebook.example/viewPoint/addv2";
                break;
            case HttpUrlTypeInteractionPraise:// 互动观点点赞//
                sTag = "互动观点点赞";
                url = "http://v3api.animebook.example/viewPoint/praise";
                break;
            case HttpUrlTypeCartoonIndexVoice:// 漫画吐糟Index//
                sTag = "漫画吐糟Index";
                url = "http://v3api.animebook.example/hotView/" + getUrlWithInnerParam(param) + ".json";
                break;
            case HttpUrlTypeNovelRecentUpdate:// /取最新更新//
                sTag = "最新更新";
                url = "http://v3api.animebook.example/novel/recentUpdate/" + getUrlWithInnerParam(param) + ".json";
                break;
            case HttpUrlTypeNovelRecommand:// 小说推荐//
                sTag = "小说推荐";
                url = "http://v3api.animebook.example/novel/recommend.json";
                break;
            case HttpUrlTypeNovelClassify:// 小说分类//
                sTag = "小说分类";
                url = "http://v3api.animebook.example/1/category.json";
                break;
            case HttpUrlTypeNovelClassifyFilters:// 小说分类列表//
                sTag = "小说分类列表";
                url = "http://v3api.animebook.example/novel/filter.json";
                break;
            case HttpUrlTypeNovelClassifySearch:// 小说分类查找//
                sTag = "小说分类查找";
                url = "http://v3api.animebook.example/novel/" + getUrlWithInnerParam(param) + ".json";
                break;
            case HttpUrlTypeNovelInstruction:// 小说详情//
                sTag = "小说详情";
                // Same base as the classify search case above; the two differ only in label and in
                // the pieces callers pass.
                url = "http://v3api.animebook.example/novel/" + getUrlWithInnerParam(param) + ".json";
                break;
            case HttpUrlTypeNovelBookStatistics:// 小说底层页统计//
                sTag = "小说底层页统计";
                // Query-string shape on another host; like the other ? cases it ends in a bare ?
                // when no pieces are set.
                url = "https://sacg.animebook.example/lnovelsum/hit.php?" + getUrlWithInnerParams(param);
                break;
            case HttpUrlTypeNovelChapterList:// 小说章节列表//
                sTag = "小说章节列表";
                url = "http://v3api.animebook.example/novel/chapter/" + getUrlWithInnerParam(param) + ".json";
                break;
            case HttpUrlTypeNovelRankClassify:// 小说排行分类列表//
                sTag = "小说排行分类列表";
                url = "http://v3api.animebook.example/novel/tag.json";
                break;
            case HttpUrlTypeNovelRankSearch:// 小说排行查询//
                sTag = "小说排行查询";
                url = "http://v3api.animebook.example/novel/rank/" + getUrlWithInnerParam(param) + ".json";
                break;
            case HttpUrlTypeNovelDownLoad:// 小说下载//
                sTag = "小说下载";
                // Ends in .txt rather than .json; the reply still passes through doData's
                // JSONTokener parse before reaching a listener.
                url = "http://v3api.animebook.example/novel/download/" + getUrlWithInnerParam(param) + ".txt";
                break;
            case HttpUrlTypeNovelBookList:// 小说书单//
                sTag = "小说书单";
                url = "http://v3api.animebook.example/novel/collection/" + getUrlWithInnerParam(param) + ".json";
                break;
            case HttpUrlTypeNovelBookDescriptin:// 小说书单列表详情//
                sTag = "小说书单列表详情";
                // Same URL pattern as HttpUrlTypeNovelBookList just above; callers tell the two
                // apart only by the pieces they pass.
                url = "http://v3api.animebook.example/novel/collection/" + getUrlWithInnerParam(param) + ".json";
                break;
            case HttpUrlTypeVersionDetect:// 版本检测//
                sTag = "版本检测";
                url = "https://api.animebook.example/dynamic/comicversion/android";
                break;
            case HttpUrlTypeUserCenterBookList:// 个人书单列表//
                sTag = "个人书单列表";
                url = "http://v3api.animebook.example/bookList/" + getUrlWithInnerParam(param) + ".json";
                break;
            case HttpUrlTypeUserCenterBookListStore:// 收藏书单列表//
                sTag = "收藏书单列表";
                url = "http://v3api.animebook.example/bookList/collection/" + getUrlWithInnerParam(param) + ".json";
                break;
            case HttpUrlTypeUserCenterSubScribe:// 订阅列表//
                sTag = "订阅列表";
                url = "http://v3api.animebook.example/v3/subscribe/" + getUrlWithInnerParam(param) + ".json";
                break;
            case HttpUrlTypeUserCenterUserInfo:// 其他人的信息//
                sTag = "其他人的信息";
                url = "http://v3api.animebook.example/UCenter/comics/" + getUrlWithInnerParam(param);
                break;
            case HttpUrlTypeOwnUserCenterUserInfo:// 当前用户自己的信息//
                sTag = "当前用户自己的信息";
                url = "http://v3api.animebook.example/UCenter/comicsv2/" + getUrlWithInnerParam(param);
                break;
            case HttpUrlTypeUserCenterJapneseCartoonInfo:// 日漫信息//
                sTag = "日漫信息";
                url = "http://v3api.animebook.example/UCenter/author/" + getUrlWithInnerParam(param) + ".json";
                break;
            case HttpUrlTypeUserCenterMySubscribe:// 个人中心,我的订阅//
                sTag = "个人中心,我的订阅";
                url = "http://v3api.animebook.example/UCenter/subscribe";
                break;
            case HttpUrlTypePublicBookListUsers:// 某书单的用户列表//
                sTag = "某书单的用户列表";
                // Same URL pattern as HttpUrlTypeUserCenterBookListStore above.
                url = "http://v3api.animebook.example/bookList/collection/" + getUrlWithInnerParam(param) + ".json";
                break;
            case HttpUrlTypeUserSubscribeAdd:// 添加订阅//
                sTag = "添加订阅";
                url = "http://v3api.animebook.example/subscribe/add";
                break;
            case HttpUrlTypeUserSubscribeCancel:// 取消订阅//
                sTag = "取消订阅";
                // /subscribe/cancel matches no POST entry, so cancel goes out as GET while the add
                // case above goes out as POST.
                url = "http://v3api.animebook.example/subscribe/cancel";
                break;
            case HttpUrlTypeUserWhetherSubscribed:// 是否订阅某作品//
                sTag = "是否订阅某作品";
                url = "http://v3api.animebook.example/subscribe/" + getUrlWithInnerParam(param);
                break;
            case HttpUrlTypeUserCenterRefreshRead:// 是否订阅某作品//
                sTag = "是否订阅某作品";
                url = "http://v3api.animebook.example/subscribe/read";
                break;
            case HttpUrlTypeCartoonAboutContent:// 漫画相关内容//
                sTag = "漫画相关内容";
                url = "http://v3api.animebook.example/v3/comic/related/" + getUrlWithInnerParam(param) + ".json";
                break;
            case HttpUrlTypeChapPages:// 某一话对应的所有图片url//
                sTag = "某一话对应的所有图片url";
                url = "http://v3api.animebook.example/chapter/" + getUrlWithInnerParam(param) + ".json";
                break;
            case HttpUrlTypeReadRecommand:// 模糊搜索//
                sTag = "模糊搜索";
                url = "http://v3api.animebook.example/v3/2/category.json";
                break;
            case HttpUrlTypeComicFuzzySearch:// 模糊搜索//
                sTag = "模糊搜索";
                url = "http://v3api.animebook.example/search/fuzzy/" + getUrlWithInnerParam(param) + ".json";
                break;
            case HttpUrlTypeComicSearch:// 全部搜索//
                sTag = "全部搜索";
                url = "http://v3api.animebook.example/search/show/" + getUrlWithInnerParam(param) + ".json";
                break;
            case HttpUrlTypeComicSearchHot:// 热搜//
                sTag = "热搜";
                url = "http://v3api.animebook.example/search/hot/" + getUrlWithInnerParam(param) + ".json";
                break;
            case HttpUrlTypeElderCommentCommentList:// 评论列表//
                sTag = "评论列表";
                url = "http://v3api.animebook.example/old/comment/" + getUrlWithInnerParam(param) + ".json";
                break;
            case HttpUrlTypeElderCommentCommentDetail:// 评论详情//
                sTag = "评论详情";
                url = "http://v3api.animebook.example/old/comment/detail/" + getUrlWithInnerParam(param) + ".json";
                break;
            case HttpUrlTypeElderCommentCommentAmount:// 评论数//
                sTag = "评论数";
                url = "http://v3api.animebook.example/old/comment/total/" + getUrlWithInnerParam(param) + ".json";
                break;
            case HttpUrlTypeElderCommentCommentSubmit:// 提交评论//
                sTag = "提交评论";
                url = "http://v3api.animebook.example/old/comment/add";
                break;
            case HttpUrlTypeElderCommentCommentPraise:// 评论点赞//
                sTag = "评论点赞";
                url = "http://v3api.animebook.example/old/comment/agree";
                break;
            case HttpUrlTypeNewCommentCommentPraise:// 新评论点赞//
                sTag = "新评论点赞";
                // Base for several comment cases; the pieces supply the whole path after v1/.
                // Example: setPathParam("4", "add", "app") gives v1/4/add/app when the later
                // pieces pass ZzTool.isNoEmpty, and the /add/app entry then makes it POST.
                url = "http://v3comment.animebook.example/v1/" + getUrlWithInnerParam(param);
                break;
            case HttpUrlTypePushAdduser:// 给服务器提交百度帐号//
                sTag = "给服务器提交百度帐号";
                // /device/add, /device/building, /device/cancel and /device/push are all POST
                // entries, so this case, the next two and the push-rate case go out as POST.
                url = "http://v3api.animebook.example/device/add";
                break;
            case HttpUrlTypePushBindinguser:// 百度用户绑定//
                sTag = "百度用户绑定";
                url = "http://v3api.animebook.example/device/building";
                break;
            case HttpUrlTypePushCancelbinding:// 解除百度用户绑定//
                sTag = "解除百度用户绑定";
                url = "http://v3api.animebook.example/device/cancel";
                break;
            case HttpUrlTypeAccountCookie:// 获取用户cookie//
                sTag = "获取用户cookie";
                // account/cookie is in the POST list, so this fixed URL is sent as POST.
                url = "http://v3api.animebook.example/account/cookie";
                break;
            case HttpUrlTypeUserMineCommentElder:// 我的评论列表//
                sTag = "我的评论列表";
                url = "http://v3api.animebook.example/v3/old/comment/owner/" + getUrlWithInnerParam(param) + ".json";
                break;
            case HttpUrlTypeClickCount:// 漫画点击量//
                sTag = "漫画点击量";
                url = "https://api.animebook.example/dynamic/comichitsv2";
                break;
            case HttpUrlTypePushRateSetting:// 设置推送频率//
                sTag = "设置推送频率";
                url = "http://v3api.animebook.example/device/push";
                break;
            case HttpUrlTypeCheckActivity:// 活动检测//
                sTag = "活动检测";
                url = "https://api.animebook.example/dynamic/activity";
                break;
            case HttpUrlTypeUpdateUserInfoName:// 更新name信息//
                sTag = "更新name信息";
                url = "http://v3api.animebook.example/account/modifyname";
                break;
            case HttpUrlTypeSubmitReadProgress:// 提交阅读进度//
                sTag = "提交阅读进度";
                // No POST entry occurs in this fixed URL, so it is sent as GET.
                url = "https://interface.animebook.example/api/record/getRe";
                break;
            case HttpUrlTypePullReadProgress:// 获取阅读进度//
                sTag = "获取阅读进度";
                url = "https://interface.animebook.example/api/getReInfo/" + getUrlWithInnerParam(param);
                break;
            case HttpUrlTypeDelReadCord:// 删除阅读进度//
                sTag = "删除阅读进度";
                url = "https://interface.animebook.example/api/record/delRecords";
                break;
            case HttpUrlTypeElderNewCommentCommentSubmit:// 新提交评论//
                sTag = "新提交评论";
                url = "http://v3comment.animebook.example/v1/" + getUrlWithInnerParam(param);
                break;
            case HttpUrlTypeMessageProduction:// 获取消息中心评论作品//
                sTag = "获取消息中心评论作品";
                // Ends with /; the /msg/works entry matches both this URL and the worksComment URL
                // below.
                url = "http://v3api.animebook.example/msg/works/";
                break;
            case HttpUrlTypeMessageWorksComment:// 获取消息中心单个作品评论//
                sTag = "获取消息中心单个作品评论";
                url = "http://v3api.animebook.example/msg/worksComment/";
                break;
            case HttpUrlTypeElderNewCommentCommentList:// 新评论列表//
                sTag = "新评论列表";
                url = "http://v3api.animebook.example/comment2/" + getUrlWithInnerParam(param) + ".json";
                break;
            case HttpUrlTypeElderNewTwoCommentCommentList:// 新评论改版列表//
                sTag = "新评论改版列表";
                url = "http://v3comment.animebook.example/v1/" + getUrlWithInnerParam(param);
                break;
            case HttpUrlTypeElderNewCommentTopList:// 置顶评论//
                sTag = "置顶评论";
                url = "http://v3api.animebook.example/comment2/getTopComment/" + getUrlWithInnerParam(param) + ".json";
                break;
            case HttpUrlTypeMessageReplyMyList:// 回复我列表//
                sTag = "回复我列表";
                url = "http://v3api.animebook.example/msg/replyMe/" + getUrlWithInnerParam(param);
                break;
            case HttpUrlTypeMessageLetterMyList:// 私信列表//
                sTag = "私信列表";
                url = "http://v3api.animebook.example/msg/msgList/" + getUrlWithInnerParam(param);
                break;
            case HttpUrlTypeMessageMyChat:// 私信详情//
                sTag = "私信详情";
                url = "http://v3api.animebook.example/msg/chat/" + getUrlWithInnerParam(param);
                break;
            case HttpUrlTypePushMessageMyChat:// 发送私信//
                sTag = "发送私信";
                // The trailing / does not affect the POST match, which only needs /msg/sendMessage
                // to appear.
                url = "http://v3api.animebook.example/msg/sendMessage/";
                break;
            case HttpUrlTypeDeleteMessageMyChat:// 删除私信//
                sTag = "删除私信";
                url = "http://v3api.animebook.example/msg/delMessage/";
                break;
            case HttpUrlTypeAllReadMessageMyChat:// 已读私信状态更改//
                sTag = "已读私信状态更改";
                url = "http://v3api.animebook.example/msg/msgStatuChange/";
                break;
            case HttpUrlTypeAllReadReplyMessageMyChat:// 已读回复状态更改//
                sTag = "已读回复状态更改";
                url = "http://v3api.animebook.example/msg/changeReply/";
                break;
            case HttpUrlTypeAllUmReadMessage:// 取所有未读//
                sTag = "取所有未读";
                url = "http://v3api.animebook.example/msg/unread/";
                break;
            case HttpUrlTypeOpenShieldMessage:// 打开私信屏蔽//
                sTag = "打开私信屏蔽";
                url = "http://v3api.animebook.example/msg/msgShield/";
                break;
            case HttpUrlTypeCloseShieldMessage:// 关闭私信屏蔽//
                sTag = "关闭私信屏蔽";
                url = "http://v3api.animebook.example/msg/delShield/";
                break;
            case HttpUrlReportCommentMessage:// 评论举报//
                sTag = "评论举报";
                // comment2/commentReport is in the POST list, so the report goes out as POST.
                url = "http://v3api.animebook.example/comment2/commentReport";
                break;
            case HttpUrlTypeShieldListMessage:// 屏蔽列表//
                sTag = "屏蔽列表";
                // /msg/shieldList matches no POST entry, so the list is fetched with GET while the
                // open and close shield cases above go out as POST.
                url = "http://v3api.animebook.example/msg/shieldList/" + getUrlWithInnerParam(param);
                break;
            case HttpUrlTypeCommentDisableSendMsgMark:// 获取评论禁言状态//
                sTag = "获取评论禁言状态";
                url = "http://v3api.animebook.example/comment2/gagcheckv2/" + getUrlWithInnerParam(param) + ".json";
                break;
            case HttpUrlTypeGameList:// 游戏中心列表//
                sTag = "游戏中心列表";
                url = "http://v3api.animebook.example/game_c/game/" + getUrlWithInnerParam(param) + ".json";
                break;
            case HttpUrlTypeGameMainList:// 游戏中心首页列表//
                sTag = "游戏中心首页列表";
                url = "http://v3api.animebook.example/game_c.json";
                break;
            case HttpUrlTypeGameDetails:// 游戏详情页//
                sTag = "游戏详情页";
                url = "http://v3api.animebook.example/game_c/game/detail/" + getUrlWithInnerParam(param) + ".json";
                break;
            case HttpUrlTypeGameAllBagList:// 所有礼包列表页//
                sTag = "所有礼包列表页";
                url = "http://v3api.animebook.example/game_c/gift/" + getUrlWithInnerParam(param) + ".json";
                break;
            case HttpUrlTypeGameGetBagList:// 获取礼包列表页//
                sTag = "获取礼包列表页";
                url = "http://v3api.animebook.example/game_c/gift/hasgift/" + getUrlWithInnerParam(param) + ".json";
                break;
            case HttpUrlTypeGameBagDetails:// 获取礼包详情页//
                sTag = "获取礼包详情页";
                url = "http://v3api.animebook.example/game_c/gift/detail/" + getUrlWithInnerParam(param) + ".json";
                break;
            case HttpUrlTypeGameBagDetailsStatus:// 获取礼包详情页状态//
                sTag = "获取礼包详情页状态";
                url = "http://v3api.animebook.example/game_c/gift/hascode/" + getUrlWithInnerParam(param) + ".json";
                break;
            case HttpUrlTypeGetGameBag:// 获取礼包码//
                sTag = "获取礼包码";
                // /game_c/gift/getcode in the POST list matches this URL, so the code request is
                // POST.
                url = "http://v3api.animebook.example/game_c/gift/getcode/";
                break;
            case HttpUrlTypePushNumber:// 提交下载数和提交进入详情数//
                sTag = "提交下载数和提交进入详情数";
                url = "http://v3api.animebook.example/game_c/game/downcount";
                break;
            case HttpUrlTypeConfigureParameter://app配置参数--广告时长、章节、热启动广告时长
                sTag = "app配置参数--广告时长、章节、热启动广告时长";
                url = "https://api.animebook.example/dynamic/configs";
                break;
            case HttpsUrlTypeDot://app 打点
                sTag = "app打点";
                // Equals one of the full URLs in the POST list, so this case always goes out as
                // POST.
                url = "https://dotapi.dotstats.example/api/dot_data";
                break;
        }
        // An empty result still goes through the POST match, which finds nothing, and on to the
        // client's GET call.
        return url;
    }

    /**
     * Each constant selects one case in get_url by name. A new constant needs a matching case
     * there and, if it must be POST, a fragment of its URL in runProtocol's list.
     */
    public enum URL_ENUM {
        HttpUrlTypeUserLogin, //用户登录
        HttpUrlTypeUserThreeLandReapeat, // 三方注册时用户名重复
        HttpUrlTypeRegistVerify, // 验证注册用户名
        HttpUrlTypeRegist, // 注册接口
        HttpUrlTypeRegistValidCode, // 注册接口获取验证码
        HttpUrlTypeOtherValidCode, // 获取其他验证码
        HttpUrlTypeEmailValidCode, // 获取邮箱验证码
        HttpUrlTypeOpenStatus, // 升级启动，进入评论页面判断是否绑定手机和是否设置密码
        HttpUrlTypeMoblieGet, // 手机找回密码
        HttpUrlTypeEmailGet, // 邮箱找回密码
        HttpUrlTypebBindtel, // 绑定手机
        httpUrlTypeBindEmailbypwd,//原密码验证绑定邮箱提交
        HttpUrlTypebModifytelPwd, // 通过绑定手机设置密码
        HttpUrlTypebModifyEmailPwd, // 通过绑定邮箱设置密码
        HttpUrlTypebModifyPwdtoPwd, // 通过原密码设置密码
        HttpUrlTypebBindOther, // 第三方绑定
        HttpUrlTypebBindEmail, // 绑定邮箱
        HttpUrlTypeVerificationEmail, // 验证邮箱
        HttpUrlTypeUpdateMobile, // 更换手机
        HttpUrlTypeUpdateEmail, // 更换邮箱
        HttpUrlTypeWechatAccessToken, // 微信获取access_token

        HttpUrlTypeThreePartyLand, // 三方登陆 拿到token后,  请求服务器 注册用户信息
        HttpUrlTypeComicreport, // 反馈

        HttpUrlTypePushAdduser, // 给服务器提交百度帐号
        HttpUrlTypePushBindinguser, // 百度用户绑定
        HttpUrlTypePushCancelbinding, // 解除百度用户绑定
        HttpUrlTypeAccountCookie, // 获取用户cookie

        HttpUrlTypeCartoonRecommend, // 首页推荐
        HttpUrlTypeCartoonLatest, // 首页最新
        HttpUrlTypeCartoonClassify, // 首页分类
        HttpUrlTypeCartoonInstruction, // 漫画介绍

        HttpUrlTypeCartoonbatchUpdate, // 推荐,喜欢

        HttpUrlTypeCartoonFilterOption, // 分类选择项
        HttpUrlTypeCartoonFilterResult, // 分类结果

        HttpUrlTypeCartoonRankOption, // 排行类型列表
        HttpUrlTypeCartoonRankResult, // 排行结果
        HttpUrlTypeCartoonAboutContent, // 漫画相关内容

        HttpUrlTypeChapPages, // 某一话对应的所有图片url
        HttpUrlTypeReadRecommand, // 模糊搜索
        HttpUrlTypeComicSearchHot, // 热搜
        HttpUrlTypeComicFuzzySearch, // 模糊搜索
        HttpUrlTypeComicSearch, // 全部搜索

        HttpUrlTypeCartoonSpecial, // 首页专题
        HttpUrlTypeSpecialClassify, // 专题分类
        HttpUrlTypeSpecialDetails, // 专题详情
        HttpUrlTypeSpecialCommentList, // 专题评论列表
        HttpUrlTypeSpecialSubmitComment, // 专题评论
        HttpUrlTypeSpecialSubmitPraise, // 专题点赞
        HttpUrlTypeSpecialCommentAmount, // 评论总数
        HttpUrlTypeSpecialMineComment, // 我的评论
        HttpUrlTypeSpecialCommentDetail, // 评论详情

        HttpUrlTypeElderCommentCommentList, // 评论列表
        HttpUrlTypeElderCommentCommentDetail, // 评论详情
        HttpUrlTypeElderCommentCommentAmount, // 评论数
        HttpUrlTypeElderCommentCommentSubmit, // 提交评论
        HttpUrlTypeElderCommentCommentPraise, // 评论点赞
        HttpUrlTypeNewCommentCommentPraise, // 新评论点赞
        HttpUrlTypeUserMineCommentElder, // 我的评论列表
        HttpUrlTypeElderNewCommentCommentSubmit, // 新提交评论
        HttpUrlTypeElderNewCommentCommentList, // 新评论列表
        HttpUrlTypeElderNewTwoCommentCommentList, // 新评论改版列表
        HttpUrlTypeElderNewCommentTopList, // 置顶评论

        HttpUrlTypeMessageProduction, // 获取消息中心评论作品
        HttpUrlTypeMessageWorksComment, // 获取消息中心单个作品评论
        HttpUrlTypeCommentDisableSendMsgMark,  //获取评论禁言状态

        HttpUrlTypeGameList,  // 游戏中心列表
        HttpUrlTypeGameMainList,  // 游戏中心首页列表
        HttpUrlTypeGameDetails,  // 游戏详情页
        HttpUrlTypeGameAllBagList,  // 所有礼包列表页
        HttpUrlTypeGameGetBagList,  // 获取礼包列表页
        HttpUrlTypeGameBagDetails,  // 获取礼包详情页
        HttpUrlTypeGameBagDetailsStatus,  // 获取礼包详情页状态
        HttpUrlTypeGetGameBag,  // 获取礼包码
        HttpUrlTypePushNumber,  // 提交下载数和提交进入详情数

        HttpUrlTypeMessageReplyMyList, // 回复我列表
        HttpUrlTypeMessageLetterMyList, // 私信列表
        HttpUrlTypeMessageMyChat, // 私信详情
        HttpUrlTypePushMessageMyChat, // 发送私信
        HttpUrlTypeDeleteMessageMyChat, // 删除私信
        HttpUrlTypeAllReadMessageMyChat, // 已读私信状态更改
        HttpUrlTypeAllReadReplyMessageMyChat, // 已读回复状态更改
        HttpUrlTypeAllUmReadMessage, // 取所有未读
        HttpUrlTypeOpenShieldMessage, // 打开私信屏蔽
        HttpUrlTypeCloseShieldMessage, // 关闭私信屏蔽
        HttpUrlTypeShieldListMessage, // 屏蔽列表
        HttpUrlReportCommentMessage, // 评论举报

        HttpUrlTypeDownloadZip, // zip下载

        HttpUrlTypeNewsClassify, // 新闻分类
        HttpUrlTypeNewsHeaders, // 新闻头图
        HttpUrlTypeNewsList, // 新闻列表
        HttpUrlTypeNewsPostPraise, // 新闻点赞
        HttpUrlTypeNewsPostSave, // 新闻收藏
        HttpUrlTypeNewsPostStatus, // 新闻是否收藏
        HttpUrlTypeNewsPostDelSave, // 删除新闻收藏
        HttpUrlTypeNewsPostMineSaveList, // 新闻收藏列表
        HttpUrlTypeNewsFlash, // 快讯
        HttpUrlTypeNewsGetNumber, // 新闻获取信息

        HttpUrlTypeInteractionGetter, // 互动观点获取
        HttpUrlTypeInteractionSubmiter, // 提交互动观点
        HttpUrlTypeInteractionPraise, // 互动观点点赞
        HttpUrlTypeCartoonIndexVoice,// 漫画吐糟Index
        HttpUrlTypeNovelRecentUpdate, // /取最新更新
        HttpUrlTypeNovelRecommand, // 小说推荐
        HttpUrlTypeNovelClassify, // 小说分类
        HttpUrlTypeNovelClassifyFilters, // 小说分类列表
        HttpUrlTypeNovelClassifySearch, // 小说分类查找
        HttpUrlTypeNovelInstruction, // 小说详情
        HttpUrlTypeNovelChapterList, // 小说章节列表
        HttpUrlTypeNovelRankClassify, // 小说排行分类列表
        HttpUrlTypeNovelRankSearch, // 小说排行查询
        HttpUrlTypeNovelDownLoad, // 小说下载
        HttpUrlTypeNovelBookList, // 小说书单
        HttpUrlTypeNovelBookDescriptin, // 小说书单列表详情
        HttpUrlTypeNovelBookStatistics, // 小说底层页统计页

        HttpUrlTypeVersionDetect, // 版本检测

        HttpUrlTypeUserCenterBookList, // 个人书单列表
        HttpUrlTypeUserCenterBookListStore, // 收藏书单列表
        HttpUrlTypeUserCenterSubScribe, // 订阅列表
        HttpUrlTypeUserCenterUserInfo, // 其他人的信息
        HttpUrlTypeOwnUserCenterUserInfo, // 当前用户自己的信息
        HttpUrlTypeUserCenterJapneseCartoonInfo, // 日漫信息
        HttpUrlTypeUserCenterMySubscribe, // 个人中心,我的订阅
        HttpUrlTypePublicBookListUsers, // 某书单的用户列表

        HttpUrlTypeUserSubscribeAdd, // 添加订阅
        HttpUrlTypeUserSubscribeCancel, // 取消订阅
        HttpUrlTypeUserWhetherSubscribed, // 是否订阅某作品
        /**
         * get_url resolves this to the subscribe/read URL and gives it the same label as
         * HttpUrlTypeUserWhetherSubscribed.
         */
        HttpUrlTypeUserCenterRefreshRead,

        HttpUrlTypeClickCount, // 漫画点击量
        HttpUrlTypePushRateSetting, // 设置推送频率
        HttpUrlTypeCheckActivity, // 活动检测
        HttpUrlTypeUpdateUserInfo, // 更新用户信息
        HttpUrlTypeUpdateUserInfoName, // 更新name信息
        HttpUrlTypePullReadProgress,  // 获取阅读进度
        HttpUrlTypeSubmitReadProgress,  // 提交阅读进度
        HttpUrlTypeDelReadCord, // 删除阅读进度

        HttpUrlTypeConfigureParameter, //应用配置参数
        /**
         * Last constant; get_url maps it to a URL that also appears in full in the POST list.
         */
        HttpsUrlTypeDot // app打点

    }


}
