/*
 * Lets a user reset a forgotten password by phone number or by email. The user first requests a
 * verification code, then submits the identifier, the code and a new password. The boolean
 * isMobileOrEmail picks, at click time, which code-sending endpoint and which reset endpoint the
 * handlers call, and the toggle link flips it while clearing the inputs. A shared 60-second
 * countdown timer locks the send-code button after a successful request; refreshCode cancels it
 * and restores the button after a failed one, and free cancels and drops it. A reset reply with
 * code 0 finishes the activity.
 */
package com.dravinor.book.ui.mine.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.helper.AlertManager;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.ui.mine.utils.MineUtils;

import org.json.JSONObject;

/**
 * 用户-忘记密码
 */

public class UserForgetPassWordActivity extends StepActivity implements View.OnClickListener {
    /**
     * tv_forget_cut switches between phone and email mode; edit_get_verification_code is the
     * send-code button, which also shows the countdown text.
     */
    private TextView tv_forget_cut,edit_get_verification_code;
    private EditText edit_email_or_mobile,edit_set_verification_code,edit_passwd;
    private TextView txtbtn_regist;
    //发送手机验证码、邮箱验证码
    private URLPathMaker urlTypeRegistValidCodeProtocol,urlTypeEmailValidCodeProtocol;
    /**
     * Reset-password endpoints, one per mode, called from toHttpOrPage with a Bundle of form
     * values.
     */
    private URLPathMaker HttpUrlTypeMoblieGet;
    private URLPathMaker HttpUrlTypeEmailGet;
    /**
     * false means phone mode and true means email mode; every handler reads it when clicked, so
     * toggling affects the very next request.
     */
    boolean isMobileOrEmail=false;
    /**
     * Shared by both send branches, refreshCode and free; set to null by free, and each callback
     * checks for null before touching it.
     */
    MyCountDownTimer myCountDownTimer;

    @Override
    protected void createContent() {
        setContentView(R.layout.activity_user_forget_password);
        //关闭默认的返回键事件
        setEnabledefault_keyevent(false);
        setTitle("忘记密码");

    }

    @Override
    protected void findViews() {
        // setListener and toHttpOrPage use these fields as the basis of every click, so this
        // lookup has to have run before any listener fires.
        tv_forget_cut=(TextView)findViewById(R.id.tv_forget_cut);
        edit_get_verification_code=(TextView)findViewById(R.id.edit_get_verification_code);
        edit_email_or_mobile=(EditText)findViewById(R.id.edit_email_or_mobile);
        edit_set_verification_code=(EditText)findViewById(R.id.edit_set_verification_code);
        edit_passwd=(EditText)findViewById(R.id.edit_passwd);
        edit_get_verification_code=(TextView)findViewById(R.id.edit_get_verification_code);
        txtbtn_regist=(TextView)findViewById(R.id.txtbtn_regist);
    }

    @Override
    protected void initData() {
        //手机验证码发送
        urlTypeRegistValidCodeProtocol=new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeOtherValidCode);
        //邮箱验证码发送
        urlTypeEmailValidCodeProtocol=new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeEmailValidCode);
        //通过手机重设密码
        HttpUrlTypeMoblieGet=new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeMoblieGet);
        //通过邮箱重设密码
        HttpUrlTypeEmailGet=new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeEmailGet);
        // 60000 ms in total with a 1000 ms interval gives one onTick per second, counting down
        // from about 60s.
        myCountDownTimer = new MyCountDownTimer(60000, 1000);
    }

    @Override
    protected void setListener() {
        edit_get_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw field text is checked by the MineUtils validator for the current mode
                // before any request is made.
                String s=edit_email_or_mobile.getText().toString();
                if (!isMobileOrEmail){
                    if (MineUtils.isPhoneNumber(s)){
                        // The phone number is appended without encoding once isPhoneNumber accepts
                        // it, while the email branch passes its value through Uri.encode, since an
                        // address can hold characters such as + or & that would otherwise alter
                        // the query string.
                        urlTypeRegistValidCodeProtocol.setPathParam("?tel="+s+"&type=1");
                        urlTypeRegistValidCodeProtocol.runProtocol(new URLPathMaker.OnSuccessListener() {
                            @Override
                            public void onSuccess(Object object) {
                                if (object instanceof JSONObject){
                                    JSONObject jsonObject=(JSONObject)object;
                                    // A missing code reads as -1, so only an explicit 0 counts as
                                    // sent; any other value shows the server's msg and resets the
                                    // button so the user can ask again.
                                    int code = jsonObject.optInt("code", -1);
                                    if (code != 0) {
                                        AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED, jsonObject.optString("msg"));
                                        if (myCountDownTimer != null) {
                                            refreshCode();
                                        }
                                    } else {
                                        if (myCountDownTimer != null) {
                                            // Starting the timer disables the button through
                                            // onTick until onFinish re-enables it, which blocks
                                            // repeated requests for 60 seconds.
                                            myCountDownTimer.start();
                                        }
                                    }


                                }
                            }
                        }, new URLPathMaker.OnFailedListener() {
                            @Override
                            public void onFailed(Object object) {
                                try {
                                    // Failure payloads that are not a JSONObject are ignored, so
                                    // the button keeps whatever state it had.
                                    if (object instanceof JSONObject){
                                        JSONObject jsonObject=(JSONObject)object;
                                        AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED, jsonObject.optString("msg"));
                                        if (myCountDownTimer != null) {
                                            refreshCode();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }else {
                        Toast.makeText(getActivity(),"请输入正确的手机号",Toast.LENGTH_SHORT).show();
                    }

                }else {// 通过邮箱找回密码，获取验证码
                    if (MineUtils.isEmail(s)){
                        urlTypeEmailValidCodeProtocol.setPathParam("?email="+Uri.encode(s)+"&type=1");
                        urlTypeEmailValidCodeProtocol.runProtocol(new URLPathMaker.OnSuccessListener() {
                            @Override
                            public void onSuccess(Object object) {
                                if (object instanceof JSONObject){
                                    JSONObject jsonObject=(JSONObject)object;
                                    int code = jsonObject.optInt("code", -1);
                                    if (code != 0) {
                                        AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED, jsonObject.optString("msg"));
                                        if (myCountDownTimer != null) {
                                            refreshCode();
                                        }
                                    } else {
                                        if (myCountDownTimer != null) {
                                            // Unlike the phone branch, a confirmation toast is
                                            // shown here, and only while the timer still exists.
                                            myCountDownTimer.start();
                                            Toast.makeText(getActivity(),"验证码已发至邮箱",Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        }, new URLPathMaker.OnFailedListener() {
                            @Override
                            public void onFailed(Object object) {
                                try {
                                    if (object instanceof JSONObject){
                                        JSONObject jsonObject=(JSONObject)object;
                                        AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED, jsonObject.optString("msg"));
                                        if (myCountDownTimer != null) {
                                            refreshCode();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }else {
                        Toast.makeText(getActivity(),"请输入正确的邮箱",Toast.LENGTH_SHORT).show();
                    }

                }

            }
        });

        // Switching modes clears all three inputs so that a phone number, code or password typed
        // for one mode is never sent to the other mode's endpoint.
        tv_forget_cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMobileOrEmail=!isMobileOrEmail;
                edit_email_or_mobile.setText("");
                edit_set_verification_code.setText("");
                edit_passwd.setText("");
                edit_email_or_mobile.setHint(isMobileOrEmail?"请输入邮箱":"请输入手机号");
                // Phone mode allows 11 characters on a phone keypad, and email mode allows 30
                // characters of plain text; setFilters replaces the earlier filter array, so the
                // limits never stack.
                if (!isMobileOrEmail){
                    edit_email_or_mobile.setInputType(InputType.TYPE_CLASS_PHONE);
                    edit_email_or_mobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                }else {
                    edit_email_or_mobile.setInputType(InputType.TYPE_CLASS_TEXT);
                    edit_email_or_mobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                }
                tv_forget_cut.setText(isMobileOrEmail?"使用手机找回":"使用邮箱找回");
                // Cancels any running countdown so a code can be requested right away in the new
                // mode.
                refreshCode();
                edit_get_verification_code.setClickable(true);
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
     * Clicks are handled by the anonymous listeners in setListener; no view here is given the
     * activity itself as its listener.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onHandleMessage(Message msg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * After this runs, late network replies only show their hint: the null checks around start and
     * refreshCode keep them from restarting the timer or touching the button.
     */
    @Override
    public void free() {
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
            myCountDownTimer = null;
        }
    }
    /**
     * Drives the send-code button's locked state: each tick shows the remaining seconds and keeps
     * it unclickable, and finishing unlocks it with the retry text.
     */
    private class MyCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            edit_get_verification_code.setTextColor(getActivity().getResources().getColor(R.color.comm_gray_low));
            edit_get_verification_code.setClickable(false);
            edit_get_verification_code.setText(l / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // Restores the same blue color that refreshCode uses, but with the retry label rather
            // than the initial one.
            edit_get_verification_code.setTextColor(getActivity().getResources().getColor(R.color.game_blue));
            edit_get_verification_code.setText("重新获取验证码");
            edit_get_verification_code.setClickable(true);
        }
    }
    /**
     * Returns the button to its initial blue send-code state and cancels any countdown; it is
     * called after a failed send and on every mode switch.
     */
    private void refreshCode() {
        try {
            if(myCountDownTimer!=null){
                myCountDownTimer.cancel();
            }
            edit_get_verification_code.setTextColor(getActivity().getResources().getColor(R.color.game_blue));
            edit_get_verification_code.setText("获取验证码");
            edit_get_verification_code.setClickable(true);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * Validates the form in a fixed order and stops at the first failure with a toast: identifier
     * for the current mode, non-empty code, non-empty password, then the isPwdIsNumber check. Only
     * when all of them pass does it post a Bundle to the current mode's reset endpoint.
     */
    private void toHttpOrPage() {
        if (edit_email_or_mobile!=null){
            if (isMobileOrEmail){
                if (!MineUtils.isEmail(edit_email_or_mobile.getText().toString())){
                    Toast.makeText(getActivity(), "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
                    return;
                }
            }else {
                if (!MineUtils.isPhoneNumber(edit_email_or_mobile.getText().toString())){
                    Toast.makeText(getActivity(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        if (edit_set_verification_code != null && TextUtils.isEmpty(edit_set_verification_code.getText().toString())) {
            Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (edit_passwd != null && TextUtils.isEmpty(edit_passwd.getText().toString())) {
            Toast.makeText(getActivity(), "请输入新密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // A password for which MineUtils.isPwdIsNumber returns true is refused with the hint about
        // 6-20 characters that are not all digits.
        if (edit_passwd != null && MineUtils.isPwdIsNumber(edit_passwd.getText().toString())){
            Toast.makeText(getActivity(), "密码为6-20字符，不能为纯数字", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isMobileOrEmail){
            Bundle bundle=new Bundle();
            // The request keys are tel, valid_code and pwd; the email branch sends email in place
            // of tel.
            bundle.putString("tel",edit_email_or_mobile.getText().toString());
            bundle.putString("valid_code",edit_set_verification_code.getText().toString());
            bundle.putString("pwd",edit_passwd.getText().toString());
            HttpUrlTypeMoblieGet.runProtocol(bundle,
                    new URLPathMaker.OnSuccessListener() {
                        @Override
                        public void onSuccess(Object json) {
                            try {
                                // The cast throws if the reply is not a JSONObject; the catch then
                                // only logs it, so no toast is shown.
                                JSONObject object = (JSONObject) json;
                                // Here a missing code defaults to 0, so a reply without one is
                                // treated as success, toasts msg and closes the screen.
                                int code = object.optInt("code", 0);
                                Toast.makeText(getActivity(), "" + object.optString("msg"), Toast.LENGTH_LONG).show();
                                if (code == 0) {
                                    // The activity closes only on code 0; for any other code the
                                    // typed values stay in place for another try.
                                    finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new URLPathMaker.OnFailedListener() {
                        @Override
                        public void onFailed(Object json) {
                            try {
                                JSONObject object = (JSONObject) json;
                                // A failed reset shows the server's msg and leaves the form filled
                                // in.
                                Toast.makeText(getActivity(), "" + object.optString("msg"), Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }else {
            // Mirrors the phone branch: same validation outcome, same reply handling, with the
            // email endpoint and key.
            Bundle bundle=new Bundle();
            bundle.putString("email",edit_email_or_mobile.getText().toString());
            bundle.putString("valid_code",edit_set_verification_code.getText().toString());
            bundle.putString("pwd",edit_passwd.getText().toString());
            HttpUrlTypeEmailGet.runProtocol(bundle,
                    new URLPathMaker.OnSuccessListener() {
                        @Override
                        public void onSuccess(Object json) {
                            try {
                                JSONObject object = (JSONObject) json;
                                int code = object.optInt("code", 0);
                                Toast.makeText(getActivity(), "" + object.optString("msg"), Toast.LENGTH_LONG).show();
                                if (code == 0) {
                                    finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new URLPathMaker.OnFailedListener() {
                        @Override
                        public void onFailed(Object json) {
                            try {
                                // A reply that is not a JSONObject fails the cast and is only
                                // logged, so no message reaches the user.
                                JSONObject object = (JSONObject) json;
                                Toast.makeText(getActivity(), "" + object.optString("msg"), Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }
}
