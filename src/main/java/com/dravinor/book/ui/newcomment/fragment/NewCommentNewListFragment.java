/*
 * Builds a comment list screen from server responses: an optional announcement, an optional pinned
 * comment, then pages of ordinary comments. All of them are kept in one list, mLatests, which is
 * handed to a SpecialCommentAdapter. subInitData must run before parsing, because it creates the
 * adapter and the URL makers that later calls use. anaylysisResponseData picks a branch from its
 * flags. Announcement and pinned entries are stored in fields, so a fresh page can rebuild the
 * list with them at the front.
 */
package com.dravinor.book.ui.newcomment.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.dravinor.book.base.pull.PullToRefreshBase;
import com.dravinor.book.bean.CommentAbstract;
import com.dravinor.book.bean.SpecialComment;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.ui.SpecialCommentListActivity;
import com.dravinor.book.ui.adapter.SpecialCommentAdapter;
import com.dravinor.book.utils.ObjectMaker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 
 * @description 社区评论，新版本
 */

public class NewCommentNewListFragment extends NewCommentListAbstractFragment {

	//评论列表
	protected List<SpecialComment> mLatests = new ArrayList<SpecialComment>();
	/**
	 * Value of the server's "total" field; it sets the count label and decides when the
	 * end-of-list footer is added.
	 */
	private int total = 0;
	protected SpecialComment mAnnouncement = null;//公告
	protected SpecialComment mTop = null;	//置顶
	
	protected SpecialCommentAdapter mAdapter;
	
	/**
	 * isAdd and isTops make the announcement and pinned entries go into the list at most once,
	 * even if their responses arrive again.
	 */
	boolean isAdd = false;
	boolean isTops = false;

	@Override
	protected void subInitData() {
		
		// The adapter is created here, and most other methods dereference mAdapter without a null
		// check, so this must run first.
		mAdapter = new SpecialCommentAdapter(getActivity(), getDefaultHandler(),
				intent_extra_comment_version, intent_extra_comment_type);
		mListView.setAdapter(mAdapter);
		// 这三个绘制评论列表为不同的地址而区分的
		mUrlTypeSpecialProtocol = new URLPathMaker(getActivity(),
				URLPathMaker.URL_ENUM.HttpUrlTypeElderNewTwoCommentCommentList);
		mUrlTypeSpecialTopProtocol = new URLPathMaker(getActivity(),
				URLPathMaker.URL_ENUM.HttpUrlTypeElderNewCommentTopList);
		mUrlTypeSpecialPraiseProtocol = new URLPathMaker(getActivity(),
				URLPathMaker.URL_ENUM.HttpUrlTypeNewCommentCommentPraise);
	}
	
	/***
	 * 
	 * @param ca
	 * @param content
	 * @param senderUid
	 * @param objId
	 * @param type
	 * @return
	 * @description 发表评论参数设置
	 */
	@Override
	protected Bundle getPostCommentParmas(CommentAbstract ca,
			String content, String senderUid, String objId, String type) {
			
			Bundle bundle = new Bundle();
			
			SpecialComment comment = (SpecialComment) ca;
			bundle.putString("type", "" + type);
			bundle.putString("content", content);
			bundle.putString("sender_uid", senderUid);
			bundle.putString("obj_id", objId);
			// With no target comment, every reply field is "0", which marks a top-level comment.
			if(ca == null){
				bundle.putString("to_uid", "0");
				bundle.putString("to_comment_id", "0");
				bundle.putString("origin_comment_id", "0");
			}else{
				bundle.putString("to_uid", comment.getSender_uid());
				bundle.putString("to_comment_id", comment.getId());
				// Keeps replies on one thread root: a reply to comment 42 whose origin is "0" gets
				// origin 42, and a reply to comment 57 whose origin is 42 also gets 42.
				bundle.putString("origin_comment_id", 
						comment.getOrigin_comment_id().equals("0") ? comment.getId() : comment.getOrigin_comment_id());	
			}
			
			return bundle;
			
	}

	@Override
	protected void onPostCommentSuccess(Object o, boolean isTop) {
			Message resMsg = Message.obtain();
			// Success is only signalled to the default handler as message what 700; nothing is
			// sent if there is no handler.
			resMsg.what = 700;
			if (getDefaultHandler() != null) {
				getDefaultHandler().sendMessage(resMsg);
			}
	}

	@Override
	protected void onPraiseComplete(int position, CommentAbstract ca) {
		
	}
	
	@Override
	protected boolean setProtocolPathParams(URLPathMaker urlPathMaker,
			String specialComment, String requstType, String offset, String limit) {
		// Returns false and leaves urlPathMaker as it is.
		return false;
	}
	
	/***
	 * 
	 * @param response	评论的返回数据
	 */
	@Override
	protected void anaylysisResponseData(Object response, boolean isRequst, boolean isAnnouncement, boolean isTop) {
		try {
			// An empty or "[]" response returns at once, with no list change and no adapter
			// refresh.
			if(response.toString().equals("") || response.toString().equals("[]"))
				return;
			// Parsing happens before any branch, so text that is not a JSON object throws into the
			// outer catch.
			JSONObject jso = new JSONObject(response.toString());
			try{
				// 公告
				if(isAnnouncement){
					if(!isAdd && mAnnouncement == null && response != null && !response.equals("") && !response.toString().equals("[]")){
						mAnnouncement = new SpecialComment();
						// The announcement is converted from response itself, cast to JSONObject,
						// not from the parsed jso.
						mAnnouncement = (SpecialComment) ObjectMaker.convert((JSONObject) response, SpecialComment.class);
						mLatests.add(mAnnouncement);
						this.isAdd = true;
						mAdapter.reLoads(mLatests);
					}
				}else if(isTop){
					if(!isTops && mTop == null && response != null  && !response.equals("") && !response.toString().equals("[]")){
						mTop = new SpecialComment();
						mTop = (SpecialComment) ObjectMaker.convert((JSONObject) response, SpecialComment.class);
						mLatests.add(mTop);
						this.isTops = true;
						mAdapter.reLoads(mLatests);
					}
				}else{
					
					// A missing "total" gives 0.
					total = jso.optInt("total");
					if(SpecialCommentListActivity.action != null)
						SpecialCommentListActivity.action.setText(total + "条");
					
						List<String> commentIds = new LinkedList<String>();
					
						JSONArray cIds = jso.optJSONArray("commentIds");
						JSONObject comments = jso.optJSONObject("comments");
						commentIds.addAll(ObjectMaker.parseListData(cIds.toString(), String.class));
					
						// With no ids or an empty comments map, the method returns without
						// touching the list.
						if(commentIds == null || commentIds.size() == 0 || comments == null || comments.length() == 0)
							return;
					
						// isRequst false means a fresh load: the list is cleared and refilled with
						// the announcement, then the pinned entry. When it is true, the comments
						// are appended.
						if(!isRequst){
							mLatests.clear();
							
							if(mAnnouncement != null)
								mLatests.add(mAnnouncement);
							if(mTop != null)
								mLatests.add(mTop);
						}
					
						
						for (int i = 0; commentIds.size() > i; i++) {
						
							String idSrTemp = commentIds.get(i);
							// Each entry is a comma-separated id string: the first id is the main
							// comment, and any others are the floors it quotes.
							String[] cids = idSrTemp.split(",");
							if(cids == null || cids.length == 0)
								continue;
						
							// 单条评论；多条时第一个为主评论，其余为楼层引用
							if(1 == cids.length){
								
								String commentId = cids[0];
								if(!TextUtils.isEmpty(commentId)){
									SpecialComment specialComment = (SpecialComment) ObjectMaker.convert(comments.optJSONObject(commentId), SpecialComment.class);
									mLatests.add(specialComment);
									// Drops nulls left by conversions that failed, such as an id
									// that is missing from the comments map.
									mLatests.removeAll(Collections.singleton(null)); 
								}
							}else{
								String commentId = cids[0];
								if(!TextUtils.isEmpty(commentId)){
									SpecialComment specialComment = (SpecialComment) ObjectMaker.convert(comments.optJSONObject(commentId), SpecialComment.class);
									if(specialComment == null)
										continue;
									// Walks from the last id down to index 1, so "a,b,c" gives
									// main comment a with the quoted list [c, b].
									for (int j = cids.length - 1; j > 0; j--) {
										if(specialComment != null){
											String cid = cids[j];
											if(!TextUtils.isEmpty(cid)){
												SpecialComment sp = (SpecialComment) ObjectMaker.convert(comments.optJSONObject(cid), SpecialComment.class);
												
						                        if (specialComment.getMasterComment() != null) {
						                            ((List<SpecialComment>) specialComment.getMasterComment()).add(sp);
						                        } else {
						                            LinkedList<SpecialComment> masterCommentList = new LinkedList<SpecialComment>();
						                            masterCommentList.add(sp);
						                            specialComment.setMasterComment(masterCommentList);
						                        
						                        }
											}
										}
									}
								
								if(specialComment != null)
									mLatests.add(specialComment);
								mLatests.removeAll(Collections.singleton(null)); 
								}
							}
						
						}
							
						if(mLatests != null && !mLatests.isEmpty()){
						
							// addOffset removes the extra entries from the count. For example,
							// with total 20 and both the announcement and the pinned entry
							// present, the list needs 22 items before the footer appears.
							int addOffset = 0;
							if(mAnnouncement != null){
								addOffset++;
							}
							if(mTop != null){
								addOffset++;
							}
							// Appends a footer item flagged noMoreShow; the last-item check stops
							// a second footer. Pull mode is then limited to the start, so no more
							// pages load from the end.
							if(mLatests.size() >= total + addOffset && !mLatests.get(mLatests.size() - 1).isNoMoreShow()){
								SpecialComment comment = new SpecialComment();
								comment.setNoMoreShow(true);
								mLatests.add(comment);
								
								mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
						
						}
					
						mAdapter.reLoads(mLatests);
					
				}
						
				// Runs for every branch, including announcement or pinned responses that changed
				// nothing.
				notifyAdapterDataset();

			} catch (Exception e) {	
				// Errors are only printed, and any comments added before the failure stay in the
				// list.
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/***
	 * 
	 * @param tobe
	 * @return
	 * @description 过滤重复元素
	 */
	private List<SpecialComment> getSpecialCommentLists(List<SpecialComment> tobe) {
		// Keeps the first occurrence of each comment in its original order, comparing by
		// SpecialComment's equals and hashCode.
		Set<SpecialComment> set = new HashSet<SpecialComment>(); 
		List<SpecialComment> newList = new ArrayList<SpecialComment>(); 
		for(SpecialComment comment : tobe)
		{ 
			if(set.add(comment))
				newList.add(comment); 
		} 
		return newList;
	}
	
	/***
	 *  获取当前评论列表的数量
	 */
	@Override
	protected int getCommentsSize() {
		// The count includes the announcement, the pinned entry and the footer when they are
		// present.
		return mLatests.size();
	}
	
	/***
	 * @description 更新数据列表，设置刷新列表数据的节点
	 */
	@Override
	protected void notifyAdapterDataset() {
		mAdapter.notifyDataSetChanged();
	}

	/***
	 * 设置监听器
	 */
	@Override
	protected void setAdapterListner() {
		mAdapter.setCommentItemListner(commentItemListner);
	}

	/***
	 * 是否获取到公告
	 */
	@Override
	protected boolean isGetAnnouncement() {
		return mAnnouncement != null;
	}
	
	/***
	 * 是否获取到置顶
	 */
	@Override
	protected boolean isGetTopcement() {
		return mTop != null;
	}

	@Override
	protected void refreshAlls() {
		// Both null checks let this be called before subInitData without failing.
		if(null != mListView && null != mAdapter){
			mAdapter.reLoads(mLatests);
			notifyAdapterDataset();
		}
	}

	@Override
	protected int getPraiseCommentType() {
		return 1;
	}
}
