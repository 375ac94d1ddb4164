/*
 * A password-change screen that runs in one of three modes, chosen by the FROM_STATUS intent
 * extra: "2" verifies a phone number by code, "3" verifies an email address by code, and "4" asks
 * for the old password. initData reads the extras, shows or hides rows for the mode and builds one
 * URLPathMaker per endpoint plus a single countdown timer. setListener wires two buttons. The
 * get-code button requests a code and drives the countdown, and the submit button runs
 * toHttpOrPage, which checks the fields and posts a Bundle to the endpoint for the mode. free
 * cancels all of this work.
 */
package com.dravinor.book.ui.mine.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.dravinor.book.utils.AppUtils;

import org.json.JSONObject;

public class UserModifyPassWordActivity extends StepActivity implements OnClickListener {
    /**
     * Intent extra keys that callers fill in: FROM_STATUS picks the mode ("2", "3" or "4"), and
     * NAME_STR holds the phone number or email address being verified.
     */
    public static final String FROM_STATUS="from_status";
    public static final String NAME_STR="name_str";
    private RelativeLayout rl_mobile_passwd;
    private RelativeLayout rl_old_pwd;
    private RelativeLayout rl_verification_code;
    private TextView edit_get_verification_code;;
    private TextView tv_modify_first;
    private TextView tv_modify_two;
    private EditText edit_old_pwd;
    private EditText edit_passwd;
    private EditText edit_set_verification_code;
    private TextView txtbtn_regist;
    private URLPathMaker urlTypeRegistValidCodeProtocol;//获取验证码
    private URLPathMaker urlTypeEmailValidCodeProtocol;//获取邮箱验证码
    private URLPathMaker urlTypeModifytelPwdProtocol;//找回绑定手机密码
    private URLPathMaker urlTypeModifyEmailPwdProtocol;//找回绑定邮箱密码
    private URLPathMaker urlTypeModifyPwdToPwdProtocol;//重置密码
    /**
     * Replaced in initData by the NAME_STR extra, so it is null when the starting intent lacks
     * that extra. Both the get-code request and the phone and email submissions read it.
     */
    private String numberStr="";
    private String from_status;//等于2是忘记电话密码修改，等于3是忘记邮箱密码修改，等于4是修改密码

    @Override
    protected void createContent() {
        setContentView(R.layout.activity_user_modify_password);
        setEnabledefault_keyevent(false);
        // The screen title reads "change password".
        setTitle("修改密码");
    }

    @Override
    protected void findViews() {
        rl_mobile_passwd = findViewById(R.id.rl_mobile_passwd);
        rl_old_pwd = findViewById(R.id.rl_old_pwd);
        rl_verification_code = findViewById(R.id.rl_verification_code);

        edit_get_verification_code = findViewById(R.id.edit_get_verification_code);
        tv_modify_first = findViewById(R.id.tv_modify_first);
        tv_modify_two = findViewById(R.id.tv_modify_two);
        edit_old_pwd = findViewById(R.id.edit_old_pwd);
        edit_passwd = findViewById(R.id.edit_passwd);
        edit_set_verification_code = findViewById(R.id.edit_set_verification_code);
        edit_get_verification_code = findViewById(R.id.edit_get_verification_code);
        txtbtn_regist = findViewById(R.id.txtbtn_regist);
    }

    @Override
    protected void initData() {
        // Each URLPathMaker is tied to one endpoint and reused for every request to it, so free
        // can cancel any request still in flight through these same fields.
        urlTypeRegistValidCodeProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeOtherValidCode);
        urlTypeEmailValidCodeProtocol=new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeEmailValidCode);
        urlTypeModifytelPwdProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypebModifytelPwd);
        urlTypeModifyEmailPwdProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypebModifyEmailPwd);
        urlTypeModifyPwdToPwdProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypebModifyPwdtoPwd);

        // A countdown of 60000 ms with a tick every 1000 ms, created once here. Each successful
        // code request calls start() on this same instance again.
        myCountDownTimer = new MyCountDownTimer(60000, 1000);

        from_status=getIntent().getStringExtra(FROM_STATUS);
        numberStr=getIntent().getStringExtra(NAME_STR);
        // Only the three known mode strings change the layout. Any other value, including a
        // missing extra, leaves every row as the layout inflated it.
        if("2".equals(from_status)){
            tv_modify_first.setText("为了您的账号安全，需要验证手机号");
            // For phones, the number goes through MineUtils.isShowOrHide before display, while an
            // email address is shown unchanged below.
            tv_modify_two.setText(MineUtils.isShowOrHide(numberStr));
            rl_old_pwd.setVisibility(View.GONE);
        }else if("3".equals(from_status)){
            tv_modify_first.setText("为了您的账号安全，需要验证邮箱");
            tv_modify_two.setText(numberStr);
            rl_old_pwd.setVisibility(View.GONE);
        }else if("4".equals(from_status)){
            // The old-password mode hides both prompt lines and the code row and reveals the
            // old-password row, so the user sees only the old and new password fields.
            tv_modify_first.setVisibility(View.GONE);
            tv_modify_two.setVisibility(View.GONE);
            rl_old_pwd.setVisibility(View.VISIBLE);
            rl_verification_code.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        edit_get_verification_code.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only mode "2" takes the phone path. Every other status, including "4" where the
                // code row is hidden, falls to the email branch below.
                if("2".equals(from_status)){//. 获取手机验证码
                    if(MineUtils.isPhoneNumber(numberStr)){
                        // The phone number goes into the query unencoded with type=1. The email
                        // branch instead passes the address through Uri.encode, so characters such
                        // as "@" or "+" stay intact in the query string.
                        urlTypeRegistValidCodeProtocol.setPathParam("?tel=" + numberStr + "&type=1");
                        urlTypeRegistValidCodeProtocol.runProtocol(new URLPathMaker.OnSuccessListener() {
                            @Override
                            public void onSuccess(Object response) {
                                // A response that is not a JSONObject is ignored silently, leaving
                                // the button as it was.
                                if (response instanceof JSONObject) {
                                    final JSONObject temp = (JSONObject) response;
                                    // A missing "code" defaults to -1, so any reply without an
                                    // explicit 0 counts as a failure and shows the server's "msg".
                                    int code = temp.optInt("code", -1);
                                    if (code == 0) {
                                        if (null != myCountDownTimer) {
                                            // Starting the countdown makes onTick disable the
                                            // button for about a minute, which blocks repeated
                                            // code requests.
                                            myCountDownTimer.start();
                                        }
                                    } else {
                                        AlertManager.getInstance().showHint(getActivity(),
                                                AlertManager.HintType.HT_FAILED, temp.optString("msg"));
                                        if (null != myCountDownTimer) {
                                            // refreshCode cancels any running countdown and
                                            // restores the clickable "get code" label, so the user
                                            // can retry at once.
                                            refreshCode();
                                        }
                                    }
                                }
                            }
                        }, new URLPathMaker.OnFailedListener() {
                            @Override
                            public void onFailed(Object response) {
                                // Exceptions are caught and printed so a malformed failure reply
                                // cannot end the callback with an error.
                                try {
                                    if (response instanceof JSONObject) {
                                        JSONObject temp = (JSONObject) response;
                                        AlertManager.getInstance().showHint(getActivity(),
                                                AlertManager.HintType.HT_FAILED, temp.optString("msg"));
                                        if (null != myCountDownTimer) {
                                            refreshCode();
                                        }
                                    }
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        Toast.makeText(getActivity(),"请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    }
                } else {//. 获取邮箱验证码
                    if (MineUtils.isEmail(numberStr)) {
                        // The email request uses type=6 and shows a toast saying the code was sent
                        // to the mailbox once it succeeds.
                        urlTypeEmailValidCodeProtocol.setPathParam("?email=" + Uri.encode(numberStr) + "&type=6");
                        urlTypeEmailValidCodeProtocol.runProtocol(new URLPathMaker.OnSuccessListener() {
                            @Override
                            public void onSuccess(Object response) {
                                if (response instanceof JSONObject) {
                                    final JSONObject temp = (JSONObject) response;
                                    int code = temp.optInt("code", -1);
                                    if (code == 0) {
                                        if (null != myCountDownTimer) {
                                            myCountDownTimer.start();
                                            Toast.makeText(getActivity(),"验证码已发至邮箱",Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        AlertManager.getInstance().showHint(getActivity(),
                                                AlertManager.HintType.HT_FAILED, temp.optString("msg"));
                                        if (null != myCountDownTimer) {
                                            refreshCode();
                                        }
                                    }
                                }
                            }
                        }, new URLPathMaker.OnFailedListener() {
                            @Override
                            public void onFailed(Object response) {
                                try {
                                    if (response instanceof JSONObject) {
                                        JSONObject temp = (JSONObject) response;
                                        AlertManager.getInstance().showHint(getActivity(),
                                                AlertManager.HintType.HT_FAILED, temp.optString("msg"));
                                        if (null != myCountDownTimer) {
                                            refreshCode();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }else {
                        Toast.makeText(getActivity(), "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        txtbtn_regist.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toHttpOrPage();
            }
        });
    }

    /**
     * Checks the input and then submits. The first failed check shows a toast and returns before
     * any request is built. The checks run in this order: the old password in mode "4" or the code
     * in the other modes, then a non-empty new password, then MineUtils.isPwdIsNumber. If
     * from_status is not "2", "3" or "4", every check can pass and still no request is sent.
     */
    private void toHttpOrPage() {
        if("4".equals(from_status)){
            if((null != edit_old_pwd) && (TextUtils.isEmpty(edit_old_pwd.getText().toString()))) {
                Toast.makeText(getActivity(), "请输入原密码", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            if((null != edit_set_verification_code) && (TextUtils.isEmpty(edit_set_verification_code.getText().toString()))) {
                Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if((null != edit_passwd) && (TextUtils.isEmpty(edit_passwd.getText().toString()))) {
            Toast.makeText(getActivity(), "请输入新密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // When MineUtils.isPwdIsNumber returns true, the toast tells the user the password must be
        // 6 to 20 characters and not all digits, and nothing is submitted.
        if((null != edit_passwd) && (MineUtils.isPwdIsNumber(edit_passwd.getText().toString()))) {
            Toast.makeText(getActivity(), "密码为6-20字符，不能为纯数字", Toast.LENGTH_SHORT).show();
            return;
        }

        // The phone reset sends tel, valid_code, pwd and dmzj_token as Bundle entries, so a change
        // to the server contract must be made in these keys.
        if("2".equals(from_status)){
            Bundle bundle=new Bundle();
            bundle.putString("tel",numberStr);
            bundle.putString("valid_code",edit_set_verification_code.getText().toString());
            bundle.putString("pwd",edit_passwd.getText().toString());
            // The token comes from the stored active user. If no user is stored, the default
            // assigned just below is sent instead.
            UserModel user = UserModelTable.getInstance(getActivity()).getActivityUser();
            String dmzj_token="";
            if (user != null) {
                dmzj_token = user.getDmzj_token();
            }
            bundle.putString("dmzj_token",dmzj_token);
            urlTypeModifytelPwdProtocol.runProtocol(bundle, new URLPathMaker.OnSuccessListener() {
                @Override
                public void onSuccess(Object response) {
                    try {
                        // The unchecked cast throws ClassCastException for a non-JSON response,
                        // and the catch below swallows it, so no toast appears in that case.
                        JSONObject temp = (JSONObject) response;
                        int code = temp.optInt("code", -1);
                        // The server's "msg" is shown whatever the code is. The screen closes and
                        // the global flag is set only when code is 0, so on any other code the
                        // user stays here to correct the input.
                        Toast.makeText(getActivity(), ""+temp.optString("msg"), Toast.LENGTH_LONG).show();
                        if (code == 0) {
                            finish();
                            // This shared static flag is set to "1" after a successful change,
                            // where other screens can read it.
                            AppUtils.MAIN_USER_BIND_PWD="1";
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }, new URLPathMaker.OnFailedListener() {
                @Override
                public void onFailed(Object response) {
                    try {
                        // On a transport-level failure only the message is shown, and the screen
                        // stays open for another try.
                        JSONObject temp = (JSONObject) response;
                        Toast.makeText(getActivity(), ""+temp.optString("msg"), Toast.LENGTH_LONG).show();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        } else if("3".equals(from_status)){
            // The email reset mirrors the phone branch, with "email" in place of "tel" and the
            // email endpoint.
            Bundle bundle=new Bundle();
            bundle.putString("email", numberStr);
            bundle.putString("valid_code", edit_set_verification_code.getText().toString());
            bundle.putString("pwd", edit_passwd.getText().toString());
            UserModel user = UserModelTable.getInstance(getActivity()).getActivityUser();
            String dmzj_token = "";
            if (user != null) {
                dmzj_token = user.getDmzj_token();
            }
            bundle.putString("dmzj_token", dmzj_token);
            urlTypeModifyEmailPwdProtocol.runProtocol(bundle, new URLPathMaker.OnSuccessListener() {
                @Override
                public void onSuccess(Object response) {
                    try {
                        JSONObject temp = (JSONObject) response;
                        int code = temp.optInt("code", -1);
                        Toast.makeText(getActivity(), "" + temp.optString("msg"), Toast.LENGTH_LONG).show();
                        if (code == 0) {
                            finish();
                            AppUtils.MAIN_USER_BIND_PWD = "1";
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }, new URLPathMaker.OnFailedListener() {
                @Override
                public void onFailed(Object response) {
                    try{
                        JSONObject temp = (JSONObject) response;
                        Toast.makeText(getActivity(), "" + temp.optString("msg"), Toast.LENGTH_LONG).show();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        } else if("4".equals(from_status)){
            // The old-password change sends pwd, old_pwd and the user token to its own endpoint
            // and needs no verification code.
            Bundle bundle=new Bundle();
            bundle.putString("uid","");
            bundle.putString("pwd",edit_passwd.getText().toString());
            bundle.putString("old_pwd",edit_old_pwd.getText().toString());

            UserModel user = UserModelTable.getInstance(getActivity()).getActivityUser();
            String dmzj_token="";
            if (user != null) {
                dmzj_token = user.getDmzj_token();
            }
            bundle.putString("dmzj_token",dmzj_token);
            urlTypeModifyPwdToPwdProtocol.runProtocol(bundle, new URLPathMaker.OnSuccessListener() {
                @Override
                public void onSuccess(Object response) {
                    try {
                        JSONObject temp = (JSONObject) response;
                        int code = temp.optInt("code", -1);
                        Toast.makeText(getActivity(), ""+temp.optString("msg"), Toast.LENGTH_LONG).show();
                        if (code==0) {
                            finish();
                            AppUtils.MAIN_USER_BIND_PWD="1";
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }, new URLPathMaker.OnFailedListener() {
                @Override
                public void onFailed(Object response) {
                    try{
                        JSONObject temp = (JSONObject) response;
                        Toast.makeText(getActivity(), ""+temp.optString("msg"), Toast.LENGTH_LONG).show();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * The two code requests, the three password requests and the countdown are all cancelled here.
     */
    @Override
    public void free() {
        // Each field stays null until initData assigns it, so these checks stop free from failing
        // if it runs before then.
        if(urlTypeRegistValidCodeProtocol != null) {
            urlTypeRegistValidCodeProtocol.cancelRequest();
        }
        if(urlTypeEmailValidCodeProtocol != null) {
            urlTypeEmailValidCodeProtocol.cancelRequest();
        }
        if(urlTypeModifytelPwdProtocol != null) {
            urlTypeModifytelPwdProtocol.cancelRequest();
        }
        if(urlTypeModifyEmailPwdProtocol != null) {
            urlTypeModifyEmailPwdProtocol.cancelRequest();
        }
        if(urlTypeModifyPwdToPwdProtocol != null) {
            urlTypeModifyPwdToPwdProtocol.cancelRequest();
        }
        if(myCountDownTimer != null) {
            // Cancelling the timer stops further onTick and onFinish calls, which would otherwise
            // touch the button after the screen is gone.
            myCountDownTimer.cancel();
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {

    }

    /**
     * The interface's own handler does nothing, because both buttons get their own anonymous
     * listeners in setListener.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Package-private and shared by the get-code callbacks, refreshCode and free. It is null until
     * initData runs, which is why callers check it.
     */
    MyCountDownTimer myCountDownTimer;

    private class MyCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive {@link #onTick(long)} callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // On every tick the button turns gray and unclickable and shows the seconds left,
            // truncated. For example, 59990 ms left gives 59990 / 1000 = 59, so it reads "59s".
            edit_get_verification_code.setTextColor(getActivity().getResources().getColor(R.color.comm_gray_low));
            edit_get_verification_code.setClickable(false);
            edit_get_verification_code.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button turns blue again, reads "get code again" and can
            // be clicked, unlike refreshCode, which shows the plain "get code" label.
            edit_get_verification_code.setTextColor(getActivity().getResources().getColor(R.color.game_blue));
            edit_get_verification_code.setText("重新获取验证码");
            edit_get_verification_code.setClickable(true);
        }
    }

    /**
     * Used by every failure path of the code request. It cancels the countdown first, so a tick
     * already queued cannot disable the button again right after it is reset.
     */
    private void refreshCode() {
        try {
            if (myCountDownTimer != null) {
                myCountDownTimer.cancel();
            }
            edit_get_verification_code.setTextColor(getActivity().getResources().getColor(R.color.game_blue));
            edit_get_verification_code.setText("获取验证码");
            edit_get_verification_code.setClickable(true);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
}
