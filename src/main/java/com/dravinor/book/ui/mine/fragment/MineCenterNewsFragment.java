/*
 * Specialises the mine centre for news. initData hides every row except discuss and save, and
 * relabels them with news strings. The save row is reused to open the news subscription screen.
 * Both visible rows act only through UserHelper's online-user callback, and all the other hooks
 * are empty because their rows are hidden.
 */
package com.dravinor.book.ui.mine.fragment;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.dravinor.book.R;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.helper.UserHelper;
import com.dravinor.book.ui.mine.activity.MineCenterNewsSubscribeActivity;
import com.dravinor.book.utils.ActManager;

public class MineCenterNewsFragment extends MinCenterFragmentAbstract {

    @Override
    protected void initData() {
        super.initData();

        // The discuss row is set visible explicitly, while the save row stays at its layout
        // default and only gets a new label.
        layout_my_works.setVisibility(View.GONE);
        layout_my_works_below.setVisibility(View.GONE);
        layout_my_bookmark.setVisibility(View.GONE);
        layout_my_bookbill.setVisibility(View.GONE);
        layout_my_subscribe.setVisibility(View.GONE);
        layout_my_discuss.setVisibility(View.VISIBLE);
        txt_my_discuss.setText(getResources().getString(R.string.mine_news_discuss));
        layout_my_readhistory.setVisibility(View.GONE);
        layout_my_download.setVisibility(View.GONE);
        txt_my_save.setText(getResources().getString(R.string.mine_news_subscribe));
        // These labels sit inside rows that are already hidden, so hiding them has no further
        // visible effect.
        txt_my_bookmark.setVisibility(View.GONE);
        txt_my_bookbill.setVisibility(View.GONE);
    }

    /**
     * These empty hooks belong to rows hidden in initData, so no click reaches them.
     */
    @Override
    public void layout_my_works() {

    }


    @Override
    public void layout_my_subscribe() {

    }

    @Override
    public void layout_my_readhistory() {

    }

    @Override
    public void layout_my_download() {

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
                        // The comment list is opened with the NEWS type, using the uid of the
                        // online user.
                        ActManager.startMineCommentActivity(getActivity(),userModel.getUid(),
                                ActManager.COMMENT_TYPE.NEWS);
                    }
                });
    }

    @Override
    public void layout_my_save() {
        // Despite its hook name, this handler opens the news subscription screen, matching the
        // label set in initData.
        UserHelper.checkIfUserOnLineOtherWiseGoLogin(getActivity(),
                new UserHelper.OnUserOnLineListener() {

                    @Override
                    public void onUserOnline(UserModel userModel) {
                        Intent intent = new Intent(getActivity(),
                                MineCenterNewsSubscribeActivity.class);
                        getActivity().startActivity(intent);
                    }
                });
    }

    @Override
    protected void onHandleMessage(Message msg) {

    }

    @Override
    public void free() {

    }

}
