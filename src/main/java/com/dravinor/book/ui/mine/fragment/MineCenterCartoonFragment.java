/*
 * Specialises the mine centre for cartoon content. It hides the works, bookmark, book list and
 * save rows, and shows the works row only when the user centre info has a non-empty data list. It
 * checks this in initData and again on every refreshUserInfo. The subscription, works and comment
 * screens go through UserHelper, which only invokes its callback with an online user. Read history
 * and downloads open directly. The type extra "0" is what separates these screens from the novel
 * variant, which sends "1".
 */
package com.dravinor.book.ui.mine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.dravinor.book.bean.UserCenterUserInfo;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.helper.UserHelper;
import com.dravinor.book.ui.AuthorIntroductionActivity;
import com.dravinor.book.ui.MineCartoonDownActivity;
import com.dravinor.book.ui.MineReadHistoryEnActivity;
import com.dravinor.book.ui.MineSubscribeActivity;
import com.dravinor.book.utils.ActManager;

/**
 * Only the subscribe, read history, download, discuss and works rows lead anywhere here. The other
 * hooks have empty bodies because their rows are hidden.
 */
public class MineCenterCartoonFragment extends MinCenterFragmentAbstract {

    @Override
    protected void initData() {
        // super runs first so the login button is set before the rows are toggled.
        super.initData();

        layout_my_works.setVisibility(View.GONE);
        layout_my_works_below.setVisibility(View.GONE);
        layout_my_bookmark.setVisibility(View.GONE);
        layout_my_bookbill.setVisibility(View.GONE);
        layout_my_save.setVisibility(View.GONE);
        // For example, a data list of size 2 shows the works row and its divider, while a null or
        // empty list leaves both gone.
        if (getMainSceneMineEnActivity() != null
                && getMainSceneMineEnActivity().getUserCenterUserInfo() != null) {
            if (getMainSceneMineEnActivity().getUserCenterUserInfo().getData() != null
                    && getMainSceneMineEnActivity().getUserCenterUserInfo()
                    .getData().size() > 0) {
                layout_my_works.setVisibility(View.VISIBLE);
                layout_my_works_below.setVisibility(View.VISIBLE);
            }
        }




    }

    @Override
    protected void onHandleMessage(Message msg) {

    }

    @Override
    public void layout_my_works() {
        // The intent is built inside onUserOnline, so nothing starts unless UserHelper invokes
        // that callback.
        UserHelper.checkIfUserOnLineOtherWiseGoLogin(getActivity(),
                new UserHelper.OnUserOnLineListener() {

                    @Override
                    public void onUserOnline(UserModel userModel) {
                        Intent intent = new Intent(getActivity(),
                                AuthorIntroductionActivity.class);
                        intent.putExtra("intent_extra_userinfo",
                                getMainSceneMineEnActivity().getUserCenterUserInfo());
                        intent.putExtra(
                                "intent_extra_hidden_subscribe", true);
                        getMainSceneMineEnActivity().startActivity(intent);
                    }
                });

    }

    @Override
    public void layout_my_subscribe() {
        UserHelper.checkIfUserOnLineOtherWiseGoLogin(getActivity(),
                new UserHelper.OnUserOnLineListener() {

                    @Override
                    public void onUserOnline(UserModel userModel) {
                        Intent intent = new Intent(getActivity(),
                                MineSubscribeActivity.class);
                        // "0" marks cartoon content; MineCenterNovelFragment sends "1" to the same
                        // activity.
                        intent.putExtra("intent_extra_type", "0");
                        intent.putExtra("intent_extra_uid",
                                userModel.getUid());
                        getActivity().startActivity(intent);
                    }
                });

    }

    @Override
    public void layout_my_readhistory() {
        // Read history opens without any login check.
        Intent intent = new Intent(getActivity(),
                MineReadHistoryEnActivity.class);
        intent.putExtra("intent_extra_type", "0");
        getActivity().startActivity(intent);
    }

    @Override
    public void layout_my_download() {

        // This guard skips the launch when the fragment is detached.
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(),
                    MineCartoonDownActivity.class);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void layout_my_bookmark() {

    }

    @Override
    public void layout_my_bookbill() {

    }

    @Override
    public void layout_my_discuss() {

        UserHelper.checkIfUserOnLineOtherWiseGoLogin(getActivity(),
                new UserHelper.OnUserOnLineListener() {

                    @Override
                    public void onUserOnline(UserModel userModel) {
                        // The comment list is opened with the CARTOON type, and the uid comes from
                        // the online user passed to the callback.
                        ActManager.startMineCommentActivity(getActivity(),
                                userModel.getUid(),
                                ActManager.COMMENT_TYPE.CARTOON);
                    }
                });
    }

    @Override
    public void layout_my_save() {

    }

    @Override
    public void refreshUserInfo(UserCenterUserInfo userInfo) {
        // super refreshes the button first. The null check covers a call made before findViews has
        // looked up the rows.
        super.refreshUserInfo(userInfo);
        // Hidden first so that a null or empty data list leaves the works row gone, as in initData.
        if (layout_my_works == null) {
            return;
        }
        layout_my_works.setVisibility(View.GONE);
        layout_my_works_below.setVisibility(View.GONE);
        if (userInfo != null) {
            if (userInfo.getData() != null && userInfo.getData().size() > 0) {
                layout_my_works.setVisibility(View.VISIBLE);
                layout_my_works_below.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    /**
     * There is nothing to release for this variant.
     */
    @Override
    public void free() {

    }

}
