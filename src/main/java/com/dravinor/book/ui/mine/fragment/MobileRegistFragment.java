/*
 * Registers a new account by phone number: the user enters a number, asks the server for a
 * verification code, types the code and a password, optionally picks and crops an avatar, then
 * submits everything in one request through MyNetClient. findViews binds the widgets and initData
 * builds the code-request protocol and the countdown timer; setListener uses both, so it must run
 * after them. The timer and refreshCode share control of the "get code" button's label, color and
 * clickability. imgPath carries the avatar from onActivityResult to onRegist. A successful
 * registration stores the returned user locally, saves its uid, broadcasts a login and finishes
 * the host activity with result 1.
 */
package com.dravinor.book.ui.mine.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dravinor.book.R;
import com.dravinor.book.base.StepFragment;
import com.dravinor.book.bean.RegistBean;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.dbabst.db.UserModelTable;
import com.dravinor.book.helper.AlertManager;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.helper.UserHelper;
import com.dravinor.book.net.MyCallBack1;
import com.dravinor.book.net.MyNetClient;
import com.dravinor.book.ui.abc.MyCropImageActivity;
import com.dravinor.book.ui.mine.utils.MineUtils;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.ActTo;
import com.dravinor.book.utils.AppJPrefreUtil;
import com.dravinor.book.utils.BitmapUtils;
import com.dravinor.book.utils.ImgUtils;
import com.dravinor.book.utils.JsonUtils;
import com.dravinor.book.utils.KLog;
import com.dravinor.book.utils.ShowImgUtils;
import com.dravinor.book.utils.UIUtils;
import com.dravinor.book.utils.ZzTool;
import com.dravinor.book.views.CircleImageView;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class MobileRegistFragment extends StepFragment implements View.OnClickListener {
    private static final String TAG = "UserRegistActivity";
    private EditText edit_mobile;
    private EditText edit_passwd;
    private EditText edit_set_verification_code;
    private TextView edit_get_verification_code;
    private CircleImageView head_icon;

    private TextView txtbtn_regist;
    /**
     * Built once in initData and reused for every code request; its path parameter is overwritten
     * before each runProtocol call.
     */
    private URLPathMaker urlTypeRegistValidCodeProtocol;
    /**
     * Avatar file path: set to the picked image, then replaced by the cropped image; while empty,
     * registration uploads no file.
     */
    private String imgPath;

    private TextView txt_privacy;

    public static final String USER_TYPE_EMAIL = "email";
    public static final String USER_TYPE_NICKNAME = "nickname";
    private File file;
    private Bitmap cahceBitmap;
    /**
     * Runs 60 s in 1 s ticks and is started only after the server accepts a code request.
     */
    MyCountDownTimer myCountDownTimer;

    private static final int REQUEST_ALBUM_CROP = 31;
    /**
     * Request code handed to the crop activity and matched in onActivityResult to read the cropped
     * path.
     */
    public static final int CROP_RETURN = 30;//裁剪完成

    @Override
    protected View createContent(LayoutInflater inflater, ViewGroup savedInstanceState, Bundle arguments) {
        // Inflated without a parent; the returned view is attached by the framework rather than
        // here.
        View view = inflater.inflate(R.layout.fragment_user_mobile,null);
        return view;
    }

    @Override
    protected void findViews() {

        edit_mobile = (EditText) findViewById(R.id.edit_mobile);
        edit_set_verification_code = (EditText) findViewById(R.id.edit_set_verification_code);
        edit_passwd = (EditText) findViewById(R.id.edit_passwd);
        txt_privacy = (TextView) findViewById(R.id.txt_privacy);
        txt_privacy.setOnClickListener(this);
        head_icon = (CircleImageView) findViewById(R.id.head_icon);
        edit_get_verification_code = (TextView) findViewById(R.id.edit_get_verification_code);
        txtbtn_regist = (TextView) findViewById(R.id.txtbtn_regist);

        TextView title = (TextView) findViewById(R.id.title);

        title.setText(getString(R.string.regist_phone));


    }
    /**
     * Searches inside the fragment's root view, which getView() returns as null before the view
     * exists, so calling this too early throws a NullPointerException.
     */
    public View findViewById(int id){
        return getView().findViewById(id) ;
    }

    @Override
    protected void initData() {
        urlTypeRegistValidCodeProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeRegistValidCode);
        // 60000 ms total with 1000 ms ticks; onTick divides by 1000 with truncation, so 59400 ms
        // left shows "59s".
        myCountDownTimer = new MyCountDownTimer(60000,1000);
    }

    @Override
    protected void setListener() {
            invalidNickNameEmail();
        txtbtn_regist.setOnClickListener(this);
        head_icon.setOnClickListener(this);
    }

    @Override
    protected void onHandleMessage(Message msg) {

    }



    /**
     * Besides focus listeners, installs the click handler that requests a verification code for
     * the typed number.
     */
    private void invalidNickNameEmail() {

        edit_mobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        edit_set_verification_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        edit_passwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        edit_get_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = edit_mobile.getText().toString();
                // An invalid number only shows a toast; no request is sent and the timer stays
                // idle.
                if (MineUtils.isPhoneNumber(number)){
                    urlTypeRegistValidCodeProtocol.setPathParam("?tel=" + number);
                    urlTypeRegistValidCodeProtocol.runProtocol(new URLPathMaker.OnSuccessListener() {
                        @Override
                        public void onSuccess(Object object) {
                            if (object instanceof JSONObject) {
                                JSONObject jsonObject = (JSONObject) object;
                                // A reply without "code" reads as -1 and is treated as a failure;
                                // only 0 starts the countdown.
                                int code = jsonObject.optInt("code",-1);
                                KLog.log("code",code);
                                // On rejection the server message is shown and the button is reset
                                // so the user can try again at once.
                                if (code != 0){
                                    UIUtils.show(ctx,jsonObject.optString("msg"));
                                    if (myCountDownTimer != null){
                                        refreshCode();
                                    }
                                }else if (myCountDownTimer != null){
                                    myCountDownTimer.start();

                                }

                            }
                        }
                    }, new URLPathMaker.OnFailedListener() {
                        @Override
                        public void onFailed(Object object) {
                            try {
                                // Only a JSONObject failure gets a hint and a reset; any other
                                // failure object leaves the button as it is.
                                if (object instanceof JSONObject) {
                                    JSONObject json = (JSONObject) object;
                                    AlertManager.getInstance().showHint(
                                            getActivity(),
                                            AlertManager.HintType.HT_FAILED,
                                            json.optString("msg"));
                                    if (myCountDownTimer != null){
                                        refreshCode();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }else {
                    Toast.makeText(getStepActivity(),"请输入正确的手机号",Toast.LENGTH_SHORT ).show();
                }

            }

        });
    }

    @Override
    public void onClick(View v) {
        // One listener serves the avatar, the register button and the privacy link, told apart by
        // view id.
        int id = v.getId();
        if (id == R.id.head_icon) {
            onHeadClick();
        } else if (id == R.id.txtbtn_regist) {
            onRegist();
        } else if (id == R.id.txt_privacy) {
            // The privacy page is loaded from the app's bundled assets into an in-app web page
            // activity.
            String path = "file:///android_asset/yszc.html";
            String title = "隐私政策";
            ActManager.startH5Activity(getActivity(),path,title,false,false);
        }
    }

    private void onHeadClick() {
        // The picker's result comes back through onActivityResult, which then starts cropping.
        ShowImgUtils.selectByPhoto(ctx);
    }

    /**
     * Checks run in a fixed order (phone format, code present, password present, password not all
     * digits); the first failure shows a toast and returns before any request.
     */
    private void onRegist() {
        String userName = edit_mobile.getText().toString();
        String verification_code = edit_set_verification_code.getText().toString();
        String password = edit_passwd.getText().toString();
        if (!MineUtils.isPhoneNumber(userName)) {
            Toast.makeText(getStepActivity(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (verification_code.isEmpty()) {
            Toast.makeText(getStepActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.isEmpty()) {
            Toast.makeText(getStepActivity(), "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (MineUtils.isPwdIsNumber(password)) {
            Toast.makeText(getStepActivity(), "密码为6-20字符，不能为纯数字", Toast.LENGTH_SHORT).show();
            return;
        }

        // Empty map when no avatar was chosen; otherwise the key "file" holds a compressed copy of
        // imgPath, with 500 passed as the size argument.
        HashMap<String, File> maps = new HashMap<>();
        if (ZzTool.isNoEmpty(imgPath)) {
            maps.put("file", BitmapUtils.compressBySizeGetFile(imgPath, 500));
        }

        MyNetClient.getInstance().PostUserRegister(userName, verification_code, password, maps, new MyCallBack1(ctx, new MyCallBack1.NetDataCallback() {
            @Override
            public void onReceiveData(String data) {

                RegistBean registBean = JsonUtils.parse(data,RegistBean.class);
                UserModel userModel = registBean.getData();
                // Non-null user data marks success; null data shows the server's message as a
                // failure hint instead.
                if (userModel != null){
                    UIUtils.show(ctx,"注册成功");
                    // Deletes any stored row for this uid, then adds the returned user with status
                    // 1.
                    UserModelTable.getInstance(getActivity()).deleteUser(userModel.getUid());
                    userModel.setStatus(1);
                    UserModelTable.getInstance(getActivity()).add(userModel);
                    // 保存UID
                    AppJPrefreUtil.getInstance(getActivity()).setUid(userModel.getUid());
                    AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_SUCCESS, getActivity().getString(R.string.regist_success));

                    // The result is set before finish() so the calling activity receives 1 when
                    // this one closes.
                    getActivity().setResult(1);
                    UserHelper.sendLoginSuccessBroadCast(getActivity());
                    getActivity().finish();
                }else {
                    AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED, registBean.getMsg());

                }

            }

            @Override
            public void onReceiveError(String msg, int code) {
                // Transport or server errors only show a generic failure toast; the error text and
                // code are not displayed.
                UIUtils.show(ctx,"注册失败");

            }
        }));
    }



    /**
     * Resets the code button early: cancelling the timer stops later ticks from graying and
     * disabling the button again.
     */
    private void refreshCode(){

        try {
            if (this.myCountDownTimer != null){
                myCountDownTimer.cancel();
            }
            edit_get_verification_code.setTextColor(getStepActivity().getResources().getColor(R.color.game_blue));
            edit_get_verification_code.setText("获取验证码");
            edit_get_verification_code.setClickable(true);//设置按钮可点击

        } catch (Resources.NotFoundException e) {
            // Raised if a color resource cannot be found; the button then keeps whatever state it
            // had.
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-empty path means the picker returned an image, so it is stored and cropping
        // starts. If cropping is cancelled, imgPath keeps the uncropped image and that file is
        // uploaded.
        String path = ShowImgUtils.getResultPath(ctx,requestCode,resultCode,data);
        if (ZzTool.isNoEmpty(path)){
            imgPath = path;
            ActTo.goFor(ctx, MyCropImageActivity.class,imgPath, CROP_RETURN);
        }
        if (resultCode == Activity.RESULT_OK) {
            // After a successful crop, the "data" extra holds the cropped file, which replaces
            // imgPath and is shown in the avatar view.
            if (requestCode == CROP_RETURN) {//直接调用裁剪程序回调
                String path2 = data.getStringExtra("data");
                imgPath = path2;
                ImgUtils.setImg_ava(head_icon,imgPath);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void free() {

    }

    /**
     * Inner class so its callbacks can reach the fragment's button and host activity.
     */
    private class MyCountDownTimer extends CountDownTimer {
        //构造方法
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture,countDownInterval);
        }

        //用于显示倒计时
        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick grays and disables the button and shows the whole seconds left.
            edit_get_verification_code.setTextColor(getStepActivity().getResources().getColor(R.color.comm_gray_low));
            edit_get_verification_code.setClickable(false);//设置按钮不可点击
            edit_get_verification_code.setText(millisUntilFinished / 1000 + "s");
        }

        //计时完毕时触发
        @Override
        public void onFinish() {
            // When the countdown ends, the button turns blue and clickable again, with a "get
            // again" label instead of refreshCode's plain one.
            edit_get_verification_code.setTextColor(getStepActivity().getResources().getColor(R.color.game_blue));
            edit_get_verification_code.setText("重新获取验证码");
            edit_get_verification_code.setClickable(true);//设置按钮可点击
        }
    }
}
