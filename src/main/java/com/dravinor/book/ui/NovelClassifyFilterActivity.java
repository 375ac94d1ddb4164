/*
 * Lists novels in a pull-to-refresh grid, filtered by two tag groups and a sort order, and opens a
 * novel's description screen when one is picked. initData fetches the filter groups first; either
 * callback of that fetch then loads page 0. FilterPacker holds the current selection and gives the
 * first three search path segments, and refresh adds the page number. Tapping a header shows that
 * group's adapter in one shared popup grid; a selection comes back as handler message 17, which
 * updates the packer, closes the popup and reloads page 0.
 */
package com.dravinor.book.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.base.pull.PullToRefreshBase;
import com.dravinor.book.base.pull.PullToRefreshGridView;
import com.dravinor.book.bean.ClassifyFilterBean;
import com.dravinor.book.bean.NovelBrief;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.ui.adapter.FilterHeaderAdapter;
import com.dravinor.book.ui.adapter.NovelBriefInfoAdapter;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.AppBeanFunctionUtils;
import com.dravinor.book.utils.ObjectMaker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/*************************************
 * 小说分类筛选
 * 
 ******************************************/
public class NovelClassifyFilterActivity extends StepActivity implements  View.OnClickListener {
	/**
	 * initData passes the string extra under this key to Integer.parseInt, so a missing or
	 * non-numeric value throws NumberFormatException.
	 */
	public static final String INTENT_EXTRA_DEFAULT_TAGID = "intent_extra_default_tagid";
	public static final String INTENT_EXTRA_DEFAULT_TAGNAME = "intent_extra_default_tagname";
	// 默认的分类，
	private int intent_extra_default_tagid = 0;
	
	private PullToRefreshGridView pull_refresh_grid;
	private TextView op_txt_first,op_txt_second;
	/**
	 * Index 0 is the classify group and index 1 the progress group; op_txts[i], op_adapters[i] and
	 * mClassifyFilterBeans.get(i) always refer to the same group.
	 */
	private TextView[] op_txts = new TextView[2];
	private TextView filter_category_popularity;
	private TextView filter_category_update;
	private GridView grid_filterc;
	private RelativeLayout layout_grid_filterc;
	/**
	 * Covers the screen from findViews until the filter-group request calls back.
	 */
	private View layer_mask_cover;
	private FilterHeaderAdapter c_firstAdapter,c_secondAdapter;
	private FilterHeaderAdapter [] op_adapters = new FilterHeaderAdapter[2];
	// 上下拉适配器
	private NovelBriefInfoAdapter mAdapter;
	
	private FilterPacker mFilterPacker;
	/**
	 * Page of the last search: reset to 0 by a fresh load, raised by a pull-up, and lowered again
	 * if that pull-up fails.
	 */
	private int load_page = 0;
	private List<ClassifyFilterBean> mClassifyFilterBeans;
	private List<NovelBrief> mNovelBriefs;
	
	private URLPathMaker mClassifyFiltersProtocol;
	private URLPathMaker mClassifySearchProtocol;

	// 筛选
	public static class FilterPacker{
		/**
		 * Wire values for the order segment; getOrderEnum maps any other string to POPULARITY.
		 */
		private static final String UPDATE = "1";
		private static final String POPULARITY = "0";
		public static enum ORDER{
			UPDATE,POPULARITY
		}
		/**
		 * Starts as classify "2", progress "0", order "0"; the *_char fields are the header labels
		 * shown for the current choice.
		 */
		private String classsify;
		private String progress;
		private String order;
		private String classsify_char;
		private String progress_char;
		public static final String KEY_DEF = "0";
		/**
		 * Default header labels come from string resources, so a Context with resources is needed
		 * before any label is shown.
		 */
		public FilterPacker(Context context){
			classsify="2";
			progress = KEY_DEF;
			order = KEY_DEF;
			classsify_char = context.getResources().getString(R.string.novel_classify_class);
			progress_char = context.getResources().getString(R.string.novel_classify_progress);
		}
		/**
		 * A null argument keeps the current label, so a group without a title does not blank its
		 * header.
		 */
		public void setFileterChars(String classify_char,String progress_char){
			this.classsify_char = classify_char ==null?this.classsify_char:classify_char;
			this.progress_char = progress_char ==null?this.progress_char:progress_char;
		}
		/**
		 * Order is fixed as classify, progress, order; refresh reads the three entries by
		 * position.
		 */
		public String[] getPathParams(){
			return new String[]{classsify,progress,order};
		}
		/**
		 * The int tag id is turned into its decimal string, e.g. 12 becomes "12", and the label
		 * becomes the item's tag name.
		 */
		public void setClassify(ClassifyFilterBean.ClassifyFilterItem item){
			this.classsify = item.getTag_id()+"";
			this.classsify_char = item.getTag_name();
		}
		public String getProgressChar(){
			return progress_char;
		}
		public String getClassifyChar(){
			return classsify_char;
		}
		public void setProgress(ClassifyFilterBean.ClassifyFilterItem item){
			this.progress = item.getTag_id()+"";
			this.progress_char = item.getTag_name();
		}
		public String getOrder(){
			return order;
		}
		public ORDER getOrderEnum(){
			if(order.equals(UPDATE)){
				return ORDER.UPDATE;
			}
			return ORDER.POPULARITY;
		}
		/**
		 * A null order matches neither branch and leaves the current value unchanged.
		 */
		public void setOrder(ORDER order){
			if(order == ORDER.UPDATE){
				this.order = UPDATE;
			}else if(order == ORDER.POPULARITY){
				this.order = POPULARITY;
			}
		}
		
	}
	
	@Override
	protected void createContent() {
		setContentView(R.layout.activity_novel_classify_filter);
		setTitle(R.string.novel_classify_filter_titel);
	}
	@Override
	protected void findViews() {
		pull_refresh_grid = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		op_txt_first = (TextView) findViewById(R.id.op_txt_first);
		op_txt_second = (TextView) findViewById(R.id.op_txt_second);
		
		op_txts[0] = op_txt_first;
		op_txts[1] = op_txt_second;
		
		filter_category_popularity = (TextView) findViewById(R.id.filter_category_popularity);
		filter_category_update = (TextView) findViewById(R.id.filter_category_update);
		grid_filterc = (GridView) findViewById(R.id.grid_filterc);
		layout_grid_filterc = (RelativeLayout) findViewById(R.id.layout_grid_filterc);
		layer_mask_cover = findViewById(R.id.layer_mask_cover);
		layer_mask_cover.setVisibility(View.VISIBLE);
	}
	@Override
	protected void initData() {
		mAdapter = new NovelBriefInfoAdapter(getActivity(), getDefaultHandler());
		
		pull_refresh_grid.setAdapter(mAdapter);
		
		c_firstAdapter = new FilterHeaderAdapter(getActivity(),getDefaultHandler(),0);
		c_secondAdapter = new FilterHeaderAdapter(getActivity(),getDefaultHandler(),1);
		
		op_adapters[0] = c_firstAdapter;
		op_adapters[1] = c_secondAdapter;
		
		mFilterPacker = new FilterPacker(getActivity());
		intent_extra_default_tagid = Integer.parseInt(getIntent().getStringExtra(INTENT_EXTRA_DEFAULT_TAGID));
		// Matches the "0" default, and refreshOrderUI relies on it to highlight the popularity
		// button at start.
		mFilterPacker.setOrder(FilterPacker.ORDER.POPULARITY);
		
		mClassifyFiltersProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeNovelClassifyFilters);
		mClassifySearchProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeNovelClassifySearch);
	
		// The filter request is asynchronous, so the next two calls first show the resource labels
		// and popularity highlight, which refreshHeaderClassifyFilterUI later overwrites.
		loadClassiftyInfo();
		refreshHeaderTitleNames();
		refreshOrderUI();
	}
	
	private void loadClassiftyInfo(){
		
		mClassifyFiltersProtocol.runProtocol(URLPathMaker.PAIR, new URLPathMaker.OnSuccessListener() {
			
			@Override
			public void onSuccess(Object obj) {
				// Only a JSONArray result is handled; any other success value leaves the mask
				// shown and starts no search.
				if(obj instanceof JSONArray){
					JSONArray ja = (JSONArray) obj;
					mClassifyFilterBeans = ObjectMaker.convert2List(ja, ClassifyFilterBean.class);
					refreshHeaderClassifyFilterUI();
					layer_mask_cover.setVisibility(View.GONE);
					
					// Runs after the default tag is applied, so the first search already uses it
					// in its path.
					refresh(false);
				}
			}
		}, new URLPathMaker.OnFailedListener() {
			
			@Override
			public void onFailed(Object obj) {
				// Without the filter groups the search still runs with the default path.
				layer_mask_cover.setVisibility(View.GONE);
				refresh(false);
			}
		});
		
		
	}
	
	private void refreshHeaderTitleNames(){
		op_txt_first.setText(mFilterPacker.getClassifyChar());
		op_txt_second.setText(mFilterPacker.getProgressChar());
	}
	private void refreshHeaderClassifyFilterUI(){
		
		// Acts only when exactly two groups arrive; otherwise the headers keep their resource
		// labels and get no click listeners.
		if(mClassifyFilterBeans.size()==2){
			mFilterPacker.setFileterChars(
					mClassifyFilterBeans.get(0).getTitle(), 
					mClassifyFilterBeans.get(1).getTitle());
			// The search stops at the first match, and pos records its group. Example: default tag
			// id 5 found in group 1 sets progress to "5", and the second header shows that item's
			// name instead of the group title.
			ClassifyFilterBean.ClassifyFilterItem foundItem = null;
			int pos = 0;
			for(int i=0;i<mClassifyFilterBeans.size();i++){
				// 设置头部的名称
				op_txts[i].setText(mClassifyFilterBeans.get(i).getTitle());
				if(foundItem==null){
					for(int j=0;j<mClassifyFilterBeans.get(i).getItems().size();j++){
						if(mClassifyFilterBeans.get(i).getItems().get(j).getTag_id()==intent_extra_default_tagid){
							foundItem = mClassifyFilterBeans.get(i).getItems().get(j);
							foundItem.setStatus(ClassifyFilterBean.ClassifyFilterItem.FILTER_STATUS.SELECTED);
							pos = i;
							break;
						}
					}
				}
				// The adapter receives the same item objects whose status is set here and in
				// onHandleMessage, so SELECTED marks made there show in the popup.
				op_adapters[i].reLoad(mClassifyFilterBeans.get(i).getItems());
				
				final int position = i;
				op_txts[i].setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A header's tag is true while its group is open in the popup; a null tag
						// counts as closed.
						boolean tag = op_txts[position].getTag()==null?false:(Boolean) op_txts[position].getTag();
						// Together the two alternatives mean any closed header opens, or switches
						// the popup to, its own group.
						if((layout_grid_filterc.getVisibility()!= View.VISIBLE && !tag)
								||(layout_grid_filterc.getVisibility() == View.VISIBLE&&!tag)){
							for(int i=0;i<op_txts.length;i++){
								op_txts[i].setTag(false);
								AppBeanFunctionUtils.refreshClassifyTextView(getActivity(), op_txts[i], false);
							}
							
							op_txts[position].setTag(true);
							AppBeanFunctionUtils.refreshClassifyTextView(getActivity(), op_txts[position], true);
							
							layout_grid_filterc.setVisibility(View.VISIBLE);
							grid_filterc.setAdapter(op_adapters[position]);
							
						}
						
						// tag still holds the value read before the block above, so one tap never
						// both opens and closes; a second tap on the open header hides the popup.
						if(layout_grid_filterc.getVisibility() == View.VISIBLE&&tag){
							hiddenClassify();
						}
					}
				});
				
			}
			// Applied after the loop so the item name overrides the group title set for that
			// header inside the loop.
			if(foundItem!=null){
				if(pos==0){
					mFilterPacker.setClassify(foundItem);
				}else{
					mFilterPacker.setProgress(foundItem);
				}
				op_txts[pos].setText(foundItem.getTag_name());
			}
		}
	}
	
	/**
	 * Clearing every tag makes the next tap on any header open the popup again.
	 */
	private void hiddenClassify(){
		for(int i=0;i<op_txts.length;i++){
			op_txts[i].setTag(false);
			AppBeanFunctionUtils.refreshClassifyTextView(getActivity(), op_txts[i], false);
		}
		layout_grid_filterc.setVisibility(View.GONE);
	}
	
	private void refresh(final boolean more){
		// Example: load_page 2 with more becomes 3; any fresh load resets it to 0.
		load_page = more?(load_page+1):0;
		String [] ps = mFilterPacker.getPathParams();
		// Four path segments: classify, progress, order, then page.
		mClassifySearchProtocol.setPathParam(ps[0], ps[1], ps[2], load_page+"");
	
		mClassifySearchProtocol.runProtocol(new URLPathMaker.OnSuccessListener() {
			
			@Override
			public void onSuccess(Object obj) {
				// Called first in both callbacks so the pull indicator stops even when the result
				// is not a JSONArray.
				pull_refresh_grid.onRefreshComplete();
				if(obj instanceof JSONArray){
					JSONArray ja = (JSONArray) obj;
					mNovelBriefs = ObjectMaker.convert2List(ja, NovelBrief.class);
					if(more){
						mAdapter.append(mNovelBriefs);
						mAdapter.notifyDataSetChanged();
					}else{
						mAdapter.setDaList(mNovelBriefs);
						// Invalidation rather than a change notice, since the whole list was
						// replaced.
						mAdapter.notifyDataSetInvalidated();
					}
				}
			}
		}, new URLPathMaker.OnFailedListener() {
			
			@Override
			public void onFailed(Object obj) {
				pull_refresh_grid.onRefreshComplete();
				if(more){
					// Undoes the increment so the next pull-up requests the same page again.
					load_page--;
				}
			}
		});

	}
	
	@Override
	protected void setListener() {
		pull_refresh_grid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				refresh(false);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				refresh(true);
			}
		});
		
		// Tapping the popup's background area closes it, through onClick.
		layout_grid_filterc.setOnClickListener(this);
		filter_category_popularity.setOnClickListener(this);
		filter_category_update.setOnClickListener(this);
		AppBeanFunctionUtils.addAbsListViewScrollListener(pull_refresh_grid.getRefreshableView(), findViewById(R.id.top_view));
	}
	
	@Override
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
		// Message 17 carries a tag id and group index; the chosen item is marked SELECTED and
		// every other item in that group NONE, so a group has at most one selection. It reads
		// mClassifyFilterBeans, so it needs the filter groups to have loaded.
		case 17: {
			int tag_id = msg.getData().getInt("msg_bundle_key_tagid");
			int pos = msg.getData().getInt("msg_bundle_key_pos");
			ArrayList<ClassifyFilterBean.ClassifyFilterItem> items = 
				mClassifyFilterBeans.get(pos).getItems();
			for(int i=0;i<items.size();i++){
				ClassifyFilterBean.ClassifyFilterItem item = items.get(i);
				if(tag_id == item.getTag_id()){
					item.setStatus(ClassifyFilterBean.ClassifyFilterItem.FILTER_STATUS.SELECTED);
					switch (pos) {
					case 0:// 设置classify
						mFilterPacker.setClassify(item);
						break;
					case 1:// 设置progress 
						mFilterPacker.setProgress(item);
						break;
					default:
						break;
					}
				}else{
					item.setStatus(ClassifyFilterBean.ClassifyFilterItem.FILTER_STATUS.NONE);
				}
			}
			hiddenClassify();
			// The packer is already updated here, so the reload uses the new tag, and the header
			// labels are refreshed from it.
			refresh(false);
			refreshHeaderTitleNames();
			break;
		}
		// Message 4374 carries a novel id and title and opens that novel's description screen.
		case 4374:{
			String novelId = msg.getData().getString("msg_bundle_key_novel_id");
			String novelTitle = msg.getData().getString("msg_bundle_key_novel_title");
			ActManager.startNovelDescriptionActivity(getActivity(), novelId, novelTitle);
			break;
		}
		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_grid_filterc: // 点击隐藏掉筛选窗口
			hiddenClassify();
			break;
		case R.id.filter_category_popularity: // 人气
			filter_category_popularity();
			break;
		case R.id.filter_category_update: // 更新
			filter_category_update();
			break;
		}
		
	}
	
	
	private void filter_category_popularity(){
		// Each order button sets the order, reloads from page 0 and recolors both buttons.
		mFilterPacker.setOrder(FilterPacker.ORDER.POPULARITY);
		refresh(false);
		refreshOrderUI();
	}
	private void filter_category_update(){
		mFilterPacker.setOrder(FilterPacker.ORDER.UPDATE);
		refresh(false);
		refreshOrderUI();
	}
	
	private void refreshOrderUI(){
		
		// setCompoundDrawables draws using the drawable's bounds, so both arrows get bounds from
		// their minimum size first.
		Drawable blue_down_arraw = getResources().getDrawable(R.drawable.img_down_blue);
		Drawable gray_down_arraw = getResources().getDrawable(R.drawable.img_down_gray);
		blue_down_arraw.setBounds(0, 0,
        		blue_down_arraw.getMinimumWidth(), blue_down_arraw.getMinimumHeight());
		gray_down_arraw.setBounds(0, 0,
				gray_down_arraw.getMinimumWidth(), gray_down_arraw.getMinimumHeight());
		
		if(mFilterPacker.getOrderEnum() == FilterPacker.ORDER.POPULARITY){
			filter_category_popularity.setTextColor(getResources().getColor(R.color.comm_blue_high));
			filter_category_popularity.setCompoundDrawables(null, null, blue_down_arraw, null);
			filter_category_update.setTextColor(getResources().getColor(R.color.comm_gray_high));
			filter_category_update.setCompoundDrawables(null, null, gray_down_arraw, null);
		}else{
			filter_category_update.setTextColor(getResources().getColor(R.color.comm_blue_high));
			filter_category_update.setCompoundDrawables(null, null, blue_down_arraw, null);
			filter_category_popularity.setTextColor(getResources().getColor(R.color.comm_gray_high));
			filter_category_popularity.setCompoundDrawables(null, null, gray_down_arraw, null);
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back closes an open popup and consumes the key; otherwise the default back handling
		// runs.
		if(keyCode == KeyEvent.KEYCODE_BACK && (layout_grid_filterc.getVisibility() == View.VISIBLE)){
			hiddenClassify();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void free() {
		
	}
	
}
