/*
 * Shows a pull-to-refresh list of news flash items and turns the adapter's handler messages into
 * navigation and share actions. initData builds the adapter and the URLPathMaker, then loads page
 * 0. Pull-down reloads page 0 and pull-up asks for the next page, both through loadBriefData.
 * Results from either the local-fetch listener or the network success listener go to processBrief,
 * which replaces or extends falshInfos. The loading code uses the views set in findViews, so
 * findViews must have run before initData and setListener.
 */
package com.dravinor.book.ui.news.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepFragment;
import com.dravinor.book.base.pull.PullToRefreshBase;
import com.dravinor.book.base.pull.PullToRefreshListView;
import com.dravinor.book.bean.NewsFlash;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.interaction.InteractionsImpleable;
import com.dravinor.book.ui.ShareActivityHelper;
import com.dravinor.book.ui.adapter.NewsFlashAdapter;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.AppBeanFunctionUtils;
import com.dravinor.book.utils.EventBean;
import com.dravinor.book.utils.ObjectMaker;

import java.util.List;

import org.json.JSONArray;

public class FlashFragment extends StepFragment {
	private View layer_mask_cover;
	private PullToRefreshListView mPullRefreshView;
	private NewsFlashAdapter mFlashAdapter;
	/**
	 * Index of the last page requested: reset to 0 by a pull-down, raised by a pull-up, and
	 * lowered again when that request or its parsing fails.
	 */
	private int flash_page = 0; // 快讯分页
	private URLPathMaker mNewsFlashProtocol;
	/**
	 * Holds every loaded item; a page-0 load replaces it and a next-page load extends it, then it
	 * is handed to the adapter.
	 */
	private List<NewsFlash> falshInfos;
	View rootView;

	/**
	 * Each branch matches msg.what against one message id and reads the fields it needs from the
	 * message's Bundle; the share branch puts the item content and id into format strings to build
	 * the description and the link.
	 */
	@Override
	protected void onHandleMessage(Message msg) {
		if (msg.what == 36978) {
			String uid = msg.getData().getString("msg_bundle_key_uid");
			ActManager.startHisPageActivity(getActivity(), uid);
		}
		if (msg.what == NewsFlashAdapter.MSG_WHAT_NEWS_FLASH_PRAISE) {
			msg.getData().getString("msg_bundle_key_id");
		}
		if (msg.what == NewsFlashAdapter.MSG_WHAT_NEWS_FLASH_SHARE) {
			String id = msg.getData().getString("msg_bundle_key_id");
			String content = msg.getData().getString("msg_bundle_key_content");
			String cover_img = msg.getData().getString("msg_bundle_key_img");
			String title = getString(R.string.shared_flash_def_title);
			String description = String.format(getString(R.string.shared_flash_desc), content);
			String url = String.format(getString(R.string.shared_flash_url), id);
			ShareActivityHelper.share(getActivity(), title, cover_img, url, description);
		}
		if (msg.what == NewsFlashAdapter.MSG_WHAT_NEWS_FLASH_COMMENT) {
			String id = msg.getData().getString("msg_bundle_key_id");
			InteractionsImpleable.UsageData data = new InteractionsImpleable.UsageData();
			data.setThird_type(id);
			data.setType("3");
			ActManager.startInteractionPublicActivity(getActivity(), data);
		}
		if (msg.what == NewsFlashAdapter.MSG_WHAT_NEWS_FLASH_PICVIEW) {
			String img = msg.getData().getString("msg_bundle_key_img");
			// The image pager gets a one-element array holding only the tapped image.
			ActManager.startImagePagerActivity(getActivity(), false, new String[] { img });
		}
	}

	@Override
	protected View createContent(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		// 快讯
		rootView = inflater.inflate(R.layout.fragment_news_main, null);
		return rootView;
	}

	@Override
	protected void findViews() {
		mPullRefreshView = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list);
		mPullRefreshView.getRefreshableView().setDividerHeight(0);
		layer_mask_cover = rootView.findViewById(R.id.layer_mask_cover);
		// The mask stays visible until processBrief or the load-complete listener set in
		// loadBriefData hides it.
		layer_mask_cover.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		// The adapter posts taps to the default handler, which delivers them to onHandleMessage.
		mFlashAdapter = new NewsFlashAdapter(getActivity(), getDefaultHandler());
		// 快讯推荐
		mNewsFlashProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeNewsFlash);
		reloadData(false);

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void setListener() {
		mPullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				reloadData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				reloadData(true);
			}

		});
		mPullRefreshView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// top_view is looked up again on every scroll callback instead of being kept in a
				// field.
				View topView = rootView.findViewById(R.id.top_view);
				AppBeanFunctionUtils.checkAbleScrollListener(view, firstVisibleItem, visibleItemCount, totalItemCount,
						topView);
			}
		});
		AppBeanFunctionUtils.setTopViewListener(mPullRefreshView.getRefreshableView(),
				rootView.findViewById(R.id.top_view));
	}

	private void loadBriefData(final boolean more) {

		// With more=true the pre-increment raises flash_page before the assignment, so page 2
		// becomes 3; otherwise the page resets to 0.
		flash_page = more ? ++flash_page : 0;
		mNewsFlashProtocol.setPathParam(flash_page + "");
		AppBeanFunctionUtils.setCommentRequestException(getActivity(), mNewsFlashProtocol, mPullRefreshView);

		// 快讯数据的回调
		mNewsFlashProtocol.setOnLocalFetchScucessListener(new URLPathMaker.OnLocalFetchScucessListener() {
			@Override
			public void onSuccess(Object protocol_result) {
				processBrief(protocol_result, more);
			}
		});
		AppBeanFunctionUtils.setCommentRequestException(getActivity(), mNewsFlashProtocol, mPullRefreshView,
				new AppBeanFunctionUtils.OnLoadCompleteListener() {
					@Override
					public void onFinish() {
						layer_mask_cover.setVisibility(View.GONE);
					}
				});
		// Page 0 runs with PAIR and later pages with NONE; each success is parsed and then commits
		// an event named news_newsletter.
		mNewsFlashProtocol.runProtocol(more ? URLPathMaker.NONE : URLPathMaker.PAIR, new URLPathMaker.OnSuccessListener() {

			@Override
			public void onSuccess(Object result) {
				processBrief(result, more);
				new EventBean(getStepActivity(), "news_newsletter").commit();
			}
		}, new URLPathMaker.OnFailedListener() {

			@Override
			public void onFailed(Object result) {
				// Undoes the pre-increment so the next pull-up asks for the same page again; a
				// failed page 3 leaves flash_page at 2.
				if (more) {
					flash_page--;
				}
			}
		});

	}
	/**
	 * Casts the result to JSONArray and converts it to NewsFlash items; a next page is appended
	 * and the adapter notified, while page 0 replaces the list and sets the adapter on the view
	 * again.
	 */
	private void processBrief(Object result, boolean more) {
		layer_mask_cover.setVisibility(View.GONE);
		JSONArray jsonArray = (JSONArray) result;
		if (more) {
			try {
				falshInfos.addAll(ObjectMaker.convert2List(jsonArray, NewsFlash.class));
				mFlashAdapter.reLoad(falshInfos);
				mFlashAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
				// A parse failure also undoes the page increment, so the failed page is asked for
				// again on the next pull-up.
				flash_page--;
			}
		} else {
			try {
				falshInfos = ObjectMaker.convert2List(jsonArray, NewsFlash.class);
				mFlashAdapter.reLoad(falshInfos);
				mPullRefreshView.setAdapter(mFlashAdapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Single entry point for both refresh directions, used by initData and by the refresh
	 * listener.
	 */
	private void reloadData(boolean more) {
		loadBriefData(more);
	}

	@Override
	public void free() {

	}

}
