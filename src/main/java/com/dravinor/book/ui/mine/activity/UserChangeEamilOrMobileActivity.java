/*
 * Runs the first step of changing the user's phone number or email: the user proves they own the
 * current contact by entering a code sent to it. initData reads the intent extras, fills the
 * prompt texts and builds four request objects: two send a code and two submit it. setListener
 * wires two buttons. The code button sends a request for the matching contact and starts a
 * 60-second countdown once the server accepts. The next button runs toHttpOrPage, which submits
 * the entered code with the contact and the active user's token, then opens the second step on
 * success. The click handlers rely on fields that initData fills.
 */
package com.dravinor.book.ui.mine.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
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
import com.dravinor.book.ui.mine.utils.MineUtils;

import org.json.JSONObject;

public class UserChangeEamilOrMobileActivity extends StepActivity implements View.OnClickListener {

    /**
     * Acts as the send-code button: the countdown and refreshCode set its text, colour and whether
     * it can be clicked.
     */
    private TextView edit_get_verification_code;
    private TextView tv_modify_first;
    private TextView tv_modify_two;
    private TextView txtbtn_next;
    private EditText edit_set_verification_code;

    /**
     * Extra keys the caller must use. An is_mobile or from_status of "1" selects the phone flow,
     * while a from_status of "2" selects the email prompt text.
     */
    public static final String FROM_STATUS = "from_status";
    public static final String IS_MOBILE = "is_mobile";
    public static final String TYPE = "type";
    public static final String IS_BIND_MOBILE = "is_bind_mobile";
    private String from_status;
    private String is_mobile;
    private String type;
    /**
     * Holds 0 when the caller sends no IS_BIND_MOBILE extra.
     */
    private int  is_bind_mobile;
    /**
     * Created in initData and cancelled in free, so ticks stop when the screen is released.
     */
    MyCountDownTimer myCountDownTimer;
    /**
     * Each request object is built once in initData and reused for every tap, and setPathParam
     * replaces its parameters before each run.
     */
    private URLPathMaker urlTypeUpdateProtocol;
    private URLPathMaker urlTypeUpdateEmailProtocol;
    private URLPathMaker urlTypeEmailCodeProtocol;
    private URLPathMaker urlTypeRegistValidCodeProtocol;

    @Override
    protected void createContent() {
        setContentView(R.layout.activity_user_change_email_first);
        setEnabledefault_keyevent(false);
    }

    @Override
    protected void findViews() {
        edit_get_verification_code = (TextView) findViewById(R.id.edit_get_verification_code);
        tv_modify_first = (TextView) findViewById(R.id.tv_modify_first);
        tv_modify_two = (TextView) findViewById(R.id.tv_modify_two);
        txtbtn_next = (TextView) findViewById(R.id.txtbtn_next);
        edit_get_verification_code = (TextView) findViewById(R.id.edit_get_verification_code);
        edit_set_verification_code = (EditText) findViewById(R.id.edit_set_verification_code);
    }

    @Override
    protected void initData() {
        // 60 秒倒计时，每秒刷新一次
        myCountDownTimer=new MyCountDownTimer(60000L, 1000L);
        from_status = getIntent().getStringExtra(FROM_STATUS);
        is_mobile = getIntent().getStringExtra(IS_MOBILE);
        type = getIntent().getStringExtra(TYPE);
        is_bind_mobile = getIntent().getIntExtra(IS_BIND_MOBILE,0);
        // The title looks only at is_mobile, while the prompt texts below also check from_status
        // and is_bind_mobile.
        setTitle("1".equals(is_mobile)?"更换手机号":"更换邮箱");
        // For example, is_mobile "0", from_status "2" and is_bind_mobile 0 fall to the email
        // texts. If no condition matches and from_status is not "2", both texts keep their layout
        // values.
        if("1".equals(is_mobile)||"1".equals(from_status) || is_bind_mobile==1){ //更换电话号码 1手机非1邮箱
            tv_modify_first.setText("为了您的账号安全，需要验证手机号");
            // The phone number passes through MineUtils.isShowOrHide before display, whereas the
            // email is shown as given.
            tv_modify_two.setText(MineUtils.isShowOrHide(type));
        }else if("2".equals(from_status)) {
            tv_modify_first.setText("为了您的账号安全，需要验证邮箱");
            tv_modify_two.setText(type);
        }
        urlTypeEmailCodeProtocol=new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeEmailValidCode);
        urlTypeRegistValidCodeProtocol=new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeOtherValidCode);
        urlTypeUpdateProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeUpdateMobile);//手机号修改
        urlTypeUpdateEmailProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeUpdateEmail);//邮箱修改

    }

    @Override
    protected void setListener() {
        //获取验证码
        edit_get_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here any nonzero is_bind_mobile selects the phone branch, so a value of 2 with
                // from_status "2" still requests an SMS code.
                if("1".equals(is_mobile) || "1".equals(from_status) || is_bind_mobile!=0){ //更换电话吗
                    // If type fails the phone check, only a toast appears: no request is sent and
                    // the countdown is not touched.
                    if (MineUtils.isPhoneNumber(type)){
                        // For type "13800000000" the parameter becomes "?tel=13800000000&type=1",
                        // with the number inserted unencoded.
                        urlTypeRegistValidCodeProtocol.setPathParam("?tel="+type+"&type=1");
                        urlTypeRegistValidCodeProtocol.runProtocol(new URLPathMaker.OnSuccessListener() {
                            @Override
                            public void onSuccess(Object response) {
                                // A response that is not a JSONObject is ignored, which leaves the
                                // button clickable and the countdown stopped.
                                if (response instanceof JSONObject) {
                                    JSONObject jsonObject = (JSONObject) response;
                                    // A missing "code" reads as -1 and counts as failure, so the
                                    // server message is shown and refreshCode resets the button.
                                    if(jsonObject.optInt("code",-1)!=0){
                                        AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED, jsonObject.optString("msg"));
                                        if(myCountDownTimer!=null){
                                            refreshCode();
                                        }
                                    }else {
                                        if (myCountDownTimer != null) {
                                            // The countdown starts only after the server accepts
                                            // the request, so until then the button stays
                                            // clickable.
                                            myCountDownTimer.start();
                                        }
                                    }
                                }
                            }
                        }, new URLPathMaker.OnFailedListener() {
                            @Override
                            public void onFailed(Object error) {
                                // An error that is not a JSONObject is silently ignored and leaves
                                // the button unchanged. The try only guards the hint and reset
                                // calls.
                                try{
                                    if (error instanceof JSONObject){
                                        JSONObject jsonObject = (JSONObject) error;
                                        AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED, jsonObject.optString("msg"));
                                        //获取失败，刷新
                                        if(myCountDownTimer!=null){
                                            refreshCode();
                                        }
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }else {
                        Toast.makeText(getActivity(),"获取手机号错误",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    if(MineUtils.isEmail(type)){
                        urlTypeEmailCodeProtocol.setPathParam("?email="+Uri.encode(type)+"&type=4");
                        urlTypeEmailCodeProtocol.runProtocol(new URLPathMaker.OnSuccessListener() {
                            @Override
                            public void onSuccess(Object response) {
                                if (response instanceof JSONObject) {
                                    JSONObject jsonObject = (JSONObject) response;
                                    if (jsonObject.optInt("code", -1) != 0) {
                                        AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED, jsonObject.optString("msg"));
                                        //获取失败，刷新
                                        if(myCountDownTimer!=null){
                                            refreshCode();
                                        }
                                    } else {
                                        if (myCountDownTimer != null) {
                                            myCountDownTimer.start();
                                            // The toast sits inside the timer check, so it appears
                                            // only when the countdown actually starts.
                                            Toast.makeText(getActivity(),"验证码已发至邮箱",Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        }, new URLPathMaker.OnFailedListener() {
                            @Override
                            public void onFailed(Object atmp) {
                                try {
                                    if (atmp instanceof JSONObject) {
                                        JSONObject jsonObject = (JSONObject) atmp;
                                        AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED, jsonObject.optString("msg"));
                                        //获取失败，刷新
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
                        Toast.makeText(getActivity(),"获取邮箱号错误",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

//        下一步
        txtbtn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    toHttpOrPage();
            }
        });

    }

    @Override
    protected void onHandleMessage(Message msg) {

    }

    @Override
    public void free() {
        // The countdown, the code-sending requests and the update requests are cancelled here.
        if(myCountDownTimer!=null){
            myCountDownTimer.cancel();
        }
        if(urlTypeUpdateProtocol!=null) {
            urlTypeUpdateProtocol.cancelRequest();
        }
        if(urlTypeUpdateEmailProtocol!=null) {
            urlTypeUpdateEmailProtocol.cancelRequest();
        }
        if(urlTypeRegistValidCodeProtocol!=null) {
            urlTypeRegistValidCodeProtocol.cancelRequest();
        }
        if(urlTypeEmailCodeProtocol!=null) {
            urlTypeEmailCodeProtocol.cancelRequest();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //改变验证码
    private class MyCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    总时长
         * @param countDownInterval 间隔时间
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            // initData passes 60000 ms and 1000 ms, so onTick runs about once a second until
            // onFinish.
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            // Every tick greys the button and disables it, so no new code request can be sent
            // while the countdown runs.
            edit_get_verification_code.setTextColor(getActivity().getResources().getColor(R.color.comm_gray_low));
            edit_get_verification_code.setClickable(false);
            // Integer division drops the milliseconds: with 45300 ms left the label reads "45s".
            edit_get_verification_code.setText(l / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // At the end the button turns blue again, shows the retry text and becomes clickable.
            edit_get_verification_code.setTextColor(getActivity().getResources().getColor(R.color.game_blue));
            edit_get_verification_code.setText("重新获取验证码");
            edit_get_verification_code.setClickable(true);
        }
    }
    /**
     * 获取验证码失败，刷新code
     */
    private void refreshCode(){
        // The catch covers a missing colour resource from getColor, so the text and clickability
        // steps after it are skipped in that case.
        try{
            if (myCountDownTimer!=null){
                // Cancelling first stops pending ticks, which would otherwise grey the button
                // again and overwrite the reset text.
                myCountDownTimer.cancel();
            }
            edit_get_verification_code.setTextColor(getActivity().getResources().getColor(R.color.game_blue));
            edit_get_verification_code.setText("获取验证码");
            edit_get_verification_code.setClickable(true);
        }catch (Resources.NotFoundException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

    }

    private void toHttpOrPage(){
        if(edit_set_verification_code!=null){
            // An empty code returns before any request is built, so nothing is sent.
            if(TextUtils.isEmpty(edit_set_verification_code.getText().toString())){
                Toast.makeText(getActivity(),"请输入验证码",Toast.LENGTH_SHORT).show();
                return ;
            }
        }
        // As in the header and the code request, from_status "1" alone selects the phone path.
        if("1".equals(is_mobile)|| "1".equals(from_status) || is_bind_mobile==1){//电话
            // With no active user the token part is the empty string, but the request is still
            // sent.
            UserModel userModel = UserModelTable.getInstance(getActivity()).getActivityUser();
            String mobile = "tel="+type;
            String valid_code = "&valid_code="+ edit_set_verification_code.getText().toString();
            String dmzj_token = "&dmzj_token=";
            // For type "13800000000", code "1234" and token "abc" this gives
            // "tel=13800000000&valid_code=1234&dmzj_token=abc", with the code and token unencoded.
            String appendData = mobile+valid_code+dmzj_token+(userModel!=null?userModel.getDmzj_token():"");
            urlTypeUpdateProtocol.setPathParam(appendData);
            urlTypeUpdateProtocol.runProtocol(
                    new URLPathMaker.OnSuccessListener() {
                        @Override
                        public void onSuccess(Object atmp) {
                            try{
                                // A response that is not a JSONObject throws a ClassCastException
                                // here, which the catch prints, so nothing else happens.
                                JSONObject jobj  = (JSONObject) atmp;
                                if(jobj.optInt("code",-1)==0){
                                    // Only from_status and is_mobile are passed on, under literal
                                    // keys equal to the constants. finish removes this screen, so
                                    // going back skips it.
                                    Intent intent = new Intent(getActivity(), UserChangeEamilOrMobileTwoActivity.class);
                                    intent.putExtra("from_status",from_status);
                                    intent.putExtra("is_mobile",is_mobile);
                                    startActivity(intent);
                                    finish();
                                }else{
                                    // A nonzero code keeps the user here with the server message,
                                    // and the entered code stays in the field.
                                    Toast.makeText(getActivity(), ""+jobj.optString("msg"), Toast.LENGTH_LONG).show();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                    , new URLPathMaker.OnFailedListener() {
                        @Override
                        public void onFailed(Object atmp) {
                            try{
                                // A failure object that is not a JSONObject fails the cast, and no
                                // toast is shown.
                                JSONObject jobj = (JSONObject) atmp;
                                Toast.makeText(getActivity(), ""+jobj.optString("msg"), Toast.LENGTH_LONG).show();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
        }else{//邮箱
            //更换邮箱
            UserModel userModel = UserModelTable.getInstance(getActivity()).getActivityUser();
            // The email is encoded as in the code request, so the same address string the server
            // mailed is submitted.
            String mobile = "email="+Uri.encode(type);
            String valid_code = "&valid_code="+ edit_set_verification_code.getText().toString();
            String dmzj_token = "&dmzj_token=";
            String appendData = mobile+valid_code+dmzj_token+(userModel!=null?userModel.getDmzj_token():"");
            // The email flow uses its own request object, so free can cancel a phone and an email
            // submission separately.
            urlTypeUpdateEmailProtocol.setPathParam(appendData);
            urlTypeUpdateEmailProtocol.runProtocol(
                    new URLPathMaker.OnSuccessListener() {
                        @Override
                        public void onSuccess(Object atmp) {
                            try{
                                JSONObject jobj  = (JSONObject) atmp;
                                // Success and failure handling match the phone branch, including
                                // the same second-step extras.
                                if(jobj.optInt("code",-1)==0){
                                    Intent intent = new Intent(getActivity(), UserChangeEamilOrMobileTwoActivity.class);
                                    intent.putExtra("from_status",from_status);
                                    intent.putExtra("is_mobile",is_mobile);
                                    startActivity(intent);
                                    finish();
                                }else{
                                    Toast.makeText(getActivity(), ""+jobj.optString("msg"), Toast.LENGTH_LONG).show();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                    , new URLPathMaker.OnFailedListener() {
                        @Override
                        public void onFailed(Object atmp) {
                            try{
                                // As in the phone branch, an error that is not a JSONObject is
                                // caught and printed without telling the user.
                                JSONObject jobj = (JSONObject) atmp;
                                Toast.makeText(getActivity(), ""+jobj.optString("msg"), Toast.LENGTH_LONG).show();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
        }

    }
}
