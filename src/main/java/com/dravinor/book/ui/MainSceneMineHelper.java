/*
 * Carries out the actions of the mine screen in MainSceneMineEnActivity: opening settings,
 * messages, subscriptions, read history, downloads, comments and works, and logging the current
 * user out. Actions wrapped in UserHelper.checkIfUserOnLineOtherWiseGoLogin run only for an online
 * user and receive that user's UserModel, whose uid is passed on. Cartoon and novel variants
 * differ only by an intent_extra_type of "0" or "1", or by the ActManager.COMMENT_TYPE value.
 * logout (confirmed through a dialog) and logouts (immediate) share one sequence: clear offline
 * read records, then call logoutUser. Only when logoutUser returns non-zero do they broadcast the
 * logout, unbind push, log out of the Tencent and Sina APIs and clear both token stores.
 */
package com.dravinor.book.ui;

import android.content.Intent;
import android.os.Bundle;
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
import com.dravinor.book.helper.UserHelper;
import com.dravinor.book.ui.home.MainSceneMineEnActivity;
import com.dravinor.book.ui.messagecenter.activity.MessageCenterActivity;
import com.dravinor.book.ui.mine.activity.UserLoginActivity;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.AppJPrefreUtil;

public class MainSceneMineHelper {
    /**
     * Held as the concrete activity type because getDefaultHandler and getUserCenterUserInfo are
     * called on it; getActivity exposes it only as a StepActivity.
     */
    private MainSceneMineEnActivity activity;
    /**
     * Replaced by a new URLPathMaker on every unbind call.
     */
    private URLPathMaker mUnBindBaidPushProtocol;

    public MainSceneMineHelper(MainSceneMineEnActivity activity) {
        this.activity = activity;
    }

    public void initData() {
        refreshLoginButton();
    }

    public void refreshLoginButton() {
    }


    public void setListener() {

        View.OnClickListener mLoginLis = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // With no stored active user, UserLoginActivity is started for a result with
                // request code 0; otherwise the logout confirmation is shown.
                UserModel activityUser = UserModelTable.getInstance(getActivity()).getActivityUser();
                if (activityUser == null) {
                    Intent intentLogin = new Intent(getActivity(), UserLoginActivity.class);
                    getActivity().startActivityForResult(intentLogin, 0);
                } else {
                    logout();
                }
            }
        };


    }

    public StepActivity getActivity() {
        return activity;
    }

    public void settting() {
        getActivity().startActivity(new Intent(getActivity(), SettingHomeActivity.class));
    }

    public void setMessage() {
        getActivity().startActivity(new Intent(getActivity(), MessageCenterActivity.class));
    }

    /**
     * Kept as a field so the confirm listener can dismiss the dialog it belongs to; each logout
     * call replaces it.
     */
    private CommonAppDialog dialog;

    public void logout() {
        dialog = new CommonAppDialog(getActivity());
        dialog.setTitle(getActivity().getString(R.string.txt_warning))
                .setMessage(getActivity().getString(R.string.login_login_confirm_logout))
                .setOnCinfirmListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The active user is read before logoutUser runs so that the unbind
                        // request can still use its uid afterwards.
                        UserModel activityUser = UserModelTable.getInstance(getActivity()).getActivityUser();

                        // Read records are cleared before logoutUser and whatever its result.
                        ReadRecordOfflineHelper.logoutRemoveReadRecord(getActivity());

                        int logoutRes = UserModelTable.getInstance(getActivity()).logoutUser(getActivity());

                        // A zero result is treated as failure: the dialog stays open, and no
                        // broadcast, unbind or token clearing happens.
                        if (logoutRes != 0) {
                            Intent intent = new Intent("com.dzmj.manhua.broadcast_login_logout");
                            getActivity().sendBroadcast(intent);

                            dialog.dismiss();
                            unBindBaiduPushUid(activityUser);
                            new TencentOpenApi(getActivity(), activity.getDefaultHandler()).logout();
                            new SinaOpenApi(getActivity(), activity.getDefaultHandler()).logout();

                            AccessTokenKeeper.clear(getActivity());
                            AccessTokenKeeper4Tencent.clear(getActivity());
                        }

                    }
                }).show();


    }

    /**
     * Follows the same sequence as the confirm listener in logout, with no dialog and ending by
     * starting UserLoginActivity; nothing is started when logoutUser returns 0.
     */
    public void logouts() {
        UserModel activityUser = UserModelTable.getInstance(getActivity()).getActivityUser();

        ReadRecordOfflineHelper.logoutRemoveReadRecord(getActivity());

        int logoutRes = UserModelTable.getInstance(getActivity()).logoutUser(getActivity());

        if (logoutRes != 0) {
            Intent intent = new Intent("com.dzmj.manhua.broadcast_login_logout");
            getActivity().sendBroadcast(intent);

            unBindBaiduPushUid(activityUser);
            new TencentOpenApi(getActivity(), activity.getDefaultHandler()).logout();
            new SinaOpenApi(getActivity(), activity.getDefaultHandler()).logout();

            AccessTokenKeeper.clear(getActivity());
            AccessTokenKeeper4Tencent.clear(getActivity());
            Intent intentLogin = new Intent(getActivity(), UserLoginActivity.class);
            getActivity().startActivity(intentLogin);
        }

    }

    private void unBindBaiduPushUid(UserModel activityUser) {
        mUnBindBaidPushProtocol = new URLPathMaker(
                getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypePushCancelbinding);

        String userId = AppJPrefreUtil.getInstance(getActivity()).getUserId();
        String channelId = AppJPrefreUtil.getInstance(getActivity()).getChannelId();
        // Returns early, sending no request and showing no hint, when either stored push id is
        // empty.
        if (userId.length() == 0 || channelId.length() == 0) {
            return;
        }
        // The request carries the account uid, the stored push user id and channel id, and device
        // fixed to android.
        Bundle mHttpPars = new Bundle();
        mHttpPars.putString("uid", activityUser.getUid());
        mHttpPars.putString("user_id", userId);
        mHttpPars.putString("channel_id", channelId);
        mHttpPars.putString("device", "android");

        // Success shows a success hint; failure is silently ignored, so the local logout stands
        // either way.
        mUnBindBaidPushProtocol.runProtocol(mHttpPars, new URLPathMaker.OnSuccessListener() {
            @Override
            public void onSuccess(Object retObject) {
                AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_SUCCESS, getActivity().getString(R.string.more_logout_waring));
            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object retObject) {

            }
        });

    }

    //    漫画
    public void cartoonBookList() {

    }

    public void cartoonBookMark() {

    }

    public void cartoonMyWorks() {
        UserHelper.checkIfUserOnLineOtherWiseGoLogin(getActivity(), new UserHelper.OnUserOnLineListener() {
            @Override
            public void onUserOnline(UserModel currUser) {
                Intent intentMyWorks = new Intent(getActivity(), AuthorIntroductionActivity.class);
                // Passes the activity's user-center info rather than currUser, and sets the
                // hidden-subscribe flag to true.
                intentMyWorks.putExtra("intent_extra_userinfo", activity.getUserCenterUserInfo());
                intentMyWorks.putExtra("intent_extra_hidden_subscribe", true);

                activity.startActivity(intentMyWorks);
            }
        });
    }

    public void cartoonSubscribe() {
        UserHelper.checkIfUserOnLineOtherWiseGoLogin(getActivity(), new UserHelper.OnUserOnLineListener() {
            @Override
            public void onUserOnline(UserModel currUser) {
                Intent subcribeIntent = new Intent(getActivity(), MineSubscribeActivity.class);
                // The cartoon variant sends type "0" with the user's uid; novelSubscribe sends "1"
                // to the same activity.
                subcribeIntent.putExtra("intent_extra_type", "0");
                subcribeIntent.putExtra("intent_extra_uid", currUser.getUid());
                getActivity().startActivity(subcribeIntent);
            }
        });
    }

    /**
     * Opened without a login check, unlike subscriptions and comments; type "0" here, "1" in
     * novelReadRecord.
     */
    public void cartoonReadRecord() {
        Intent readHistoryIntent = new Intent(getActivity(), MineReadHistoryEnActivity.class);
        readHistoryIntent.putExtra("intent_extra_type", "0");
        getActivity().startActivity(readHistoryIntent);
    }

    public void cartoonDownLoads() {

        // This is the only download entry that checks for a null activity; novelDownLoad starts
        // its screen without that check.
        if (getActivity() != null) {
            Intent cartoonDownIntent = new Intent(getActivity(), MineCartoonDownActivity.class);
            getActivity().startActivity(cartoonDownIntent);
        }

    }

    public void cartoonComments() {
        UserHelper.checkIfUserOnLineOtherWiseGoLogin(getActivity(), new UserHelper.OnUserOnLineListener() {
            @Override
            public void onUserOnline(UserModel currUser) {
                // The only difference from novelComment is the CARTOON comment type.
                ActManager.startMineCommentActivity(getActivity(), currUser.getUid(), ActManager.COMMENT_TYPE.CARTOON);
            }
        });

    }

    //   小说
    public void novelBookList() {

    }

    public void novelBookMark() {

    }

    public void novelSubscribe() {
        UserHelper.checkIfUserOnLineOtherWiseGoLogin(getActivity(), new UserHelper.OnUserOnLineListener() {
            @Override
            public void onUserOnline(UserModel currUser) {
                Intent subcribeIntent = new Intent(getActivity(), MineSubscribeActivity.class);
                subcribeIntent.putExtra("intent_extra_type", "1");
                subcribeIntent.putExtra("intent_extra_uid", currUser.getUid());
                getActivity().startActivity(subcribeIntent);
            }
        });
    }

    public void novelReadRecord() {
        Intent readHistoryIntent = new Intent(getActivity(), MineReadHistoryEnActivity.class);
        readHistoryIntent.putExtra("intent_extra_type", "1");
        getActivity().startActivity(readHistoryIntent);
    }

    public void novelDownLoad() {

        Intent novelDownIntent = new Intent(getActivity(), MineNovelDownActivity.class);
        getActivity().startActivity(novelDownIntent);

    }

    public void novelComment() {
        UserHelper.checkIfUserOnLineOtherWiseGoLogin(getActivity(), new UserHelper.OnUserOnLineListener() {
            @Override
            public void onUserOnline(UserModel currUser) {
                ActManager.startMineCommentActivity(getActivity(), currUser.getUid(), ActManager.COMMENT_TYPE.NOVEL);
            }
        });

    }
}
