/*
 * Shows a work's comments in a list view that is stretched to the full height of its rows.
 * subInitData builds the adapter and three URL makers: one for the comment list, one for top posts
 * and one for praise. Responses then reach anaylysisResponseData, flagged as announcement, top
 * post or comment page. All three feed the shared mLatests list, which keeps the announcement and
 * top post ahead of ordinary comments and is bound to the adapter again after each change. After a
 * page is merged, the list height is recomputed and isNoComment sets the footer prompt and whether
 * it can be clicked.
 */
package com.dravinor.book.ui.newcomment.fragment;

import android.os.Bundle;
import android.text.TextUtils;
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
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewCommentShowListFragment extends NewCommentShowListAbstractFragment {
	protected SpecialCommentAdapter mAdapter;
	/**
	 * Rows handed to the adapter; when the announcement and top post have been loaded, they are
	 * kept at its head across rebuilds.
	 */
	protected List<SpecialComment> mLatests = new ArrayList<SpecialComment>();
	/**
	 * Comment count reported by the last page, or 0 until one arrives; isNoComment compares it
	 * with the row count to decide whether more can be loaded.
	 */
	private int total=0;
	protected SpecialComment mAnnouncement = null;
	protected SpecialComment mTop = null;
	/**
	 * Latches so the announcement and the top post are each added to mLatests at most once, even
	 * if their responses arrive again.
	 */
	boolean isAdd = false;
	boolean isTops = false;
	boolean isFirst=true;

	@Override
	protected void subInitData() {
		mAdapter = new SpecialCommentAdapter(getActivity(), getDefaultHandler(),intent_extra_comment_version,intent_extra_comment_type);
		mListView.setAdapter(mAdapter);
		setListViewHeightBasedOnChildren(mListView,false);
		mUrlTypeSpecialProtocol = new URLPathMaker(getActivity(),URLPathMaker.URL_ENUM.HttpUrlTypeElderNewTwoCommentCommentList);
		mUrlTypeSpecialTopProtocol = new URLPathMaker(getActivity(),URLPathMaker.URL_ENUM.HttpUrlTypeElderNewCommentTopList);
		mUrlTypeSpecialPraiseProtocol = new URLPathMaker(getActivity(),URLPathMaker.URL_ENUM.HttpUrlTypeNewCommentCommentPraise);
	}

	@Override
	protected Bundle getPostCommentParmas(CommentAbstract comment,String commentContent, String userId, String objectId, String type) {
		Bundle params = new Bundle();
		SpecialComment nComment = (SpecialComment) comment;
		params.putString("type", "" + type);
		params.putString("content", commentContent);
		params.putString("sender_uid", userId);
		params.putString("obj_id", objectId);
		// A null comment means a new top-level post, so every reply target is sent as "0".
		if (comment == null) {
			params.putString("to_uid", "0");
			params.putString("to_comment_id", "0");
			params.putString("origin_comment_id", "0");
		} else {
			params.putString("to_uid", nComment.getSender_uid());
			params.putString("to_comment_id", nComment.getId());
			// Replies always carry the thread root: replying to comment 7 whose origin is "0"
			// sends origin 7, and replying to a reply whose origin is 7 sends 7 again.
			params.putString("origin_comment_id", nComment.getOrigin_comment_id().equals("0") ? nComment.getId() : nComment.getOrigin_comment_id());
		}
		return params;
	}

	@Override
	protected void onPraiseComplete(int praiseState,CommentAbstract comment) {

	}
	
	@Override
	protected void onPostCommentSuccess(Object data, boolean isReply) {
		loadData(false);
	}

	@Override
	protected void anaylysisResponseData(Object data, boolean isShow,boolean isAnnouncement, boolean isTop) {
		try {
			// Empty or "[]" responses return before any parsing, so the list, footer and height
			// are left untouched.
			if(data.toString().equals("")||data.toString().equals("[]"))return;
			JSONObject json=new JSONObject(data.toString());
			try {
				if (isAnnouncement) {// 公告
					if(!isAdd&&mAnnouncement==null&&data!=null&&!data.equals("")&&!data.toString().equals("[]")){
						mAnnouncement = new SpecialComment();
						mAnnouncement = (SpecialComment) ObjectMaker.convert((JSONObject) data,
								SpecialComment.class);
						mLatests.add(mAnnouncement);
						isAdd=true;
						mAdapter.reLoads(mLatests);
					}
				} else if (isTop) {//置顶
					if(!isTops&&mTop==null&&data!=null&&!data.equals("")&&!data.toString().equals("[]")){
						mTop = new SpecialComment();
						mTop = (SpecialComment) ObjectMaker.convert((JSONObject) data,SpecialComment.class);
						mLatests.add(mTop);
						isTops=true;
						mAdapter.reLoads(mLatests);
					}
				} else {//评论列表
					// optInt yields 0 when "total" is missing; isNoComment then treats a list of
					// 50 or more rows as complete.
					total=json.optInt("total");
					// Each static counter view is updated only when it is set.
					if(CartoonInstructionActivity.txt_more_messge_number!=null){
						CartoonInstructionActivity.txt_more_messge_number.setText(""+total);
					}
					if(NovelInstructionActivity.txt_more_messge_numbers!=null){
						NovelInstructionActivity.txt_more_messge_numbers.setText(""+total);
					}
					List<String> maps = new LinkedList<String>();
					// Each commentIds entry is a comma-separated id chain whose first id is the
					// parent and whose remaining ids are its replies; "comments" maps each id to
					// its JSON.
					JSONArray ids= json.optJSONArray("commentIds");//获取评论主id和回复id
					JSONObject commentss = json.optJSONObject("comments");//获取评论详情
					maps.addAll(ObjectMaker.parseListData(ids.toString(), String.class));//将评论主id和回复id添加到集合
					// An empty page returns from the method here, so the notify, resize and footer
					// update at the end are skipped.
					if(maps == null || maps.size() == 0 || commentss == null || commentss.length() == 0){
						isShowMore(0);
						isToShowList=true;
						return ;
					}else{
						// When isShow is false, the list is rebuilt with the announcement and top
						// post put back first; otherwise the page's rows are appended after the
						// existing ones.
						if (!isShow) {
							mLatests.clear();
							if (mAnnouncement != null) {
								mLatests.add(mAnnouncement);
							}
							if (mTop!= null) {
								mLatests.add(mTop);
							}
						}
					for(int i=0;maps.size()>i;i++){
						String string=maps.get(i);
						String[] pfids=string.split(",");
						if(pfids==null||pfids.length==0)continue;
						if(1==pfids.length){
							String vid = pfids[0];
							if (!TextUtils.isEmpty(vid)) {
								SpecialComment parentComment = (SpecialComment) ObjectMaker.convert(commentss.optJSONObject(vid),SpecialComment.class);
								mLatests.add(parentComment);
								// Any null row is stripped right away, so the adapter never
								// receives one.
								mLatests.removeAll(Collections.singleton(null));
							}
							
						}else{
							String vid = pfids[0];
							if (!TextUtils.isEmpty(vid)) {
								SpecialComment parentComment = (SpecialComment) ObjectMaker
										.convert(commentss.optJSONObject(vid),SpecialComment.class);
								if (parentComment != null) {
									// Replies are attached from the last id backwards: for
									// "12,34,56", parent 12 gets 56 and then 34, and its master
									// list is created on the first reply.
									for (int j = (pfids.length-1); j > 0; j--) {
										if (parentComment != null) {
											String id = pfids[j];
											if (!TextUtils.isEmpty(id)) {
												SpecialComment childComment = (SpecialComment) ObjectMaker
														.convert(
																commentss
																		.optJSONObject(id),
																SpecialComment.class);
												if (parentComment.getMasterComment() != null) {
													parentComment.getMasterComment().add(childComment);
												} else {
													List<SpecialComment> child = new LinkedList<SpecialComment>();
													child.add(childComment);
													parentComment.setMasterComment(child);
												}
											}
										}
									}
									if (parentComment != null) {
										mLatests.add(parentComment);
									}
									mLatests.removeAll(Collections.singleton(null));
								}
							}
						}
					}
					// The adapter is rebound only after the whole page is merged, so every parent
					// already has its replies attached.
					mAdapter.reLoads(mLatests);
					}
				}
			} catch (Exception e) {
					e.printStackTrace();
					isShowMore(0);
					isToShowList=true;
					isNoComment();
			}

			notifyAdapterDataset();
			isFirst=true;
			setListViewHeightBasedOnChildren(mListView,false);
			isShowMore(0);
			isNoComment();
		} catch (Exception e1) {
			e1.printStackTrace();
			isShowMore(0);
			isToShowList=true;
			isNoComment();
		}
	}

	private List<SpecialComment> getSpecialCommentLists(List<SpecialComment> data) {
		Set<SpecialComment> set =  new HashSet<SpecialComment>();  
		List<SpecialComment> newList =  new ArrayList<SpecialComment>();   
		    for (SpecialComment map:data) {   
		        if (set.add(map)) {   
		          newList.add(map);   
		        }   
		      }  
		return newList;
	}

	@Override
	protected int getCommentsSize() {
		return mLatests.size();
	}

	@Override
	protected void notifyAdapterDataset() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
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
		return mAnnouncement != null;
	}

	@Override
	protected boolean isGetTopcement() {
		return mTop!= null;
	}

	@Override
	protected void refreshAlls() {
		// Rebinds the rows already held without a new request, unlike refreshAll, which calls
		// loadData.
		if (mListView != null && mAdapter!=null) {
			mAdapter.reLoads(mLatests);
			notifyAdapterDataset();
			setListViewHeightBasedOnChildren(mListView,false);
		}
	}
	public void setListViewHeightBasedOnChildren( PullToRefreshListView listView ,boolean isSizeFrist){
		try {
			ListAdapter listAdapter = listView.getRefreshableView().getAdapter();
			if (listAdapter == null) {  
				return;  
			}  
			// Height starts at 20 px, and each row is measured with at most the list width and an
			// unbounded height (the 0 spec); one divider per row is then added, so three 100 px
			// rows with 2 px dividers give 20 + 300 + 6 = 326.
			int totalHeight =20; 
			for (int i = 0; i < listAdapter.getCount(); i++) {  
				View listItem = listAdapter.getView(i, null,listView);  
				listItem.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST), 0);  
				totalHeight += listItem.getMeasuredHeight();  
			}  

			ViewGroup.LayoutParams params = listView.getLayoutParams();  
			params.height = totalHeight  
					+ (listView.getRefreshableView().getDividerHeight() * (listAdapter.getCount()));  
			listView.setLayoutParams(params); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 

	@Override
	protected boolean setProtocolPathParams(URLPathMaker urlPathMaker, String gz_type, String object_id, String page, String is_popular) {
		return false;
	}
	
	public void getMoreList(){
		toShowCommentFragments();
		
	}
	public void refreshAll() {
		if (mListView != null && mAdapter!=null) {
			loadData(false);
		}
	}
	
	/**
	 * An empty list shows the first-comment prompt and can't be clicked. Otherwise the footer
	 * either reports that no more comments exist or offers more comments, and isClick records
	 * which.
	 */
	private void isNoComment(){
		if(getStepActivity()==null)return;
		if(mLatests==null||mLatests.isEmpty()){
			tv_edit_inputer.setBackgroundResource(R.color.bg_white);
			tv_edit_inputer.setTextColor(getStepActivity().getResources().getColor(R.color.comm_gray_low));
			tv_edit_inputer.setText("没有评论，赶快来抢沙发吧");
			isClick=false;
		}else{
			// With 50 rows and a total of 50, paging ends; with 50 rows and a total of 120, or
			// with 30 rows and any total, "more" stays active.
			if (mLatests.size()>=50&&(total==0||(total<=mLatests.size()))) {
				tv_edit_inputer.setBackgroundResource(R.color.comm_gray_low_small);
				tv_edit_inputer.setTextColor(getStepActivity().getResources().getColor(R.color.comm_gray_low));
				tv_edit_inputer.setText("没有更多评论");
				isClick=false;
			}else{
				tv_edit_inputer.setBackgroundResource(R.color.comm_gray_low_small);
				tv_edit_inputer.setTextColor(getStepActivity().getResources().getColor(R.color.comm_gray_high));
				tv_edit_inputer.setText("更多评论");
				isClick=true;
			}
		}
	}
}
