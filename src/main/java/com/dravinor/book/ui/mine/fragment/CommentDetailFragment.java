/*
 * Shows one comment followed by its child comments in the pull-to-refresh list that the base
 * fragment owns. subInitData builds the adapter, reads the comment id and creates the detail,
 * submit and praise URL makers, choosing the praise endpoint by comment version.
 * setProtocolPathParams builds the detail request from the comment type, special id and that
 * comment id, ignoring the page index. anaylysisResponseData replaces the whole list with the
 * parent and its children, then reports the child count to the controller handler. After a reply
 * is posted it asks the base fragment to reload through message 700.
 */
package com.dravinor.book.ui.mine.fragment;

import android.os.Message;

import com.dravinor.book.bean.CommentAbstract;
import com.dravinor.book.bean.OldSpecialComment;
import com.dravinor.book.bean.SpecialComment;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.ui.newcomment.adapter.SpecialCommentOldAdapter;
import com.dravinor.book.utils.ObjectMaker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 评论详情
 * 
 */
public class CommentDetailFragment extends CommentListOldAbstractFragment {
	/**
	 * Argument key holding the id of the comment whose detail is fetched; subInitData reads it
	 * into the field below.
	 */
	public static final String INTENT_EXTRA_COMMENTID = "intent_extra_commentid";
	protected SpecialCommentOldAdapter mAdapter;
	/**
	 * Index 0 is always the parent comment and the rest are its children; each response replaces
	 * the list entirely, so pages are never appended.
	 */
	protected List<OldSpecialComment> mLatests = new ArrayList<OldSpecialComment>();
	private String intent_extra_commentid;

	@Override
	protected void subInitData() {
		// The adapter must exist here, because the base initData calls setAdapterListner
		// immediately after subInitData returns.
		mAdapter = new SpecialCommentOldAdapter(getActivity(), getDefaultHandler(), intent_extra_comment_version, intent_extra_comment_type);
		mListView.setAdapter(mAdapter);
		mUrlTypeSpecialCommentProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeSpecialSubmitComment);
		intent_extra_commentid = getArguments().getString(INTENT_EXTRA_COMMENTID);
		// Version 2 selects the special praise endpoint; any other value, including the 0 that
		// getInt yields when the argument is absent, selects the elder comment praise endpoint.
		if (intent_extra_comment_version == 2) {
			mUrlTypeSpecialPraiseProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeSpecialSubmitPraise);
		} else {
			mUrlTypeSpecialPraiseProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeElderCommentCommentPraise);
		}
		// loadData in the base class uses this maker straight after subInitData, so it must be
		// assigned before this method returns.
		mUrlTypeSpecialProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeSpecialCommentDetail);
	}

	@Override
	protected boolean setProtocolPathParams(URLPathMaker urlpathmaker, String comment_type, String comment_type_new,
			String special_id, String page_index) {
		// Sends only type, special id and comment id, then returns true so loadData skips its
		// four-parameter default. Page 0 and page 3 therefore produce the same request.
		urlpathmaker.setPathParam(comment_type, special_id, intent_extra_commentid);
		return true;
	}

	@Override
	protected void anaylysisResponseData(Object result, boolean isMore) {
		try {
			// Empty text responses return early, so the list currently shown stays unchanged.
			if (result.equals("") || result.equals("[]") || result.equals("{}")) {
				return;
			} else {
				if (result instanceof JSONObject) {
					OldSpecialComment specialComment = (OldSpecialComment) ObjectMaker.convert((JSONObject) result, OldSpecialComment.class);
					specialComment.setChildren_stauts(CommentAbstract.CHILDREN_STATUS.SHOW_ALL);
					if (specialComment != null) {
						// Clearing before adding keeps a refresh from showing the parent twice.
						mLatests.clear();
						mLatests.add(specialComment);
						List<OldSpecialComment> childens = specialComment.getMasterComment();

						if (childens != null && !childens.isEmpty()) {
							mLatests.addAll(childens);
						}

						mAdapter.reLoad(mLatests);
						notifyAdapterDataset();

						Message msg = Message.obtain();
						// The controller handler receives what 554529 with arg1 set to the child
						// count, for example 5 when the parent has five children.
						msg.what = 554529;
						msg.arg1 = specialComment.getChildSize();
						getControllerHandler().sendMessage(msg);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void notifyAdapterDataset() {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void setAdapterListner() {
		mAdapter.setCommentItemListner(itemListner);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
	}

	@Override
	protected int getCommentsSize() {
		// The base initData checks this value: above 0 it calls anaylysisResponseData with null
		// instead of sending a request.
		return mLatests.size();
	}

	@Override
	protected void onPostCommentSuccess(Object data, String atName) {
		try {
			// Conversion only confirms that a "data" object came back; the new comment is dropped,
			// and a full reload is requested through message 700, which the base onHandleMessage
			// handles.
			SpecialComment specialComment = (SpecialComment) ObjectMaker.convert(((JSONObject) data).optJSONObject("data"),
					SpecialComment.class);
			if (specialComment != null) {
				Message msg = Message.obtain();
				msg.what = CommentListOldAbstractFragment.MSG_WHAT_SHOW_SOLL_MARK;
				if (getDefaultHandler() != null) {
					getDefaultHandler().sendMessage(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPraiseComplete(int type, CommentAbstract model) {
	}

	@Override
	protected int getPraiseCommentType() {
		// Passed to onPraiseComplete, which does nothing in this class.
		return 1;
	}
}
