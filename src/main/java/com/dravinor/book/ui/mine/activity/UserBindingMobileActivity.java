/*
 * Binds a phone number to the locally stored active user. initData reads two intent extras: the
 * entry source, and a flag that decides whether the password row is shown and required. It also
 * creates a 60-second timer. The "get code" button requests an SMS code and starts the countdown
 * only when the server answers with code 0; otherwise refreshCode re-enables the button. The bind
 * button checks its inputs in order, posts them with the user's uid and token, and on code 0 sets
 * a success result, records the bound number in AppUtils and finishes. free stops both requests
 * and the timer.
 */
package com.dravinor.book.ui.mine.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.dravinor.book.utils.AppUtils;

import org.json.JSONObject;

public class UserBindingMobileActivity extends StepActivity implements View.OnClickListener {
    /**
     * 绑定成功
     */
    public static final int INTENT_RES_BINDING_SUCCESS = 6;
    /**
     * 绑定失败
     */
    public static final int INTENT_RES_BINDING_FAILED = 7;
    //进入该页面的来源字段
    public static final String FROM_STR="from_str";
    /**
     * Intent key for an int flag. A value of 0, which is also the default when the extra is
     * missing, shows the password row and makes it required; any other value hides it.
     */
    public static final String IS_SHOW_PASSWORD="is_show_password";
    /**
     * Set from the FROM_STR extra and may become null; it is only compared through "main".equals,
     * so null simply means "not from main".
     */
    String fromStr="";
    int isShowPassword=0;
    private EditText edit_mobile;       //手机号码
    private EditText edit_set_verification_code;   //验证码
    private EditText edit_passwd;       //登录密码，只有 isShowPassword==0时显示
    private TextView edit_get_verification_code;   //获取验证码Txt
    private TextView skip;       //跳过txt
    private RelativeLayout rl_mobile_passwd;  // 密码区域
    /**
     * Sends the SMS code request; its query string is rebuilt on each click.
     */
    private URLPathMaker urlTypeRegistValidCodeProtocol;
    /**
     * Sends the binding request with a Bundle of form values.
     */
    private URLPathMaker urlTypeBindtelProtocol;
    MyCountDownTimer myCountDownTimer;    //倒计时
    private TextView txtbtn_regist;   //立即绑定按钮

    @Override
    protected void onHandleMessage(Message msg) {

    }

    @Override
    protected void createContent() {
        setContentView(R.layout.activity_user_binding_mobile);
        setEnabledefault_keyevent(false);
        setTitle("绑定手机");

    }

    @Override
    protected void findViews() {
        rl_mobile_passwd=(RelativeLayout)findViewById(R.id.rl_mobile_passwd);
        edit_get_verification_code=(TextView)findViewById(R.id.edit_get_verification_code);
        skip=(TextView)findViewById(R.id.action);
        txtbtn_regist=(TextView)findViewById(R.id.txtbtn_regist);
        edit_mobile=(EditText)findViewById(R.id.edit_mobile);
        edit_set_verification_code=(EditText)findViewById(R.id.edit_set_verification_code);
        edit_passwd=(EditText)findViewById(R.id.edit_passwd);
    }

    @Override
    protected void initData() {
        urlTypeRegistValidCodeProtocol =new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeOtherValidCode);
        urlTypeBindtelProtocol =new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypebBindtel);
        // getStringExtra returns null when the extra is absent.
        fromStr=getIntent().getStringExtra(FROM_STR);
        isShowPassword=getIntent().getIntExtra(IS_SHOW_PASSWORD,0);
        if(isShowPassword==0){
            //显示密码一栏
            rl_mobile_passwd.setVisibility(View.VISIBLE);
        }else{
            rl_mobile_passwd.setVisibility(View.GONE);
        }
        //来自main时显示跳过
        if("main".equals(fromStr)){
            skip.setVisibility(View.VISIBLE);
            skip.setText("跳过");
            // With no back button, leaving this screen from "main" goes through skip or the back
            // key, and both report success.
            hideBack();
            skip.setTextColor(getActivity().getResources().getColor(R.color.comm_gray_mid));
        }else{
            skip.setVisibility(View.GONE);
        }
        //初始化倒计时对象 长度60s，间距1s
        myCountDownTimer=new MyCountDownTimer(60000,1000);

        setEnabledefault_keyevent(false);
    }

    @Override
    protected void setListener() {
        edit_get_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the number before any request is made, so an invalid number only shows a
                // toast and the countdown never starts.
                String phoneNum=edit_mobile.getText().toString();
                //查看输入的手机号是否有问题，如果没有问题了才进行后序代码
                if(!MineUtils.isPhoneNumber(phoneNum)){
                    Toast.makeText(getActivity(),"请输入正确的手机号",Toast.LENGTH_SHORT).show();
                }else{
                    // Builds the query from raw input, for example tel=<number>&type=2; type is
                    // fixed at 2 for this request.
                    urlTypeRegistValidCodeProtocol.setPathParam("?tel="+phoneNum+"&type=2");
                    urlTypeRegistValidCodeProtocol.runProtocol(new URLPathMaker.OnSuccessListener() {
                        @Override
                        public void onSuccess(Object obj) {
                            // A success result that is not a JSONObject is ignored and leaves the
                            // button unchanged.
                            if (obj instanceof JSONObject) {
                                JSONObject objBean=(JSONObject)obj;
                                // A missing "code" falls back to -1, so a reply without a code
                                // counts as a failure.
                                if(objBean.optInt("code", -1)!=0){
                                    //获取失败
                                    AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED, objBean.optString("msg"));
                                    if (myCountDownTimer != null) {
                                        // Resets the button so the user can retry right away
                                        // instead of waiting out a countdown.
                                        refreshCode();
                                    }
                                }else{
                                    //获取成功
                                    if (myCountDownTimer != null) {
                                        // The countdown starts only after the server confirms the
                                        // code was sent; each tick makes the button unclickable,
                                        // which blocks repeat requests.
                                        myCountDownTimer.start();
                                    }
                                }
                            }

                        }
                    }, new URLPathMaker.OnFailedListener() {
                        @Override
                        public void onFailed(Object obj) {
                            try{
                                // Failure payloads that are not JSON are ignored, so the button
                                // stays in its current state.
                                if(obj instanceof JSONObject){
                                    JSONObject objBean=(JSONObject)obj;
                                    //1.重发失败
                                    AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED, objBean.optString("msg"));
                                    //2.设置按钮字体
                                    if (myCountDownTimer != null) {
                                        refreshCode();
                                    }
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }

                        }
                    });
                }
            }
        });

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping reports the same result code as a real binding, so the caller cannot
                // tell them apart.
                setResult(INTENT_RES_BINDING_SUCCESS);
                finish();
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
     * 绑定手机号接口
     */
    private void toHttpOrPage(){
        // Checks run in a fixed order (phone, code, password presence, all-digit password); the
        // first one that fails shows its toast and returns, so only one message appears.
        if(edit_mobile!=null){
            if(!MineUtils.isPhoneNumber(edit_mobile.getText().toString())){
                Toast.makeText(getActivity(),"请输入正确的手机号",Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if(edit_set_verification_code!=null){
            if(TextUtils.isEmpty(edit_set_verification_code.getText().toString())){
                Toast.makeText(getActivity(),"请输入验证码",Toast.LENGTH_SHORT).show();
                return;
            }
        }
        //如果是显示密码一栏，检查是否有输入
        if(isShowPassword==0&&edit_passwd!=null){
            if(TextUtils.isEmpty(edit_passwd.getText().toString())){
                Toast.makeText(getActivity(),"请输入密码",Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if(isShowPassword==0&&edit_passwd!=null){
            //判断是不是纯数字
            if(MineUtils.isPwdIsNumber(edit_passwd.getText().toString())){
                Toast.makeText(getActivity(),"密码为6-20字符，不能为纯数字",Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Binding needs a logged-in user from the local table; with none, a hint is shown and no
        // request is sent.
        UserModel user= UserModelTable.getInstance(getActivity()).getActivityUser();
        if(user==null){
            AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED, "请先登录");
            return;
        }
        Bundle bundle=new Bundle();
        bundle.putString("tel",edit_mobile.getText().toString());
        bundle.putString("uid", user.getUid());
        // Maps the flag to the server's type: flag 0 (password shown) sends "2", and any other
        // flag sends "1".
        int t=isShowPassword==0?2:1;
        bundle.putString("type",t+"");
        bundle.putString("valid_code",edit_set_verification_code.getText().toString());
        // The password field is sent even when its row is hidden, carrying whatever text the field
        // holds.
        bundle.putString("pwd", edit_passwd.getText().toString());
        bundle.putString("dmzj_token",user!=null?user.getDmzj_token():"");

        urlTypeBindtelProtocol.runProtocol(bundle, new URLPathMaker.OnSuccessListener() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    // The cast sits inside the try, so a result that is not JSON throws and is
                    // only printed.
                    JSONObject objBean = (JSONObject) obj;
                    int code = objBean.optInt("code", -1);
                    // The server's msg is shown whatever the code is; a missing msg shows as an
                    // empty string.
                    Toast.makeText(getActivity(),""+objBean.optString("msg"), Toast.LENGTH_LONG).show();
                    if (code == 0) {
                        setResult(INTENT_RES_BINDING_SUCCESS);
                        // Records the bound number and sets the bind-password flag to "1" in
                        // static AppUtils fields before finishing.
                        AppUtils.MAIN_USER_BIND_TEL=edit_mobile.getText().toString();
                        AppUtils.MAIN_USER_BIND_PWD="1";
                        finish();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object obj) {
                try {
                    // If the failure payload is not a JSONObject, the cast throws and no toast is
                    // shown.
                    JSONObject objBean=(JSONObject)obj;
                    Toast.makeText(getActivity(),""+objBean.optString("msg"), Toast.LENGTH_LONG).show();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void free() {
        if (urlTypeRegistValidCodeProtocol != null) {
            urlTypeRegistValidCodeProtocol.cancelRequest();
        }
        if(urlTypeBindtelProtocol!=null){
            urlTypeBindtelProtocol.cancelRequest();
        }
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Unlike onFinish, this resets the label to the first-time text "获取验证码" rather than "重新获取验证码".
     */
    private void refreshCode(){
        try{
            if(myCountDownTimer!=null){
                myCountDownTimer.cancel();
            }
            edit_get_verification_code.setTextColor(getActivity().getResources().getColor(R.color.game_blue));
            edit_get_verification_code.setText("获取验证码");
            edit_get_verification_code.setClickable(true);
        }catch (Resources.NotFoundException e){
            e.printStackTrace();
        }
    }

    /**
     * 计时器类，用于获取验证码计时
     */
    private class MyCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture The number of millis in the future from the call
         *                       to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                       is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // millisUntilFinished is truncated to whole seconds, so 59998 ms left shows "59s".
            edit_get_verification_code.setTextColor(getActivity().getResources().getColor(R.color.comm_gray_low));
            edit_get_verification_code.setClickable(false);
            edit_get_verification_code.setText((millisUntilFinished / 1000)+"s");
        }

        @Override
        public void onFinish() {
            // Restores the blue, clickable state after the full 60 seconds have run.
            edit_get_verification_code.setTextColor(getActivity().getResources().getColor(R.color.game_blue));
            edit_get_verification_code.setText("重新获取验证码");
            edit_get_verification_code.setClickable(true);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // When the screen was opened from "main", back reports success and consumes the event;
        // from any other source, the default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if("main".equals(fromStr)){
                setResult(INTENT_RES_BINDING_SUCCESS);
                finish();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }
}
