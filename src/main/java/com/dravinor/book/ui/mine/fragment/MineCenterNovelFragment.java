/*
 * Specialises the mine centre for novel content. initData hides the works, bookmark, book list and
 * save rows, and relabels the remaining rows with novel strings. The subscription and read-history
 * screens are shared with the cartoon variant and get type "1" instead of "0". Subscriptions and
 * comments go through UserHelper's online-user callback, while read history and downloads open
 * directly.
 */
package com.dravinor.book.ui.mine.fragment;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.dravinor.book.R;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.helper.UserHelper;
import com.dravinor.book.ui.MineNovelDownActivity;
import com.dravinor.book.ui.MineReadHistoryEnActivity;
import com.dravinor.book.ui.MineSubscribeActivity;
import com.dravinor.book.utils.ActManager;

public class MineCenterNovelFragment extends MinCenterFragmentAbstract {

    @Override
    protected void initData() {
        super.initData();

        // The remaining rows keep their layout default visibility and only get new labels.
        layout_my_works.setVisibility(View.GONE);
        layout_my_works_below.setVisibility(View.GONE);
        layout_my_bookmark.setVisibility(View.GONE);
        layout_my_bookbill.setVisibility(View.GONE);
        layout_my_save.setVisibility(View.GONE);

        txt_my_subscribe.setText(getResources().getString(R.string.mine_novel_subscribe));
        txt_my_download.setText(getResources().getString(R.string.mine_novel_down));
        txt_my_discuss.setText(getResources().getString(R.string.mine_novel_discuss));
        // These two rows are hidden above, so their new labels are not shown.
        txt_my_bookmark.setText(getResources().getString(R.string.mine_novel_mark));
        txt_my_bookbill.setText(getResources().getString(R.string.mine_novel_list));

    }




    @Override
    public void layout_my_works() {
    }

    @Override
    public void layout_my_subscribe() {
        UserHelper.checkIfUserOnLineOtherWiseGoLogin(getActivity(),
                new UserHelper.OnUserOnLineListener() {

                    @Override
                    public void onUserOnline(UserModel userModel) {
                        Intent intent = new Intent(getActivity(),
                                MineSubscribeActivity.class);
                        // "1" marks novel content for MineSubscribeActivity; the cartoon variant
                        // sends "0".
                        intent.putExtra("intent_extra_type", "1");
                        intent.putExtra("intent_extra_uid",userModel.getUid());
                        getActivity().startActivity(intent);
                    }
                });
    }

    @Override
    public void layout_my_readhistory() {
        Intent intent = new Intent(getActivity(),
                MineReadHistoryEnActivity.class);
        // This uses the same novel marker for read history, with no login check.
        intent.putExtra("intent_extra_type", "1");
        getActivity().startActivity(intent);
    }

    @Override
    public void layout_my_download() {
        // Unlike the cartoon variant, there is no null check here, so the fragment must be
        // attached when this is clicked.
        Intent intent = new Intent(getActivity(), MineNovelDownActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * The bookmark, book list, works and save hooks stay empty because initData hides those rows.
     */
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
                        // The comment list is opened with the NOVEL type, using the uid of the
                        // online user.
                        ActManager.startMineCommentActivity(getActivity(),userModel.getUid(),
                                ActManager.COMMENT_TYPE.NOVEL);
                    }
                });
    }

    @Override
    public void layout_my_save() {

    }

    @Override
    protected void onHandleMessage(Message msg) {

    }

    @Override
    public void free() {

    }

}
