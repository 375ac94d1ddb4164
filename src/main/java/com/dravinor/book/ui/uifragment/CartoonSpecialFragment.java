/*
 * Shows a pull-to-refresh list of cartoon special items, with a tag filter grid, inside a
 * StepFragment. The fragment inflates the layout and applies stored visibility flags to the header
 * views. It then builds a SpecialFilterPacker, which owns the list, the filter grid and the two
 * URLPathMaker requests. Messages arriving on the fragment's default handler, which both adapters
 * are given, are passed to the packer. A filter pick (what 17) reloads page 0 for the chosen tag,
 * and an item tap (what 4371) opens a detail or web screen.
 */
package com.dravinor.book.ui.uifragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.base.StepFragment;
import com.dravinor.book.base.pull.PullToRefreshBase;
import com.dravinor.book.base.pull.PullToRefreshListView;
import com.dravinor.book.bean.ClassifyFilterBean;
import com.dravinor.book.bean.SpecialBrief;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.ui.H5Activity;
import com.dravinor.book.ui.SpecialDetailActivity;
import com.dravinor.book.ui.adapter.FilterHeaderAdapter;
import com.dravinor.book.ui.adapter.SpecialIndexAdapter;
import com.dravinor.book.utils.AppBeanFunctionUtils;
import com.dravinor.book.utils.EventBean;
import com.dravinor.book.utils.ObjectMaker;

import java.util.List;

import org.json.JSONArray;

public class CartoonSpecialFragment extends StepFragment implements View.OnClickListener{
	/**
	 * Given to FilterHeaderAdapter and compared with the "msg_bundle_key_pos" value of what-17
	 * messages, so only messages carrying this position reach the packer.
	 */
	public static final int POS_SPECIAL_FILTER = 0x111;
	public static final  String TAG = "CartoonSpecialFragment";
	private TextView op_txt_first;
	private TextView rank_cartton_rank_recommand;
	private TextView rank_cartton_rank_spit;
	private RelativeLayout layout_option_layer;
	/**
	 * These four flags start VISIBLE and are applied only in findViews, so a hidden* call has an
	 * effect only if it runs before that.
	 */
	private int op_txt_first_visible = View.VISIBLE;
	private int rank_cartton_rank_spit_visible = View.VISIBLE;
	private int rank_cartton_rank_recommand_visible = View.VISIBLE;
	private int layout_option_layer_visible = View.VISIBLE;
	
	private SpecialFilterPacker mSpecialFilterPacker;
	@Override
	protected View createContent(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_special_index, null);
		return v;
	}

	@Override
	protected void findViews() {
		op_txt_first = (TextView) this.getView().findViewById(R.id.op_txt_first);
		rank_cartton_rank_recommand = (TextView) getView().findViewById(R.id.rank_cartton_rank_recommand);
		rank_cartton_rank_spit = (TextView) getView().findViewById(R.id.rank_cartton_rank_spit);
		layout_option_layer = (RelativeLayout) getView().findViewById(R.id.layout_option_layer);

		rank_cartton_rank_recommand.setVisibility(rank_cartton_rank_recommand_visible);
		rank_cartton_rank_spit.setVisibility(rank_cartton_rank_spit_visible);
		layout_option_layer.setVisibility(layout_option_layer_visible);
		op_txt_first.setVisibility(op_txt_first_visible);
	}
	@Override
	protected void setListener() { 
		
		rank_cartton_rank_recommand.setOnClickListener(this);
		rank_cartton_rank_spit.setOnClickListener(this);
	}
	@Override
	protected void initData() {
		// Needs getView() to be non-null, because the packer finds all of its views under the
		// fragment's root view; the first guestureLoadData call starts both the list request and
		// the classify request.
		mSpecialFilterPacker = new SpecialFilterPacker((StepActivity) getActivity(), getView(), this.getDefaultHandler());
		mSpecialFilterPacker.guestureLoadData();
	}
	@Override
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
		case 17:
			int filter_pos = msg.getData().getInt("msg_bundle_key_pos");
			// A what-17 message with any other position value is dropped here.
			if(filter_pos == POS_SPECIAL_FILTER){
				mSpecialFilterPacker.onHandleMessage(msg);
			}
			break;
		case 4371:
			// Item-tap messages are forwarded without any check.
			mSpecialFilterPacker.onHandleMessage(msg);
			break;
		default:
			break;
		}
	}
	@Override
	public void free() {
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rank_cartton_rank_recommand:
			rank_cartton_rank_recommand();
			break;
		case R.id.rank_cartton_rank_spit:
			rank_cartton_rank_spit();
			break;
		}
	}
	public void hiddenSpecial(){
		// Like the other hidden* setters, this only records the value; nothing is redrawn until
		// findViews applies it.
		rank_cartton_rank_spit_visible =  View.INVISIBLE;
	}
	public void hiddenBookList(){
		rank_cartton_rank_recommand_visible   = View.INVISIBLE;
	}
	public void  hiddenOptionLayer(){ 
		// GONE also removes the layer's space from the layout, unlike the INVISIBLE used by the
		// other setters.
		layout_option_layer_visible = View.GONE;
	}
	public void hiddenSpecialClassify(){
		op_txt_first_visible = View.INVISIBLE;
	}
	private void rank_cartton_rank_spit() {
		rank_cartton_rank_spit.setTextColor(getResources().getColor(R.color.comm_blue_high));
		rank_cartton_rank_recommand.setTextColor(getResources().getColor(R.color.comm_gray_mid));
		// guestureLoadData requests only the data that is still empty, so tapping this tab after a
		// successful load sends no new request.
		mSpecialFilterPacker.guestureLoadData();
	}
	private void rank_cartton_rank_recommand() {
		rank_cartton_rank_recommand.setTextColor(getResources().getColor(R.color.comm_blue_high));
		// Only swaps the highlight colours; no data is loaded for this tab.
		rank_cartton_rank_spit.setTextColor(getResources().getColor(R.color.comm_gray_mid));
	}

	/**
	 * Drives the special list and its tag filter against views looked up in layout_main, and keeps
	 * the current page and the selected tag between requests.
	 */
	public static class SpecialFilterPacker {
		private PullToRefreshListView pull_refresh_grid_opularity;
		private StepActivity mActivity;
		private View layout_main;
		private TextView op_txt_first;
		private SpecialIndexAdapter mAdapter;
		private FilterHeaderAdapter mFilterHeaderAdapter;
		private Handler mActivityHadler;
		private ClassifyFilterBean.ClassifyFilterItem currentClassifyFilterItem;
		private List<ClassifyFilterBean.ClassifyFilterItem> mClassifyFilterItems;
		private List<SpecialBrief> mSpecialBriefs;
		private LinearLayout layout_grid_filterc;
		private GridView grid_filterc;
		
		/**
		 * Zero-based page index sent as the second path parameter: reset to 0 on refresh, raised
		 * by one on pull-up, and restored when a request fails.
		 */
		private int loadPage = 0;
		private URLPathMaker mUrlTypeSpecicalGetterProtocol;
		private URLPathMaker mUrlTypeSpecicalClassifyProtocol;

		public SpecialFilterPacker(StepActivity activity, View layout_main, Handler activityHadler) {
			super();
			this.mActivity = activity;
			this.layout_main = layout_main;
			this.mActivityHadler = activityHadler;
			// findViews must run first, because initData attaches the adapter to the list and
			// setListeners attaches listeners to the views found there.
			findViews();
			initData();
			setListeners();
		}

		private void findViews() {
			op_txt_first = (TextView) layout_main.findViewById(R.id.op_txt_first);
			pull_refresh_grid_opularity = (PullToRefreshListView) layout_main.findViewById(R.id.pull_refresh_grid_opularity);
			// Removes the dividers between list rows.
			pull_refresh_grid_opularity.getRefreshableView().setDividerHeight(0);
			layout_grid_filterc = (LinearLayout) layout_main.findViewById(R.id.layout_grid_filterc);
			grid_filterc = (GridView) layout_main.findViewById(R.id.grid_filterc);
		}

		private void initData() {
			mUrlTypeSpecicalClassifyProtocol = new URLPathMaker(mActivity, URLPathMaker.URL_ENUM.HttpUrlTypeSpecialClassify);
			mUrlTypeSpecicalGetterProtocol = new URLPathMaker(mActivity, URLPathMaker.URL_ENUM.HttpUrlTypeCartoonSpecial);
			mAdapter = new SpecialIndexAdapter(mActivity, mActivityHadler);
			pull_refresh_grid_opularity.setAdapter(mAdapter);
			
		}
		
		private void setListeners() {
			pull_refresh_grid_opularity.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener2<ListView>(){

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					loadData(false);
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					loadData(true);
				}
			});
			AppBeanFunctionUtils.addAbsListViewScrollListener(pull_refresh_grid_opularity.getRefreshableView(),layout_main.findViewById(R.id.top_view));
			op_txt_first.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					layout_grid_filterc.setVisibility(View.VISIBLE);
					// mFilterHeaderAdapter is created only when classify data arrives, so the grid
					// gets whatever adapter exists at the moment of the tap.
					grid_filterc.setAdapter(mFilterHeaderAdapter);
				}
			});
			layout_grid_filterc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the overlay that holds the grid closes the filter without changing
					// the selection.
					layout_grid_filterc.setVisibility(View.GONE);
				}
			});
		}

		public void guestureLoadData() {
			// Each request is sent only when its data is null or empty, so repeated calls after
			// both loads have succeeded do nothing.
			if(mSpecialBriefs == null || mSpecialBriefs.size() == 0)
				loadData(false);
			if(mClassifyFilterItems == null || mClassifyFilterItems.size() == 0)
				requestClassifyData();
		}
		
		private void loadData(final boolean more) {
			// Saved so that a failed request can undo the page change; for example, page 2 with
			// more becomes 3, and on failure it goes back to 2.
			final int prevPage = loadPage;
			loadPage = more ? loadPage + 1 : 0; 
			// Registered again on every call; the array it delivers replaces both mSpecialBriefs
			// and the whole adapter content, whatever the value of more.
			mUrlTypeSpecicalGetterProtocol.setOnLocalFetchScucessListener(new URLPathMaker.OnLocalFetchScucessListener(){
				@Override
				public void onSuccess(Object succObj) {
					JSONArray jArray = (JSONArray)succObj;
					mSpecialBriefs = ObjectMaker.convert2List(jArray, SpecialBrief.class);
					mAdapter.reLoad(mSpecialBriefs);
					mAdapter.notifyDataSetChanged();
				}
			});
			
			AppBeanFunctionUtils.setCommentRequestException(mActivity, mUrlTypeSpecicalGetterProtocol,pull_refresh_grid_opularity);
			// Set after loadPage has been updated, so the request carries the new page number.
			mUrlTypeSpecicalGetterProtocol.setPathParam(getPathPathParams());
			mUrlTypeSpecicalGetterProtocol.runProtocol(new URLPathMaker.OnSuccessListener(){
				@Override
				public void onSuccess(Object succObj) {
					pull_refresh_grid_opularity.onRefreshComplete();
					JSONArray jArray = (JSONArray) succObj;
					// On a page after the first, rows are appended; an empty array shows the
					// no-more hint, and loadPage stays advanced.
					if(more) {
						if(jArray.length() == 0){
							AppBeanFunctionUtils.noMoreDataHint(mActivity);
						}
						mAdapter.append(ObjectMaker.convert2List(jArray, SpecialBrief.class));
						mAdapter.notifyDataSetChanged();
					} else {
						// mSpecialBriefs holds only this first page; rows appended later go only
						// into the adapter, so guestureLoadData's emptiness check looks at page 0
						// alone.
						mSpecialBriefs = ObjectMaker.convert2List(jArray, SpecialBrief.class);
						mAdapter.reLoad(mSpecialBriefs);
						pull_refresh_grid_opularity.setAdapter(mAdapter);
						new EventBean(mActivity, "comic_zhuanti").commit();
					}
					invalidClassifyUI();
				}
			}, new URLPathMaker.OnFailedListener(){
				@Override
				public void onFailed(Object failedObj) {
					// The shared error handling was set up earlier through
					// setCommentRequestException; this callback only rolls back the page.
					loadPage = prevPage;
					
				}
			});
		}
		/**
		 * Builds {tag, page}: with no tag selected and page 0 the result is {"0","0"}; with tag 5
		 * on page 2 it is {"5","2"}.
		 */
		private String[] getPathPathParams(){
			String[] params = new String[2];
			if(currentClassifyFilterItem == null){
				params[0] =  "0";
			}else {
				params[0] =   currentClassifyFilterItem.getTag_id()+"";
			}
			params[1] =  loadPage+"";
			return params;
		}
		
		private void requestClassifyData() {
			mUrlTypeSpecicalClassifyProtocol.runProtocol(URLPathMaker.PAIR, new URLPathMaker.OnSuccessListener(){
				@Override
				public void onSuccess(Object succObj) {
					// A result that is not a JSONArray keeps the previous items and adapter.
					if(succObj instanceof JSONArray){
						JSONArray jArray = (JSONArray)succObj;
						mClassifyFilterItems = ObjectMaker.convert2List(jArray, ClassifyFilterBean.ClassifyFilterItem.class);
						mFilterHeaderAdapter = new FilterHeaderAdapter(mActivity, mActivityHadler, POS_SPECIAL_FILTER);
						mFilterHeaderAdapter.reLoad(mClassifyFilterItems);
					}
					// 默认选中第一项
					if(mClassifyFilterItems != null && mClassifyFilterItems.size() > 0){
						// The first list request can go out before this runs, because
						// guestureLoadData calls loadData first, so that page may be sent with tag
						// "0" before a tag is selected.
						currentClassifyFilterItem = mClassifyFilterItems.get(0);
						currentClassifyFilterItem.setStatus(ClassifyFilterBean.ClassifyFilterItem.FILTER_STATUS.SELECTED);
					}
					invalidClassifyUI();
				}
			}, new URLPathMaker.OnFailedListener(){
				@Override
				public void onFailed(Object failedObj) {
					
				}
			});
		}

		private void invalidClassifyUI() {
			// Before any tag is chosen, the header keeps its layout text.
			if(currentClassifyFilterItem != null){
				op_txt_first.setText(currentClassifyFilterItem.getTag_name());
			}
		}

		public void onHandleMessage(Message msg) {
			// Marks the item whose tag id matches as SELECTED and every other item as NONE; with
			// tags 1, 4 and 7 and tagid 4, only the second item becomes current. This assumes
			// mClassifyFilterItems has already loaded.
			if(msg.what == 17){
				int tag_id = msg.getData().getInt("msg_bundle_key_tagid");
				// 更新条件选项
				for(int i=0;i<mClassifyFilterItems.size();i++){
					if(mClassifyFilterItems.get(i).getTag_id() == tag_id){
						mClassifyFilterItems.get(i).setStatus(ClassifyFilterBean.ClassifyFilterItem.FILTER_STATUS.SELECTED);
						currentClassifyFilterItem = mClassifyFilterItems.get(i);
					}else {
						mClassifyFilterItems.get(i).setStatus(ClassifyFilterBean.ClassifyFilterItem.FILTER_STATUS.NONE);
					}
				}
				// Hides the grid and then reloads from page 0 with the new tag in the path.
				layout_grid_filterc.setVisibility(View.GONE);
				//重载数据
				loadData(false);
				//更新彰显
				invalidClassifyUI();
			}
			if(msg.what == 4371){
				String special_id = msg.getData().getString("msg_bundle_key_special_id");
				String special_title = msg.getData().getString("msg_bundle_key_special_title");
				String special_type = msg.getData().getString("msg_bundle_key_special_type");
				String special_page_url = msg.getData().getString("msg_bundle_key_special_page_url");
				String special_cover = msg.getData().getString("msg_bundle_key_special_cover");
				
				// special_type must be non-null here. Type "3" opens SpecialDetailActivity with
				// the id, title, page URL and cover; any other type opens H5Activity with the page
				// URL and title and the redirect flag set to true.
				if(special_type.equals("3")){
					Intent intent = new Intent(mActivity, SpecialDetailActivity.class);
					intent.putExtra("intent_extra_special_id", special_id);
					intent.putExtra("intent_extra_special_title", special_title);
					intent.putExtra("intent_extra_page_url", special_page_url);
					intent.putExtra("intent_extra_special_cover", special_cover);
					mActivity.startActivity(intent);
				}else {
					Intent intent = new Intent(mActivity, H5Activity.class);
					intent.putExtra("intent_extra_url", special_page_url);
					intent.putExtra("intent_extra_title", special_title);
					intent.putExtra("intent_extra_isredirect", true);
					mActivity.startActivity(intent);
				}
				
				
			}
		}
	}
}
