/*
 * Shows the latest-updated comics as either a list or a grid, with pages fetched through a
 * URLPathMaker protocol and driven by pull-to-refresh. One list, mLatests, feeds both adapters, so
 * the visible style can switch without a new request; the choice of style is stored as an int
 * preference. A filter panel offers all, original and translation. Picking one resets paging and
 * reloads. Adapter clicks come back as handler messages to onHandleMessage. initData uses the
 * views set up by createContent and findViews, so both must have run first.
 */
package com.dravinor.book.ui.uifragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepFragment;
import com.dravinor.book.base.pull.PullToRefreshBase;
import com.dravinor.book.base.pull.PullToRefreshGridView;
import com.dravinor.book.base.pull.PullToRefreshListView;
import com.dravinor.book.bean.ClassifyFilterBean.ClassifyFilterItem;
import com.dravinor.book.bean.CommicBrief;
import com.dravinor.book.helper.LayoutGenrator;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.ui.adapter.CartoonLatestRefreshAdapter;
import com.dravinor.book.ui.adapter.CommicLatestUpdateBriefInfoAdapter;
import com.dravinor.book.ui.adapter.FilterHeaderAdapter;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.AppBeanFunctionUtils;
import com.dravinor.book.utils.AppJPrefreUtil;
import com.dravinor.book.utils.DemiUitls;
import com.dravinor.book.utils.EventBean;
import com.dravinor.book.utils.ObjectMaker;
import com.dravinor.book.views.olderImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CartoonLatestFragment extends StepFragment {

	public static final String TAG = "CartoonLatestFragment";
	private TextView op_txt_first;
	private GridView grid_filterc;

	private olderImageView img_style_switch;
	private FilterHeaderAdapter mFilterHeaderAdapter;
	private LinearLayout layout_grid_filterc;
	private List<ClassifyFilterItem> mClassifyFilterItems;
	
	private PullToRefreshListView mListView;
	private PullToRefreshGridView mGridView;

	private CartoonLatestRefreshAdapter mAdapter;

	private URLPathMaker mUrlTypeCartoonProtocol;

	/**
	 * Zero-based page index. A refresh resets it to 0 and a load-more raises it before the
	 * request. A failed load-more lowers it again, so the next pull-up asks for the same page.
	 */
	private int load_page = 0;

	/**
	 * Shared by the list adapter and the grid adapter. A refresh replaces it and a load-more
	 * appends to it.
	 */
	private List<CommicBrief> mLatests = new ArrayList<CommicBrief>();

	private CommicLatestUpdateBriefInfoAdapter briefInfoAdapter;

	public enum CHOSE_TYPE {
		ALL, ORIGINAL, TRANSLATION
	}

	/**
	 * The current filter, which getChoseType turns into the request's type parameter. The default
	 * ALL matches the item preselected in initData.
	 */
	private CHOSE_TYPE choseType = CHOSE_TYPE.ALL;

	@Override
	protected View createContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = null;

		try {
			view = inflater.inflate(R.layout.fragment_latest_index, container, false);

			mListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
			mGridView = (PullToRefreshGridView) view.findViewById(R.id.pull_refresh_grid);
			// The list is the default style, so the grid starts hidden. initData shows the grid
			// when the stored style is 1.
			mGridView.setVisibility(View.GONE);
			mGridView.getRefreshableView().setNumColumns(getResources().getInteger(R.integer.grid_colum));
			mListView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.img_common_list_divider));
			mListView.getRefreshableView().setSelector(R.drawable.trans_pic);

			 // Both pull directions are enabled on the list: pulling down reloads page 0 and
			 // pulling up loads the next page, through the listeners set in setListener.
			 mListView.setMode(PullToRefreshBase.Mode.BOTH);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}

		return view;
	}

	@Override
	protected void findViews() {
		// The lookups run only once the fragment has a root view.
		if (getView() != null) {
			op_txt_first = (TextView) getView().findViewById(R.id.op_txt_first);

			img_style_switch = (olderImageView) getView().findViewById(R.id.img_style_switch);

			grid_filterc = (GridView) getView().findViewById(R.id.grid_filterc);
			img_style_switch = (olderImageView) getView().findViewById(R.id.img_style_switch);
			layout_grid_filterc = (LinearLayout) getView().findViewById(R.id.layout_grid_filterc);

		}
	}

	@RequiresApi(api = Build.VERSION_CODES.KITKAT)
	@Override
	protected void initData() {

		// Adapters get the default handler so their item clicks reach onHandleMessage.
		mAdapter = new CartoonLatestRefreshAdapter(getActivity(), getDefaultHandler());
		mListView.setAdapter(mAdapter);
		mUrlTypeCartoonProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeCartoonLatest);

		briefInfoAdapter = new CommicLatestUpdateBriefInfoAdapter(getActivity(), getDefaultHandler());
		mGridView.setAdapter(briefInfoAdapter);

		// 1 = grid style, 0 = list style
		int showStyle = AppJPrefreUtil.getInstance(getActivity())
				.getIntValue("cartoon_latest_show_style_grid", 0);
		// Only a stored value of 1 selects the grid; any other value keeps the list.
		if (showStyle == 1) {
			mGridView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}

		refreshStyleSwitchUI();
		// If this instance already holds items from an earlier load, they are rebound without a
		// request; otherwise page 0 is fetched.
		if (mLatests.size() > 0) {
			mAdapter.reLoad(mLatests);
			mListView.setAdapter(mAdapter);
			briefInfoAdapter.reLoad(mLatests);
			mGridView.setAdapter(briefInfoAdapter);
		} else {
			loadData(false);
		}

		mClassifyFilterItems = new ArrayList<>();

		// The tag ids 100, 1 and 0 are the values setChoseType and getChoseType map to ALL,
		// ORIGINAL and TRANSLATION. ALL is marked selected so refreshChoseText shows its label.
		ClassifyFilterItem filterItemAll = new ClassifyFilterItem(100, getString(R.string.cartoon_latest_all));
		ClassifyFilterItem filterItemOriginal = new ClassifyFilterItem(1, getString(R.string.cartoon_latest_original));
		ClassifyFilterItem filterItemTransltion = new ClassifyFilterItem(0,
				getString(R.string.cartoon_latest_translation));

		mClassifyFilterItems.add(filterItemAll);
		filterItemAll.setStatus(ClassifyFilterItem.FILTER_STATUS.SELECTED);
		mClassifyFilterItems.add(filterItemOriginal);
		mClassifyFilterItems.add(filterItemTransltion);

		mFilterHeaderAdapter = new FilterHeaderAdapter(getActivity(), getDefaultHandler(), 0);

		mFilterHeaderAdapter.reLoad(mClassifyFilterItems);
		grid_filterc.setAdapter(mFilterHeaderAdapter);
		refreshChoseText();

		// The root view's layout_main is cast to RelativeLayout and used as the parent for the
		// guide overlays.
		boolean_guide_cartton_update_clicked(getActivity(), (RelativeLayout) getView().findViewById(R.id.layout_main));

	}

	/**
	 * Adds the guide overlays only while the boolean preference under mkey is false, and passes
	 * that key on to LayoutGenrator. Each array holds two dp values converted to pixels, a
	 * drawable and a trailing int.
	 */
	public static void boolean_guide_cartton_update_clicked(Activity cxt, RelativeLayout f_parent) {
		// 已经指引，不再
		String mkey = "boolean_guide_cartton_update_clicked";

		if (!AppJPrefreUtil.getInstance(cxt).getBooleanValue(mkey)) {

			Integer[] all = new Integer[] { DemiUitls.dip2px(cxt, 0), DemiUitls.dip2px(cxt, 7),
					R.drawable.img_new_guide_all_cartoon, 0 };

			Integer[] sort_type = new Integer[] { DemiUitls.dip2px(cxt, 10), DemiUitls.dip2px(cxt, 10),
					R.drawable.img_new_guide_sort_style, 1 };

			// 多个引导图
			List<Integer[]> maskImages = new ArrayList<>();
			maskImages.add(all);
			maskImages.add(sort_type);
			LayoutGenrator.addGuideMaskLayer(cxt, f_parent, maskImages, mkey);
		}
	}

	/**
	 * 获取新的最新漫画更新
	 */
	private void loadData(final boolean more) {
		// Example: after two pull-ups load_page is 2, and a pull-down sets it back to 0.
		if (more) {
			load_page++;
		} else {
			load_page = 0;
		}

		// The type and the page are path parameters. For example, ORIGINAL on page 2 sends "1" and
		// "2".
		mUrlTypeCartoonProtocol.setPathParam(getChoseType(), load_page + "");
		AppBeanFunctionUtils.setCommentRequestException(getActivity(), mUrlTypeCartoonProtocol, mListView);

		// When the protocol returns locally fetched data, mLatests is replaced and both adapters
		// reload. A load-more only notifies a change, while a refresh invalidates the views.
		mUrlTypeCartoonProtocol.setOnLocalFetchScucessListener(new URLPathMaker.OnLocalFetchScucessListener() {

			@Override
			public void onSuccess(Object object) {
				try {
					mLatests = ObjectMaker.convert2List(((JSONArray) object), CommicBrief.class);
					mAdapter.reLoad(mLatests);
					briefInfoAdapter.reLoad(mLatests);
					if (more) {
						mAdapter.notifyDataSetChanged();
						briefInfoAdapter.notifyDataSetChanged();

					} else {

						mAdapter.notifyDataSetInvalidated();
						briefInfoAdapter.notifyDataSetInvalidated();

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		mUrlTypeCartoonProtocol.runProtocol(new URLPathMaker.OnSuccessListener() {
			@Override
			public void onSuccess(Object object) {
				// Both refresh indicators are completed whichever view is visible, so the hidden
				// one is never left spinning.
				mListView.onRefreshComplete();
				mGridView.onRefreshComplete();
				// Results that are not a JSONArray leave the data and the adapters untouched.
				if (object instanceof JSONArray) {
					if (more) {

						// A load-more appends the new page to the existing items, so both adapters
						// show the whole accumulated list.
						mLatests.addAll(ObjectMaker.convert2List(((JSONArray) object), CommicBrief.class));
						mAdapter.reLoad(mLatests);
						briefInfoAdapter.reLoad(mLatests);
					} else {
						mLatests = ObjectMaker.convert2List(((JSONArray) object), CommicBrief.class);
						mAdapter.reLoad(mLatests);

						briefInfoAdapter.reLoad(mLatests);

						// A refresh also records a comic_update event. It carries a label for the
						// current filter and one for the stored display style.
						String comic_type = choseType == CHOSE_TYPE.ALL ? "全部漫画"
								: choseType == CHOSE_TYPE.ORIGINAL ? "原创漫画" : "译制漫画";
						String list_type = AppJPrefreUtil.getInstance(getActivity())
								.getIntValue("cartoon_latest_show_style_grid", 0) == 1 ? "图片" : "详情";
						new EventBean(getStepActivity(), "comic_update")
								.put("comic_type", comic_type).put("list_type", list_type).commit();
					}

					mAdapter.notifyDataSetChanged();
					briefInfoAdapter.notifyDataSetChanged();
				}
			}
		}, new URLPathMaker.OnFailedListener() {
			@Override
			public void onFailed(Object object) {
				// On failure only a load-more rolls its page back, because a refresh already reset
				// load_page to 0.
				if (more) {
					load_page--;
				}
				mListView.onRefreshComplete();
				mGridView.onRefreshComplete();
			}
		});
	}

	@Override
	protected void setListener() {
		// The list and the grid are wired the same way, so paging works from whichever style is
		// visible.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(true);
			}
		});

		mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				loadData(false);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				loadData(true);

			}
		});

		// Tapping the filter label toggles the filter panel, and tapping the panel's layout closes
		// it.
		op_txt_first.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				op_txt_first();
			}
		});

		layout_grid_filterc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hiddenClassify();
			}
		});

		img_style_switch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Flips the stored style between 0 and 1 and swaps the visible view to match. A
				// stored value other than 0 or 1 changes neither; only the icon refresh runs.
				int showStyle = AppJPrefreUtil.getInstance(getActivity())
						.getIntValue("cartoon_latest_show_style_grid", 0);

				if (showStyle == 1) {
					mGridView.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					AppJPrefreUtil.getInstance(getActivity())//
							.setIntValue("cartoon_latest_show_style_grid", 0);
				} else if (showStyle == 0) {
					mGridView.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					AppJPrefreUtil.getInstance(getActivity())//
							.setIntValue("cartoon_latest_show_style_grid", 1);
				}
				refreshStyleSwitchUI();
			}
		});

	}

	/**
	 * Hides top_view and gives the view passed in, together with top_view, to
	 * AppBeanFunctionUtils' scroll listener.
	 */
	private void onAbsListViewVisible(AbsListView mAbsListView) {
		getView().findViewById(R.id.top_view).setVisibility(View.INVISIBLE);
		AppBeanFunctionUtils.addAbsListViewScrollListener(mAbsListView, getView().findViewById(R.id.top_view));
	}

	/**
	 * Reads the stored style each time, sets the switch icon for it and passes the inner view of
	 * the visible style to onAbsListViewVisible.
	 */
	private void refreshStyleSwitchUI() {
		int showStyle = AppJPrefreUtil.getInstance(getActivity())
				.getIntValue("cartoon_latest_show_style_grid", 0);
		if (showStyle == 1) {
			img_style_switch.setImageResource(R.drawable.img_list_style_list);
			onAbsListViewVisible(mGridView.getRefreshableView());
		} else {
			img_style_switch.setImageResource(R.drawable.img_list_style_grid);
			onAbsListViewVisible(mListView.getRefreshableView());
		}
	}
	
	/**
	 * Opens the filter panel when it is not visible, restyling the label first; otherwise closes
	 * it.
	 */
	private void op_txt_first() {

		if (layout_grid_filterc.getVisibility() == View.VISIBLE) {
			hiddenClassify();
		} else {
			AppBeanFunctionUtils.refreshClassifyTextView(getActivity(), op_txt_first, true);
			layout_grid_filterc.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets the label to the selected item's name. If several items are selected the last one wins;
	 * if none is, the text is left as it was.
	 */
	private void refreshChoseText() {
		for (int i = 0; i < mClassifyFilterItems.size(); i++) {
			if (mClassifyFilterItems.get(i).getStatus() == ClassifyFilterItem.FILTER_STATUS.SELECTED) {
				op_txt_first.setText(mClassifyFilterItems.get(i).getTag_name());
			}
		}
		mFilterHeaderAdapter.notifyDataSetChanged();
	}

	/**
	 * Hides the panel and returns the label to its closed styling.
	 */
	private void hiddenClassify() {
		layout_grid_filterc.setVisibility(View.GONE);
		AppBeanFunctionUtils.refreshClassifyTextView(getActivity(), op_txt_first, false);
	}

	@Override
	public void free() {

		// Cancels any request still running on the protocol, if initData has created it.
		if (mUrlTypeCartoonProtocol != null) {
			mUrlTypeCartoonProtocol.cancelRequest();
		}

	}

	@Override
	protected void onHandleMessage(Message msg) {
		// Dispatches on the messages the adapters send through the default handler; the data comes
		// from bundle keys.
		switch (msg.what) {
		// open the comic description page
		case 4370:
			String mCommicId = msg.getData().getString("msg_bundle_key_commic_id");
			String mCommicTitle = msg.getData().getString("msg_bundle_key_commic_title");

			ActManager.startCartoonDescriptionActivity(getActivity(), mCommicId, mCommicTitle);

			break;

		// open the reader at the latest chapter
		case CartoonLatestRefreshAdapter.MSG_WHAT_READ_LATEST:

			String latestWorkId = msg.getData().getString("msg_bundle_key_latest_work_id");
			String latestChapterId = msg.getData().getString("msg_bundle_key_latest_chapter_id");
			ActManager.startCartoonBrowseActivity(getActivity(), latestWorkId, latestChapterId, false, null);

			break;

		// a filter header item was clicked
		case 17:

			// Selects exactly the item whose tag_id matches and clears the rest. It then reloads
			// page 0 under the new filter and closes the panel. Example: tag 1 sets ORIGINAL, so
			// the next request sends "1".
			int tag_id = msg.getData().getInt("msg_bundle_key_tagid");
			setChoseType(tag_id);

			for (int i = 0; i < mClassifyFilterItems.size(); i++) {
				if (mClassifyFilterItems.get(i).getTag_id() == tag_id) {
					mClassifyFilterItems.get(i).setStatus(ClassifyFilterItem.FILTER_STATUS.SELECTED);
				} else {
					mClassifyFilterItems.get(i).setStatus(ClassifyFilterItem.FILTER_STATUS.NONE);
				}
			}
			refreshChoseText();

			loadData(false);

			hiddenClassify();
			break;

		default:
			break;
		}
	}

	/**
	 * An unknown tag_id leaves choseType unchanged.
	 */
	private void setChoseType(int tag_id) {
		switch (tag_id) {
		case 100:
			choseType = CHOSE_TYPE.ALL;
			break;
		case 1:
			choseType = CHOSE_TYPE.ORIGINAL;
			break;
		case 0:
			choseType = CHOSE_TYPE.TRANSLATION;
			break;
		}
	}

	/**
	 * The inverse of setChoseType: ALL, ORIGINAL and TRANSLATION give "100", "1" and "0", with
	 * "100" as the fallback.
	 */
	private String getChoseType() {
		String type = "100";
		switch (choseType) {
		case ALL:
			type = "100";
			break;
		case ORIGINAL:
			type = "1";
			break;
		case TRANSLATION:
			type = "0";
			break;
		default:
			break;
		}
		return type;
	}

}
