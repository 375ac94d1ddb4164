/*
 * Verifies the email address passed in the emailStr extra: one request mails a code to it, and a
 * second submits the typed code with the current user's uid and token. A 60-second countdown
 * disables the send button and shows the seconds left; it starts only when sending succeeds.
 * refreshCode cancels the countdown and re-enables the button after a failed send. A passed check
 * sets a shared AppUtils flag and closes the screen.
 */
package com.dravinor.book.ui.mine.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.dbabst.db.UserModelTable;
import com.dravinor.book.helper.AlertManager;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.utils.AppUtils;

import org.json.JSONObject;

/**
 * 验证已绑定的邮箱：向 intent 传入的邮箱（emailStr）发送验证码，填写后提交验证。
 */
public class UserVerificationEamilActivity extends StepActivity implements View.OnClickListener {

    /**
     * Intent extra key for the address; initData turns a missing extra into an empty string.
     */
    public static final String EMAIL_STR = "emailStr";

    private TextView txt_email;
    private TextView edit_get_verification_code;
    private EditText edit_set_verification_code;
    private TextView txtbtn_verify;

    private String emailStr = "";

    /**
     * The first request gets its query from setPathParam, and the second is sent with a Bundle.
     */
    private URLPathMaker urlTypeEmailValidCodeProtocol, urlTypeVerificationEmailProtocol;

    private MyCountDownTimer myCountDownTimer;

    @Override
    protected void createContent() {
        setContentView(R.layout.activity_user_verification_email);
        setEnabledefault_keyevent(false);
        setTitle("验证邮箱");
    }

    @Override
    protected void findViews() {
        txt_email = (TextView) findViewById(R.id.txt_email);
        edit_get_verification_code = (TextView) findViewById(R.id.edit_get_verification_code);
        edit_set_verification_code = (EditText) findViewById(R.id.edit_set_verification_code);
        txtbtn_verify = (TextView) findViewById(R.id.txtbtn_verify);
    }

    @Override
    protected void initData() {
        urlTypeEmailValidCodeProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeEmailValidCode);
        urlTypeVerificationEmailProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeVerificationEmail);
        emailStr = getIntent().getStringExtra(EMAIL_STR);
        if (emailStr == null) {
            emailStr = "";
        }
        txt_email.setText(emailStr);
        // 60000 ms in 1000 ms ticks gives a 60-second countdown; onTick shows whole seconds by
        // integer division, so 42500 ms left shows 42s.
        myCountDownTimer = new MyCountDownTimer(60000, 1000);
    }

    @Override
    protected void setListener() {
        edit_get_verification_code.setOnClickListener(this);
        txtbtn_verify.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.edit_get_verification_code) {
            sendCode();
        } else if (id == R.id.txtbtn_verify) {
            verify();
        }
    }

    /**
     * 发送邮箱验证码，type 3 为验证邮箱
     */
    private void sendCode() {
        urlTypeEmailValidCodeProtocol.setPathParam("?email=" + Uri.encode(emailStr) + "&type=3");
        urlTypeEmailValidCodeProtocol.runProtocol(new URLPathMaker.OnSuccessListener() {

            @Override
            public void onSuccess(Object object) {
                if (object instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) object;
                    // A reply without code counts as -1 and so as a failure; only code 0 starts
                    // the timer, and any other code shows msg and resets the button.
                    int code = jsonObject.optInt("code", -1);
                    if (code != 0) {
                        AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED,
                                jsonObject.optString("msg"));
                        refreshCode();
                    } else {
                        myCountDownTimer.start();
                        Toast.makeText(getActivity(), "验证码已发至邮箱", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object object) {
                // The msg is shown only for a JSON failure, but the button is reset in every case.
                if (object instanceof JSONObject) {
                    AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED,
                            ((JSONObject) object).optString("msg"));
                }
                refreshCode();
            }
        });
    }

    /**
     * Stops with a message when the code field is empty or no user is active; otherwise the active
     * user's uid and dmzj_token go with the request.
     */
    private void verify() {
        if (TextUtils.isEmpty(edit_set_verification_code.getText().toString())) {
            Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        UserModel currentUser = UserModelTable.getInstance(getActivity()).getActivityUser();
        if (currentUser == null) {
            AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED, "请先登录");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("uid", currentUser.getUid());
        bundle.putString("dmzj_token", currentUser.getDmzj_token());
        bundle.putString("email", emailStr);
        // The code is sent as typed, without trimming.
        bundle.putString("valid_code", edit_set_verification_code.getText().toString());
        urlTypeVerificationEmailProtocol.runProtocol(bundle, new URLPathMaker.OnSuccessListener() {

            @Override
            public void onSuccess(Object object) {
                if (object instanceof JSONObject) {
                    JSONObject jb = (JSONObject) object;
                    // The server msg is shown whether or not the check passed; only code 0 sets
                    // the flag to "1" and closes the screen, so after a wrong code the user stays
                    // here to retry.
                    Toast.makeText(getActivity(), "" + jb.optString("msg"), Toast.LENGTH_LONG).show();
                    if (jb.optInt("code", -1) == 0) {
                        AppUtils.MAIN_USER_BIND_VERIFY_EMAIL = "1";
                        closeOpration();
                    }
                }
            }
        }, new URLPathMaker.OnFailedListener() {

            @Override
            public void onFailed(Object error) {
                if (error instanceof JSONObject) {
                    Toast.makeText(getActivity(), "" + ((JSONObject) error).optString("msg"), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Cancelling first stops a pending onTick from disabling the button again right after it is
     * re-enabled.
     */
    private void refreshCode() {
        myCountDownTimer.cancel();
        edit_get_verification_code.setTextColor(getColors(R.color.game_blue));
        edit_get_verification_code.setText("获取验证码");
        edit_get_verification_code.setClickable(true);
    }

    /**
     * 计时器
     */
    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            edit_get_verification_code.setTextColor(getColors(R.color.game_blue));
            edit_get_verification_code.setText("重新获取验证码");
            edit_get_verification_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            edit_get_verification_code.setTextColor(getColors(R.color.comm_gray_low));
            edit_get_verification_code.setClickable(false);
            edit_get_verification_code.setText(millisUntilFinished / 1000 + "s");
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
    }

    @Override
    public void free() {
        // Cancelling on release stops ticks from updating views of a screen that is closing; the
        // null check covers a release before initData.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
    }
}
