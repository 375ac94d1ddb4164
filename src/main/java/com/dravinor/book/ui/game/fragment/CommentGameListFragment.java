/*
 * Shows a game's comment thread in a pull-to-refresh list that is stretched to fit all its rows,
 * and fills it from responses the parent fragment fetches. anaylysisResponseData takes three kinds
 * of payload: an announcement and a pinned comment, each added once, and pages of comments whose
 * id strings group a main comment with its replies. mLatests is the shared model that the adapter
 * reloads, getCommentsSize reports and isNoComment reads to set the footer prompt. A refresh
 * rebuilds mLatests with the announcement and pinned items first, while a load-more appends.
 * toShowCommentFragments uses total and the inherited page counter to decide whether to pull the
 * next page automatically.
 */
package com.dravinor.book.ui.game.fragment;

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
import com.dravinor.book.ui.game.activity.GameDetailsActivity;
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

public class CommentGameListFragment extends CommentGameListAbstractFragment {
	protected SpecialCommentAdapter mAdapter;
	/**
	 * Rows handed to the adapter; after a refresh the order is announcement, pinned comment, then
	 * main comments, each carrying its replies.
	 */
	protected List<SpecialComment> mLatests = new ArrayList<SpecialComment>();
	/**
	 * Comment count from the last comment page; stays 0 until one arrives, and is compared with
	 * mLatests.size() to tell whether everything is loaded.
	 */
	private int total = 0;
	protected SpecialComment mAnnouncement = null;//公告
	protected SpecialComment mTop = null;//置顶
	/**
	 * Set once the announcement or pinned item has been added, so a repeated response cannot add
	 * it twice; nothing in this class clears them.
	 */
	boolean isAdd = false;
	boolean isTops = false;
	boolean isFirst = true;
	@Override
	protected void subInitData() {
		// The adapter must exist before any response arrives, since every later method calls
		// mAdapter without a null check.
		mAdapter = new SpecialCommentAdapter(getActivity(), getDefaultHandler(), intent_extra_comment_version, intent_extra_comment_type);

		mListView.setAdapter(mAdapter);
		setListViewHeightBasedOnChildren(mListView,false);

		// Assigns the three request helpers that the parent fragment reads, each bound to its own
		// URLPathMaker.URL_ENUM endpoint.
		mUrlTypeSpecialProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeElderNewTwoCommentCommentList);
		mUrlTypeSpecialTopProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeElderNewCommentTopList);
		mUrlTypeSpecialPraiseProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeNewCommentCommentPraise);

	}
	
	
	@Override
	protected Bundle getPostCommentParmas(CommentAbstract comment,
			String contentText, String uid, String comment_obj_id, String type) {
		Bundle bundle = new Bundle();
		SpecialComment mSpecialComment = (SpecialComment)comment;
		bundle.putString("type",   "" + type);
		bundle.putString("content", contentText);// 显示文字
		bundle.putString("sender_uid", uid);// 用户id
		bundle.putString("obj_id", comment_obj_id);// 评论对象id
		// A null comment means a new top-level comment, so all reply targets are "0"; the cast
		// above is still legal on null.
		if (comment == null) { // 一楼回复
			bundle.putString("to_uid", "0");
			bundle.putString("to_comment_id", "0"); // 评论id
			bundle.putString("origin_comment_id", "0");
		} else {// 2楼回复
			bundle.putString("to_uid", mSpecialComment.getSender_uid());// 用户二级id
			bundle.putString("to_comment_id", mSpecialComment.getId()); // 评论二级id
			// A target whose origin is "0" is itself top-level and becomes the origin; e.g.
			// replying to comment 42 with origin "0" sends 42, while replying to 57 with origin 42
			// keeps 42.
			bundle.putString("origin_comment_id",mSpecialComment.getOrigin_comment_id().equals("0") ? mSpecialComment.getId() :
				                        	mSpecialComment.getOrigin_comment_id() ); // 原始评论id
		}
		return bundle;
	}


	@Override
	protected void onPostCommentSuccess(Object result, boolean isDown) {
		// Reloads with isDown false, the refresh path that clears and rebuilds mLatests below.
		loadData(false);
	}

	@Override
	protected void anaylysisResponseData(Object tag, final boolean isDown, boolean isAnnouncement, boolean isTop) {
		try {
			// An empty body or empty JSON array returns at once, so none of the list, resize or
			// footer updates below run.
			if (tag.toString().equals("") || tag.toString().equals("[]") ) {
				return;
			}
			JSONObject response = new JSONObject(tag.toString());

			try {
				if (isAnnouncement) {
					if (!isAdd) {
						if (null == mAnnouncement && null != tag && !tag.equals("") && !tag.toString().equals("[]") ) {
							mAnnouncement = new SpecialComment();// 公告
							mAnnouncement = ObjectMaker.convert((JSONObject) tag,SpecialComment.class);
							mLatests.add(mAnnouncement);
							isAdd = true;
							mAdapter.reLoads(mLatests);
						}
					}

				}

				/**
				 * 置顶
				 */
				else if (isTop) {
					if (!isTops) {
						if (null == mTop && null != tag && !tag.equals("") && !tag.toString().equals("[]") ) {
							mTop = new SpecialComment();// 置顶
							mTop = ObjectMaker.convert((JSONObject) tag,SpecialComment.class);
							mLatests.add(mTop);
							isTops = true;
							mAdapter.reLoads(mLatests);
						}
					}

				}
				/**
				 * 评论
				 */
				else {
					// The count also goes to the game screen's static comment label when it
					// exists, e.g. total 12 shows "讨论区(12)".
					total = response.optInt("total");
					if(GameDetailsActivity.tv_game_comment != null){
						GameDetailsActivity.tv_game_comment.setText("讨论区("+total+")");			
					}
				
					List<String> mIds = new LinkedList<String>();// 解析数据中的列表
					JSONArray commentIds = response.optJSONArray("commentIds");
					JSONObject comments = response.optJSONObject("comments");
					mIds.addAll(ObjectMaker.parseListData(commentIds.toString(), String.class));
					/** 为空判断 **/
					if ( mIds == null || mIds.size() == 0 || comments == null || comments.length() == 0) {
						this.isShowMore(0);
						isToShowList = true;
						return;
					}

					// Only a refresh clears the list; the announcement and pinned item are put
					// back first so they stay at the top.
					if (!isDown) {// 刷新
						mLatests.clear();
						if (mAnnouncement != null) {// 公告
							mLatests.add(mAnnouncement);
						}
						if (mTop != null) {// 置顶
							mLatests.add(mTop);
						}
					}
					// 对应序列
					for (int i = 0; mIds.size() > i; i++) {
						// Each id string is the main comment id followed by reply ids; e.g.
						// "12,34,56" gives main 12 with replies 34 and 56, looked up as keys of
						// the comments object.
						String temp[] = mIds.get(i).split(","); // 根据规则获取父评论ID和子评论ID
						if (temp == null || temp.length == 0) {// 如果返回数据有误
							continue;
						}
						// 只有主评论，无子评论
						if (1 == temp.length) {
							String master_comment_id = temp[0];
							if ( TextUtils.isEmpty(master_comment_id) ) {
								continue;
							}
							SpecialComment master_comment_item = ObjectMaker.convert(comments.optJSONObject(master_comment_id),SpecialComment.class);
							mLatests.add(master_comment_item);
							// Strips null entries, so a main id that converted to null leaves no
							// empty row.
							mLatests.removeAll(Collections.singleton(null));

							// 有主评论，有子评论
						} else {
							String master_comment_id = temp[0];
							if ( TextUtils.isEmpty(master_comment_id) ) {
								continue;
							}
							SpecialComment master_comment_item = ObjectMaker.convert(comments.optJSONObject(master_comment_id),SpecialComment.class);
							if (master_comment_item == null) {
								continue;
							}

							// Walks replies from last to first, so "12,34,56" attaches 56 before
							// 34.
							for (int j = temp.length - 1; j > 0; j--) { // 遍历子评论
								if (master_comment_item != null) {
									String master_slave_id = temp[j];
									if ( TextUtils.isEmpty(master_slave_id) ) {
										continue;
									}

									SpecialComment master_slave_item = ObjectMaker.convert(comments.optJSONObject(master_slave_id),SpecialComment.class);
									// The reply list is created on the first reply; a null
									// converted reply is still added here, and only top-level
									// nulls are stripped below.
									if (master_comment_item.getMasterComment() != null) {// 已有子评论列表，直接添加
										master_comment_item.getMasterComment().add(master_slave_item);
									} else { // 如果是第一项，创建子评论列表
										List<SpecialComment> mSlaveComments = new LinkedList<SpecialComment>();
										mSlaveComments.add(master_slave_item); // 添加第一项子评论
										master_comment_item.setMasterComment(mSlaveComments);
									}
								}
							}
							if (master_comment_item != null) {
								mLatests.add(master_comment_item);
							}
							mLatests.removeAll(Collections.singleton(null));
						}
					}
					mAdapter.reLoads(mLatests);
				}
			} catch (Exception e) {
				// A parse error in any branch still reaches the notify, resize and footer steps
				// after this catch.
				e.printStackTrace();
				this.isShowMore(0);
				isToShowList = true;
				isNoComment(); 
			}
			// Runs after every branch that did not return early, so the adapter, list height and
			// footer match mLatests.
			notifyAdapterDataset();
			isFirst = true;
			setListViewHeightBasedOnChildren(mListView,false);
			this.isShowMore(0);
			isNoComment();
		} catch (Exception e) {
			e.printStackTrace();
			this.isShowMore(0);
			isToShowList = true;
			isNoComment();
		}
	}
	
	/** 用HashSet删除重复数据 **/
	private List<SpecialComment> getSpecialCommentLists(List<SpecialComment> mSpecialComments) {
		// Keeps the first of each equal comment in its original order, relying on SpecialComment's
		// equals and hashCode.
		Set<SpecialComment> set = new HashSet<SpecialComment>();
		List<SpecialComment> newSpecialComments = new ArrayList<SpecialComment>();
		for (SpecialComment mSpecialComment : mSpecialComments) {
			if (set.add(mSpecialComment)) {
				newSpecialComments.add(mSpecialComment);
			}
		}
		return newSpecialComments;
	}
	
	
	@Override
	protected int getCommentsSize() {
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
	protected int getPraiseCommentType() {
		return 1;
	}
	
	@Override
	protected boolean setProtocolPathParams(URLPathMaker mProtocol, String mComment_version, String mComment_type,
			String mComment_obj_id, String mCommentBundle_ver) {
		return false;
	}

	@Override
	protected void onPraiseComplete(int type, CommentAbstract comment) {
		
	}

	@Override
	protected void refreshAlls() {
		// Re-shows the current mLatests without a new request; returns if the views are not built
		// yet.
		if (mListView == null || mAdapter == null) {
			return;
		}
		mAdapter.reLoads(mLatests);
		notifyAdapterDataset();
		setListViewHeightBasedOnChildren(mListView,false);
	}
    /**
     * 动态设置listview 的高度
     * **/
   public void setListViewHeightBasedOnChildren( PullToRefreshListView mPullRefreshView,boolean isUpdate ) {
       try {
    // 获取PullToRefreshListView对应的ListView的适配器
           ListAdapter mListAdapter = mPullRefreshView.getRefreshableView().getAdapter();
            if (mListAdapter == null) {
              return;
           }
           // The height starts at 20 and adds every row's measured height; e.g. 3 rows of 100 with
           // divider 2 give 20 + 300 + 3 × 2 = 326.
           int totalHeight = 20;
            for (int i = 0; i < mListAdapter.getCount(); i++) {
               View listItem = mListAdapter.getView(i, null, mPullRefreshView);
               // 统计所有子项的总高度
               listItem.measure(View.MeasureSpec.makeMeasureSpec(mPullRefreshView.getWidth(), View.MeasureSpec.AT_MOST), 0);
               totalHeight += listItem.getMeasuredHeight();
           }

           ViewGroup.LayoutParams params = mPullRefreshView.getLayoutParams();
           // 子项总高度加上分隔符占用的高度
           params.height = totalHeight + (mPullRefreshView.getRefreshableView().getDividerHeight() * (mListAdapter.getCount()));
            mPullRefreshView.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
       }
    }
   
   /**获取更多数据**/
   public void getMoreList(){
		toShowCommentFragments();
	}
	
   /** 已全部加载时显示提示，否则自动加载更多 */
   public void toShowCommentFragments() { 
	   try {
		   // With rows loaded and a known total, the footer shows once all comments are loaded;
		   // otherwise the next page may be triggered automatically.
		   if( mLatests != null && !mLatests.isEmpty() && total != 0 )
           {
		    if ( mLatests.size() >= total ) { // 已加载全部评论
		    		this.isShowMore(0);
		    	return;
		    }else{
		    	// Auto-loads only while the inherited page counter is below 5 and no empty page
		    	// has arrived; e.g. 20 of 30 loaded on page 2 starts a refresh, while at page 5
		    	// the footer shows instead.
		    	if ( load_page < 5 && !isToShowList) { // 自动加载更多
		    		if( mListView != null )
		    			mListView.setRefreshing(true);
		    		this.isShowMore(8);
		    		return;
		    	}
		    	this.isShowMore(0);
		    }
           }else{
           	  // With nothing loaded or total still 0, the same page limit and empty-page flag
           	  // decide between auto-loading and showing the footer.
           	  if ( load_page < 5 &&!isToShowList) { // 自动加载更多
     	    		if( mListView != null )
     	    		mListView.setRefreshing(true);
     	    		this.isShowMore(8);
     	    		return;
     	    		}
     	    		this.isShowMore(0);
           }
		}catch ( Exception e) {
			e.printStackTrace();
		}
	}
   
   /**刷新全部数据**/
	public void refreshAll(){
		// Returns before the views and adapter exist, then requests a full refresh.
		if( mListView == null || mAdapter == null ){
			return;
		}
		loadData(false);
	}
   
	/**** 根据评论数量设置底部提示 ****/
	private void isNoComment() {
		if (getStepActivity() == null) {
			return ;
		}
		
		// No rows at all: shows the empty-thread prompt and makes the inputer not clickable.
		if ( mLatests == null  || mLatests.isEmpty() )
        {
			// 框框背景
			tv_edit_inputer.setBackgroundResource(R.color.bg_white);
			// 字体颜色
			tv_edit_inputer.setTextColor(getStepActivity().getResources().getColor(R.color.comm_gray_low));
			tv_edit_inputer.setText("没有评论，赶快来抢沙发吧");
			isClick = false;
			return;
        }
		
		
		int a = 50;
		// At least 50 rows with all of them loaded (or total unknown) offers a clickable "更多评论";
		// e.g. 60 of 60 qualifies, while 30 of 30 falls through to "没有更多评论".
		if ( mLatests.size() >= a && ( total == 0 || total <= mLatests.size()) )
			{
				// 框框背景
				tv_edit_inputer.setBackgroundResource(R.color.comm_gray_low_small);
				// 字体颜色
				tv_edit_inputer.setTextColor(getStepActivity().getResources().getColor(R.color.comm_gray_high));
				tv_edit_inputer.setText("更多评论");
				// 能否跳转
				isClick = true;
				return;
			}
			// 框框背景
			tv_edit_inputer.setBackgroundResource(R.color.comm_gray_low_small);
			// 字体颜色
			tv_edit_inputer.setTextColor(getStepActivity().getResources().getColor(R.color.comm_gray_low));
			tv_edit_inputer.setText("没有更多评论");
			isClick = false;
			return;
	}
	
}
