/*
 * Drives a comment list screen whose single list, mLatests, holds an optional announcement row, an
 * optional top row, the fetched comments and an optional end-of-list footer, in that order.
 * Responses arrive through anaylysisResponseData, whose flags decide whether the data is the
 * announcement object, the top object or a page of comments; it then pushes the rebuilt list into
 * the adapter. A successful post inserts the new comment just after the pinned rows and sends
 * message 700 to the default handler. The base class reads whether the pinned rows exist through
 * isGetAnnouncement and isGetTopcement.
 */
package com.dravinor.book.ui.newcomment.fragment;

import android.os.Bundle;
import android.os.Message;

import com.dravinor.book.base.pull.PullToRefreshBase;
import com.dravinor.book.bean.CommentAbstract;
import com.dravinor.book.bean.SpecialComment;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.ui.SpecialCommentListActivity;
import com.dravinor.book.ui.adapter.SpecialCommentAdapter;
import com.dravinor.book.ui.uifragment.CommentListAbstractFragment;
import com.dravinor.book.utils.ObjectMaker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全部评论列表
 */
public class CommentNewListFragment extends CommentListAbstractFragment {
    protected SpecialCommentAdapter mAdapter;
    /**
     * Backing list for the adapter; every path that changes it then passes it to mAdapter.reLoads.
     */
    protected List<SpecialComment> mLatests = new ArrayList<SpecialComment>();
    /**
     * Total count text taken from the tail of a comment page and shown in the activity's action
     * view as "<number>条"; starts as "0".
     */
    private String number = "0";

    protected SpecialComment mAnnouncement = null;
    protected SpecialComment mTop = null;

    /**
     * Set once the announcement or top row has been added, so later responses of that kind are
     * ignored.
     */
    boolean isAdd = false;
    boolean isTops = false;

    @Override
    protected void subInitData() {
        mAdapter = new SpecialCommentAdapter(getActivity(), getDefaultHandler(),
                intent_extra_comment_version, intent_extra_comment_type);
        mListView.setAdapter(mAdapter);
        {
            mUrlTypeSpecialProtocol = new URLPathMaker(this.getActivity(),
                    URLPathMaker.URL_ENUM.HttpUrlTypeElderNewCommentCommentList);
            mUrlTypeSpecialTopProtocol = new URLPathMaker(this.getActivity(),
                    URLPathMaker.URL_ENUM.HttpUrlTypeElderNewCommentTopList);

            // Comment version 2 uses a different praise endpoint from every other version.
            if (intent_extra_comment_version == 2)
                mUrlTypeSpecialPraiseProtocol = new URLPathMaker(this.getActivity(),
                        URLPathMaker.URL_ENUM.HttpUrlTypeSpecialSubmitPraise);
            else
                mUrlTypeSpecialPraiseProtocol = new URLPathMaker(this.getActivity(),
                        URLPathMaker.URL_ENUM.HttpUrlTypeElderCommentCommentPraise);

        }
    }

    @Override
    protected Bundle getPostCommentParmas(CommentAbstract commentData,
                                          String content, String senderUid, String objId, String type) {
        Bundle actionBundle = new Bundle();
        SpecialComment replyComment = (SpecialComment) commentData;
        actionBundle.putString("type", "" + type);
        actionBundle.putString("content", content);
        actionBundle.putString("sender_uid", senderUid);// 评论人
        actionBundle.putString("obj_id", objId);
        // A null target means a top-level comment, so all target ids are sent as "0".
        if (commentData == null) {
            actionBundle.putString("to_uid", "0");
            actionBundle.putString("to_comment_id", "0");
            actionBundle.putString("origin_comment_id", "0");// 回复根评论ID
        } else {
            actionBundle.putString("to_uid", replyComment.getSender_uid());
            actionBundle.putString("to_comment_id",
                    replyComment.getId());
            // An origin id of "0" marks the target as a root comment, so its own id becomes the
            // root; otherwise the target's root is kept. Replying to comment 5 whose origin is "0"
            // sends origin 5.
            actionBundle.putString(
                    "origin_comment_id",
                    replyComment.getOrigin_comment_id().equals("0") ? replyComment
                            .getId() : replyComment.getOrigin_comment_id());// 回复根评论ID
        }
        return actionBundle;
    }

    /**
     * 提交评论成功
     *
     * @param respData
     */
    @Override
    protected void onPostCommentSuccess(Object respData, boolean isCancel) {
        // The created comment comes back under "data" and is converted before being placed below
        // the pinned rows.
        JSONObject data = ((JSONObject) respData).optJSONObject("data");
        SpecialComment comment = (SpecialComment) ObjectMaker.convert(
                data, SpecialComment.class);

        // The insert index equals the number of pinned rows, so with both announcement and top
        // present the new comment lands at position 2.
        if (mAnnouncement != null && mTop != null) {
            mLatests.add(2, comment);
        } else if (mAnnouncement != null) {
            mLatests.add(1, comment);
        } else if (mTop != null) {
            mLatests.add(1, comment);
        } else {
            mLatests.add(0, comment);
        }
        mAdapter.reLoads(mLatests);
        notifyAdapterDataset();

        // 更新评论界面
        Message message = Message.obtain();
        // Code 700 tells the handler the comment screen needs updating; the null check skips
        // sending when no handler is set.
        message.what = 700;
        if(getDefaultHandler()!=null)
            getDefaultHandler().sendMessage(message);

    }

    /**
     * 处理返回数据
     *
     * @param data
     */
    @Override
    protected void anaylysisResponseData(Object data,
                                         boolean isLoadMore, boolean isMore, boolean isEndMore) {
        try {
            // Empty text and "[]" carry no rows, so the list is left unchanged.
            if (data.equals("") || data.equals("[]"))
                return;
            // isMore marks the response as the announcement object and isEndMore as the top
            // comment; neither of these paths calls notifyAdapterDataset.
            if (isMore) {
                //添加公告
                if (!isAdd) {
                    if (mAnnouncement == null) {
                        if (data != null && !data.equals("") && !data.toString().equals("[]")) {
                            mAnnouncement = new SpecialComment();
                            mAnnouncement = (SpecialComment) ObjectMaker.convert((JSONObject) data, SpecialComment.class);
                            mLatests.add(mAnnouncement);
                            isAdd = true;
                            mAdapter.reLoads(mLatests);
                        }

                    }
                }

            } else if (isEndMore) {
                //添加置顶
                if (!isTops) {
                    if (mTop == null) {
                        if (data != null && !data.equals("") && !data.toString().equals("[]")) {
                            mTop = new SpecialComment();
                            mTop = (SpecialComment) ObjectMaker.convert((JSONObject) data, SpecialComment.class);
                            mLatests.add(mTop);
                            isTops = true;
                            mAdapter.reLoads(mLatests);
                        }

                    }

                }

            } else {
                // Default path: the data is a JSONArray page of comments.
                List<SpecialComment> cmmentContent = ObjectMaker.convert2List(
                        (JSONArray) data, SpecialComment.class);


                if (cmmentContent.get(0) == null)
                    return;

                if (isLoadMore) {//加载更多，去除重复数据后追加
                    // Duplicates are removed only within the new page, not against rows already in
                    // mLatests.
                    mLatests.addAll( getSpecialCommentLists(cmmentContent));
                    mAdapter.reLoads(mLatests);
                } else {
                    // A fresh load re-enables pulling both ways, then rebuilds the list with the
                    // pinned rows first so they stay above the comments.
                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                    mLatests.clear();

                    if (mAnnouncement != null)
                        mLatests.add(mAnnouncement);
                    if (mTop != null)
                        mLatests.add(mTop);

                    mLatests.addAll( getSpecialCommentLists(cmmentContent));
                }
                try {
                    //去掉括号
                    String str1 = data.toString().replaceAll("\\]", "").replaceAll("\\[", "");
                    // 总条数
                    if (!str1.equals("")) {
                        // The total is the text after the last comma once brackets are stripped:
                        // if that text ends in ",25", number becomes "25".
                        number = str1.substring(str1.lastIndexOf(",") + 1);
                        if (SpecialCommentListActivity.action != null) {
                            SpecialCommentListActivity.action.setText(number + "条");
                        }

                        //getSize为当前评论条数（不含公告与置顶），与总条数比较判断是否已全部加载
                        if (mLatests != null && !mLatests.isEmpty()) {

                            // mLatests includes the pinned rows, so they are not counted. With 10
                            // comments and a total of 10, 10 >= 10, so the footer is added.
                            int getSize = mLatests.size();
                            if (mAnnouncement != null)
                                getSize--;
                            if (mTop != null)
                                getSize--;
                            // If the tail is not numeric, parseInt throws and the inner catch
                            // skips the footer logic, but the list is still reloaded below.
                            int sizes = Integer.parseInt(number);
                            if (getSize >= sizes) {

                                //判断底部是否出现没有更多
                                if (!mLatests.get(mLatests.size() - 1).isNoMoreShow()) {
                                    //在最后添加页脚1条；设置标识
                                    SpecialComment specialComments = new SpecialComment();
                                    // The footer is an otherwise empty SpecialComment marked only
                                    // by this flag; checking the last row's flag first keeps
                                    // repeat loads from adding a second footer.
                                    specialComments.setNoMoreShow(true);
                                    mLatests.add(specialComments);
                                    //pull_from_start为可以下拉
                                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached even when the total could not be parsed, so the new page is still shown.
                mAdapter.reLoads(mLatests);
                notifyAdapterDataset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 去除重复数据comment
     * @param cmmentContent
     * @return
     */
    private List<SpecialComment> getSpecialCommentLists(List<SpecialComment> cmmentContent){
        // Keeps the first of each group of equal comments, as judged by SpecialComment's equals
        // and hashCode, in their original order; an empty input yields an empty list.
        Set<SpecialComment> set = new HashSet<SpecialComment>();
        List<SpecialComment> newList = new ArrayList<SpecialComment>();
        for (SpecialComment cd : cmmentContent) {
            if (set.add(cd)) {
                newList.add(cd);
            }
        }
        return newList;
    }

    @Override
    protected boolean setProtocolPathParams(URLPathMaker m, String start,
                                            String offset, String toComment, String objId) {
        // Always returns false without using any of its arguments.
        return false;
    }

    @Override
    protected int getCommentsSize() {
        // The count includes the pinned rows and any footer row.
        return mLatests.size();
    }

    @Override
    protected void notifyAdapterDataset() {
        mAdapter.notifyDataSetChanged();

    }

    @Override
    protected void setAdapterListner() {
        mAdapter.setCommentItemListner(commentItemListner);
    }

    @Override
    protected boolean isGetAnnouncement() {
        return mAnnouncement != null;
    }

    @Override
    protected boolean isGetTopcement() {
        return mTop != null;
    }

    @Override
    protected void onPraiseComplete(int parentIndex, CommentAbstract parent) {
    }

    @Override
    protected int getPraiseCommentType() {
        return 1;
    }

    @Override
    protected void refreshAlls() {
        // Skips the refresh until subInitData has created the adapter and while the list view is
        // absent.
        if (mListView == null || mAdapter == null)
            return;
        mAdapter.reLoads(mLatests);
        notifyAdapterDataset();
    }
}
