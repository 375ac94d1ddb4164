/*
 * Signs a user in either with an account and password or by turning a third-party authorization
 * into a server login, then saves the user, broadcasts the login and returns result code 1.
 * initData builds the two login requests and the three open-API helpers, which all share the
 * default handler that onHandleMessage dispatches. It also registers a receiver for the wechat
 * authorization code, and onDestroy unregisters it, so the two calls must stay paired. Every
 * server reply passes through onLoginResult and showFailed. Registration and nickname choice are
 * launched for a result, and a success from either counts as a login.
 */
package com.dravinor.book.ui.mine.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.dravinor.book.R;
import com.dravinor.book.api.openapi.AccessTokenKeeper;
import com.dravinor.book.api.openapi.AccessTokenKeeper4Tencent;
import com.dravinor.book.api.openapi.AccessTokenKeeper4Wechat;
import com.dravinor.book.api.openapi.SinaOpenApi;
import com.dravinor.book.api.openapi.TencentOpenApi;
import com.dravinor.book.api.openapi.WixinChatApi;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.helper.AlertManager;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.helper.UserHelper;
import com.dravinor.book.ui.UserNameRepeatActivity;
import com.dravinor.book.ui.UserRegistActivity;
import com.dravinor.book.utils.AppUtils;
import com.dravinor.book.utils.ObjectMaker;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录页：帐号密码登录，或 QQ / 微博 / 微信授权后由服务器登录；可进入注册和找回密码。
 * 登录成功后保存为当前用户、发登录广播，并以结果码 1 返回调用者。
 */
public class UserLoginActivity extends StepActivity implements View.OnClickListener {

    /**
     * Request codes for the registration and nickname-choice screens; onActivityResult handles
     * both itself and never forwards them to the open-API helpers.
     */
    public static final int INTENT_REQ_REGIEST = 257;
    public static final int INTENT_REQ_NAME_REPEAT = 258;
    /**
     * Result codes for the caller: 0 is set at the start of initData, and 1 is set on each
     * successful path, both here and after a child screen reports success.
     */
    public static final int INTENT_RES_LOGIN_FAILED = 0;
    public static final int INTENT_RES_LOGIN_SUCCESS = 1;
    public static final int INTENT_RES_LOGIN_BINDING = 9;

    private EditText edit_account;
    private EditText edit_passwd;
    private View txtbtn_login;
    private View txt_regist;
    private View txt_forget_pwd;
    private View iv_qqlogin;
    private View iv_sinalogin;
    private View iv_wxlogin;

    /**
     * 帐号登录
     */
    private URLPathMaker mUserLoginProtocol;

    /**
     * 第三方登录
     */
    private URLPathMaker mHttpUrlThreePartyProtocol;

    //腾讯openApi
    private TencentOpenApi mTencentOpenApi;
    //新浪openApi
    private SinaOpenApi mSinaOpenApi;

    private WixinChatApi wixinChatApi;

    /**
     * Registered in initData and unregistered in onDestroy; it turns a wechat authorization code
     * into a stored token and then a handler message.
     */
    private WechartBroadCastReceiver wechartBroadCastReceiver;

    @Override
    protected void createContent() {
        setContentView(R.layout.activity_user_login);
        setTitle(R.string.login_login);
    }

    @Override
    protected void findViews() {
        edit_account = (EditText) findViewById(R.id.edit_account);
        edit_passwd = (EditText) findViewById(R.id.edit_passwd);
        txtbtn_login = findViewById(R.id.txtbtn_login);
        txt_regist = findViewById(R.id.txt_regist);
        txt_forget_pwd = findViewById(R.id.txt_forget_pwd);
        iv_qqlogin = findViewById(R.id.iv_qqlogin);
        iv_sinalogin = findViewById(R.id.iv_sinalogin);
        iv_wxlogin = findViewById(R.id.iv_wxlogin);
    }

    @Override
    protected void initData() {
        // 没有结果时调用者收到“未登录”
        setResult(INTENT_RES_LOGIN_FAILED);
        // One reusable request object each for account login and third-party login; each run takes
        // a Bundle of form fields and reports back through success and failure listeners.
        mUserLoginProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeUserLogin);
        mHttpUrlThreePartyProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeThreePartyLand);

        // All three helpers get the activity's default handler, the same one whose messages arrive
        // in onHandleMessage.
        mTencentOpenApi = new TencentOpenApi(getActivity(), getDefaultHandler());
        mSinaOpenApi = new SinaOpenApi(getActivity(), getDefaultHandler());
        wixinChatApi = new WixinChatApi(getActivity(), getDefaultHandler());
        wechartBroadCastReceiver = new WechartBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dmzj.manhua.api.openapi.wechat.getcode");
        // From Android 13 the receiver is registered as not exported, so only this app's own
        // broadcasts reach it; older versions instead require senders to hold the permission named
        // after the package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wechartBroadCastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wechartBroadCastReceiver, filter, getPackageName() + ".permission.WECHAT_CODE", null);
        }
    }

    @Override
    protected void setListener() {
        txtbtn_login.setOnClickListener(this);
        txt_regist.setOnClickListener(this);
        txt_forget_pwd.setOnClickListener(this);
        iv_qqlogin.setOnClickListener(this);
        iv_sinalogin.setOnClickListener(this);
        iv_wxlogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Routes each tap by view id; registration waits for a result, forgotten-password opens
        // without one, and the three icon taps only start authorization.
        int id = v.getId();
        if (id == R.id.txtbtn_login) {
            login();
        } else if (id == R.id.txt_regist) {
            startActivityForResult(new Intent(getActivity(), UserRegistActivity.class), INTENT_REQ_REGIEST);
        } else if (id == R.id.txt_forget_pwd) {
            startActivity(new Intent(getActivity(), UserForgetPassWordActivity.class));
        } else if (id == R.id.iv_qqlogin) {
            mTencentOpenApi.getAccessToken();
        } else if (id == R.id.iv_sinalogin) {
            mSinaOpenApi.getAccessToken();
        } else if (id == R.id.iv_wxlogin) {
            wixinChatApi.login();
        }
    }

    /**
     * 帐号（昵称、手机或邮箱）加密码登录
     */
    private void login() {
        // The account is trimmed but the password is kept as typed, so spaces around the password
        // stay part of it; an empty field stops here with a hint.
        String account = edit_account.getText().toString().trim();
        String passwd = edit_passwd.getText().toString();
        if (account.length() == 0 || passwd.length() == 0) {
            AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED, getString(R.string.login_input_account_pwd));
            return;
        }
        AppUtils.hiddenInputMethod(getActivity(), edit_passwd);
        Bundle bundle = new Bundle();
        // Whatever was typed is sent under the nickname key; no separate phone or email field is
        // sent.
        bundle.putString("nickname", account);
        bundle.putString("passwd", passwd);
        mUserLoginProtocol.runProtocol(bundle, new URLPathMaker.OnSuccessListener() {
            @Override
            public void onSuccess(Object result) {
                onLoginResult(result);
            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object result) {
                showFailed(result);
            }
        });
    }

    /**
     * 返回的 data 是用户时登录成功，否则提示 msg
     */
    private void onLoginResult(Object result) {
        // Success needs a JSON reply whose data object has a non-empty uid and dmzj_token;
        // anything else, including a non-JSON result, goes to showFailed.
        if (!(result instanceof JSONObject)) {
            showFailed(result);
            return;
        }
        JSONObject json = (JSONObject) result;
        JSONObject dataJson = json.optJSONObject("data");
        if (dataJson != null && dataJson.optString("uid").length() > 0
                && dataJson.optString("dmzj_token").length() > 0) {
            UserModel user = ObjectMaker.convert(dataJson, UserModel.class);
            onLoginSuccess(user);
        } else {
            showFailed(json);
        }
    }

    /**
     * The user is saved before the broadcast, so anything that reacts to it finds the new current
     * user, and the result is set to 1 before the screen closes.
     */
    private void onLoginSuccess(UserModel user) {
        // 同一 uid 只留一条，并设为当前登录用户
        UserHelper.onRegitstSuccess(getActivity(), user);
        AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_SUCCESS, getString(R.string.login_login_success));
        UserHelper.sendLoginSuccessBroadCast(getActivity());
        setResult(INTENT_RES_LOGIN_SUCCESS);
        closeOpration();
    }

    /**
     * Falls back to the generic failure string when the result is not JSON or its msg is missing
     * or empty; optString returns an empty string for a missing key, so both checks lead to the
     * same fallback.
     */
    private void showFailed(Object result) {
        String msg = null;
        if (result instanceof JSONObject) {
            msg = ((JSONObject) result).optString("msg");
        }
        if (msg == null || msg.length() == 0) {
            msg = getString(R.string.login_login_failed);
        }
        AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED, msg);
    }

    /**
     * 第三方授权成功后请求服务器登录；昵称重复时去选择昵称
     */
    private void onThreePartyAuthorized(String channel, String openid, String access_token, String unionid) {
        // unionid is empty for qq and weibo and is filled only for wechat, as onHandleMessage
        // passes it.
        Bundle mBundle = new Bundle();
        mBundle.putString("channel", channel);
        mBundle.putString("openid", openid);
        mBundle.putString("token", access_token);
        mBundle.putString("unionid", unionid);
        mHttpUrlThreePartyProtocol.runProtocol(mBundle, new URLPathMaker.OnSuccessListener() {
            @Override
            public void onSuccess(Object result) {
                // When data carries a non-empty names array, login stops here: the names are
                // copied into a String array and sent with the uid to UserNameRepeatActivity, and
                // onActivityResult finishes the login. For example, data {uid:"5",
                // names:["a","a1"]} opens that screen with two choices instead of saving a user.
                if (result instanceof JSONObject) {
                    JSONObject dataJson = ((JSONObject) result).optJSONObject("data");
                    JSONArray names = dataJson == null ? null : dataJson.optJSONArray("names");
                    if (names != null && names.length() > 0) {
                        String[] nameArr = new String[names.length()];
                        for (int i = 0; i < names.length(); i++) {
                            nameArr[i] = names.optString(i);
                        }
                        Intent intent = new Intent(getActivity(), UserNameRepeatActivity.class);
                        intent.putExtra(UserNameRepeatActivity.INTENT_EXTRA_UID, dataJson.optString("uid"));
                        intent.putExtra(UserNameRepeatActivity.INTENT_EXTRA_NAMES, nameArr);
                        startActivityForResult(intent, INTENT_REQ_NAME_REPEAT);
                        return;
                    }
                }
                // With no names, the reply takes the same uid and token check as account login.
                onLoginResult(result);
            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object result) {
                showFailed(result);
            }
        });
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // Each case reads the token stored for its channel and starts the server login; 8449 is
        // the message the wechat receiver sends just after writing that token, so a fresh record
        // is there to read.
        switch (msg.what) {
            // QQ
            case 33:
                onThreePartyAuthorized("qq", AccessTokenKeeper4Tencent.readAccessToken(getActivity()).getOpenid(),
                        AccessTokenKeeper4Tencent.readAccessToken(getActivity()).getAccess_token(), "");
                break;
            // 微信
            case 8449:
                onThreePartyAuthorized("wechat", AccessTokenKeeper4Wechat.readAccessToken(getActivity()).getOpenid(),
                        AccessTokenKeeper4Wechat.readAccessToken(getActivity()).getAccess_token(), AccessTokenKeeper4Wechat.readAccessToken(getActivity()).getUnionid());
                break;
            // 微博
            case 49:
                // For this channel, the stored uid is sent as openid and getToken as the token.
                onThreePartyAuthorized("weibo", AccessTokenKeeper.readAccessToken(getActivity()).getUid(),
                        AccessTokenKeeper.readAccessToken(getActivity()).getToken(), "");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 注册成功或选好昵称后即为已登录
        if (requestCode == INTENT_REQ_REGIEST || requestCode == INTENT_REQ_NAME_REPEAT) {
            // Both child screens are checked against UserRegistActivity.INTENT_RES_REGIST_SUCCESS;
            // any other code leaves this screen open with its current result.
            if (resultCode == UserRegistActivity.INTENT_RES_REGIST_SUCCESS) {
                setResult(INTENT_RES_LOGIN_SUCCESS);
                closeOpration();
            }
            return;
        }
        // Every other result is passed to both helpers; the null checks cover a result that
        // arrives before initData has built them.
        if (mTencentOpenApi != null) {
            mTencentOpenApi.onActivityResult(requestCode, resultCode, data);
        }
        if (mSinaOpenApi != null) {
            mSinaOpenApi.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 微信授权码广播，换取 access_token
     */
    class WechartBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The code extra is exchanged for an access_token by posting appid, secret, code and
            // grant_type authorization_code.
            if ("com.dmzj.manhua.api.openapi.wechat.getcode".equals(intent.getAction())) {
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
                            // Only a reply that contains access_token is stored, and it is written
                            // before message 8449 is sent, so onHandleMessage reads the new
                            // record.
                            if (jsonObject.has("access_token")) {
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

    /**
     * Hides the keyboard attached to the password field when the screen is released; the null
     * check covers a release before findViews.
     */
    @Override
    public void free() {
        if (edit_passwd != null) {
            AppUtils.hiddenInputMethod(getActivity(), edit_passwd);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the receiver that initData registered.
        super.onDestroy();
        unregisterReceiver(wechartBroadCastReceiver);
    }
}
