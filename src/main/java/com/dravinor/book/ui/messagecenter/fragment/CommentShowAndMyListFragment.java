/*
 * Keeps the list of special comments this fragment shows and rebuilds it from server JSON. The
 * list holds an optional announcement entry, an optional pinned top entry, then pages of comments.
 * The overridden hooks feed anaylysisResponseData with each response, and flags route it to a
 * branch. The announcement and top branches each add their entry to mLatests once. The plain
 * branch rebuilds or extends the comment list, then hands all of mLatests to mAdapter through
 * reLoads. getPostCommentParmas builds the fields for a new comment or a reply, and a successful
 * post reloads the list.
 */
package com.dravinor.book.ui.messagecenter.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.dravinor.book.bean.CommentAbstract;
import com.dravinor.book.bean.SpecialComment;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.ui.messagecenter.activity.SpecialCommentShowAndMyListActivity;
import com.dravinor.book.ui.messagecenter.adapter.SpecialCommentShowAndMyAdapter;
import com.dravinor.book.ui.messagecenter.bean.InfoBean;
import com.dravinor.book.utils.ObjectMaker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentShowAndMyListFragment extends CommentListAndMyAbstractFragment {

    protected SpecialCommentShowAndMyAdapter mAdapter;
    /**
     * Single list handed to the adapter; announcement and top entries live in it alongside
     * ordinary comments, so its size is not the comment count alone.
     */
    protected List<SpecialComment> mLatests = new ArrayList<>();
    private int total = 0;
    protected SpecialComment mAnnouncement = null;
    protected SpecialComment mTop = null;
    /**
     * Set once the announcement entry is in mLatests, so later announcement responses are ignored
     * even if they arrive again.
     */
    boolean isAdd = false;
    /**
     * Same guard for the pinned top entry.
     */
    boolean isTops = false;

    @Override
    protected void subInitData() {
        // Adapter is created here, so every method that touches mAdapter assumes subInitData has
        // already run.
        mAdapter = new SpecialCommentShowAndMyAdapter(getActivity(), getDefaultHandler(), intent_extra_comment_version, intent_extra_comment_type);
        mListView.setAdapter(mAdapter);
        mUrlTypeSpecialProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeElderNewTwoCommentCommentList);
        mUrlTypeMessageProductionProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeMessageProduction);
        mUrlTypeWorksCommentProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeMessageWorksComment);
        mUrlTypeSpecialPraiseProtocol =  new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeNewCommentCommentPraise);;
    }


    @Override
    protected boolean setProtocolPathParams(URLPathMaker mUrlTypeMessageProduction, String productionId, String commentType, String commentId, String type) {
        // Returns false for every input and leaves the passed URL maker untouched.
        return false;
    }

    @Override
    protected void onPraiseComplete(int praiseType, CommentAbstract commentAbstract) {

    }

    @Override
    protected Bundle getPostCommentParmas(CommentAbstract commentAbstract, String strComment, String subject, String type, String sourceType) {
        Bundle parames = new Bundle();
        // Casting a null commentAbstract is legal and yields null; the null case is handled below
        // before mComment is dereferenced.
        SpecialComment mComment = (SpecialComment) commentAbstract;
        parames.putString("type", "" + sourceType);
        parames.putString("content", strComment);
        parames.putString("sender_uid", subject);
        parames.putString("obj_id", type);
        // No target comment means a top-level post, so all three reply fields are sent as "0".
        if (commentAbstract == null) {
            parames.putString("to_uid", "0");
            parames.putString("to_comment_id", "0");
            parames.putString("origin_comment_id", "0");
        } else {
            parames.putString("to_uid", mComment.getSender_uid());
            parames.putString("to_comment_id", mComment.getId());
            // Keeps replies in one thread. Replying to comment 15 whose origin is "0" sends origin
            // 15. Replying to comment 22 whose origin is 15 also sends 15.
            parames.putString("origin_comment_id", mComment.getOrigin_comment_id().equals("0") ?
                    mComment.getId() : mComment.getOrigin_comment_id());
        }
        return parames;
    }


    @Override
    protected void onPostCommentSuccess(Object obj, boolean isOwn) {
        // Reloads the whole list after a post, so the new comment comes from the server rather
        // than being inserted locally.
        loadData(false);
    }

    @Override
    protected void anaylysisResponseData(Object obj, boolean isRefresh, boolean isAnnouncement, boolean isTop) {
        try {
            // A blank body or "[]" skips every branch, and notifyAdapterDataset is not called
            // either.
            if (!(obj.toString().equals("")) && !(obj.toString().equals("[]"))) {
                try {
                    if (isAnnouncement) {
                        // Both the flag and the null check must pass, so at most one announcement
                        // is ever added.
                        if (!isAdd) {
                            if (mAnnouncement == null) {
                                if (obj != null && !obj.toString().equals("")) {
                                    JSONObject jObject = new JSONObject(obj.toString());
                                    if (jObject.getInt("code") == 0) {
                                        JSONObject data = jObject.optJSONObject("data");
                                        String name = data.optString("name");
                                        String cover = data.optString("cover");
                                        // The entry is built only when both name and cover are
                                        // non-empty. optString returns "" for missing keys, so a
                                        // missing name or cover also blocks it.
                                        if (!(name == null) && !name.equals("") && !(cover == null) && !cover.equals("")) {
                                            mAnnouncement = new SpecialComment();
                                            // Show mark 1 lets the adapter tell this announcement
                                            // entry apart from ordinary comments.
                                            mAnnouncement.setShowMark(1);
                                            mAnnouncement.setCovers(cover);
                                            mAnnouncement.setNames(name);
                                            mLatests.add(mAnnouncement);
                                            isAdd = true;
                                            mAdapter.reLoads(mLatests);
                                        }
                                    }
                                }
                            }

                        }
                    } else if (isTop) {
                        if (!isTops) {
                            if (mTop == null) {
                                // If the response has no data object, the announcement and top
                                // branches fail on it. The exception is caught at 212, and the
                                // adapter is still notified at 215.
                                if (obj != null && !obj.equals("") && !obj.toString().equals("[]")) {
                                    JSONObject jObject = new JSONObject(obj.toString());
                                    if (jObject.getInt("code") == 0) {
                                        JSONObject data = jObject.optJSONObject("data");
                                        if (data != null && !data.equals("") && !data.equals("[]")) {
                                            SpecialComment comment = ObjectMaker.convert(data,SpecialComment.class);
                                            if (comment != null) {
                                                mTop = comment;
                                                // Show mark 2 tags the pinned top entry for the
                                                // adapter.
                                                mTop.setShowMark(2);
                                                // The user_info array is read from the top level of
                                                // the response, not from data, and attached to the
                                                // top entry as info beans.
                                                JSONArray jsonArray = jObject.optJSONArray("user_info");
                                                if (jsonArray != null && !jsonArray.equals("") && !jsonArray.equals("[]")) {
                                                    List<InfoBean> listInfo = ObjectMaker.convert2List(jsonArray, InfoBean.class);
                                                    mTop.setInfoBeens(listInfo);
                                                }
                                                mLatests.add(mTop);
                                                isTops = true;
                                                mAdapter.reLoads(mLatests);
                                            }
                                        }
                                    }
                                }
                            }


                        }
                    } else {
                        JSONObject jsonObject = new JSONObject(obj.toString());
                        // optInt yields 0 when "total" is absent. A total of 37 sets the
                        // activity's label to "37条", but only if its static view exists.
                        total = jsonObject.optInt("total");
                        if (SpecialCommentShowAndMyListActivity.action != null) {
                            SpecialCommentShowAndMyListActivity.action.setText(total + "条");
                        }
                        List<String> mComments = new LinkedList<>();
                        // The server sends ordered id strings in commentIds and a map from id to
                        // comment JSON in comments; each id string is resolved through that map.
                        JSONArray comments = jsonObject.optJSONArray("commentIds");
                        JSONObject objects = jsonObject.optJSONObject("comments");
                        mComments.addAll(ObjectMaker.parseListData(comments.toString(), String.class));
                        if (mComments == null || mComments.size() == 0) {
                            return;
                        }
                        if (objects == null || objects.length() == 0) {
                            return;
                        }
                        // When isRefresh is false, the list is rebuilt from scratch, keeping
                        // announcement then top in front. When it is true, the new comments are
                        // appended after the existing ones.
                        if (!isRefresh) {
                            mLatests.clear();
                            if (mAnnouncement != null) {
                                mLatests.add(mAnnouncement);
                            }
                            if (mTop != null) {
                                mLatests.add(mTop);
                            }
                        }
                        for (int i = 0; mComments.size() > i; i++) {
                            SpecialComment comment = null;
                            // first id is the comment itself, the remaining ids become its master comments
                            String[] infoStrings = mComments.get(i).split(",");
                            if (infoStrings == null || infoStrings.length == 0) {
                                continue;
                            }
                            // Single id: the comment is looked up and added. If the id is absent
                            // from the map, the removeAll right after drops any null from the
                            // list.
                            if (1 == infoStrings.length) {
                                String id = infoStrings[0];
                                if (!TextUtils.isEmpty(id)) {
                                    JSONObject object = objects.optJSONObject(id);
                                    comment = ObjectMaker.convert(object, SpecialComment.class);
                                    mLatests.add(comment);
                                    mLatests.removeAll(Collections.singleton(null));
                                }
                            } else {
                                // Several ids: the first is the comment shown, and the rest become
                                // its master comments. If the first id is missing from the map,
                                // the whole entry is skipped.
                                String newId = infoStrings[0];
                                if (!TextUtils.isEmpty(newId)) {
                                    JSONObject object = objects.optJSONObject(newId);
                                    comment = ObjectMaker.convert(object, SpecialComment.class);
                                    if (comment != null) {
                                        // The walk goes backwards and stops before index 0. For
                                        // "9,4,7", comment 9 gets master list [7, 4].
                                        for (int j = infoStrings.length - 1; j > 0; j--) {
                                            if (comment != null) {
                                                String infoStr = infoStrings[j];
                                                if (!TextUtils.isEmpty(infoStr)) {
                                                    JSONObject jObject = objects.optJSONObject(infoStr);
                                                    SpecialComment specialComment = ObjectMaker.convert(jObject, SpecialComment.class);
                                                    // The first master comment creates the list and
                                                    // later ones append to it. A master id missing from
                                                    // the map still adds whatever convert returns for
                                                    // null.
                                                    if (comment.getMasterComment() != null) {
                                                        comment.getMasterComment().add(specialComment);
                                                    } else {
                                                        List<SpecialComment> masterComments = new LinkedList<>();
                                                        masterComments.add(specialComment);
                                                        comment.setMasterComment(masterComments);
                                                    }
                                                }
                                            }
                                        }
                                        if (comment != null) {
                                            mLatests.add(comment);
                                        }
                                        mLatests.removeAll(Collections.singleton(null));
                                    }
                                }

                            }
                        }
                        mAdapter.reLoads(mLatests);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
               // Runs even when the inner try failed, so the adapter is refreshed with whatever
               // mLatests holds.
               notifyAdapterDataset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes duplicates but keeps first-occurrence order. Equality comes from SpecialComment's
     * equals and hashCode through the HashSet.
     */
    private List<SpecialComment> getSpecialCommentLists(List<SpecialComment> lists) {
        Set<SpecialComment> mSet = new HashSet<>();
        List<SpecialComment> mList = new ArrayList<>();
        for (SpecialComment specialComment : lists) {
            if (mSet.add(specialComment)) {
                mList.add(specialComment);
            }
        }
        return mList;
    }

    @Override
    protected int getCommentsSize() {
        // Counts the announcement and top entries too, since they sit in the same list.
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
    protected int getPraiseCommentType() {
        return 1;
    }

    @Override
    protected boolean isGetAnnouncement() {
        // Non-null once an announcement entry was built, which happens only after a response with
        // both name and cover.
        return !(mAnnouncement == null);
    }

    @Override
    protected boolean isGetTopcement() {
        // Non-null once a top comment was parsed. Neither method resets when the list is rebuilt.
        return !(mTop == null);
    }

    @Override
    protected void refreshAlls() {
        // Skips the reload when the view or adapter does not exist yet, which holds before
        // subInitData has run.
        if (mListView != null && mAdapter != null) {
            mAdapter.reLoads(mLatests);
            notifyAdapterDataset();
        }
    }
}
