/*
 * Runs the logout flow for SettingHomeActivity. A confirm dialog leads to a local logout in
 * UserModelTable, and the cleanup steps run only when that logout returns non-zero. One of those
 * steps broadcasts the action the activity's receiver listens for, so the activity's button
 * returns to the login look; another asks the server to unbind the device's push ids for the
 * former user. The helper holds the owning activity, which gives it a context, the default handler
 * and the login button.
 */
package com.dravinor.book.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.dravinor.book.R;
import com.dravinor.book.api.openapi.AccessTokenKeeper;
import com.dravinor.book.api.openapi.AccessTokenKeeper4Tencent;
import com.dravinor.book.api.openapi.SinaOpenApi;
import com.dravinor.book.api.openapi.TencentOpenApi;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.dbabst.db.UserModelTable;
import com.dravinor.book.helper.AlertManager;
import com.dravinor.book.helper.ReadRecordOfflineHelper;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.ui.mine.activity.UserLoginActivity;
import com.dravinor.book.utils.AppJPrefreUtil;

public class SettingHomeHelper {

    private SettingHomeActivity activity;

    private URLPathMaker mUnBindBaidPushProtocol;

    private CommonAppDialog dialog;

    public SettingHomeHelper(SettingHomeActivity activity) {
        this.activity = activity;
    }


    public void initData() {
        refreshLoginButton();
    }

    public void refreshLoginButton() {

    }

    public void setListener() {
        // Takes the same branch as the activity's btn_login_out: no active user opens login with
        // request code 0, otherwise logout runs. Setting it replaces the click listener the
        // activity put on the button.
        View.OnClickListener onClickListener	= new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserModel activityUser = UserModelTable.getInstance(getActivity()).getActivityUser();
                if(activityUser == null) {
                    Intent intent = new Intent(getActivity(),UserLoginActivity.class);
                    getActivity().startActivityForResult(intent, 0);
                } else {
                    logout();
                }
            }
        };
        activity.btn_login_out.setOnClickListener(onClickListener);



    }

    /**
     * 【注销】
     */
    public void logout() {
        // Each call makes a new dialog and stores it in the field; the confirm listener dismisses
        // the one stored there.
        dialog = new CommonAppDialog(getActivity());
        dialog.setTitle(getActivity().getString(R.string.txt_warning))
                .setMessage(getActivity().getString(R.string.login_login_confirm_logout))
                .setOnCinfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read before logoutUser so that the uid is still available for the push
                        // unbind below.
                        UserModel activityUser = UserModelTable.getInstance(getActivity()).getActivityUser();

                        //退出时删除所有的阅读记录
                        ReadRecordOfflineHelper.logoutRemoveReadRecord(getActivity());

                        // Every later step runs only when logoutUser returns non-zero; otherwise
                        // nothing is broadcast and the dialog stays open.
                        if(UserModelTable.getInstance(getActivity()).logoutUser(getActivity()) != 0) {
                            //发送退出成功广播
                            Intent i = new Intent("com.dzmj.manhua.broadcast_login_logout");
                            getActivity().sendBroadcast(i);
                            dialog.dismiss();
                            //登出百度推送
                            unBindBaiduPushUid(activityUser);

                            //失效第三方的access_token
                            new TencentOpenApi(getActivity(), activity.getDefaultHandler()).logout();
                            new SinaOpenApi(getActivity(), activity.getDefaultHandler()).logout();

                            // The stored third-party access tokens are cleared after both open API
                            // logouts.
                            AccessTokenKeeper.clear(getActivity());
                            AccessTokenKeeper4Tencent.clear(getActivity());

                            // A separate local broadcast for LocalBroadcastManager listeners; the
                            // activity's receiver listens for the global broadcast sent above.
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.lhss.mw.myapplication.utils.TYPE3"));
                        }
                    }
                }).show();
    }

    //登出百度推送
    private void unBindBaiduPushUid(UserModel activityUser) {
        // A new protocol object is made on each call.
        mUnBindBaidPushProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypePushCancelbinding);

        String baidPushUserid = AppJPrefreUtil.getInstance(getActivity()).getUserId();
        String baidPushChannel = AppJPrefreUtil.getInstance(getActivity()).getChannelId();

        // No unbind request is sent when either stored push id is empty.
        if(baidPushUserid.length() == 0 || baidPushChannel.length() == 0)
            return;

        Bundle params = new Bundle();
        params.putString("uid", activityUser.getUid());
        params.putString("user_id", baidPushUserid);
        params.putString("channel_id", baidPushChannel);
        params.putString("device", "android");

        mUnBindBaidPushProtocol.runProtocol(params, new URLPathMaker.OnSuccessListener() {
            @Override
            public void onSuccess(Object result) {
            // Only a successful unbind shows a hint; a failure is silent.
            AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_SUCCESS, getActivity().getString(R.string.more_logout_waring));
            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object result) {
            }
        });
    }

    public StepActivity getActivity() {
        return activity;
    }
}
