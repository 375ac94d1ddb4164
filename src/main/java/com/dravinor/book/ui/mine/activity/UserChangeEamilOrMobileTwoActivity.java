/*
 * Runs the second step of changing the signed-in user's bound phone number or email. It reads two
 * intent extras to set up the form, asks the server to send a verification code to the address
 * typed in, and locks the code button behind a 60-second countdown. It then checks the inputs and
 * submits one of three update requests, closing the screen when the server answers with code 0.
 * The initData method creates the request makers and timer and writes to the views that findViews
 * looked up. The listeners from setListener use those objects, and free cancels them.
 */
package com.dravinor.book.ui.mine.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.dbabst.db.UserModelTable;
import com.dravinor.book.helper.AlertManager;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.ui.mine.utils.MineUtils;

import org.json.JSONObject;

public class UserChangeEamilOrMobileTwoActivity extends StepActivity implements View.OnClickListener {
    private RelativeLayout rl_mobile_new_email, rl_old_pwd, rl_verification_code;
    private TextView edit_get_verification_code;
    private EditText edit_old_pwd, edit_new_email, edit_set_verification_code;
    private TextView tv_show_hint, txtbtn_regist;
    /**
     * Intent extra keys. Their values are compared only against the string literals "1", "2" and
     * "3".
     */
    public static final String FROM_STATUS = "from_status";
    public static final String IS_MOBILE = "is_mobile";
    /**
     * Selects the form layout and the submit request. "1" is a phone form and "2" an email form,
     * both without a password. "3" shows the old-password row and submits the email change by
     * password. Null or any other value leaves the layout defaults and takes the non-"3" submit
     * branch.
     */
    private String from_status;
    /**
     * "1" means phone. Any other value, including null, is handled as email for the title, the
     * hint, the code request and the update request.
     */
    private String is_mobile;
    //获取邮箱验证码
    private URLPathMaker urlTypeEmailCodeProtocol;
    //获取手机验证码
    private URLPathMaker urlTypeRegistValidCodeProtocol;
    //修改手机号
    private URLPathMaker urlTypeUpdateProtocol;
    //使用密码修改邮箱
    private URLPathMaker urlTypeUpdateBindEmailbypwdProtocol;
    //修改邮箱
    private URLPathMaker urlTypeUpdateEmailProtocol;
    /**
     * Created in initData and started only after the server answers a code request with code 0.
     * While it runs, the code button is disabled.
     */
    MyCountDownTimer myCountDownTimer;

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void createContent() {
        setContentView(R.layout.activity_user_change_email_two);
        setEnabledefault_keyevent(false);
    }

    /**
     * Cancels every request maker and the countdown. The null checks cover free being called
     * before initData has created them.
     */
    @Override
    public void free() {
        if (null != urlTypeRegistValidCodeProtocol) {
            urlTypeRegistValidCodeProtocol.cancelRequest();
        }
        if (null != urlTypeEmailCodeProtocol) {
            urlTypeEmailCodeProtocol.cancelRequest();
        }
        if (null != urlTypeUpdateBindEmailbypwdProtocol) {
            urlTypeUpdateBindEmailbypwdProtocol.cancelRequest();
        }
        if (null != urlTypeUpdateProtocol) {
            urlTypeUpdateProtocol.cancelRequest();
        }
        if (null != urlTypeUpdateEmailProtocol) {
            urlTypeUpdateEmailProtocol.cancelRequest();
        }
        if (null != myCountDownTimer) {
            myCountDownTimer.cancel();
        }
    }

    @Override
    protected void findViews() {
        rl_mobile_new_email = (RelativeLayout) findViewById(R.id.rl_mobile_new_email);
        rl_old_pwd = (RelativeLayout) findViewById(R.id.rl_old_pwd);
        rl_verification_code = (RelativeLayout) findViewById(R.id.rl_verification_code);
        edit_get_verification_code = (TextView) findViewById(R.id.edit_get_verification_code);
        edit_old_pwd = (EditText) findViewById(R.id.edit_old_pwd);
        edit_new_email = (EditText) findViewById(R.id.edit_new_email);
        edit_set_verification_code = (EditText) findViewById(R.id.edit_set_verification_code);
        edit_get_verification_code = (TextView) findViewById(R.id.edit_get_verification_code);

        tv_show_hint = (TextView) findViewById(R.id.tv_show_hint);
        txtbtn_regist = (TextView) findViewById(R.id.txtbtn_regist);

    }

    @Override
    protected void initData() {
        //获取邮箱验证码
        urlTypeEmailCodeProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeEmailValidCode);
        //获取手机验证码
        urlTypeRegistValidCodeProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeOtherValidCode);
        //修改手机号
        urlTypeUpdateProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypebBindtel);
        //使用密码修改邮箱
        urlTypeUpdateBindEmailbypwdProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.httpUrlTypeBindEmailbypwd);
        //修改邮箱(绑定邮箱)
        urlTypeUpdateEmailProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypebBindEmail);
        // The timer lasts 60 seconds and ticks once per second. Each tick shows the whole seconds
        // left by integer division, so 42500 ms left shows "42s".
        myCountDownTimer = new MyCountDownTimer(60000, 1000);
        from_status = getIntent().getStringExtra(FROM_STATUS);
        is_mobile = getIntent().getStringExtra(IS_MOBILE);
        // Comparing with "1".equals(...) is null-safe, so a missing extra just selects the email
        // wording.
        setTitle("1".equals(is_mobile) ? "更换手机号" : "更换邮箱");
        tv_show_hint.setText("1".equals(is_mobile) ? "更换后可以用该手机号登录" : "更换后可以用该邮箱登录");
        if ("1".equals(from_status)) {
            rl_old_pwd.setVisibility(View.GONE);
            edit_new_email.setHint(getResources().getString(R.string.regist_hint_new_phone));
            // The phone form gets a phone keypad and a cap of 11 characters. setFilters replaces
            // any filters already set on the field.
            edit_new_email.setInputType(InputType.TYPE_CLASS_PHONE);
            edit_new_email.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        } else if ("2".equals(from_status)) {
            rl_old_pwd.setVisibility(View.GONE);
            edit_new_email.setHint(getResources().getString(R.string.regist_status_email_news));
            edit_new_email.setInputType(InputType.TYPE_CLASS_TEXT);
            // The email form gets a text keyboard and a cap of 30 characters.
            edit_new_email.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        } else if ("3".equals(from_status)) {
            // Only the password row changes here. The new-address field keeps the hint and input
            // type from the layout.
            rl_old_pwd.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void setListener() {
        edit_get_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The kind of code request follows is_mobile, not from_status.
                if ("1".equals(is_mobile)) {
                    // The address is checked before any request is sent. An invalid number only
                    // shows a toast and leaves the button and timer unchanged.
                    if (MineUtils.isPhoneNumber(edit_new_email.getText().toString())) {
                        // The phone number goes into the query as typed. The email branch below
                        // encodes its value instead.
                        urlTypeRegistValidCodeProtocol.setPathParam("?tel=" + edit_new_email.getText().toString() + "&type=2");
                        urlTypeRegistValidCodeProtocol.runProtocol(new URLPathMaker.OnSuccessListener() {
                            @Override
                            public void onSuccess(Object obj) {
                                if (obj instanceof JSONObject) {
                                    JSONObject jb = (JSONObject) obj;
                                    // A response with no "code" defaults to -1 and counts as
                                    // failure. On failure the server message is shown and
                                    // refreshCode restores the button. On code 0 the countdown
                                    // starts.
                                    if (0 != jb.optInt("code", -1)) {
                                        AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED, jb.optString("msg"));
                                        if (null != myCountDownTimer) {
                                            refreshCode();
                                        }
                                    } else {
                                        if (null != myCountDownTimer) {
                                            myCountDownTimer.start();
                                        }
                                    }
                                }
                            }
                        }, new URLPathMaker.OnFailedListener() {
                            @Override
                            public void onFailed(Object obj) {
                                // Only JSON failures show a message and reset the button. Any
                                // other failure object is ignored.
                                try {
                                    if (obj instanceof JSONObject) {
                                        JSONObject dataObj = (JSONObject) obj;
                                        AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED,
                                                dataObj.optString("msg"));
                                        if (null != myCountDownTimer) {
                                            refreshCode();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        Toast mToast = Toast.makeText(getActivity(), "请输入正确的手机号码", Toast.LENGTH_SHORT);
                        mToast.show();
                    }
                } else {
                    if (MineUtils.isEmail(edit_new_email.getText().toString())) {
                        //获取邮箱验证码
                        urlTypeEmailCodeProtocol.setPathParam("?email=" + Uri.encode(edit_new_email.getText().toString()) + "&type=5");
                        urlTypeEmailCodeProtocol.runProtocol(new URLPathMaker.OnSuccessListener() {
                            @Override
                            public void onSuccess(Object objSucc) {
                                if (objSucc instanceof JSONObject) {
                                    JSONObject jb = (JSONObject) objSucc;
                                    if (0 != jb.optInt("code", -1)) {
                                        AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED, jb.optString("msg"));
                                        if (null != myCountDownTimer) {
                                            refreshCode();
                                        }
                                    } else {
                                        if (null != myCountDownTimer) {
                                            myCountDownTimer.start();
                                            // This confirmation toast sits inside the timer null
                                            // check, so it is shown only when the countdown is
                                            // actually started.
                                            Toast mToast = Toast.makeText(getActivity(), "验证码已发至邮箱", Toast.LENGTH_SHORT);
                                            mToast.show();
                                        }
                                    }
                                }
                            }
                        }, new URLPathMaker.OnFailedListener() {
                            @Override
                            public void onFailed(Object obj) {
                                try {
                                    if (obj instanceof JSONObject) {
                                        JSONObject dataObj = (JSONObject) obj;
                                        AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED,
                                                dataObj.optString("msg"));
                                        if (null != myCountDownTimer) {
                                            refreshCode();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        Toast mToast = Toast.makeText(getActivity(), "请输入正确的邮箱", Toast.LENGTH_SHORT);
                        mToast.show();
                    }
                }
            }
        });
        txtbtn_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toHttpOrPage();
            }
        });
    }


    /**
     * Drives the code button's state. Each tick grays it, disables clicks and shows the seconds
     * left. onFinish turns it blue again, changes the label to "get the code again" and re-enables
     * it.
     */
    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {
            // The color and clickable state are set again on every tick, not just once at start.
            edit_get_verification_code.setTextColor(getActivity().getResources().getColor(R.color.comm_gray_low));
            edit_get_verification_code.setClickable(false);
            edit_get_verification_code.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            edit_get_verification_code.setTextColor(getActivity().getResources().getColor(R.color.game_blue));
            edit_get_verification_code.setText("重新获取验证码");
            edit_get_verification_code.setClickable(true);
        }
    }

    /**
     * Puts the button back in its initial state after a failed code request. It cancels any
     * running countdown and restores the original "get code" label, which differs from the label
     * onFinish sets.
     */
    private void refreshCode() {
        try {
            if (null != myCountDownTimer) {
                myCountDownTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        edit_get_verification_code.setTextColor(getActivity().getResources().getColor(R.color.game_blue));
        edit_get_verification_code.setText("获取验证码");
        edit_get_verification_code.setClickable(true);
    }

    /**
     * Checks the inputs in a fixed order: the address or password check for the current
     * from_status, then a non-empty verification code, then a signed-in user. The first check that
     * fails shows a message and returns without a request. For example, from_status "3" with an
     * empty password shows "please enter the original password" and nothing is sent.
     */
    private void toHttpOrPage() {
        if ("1".equals(from_status)) {
            if (null != edit_new_email && !MineUtils.isPhoneNumber(edit_new_email.getText().toString())) {
                Toast mToast = Toast.makeText(getActivity(), "请输入正确的手机号", Toast.LENGTH_SHORT);
                mToast.show();
                return;
            }
        } else if ("2".equals(from_status)) {
            if (null != edit_new_email && !MineUtils.isEmail(edit_new_email.getText().toString())) {
                Toast mToast = Toast.makeText(getActivity(), "请输入正确的邮箱", Toast.LENGTH_SHORT);
                mToast.show();
                return;
            }
        } else if ("3".equals(from_status)) {
            if (null != edit_old_pwd && TextUtils.isEmpty(edit_old_pwd.getText().toString())) {
                Toast mToast = Toast.makeText(getActivity(), "请输入原密码", Toast.LENGTH_SHORT);
                mToast.show();
                return;
            }
            // In the "3" case the new address is always checked as an email, whatever is_mobile
            // holds.
            if (null != edit_new_email && !MineUtils.isEmail(edit_new_email.getText().toString())) {
                Toast mToast = Toast.makeText(getActivity(), "请输入正确的邮箱", Toast.LENGTH_SHORT);
                mToast.show();
                return;
            }
        }

        // This check applies to every from_status value.
        if (null != edit_set_verification_code && TextUtils.isEmpty(edit_set_verification_code.getText().toString())) {
            Toast mToast = Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT);
            mToast.show();
            return;
        }

        // For any from_status other than "3", the endpoint and the parameter name ("tel" or
        // "email") are chosen by is_mobile.
        if (!"3".equals(from_status)) {
            if ("1".equals(is_mobile)) {
                // The stored active user supplies the uid and the token. Without one the request
                // is not sent.
                UserModel user = UserModelTable.getInstance(getActivity()).getActivityUser();
                if (null == user) {
                    AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED, "请先登录");
                    return;
                }
                //修改手机号
                Bundle param = new Bundle();
                param.putString("tel", edit_new_email.getText().toString());
                param.putString("uid", user.getUid());
                // Both update branches send type "1".
                param.putString("type", "1");
                param.putString("valid_code", edit_set_verification_code.getText().toString());
                param.putString("dmzj_token", user != null ? user.getDmzj_token() : "");
                // The server message is always shown as a toast. The screen closes only on code 0,
                // so the user can correct the input and submit again. A response that is not JSON
                // throws a ClassCastException, which is caught and logged.
                urlTypeUpdateProtocol.runProtocol(param, new URLPathMaker.OnSuccessListener() {
                    @Override
                    public void onSuccess(Object objSucc) {
                        try {
                            JSONObject jb = (JSONObject) objSucc;
                            int status_code = jb.optInt("code", -1);
                            Toast.makeText(getActivity(), jb.optString("msg") + "", Toast.LENGTH_LONG).show();
                            if (0 == status_code) {
                                finish();
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }, new URLPathMaker.OnFailedListener() {
                    @Override
                    public void onFailed(Object obj) {
                        try {
                            // A failure that is not JSON makes the cast throw. The exception is
                            // caught, so no toast appears.
                            JSONObject jb = (JSONObject) obj;
                            Toast.makeText(getActivity(), jb.optString("msg") + "", Toast.LENGTH_LONG).show();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });
            } else {

                UserModel user = UserModelTable.getInstance(getActivity()).getActivityUser();
                if (null == user) {
                    AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED, "请先登录");
                    return;
                }
                //修改邮箱
                Bundle param = new Bundle();
                // Same parameter set as the phone branch, with the new address sent under "email"
                // instead of "tel".
                param.putString("email", edit_new_email.getText().toString());
                param.putString("uid", user.getUid());
                param.putString("type", "1");
                param.putString("valid_code", edit_set_verification_code.getText().toString());
                param.putString("dmzj_token", user != null ? user.getDmzj_token() : "");
                urlTypeUpdateEmailProtocol.runProtocol(param, new URLPathMaker.OnSuccessListener() {
                    @Override
                    public void onSuccess(Object objSucc) {
                        try {
                            JSONObject jb = (JSONObject) objSucc;
                            int status_code = jb.optInt("code", -1);
                            Toast.makeText(getActivity(), jb.optString("msg") + "", Toast.LENGTH_LONG).show();
                            if (0 == status_code) {
                                finish();
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }, new URLPathMaker.OnFailedListener() {
                    @Override
                    public void onFailed(Object obj) {
                        try {
                            JSONObject jb = (JSONObject) obj;
                            Toast.makeText(getActivity(), jb.optString("msg") + "", Toast.LENGTH_LONG).show();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });
            }
        } else {
            // The password route sends the new email, the old password, the code and the token.
            // Unlike the other two routes it sends no uid or type.
            UserModel user = UserModelTable.getInstance(getActivity()).getActivityUser();
            if (null == user) {
                AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED, "请先登录");
                return;
            }
            //使用密码修改邮箱
            Bundle param = new Bundle();
            param.putString("email", edit_new_email.getText().toString());
            param.putString("pwd", edit_old_pwd.getText().toString());
            param.putString("valid_code", edit_set_verification_code.getText().toString());
            param.putString("dmzj_token", user != null ? user.getDmzj_token() : "");
            urlTypeUpdateBindEmailbypwdProtocol.runProtocol(param, new URLPathMaker.OnSuccessListener() {
                @Override
                public void onSuccess(Object objSucc) {
                    try {
                        JSONObject jb = (JSONObject) objSucc;
                        int status_code = jb.optInt("code", -1);
                        Toast.makeText(getActivity(), jb.optString("msg") + "", Toast.LENGTH_LONG).show();
                        // As in the other branches, only code 0 closes the screen. Any other code
                        // just shows the message.
                        if (0 == status_code) {
                            finish();
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }, new URLPathMaker.OnFailedListener() {
                @Override
                public void onFailed(Object obj) {
                    try {
                        JSONObject jb = (JSONObject) obj;
                        Toast.makeText(getActivity(), jb.optString("msg") + "", Toast.LENGTH_LONG).show();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Handler messages are accepted and ignored.
     */
    @Override
    protected void onHandleMessage(Message msg) {
    }

    /**
     * Only delegates to the base class. No request code is handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
