/*
 * Shows a pull-to-refresh list of news items filtered by categories the user toggles in a
 * slide-over panel. initData builds two URLPathMaker requests: one fetches the category list into
 * classItems, and the other fetches pages of news. loadData asks FilterPacker for the path
 * parameters (selected category ids, "3" and the page number), runs the news request, and then
 * either replaces mNewsInfos or appends to it. Category toggles arrive as handler messages from
 * the category adapter and only change item status; the news list is reloaded when the panel is
 * tapped to close it. findViews must run before initData and setListener, because it creates the
 * panel views they use.
 */
package com.dravinor.book.ui;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.base.pull.PullToRefreshBase;
import com.dravinor.book.base.pull.PullToRefreshBase.OnRefreshListener2;
import com.dravinor.book.base.pull.PullToRefreshListView;
import com.dravinor.book.bean.ClassifyFilterBean.ClassifyFilterItem;
import com.dravinor.book.bean.ClassifyFilterBean.ClassifyFilterItem.FILTER_STATUS;
import com.dravinor.book.bean.NewsInfo;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.helper.URLPathMaker.OnFailedListener;
import com.dravinor.book.helper.URLPathMaker.OnSuccessListener;
import com.dravinor.book.ui.adapter.NewsClassifyTypesAdapter;
import com.dravinor.book.ui.adapter.NewsNewsAdapter;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.AppBeanFunctionUtils;
import com.dravinor.book.utils.ObjectMaker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class NewsClassifyActivity extends StepActivity implements OnClickListener {

	/**
	 * Fetches the category list once, in initData.
	 */
	private URLPathMaker mNewsClassifyProtocol;
	/**
	 * Fetches news pages; its path parameters are reset from mFilterPacker before every run in
	 * loadData.
	 */
	private URLPathMaker mNewsListProtocol;

	/**
	 * Every news item loaded so far, in display order; a refresh replaces the list object and an
	 * append grows it.
	 */
	private List<NewsInfo> mNewsInfos = new ArrayList<NewsInfo>();

	private PullToRefreshListView refreshListView;
	private ListView classifyListView;

	private NewsNewsAdapter mNewsAdapter;
	private NewsClassifyTypesAdapter mClassifyTypesAdapter;
	private RelativeLayout classifybottomView;
	private RelativeLayout layout_main;
	/**
	 * Null until the category request succeeds; the same list object is given to the types adapter
	 * and to mFilterPacker, so status changes made in onHandleMessage reach the next getPathParams
	 * call without calling setClassItems again.
	 */
	private List<ClassifyFilterItem> classItems;

	private TextView action;

	public static class FilterPacker {
		private String push_position = "3";
		private int page = 0;
		private List<ClassifyFilterItem> classItems;

		/**
		 * For example, selected ids 4 and 9 on page 2 give {"4_9", "3", "2"}.
		 */
		public String[] getPathParams() {
			return new String[] { getClassifyStr(), push_position,
					page + "" };
		}

		// 选中的分类 id 以 "_" 连接，无选中时为 "0"
		private String getClassifyStr() {
			// Before the category list arrives, classItems is null, so the first news load is
			// unfiltered.
			if (classItems == null || classItems.size() == 0) {
				return "0";
			}
			List<Integer> reusltIds = new ArrayList<Integer>();
			for (int i = 0; i < classItems.size(); i++) {
				if (classItems.get(i).getStatus() == FILTER_STATUS.SELECTED) {
					reusltIds.add(classItems.get(i).getTag_id());
				}
			}
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < reusltIds.size(); i++) {
				sb.append(reusltIds.get(i));
				if (i < reusltIds.size() - 1) {
					sb.append("_");
				}
			}
			// Categories that are present but all unselected also fall back to "0".
			if (sb.length() == 0) {
				return "0";
			}
			return sb.toString();
		}

		public void setClassItems(List<ClassifyFilterItem> classItems) {
			this.classItems = classItems;
		}

		public int getPage() {
			return page;
		}

		/**
		 * Page numbers start at 0: an append moves to the next page, and anything else goes back
		 * to the first; loadData's failure handler decrements page directly to undo a failed
		 * append.
		 */
		public void setPage(boolean isAppend) {
			if (isAppend) {
				page++;
			} else {
				page = 0;
			}
		}
	}

	private FilterPacker mFilterPacker = new FilterPacker();

	@Override
	protected void createContent() {
		setContentView(R.layout.activity_news_mains);
		setTitle(getString(R.string.news_classify_title));
	}

	@Override
	protected void findViews() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		layout_main = (RelativeLayout) findViewById(R.id.layout_main);
		action = (TextView) findViewById(R.id.action);
		// The button text is cleared so that only the menu icon shows; setCompoundDrawables draws
		// nothing unless bounds are set first, hence setBounds with the drawable's minimum size.
		action.setVisibility(View.VISIBLE);
		action.setText("");
		Drawable drawable = getResources().getDrawable(R.drawable.img_menu_icon);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		action.setCompoundDrawables(drawable, null, null, null);
		ListView list = refreshListView.getRefreshableView();
		list.setDivider(getResources()
				.getDrawable(R.drawable.img_common_list_divider));

		// Builds classifyListView here, because initData sets its adapter.
		genrateClassifyView();
	}

	@Override
	protected void initData() {
		mNewsClassifyProtocol = new URLPathMaker(getActivity(),
				URLPathMaker.URL_ENUM.HttpUrlTypeNewsClassify);
		mNewsListProtocol = new URLPathMaker(getActivity(),
				URLPathMaker.URL_ENUM.HttpUrlTypeNewsList);

		mNewsAdapter = new NewsNewsAdapter(getActivity(),
				getDefaultHandler());
		refreshListView.setAdapter(mNewsAdapter);

		mClassifyTypesAdapter = new NewsClassifyTypesAdapter(getActivity(), getDefaultHandler());
		classifyListView.setAdapter(mClassifyTypesAdapter);

		// On success, the JSON array becomes ClassifyFilterItem objects and the panel is redrawn;
		// failure is ignored, so classItems stays null and the filter stays "0".
		mNewsClassifyProtocol.runProtocol(URLPathMaker.PAIR, new OnSuccessListener() {
			@Override
			public void onSuccess(Object object) {
				JSONArray jsondata = (JSONArray) object;
				classItems = ObjectMaker.convert2List(jsondata,
						ClassifyFilterItem.class);
				refreshClassifyLists();
				mFilterPacker.setClassItems(classItems);
			}
		}, new OnFailedListener() {
			@Override
			public void onFailed(Object object) {
			}
		});

		// Runs alongside the category request rather than after it, so this first page is
		// requested without filters.
		loadData(false);
	}


	private void loadData(final boolean append) {
		mFilterPacker.setPage(append);
		mNewsListProtocol.setPathParam(mFilterPacker.getPathParams());
		// Hands the news request and the pull list to a shared helper before each run.
		AppBeanFunctionUtils.setCommentRequestException(getActivity(),
				mNewsListProtocol,
				refreshListView);
		mNewsListProtocol.runProtocol(new OnSuccessListener() {
			@Override
			public void onSuccess(Object object) {
				JSONArray jsondata = (JSONArray) object;
				// Append adds the new page to the existing list, while a refresh swaps in a new
				// list; either way reLoad passes the current list object to the adapter.
				if (append) {
					mNewsInfos.addAll(ObjectMaker.convert2List(jsondata,
							NewsInfo.class));
				} else {
					mNewsInfos = ObjectMaker.convert2List(jsondata,
							NewsInfo.class);
				}
				mNewsAdapter.reLoad(mNewsInfos);
				mNewsAdapter.notifyDataSetChanged();
				// The pull indicator is finished on both success and failure, so it never stays
				// spinning.
				refreshListView.onRefreshComplete();
			}
		}, new OnFailedListener() {
			@Override
			public void onFailed(Object object) {
				refreshListView.onRefreshComplete();
				if (append) {
					// Restores the page counter so the next pull-up asks for the same page again,
					// for example page 2 to 3, fail, back to 2.
					mFilterPacker.page--;
				}
			}
		});
	}

	private void refreshClassifyLists(){
		mClassifyTypesAdapter.reLoad(classItems);
		mClassifyTypesAdapter.notifyDataSetChanged();
	}

	@Override
	protected void setListener() {
		action.setOnClickListener(this);
		// Closing the panel is the only path by which category choices reach the news list: it
		// reloads from page 0 using the current selections.
		classifybottomView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				classifybottomView.setVisibility(View.INVISIBLE);
				loadData(false);
			}
		});

		// Pulling down reloads page 0, and pulling up requests the next page.
		refreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadData(false);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadData(true);
			}
		});
		// 绑定头部滚动
		AppBeanFunctionUtils.addAbsListViewScrollListener(refreshListView.getRefreshableView(),
				findViewById(R.id.top_view));
	}

	@Override
	protected void onHandleMessage(Message msg) {
		// A news row click carries the item's id, title, cover, foreign flag and page URL in its
		// bundle, and these open the detail screen.
		if (msg.what == NewsNewsAdapter.MSG_WHAT_ONITEM_CLICK) {
			String id = msg.getData().getString(
					"msg_bundle_key_id");
			String title = msg.getData().getString(
					"msg_bundle_key_title");
			String cover = msg.getData().getString(
					"msg_bundle_key_cover");
			String isForeign = msg.getData().getString(
					"msg_bundle_key_is_foreign");
			String pageUrl = msg.getData().getString(
					"msg_bundle_key_page_url");
			ActManager.startNewsDetailsAcitivity(getActivity(), id, title, cover, isForeign,pageUrl);
		}
		// Flips the tapped tag between SELECTED and NONE. The break after each flip matters:
		// without it, an item just set to NONE would match the second check and be set back to
		// SELECTED. Items with any other status are left alone.
		if (msg.what == 17) {
			int tagId = msg.getData().getInt("msg_bundle_key_tagid");
			for(int i = 0; i < classItems.size(); i++){
				if(classItems.get(i).getTag_id() == tagId && classItems.get(i).getStatus() ==
						ClassifyFilterItem.FILTER_STATUS.SELECTED){
				classItems.get(i).setStatus(ClassifyFilterItem.FILTER_STATUS.NONE);
					break;
				}
				if(classItems.get(i).getTag_id() == tagId && classItems.get(i).getStatus() ==
						ClassifyFilterItem.FILTER_STATUS.NONE){
					classItems.get(i).setStatus(ClassifyFilterItem.FILTER_STATUS.SELECTED);
					break;
				}
			}
			mClassifyTypesAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds the category panel: a full-size, half-transparent layer holding a white list aligned
	 * right, with a width of 125 passed through dip2px. It is added to layout_main hidden and only
	 * shown by action().
	 */
	public void genrateClassifyView(){
		classifybottomView = new RelativeLayout(getActivity());
		classifybottomView.setBackgroundColor(getResources().getColor(R.color.common_half_transparent));
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		classifybottomView.setLayoutParams(param);
		classifyListView = new ListView(getActivity());
		classifyListView.setDividerHeight(0);
		classifyListView.setClickable(true);
		RelativeLayout.LayoutParams listParam = new RelativeLayout.LayoutParams(dip2px(125), RelativeLayout.LayoutParams.MATCH_PARENT);
		listParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		classifyListView.setBackgroundColor(getResources().getColor(android.R.color.white));
		classifybottomView.addView(classifyListView, listParam);
		layout_main.addView(classifybottomView);
		classifybottomView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void free() {

	}

	@Override
	public void onClick(View v) {
		// Only the toolbar action button is handled here; the panel has its own listener.
		switch (v.getId()){
			case R.id.action:
				action();
				break;
			default:
				break;
		}
	}

	/**
	 * Only reveals the panel; the news list is reloaded when the panel is tapped again.
	 */
	private void action(){
		classifybottomView.setVisibility(View.VISIBLE);
	}
}
