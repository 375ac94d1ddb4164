/*
 * Shows a book's comment list inside a scrolling layout. subInitData builds the adapter and the
 * request URL makers. Server responses then come in through anaylysisResponseData, which keeps an
 * optional announcement and top comment ahead of deduplicated comment pages in mLatests. After
 * each change, mLatests is passed to the adapter with reLoads, the adapter is notified, and the
 * ListView height is recomputed so the whole list shows. Posting builds its request fields in
 * getPostCommentParmas, and onPostCommentSuccess inserts the new comment just below the pinned
 * entries.
 */
package com.dravinor.book.ui.newcomment.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.dravinor.book.R;
import com.dravinor.book.base.pull.PullToRefreshListView;
import com.dravinor.book.bean.CommentAbstract;
import com.dravinor.book.bean.SpecialComment;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.ui.CartoonInstructionActivity;
import com.dravinor.book.ui.NovelInstructionActivity;
import com.dravinor.book.ui.adapter.SpecialCommentAdapter;
import com.dravinor.book.utils.ObjectMaker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 显示评论列表
 **/
public class CommentShowListFragment extends CommentShowListAbstractFragment {
    /**
     * The order is announcement (if any), then top comment (if any), then regular comments.
     * onPostCommentSuccess relies on these pinned entries sitting at indexes 0 and 1.
     */
    protected List<SpecialComment> mLatests = new ArrayList<SpecialComment>();//评论列表
    protected SpecialCommentAdapter mAdapter;
    /**
     * Keeps the last count text parsed from a comment-page response, which is copied into the two
     * instruction activities' static views.
     */
    private String number = "0";


    @Override
    protected void subInitData() {

        // The adapter has to exist before setAdapterListner or any reLoads call, because those use
        // mAdapter without a null check.
        mAdapter = new SpecialCommentAdapter(getActivity(), getDefaultHandler(), intent_extra_comment_version, intent_extra_comment_type);

        mListView.setAdapter(mAdapter);
        setListViewHeightBasedOnChildren(mListView, false);
        mUrlTypeSpecialProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeElderNewCommentCommentList);
        mUrlTypeSpecialTopProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeElderNewCommentTopList);
        // Version 2 uses the special praise endpoint, and every other version uses the elder
        // comment praise endpoint.
        if (intent_extra_comment_version == 2) {
            mUrlTypeSpecialPraiseProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeSpecialSubmitPraise);
        } else {
            mUrlTypeSpecialPraiseProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeElderCommentCommentPraise);
        }

    }

    /**
     * 获取发表评论和评论回复相关参数
     *
     * @param parent 回复项内容，如果不回复则传null
     * @return 参数Bundle
     */
    @Override
    protected Bundle getPostCommentParmas(CommentAbstract parent,
                                          String content, String senderUid, String objId, String type) {
        Bundle bundle = new Bundle();
        // When parent is not null, it must be a SpecialComment or this cast throws
        // ClassCastException.
        SpecialComment p = (SpecialComment) parent;
        // "content":评论内容
        // "sender_uid":发送者uid
        // "to_uid":回复给某个uid
        // "to_comment_id":回复评论id
        // "origin_comment_id":回复主评论id

        bundle.putString("type", type + "");
        bundle.putString("content", content);
        bundle.putString("sender_uid", senderUid);
        bundle.putString("obj_id", objId);

        // A top-level comment sends "0" for all three reply fields.
        if (parent == null) {//发第一条评论
            bundle.putString("to_uid", "0");
            bundle.putString("to_comment_id", "0");
            bundle.putString("origin_comment_id", "0");
        } else {//回复评论
            bundle.putString("to_uid", p.getSender_uid());//回复给哪个uid

            bundle.putString("to_comment_id", p.getId());//对应的要回复给的评论id

            // For example, replying to main comment 7 (origin "0") sends 7 as both to_comment_id
            // and origin_comment_id. Replying to reply 42, whose origin is 7, sends 42 and 7.
            if (p.getOrigin_comment_id().equals("0")) {
                bundle.putString("origin_comment_id", p.getId());//被回复的是主评论，用它自己的id
            } else {
                bundle.putString("origin_comment_id", p.getOrigin_comment_id());//被回复的是回复，用其主评论的id
            }
        }

        return bundle;
    }

    @Override
    protected boolean setProtocolPathParams(URLPathMaker maker, String senderUid, String offset, String objId, String sortType) {
        // Adds no path parameters and reports false to the caller.
        return false;
    }

    /**
     * 发表评论后，显示出来
     */
    @Override
    protected void onPostCommentSuccess(Object obj, boolean isUserLogin) {
        // Expects the new comment under the response's "data" key.
        JSONObject objs = (JSONObject) obj;
        SpecialComment comments = ObjectMaker.convert(objs.optJSONObject("data"), SpecialComment.class);

        // Worked case: [A, T, c1] becomes [A, new, c1] after set(1), then [T, new, c1] after
        // set(0), then [A, T, new, c1]. The net effect inserts the new comment right after both
        // pinned entries.
        if ((mAnnouncement != null) && (mTop != null)) {
            mLatests.set(1, comments);
            mLatests.set(0, mTop);
            mLatests.add(0, mAnnouncement);
        } else if (mAnnouncement != null) {
            // [A, c1] becomes [new, c1], then [A, new, c1], so the comment lands just below the
            // single pinned entry.
            mLatests.set(0, comments);
            mLatests.add(0, mAnnouncement);
        } else if (mTop != null) {
            mLatests.set(0, comments);
            mLatests.add(0, mTop);
        } else {
            // With nothing pinned, the new comment goes first.
            mLatests.add(0, comments);
        }
        mAdapter.reLoads(mLatests);
        notifyAdapterDataset();
        setListViewHeightBasedOnChildren(mListView, true);
        isNoComment();
    }

    /**
     * 获取评论列表
     *
     * @param obj          返回json数据
     * @param isRefresh    true,追加到列表末尾;false,清空后重新加载
     * @param isAnnouncement if get the Announcement data
     * @param isTop if is Top comment
     */
    @Override
    protected void anaylysisResponseData(Object obj, boolean isRefresh, boolean isAnnouncement, boolean isTop) {
        try {
            // An empty string or "[]" returns early, so the list, height and bottom prompt all
            // stay as they were.
            if (obj.equals("") || obj.equals("[]")) {
                return;
            } else if (isAnnouncement) {
                // The announcement is added once. While isAdd is true, later announcement
                // responses are ignored.
                if (!isAdd && (mAnnouncement == null)) {
                    if ((obj != null && !obj.equals("") && !obj.toString().equals("[]"))) {
                        mAnnouncement = new SpecialComment();
                        mAnnouncement = ObjectMaker.convert((JSONObject) obj, SpecialComment.class);
                        mLatests.add(mAnnouncement);
                        isAdd = true;
                        mAdapter.reLoads(mLatests);
                    }
                }

            } else if (isTop) {
                // The top comment is guarded the same way by isTops.
                if (!isTops && mTop == null) {
                    if ((obj != null && !obj.equals("") && !obj.toString().equals("[]"))) {
                        mTop = new SpecialComment();
                        mTop = ObjectMaker.convert((JSONObject) obj, SpecialComment.class);
                        mLatests.add(mTop);
                        isTops = true;
                        mAdapter.reLoads(mLatests);
                    }
                }

            } else {
                // For a regular page, an empty array makes get(0) throw. The outer catch then
                // gives the same end state as the null-first case below, plus an isNoComment
                // update.
                List<SpecialComment> comments = ObjectMaker.convert2List((JSONArray) obj, SpecialComment.class);

                // A null first element is treated as a page with no data.
                if (comments.get(0) == null) {
                    isShowMore(0);
                    isToShowList = true;
                    return;
                }

                // Deduplication only runs within this page, not against entries already in
                // mLatests. Running it a second time below changes nothing.
                List<SpecialComment> commentLists = getSpecialCommentLists(comments);

                if (isRefresh) {
                    mLatests.addAll(getSpecialCommentLists(commentLists));
                    mAdapter.reLoads(mLatests);
                } else {
                    // A full reload clears the list and then puts the pinned entries back in
                    // front, so they survive the clear.
                    mLatests.clear();
                    if (mAnnouncement != null) {
                        mLatests.add(mAnnouncement);
                    }

                    if (mTop != null) {
                        mLatests.add(mTop);
                    }

                    mLatests.addAll(getSpecialCommentLists(commentLists));
                    mAdapter.reLoads(mLatests);
                }

                try {
                    // The count is taken from the raw text after the last comma once brackets are
                    // removed. For example, "[{..},12]" gives "{..},12" and then "12".
                    String result = obj.toString().replaceAll("\\]", "").replaceAll("\\[", "");
                    if (!result.equals("")) {
                        number = result.substring((result.lastIndexOf(",") + 1));
                        // These static views are null-checked because an activity may not have
                        // created them.
                        if (CartoonInstructionActivity.txt_more_messge_number != null) {
                            CartoonInstructionActivity.txt_more_messge_number.setText(number);
                        }

                        if (NovelInstructionActivity.txt_more_messge_numbers != null) {
                            NovelInstructionActivity.txt_more_messge_numbers.setText(number);
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            notifyAdapterDataset();
            isFirst = true;
            setListViewHeightBasedOnChildren(mListView, false);
            isShowMore(0);
            isNoComment();
        } catch (Exception e) {
            e.printStackTrace();
            isShowMore(0);
            isToShowList = true;
            isNoComment();
        }
    }

    /**
     * Once set, isAdd and isTops stop duplicate pinned entries from being appended on repeated
     * loads.
     */
    boolean isAdd = false;
    boolean isTops = false;

    /**
     * Keeps the first occurrence of each element in its original order. Duplicates are judged by
     * SpecialComment's equals and hashCode through the HashSet.
     */
    private List<SpecialComment> getSpecialCommentLists(List<SpecialComment> mData) {
        Set<SpecialComment> set = new HashSet<SpecialComment>();
        List<SpecialComment> targetDatasets = new ArrayList<SpecialComment>();
        for (SpecialComment r : mData) {
            if (set.add(r)) {
                targetDatasets.add(r);
            }
        }

        return targetDatasets;
    }

    @Override
    protected int getCommentsSize() {
        return mLatests.size();
    }

    @Override
    protected boolean isGetAnnouncement() {
        return mAnnouncement != null ? true : false;
    }

    @Override
    protected boolean isGetTopcement() {
        return mTop != null ? true : false;
    }

    @Override
    protected void refreshAlls() {

        // Skipped until the list view and adapter exist.
        if (mListView == null || mAdapter == null) {
            return;
        }

        mAdapter.reLoads(mLatests);
        notifyAdapterDataset();
        setListViewHeightBasedOnChildren(mListView, false);

    }

    @Override
    protected void notifyAdapterDataset() {

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected int getPraiseCommentType() {
        // Reports 1 as this list's praise comment type to the caller.
        return 1;
    }

    @Override
    protected void setAdapterListner() {
        mAdapter.setCommentItemListner(commentItemListner);
    }

    @Override
    protected void onPraiseComplete(int index, CommentAbstract comments) {
    }

    protected SpecialComment mAnnouncement = null;//数据公告
    protected SpecialComment mTop = null;//置顶
    boolean isFirst = true;


    /**
     * 解决scrollview和listview同用时候显示的问题
     */
    public void setListViewHeightBasedOnChildren(PullToRefreshListView listView, boolean isPinglun) {

        try {
            // Measures the inner list's adapter, not the pull-to-refresh wrapper.
            ListAdapter listAdapter = listView.getRefreshableView().getAdapter();
            if (listAdapter == null) {
                // pre-condition
                return;
            }

            // Starts with 20px of padding. For example, three 100px items with a 2px divider give
            // 20 + 300 + 3×2 = 326.
            int totalHeight = 20;
            for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
                // Passing null as convertView makes the adapter inflate a fresh view for each
                // position just for measuring.
                View listItem = listAdapter.getView(i, null, listView);
                // A height spec of 0 is UNSPECIFIED, so each item reports its natural height
                // within the list's width.
                listItem.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST), 0);

                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // One divider is counted per item, including the last.
            params.height = totalHeight
                    + (listView.getRefreshableView().getDividerHeight() * (listAdapter.getCount())); // listView.getDividerHeight()获取子项间分隔符占用的高度
            // params.height最后得到整个ListView完整显示需要的高度
            listView.setLayoutParams(params);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getMoreList() {
        // Hands off to the fuller comment fragment instead of paging inside this list.
        toShowCommentFragments();
    }

    /**
     * Reloads from scratch through loadData(false), but only after subInitData has built the
     * adapter.
     */
    public void refreshAll() {
        if (mListView == null || mAdapter == null) {
            return;
        }
        loadData(false);
    }

    /**
     * 是否有评论
     * 1 更多评论  2  没有更多评论  3  没有评论，赶快来抢沙发吧
     */
    private void isNoComment() {
        // Without an activity there are no resources for the colors, so the prompt is left
        // unchanged.
        if (getStepActivity() == null) {
            return;
        }
        // Sets one of three prompt texts and decides with isClick whether the prompt responds to
        // taps.
        if (mLatests != null && !mLatests.isEmpty()) {

            // The 50 threshold counts pinned entries too. For example, 49 comments plus an
            // announcement give 50, which shows the clickable state.
            if (mLatests.size() < 50) {
                tv_edit_inputer.setBackgroundResource(R.color.comm_gray_low_small);
                tv_edit_inputer.setTextColor(getStepActivity().getResources().getColor(R.color.comm_gray_low));
                tv_edit_inputer.setText("\u6ca1\u6709\u66f4\u591a\u8bc4\u8bba");
                isClick = false;
            } else {
                tv_edit_inputer.setBackgroundResource(R.color.comm_gray_low_small);
                tv_edit_inputer.setTextColor(getStepActivity().getResources().getColor(R.color.comm_gray_high));
                tv_edit_inputer.setText("\u66f4\u591a\u8bc4\u8bba");
                isClick = true;
            }
        } else {
            tv_edit_inputer.setBackgroundResource(R.color.bg_white);
            tv_edit_inputer.setTextColor(getStepActivity().getResources().getColor(R.color.comm_gray_low));
            tv_edit_inputer.setText("\u6ca1\u6709\u8bc4\u8bba\uff0c\u8d76\u5feb\u6765\u62a2\u6c99\u53d1\u5427");
            isClick = false;
        }
    }

}
