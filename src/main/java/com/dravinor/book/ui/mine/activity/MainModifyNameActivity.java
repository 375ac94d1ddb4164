/*
 * Lets the user edit their nickname when the launching intent's status allows it, and returns the
 * new name to the caller. initData reads the current name and a status flag from the intent. The
 * status sets isModify, which either locks the input and greys the save button or schedules the
 * soft keyboard and shows the blue button. The save click checks the trimmed text locally and
 * posts it with the stored user's uid and token. A server code of 0 sets RESULT_OK with the name
 * under INTENT_EXTRA_RESULT and closes the screen; any other code, or a failure carrying a
 * JSONObject, shows the server's msg text.
 */
package com.dravinor.book.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.dbabst.db.UserModelTable;
import com.dravinor.book.helper.AlertManager;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.ui.mine.utils.MineUtils;
import com.dravinor.book.utils.ZzTool;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 修改个人资料-名称
 */
public class MainModifyNameActivity extends StepActivity {

    /** 传递进来的数据 */
    public final static String INTENT_EXTRA_VALUE = "intent_extra_value";

    public final static String INTENT_EXTRA_STATUS = "intent_extra_status";//1表示可以修改，其他表示不可以修改
    /** 最多字符 */
    private final int MAX_LENGTH = 16;

    /** 还剩多数字符 */
    private int Rest_Length = MAX_LENGTH;

    /** 输入框 */
    private EditText mInput;

    /** 保存 */
    private Button mSaveButton;

    /** 用户信息修改协议 */
    private URLPathMaker mUserCenterModifyProtocol;

    /** 需要传回的数据 */
    public final static String INTENT_EXTRA_RESULT = "intent_extra_result";
    /**
     * Hint line under the input; isModify fills it with a message that matches whether editing is
     * locked.
     */
    private TextView tv_modify_show;

    /**
     * 修改状态，1表示可以修改，其他表示不可以修改
     */
    int  myDay = 0;
    /**
     * true表示已经修改过，不可再修改；false表示可以修改
     * */
    boolean  isModify = false;
    @Override
    protected void createContent() {
        setContentView(R.layout.activity_main_modify_name);
    }

    @Override
    protected void findViews() {
        // initData and isModify dereference these views, so findViews has to run before them.
        mInput = (EditText) findViewById(R.id.et_input);
        mSaveButton = (Button) findViewById(R.id.btn_save);  //保存
        tv_modify_show = (TextView) findViewById(R.id.tv_modify_show);//显示
    }

    @Override
    protected void initData() {
        setTitle("设置昵称");//标题

        // Built once here and reused by every save click; its type selects the nickname-update
        // request.
        mUserCenterModifyProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeUpdateUserInfoName);//用户信息修改协议（昵称修改协议）

        String mValue = getIntent().getStringExtra(INTENT_EXTRA_VALUE); //获取传过来的值
        // A missing extra defaults to 0, which isModify treats as locked, so callers must pass 1
        // to allow editing.
        myDay = getIntent().getIntExtra(INTENT_EXTRA_STATUS, 0); //获取修改状态
        try {
            // Prefills the box with the current name and puts the cursor after its last character;
            // an empty or absent value leaves the box blank and Rest_Length at 16.
            if (!ZzTool.isEmpty(mValue)) {          //进行判断，如果传过来的mValue值不为空
                mInput.setText(mValue);
                mInput.setSelection(mValue.length());
                // Example: a current name of 5 characters leaves Rest_Length at 16 - 5 = 11.
                Rest_Length = MAX_LENGTH - mInput.getText().length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        isModify(myDay);//判断是否有修改昵称的权限

    }

    /**
     * Turns the status into isModify and applies the matching UI: only a status of 1 unlocks, and
     * 0, 2 or any other value locks.
     */
    private void isModify(int myDay) {

        if(myDay==1){
            // 可用
            isModify=false;
        }else{
            //禁用button
            isModify=true;
        }

        if(isModify){
            mSaveButton.setBackgroundResource(R.drawable.shape_modify_name_gry_button_bg);

            // Clearing both focus flags stops the box from taking focus, so the keyboard cannot
            // open and the prefilled name stays as shown.
            mInput.setFocusable(false);//不可编辑
            mInput.setFocusableInTouchMode(false);//不可编辑
            tv_modify_show.setText("半年之内只能修改一次昵称，您已经修改过了");
        }else {
            //可用
            try {
                tv_modify_show.setText("半年之内只能修改一次，请谨慎改名");

                // 延迟弹出软键盘
                final Timer timer = new Timer();
                // Shows the keyboard for the input once, 500 ms after this call; the task then
                // cancels its own Timer so that Timer's thread ends.
                timer.schedule(new TimerTask() {
                    public void run() {

                        InputMethodManager inputManager = ( InputMethodManager ) mInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE );
                        inputManager.showSoftInput(mInput, 0);
                        timer.cancel();

                    }
                }, 500 );


                mSaveButton.setBackgroundResource(R.drawable.shape_modify_name_bule_button_bg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void setListener() {
        // 输入监听
        mInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }

            public void afterTextChanged(Editable s) {
                int num = Rest_Length;
                // Recomputes the remaining characters after each edit; for example, 7 typed
                // characters give 16 - 7 = 9.
                Rest_Length = MAX_LENGTH - mInput.getText().length();
            }
        });

        // 保存
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Matches the locked UI: when editing is locked, a click does nothing, not even a
                // hint.
                if(isModify){
                    return;
                }
                // 当前用户信息
                final UserModel model = UserModelTable.getInstance(getActivity()).getActivityUser();
                // With no stored user the screen asks the user to log in and sends nothing.
                if (model == null) {
                    AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED, "请先登录");//弹出提示，请先登录
                    return;
                }
                //判断昵称是否为空
                if (TextUtils.isEmpty(mInput.getText().toString().trim())) {
                    AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED, "昵称不能为空");//弹出提示，昵称不能为空
                    return;
                }

                // Checks run in order on the trimmed text: empty, fewer than 2 characters, then
                // all digits per MineUtils. The first check that fails shows its hint and stops
                // the save. Example: " 7 " trims to "7", passes the empty check and is rejected as
                // too short.
                if(mInput.getText().toString().trim().length()<2){
                    AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED, "昵称为2-20个字符组成");//弹出提示，昵称长度不符
                    return;
                }

                if(MineUtils.isNameIsNumber(mInput.getText().toString().trim())){
                    AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED, "昵称不能为纯数字");//弹出提示，昵称不能为纯数字
                    return;
                }


                // 拼接参数
                Bundle bundle = new Bundle();
                // Request fields are the stored user's uid, the trimmed nickname and the stored
                // user's token.
                bundle.putString("uid", model.getUid());
                bundle.putString("nickname", mInput.getText().toString().trim());
                bundle.putString("dmzj_token", model!=null?model.getDmzj_token():"");
                // 提交数据
                mUserCenterModifyProtocol.runProtocol(bundle, new URLPathMaker.OnSuccessListener() {
                    @Override
                    public void onSuccess(Object object) {
                        // Only a JSONObject response is read; anything else leaves the screen open
                        // with no hint.
                        if (object instanceof JSONObject) {
                            JSONObject obj=(JSONObject)object;
                            int code=obj.optInt("code");

                            // Code 0 is the only success: the trimmed text goes back to the caller
                            // under INTENT_EXTRA_RESULT with RESULT_OK and the screen closes.
                            // Codes 1, 2 and all others show the server's msg.
                            if(code==0){
                                Intent intent = new Intent();
                                intent.putExtra(INTENT_EXTRA_RESULT, mInput.getText().toString().trim());
                                setResult(RESULT_OK, intent);
                                closeOpration();
                            }else if(code==1){
                                AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED, obj.optString("msg"));//弹出服务器返回的提示
                            }else if(code==2){
                                AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED, obj.optString("msg"));//弹出服务器返回的提示

                            }else{
                                AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED, obj.optString("msg"));//弹出服务器返回的提示
                            }
                        }
                    }
                }, new URLPathMaker.OnFailedListener() {
                    @Override
                    public void onFailed(Object object) {
                        try{
                            // Only a JSONObject failure payload produces a hint; other payloads
                            // show nothing, and any exception while showing the hint is caught and
                            // logged.
                            if (object instanceof JSONObject) {
                                JSONObject obj=(JSONObject)object;

                                AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED, obj.optString("msg"));//弹出服务器返回的提示
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });
            }
        });
    }

    @Override
    public void free() {

    }

    @Override
    protected void onHandleMessage(Message msg) {

    }

}
