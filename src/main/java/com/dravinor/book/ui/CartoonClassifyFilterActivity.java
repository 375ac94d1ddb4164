/*
 * Shows a grid of comics filtered by four tag groups and a sort order, with paged pull-to-refresh
 * loading. On start it fetches the filter groups, fills four header tabs and their dropdown
 * adapters, and preselects the tag passed in the intent. It then runs the first search, and a
 * failed fetch still searches with defaults. FilterPacker holds the chosen tag per group and the
 * order, and turns them into the two path params of each search request. Tag picks and comic taps
 * arrive as handler messages, and each tag or order change resets to page 0 and reloads the list.
 */
package com.dravinor.book.ui;

import android.app.Activity;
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
import com.dravinor.book.bean.CommicBrief;
import com.dravinor.book.helper.LayoutGenrator;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.ui.adapter.CommicBriefInfoAdapter;
import com.dravinor.book.ui.adapter.FilterHeaderAdapter;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.AppBeanFunctionUtils;
import com.dravinor.book.utils.AppJPrefreUtil;
import com.dravinor.book.utils.DemiUitls;
import com.dravinor.book.utils.ObjectMaker;
import com.dravinor.book.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CartoonClassifyFilterActivity extends StepActivity implements View.OnClickListener {
	/**
	 * 跳转到分类时携带的预置标签
	 */
	public static final String INTENT_EXTRA_DEFAULT_TAGID = "intent_extra_default_tagid";
	public static final String INTENT_EXTRA_DEFAULT_TAGNAME = "intent_extra_default_tagname";

	/**
	 * Tag id parsed from the intent in initData; refreshHeaderClassifyFilterUI preselects the
	 * first item in any group whose id equals it.
	 */
	private int intent_extra_default_tagid = 0;

	private URLPathMaker mClassifyFiltersProtocol;
	private URLPathMaker mClassifySearchProtocol;
	private List<ClassifyFilterBean> mClassifyFilterBeans;
	private PullToRefreshGridView pull_refresh_grid;
	private FilterHeaderAdapter c_firstAdapter;
	private FilterHeaderAdapter c_secondAdapter;
	private FilterHeaderAdapter c_thirdAdapter;
	private FilterHeaderAdapter c_fourthAdapter;

	private FilterPacker mFilterPacker;
	private TextView op_txt_first;
	private TextView op_txt_second;
	private TextView op_txt_third;
	private TextView op_txt_forth;
	/**
	 * Header tabs indexed by group position 0 to 3, the same index used for op_adapters and
	 * mClassifyFilterBeans.
	 */
	private TextView[] op_txts = new TextView[4];
	/**
	 * Dropdown adapters in the same order as op_txts; a header click binds the adapter at its own
	 * index to grid_filterc.
	 */
	private FilterHeaderAdapter[] op_adapters = new FilterHeaderAdapter[4];
	private View layer_mask_cover;

	private RelativeLayout layout_grid_filterc;
	private GridView grid_filterc;
	private CommicBriefInfoAdapter mAdapter;
	private TextView filter_category_update;
	private TextView filter_category_popularity;
	/**
	 * Holds only the most recently fetched page; the adapter keeps the accumulated list.
	 */
	private List<CommicBrief> mCommicBriefs;
	/**
	 * Zero-based page number of the last search request; refresh advances it for a pull-up and
	 * resets it otherwise.
	 */
	private int load_page = 0;

	@Override
	protected void createContent() {
		this.setContentView(R.layout.activity_classify_filter);
		this.setTitle(R.string.filter_category_title);
	}

	@Override
	protected void findViews() {
		op_txt_first = (TextView) findViewById(R.id.op_txt_first);
		op_txt_second = (TextView) findViewById(R.id.op_txt_second);
		op_txt_third = (TextView) findViewById(R.id.op_txt_third);
		op_txt_forth = (TextView) findViewById(R.id.op_txt_forth);
		op_txts[0] = op_txt_first;
		op_txts[1] = op_txt_second;
		op_txts[2] = op_txt_third;
		op_txts[3] = op_txt_forth;
		filter_category_popularity = (TextView) findViewById(R.id.filter_category_popularity);
		filter_category_update = (TextView) findViewById(R.id.filter_category_update);
		pull_refresh_grid = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		grid_filterc = (GridView) findViewById(R.id.grid_filterc);
		layout_grid_filterc = (RelativeLayout) findViewById(R.id.layout_grid_filterc);
		layer_mask_cover = findViewById(R.id.layer_mask_cover);
		// The cover stays visible until the filter group request succeeds or fails.
		layer_mask_cover.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		mAdapter = new CommicBriefInfoAdapter(this.getActivity(), getDefaultHandler());
		pull_refresh_grid.setAdapter(mAdapter);

		// The last argument is the group position, matching this adapter's slot in op_adapters.
		c_firstAdapter = new FilterHeaderAdapter(this.getActivity(), getDefaultHandler(), 0);
		c_secondAdapter = new FilterHeaderAdapter(this.getActivity(), getDefaultHandler(), 1);
		c_thirdAdapter = new FilterHeaderAdapter(this.getActivity(), getDefaultHandler(), 2);
		c_fourthAdapter = new FilterHeaderAdapter(this.getActivity(), getDefaultHandler(), 3);
		op_adapters[0] = c_firstAdapter;
		op_adapters[1] = c_secondAdapter;
		op_adapters[2] = c_thirdAdapter;
		op_adapters[3] = c_fourthAdapter;

		mFilterPacker = new FilterPacker(this.getActivity());
		// The extra must be present and hold a decimal integer string, since Integer.parseInt
		// throws on null or non-numeric text.
		intent_extra_default_tagid = Integer.parseInt(getIntent().getStringExtra(INTENT_EXTRA_DEFAULT_TAGID));
		// Popularity is the starting sort, so refreshOrderUI below highlights the popularity tab.
		mFilterPacker.setOrder(FilterPacker.ORDER.POPULARITY);
		mClassifyFiltersProtocol = new URLPathMaker(this.getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeCartoonFilterOption);
		mClassifySearchProtocol = new URLPathMaker(this.getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeCartoonFilterResult);

		loadClassiftyInfo();
		// Until the filter groups load, the headers show the placeholder labels set by the
		// FilterPacker constructor.
		refreshHeaderTitleNames();
		refreshOrderUI();
	}

	private void loadClassiftyInfo() {
		mClassifyFiltersProtocol.runProtocol(URLPathMaker.PAIR, new URLPathMaker.OnSuccessListener() {
			@Override
			public void onSuccess(Object response) {
				if (response instanceof JSONArray) {
					JSONArray results = (JSONArray) response;
					mClassifyFilterBeans = ObjectMaker.convert2List(results, ClassifyFilterBean.class);

					// Must run before refresh so the preselected intent tag is already in
					// mFilterPacker when the first search builds its path.
					refreshHeaderClassifyFilterUI();
					layer_mask_cover.setVisibility(View.GONE);
					refresh(false);
					// Shows the first-run guide over the main layout only after the filters have
					// loaded.
					boolean_guide_cartton_classify_clicked(CartoonClassifyFilterActivity.this.getActivity(), (RelativeLayout) CartoonClassifyFilterActivity.this.findViewById(R.id.layout_main));
				}
			}
		}, new URLPathMaker.OnFailedListener() {
			@Override
			public void onFailed(Object failObj) {
				// Without the filter groups the search still runs with the default path.
				layer_mask_cover.setVisibility(View.GONE);
				refresh(false);
			}
		});
	}

	public void boolean_guide_cartton_classify_clicked(final Activity act, final RelativeLayout mlayout) {
		// The guide shows only while the stored flag is false; tapping the full-screen overlay
		// removes it and sets the flag, so it appears once.
		if (!AppJPrefreUtil.getInstance(act).getBooleanValue("boolean_guide_cartton_classify_clicked")) {

			final RelativeLayout layout = new RelativeLayout(act);
			mlayout.addView(layout, new RelativeLayout.LayoutParams(-1, -1));

			View lo = new View(act);
			lo.setId(R.id.id01);
			lo.setBackgroundColor(act.getResources().getColor(R.color.common_half2_transparent));
			// A tinted strip the height of the title bar, whose id anchors the guide container
			// below it.
			layout.addView(lo, new RelativeLayout.LayoutParams(-1, act.getResources().getDimensionPixelSize(R.dimen.view_titlebar_hei)));

			RelativeLayout v = new RelativeLayout(act);
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(-1, -1);
			p.addRule(RelativeLayout.BELOW, R.id.id01);
			p.topMargin = DemiUitls.dip2px(act, 45);
			layout.addView(v, p);
			Drawable d = act.getResources().getDrawable(R.drawable.img_new_guide_classify_search);

			List<Integer[]> l = new ArrayList<Integer[]>();
			// Entries are x, y, drawable id and a trailing 0. The x value centres the image, e.g.
			// a 1080 px screen and a 600 px drawable give (1080 - 600) >> 1 = 240.
			Integer[] i0 = { (UIUtils.getScreenWidth() - d.getMinimumWidth()) >> 1, DemiUitls.dip2px(act, 10), R.drawable.img_new_guide_classify_search, 0 };
			l.add(i0);

			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mlayout.removeView(layout);
					AppJPrefreUtil.getInstance(act).setBooleanValue("boolean_guide_cartton_classify_clicked", true);
				}
			});
			LayoutGenrator.addGuideMaskLayer(act, v, l, "boolean_guide_cartton_classify_clicked", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This path only removes the overlay; the flag is passed to LayoutGenrator by
					// key and is not set here.
					mlayout.removeView(layout);
				}
			});
		}
}

	/**
	 * Header labels come from FilterPacker, so each shows either its group title or the name of
	 * the tag chosen in that group.
	 */
	private void refreshHeaderTitleNames() {
		op_txt_first.setText(mFilterPacker.getThemeChar());
		op_txt_second.setText(mFilterPacker.getReaderChar());
		op_txt_third.setText(mFilterPacker.getProgressChar());
		op_txt_forth.setText(mFilterPacker.getAreaChar());
	}

	private void refreshHeaderClassifyFilterUI() {
		// Headers, adapters and click handlers are set up only when exactly four groups arrive;
		// any other count leaves the tabs with placeholder text and no click handling.
		if (mClassifyFilterBeans.size() == 4) {
			mFilterPacker.setFileterChars(mClassifyFilterBeans.get(0).getTitle(), mClassifyFilterBeans.get(1).getTitle(), mClassifyFilterBeans.get(2).getTitle(), mClassifyFilterBeans.get(3).getTitle());
			ClassifyFilterBean.ClassifyFilterItem oItem = null;
			int pos = 0;
			for (int i = 0; i < mClassifyFilterBeans.size(); i++) {
				op_txts[i].setText(mClassifyFilterBeans.get(i).getTitle());
				// Once a match is found, later groups are not searched, so only the first group
				// containing the intent tag id gets it preselected.
				if (oItem == null) {
					for (int m = 0; m < mClassifyFilterBeans.get(i).getItems().size(); m++) {
						if (mClassifyFilterBeans.get(i).getItems().get(m).getTag_id() == intent_extra_default_tagid) {
							oItem = mClassifyFilterBeans.get(i).getItems().get(m);
							oItem.setStatus(ClassifyFilterBean.ClassifyFilterItem.FILTER_STATUS.SELECTED);
							pos = i;
							break;
						}
					}
				}

				op_adapters[i].reLoad(mClassifyFilterBeans.get(i).getItems());

				// Copied to a final local so each click handler keeps its own group index.
				final int pos2 = i;
				op_txts[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tab's Boolean tag marks it as the open tab; a tab never tagged counts
						// as not open.
						boolean selected = false;
						if (op_txts[pos2].getTag() != null) {
							selected = (Boolean) op_txts[pos2].getTag();
						}
						// Both halves reduce to the tab not being open: every tab is cleared, then
						// this one is marked and its adapter is shown in the dropdown, whatever
						// the panel's visibility.
						if ((layout_grid_filterc.getVisibility() != View.VISIBLE && !selected) || (layout_grid_filterc.getVisibility() == View.VISIBLE && !selected)) {
							for (int i = 0; i < op_txts.length; i++) {
								op_txts[i].setTag(false);
								AppBeanFunctionUtils.refreshClassifyTextView(CartoonClassifyFilterActivity.this.getActivity(), op_txts[i], false);
							}
							op_txts[pos2].setTag(true);
							AppBeanFunctionUtils.refreshClassifyTextView(CartoonClassifyFilterActivity.this.getActivity(), op_txts[pos2], true);
							layout_grid_filterc.setVisibility(View.VISIBLE);
							grid_filterc.setAdapter(op_adapters[pos2]);
						}

						// Uses the value read before the block above, so a tab that was just
						// opened is not closed again in the same click; a second click on the open
						// tab hides the panel.
						if (layout_grid_filterc.getVisibility() == View.VISIBLE && selected) {
							hiddenClassify();
						}
					}
				});
			}
			if (oItem != null) {
				switch (pos) {
					case 0:
						mFilterPacker.setTheme(oItem);
						break;
					case 1:
						mFilterPacker.setReader(oItem);
						break;
					case 2:
						mFilterPacker.setProgress(oItem);
						break;
					case 3:
						mFilterPacker.setArea(oItem);
						break;
				}
				// Replaces the group title on that tab with the preselected tag's name.
				op_txts[pos].setText(oItem.getTag_name());
			}
		}
	}

	/**
	 * Clears the open marker and highlight on every tab so the next header click opens a panel
	 * again.
	 */
	private void hiddenClassify() {
		for (int i = 0; i < op_txts.length; i++) {
			op_txts[i].setTag(false);
			AppBeanFunctionUtils.refreshClassifyTextView(CartoonClassifyFilterActivity.this.getActivity(), op_txts[i], false);
		}
		layout_grid_filterc.setVisibility(View.GONE);
	}

	private void refresh(final boolean more) {
		// A pull-down or a new filter resets to page 0. A pull-up moves to the next page before
		// the request, and a failed pull-up steps the page back.
		load_page = more ? load_page + 1 : 0;
		// Captured so the failure handler can tell whether another request has since changed
		// load_page.
		final int page = load_page;
		// filters[0] is the joined tag ids and filters[1] the order code, both from
		// FilterPacker.getPathParams.
		String[] filters = mFilterPacker.getPathParams();
		mClassifySearchProtocol.setPathParam(filters[0], filters[1], "" + load_page);
		AppBeanFunctionUtils.setCommentRequestException(this.getActivity(), mClassifySearchProtocol, pull_refresh_grid);
		mClassifySearchProtocol.runProtocol(new URLPathMaker.OnSuccessListener() {
			@Override
			public void onSuccess(Object response) {
				pull_refresh_grid.onRefreshComplete();
				if (response instanceof JSONArray) {
					JSONArray results = (JSONArray) response;
					mCommicBriefs = ObjectMaker.convert2List(results, CommicBrief.class);
					// A page-0 load replaces the adapter list and a pull-up appends to it.
					if (more) {
						mAdapter.append(mCommicBriefs);
						mAdapter.notifyDataSetChanged();
					} else {
						mAdapter.setDaList(mCommicBriefs);
						mAdapter.notifyDataSetInvalidated();
					}
				}
			}
		}, new URLPathMaker.OnFailedListener() {
			@Override
			public void onFailed(Object failObj) {
				// For example, a pull-up to page 2 that fails sets load_page back to 1. If a reset
				// to 0 happened meanwhile, the values differ and load_page stays at 0.
				if (more && load_page == page) {
					load_page = page - 1;
				}
			}
		});
	}

	@Override
	protected void setListener() {
		// 设置刷新监听器
		pull_refresh_grid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				refresh(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				refresh(true);
			}
		});

		layout_grid_filterc.setOnClickListener(this);
		filter_category_popularity.setOnClickListener(this);
		filter_category_update.setOnClickListener(this);
		// Links the grid's scrolling to the top_view element through the shared helper.
		AppBeanFunctionUtils.addAbsListViewScrollListener(pull_refresh_grid.getRefreshableView(), this.findViewById(R.id.top_view));
	}

	@Override
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
			// 选中了某个过滤标签
			case 17: {
				int tagid = msg.getData().getInt("msg_bundle_key_tagid");
				int pos = msg.getData().getInt("msg_bundle_key_pos");
				// Indexes the loaded groups with the message's position, so it relies on the
				// filter groups having loaded and pos being 0 to 3.
				ArrayList<ClassifyFilterBean.ClassifyFilterItem> tempItems = mClassifyFilterBeans.get(pos).getItems();

				// Selection is single within a group: the matching item becomes SELECTED and every
				// other item in that group becomes NONE; other groups keep their choices.
				for (int i = 0; i < tempItems.size(); i++) {
					ClassifyFilterBean.ClassifyFilterItem sitem = tempItems.get(i);
					if (tagid == sitem.getTag_id()) {
						sitem.setStatus(ClassifyFilterBean.ClassifyFilterItem.FILTER_STATUS.SELECTED);
						switch (pos) {
							case 0:
								mFilterPacker.setTheme(sitem);
								break;
							case 1:
								mFilterPacker.setReader(sitem);
								break;
							case 2:
								mFilterPacker.setProgress(sitem);
								break;
							case 3:
								mFilterPacker.setArea(sitem);
								break;
						}
					} else {
						sitem.setStatus(ClassifyFilterBean.ClassifyFilterItem.FILTER_STATUS.NONE);
					}
				}

				// mFilterPacker is updated before refresh so the new search path includes the tag
				// just picked.
				hiddenClassify();
				// 刷新列表
				refresh(false);
				refreshHeaderTitleNames();
			}
				break;

			// 打开漫画详情
			case 4370: {
				// The comic id and title come from the message bundle and are passed unchanged to
				// the description screen.
				String comic_id = msg.getData().getString("msg_bundle_key_commic_id");
				String comic_title = msg.getData().getString("msg_bundle_key_commic_title");
				ActManager.startCartoonDescriptionActivity(this.getActivity(), comic_id, comic_title);
			}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_grid_filterc:
				hiddenClassify();
				break;
			case R.id.filter_category_popularity:
				filter_category_popularity();
				break;
			case R.id.filter_category_update:
				filter_category_update();
				break;
		}
	}

	private void filter_category_popularity() {
		mFilterPacker.setOrder(FilterPacker.ORDER.POPULARITY);
		refresh(false);
		refreshOrderUI();
	}

	private void filter_category_update() {
		mFilterPacker.setOrder(FilterPacker.ORDER.UPDATE);
		refresh(false);
		refreshOrderUI();
	}

	/**
	 * Highlights the active sort tab in blue with a blue arrow, and the other in gray.
	 */
	private void refreshOrderUI() {
		final Drawable blueDrawable = getResources().getDrawable(R.drawable.img_down_blue);
		final Drawable grayDrawable = getResources().getDrawable(R.drawable.img_down_gray);
		// setCompoundDrawables draws with each drawable's existing bounds, so these are set to its
		// intrinsic minimum size first.
		blueDrawable.setBounds(0, 0, blueDrawable.getMinimumWidth(), blueDrawable.getMinimumHeight());
		grayDrawable.setBounds(0, 0, grayDrawable.getMinimumWidth(), grayDrawable.getMinimumHeight());
		if (mFilterPacker.getOrderEnum() == FilterPacker.ORDER.POPULARITY) {
			filter_category_popularity.setTextColor(getResources().getColor(R.color.comm_blue_high));
			filter_category_popularity.setCompoundDrawables(null, null, blueDrawable, null);
			filter_category_update.setTextColor(getResources().getColor(R.color.comm_gray_high));
			filter_category_update.setCompoundDrawables(null, null, grayDrawable, null);
		} else {
			filter_category_update.setTextColor(getResources().getColor(R.color.comm_blue_high));
			filter_category_update.setCompoundDrawables(null, null, blueDrawable, null);
			filter_category_popularity.setTextColor(getResources().getColor(R.color.comm_gray_high));
			filter_category_popularity.setCompoundDrawables(null, null, grayDrawable, null);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back first closes an open dropdown and consumes the key; otherwise normal back handling
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && layout_grid_filterc.getVisibility() == View.VISIBLE) {
			hiddenClassify();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void free() {
	}

	/**
	 * 漫画分类的过滤条件封装器
	 */
	public static class FilterPacker {
		/**
		 * 默认的查询关键字
		 */
		public final static String KEY_DEF = "0";
		/**
		 * 受欢迎的排序
		 */
		private final static String POPULARITY = "0";
		/**
		 * 最新发布的排序
		 */
		private final static String UPDATE = "1";

		/**
		 * 主题
		 */
		private String theme = KEY_DEF;
		/**
		 * 读者
		 */
		private String reader = KEY_DEF;
		/**
		 * 进度
		 */
		private String progress = KEY_DEF;
		/**
		 * 地区
		 */
		private String area = KEY_DEF;
		/**
		 * 排序
		 */
		private String order = KEY_DEF;

		/**
		 * Display labels for the four header tabs; each holds either a group title or a chosen tag
		 * name.
		 */
		private String theme_char;
		private String reader_char;
		private String progress_char;
		private String area_char;

		/**
		 * All four labels start as the same placeholder string until group titles or tag choices
		 * replace them.
		 */
		public FilterPacker(Context context) {
			theme_char = context.getResources().getString(R.string.filter_category);
			reader_char = context.getResources().getString(R.string.filter_category);
			progress_char = context.getResources().getString(R.string.filter_category);
			area_char = context.getResources().getString(R.string.filter_category);

		}

		/**
		 * A null argument keeps that label's current text, so missing group titles leave the
		 * placeholders.
		 */
		public void setFileterChars(String t, String r, String p, String a) {
			this.theme_char = null == t ? theme_char : t;
			this.reader_char = null == r ? reader_char : r;
			this.progress_char = null == p ? progress_char : p;
			this.area_char = null == a ? area_char : a;
		}

		/**
		 * Builds the search path values. Groups still at "0" are left out and the rest are joined
		 * with "-" in the order theme, reader, progress, area. For example, theme 12 and area 7
		 * give "12-7". With none chosen it gives "0".
		 */
		public String[] getPathParams() {
			String[] args = new String[2];
			List<String> filterSelects = new ArrayList<String>();
			if (!theme.equals(KEY_DEF)) {
				filterSelects.add(theme);
			}
			if (!reader.equals(KEY_DEF)) {
				filterSelects.add(reader);
			}
			if (!progress.equals(KEY_DEF)) {
				filterSelects.add(progress);
			}
			if (!area.equals(KEY_DEF)) {
				filterSelects.add(area);
			}
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < filterSelects.size(); i++) {
				builder.append(filterSelects.get(i));
				if (i < filterSelects.size() - 1) {
					builder.append("-");
				}
			}
			args[0] = builder.toString().length() == 0 ? KEY_DEF : builder.toString();
			// Order is "0" for popularity or "1" for update; the default "0" equals the popularity
			// code.
			args[1] = order;
			return args;
		}

		public String getThemeChar() {
			return theme_char;
		}

		public String getReaderChar() {
			return reader_char;
		}

		public String getProgressChar() {
			return progress_char;
		}

		public String getAreaChar() {
			return area_char;
		}

		public String getTheme() {
			return theme;
		}

		public void setTheme(ClassifyFilterBean.ClassifyFilterItem item) {
			// Stores the id as a string and also makes the tag name the header label; an id of 0
			// matches KEY_DEF and is then omitted from the path.
			theme = item.getTag_id() + "";
			theme_char = item.getTag_name();
		}

		public String getReader() {
			return reader;
		}

		public void setReader(ClassifyFilterBean.ClassifyFilterItem item) {
			reader = item.getTag_id() + "";
			reader_char = item.getTag_name();
		}

		public String getProgress() {
			return progress;
		}

		public void setProgress(ClassifyFilterBean.ClassifyFilterItem item) {
			progress = item.getTag_id() + "";
			progress_char = item.getTag_name();
		}

		public String getArea() {
			return area;
		}

		public void setArea(ClassifyFilterBean.ClassifyFilterItem item) {
			area = item.getTag_id() + "";
			area_char = item.getTag_name();
		}

		public String getOrder() {
			return order;
		}

		public ORDER getOrderEnum() {
			// Any code other than "1" reads as POPULARITY.
			if (order.equals(FilterPacker.UPDATE)) {
				return ORDER.UPDATE;
			}
			return ORDER.POPULARITY;
		}

		/**
		 * A null argument matches neither branch and leaves the order unchanged.
		 */
		public void setOrder(ORDER order) {
			if (order == ORDER.UPDATE) {
				this.order = FilterPacker.UPDATE;
			} else if (order == ORDER.POPULARITY) {
				this.order = FilterPacker.POPULARITY;
			}
		}

		public static enum ORDER {
			UPDATE, POPULARITY
		}
	}
}
