/*
 * Shows a pull-to-refresh news list topped by a rotating image banner, and opens detail or author
 * pages from adapter messages and banner clicks. A full load (first show or pull-down) requests
 * both the banner headers and news page 0, while pull-up requests only the next news page. Every
 * banner response, successful or failed, and every successful news response goes to
 * ResponsePackerProcessor, which calls onDataRequestComplete once both a header slot and a content
 * slot are filled. That method ends the refresh and, after a short delay, rebuilds the banner on
 * full loads and then replaces or appends the news list. Pull-down clears the processor slots
 * first, so a full load waits for two fresh responses.
 */
package com.dravinor.book.ui.news.fragment;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.dravinor.book.R;
import com.dravinor.book.base.StepFragment;
import com.dravinor.book.base.pull.PullToRefreshBase;
import com.dravinor.book.base.pull.PullToRefreshListView;
import com.dravinor.book.bean.NewsHeader;
import com.dravinor.book.bean.NewsInfo;
import com.dravinor.book.helper.ImageLoaderHelper;
import com.dravinor.book.helper.LayoutGenrator;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.ui.adapter.NewsNewsAdapter;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.AppBeanFunctionUtils;
import com.dravinor.book.utils.AppUtils;
import com.dravinor.book.utils.EventBean;
import com.dravinor.book.utils.ObjectMaker;
import com.dravinor.book.views.ImageCycleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsFragment extends StepFragment {
	private PullToRefreshListView mPullRefreshView;
	private URLPathMaker mNewsHeaderProtocol;
	private URLPathMaker mNewsListNewsProtocol;

	private List<NewsHeader> headers;
	private List<NewsInfo> newsInfos;

	View contentView;
	private View mHeaderView;
	private ImageCycleView mImageCycleView;
	private RadioGroup layout_title_nav;
	private NewsNewsAdapter mNewsAdapter;
	/**
	 * Zero-based news page index sent as the last path parameter; set to 0 on full loads, raised
	 * by one per pull-up and lowered again if that pull-up fails.
	 */
	private int news_page = 0;
	private ResponsePackerProcessor responsePackerProcessor;
	/**
	 * Covers the list from findViews until the first news result is processed or a news request
	 * fails.
	 */
	private View layer_mask_cover;

	@Override
	protected void onHandleMessage(Message msg) {
		// Item clicks from the adapter carry the article fields in the message bundle; both
		// branches are skipped when the fragment has no StepActivity.
		if (msg.what == NewsNewsAdapter.MSG_WHAT_ONITEM_CLICK && getStepActivity() != null) {
			String id = msg.getData().getString("msg_bundle_key_id");
			String title = msg.getData().getString("msg_bundle_key_title");
			String cover = msg.getData().getString("msg_bundle_key_cover");
			String isForeign = msg.getData().getString("msg_bundle_key_is_foreign");
			String pageUrl = msg.getData().getString("msg_bundle_key_page_url");
			int comment_amount = msg.getData().getInt("msg_bundle_key_comment_amount");
			int topic_praise_amount = msg.getData().getInt("msg_bundle_key_praise_amount");
			ActManager.startNewsDetailsAcitivity(getStepActivity(), id, title, cover, isForeign, pageUrl,
					comment_amount, topic_praise_amount);
		}
		// Author clicks carry only the user id.
		if (msg.what == NewsNewsAdapter.MSG_WHAT_AUTHOR_PAGE && getStepActivity() != null) {
			String id = msg.getData().getString("msg_bundle_key_uid");
			ActManager.startHisPageActivity(getStepActivity(), id);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Records one news_index event each time the fragment is created.
		new EventBean(getStepActivity(), "news_index").commit();
	}

	@Override
	protected View createContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_news_main, null);
		return contentView;
	}

	@Override
	protected void findViews() {
		mPullRefreshView = (PullToRefreshListView) contentView.findViewById(R.id.pull_refresh_list);
		mHeaderView = View.inflate(getActivity(), R.layout.block_news_header, null);
		mPullRefreshView.getRefreshableView().setDividerHeight(0);
		mImageCycleView = (ImageCycleView) mHeaderView.findViewById(R.id.header_news);
		layout_title_nav = (RadioGroup) mHeaderView.findViewById(R.id.layout_title_nav);
		layer_mask_cover = contentView.findViewById(R.id.layer_mask_cover);
		layer_mask_cover.setVisibility(View.VISIBLE);
		layout_title_nav.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		responsePackerProcessor = new ResponsePackerProcessor();
		getArguments().getString("nameStr");
		getArguments().getInt("ids", 0);

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mImageCycleView.getLayoutParams();
		int width = AppUtils.getScreenWidth(getActivity());
		// The banner spans the screen width; its height comes from LayoutGenrator.getAnoHeigh
		// given 720, 380 and that width.
		int height = LayoutGenrator.getAnoHeigh(720, 380, width);
		lp.width = width;
		lp.height = height;
		mImageCycleView.setLayoutParams(lp);

		// The adapter posts its click messages to the default handler, which routes them to
		// onHandleMessage.
		mNewsAdapter = new NewsNewsAdapter(getActivity(), getDefaultHandler());
		Log.e("LTAdvSdkLTTouTiao", "3333");
		mNewsHeaderProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeNewsHeaders);
		mNewsListNewsProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeNewsList);
		// Initial full load; the processor slots start empty here, so no reset is needed.
		reloadData(false);

	}

	@Override
	protected void setListener() {
		mPullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing the slots first keeps a stale header or news packer from pairing with
				// whichever fresh response arrives first and ending the reload early.
				responsePackerProcessor.reset();
				reloadData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Only news is requested; completion pairs it with the header packer kept from the
				// last full load.
				reloadData(true);
			}

		});

		//置顶监听事件
		AppBeanFunctionUtils.setTopViewListener(mPullRefreshView.getRefreshableView(),
				contentView.findViewById(R.id.top_view));

	}

	private void loadHeaderData(final boolean loadMore) {
		mNewsHeaderProtocol.runProtocol(URLPathMaker.PAIR, new URLPathMaker.OnSuccessListener() {

			@Override
			public void onSuccess(Object response) {
				responsePackerProcessor.addResponse(ResponsePacker.TYPE_HEAD, false, response, loadMore);
			}
		}, new URLPathMaker.OnFailedListener() {

			@Override
			public void onFailed(Object error) {
				// A failed banner request still fills the header slot, with a null response, so
				// the news result is not held back; processHeader then leaves the banner off the
				// list.
				responsePackerProcessor.addResponse(ResponsePacker.TYPE_HEAD, false, null, loadMore);
			}
		});

	}

	private void loadNewsData(final boolean loadMore) {
		Log.e("LTAdvSdkLTTouTiao", "6666");
		// Example: page 2 becomes 3 on pull-up, while any full load sets it back to 0.
		news_page = loadMore ? (news_page + 1) : 0;
		mNewsListNewsProtocol.setPathParam("0", "2", news_page + "");
		mNewsListNewsProtocol.runProtocol(loadMore ? URLPathMaker.NONE : URLPathMaker.PAIR,
				new URLPathMaker.OnSuccessListener() {

			@Override
			public void onSuccess(Object response) {
				responsePackerProcessor.addResponse(ResponsePacker.TYPE_NEWS, false, response, loadMore);
			}
		}, new URLPathMaker.OnFailedListener() {

			@Override
			public void onFailed(Object error) {
				// A failed news request is not handed to the processor, so the refresh indicator
				// and mask are cleared here; on pull-up the page is rolled back, e.g. 3 to 4 to 3,
				// so the next pull-up asks for the same page again.
				if (loadMore) {
					news_page--;
				}
				mPullRefreshView.onRefreshComplete();
				layer_mask_cover.setVisibility(View.GONE);
			}
		});
		// The ad placeholder is one NewsInfo tagged as an ad, created on the first news load and
		// reused by every later full load.
		if (isAdd == false) {
			adReplacer = new NewsInfo();
			adReplacer.setTag(R.id.tag_boolean_ad, true);
			isAdd = true;
		}
	}

	private void processHeader(Object response) {
		try {
			// The banner view is removed first so it is not added twice across reloads.
			mPullRefreshView.getRefreshableView().removeHeaderView(mHeaderView);
			JSONObject jsonObject = (JSONObject) response;
			headers = ObjectMaker.convert2List(jsonObject.optJSONArray("data"), NewsHeader.class);
			refreshHeaders();

			// The adapter is detached before the header is added and re-attached after the try, so
			// the list gets its adapter back even when parsing throws; for a null response the
			// cast yields null, optJSONArray throws, and the list shows without the banner.
			mPullRefreshView.getRefreshableView().setAdapter(null);
			mPullRefreshView.getRefreshableView().addHeaderView(mHeaderView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mPullRefreshView.getRefreshableView().setAdapter(mNewsAdapter);
	}

	boolean isAdd = false;
	private NewsInfo adReplacer = null;

	private void processNews(Object response, boolean reload) {
		layer_mask_cover.setVisibility(View.GONE);
		try {
			JSONArray content = (JSONArray) response;
			// reload carries the loadMore flag: true appends the next page to the current list,
			// false replaces the list.
			if (reload) {
				newsInfos.addAll(ObjectMaker.convert2List(content, NewsInfo.class));
				mNewsAdapter.reLoad(newsInfos);
				mNewsAdapter.notifyDataSetChanged();
				Log.e("LTAdvSdkLTTouTiao", "555");
			} else {
				newsInfos = ObjectMaker.convert2List(content, NewsInfo.class);
				// the ad placeholder goes at position 2, or at the end of shorter lists
				if (adReplacer != null && (Boolean) adReplacer.getTag(R.id.tag_boolean_ad)) {
					// Example: with 5 items the placeholder goes to index 2, ahead of three items;
					// with 1 item it goes to index 1, the end.
					newsInfos.add(newsInfos.size() <= 2 ? newsInfos.size() : 2, adReplacer);
				}
				mNewsAdapter.reLoad(newsInfos);
				mNewsAdapter.notifyDataSetChanged();
				Log.e("LTAdvSdkLTTouTiao", "555-`1");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void refreshHeaders() {
		ArrayList<String> imageTitles = new ArrayList<>();
		ArrayList<String> imageUrls = new ArrayList<>();
		// Titles and URLs are built as parallel lists so banner position i matches headers entry
		// i.
		for (int i = 0; i < headers.size(); i++) {
			imageUrls.add(headers.get(i).getPic_url());
			imageTitles.add(headers.get(i).getTitle());
		}
		ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
			@Override
			public void onImageClick(int position, View imageView) {
				// The click reads headers when it fires, so it uses the list from the latest
				// processHeader.
				ActManager.startNewsDetailsAcitivity(getStepActivity(), headers.get(position).getObject_id(),
						headers.get(position).getTitle(), headers.get(position).getPic_url(), "0",
						headers.get(position).getObject_url());
				new EventBean(getStepActivity(), "news_focus")
						.put("title", headers.get(position).getTitle()).commit();
			}

			@Override
			public void displayImage(String imageURL, ImageView imageView, int position) {
				ImageLoaderHelper.getInstance().showImage(imageView, imageURL);

			}

		};
		mImageCycleView.setImageResources(imageUrls, imageTitles, mAdCycleViewListener);
		mImageCycleView.startImageCycle();
	}

	/**
	 * Loads the news list; the header banner is only requested on a full reload.
	 *
	 * @param loadMore true to load the next page
	 */
	private void reloadData(boolean loadMore) {
		if (!loadMore) {
			loadHeaderData(loadMore);
		}
		loadNewsData(loadMore);
	}

	private void onDataRequestComplete(final ResponsePacker header, final ResponsePacker content,
			final boolean loadMore) {
		mPullRefreshView.onRefreshComplete();
		// The delay is 100 ms when the header slot holds a failed, null response and 500 ms
		// otherwise.
		int delay = header.response == null ? 100 : 500;
		getDefaultHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// On pull-up the header slot holds a packer that was already shown, so the banner
				// is not rebuilt.
				if (!loadMore)
					processHeader(header.response);
				if (content.type == ResponsePacker.TYPE_NEWS)
					processNews(content.response, loadMore);
			}
		}, delay);

	}

	class ResponsePacker {
		/**
		 * Type codes pick the header or content slot; any type other than TYPE_HEAD is stored as
		 * content.
		 */
		public static final int TYPE_HEAD = 1;
		public static final int TYPE_NEWS = 2;
		public Object response;
		public int type;
		public boolean local = false;
	}

	class ResponsePackerProcessor {
		/**
		 * Synchronized so storing a packer and checking for a complete pair happen as one step
		 * when callbacks overlap.
		 */
		public synchronized void addResponse(int type, boolean local, Object response, boolean loadMore) {
			ResponsePacker packer = new ResponsePacker();
			packer.local = local;
			packer.type = type;
			packer.response = response;
			if (local) {
				if (type == ResponsePacker.TYPE_HEAD)
					local_header = packer;
				else
					local_content = packer;
			} else {
				if (type == ResponsePacker.TYPE_HEAD)
					web_header = packer;
				else
					web_content = packer;
			}
			// Slots are not cleared after completion, so once a full load has finished, each later
			// news response completes again with the kept header; the web pair is checked before
			// the local pair.
			if (web_header != null && web_content != null) {
				onDataRequestComplete(web_header, web_content, loadMore);
			} else if (local_header != null && local_content != null) {
				onDataRequestComplete(local_header, local_content, loadMore);
			}
		}

		public void reset() {
			local_header = null;
			local_content = null;
			web_header = null;
			web_content = null;
		}

		private ResponsePacker local_header;
		private ResponsePacker local_content;
		private ResponsePacker web_header;
		private ResponsePacker web_content;
	}

	@Override
	public void free() {

	}

}
