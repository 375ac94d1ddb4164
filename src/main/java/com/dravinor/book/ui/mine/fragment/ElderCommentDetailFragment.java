/*
 * Shows one comment and its replies for the elder comment model, putting the parent first and its
 * reply data after it in a single list. Unlike CommentDetailFragment, it always uses the elder
 * praise endpoint. It reports the reply total to the controller handler only when a handler is
 * set. getCommentsSize returns 0, so the base initData always fetches rather than reusing existing
 * items.
 */
package com.dravinor.book.ui.mine.fragment;

import android.os.Message;

import com.dravinor.book.bean.CommentAbstract;
import com.dravinor.book.bean.ElderComment;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.ui.adapter.ElderCommentAdapter;
import com.dravinor.book.utils.ObjectMaker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 评论详情
 * 
 */
public class ElderCommentDetailFragment extends CommentListOldAbstractFragment {
	public static final String INTENT_EXTRA_COMMENTID = "intent_extra_commentid";
	protected ElderCommentAdapter mAdapter;
	protected List<ElderComment> mLatests = new ArrayList<ElderComment>();
	private String intent_extra_commentid;

	@Override
	protected void subInitData() {
		// Read before any request, because setProtocolPathParams uses this id when loadData runs
		// after subInitData.
		intent_extra_commentid = getArguments().getString(INTENT_EXTRA_COMMENTID);
		// Assigned here because the base loadData uses this maker as soon as subInitData returns.
		mUrlTypeSpecialProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeElderCommentCommentDetail);
		mAdapter = new ElderCommentAdapter(getActivity(), getDefaultHandler(), intent_extra_comment_version, intent_extra_comment_type);
		mListView.setAdapter(mAdapter);

		mUrlTypeSpecialCommentProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeElderCommentCommentSubmit);

		mUrlTypeSpecialPraiseProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeElderCommentCommentPraise);
	}

	@Override
	protected boolean setProtocolPathParams(URLPathMaker urlpathmaker, String comment_type, String comment_type_new,
			String special_id, String page_index) {
		// Sends type, special id and comment id, and returns true so the page index never reaches
		// the request.
		urlpathmaker.setPathParam(comment_type, special_id, intent_extra_commentid);
		return true;
	}

	@Override
	protected void anaylysisResponseData(Object result, boolean isMore) {
		try {
			// Empty text responses keep the list currently shown.
			if (result.equals("") || result.equals("[]") || result.equals("{}")) {
				return;
			} else {
				if (result instanceof JSONObject) {
					ElderComment specialComment = (ElderComment) ObjectMaker.convert((JSONObject) result, ElderComment.class);
					if (specialComment != null) {
						// The status is set only after the null check, so a failed conversion
						// leaves the list untouched.
						specialComment.setChildren_stauts(CommentAbstract.CHILDREN_STATUS.SHOW_ALL);
						mLatests.clear();
						mLatests.add(specialComment);

						ElderComment.Reply childens = specialComment.getReply();
						if (childens != null) {
							// All reply entries are appended after the parent at index 0, and a
							// response without a reply block shows the parent alone.
							mLatests.addAll(childens.getData());
						}

						mAdapter.reLoad(mLatests);
						notifyAdapterDataset();

						Message msg = Message.obtain();
						msg.what = 554529;
						// arg1 is the reply block's total, for example 12, or 0 when there is no
						// reply block.
						msg.arg1 = childens != null ? childens.getTotal() : 0;
						if (getControllerHandler() != null) {
							getControllerHandler().sendMessage(msg);
						}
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
		// Always 0, so initData calls loadData(false) every time instead of re-parsing mLatests.
		return 0;
	}

	@Override
	protected void onPostCommentSuccess(Object data, String atName) {
		try {
			// Conversion only confirms that a "data" object came back; the list is then reloaded
			// through message 700.
			ElderComment elderComment = (ElderComment) ObjectMaker.convert(((JSONObject) data).optJSONObject("data"),
					ElderComment.class);
			if (elderComment != null) {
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
	protected int getPraiseCommentType() {
		// Passed to onPraiseComplete, which is empty here.
		return 0;
	}

	@Override
	protected void onPraiseComplete(int type, CommentAbstract model) {
	}
}
