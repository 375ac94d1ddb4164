/*
 * Shows and edits a user's profile: it reads the uid, an initial nickname and an editable flag
 * from the launching intent, then fetches the profile as JSON through URLPathMaker. The result is
 * converted into the shared userCenterUserInfo object, which fills the text views and binding
 * icons. In editable mode, row clicks either open a MemberInfoDialog, whose onSelected writes the
 * choice into that same object, or start another activity whose result onActivityResult copies
 * back into it. Nothing is sent until the confirm button calls submitModifyInfo, which posts the
 * whole object plus an optional compressed avatar file. onResume resyncs binding and password
 * state from static AppUtils fields and reloads the profile when AppUtils.MAIN_LIST_BIND is
 * nonzero.
 */
package com.dravinor.book.ui.mine.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.bean.UserCenterUserInfo;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.dbabst.db.UserModelTable;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.net.MyCallBack1;
import com.dravinor.book.net.MyNetClient;
import com.dravinor.book.ui.EditActivity;
import com.dravinor.book.ui.abc.MyCropImageActivity;
import com.dravinor.book.ui.mine.bean.MainUserBindInfo;
import com.dravinor.book.ui.mine.view.MineShowPwdDialog;
import com.dravinor.book.utils.ActTo;
import com.dravinor.book.utils.AppUtils;
import com.dravinor.book.utils.BitmapUtils;
import com.dravinor.book.utils.ImgUtils;
import com.dravinor.book.utils.KLog;
import com.dravinor.book.utils.MD5;
import com.dravinor.book.utils.ObjectMaker;
import com.dravinor.book.utils.ShowImgUtils;
import com.dravinor.book.utils.UIUtils;
import com.dravinor.book.utils.ZzTool;
import com.dravinor.book.views.HeaderBackImageView;
import com.dravinor.book.views.LoadingDialog;
import com.dravinor.book.views.MemberInfoDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own click listener for every row and as the MemberInfoDialog callback, so both paths
 * edit the one shared userCenterUserInfo object.
 */
public class SettingModifyInfoActivity extends StepActivity implements
        View.OnClickListener, MemberInfoDialog.OnItemSelectCallback {

    /**
     * Profile loaded from the server and then edited in place. It is null until the first
     * successful load, and in editable mode onClick ignores every click except back while it is
     * null. submitModifyInfo sends this object as a whole.
     */
    private UserCenterUserInfo userCenterUserInfo;

    /**
     * Extra keys callers use to pass the profile uid, a nickname shown in the header, and whether
     * editing is allowed.
     */
    public static final String INTENT_EXTRA_UID = "intent_extra_uid";
    public static final String INTENT_EXTRA_NICKNAME = "intent_extra_nickname";
    public static final String INTENT_EXTRA_EDITABLE = "intent_extra_editable";
    /**
     * Read from the intent only inside loadUserInfo and false until then; onClick uses it to
     * choose between read-only and editable handling.
     */
    private boolean intent_extra_editable = false;


    private String intent_extra_uid;
    private String intent_extra_nickname;

    private static final int REQUEST_ALBUM_CROP = 31;

    /**
     * Request codes for startActivityForResult. onActivityResult has branches for the signature
     * and name codes only, so binding and password results just pass on to the superclass.
     */
    private int REQUEST_CODE_SIGNATURE = 99;
    private int REQUEST_CODE_MODIFY_NAME = 98;
    private int REQUEST_CODE_BINDING = 97;
    private int REQUEST_CODE_PASSWORD = 96;
    private RelativeLayout mTopLayout;
    private ImageView mBackView;

    // 头像
    private ImageView mHeadIcon;
    // 签名
    private TextView mSignatureText;
    private TextView nameTextView;
    private HeaderBackImageView headerBackImageView;
    /**
     * Path of the avatar image chosen or cropped on this screen. When it is non-empty at submit
     * time, it is compressed and sent as the avatar file; otherwise no file is attached.
     */
    private String imgPath;
    private TextView sexText;
    private TextView birthText;
    private TextView signText;
    private TextView bloodText;
    private TextView tv_name;
    private TextView tv_password;
    private TextView tv_mobile_light;
    private TextView tv_email_light;
    private TextView tv_weixin_light;
    private TextView tv_weibo_light;
    private TextView tv_qq_light;

    /**
     * Kept in a field so that the confirm listener built in showDialog can dismiss it.
     */
    MineShowPwdDialog dialog;

    @Override
    protected void createContent() {
        // The no-title feature has to be requested before setContentView, because the window
        // rejects feature requests once content is set.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting_modify_info);
    }

    @Override
    protected void findViews() {
        KLog.log("findViews", intent_extra_editable);
        // The uid becomes the first path segment of the profile request in loadUserInfo. The
        // nickname only sets the header text, which refreshUserInfo never overwrites.
        intent_extra_uid = getIntent().getStringExtra(INTENT_EXTRA_UID);
        intent_extra_nickname = getIntent().getStringExtra(INTENT_EXTRA_NICKNAME);
        mHeadIcon = (ImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_password = (TextView) findViewById(R.id.tv_password);
        sexText = (TextView) findViewById(R.id.tv_sex);
        birthText = (TextView) findViewById(R.id.tv_birth);
        signText = (TextView) findViewById(R.id.tv_sign);
        bloodText = (TextView) findViewById(R.id.tv_blood);
        tv_mobile_light = (TextView) findViewById(R.id.tv_mobile_light);
        tv_email_light = (TextView) findViewById(R.id.tv_email_light);
        tv_weixin_light = (TextView) findViewById(R.id.tv_weixin_light);
        tv_weibo_light = (TextView) findViewById(R.id.tv_weibo_light);
        tv_qq_light = (TextView) findViewById(R.id.tv_qq_light);
        mSignatureText = (TextView) findViewById(R.id.tv_signature);

        mTopLayout = (RelativeLayout) findViewById(R.id.rl_top);
        mBackView = (ImageView) findViewById(R.id.iv_back);
        headerBackImageView = (HeaderBackImageView) this
                .findViewById(R.id.img_header_bac);

        headerBackImageView.setHeaderImg(R.drawable.img_ucenter_def_bac);
        nameTextView = (TextView) this.findViewById(R.id.tv_head);
        // Without a nickname extra, the header keeps the text from the layout.
        if (intent_extra_nickname != null)
            nameTextView.setText(intent_extra_nickname);
    }

    @Override
    protected void initData() {
        KLog.log("initData", intent_extra_editable);



        // Protocol object for the own-profile request. It must exist before loadUserInfo sets its
        // path and runs it; onResume can run it again through loadUserInfo.
        mUserInfoProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeOwnUserCenterUserInfo);

        loadUserInfo();
    }


    private URLPathMaker mUserInfoProtocol;

    /**
     * 加载主界面显示的我的信息
     */
    private void loadUserInfo() {

        // The editable flag is re-read on every load, including reloads from onResume. It decides
        // whether the confirm button is shown and given a listener.
        intent_extra_editable = this.getIntent().getBooleanExtra(
                INTENT_EXTRA_EDITABLE, false);
        KLog.log("intent_extra_editable", intent_extra_editable);
        if (!intent_extra_editable) {
            findViewById(R.id.btn_confirm).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btn_confirm).setVisibility(View.VISIBLE);

            findViewById(R.id.btn_confirm).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            KLog.log("btn_confirm", "btn_confirm");
                           submitModifyInfo();
                        }
                    });
        }

        KLog.log("SettingModi...Activity", "loadUserInfo()");
        // Builds the path parameter as the uid plus .json, adding the stored user's token and uid
        // as query pairs when a user is stored. Example: uid 123 with a stored user whose uid is
        // 456 gives 123.json, then the token pair, then query_uid=456. With no stored user the
        // path is just 123.json.
        StringBuilder params = new StringBuilder();
        params.append(intent_extra_uid);
        params.append(".json");

        UserModel activityUser = UserModelTable.getInstance(this).getActivityUser();

        if (activityUser != null) {
            params.append("?");
            params.append("dmzj_token");
            params.append("=");
            params.append(activityUser.getDmzj_token());

            params.append("&");
            params.append("query_uid");
            params.append("=");
            params.append(activityUser.getUid());
        }


        mUserInfoProtocol.setPathParam(params.toString());
        // Success hands the parsed result to onUserInfoDeteched. Failure does nothing, so
        // userCenterUserInfo keeps its previous value; on a first load it stays null, which keeps
        // edit clicks disabled.
        mUserInfoProtocol.runProtocol(URLPathMaker.PAIR,
                new URLPathMaker.OnSuccessListener() {

                    @Override
                    public void onSuccess(Object result) {
                        SettingModifyInfoActivity.this
                                .onUserInfoDeteched(result);
                    }
                }, new URLPathMaker.OnFailedListener() {

                    @Override
                    public void onFailed(Object result) {

                    }
                });
    }

    /**
     * Only a JSONObject result is converted; other results and null conversions are ignored. A
     * successful conversion replaces userCenterUserInfo, so local edits not yet submitted are
     * lost. Any exception during conversion or refresh is printed and dropped.
     */
    private void onUserInfoDeteched(Object obj) {
        try {
            if (obj instanceof JSONObject) {
                userCenterUserInfo = ObjectMaker.convert((JSONObject) obj,
                        UserCenterUserInfo.class);
                if (userCenterUserInfo != null) {
                    refreshUserInfo(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes every profile field into its view, and showHead also loads the avatar from the cover
     * URL. Callers must make sure userCenterUserInfo is non-null, because only the avatar step
     * checks it. Null fields show as empty text.
     */
    private void refreshUserInfo(boolean showHead) {
        if (showHead && userCenterUserInfo != null) {
            KLog.log("showHead__________________________", userCenterUserInfo.getCover());
            KLog.log("mdName__________________",MD5.MD5Encode(
                    userCenterUserInfo.getCover()));
            ImgUtils
                    .setImg(mHeadIcon,
                            userCenterUserInfo.getCover()
                    );
        }
        sexText.setText(userCenterUserInfo.getSex() == null ? "" : userCenterUserInfo.getSex_str(getActivity()));
        birthText.setText(userCenterUserInfo.getBirthday() == null ? "" : userCenterUserInfo.getBirthday());
        signText.setText(userCenterUserInfo.getConstellation() == null ? "" : userCenterUserInfo.getConstellation());
        bloodText.setText(userCenterUserInfo.getBlood() == null ? "" : userCenterUserInfo.getBlood_str(getActivity()));
        mSignatureText.setText(userCenterUserInfo.getDescription() == null ? "" : userCenterUserInfo.getDescription());
        tv_name.setText(userCenterUserInfo.getNickname() == null ? "" : userCenterUserInfo.getNickname());
        // An is_set_pwd value of 0 shows the not-set label; any other value shows the set label.
        tv_password.setText(userCenterUserInfo.getIs_set_pwd() == 0 ? "未设置" : "已设置");

        // All five binding icons are reset to their unlit drawables first, so a type missing from
        // the new bind list turns off instead of keeping an earlier lit state.
        tv_mobile_light.setBackgroundResource(R.drawable.icon_mobile_no_light);
        tv_email_light.setBackgroundResource(R.drawable.icon_email_no_light);
        tv_weixin_light.setBackgroundResource(R.drawable.icon_weixin_no_light);
        tv_weibo_light.setBackgroundResource(R.drawable.icon_weibo_no_light);
        tv_qq_light.setBackgroundResource(R.drawable.icon_qq_no_light);
        List<MainUserBindInfo> bind = userCenterUserInfo.getBind();
        // Each bind entry lights the icon for its type: wechat, qq, weibo, email or tel. Unknown
        // types and null entries are skipped, and a duplicate type just sets the same drawable
        // again.
        if (bind != null && bind.size() > 0) {
            for (int i =0;i < bind.size(); i++) {
                MainUserBindInfo info = bind.get(i);
                if (info != null) {
                    if("wechat".equals(info.getType())){
                        tv_weixin_light.setBackgroundResource(R.drawable.icon_weixin_light);
                    }else if("qq".equals(info.getType())){
                        tv_qq_light.setBackgroundResource(R.drawable.icon_qq_light);
                    }else if("weibo".equals(info.getType())){
                        tv_weibo_light.setBackgroundResource(R.drawable.icon_weibo_light);
                    }else if("email".equals(info.getType())){
                        tv_email_light.setBackgroundResource(R.drawable.icon_email_light);
                    }else if("tel".equals(info.getType())){
                        tv_mobile_light.setBackgroundResource(R.drawable.icon_mobile_light);
                    }
                }
            }
        }
    }

    @Override
    protected void setListener() {
        // Back and avatar clicks are wired separately; the loop routes the header name and each
        // editable row to the same onClick.
        mBackView.setOnClickListener(this);
        mHeadIcon.setOnClickListener(this);
        for (int id : new int[]{R.id.tv_head, R.id.ll_signature, R.id.rl_name, R.id.rl_sex, R.id.rl_birth,
                R.id.rl_blood, R.id.rl_password, R.id.rl_binding}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // In read-only mode only back responds. In editable mode every click except back is
        // ignored until the user info has loaded.
        if (intent_extra_editable) {
            if (userCenterUserInfo == null && v.getId() != R.id.iv_back)
                return;
            switch (v.getId()) {
                case R.id.iv_back:
                    onBack(mBackView);
                    break;
                case R.id.iv_head:
                // The avatar image and the header name both open the image picker.
                case R.id.tv_head:
                    onChangeHead();
                    break;
                case R.id.ll_signature:
                    onEditSignature();
                    break;
                case R.id.rl_name:
                    modifyName();
                    break;
                case R.id.rl_sex:
                    // Sex uses dialog kind 0, birthday uses 3 and blood uses 1. These match the
                    // dataType branches in onSelected, where 3 falls into the final birthday
                    // branch.
                    MemberInfoDialog dialog = new MemberInfoDialog(getActivity(),
                            0, this, userCenterUserInfo);
                    dialog.showDialog();
                    break;
                case R.id.rl_birth:
                    MemberInfoDialog dialog1 = new MemberInfoDialog(getActivity(),
                            3, this, userCenterUserInfo);
                    dialog1.showDialog();
                    break;
                case R.id.rl_blood:
                    MemberInfoDialog dialog2 = new MemberInfoDialog(getActivity(),
                            1, this, userCenterUserInfo);
                    dialog2.showDialog();
                    break;
                case R.id.rl_password:
                    modifyPassWord();
                    break;
                case R.id.rl_binding:
                    modifyBinding();
                    break;
            }
        } else {
            // Read-only mode ignores every click except back.
            if (v.getId() == R.id.iv_back)
                onBack(mBackView);
        }
    }


    /**
     * Passes the displayed name and getMyday() as the status extra, using 0 if the profile is not
     * loaded. The edited name returns under REQUEST_CODE_MODIFY_NAME.
     */
    private void modifyName() { // 修改名字
        Intent intent = new Intent(this, MainModifyNameActivity.class);
        intent.putExtra("intent_extra_value", tv_name.getText()
                .toString());
        intent.putExtra("intent_extra_status", userCenterUserInfo != null ? userCenterUserInfo.getMyday() : 0);
        startActivityForResult(intent, REQUEST_CODE_MODIFY_NAME);
    }

    private void modifyPassWord() {//修改密码
        // Chooses the password flow from account state. With no password set, it shows the prompt
        // to bind a phone. Otherwise a bound phone gives status 2 with the phone; failing that, a
        // non-empty email gives status 3 with the email when is_verify is 1, or status 4 with an
        // empty name when it is 0. Example: a password set, no phone, an email and is_verify 0
        // gives status 4. With a password but neither phone nor email, nothing happens.
        if (userCenterUserInfo != null) {
            if (userCenterUserInfo.getIs_set_pwd() == 0) {
                showDialog();
            } else if (!TextUtils.isEmpty(userCenterUserInfo.getBind_phone())) {//有没有手机号
                toModifyPassWord(2, userCenterUserInfo.getBind_phone());
            } else if (TextUtils.isEmpty(userCenterUserInfo.getBind_phone()) &&
                    !TextUtils.isEmpty(userCenterUserInfo.getEmail()) && userCenterUserInfo.getIs_verify() == 1) {
                toModifyPassWord(3, userCenterUserInfo.getEmail());
            } else if (TextUtils.isEmpty(userCenterUserInfo.getBind_phone()) && !
                    TextUtils.isEmpty(userCenterUserInfo.getEmail()) && userCenterUserInfo.getIs_verify() == 0) {
                toModifyPassWord(4, "");
            }
        }

    }

    private void toModifyPassWord(int from_status, String nameStr) {//验证 手机或者邮箱
        Intent intent = new Intent(this, UserModifyPassWordActivity.class);
        // from_status travels as a string, so status 2 is sent as "2".
        intent.putExtra("from_status", from_status + "");
        intent.putExtra("name_str", nameStr);
        startActivityForResult(intent, REQUEST_CODE_PASSWORD);
    }

    /**
     * Exceptions while building or showing the dialog are printed and dropped, and the click then
     * has no visible effect.
     */
    private void showDialog() {//弹出对话框
        try {
            dialog = new MineShowPwdDialog(getActivity());
            dialog.setMessage("您还没设置密码，请绑定手机号并设置")
                    .setOnCinfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            toBindingActivity();
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void toBindingActivity() {
        Intent intent = new Intent(getActivity(), UserBindingMobileActivity.class);
        // Started with startActivity rather than for a result, so onActivityResult never sees it;
        // onResume is where this screen next refreshes its state.
        intent.putExtra("from_str", "other");
        intent.putExtra("is_show_password", 0);
        startActivity(intent);
    }

    private void modifyBinding() {//修改绑定信息
        if (userCenterUserInfo != null) {
            Intent intent = new Intent(this, UserBindingListActivity.class);
            // Sends the whole profile object as the info extra, which requires UserCenterUserInfo
            // to be Serializable or Parcelable.
            intent.putExtra("info", userCenterUserInfo);
            startActivityForResult(intent, REQUEST_CODE_BINDING);
        } else {
            Toast.makeText(getActivity(), "获取信息失败", Toast.LENGTH_SHORT).show();
        }
    }

    private LoadingDialog loadingDialog;
    private Bitmap cahceBitmap;

    /**
     * Posts the whole edited profile together with the stored user. The avatar file is attached
     * only when imgPath is set and is compressed with 500 as the size argument. The loading dialog
     * is created once, reused, shown before the request and dismissed in both callbacks. Does
     * nothing if the profile never loaded.
     */
    private void submitModifyInfo() {
        if (userCenterUserInfo == null)
            return;

        UserModel activityUser = UserModelTable.getInstance(getActivity()).getActivityUser();

        Map<String, File> files = new HashMap<>();
        if (ZzTool.isNoEmpty(imgPath)) {
            files.put("avatar", BitmapUtils.compressBySizeGetFile(imgPath, 500));
        }

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(ctx, "正在提交");
        }
        loadingDialog.show();
        MyNetClient.getInstance().setPostUserData(activityUser, userCenterUserInfo, files, new MyCallBack1(ctx, new MyCallBack1.NetDataCallback() {
            @Override
            public void onReceiveData(String val) {
                // Success only shows a message; the profile is not reloaded, so the screen keeps
                // the locally edited values.
                UIUtils.show(ctx, "保存成功");
                KLog.log("更新用户数据", val);
                loadingDialog.myDismiss();
            }

            @Override
            public void onReceiveError(String val, int code) {
                UIUtils.show(ctx, val);
                loadingDialog.myDismiss();
            }
        }));
    }

    @Override
    public void onSelected(int dataType, Bundle bundle) {
        // Each branch writes the chosen value into the shared profile only when it differs from
        // the current one; submitModifyInfo sends it later.
        if (dataType == 0) {
            String sex = bundle.getString("data");
            if (!sex.equals(userCenterUserInfo.getSex())) {
                userCenterUserInfo.setSex(sex);
            }
        } else if (dataType == 1) {
            String blood = bundle.getString("data");
            if (!blood.equals(userCenterUserInfo.getBlood())) {
                userCenterUserInfo.setBlood(blood);
            }
        } else if (dataType == 2) {
            String constellation = bundle.getString("data");
            if (!constellation.equals(userCenterUserInfo.getConstellation())) {
                userCenterUserInfo.setConstellation(constellation);
            }
        } else {
            // Any other dataType counts as a birthday change. The birthday already stored on the
            // profile is split on '-', and parts 1 and 2 are parsed as month and day to derive the
            // constellation. Example: 1995-08-23 gives month 8 and day 23. This expects the
            // birthday to be set in that form before the call.
            String birth = userCenterUserInfo.getBirthday();
            String[] str = birth.split("-");
            String constellation = AppUtils.getConstellation(Integer.parseInt(str[1]), Integer.parseInt(str[2]));
            userCenterUserInfo.setConstellation(constellation);
        }
        // Refreshes only the four fields the dialogs can change, leaving name, signature and
        // binding icons as they are.
        sexText.setText(userCenterUserInfo.getSex() == null ? "" : userCenterUserInfo.getSex_str(getActivity()));
        birthText.setText(userCenterUserInfo.getBirthday() == null ? "" : userCenterUserInfo.getBirthday());
        signText.setText(userCenterUserInfo.getConstellation() == null ? "" : userCenterUserInfo.getConstellation());
        bloodText.setText(userCenterUserInfo.getBlood() == null ? "" : userCenterUserInfo.getBlood_str(getActivity()));

    }

    /**
     * Sends the current signature text to the editor; the result returns under
     * REQUEST_CODE_SIGNATURE.
     */
    private void onEditSignature() {
        Intent intent = new Intent(this, EditActivity.class);
        intent.putExtra("intent_extra_value", mSignatureText
                .getText().toString());
        startActivityForResult(intent, REQUEST_CODE_SIGNATURE);
    }

    /**
     * 改变头像
     */
    private void onChangeHead() {
        KLog.log("换头像");

        // The chosen image comes back through onActivityResult, where ShowImgUtils.getResultPath
        // turns it into a path.
        ShowImgUtils.selectByPhoto(ctx);
    }
    /**
     * Request code for the crop screen, distinct from the other codes so that onActivityResult can
     * tell a crop result apart.
     */
    public static final int CROP_RETURN = 30;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result first goes through ShowImgUtils.getResultPath. A non-empty path is stored
        // in imgPath and sent to the crop screen with CROP_RETURN. The crop result then replaces
        // imgPath with the path in its data extra and shows that image as the avatar.
        String image = ShowImgUtils.getResultPath(ctx, requestCode, resultCode, data);

        ZzTool.ShowCode(requestCode, resultCode, data);
        KLog.log("image", image);
        if (ZzTool.isNoEmpty(image)) {
            imgPath = image;
            ActTo.goFor(ctx, MyCropImageActivity.class, imgPath, CROP_RETURN);
        }


        if (resultCode == RESULT_OK && requestCode == CROP_RETURN) {

            imgPath = data.getStringExtra("data");

            ImgUtils.setImg_ava(mHeadIcon, imgPath);
        }

        if (resultCode == RESULT_OK) {
            // Signature result: a missing or empty text becomes an empty string, so the signature
            // can be cleared.
            if (requestCode == REQUEST_CODE_SIGNATURE) {
                String result = data
                        .getStringExtra("intent_extra_result");
                if (TextUtils.isEmpty(result)) {
                    result = "";
                }
                mSignatureText.setText(result);
                userCenterUserInfo.setDescription(result);
            } else if (requestCode == REQUEST_CODE_MODIFY_NAME) {
                String result = data
                        .getStringExtra("intent_extra_result");
                // Name result: an empty or missing result is ignored, keeping the old name.
                // Otherwise the name is stored in the profile, which is created first if it was
                // never loaded.
                if (result != null && result.length() > 0) {
                    tv_name.setText(result);
                    if (userCenterUserInfo == null) {
                        userCenterUserInfo = new UserCenterUserInfo();
                    }
                    userCenterUserInfo.setNickname(result);
                    // Only the local copy changes here; the server copy is not reloaded, so
                    // fields edited locally but not yet submitted are kept.
                }

            }
        }

        // Every result also reaches the superclass, including the binding and password codes,
        // which have no branch here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onHandleMessage(Message msg) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Overrides the shown binding and password state with static AppUtils values, where an
        // empty value unlights the icon and clears the field. Email, phone and the password flag
        // are also written into the profile, so modifyPassWord acts on them. Example: an empty
        // MAIN_USER_BIND_TEL unlights the phone icon and sets bind_phone to an empty string.
        try {
            if (userCenterUserInfo != null){
                // 绑定第三方账号
                tv_weixin_light
                        .setBackgroundResource("".equals(AppUtils.MAIN_USER_BIND_WECHAT) ? R.drawable.icon_weixin_no_light
                                : R.drawable.icon_weixin_light);
                tv_qq_light
                        .setBackgroundResource("".equals(AppUtils.MAIN_USER_BIND_QQ) ? R.drawable.icon_qq_no_light
                                : R.drawable.icon_qq_light);
                tv_weibo_light
                        .setBackgroundResource("".equals(AppUtils.MAIN_USER_BIND_WEIBO) ? R.drawable.icon_weibo_no_light
                                : R.drawable.icon_weibo_light);

                tv_email_light
                        .setBackgroundResource("".equals(AppUtils.MAIN_USER_BIND_EMAIL) ? R.drawable.icon_email_no_light
                                : R.drawable.icon_email_light);
                tv_mobile_light
                        .setBackgroundResource("".equals(AppUtils.MAIN_USER_BIND_TEL) ? R.drawable.icon_mobile_no_light
                                : R.drawable.icon_mobile_light);
                // Besides choosing icons again, these blocks copy the bound email and phone into
                // the profile.
                if ("".equals(AppUtils.MAIN_USER_BIND_EMAIL)) {
                    tv_email_light.setBackgroundResource(R.drawable.icon_email_no_light);
                    userCenterUserInfo.setEmail("");
                } else {
                    tv_mobile_light.setBackgroundResource(R.drawable.icon_email_light);
                    userCenterUserInfo.setEmail(AppUtils.MAIN_USER_BIND_EMAIL);
                }
                if ("".equals(AppUtils.MAIN_USER_BIND_TEL)) {
                    tv_mobile_light.setBackgroundResource(R.drawable.icon_mobile_no_light);
                    userCenterUserInfo.setBind_phone("");
                } else {
                    tv_mobile_light.setBackgroundResource(R.drawable.icon_mobile_light);
                    userCenterUserInfo.setBind_phone(AppUtils.MAIN_USER_BIND_TEL);
                }
                // Password state: an empty value shows not set and stores 0; anything else shows
                // set and stores 1, matching the 0 test in modifyPassWord.
                if ("".equals(AppUtils.MAIN_USER_BIND_PWD)) {
                    tv_password.setText("未设置");
                    userCenterUserInfo.setIs_set_pwd(0);
                } else {
                    tv_password.setText("已设置");
                    userCenterUserInfo.setIs_set_pwd(1);
                }
            }
            // A nonzero MAIN_LIST_BIND is reset to 0 before reloading, so one raised flag causes
            // one reload. The reload replaces the profile and runs even when none was loaded
            // before.
            if (AppUtils.MAIN_LIST_BIND != 0) {
                AppUtils.MAIN_LIST_BIND = 0;
                loadUserInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void free() {

    }
}
