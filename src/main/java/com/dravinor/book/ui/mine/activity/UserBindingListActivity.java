/*
 * Shows the signed-in user's account bindings as five fixed rows (tel, email, wechat, weibo, qq)
 * and starts the matching bind, change or verify flow when a row is tapped. initData copies the
 * passed-in UserCenterUserInfo into static AppUtils bind fields, builds the rows in setList and
 * hands them to the adapter. It then creates the three third-party APIs and registers a receiver
 * for the wechat authorization code. Each third-party path ends in a message on the default
 * handler: onHandleMessage reads the stored token for that channel and calls onLoginSuccess.
 * onLoginSuccess posts the bind request and, on code 0, updates both the static field and the row
 * at that channel's fixed index before reloading the adapter. The row list and the static fields
 * are shared state whose indexes depend on the order set in setList.
 */
package com.dravinor.book.ui.mine.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.dravinor.book.R;
import com.dravinor.book.api.openapi.AccessTokenKeeper;
import com.dravinor.book.api.openapi.AccessTokenKeeper4Tencent;
import com.dravinor.book.api.openapi.AccessTokenKeeper4Wechat;
import com.dravinor.book.api.openapi.SinaOpenApi;
import com.dravinor.book.api.openapi.TencentOpenApi;
import com.dravinor.book.api.openapi.WixinChatApi;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.base.pull.PullToRefreshBase;
import com.dravinor.book.base.pull.PullToRefreshListView;
import com.dravinor.book.bean.UserCenterUserInfo;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.dbabst.db.UserModelTable;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.ui.mine.adapter.UserBindingListAdapter;
import com.dravinor.book.ui.mine.bean.MainUserBindInfo;
import com.dravinor.book.ui.mine.bean.UserBindingInfo;
import com.dravinor.book.utils.AppUtils;
import com.dravinor.book.utils.JsonUtils;
import com.dravinor.book.utils.KLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 用户绑定账号列表
 */

public class UserBindingListActivity extends StepActivity implements View.OnClickListener {

    /**
     * Intent extra key under which the caller passes a Parcelable UserCenterUserInfo, read in
     * initData.
     */
    public static final String INFO = "info";

    /**
     * Request code checked in onActivityResult; only a return with INTENT_RES_LOGIN_SUCCESS under
     * this code is handled directly here.
     */
    public static final int INTENT_REQ_REGIEST = 257;
    public static final int INTENT_RES_LOGIN_FAILED = 0;
    public static final int INTENT_RES_LOGIN_SUCCESS = 1;
    public static final int INTENT_RES_LOGIN_BINDING = 9;
    public static final int MSG_WHAT_PUSH_BIND_USER = 144;

    @Override
    protected void createContent() {
        this.setContentView(R.layout.activity_user_binding_list);
        setEnabledefault_keyevent(false);
        setTitle("绑定账号");
    }

    @Override
    protected void findViews() {
        pull_binding_list = (PullToRefreshListView) findViewById(R.id.pull_binding_list);
        // The selector drawable and zero divider height replace the list defaults; DISABLED mode
        // turns off both pull gestures, so the listener in setListener only ever clears refresh
        // state.
        pull_binding_list.getRefreshableView().setSelector(R.drawable.trans_pic);
        pull_binding_list.getRefreshableView().setDividerHeight(0);
        pull_binding_list.setMode(PullToRefreshBase.Mode.DISABLED);
    }


    @Override
    protected void initData() {
        AppUtils.MAIN_LIST_BIND = 1;
        // May be null if the extra is absent; every later use checks userCenterUserInfo for null,
        // and setList then leaves all rows unbound.
        userCenterUserInfo = getIntent().getParcelableExtra(INFO);
        KLog.log("userCenterUserInfo", JsonUtils.Bean2Str(userCenterUserInfo));
        try {
            // All seven static fields are cleared first so values from an earlier user or visit
            // don't survive when the new info lacks a channel; refreshList then fills only the
            // channels present. The try lets setup continue if reading the bind list throws, for
            // example when an entry's type is null and equals fails.
            AppUtils.MAIN_USER_BIND_WECHAT = "";
            AppUtils.MAIN_USER_BIND_QQ = "";
            AppUtils.MAIN_USER_BIND_WEIBO = "";
            AppUtils.MAIN_USER_BIND_EMAIL = "";
            AppUtils.MAIN_USER_BIND_TEL = "";
            AppUtils.MAIN_USER_BIND_PWD = "";
            AppUtils.MAIN_USER_BIND_VERIFY_EMAIL = "";
            refreshList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Of these three protocols, mHttpUrlBindOtherProtocol is the one onLoginSuccess runs to
        // bind a third-party account.
        mUserInfoProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeUserCenterUserInfo);
        mHttpUrlThreePartyProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeThreePartyLand);
        mHttpUrlBindOtherProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypebBindOther);
        // The adapter gets the default handler; row taps come back through bindingItemListner,
        // which is set on the next lines.
        userBindingListAdapter = new UserBindingListAdapter(getActivity(), getDefaultHandler());
        pull_binding_list.setAdapter(userBindingListAdapter);
        userBindingListAdapter.setBindingItemListner(bindingItemListner);
        // setList must run before reLoad so the adapter receives the five filled rows; it appends
        // to mLatests, so it is called only once here.
        setList();
        userBindingListAdapter.reLoad(mLatests);
        userBindingListAdapter.notifyDataSetChanged();

        // All three APIs are given the same default handler, so their results are expected in
        // onHandleMessage.
        mTencentOpenApi = new TencentOpenApi(getActivity(), getDefaultHandler());
        mSinaOpenApi = new SinaOpenApi(getActivity(), getDefaultHandler());
        wixinChatApi = new WixinChatApi(getActivity(), getDefaultHandler());
        wechartBroadCastReceiver = new WechartBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        // Only this action is accepted; WechartBroadCastReceiver checks it again before using the
        // code.
        filter.addAction("com.dmzj.manhua.api.openapi.wechat.getcode");
        // The overload that takes a flag exists from API 33. Before it, the signature permission
        // keeps other apps' broadcasts out. Either way only this app's code reaches the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wechartBroadCastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wechartBroadCastReceiver, filter, getPackageName() + ".permission.WECHAT_CODE", null);
        }

    }

    /**
     * Maps each bind entry's type to its static AppUtils field, storing the entry's name; unknown
     * types are ignored and a later entry of the same type overwrites an earlier one. Example:
     * bind [{type "qq", name "a"}, {type "tel", name "138"}] sets QQ to "a" and TEL to "138" and
     * leaves the other fields as initData cleared them.
     */
    private void refreshList() {
        if (userCenterUserInfo != null) {
            List<MainUserBindInfo> bind = userCenterUserInfo.getBind();
            if (bind != null && !bind.isEmpty()) {
                for (int i = 0; i < bind.size(); i++) {
                    MainUserBindInfo mainUserBindInfo = bind.get(i);
                    if (mainUserBindInfo != null) {
                        if (mainUserBindInfo.getType().equals("wechat")) {
                            AppUtils.MAIN_USER_BIND_WECHAT = mainUserBindInfo.getName();
                        } else if (mainUserBindInfo.getType().equals("qq")) {
                            AppUtils.MAIN_USER_BIND_QQ = mainUserBindInfo.getName();
                        } else if (mainUserBindInfo.getType().equals("weibo")) {
                            AppUtils.MAIN_USER_BIND_WEIBO = mainUserBindInfo.getName();
                        } else if (mainUserBindInfo.getType().equals("email")) {
                            AppUtils.MAIN_USER_BIND_EMAIL = mainUserBindInfo.getName();
                        } else if (mainUserBindInfo.getType().equals("tel")) {
                            AppUtils.MAIN_USER_BIND_TEL = mainUserBindInfo.getName();
                        }
                    }
                }
            }
            // Flags are stored as "1" or the empty string: is_verify 1 gives "1", while 0 or any
            // other value gives "".
            AppUtils.MAIN_USER_BIND_VERIFY_EMAIL = userCenterUserInfo.getIs_verify() == 1 ? "1" : "";
            AppUtils.MAIN_USER_BIND_PWD = userCenterUserInfo.getIs_set_pwd() == 1 ? "1" : "";
        }
    }

    @Override
    protected void setListener() {
        pull_binding_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull modes are disabled, so these callbacks only end any refresh state and load
                // nothing.
                pull_binding_list.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pull_binding_list.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {


    }

    /**
     * Only runs when the user has at least one binding. For tel it opens the change screen with
     * from_status 1. For email the choice depends on row 0, the tel row: with a bound phone it
     * uses from_status 2, the phone number as content and is_bind_mobile 1; with no phone but a
     * verified email, from_status 2, the email and is_bind_mobile 0; with neither, the second
     * change screen with from_status "3".
     */
    private void modifyMobileOrEmail(boolean isMobile, String content) {
        if (userCenterUserInfo != null) {
            if (userCenterUserInfo.getBind() != null && !userCenterUserInfo.getBind().isEmpty()) {
                if (isMobile) {
                    toModifyMobileOrEmail(1, isMobile, content, 1);
                } else {
                    //邮箱
                    if (mLatests != null && mLatests.size() > 0) {
                        UserBindingInfo userBindingInfo = mLatests.get(0);
                        if (userBindingInfo != null) {
                            if (!TextUtils.isEmpty(userBindingInfo.getContent())) {
                                //有手机
                                toModifyMobileOrEmail(2, isMobile, userBindingInfo.getContent(), 1);
                            } else {
                                if (userCenterUserInfo.getIs_verify() == 1) {
                                    toModifyMobileOrEmail(2, isMobile, content, 0);
                                } else {
                                    //没有手机，邮箱没验证
                                    Intent intent3 = new Intent(getActivity(), UserChangeEamilOrMobileTwoActivity.class);
                                    intent3.putExtra("from_status", "3");
                                    startActivity(intent3);
                                }
                            }
                        }

                    }
                }
            }
        }
    }


    /**
     * Every extra is a string except is_bind_mobile, which is an int; from_status 1 is sent as "1"
     * and isMobile true as "1".
     */
    private void toModifyMobileOrEmail(int from_status, boolean isMobile, String content, int isBindMobile) {
        Intent intent1 = new Intent(getActivity(), UserChangeEamilOrMobileActivity.class);
        intent1.putExtra("from_status", "" + from_status);
        intent1.putExtra("is_mobile", isMobile ? "1" : "0");
        intent1.putExtra("type", content);
        intent1.putExtra("is_bind_mobile", isBindMobile);
        startActivity(intent1);
    }

    /**
     * Opens the phone or email binding screen with from_str "other" and is_show_password set to
     * the raw is_set_pwd value; both password branches send the same extras, so the target screen
     * reads that value itself.
     */
    private void toBindingActivity(boolean isMobile) {
        if (userCenterUserInfo == null) {
            return;
        }
        int is_set_pwd = userCenterUserInfo.getIs_set_pwd();
        //手机
        if (isMobile) {
            if (is_set_pwd == 1) {
                //有密码
                Intent intent1 = new Intent(getActivity(), UserBindingMobileActivity.class);
                intent1.putExtra("from_str", "other");
                intent1.putExtra("is_show_password", is_set_pwd);
                startActivity(intent1);
            } else {
                //没有密码
                Intent intent2 = new Intent(getActivity(), UserBindingMobileActivity.class);
                intent2.putExtra("from_str", "other");
                intent2.putExtra("is_show_password", is_set_pwd);
                startActivity(intent2);
            }
        } else {
            //邮箱
            if (is_set_pwd == 1) {
                //有密码
                Intent intent1 = new Intent(getActivity(), UserBindingEmailActivity.class);
                intent1.putExtra("from_str", "other");
                intent1.putExtra("is_show_password", is_set_pwd);
                startActivity(intent1);
            } else {
                //没密码
                Intent intent2 = new Intent(getActivity(), UserBindingEmailActivity.class);
                intent2.putExtra("from_str", "other");
                intent2.putExtra("is_show_password", is_set_pwd);
                startActivity(intent2);
            }
        }
    }

    /**
     * Adapter callback for row taps. binding dispatches on the row's status: bound tel or email
     * rows go to modifyMobileOrEmail, unbound ones to toBindingActivity, and wechat, weibo and qq
     * rows start that channel's authorization whether or not they are already bound.
     */
    UserBindingListAdapter.BindingItemListner bindingItemListner = new UserBindingListAdapter.BindingItemListner() {
        @Override
        public void binding(UserBindingInfo userBindingInfo) {
            if (userBindingInfo != null) {
                if ("tel".equals(userBindingInfo.getStatus())) {
                    //电话
                    if ("1".equals(userBindingInfo.getIsBinding())) {
                        //修改电话或者修改邮箱
                        modifyMobileOrEmail(true, userBindingInfo.getContent());
                    } else {
                        toBindingActivity(true);
                    }

                } else if ("email".equals(userBindingInfo.getStatus())) {
                    //邮箱
                    if ("1".equals(userBindingInfo.getIsBinding())) {
                        //修改电话或者修改邮箱
                        modifyMobileOrEmail(false, userBindingInfo.getContent());
                    } else {
                        toBindingActivity(false);
                    }

                } else if ("wechat".equals(userBindingInfo.getStatus())) {
                    //微信
                    iv_wxlogin();
                } else if ("weibo".equals(userBindingInfo.getStatus())) {
                    //微博
                    iv_sinalogin();
                } else if ("qq".equals(userBindingInfo.getStatus())) {
                    //QQ
                    iv_qqlogin();
                }
            }

        }

        // Only an email row whose isVerification is not "1" opens the verification screen, passing
        // the row's content as emailStr; every other row and an already verified email do nothing.
        @Override
        public void verification(UserBindingInfo userBindingInfo) {
            if (userBindingInfo != null) {
                if (!"1".equals(userBindingInfo.getIsVerification())) {
                    if ("email".equals(userBindingInfo.getStatus())) {
                        Intent intent = new Intent(getActivity(), UserVerificationEamilActivity.class);
                        intent.putExtra("emailStr", userBindingInfo.getContent());
                        startActivity(intent);
                    }
                }
            }

        }
    };

    /**
     * Builds five unbound rows with empty content, then marks each row whose status equals a bind
     * entry's type as bound with the entry's name. The email row's verification is copied from
     * is_verify even before it is bound; other rows keep "0". Example: is_verify 1 and bind [{type
     * "email", name "x@y"}] give the email row content "x@y", isBinding "1" and isVerification
     * "1".
     */
    private void setList() {
        UserBindingInfo tel = new UserBindingInfo();
        tel.setStatus("tel");
        tel.setContent("");
        tel.setIsBinding("0");
        tel.setIsVerification("0");

        UserBindingInfo email = new UserBindingInfo();
        email.setStatus("email");
        email.setContent("");
        email.setIsBinding("0");
        // With no user info the email row's verification is the empty string, which verification
        // treats as not verified.
        email.setIsVerification(userCenterUserInfo != null ? "" + userCenterUserInfo.getIs_verify() : "");

        UserBindingInfo wechat = new UserBindingInfo();
        wechat.setStatus("wechat");
        wechat.setContent("");
        wechat.setIsBinding("0");
        wechat.setIsVerification("0");

        UserBindingInfo weibo = new UserBindingInfo();
        weibo.setStatus("weibo");
        weibo.setContent("");
        weibo.setIsBinding("0");
        weibo.setIsVerification("0");

        UserBindingInfo qq = new UserBindingInfo();
        qq.setStatus("qq");
        qq.setContent("");
        qq.setIsBinding("0");
        qq.setIsVerification("0");

        // Rows are stored in the order they are added: tel at index 0, email at index 1, then
        // wechat, weibo and qq. modifyMobileOrEmail reads index 0 as the tel row.
        mLatests.add(tel);
        mLatests.add(email);
        mLatests.add(wechat);
        mLatests.add(weibo);
        mLatests.add(qq);
        if (userCenterUserInfo != null) {
            List<MainUserBindInfo> bind = userCenterUserInfo.getBind();
            if (bind != null && !bind.isEmpty()) {
                for (int i = 0; i < bind.size(); i++) {
                    MainUserBindInfo mainUserBindInfo = bind.get(i);
                    if (mainUserBindInfo != null) {
                        for (int j = 0; j < mLatests.size(); j++) {
                            UserBindingInfo userBindingInfo = mLatests.get(j);
                            if (userBindingInfo != null) {
                                // Row statuses are set just above and never null, so calling
                                // equals on them is fine; an entry with a null type simply matches
                                // no row.
                                if (userBindingInfo.getStatus().equals(mainUserBindInfo.getType())) {
                                    userBindingInfo.setContent(mainUserBindInfo.getName());
                                    userBindingInfo.setIsBinding("1");
                                    if ("email".equals(userBindingInfo.getStatus())) {
                                        userBindingInfo.setIsVerification("" + userCenterUserInfo.getIs_verify());
                                    } else {
                                        userBindingInfo.setIsVerification("0");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 微信登录
     */
    private void iv_wxlogin() {
        // The result arrives later through the registered WechartBroadCastReceiver as a code
        // broadcast, not through this call.
        wixinChatApi.login();
    }

    /**
     * QQ登录
     */
    private void iv_qqlogin() {
        // The Tencent API was given the default handler, and onActivityResult forwards activity
        // results to it.
        mTencentOpenApi.getAccessToken();
    }

    /**
     * 新浪微博登录
     */
    private void iv_sinalogin() {
        // The Sina API was given the default handler, and onActivityResult forwards activity
        // results to it.
        mSinaOpenApi.getAccessToken();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initData; without it the receiver would stay
        // registered for a destroyed activity.
        unregisterReceiver(wechartBroadCastReceiver);
    }

    /**
     * 绑定账号BroadCastReceiver
     */

    class WechartBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The code extra is exchanged for an access token with the authorization_code grant.
            if (intent.getAction().equals("com.dmzj.manhua.api.openapi.wechat.getcode")) {
                //微信授权码广播，换取access_token
                String code = intent.getStringExtra("intent_extra_code");
                URLPathMaker mURLPathMaker = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeWechatAccessToken);
                Bundle mBundle = new Bundle();
                mBundle.putString("appid", "YOUR_WECHAT_APP_ID");
                mBundle.putString("secret", "YOUR_WECHAT_APP_SECRET");
                mBundle.putString("code", code);
                mBundle.putString("grant_type", "authorization_code");

                mURLPathMaker.runProtocol(mBundle, new URLPathMaker.OnSuccessListener() {

                    @Override
                    public void onSuccess(Object result) {
                        if (result instanceof JSONObject) {
                            JSONObject jsonObject = (JSONObject) result;
                            if (jsonObject.has("access_token")) {
                                // Only a response containing access_token is stored; message 8449
                                // then makes onHandleMessage read it back and bind the wechat
                                // channel. Other responses and failures end the flow without
                                // feedback.
                                AccessTokenKeeper4Wechat.writeAccessToken(getActivity(), jsonObject);
                                getDefaultHandler().sendEmptyMessage(8449);
                            }
                        }

                    }
                }, new URLPathMaker.OnFailedListener() {

                    @Override
                    public void onFailed(Object result) {
                    }
                });
            }

        }

    }

    @Override
    public void free() {


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful return for INTENT_REQ_REGIEST ends here, so the open APIs and super never
        // see that result; every other result is passed to both APIs and then to super.
        if (requestCode == INTENT_REQ_REGIEST) {
            // 如果是登录成功回来的
            if (resultCode == INTENT_RES_LOGIN_SUCCESS) {
                closeOpration();
                return;
            }
        }
        if (mTencentOpenApi != null) {
            mTencentOpenApi.onActivityResult(requestCode, resultCode, data);
        }
        if (mSinaOpenApi != null) {
            mSinaOpenApi.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // Each case reads the token its keeper stored and binds that channel, reading the keeper
        // again for each argument. Only wechat passes a unionid; qq and weibo pass an empty one,
        // and weibo uses its uid as the openid.
        switch (msg.what) {
            // QQ
            case 33:
                onLoginSuccess("qq", AccessTokenKeeper4Tencent.readAccessToken(getActivity()).getOpenid(),
                        AccessTokenKeeper4Tencent.readAccessToken(getActivity()).getAccess_token(), "");
                break;
            // 微信
            case 8449:
                onLoginSuccess("wechat", AccessTokenKeeper4Wechat.readAccessToken(getActivity()).getOpenid(),
                        AccessTokenKeeper4Wechat.readAccessToken(getActivity()).getAccess_token(), AccessTokenKeeper4Wechat.readAccessToken(getActivity()).getUnionid());
                break;
            // 微博
            case 49:
                onLoginSuccess("weibo", AccessTokenKeeper.readAccessToken(getActivity()).getUid(),
                        AccessTokenKeeper.readAccessToken(getActivity()).getToken(), "");
                break;

            default:
                break;
        }
    }

    /**
     * 第三方授权成功后绑定账号并刷新列表
     */
    private void onLoginSuccess(final String channel, String openid, String access_token, String unionid) {
        // Requires an active user in UserModelTable; without one no bind request is sent. The
        // request combines the app account (uid and its stored token) with the third-party
        // channel, openid and access token.
        UserModelTable userModelTable = UserModelTable.getInstance(getActivity());
        UserModel userModel = userModelTable.getActivityUser();
        if (userModel == null) {
            return;
        }
        Bundle mBundle = new Bundle();
        mBundle.putString("uid", userModel.getUid());
        mBundle.putString("token", access_token);
        mBundle.putString("channel", channel);
        mBundle.putString("openid", openid);
        mBundle.putString("dmzj_token", userModel.getDmzj_token());

        mHttpUrlBindOtherProtocol.runProtocol(mBundle, new URLPathMaker.OnSuccessListener() {

            @Override
            public void onSuccess(Object result) {
                try {
                    if (result instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) result;
                        // A missing code reads as -1, so only an explicit 0 counts as success.
                        int code = jsonObject.optInt("code", -1);
                        if (code == 0) {
                            String name = jsonObject.optString("name");
                            if ("qq".equals(channel)) {
                                //qq
                                AppUtils.MAIN_USER_BIND_QQ = name;
                                // Row indexes follow setList's order (wechat 2, weibo 3, qq 4),
                                // and the check for exactly five rows guards those fixed indexes.
                                if (mLatests != null && !mLatests.isEmpty() && mLatests.size() == 5) {
                                    UserBindingInfo userBindingInfo = mLatests.get(4);
                                    if (userBindingInfo != null) {
                                        userBindingInfo.setContent(name);
                                        userBindingInfo.setIsBinding("1");
                                    }
                                }
                            } else if ("wechat".equals(channel)) {
                                //微信
                                AppUtils.MAIN_USER_BIND_WECHAT = name;
                                if (mLatests != null && !mLatests.isEmpty() && mLatests.size() == 5) {
                                    UserBindingInfo userBindingInfo = mLatests.get(2);
                                    if (userBindingInfo != null) {
                                        userBindingInfo.setContent(name);
                                        userBindingInfo.setIsBinding("1");
                                    }
                                }

                            } else if ("weibo".equals(channel)) {
                                //微博
                                AppUtils.MAIN_USER_BIND_WEIBO = name;
                                if (mLatests != null && !mLatests.isEmpty() && mLatests.size() == 5) {
                                    UserBindingInfo userBindingInfo = mLatests.get(3);
                                    if (userBindingInfo != null) {
                                        userBindingInfo.setContent(name);
                                        userBindingInfo.setIsBinding("1");
                                    }
                                }
                            }
                            userBindingListAdapter.reLoad(mLatests);
                            userBindingListAdapter.notifyDataSetChanged();
                        }
                        // The server's msg is shown for any JSON response, success or not.
                        Toast.makeText(getActivity(), "" + jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new URLPathMaker.OnFailedListener() {

            @Override
            public void onFailed(Object result) {
                try {

                    // Only a JSON failure result shows its msg; other failure results produce no
                    // message.
                    if (result instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) result;
                        Toast.makeText(getActivity(), "" + jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取用户信息频道protocol
     */
    private URLPathMaker mUserInfoProtocol;

    /**
     * 第三方登录
     */
    private URLPathMaker mHttpUrlThreePartyProtocol;

    /**
     * 绑定第三方
     */
    private URLPathMaker mHttpUrlBindOtherProtocol;

    /**
     * Created and registered in initData and unregistered in onDestroy.
     */
    private WechartBroadCastReceiver wechartBroadCastReceiver;

    PullToRefreshListView pull_binding_list;
    UserBindingListAdapter userBindingListAdapter;
    /**
     * Row list shared with the adapter through reLoad; its order is fixed by setList, and
     * modifyMobileOrEmail and onLoginSuccess rely on those indexes.
     */
    protected List<UserBindingInfo> mLatests = new ArrayList<UserBindingInfo>();

    private WixinChatApi wixinChatApi;

    //腾讯openApi
    private TencentOpenApi mTencentOpenApi;
    //新浪openApi
    private SinaOpenApi mSinaOpenApi;

    /**
     * Taken from the INFO extra and may be null; every method here checks for null before using
     * it.
     */
    UserCenterUserInfo userCenterUserInfo;
}
