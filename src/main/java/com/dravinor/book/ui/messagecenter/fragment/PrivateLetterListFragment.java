/*
 * Shows the signed-in user's private-letter conversations in a pull-to-refresh list and supports a
 * batch edit mode for marking selected conversations read or deleting them. Each list load fetches
 * the conversations, attaches the other party's photo, nickname and unread count from the
 * response's user_info map, and sorts them into mLatests, which then refills the adapter. Tag 786
 * on each LetterBean is the per-item selection flag that select-all, the selection counter and
 * both batch actions read. Edit-mode controls, the selection counter text and the unread badge are
 * static views on MessageCenterActivity that every method null-checks before touching.
 */
package com.dravinor.book.ui.messagecenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepFragment;
import com.dravinor.book.base.pull.PullToRefreshBase;
import com.dravinor.book.base.pull.PullToRefreshListView;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.dbabst.db.UserModelTable;
import com.dravinor.book.helper.AlertManager;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.helper.UserHelper;
import com.dravinor.book.ui.messagecenter.activity.MessageCenterActivity;
import com.dravinor.book.ui.messagecenter.activity.MessageCentterChatActivity;
import com.dravinor.book.ui.messagecenter.adapter.PrivateLetterAdapter;
import com.dravinor.book.ui.messagecenter.bean.InfoBean;
import com.dravinor.book.ui.messagecenter.bean.LetterBean;
import com.dravinor.book.ui.messagecenter.util.SortListUtils;
import com.dravinor.book.utils.AppBeanFunctionUtils;
import com.dravinor.book.utils.AppUtils;
import com.dravinor.book.utils.MD5;
import com.dravinor.book.utils.ObjectMaker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 私信列表的fragment
 */
public class PrivateLetterListFragment extends StepFragment {

    /**
     * 显示列表
     */
    protected PullToRefreshListView mListView;


    //显示没有私信
    LinearLayout tv_show_mark;

    /**
     * Request for the conversation list; its path parameters are set again on every call to
     * getLetterList, so it holds no per-user state between loads.
     */
    protected URLPathMaker mUrlTypeLetterProtocol;

    protected PrivateLetterAdapter privateLetterAdapter;
    protected URLPathMaker mUrlTypeDeleteChatProtocol;
    protected URLPathMaker mUrlTypeChangeReadChatProtocol;
    /**
     * Single backing list for the adapter; it is cleared and refilled in place rather than
     * replaced, so references to it stay valid across reloads.
     */
    protected List<LetterBean> mLatests = new ArrayList<LetterBean>();

    /**
     * Tracks whether the last select-all toggle selected everything; select_action flips it, and
     * refreshSelectShower or hiddeneditstatus_oprations reset it to false.
     */
    private boolean select_all=  false;

    @Override
    protected View createContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The empty-list hint starts hidden and is only shown later by isShowOrHide once a load
        // has finished.
        View v = inflater.inflate(R.layout.fragment_show_message_center_list, null);
        tv_show_mark = (LinearLayout) v.findViewById(R.id.ll_show_mark);
        tv_show_mark.setVisibility((View.GONE));

        mListView = (PullToRefreshListView) v.findViewById(R.id.pull_refresh_list);

        // 给listview设置一个点击背景色
        mListView.getRefreshableView().setSelector(R.drawable.trans_pic);
        mListView.getRefreshableView().setDividerHeight(0);
        // Only pulling from the top is enabled, so in practice only onPullDownToRefresh fires.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        return v;
    }

    @Override
    protected void initData() {
         /*先将默认的数据显示出来*/
        privateLetterAdapter = new PrivateLetterAdapter(getActivity(), getDefaultHandler());
        // The adapter gets this fragment's handler, so item taps and selection changes come back
        // as messages to onHandleMessage.
        mListView.setAdapter(privateLetterAdapter);

        mUrlTypeLetterProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeMessageLetterMyList);
        mUrlTypeDeleteChatProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeDeleteMessageMyChat);//删除对话
        mUrlTypeChangeReadChatProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeAllReadMessageMyChat);
        // Initial load right after the request objects exist; getLetterList needs
        // mUrlTypeLetterProtocol to be non-null.
        loadData(false);

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListener() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With isLoadMore true, loadData only advances load_page and sends no request.
                loadData(true);

            }
        });
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            // A tapped conversation: the adapter's bundle keys are copied one-to-one into the
            // intent that opens the chat screen.
            case 4628:

                String from_id = msg.getData().getString("msg_what_from_id");
                String to_id = msg.getData().getString("msg_what_to_id");
                String photo = msg.getData().getString("msg_what_from_photo");
                String from_name = msg.getData().getString("msg_what_from_name");
                int un_number = msg.getData().getInt("msg_what_un_number");

                Intent intent0 = new Intent(getActivity(), MessageCentterChatActivity.class);
                intent0.putExtra("msg_what_from_id", from_id);
                intent0.putExtra("msg_what_from_photo", photo);
                intent0.putExtra("msg_what_to_id", to_id);
                intent0.putExtra("msg_what_from_name", from_name);
                intent0.putExtra("msg_what_un_number", un_number);
                getActivity().startActivity(intent0);


                break;
            // Sent when an item's selection changes, so the selected-count text and the select-all
            // label catch up.
            case 4629:


                //刷新数字
                refreshSelectShower();

                break;
            default:
                break;
        }
    }

    @Override
    public void free() {
        // Cancels whatever requests are still in flight so no callback runs against the released
        // fragment.
        if (mUrlTypeLetterProtocol != null)
            mUrlTypeLetterProtocol.cancelRequest();
        if (mUrlTypeDeleteChatProtocol != null)
            mUrlTypeDeleteChatProtocol.cancelRequest();
        if (mUrlTypeChangeReadChatProtocol != null)
            mUrlTypeChangeReadChatProtocol.cancelRequest();
    }


    /**
     * Page counter: 1 after a refresh, incremented on load-more.
     */
    private int load_page = 0;

    private void loadData(boolean isLoadMore) {

        // For example, a refresh sets 1, and two load-more pulls after it give 2 and then 3.
        load_page = isLoadMore ? load_page + 1 : 1;
        AppBeanFunctionUtils.setCommentRequestException(getActivity(), mUrlTypeLetterProtocol, mListView);
        // 只有下拉刷新时才重新请求列表
        if (!isLoadMore) {
            getLetterList(isLoadMore);

        }

    }

    /**
     * 联网请求私信列表
     */
    private void getLetterList(final boolean isMore) {

        // With no active user the method returns before any request, and the list keeps its
        // current contents.
        final UserModel mUser = UserModelTable.getInstance(getActivity()).getActivityUser();
        if (mUser == null) {
            return;
        }
        // The signature is MD5Encode of a fixed prefix plus the uid, lowercased; the delete and
        // mark-read calls build theirs the same way with different prefixes.
        String signature = MD5.MD5Encode("dmzj_user_message_list_uid=" + mUser.getUid());
        signature = signature.toLowerCase();
        String dmzj_token = mUser.getDmzj_token();
        // The uid becomes the first path segment, and the signature followed by the token query
        // string becomes the second.
        mUrlTypeLetterProtocol.setPathParam(mUser.getUid(), signature + ".json?dmzj_token=" + dmzj_token);
        mUrlTypeLetterProtocol.runProtocol(URLPathMaker.NONE, new URLPathMaker.OnSuccessListener() {
            @Override
            public void onSuccess(Object object) {
                // The refresh indicator is stopped before parsing, so it stops even when parsing
                // throws.
                mListView.onRefreshComplete();
                anaylysisResponseData(object, isMore);

            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object object) {
                // On failure the list is left unchanged; only the empty hint is re-evaluated.
                isShowOrHide();
            }
        });


    }

    /**
     * 解析私信列表的数据
     */
    protected void anaylysisResponseData(Object object, boolean isMore) {
        try {
            // An empty-string response returns at once, leaving the list and the empty hint as
            // they were.
            if (object.equals("")) {
                return;
            }
            JSONObject jsonObject = new JSONObject(object.toString());

            // For any code other than 0 the list is left as is, and only isShowOrHide below runs.
            int result = jsonObject.getInt("code");
            if (result == 0) {
                //取得所有的对象
                List<LetterBean> da = ObjectMaker.convert2List(jsonObject.optJSONArray("data"), LetterBean.class);
                // An empty data array still clears the list, so the badge drops to zero and the
                // empty hint appears.
                if (da == null || da.isEmpty()) {
                    mLatests.clear();
                    privateLetterAdapter.reLoads(mLatests);
                    notifyAdapterDataset();
                    setUmNumber();
                    isShowOrHide();
                    return;
                }
                for (int i = 0; i < da.size(); i++) {
                    // Every freshly loaded item starts unselected, so selections from before a
                    // reload are dropped.
                    da.get(i).setTag(786, false);
                }

                //获取用户对应的名称  和头像
                JSONObject user_info = jsonObject.optJSONObject("user_info");

                UserModel activityUser = UserModelTable.getInstance(getActivity()).getActivityUser();


                // user_info is keyed by user id; enrichment is skipped entirely when it is missing
                // or empty, or when no user is signed in.
                if (user_info != null && user_info.length() > 0 && activityUser != null) {

                    int i = 0;
                    while (da.size() > i) {

                        LetterBean letterBean = da.get(i);
                        // A null element ends enrichment early; items after it keep only the
                        // fields the server sent.
                        if (letterBean == null) {
                            break;
                        }
                        //通过对应的二个id    来获取user对应的 信息
                        String key = "";

                        // 判断一下用户来自于哪一方
                        key = activityUser.getUid().equals(letterBean.getFrom_id()) ? letterBean.getTo_id() : letterBean.getFrom_id();
                        InfoBean inBean = ObjectMaker.convert(user_info.optJSONObject(key), InfoBean.class);
                        letterBean.setPhoto(inBean.getPhoto());
                        letterBean.setTo_name(inBean.getNickname());
                        letterBean.setUnread_num(inBean.getUnread_num());//此条二人的信息所记录的未读信息
                        i++;
                    }

                }

                // Both branches of the loop have finished before this point, so the sorted list
                // holds the enriched items.
                mLatests.clear();
                mLatests.addAll(da);

                if (mLatests != null && !mLatests.isEmpty()) {

                    SortListUtils SPA = new SortListUtils();
                    // Sort order comes entirely from the SortListUtils comparator.
                    Collections.sort(mLatests, SPA);//排序
                }

                privateLetterAdapter.reLoads(mLatests);
                notifyAdapterDataset();
                // The badge is summed from the adapter's list, so it must run after reLoads has
                // handed mLatests to the adapter.
                setUmNumber();

            }
            isShowOrHide();
        } catch (Exception e) {
            e.printStackTrace();
            isShowOrHide();
        }
    }

    /**
     * 没有数据时显示空提示
     */
    private void isShowOrHide() {
        // Visibility follows the adapter's count, not mLatests, so the hint matches what the list
        // is actually showing.
        if (privateLetterAdapter != null && mLatests != null) {
            tv_show_mark.setVisibility(privateLetterAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);


        }
    }

    /**
     * 适配器数据集刷新
     */
    public void notifyAdapterDataset() {
        privateLetterAdapter.notifyDataSetChanged();
    }

    /**
     * 获取私信的数量
     */
    public int getNumber() {
        // Reports zero until initData has created the adapter.
        return privateLetterAdapter != null ? privateLetterAdapter.getCount() : 0;
    }



    /**
     * 管理模式的操作设置
     */

    public void onActionArrange() {
        // Edit mode is not entered when there is nothing to edit.
        if (mLatests == null || mLatests.size() == 0) {
            return;
        }


        // These controls belong to the hosting activity and are shared through static fields, so
        // they may not exist yet.
        if (MessageCenterActivity.layout_editstatus_oprations != null)
            MessageCenterActivity.layout_editstatus_oprations.setVisibility(View.VISIBLE);
        privateLetterAdapter.enableEdit(true);
        privateLetterAdapter.notifyDataSetChanged();
    }


    /**
     * 设置已阅读
     */
    public void arrengeAllRead() {
        // Gathers the selected conversations; with none selected the method returns before any
        // login check or request.
        final List<LetterBean> delBriefs = new ArrayList<LetterBean>();
        for (int i = 0; i < mLatests.size(); i++) {
            if ((boolean) mLatests.get(i).getTag(786)) {
                delBriefs.add(mLatests.get(i));
            }
        }

        if (delBriefs.size() == 0)
            return;

        // The array is sized now but filled inside the callback, because the other-party ids
        // depend on the signed-in user that the check supplies.
        final String[] ids = new String[delBriefs.size()];
        UserHelper.checkIfUserOnLineOtherWiseGoLogin(getActivity(), new UserHelper.OnUserOnLineListener() {
            @Override
            public void onUserOnline(final UserModel mUser) {

                for (int i = 0; i < delBriefs.size(); i++) {
                    // For each selected conversation, takes whichever of from_id and to_id is not
                    // the user's own id.
                    ids[i] = delBriefs.get(i).getFrom_id().equals(mUser.getUid()) ? delBriefs.get(i).getTo_id() : delBriefs.get(i).getFrom_id();
                }

                String signature = MD5.MD5Encode("dmzj_app_change_StatuForMsg_to_id=" + mUser.getUid());
                signature = signature.toLowerCase();
                Bundle b = new Bundle();
                // from_id carries the other parties as a comma-joined list and to_id carries the
                // user's own uid, so one request covers every selected conversation.
                b.putString("from_id", genrateIdStr(ids));
                b.putString("to_id", mUser.getUid());
                b.putString("signature", signature);
                mUrlTypeChangeReadChatProtocol.runProtocol(b, new URLPathMaker.OnSuccessListener() {
                    @Override
                    public void onSuccess(Object object) {
                        AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_SUCCESS, "设置成功");
                        if (mLatests == null || mLatests.isEmpty()) {
                            return;
                        }
                        // Called for its side effect: each matched item has its unread count set
                        // to 0 and its selection cleared, in place inside mLatests.
                        getSubScribeBriefsByIds(true, ids);
                        privateLetterAdapter.reLoad(mLatests);
                        privateLetterAdapter.notifyDataSetChanged();

                        // 筛选数字的更新
                        refreshSelectShower();
                        // 更新小红点 消息界面
                        setUmNumber();
                    }
                }, new URLPathMaker.OnFailedListener() {
                    @Override
                    public void onFailed(Object object) {

                        AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_SUCCESS, "设置失败");
                    }
                });
            }
        });
    }


    /**
     * 删除我的私信
     */
    public void arrenge_del() {
        // Selection is gathered exactly as in arrengeAllRead; this request also sends the user's
        // token.
        final List<LetterBean> delBriefs = new ArrayList<LetterBean>();
        for (int i = 0; i < mLatests.size(); i++) {
            if ((boolean) mLatests.get(i).getTag(786)) {
                delBriefs.add(mLatests.get(i));
            }
        }


        if (delBriefs.size() == 0)
            return;

        final String[] ids = new String[delBriefs.size()];
        UserHelper.checkIfUserOnLineOtherWiseGoLogin(getActivity(), new UserHelper.OnUserOnLineListener() {
            @Override
            public void onUserOnline(final UserModel mUser) {

                for (int i = 0; i < delBriefs.size(); i++) {
                    ids[i] = delBriefs.get(i).getFrom_id().equals(mUser.getUid()) ? delBriefs.get(i).getTo_id() : delBriefs.get(i).getFrom_id();
                }

                String signature = MD5.MD5Encode("dmzj_app_del_Message_to_id=" + mUser.getUid());
                signature = signature.toLowerCase();
                Bundle b = new Bundle();
                b.putString("from_id", genrateIdStr(ids));
                b.putString("to_id", mUser.getUid());
                b.putString("signature", signature);
                b.putString("dmzj_token", mUser.getDmzj_token());
                mUrlTypeDeleteChatProtocol.runProtocol(b, new URLPathMaker.OnSuccessListener() {
                    @Override
                    public void onSuccess(Object object) {
                        AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_SUCCESS, "删除成功");
                        if (mLatests == null || mLatests.isEmpty()) {
                            return;
                        }
                        // Only items whose other-party id was in the request are removed; ids with
                        // no matching item are skipped.
                        List<LetterBean> removes = getSubScribeBriefsByIds(false, ids);
                        mLatests.removeAll(removes);
                        privateLetterAdapter.reLoad(mLatests);
                        privateLetterAdapter.notifyDataSetChanged();
                        // 也需要更新一下 主界面的数量
                        setUmNumber();
                        // Once the last conversation is deleted, edit mode is left, since nothing
                        // remains to select.
                        if (mLatests.isEmpty())
                            hiddeneditstatus_oprations();
                        isShowOrHide();

                    }
                }, new URLPathMaker.OnFailedListener() {
                    @Override
                    public void onFailed(Object object) {

                        AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_SUCCESS, "删除失败");
                    }
                });
            }
        });
        // Runs right after the request is started, so it sees the list as it was before the server
        // replies.
        if (mLatests.size() == 0)
            arrenge_complete();
        isShowOrHide();
    }

    /**
     * Resolves each id through getSubscribeById; ids with no match add nothing, so the result can
     * be shorter than ids.
     */
    private List<LetterBean> getSubScribeBriefsByIds(boolean isUnread, String... ids) {
        List<LetterBean> temps = new ArrayList<LetterBean>();
        for (int i = 0; i < ids.length; i++) {
            LetterBean p = getSubscribeById(ids[i], isUnread);
            if (p != null) {
                temps.add(p);
            }
        }
        return temps;
    }

    /**
     * Finds the first conversation whose other party has the given id; when isUnread is true it
     * also zeroes that item's unread count and clears its selection.
     */
    public LetterBean getSubscribeById(String id, boolean isUnread) {
        if (mLatests == null || mLatests.isEmpty()) {
            return null;
        }

        LetterBean mLetterBean = null;

        UserModel activityUser = UserModelTable.getInstance(getActivity()).getActivityUser();

        for (int i = 0; i < mLatests.size(); i++) {
            String key = mLatests.get(i).getFrom_id();

            // Without an active user the key stays as from_id, so a match is tried against the
            // sender only.
            if (activityUser != null && activityUser.getUid().equals(key)) {
                key = mLatests.get(i).getTo_id();
            }

            // Only the first match is used; a later item with the same other party is left
            // untouched.
            if (key.equals(id)) {
                mLetterBean = mLatests.get(i);
                if (isUnread) {
                    mLetterBean.setUnread_num(0);
                    mLetterBean.setTag(786, false);
                }
                break;
            }
        }

        return mLetterBean;
    }

    /**
     * Joins ids with commas and no trailing separator, for example {"3","5","8"} gives "3,5,8" and
     * an empty array gives "".
     */
    private String genrateIdStr(String... ids) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            sb.append(ids[i]);
            if (i < ids.length - 1) {
                sb.append(",");
            }
        }

        return sb.toString();
    }


    /**
     * Clears every selection and leaves edit mode; with an empty list it returns early and the
     * edit controls stay as they are.
     */
    public void arrenge_complete() {
        if (mLatests == null || mLatests.isEmpty()) {
            return;
        }
        for (int i = 0; i < mLatests.size(); i++) {
            mLatests.get(i).setTag(786, false);
        }
        hiddeneditstatus_oprations();
    }


    /**
     * The bar is hidden before the adapter null check, so it is hidden even when no adapter exists
     * yet.
     */
    private void hiddeneditstatus_oprations() {
        if (MessageCenterActivity.layout_editstatus_oprations != null)
            MessageCenterActivity.layout_editstatus_oprations.setVisibility(View.GONE);
        if (privateLetterAdapter == null) {
            return;
        }
        privateLetterAdapter.enableEdit(false);
        privateLetterAdapter.notifyDataSetChanged();

        // Resetting the flag before refreshSelectShower keeps the next select_action call doing a
        // select-all.
        select_all = false;
        refreshSelectShower();

        if (MessageCenterActivity.arrenge_select != null)
            MessageCenterActivity.arrenge_select.setText(getString(R.string.subscribe_select_all));
    }

    /**
     * Each call alternates: the first selects every item, the next deselects every item, and so
     * on.
     */
    public void select_action() {
        if (select_all == false) {
            setAllStatus(true);
            privateLetterAdapter.notifyDataSetChanged();
            select_all = true;
        } else {
            setAllStatus(false);
            privateLetterAdapter.notifyDataSetChanged();
            select_all = false;
        }

    }

    public boolean getSelectAllMark(){
        return select_all;
    }

    /**
     * 批量设置选中或者没选中
     * @param select
     */
    private void setAllStatus(boolean select) {
        // Updates the flags, then sets the button label to the opposite action and the counter to
        // the new selected count.
        if (mLatests != null && mLatests.size() > 0) {
            for (int i = 0; i < mLatests.size(); i++) {
                mLatests.get(i).setTag(786, select);
            }
        }

        if (MessageCenterActivity.arrenge_select != null){
            MessageCenterActivity.arrenge_select.setText(getString(select ? R.string.subscribe_deselect_all : R.string.subscribe_select_all));
        }
        if(MessageCenterActivity.txt_select_shower!=null)
            MessageCenterActivity.txt_select_shower.setText(String.format(getString(R.string.subscribe_select_items), "" + getLockedSubscribeCount()));
    }

    /**
     * Only ever clears select_all; selecting every item one by one does not set it, so the button
     * keeps offering select-all.
     */
    private void refreshSelectShower() {
        int cont = getLockedSubscribeCount();

        if (MessageCenterActivity.txt_select_shower != null)
            MessageCenterActivity.txt_select_shower.setText(String.format(getString(R.string.subscribe_select_items), "" + cont));

        // For example, 3 of 5 selected makes the button offer select-all again; 5 of 5 leaves the
        // label and flag as they were.
        if (cont < mLatests.size()) {
            select_all = false;
            if (MessageCenterActivity.arrenge_select != null)
                MessageCenterActivity.arrenge_select.setText(getString(R.string.subscribe_select_all));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null checks hold off this reload until createContent and initData have both run, so
        // the first resume does not make a second request alongside the one from initData.
        if ((mUrlTypeLetterProtocol != null) && (mListView != null) && (privateLetterAdapter != null) && (tv_show_mark != null)) {
            loadData(false);
        }
    }

    /**
     * Counts the items whose tag 786 is true, meaning the number currently selected.
     */
    public int getLockedSubscribeCount() {
        int lockCount = 0;
        if (mLatests != null && mLatests.size() > 0) {
            for (int i = 0; i < mLatests.size(); i++) {
                if ((boolean) mLatests.get(i).getTag(786))
                    lockCount++;
            }
        }
        return lockCount;
    }


    /**
     * 统计未读私信数并更新小红点
     */
    private void setUmNumber() {
        // AppUtils.UM_NUMBER is a static total: it is reset and summed from the adapter's list;
        // for example, unread counts 2, 0 and 3 give 5.
        if (mListView != null && privateLetterAdapter != null) {
            AppUtils.UM_NUMBER = 0;
            if (privateLetterAdapter.getDaList() != null && !privateLetterAdapter.getDaList().isEmpty()) {
                int i = 0;
                while (privateLetterAdapter.getDaList().size() > i) {
                    AppUtils.UM_NUMBER += ((LetterBean) privateLetterAdapter.getDaList().get(i)).getUnread_num();
                    i++;
                }
            }
        }

        // With no list or adapter, the previous total is kept and still decides the badge; any
        // total of 1 or more shows the badge.
        if (AppUtils.UM_NUMBER < 1) {
            if (MessageCenterActivity.letter_unread_count != null)
                MessageCenterActivity.letter_unread_count.setVisibility(View.GONE);
        } else {
            if (MessageCenterActivity.letter_unread_count != null)
                MessageCenterActivity.letter_unread_count.setVisibility(View.VISIBLE);
        }

    }
}
