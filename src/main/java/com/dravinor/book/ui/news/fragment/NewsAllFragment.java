/*
 * Shows one category of news, chosen by the ids argument, in a pull-to-refresh list, and keeps a
 * per-category copy of the list in SharedPreferences. initData marks the fragment prepared and
 * calls lazyLoad, and setUserVisibleHint calls it again each time the fragment becomes visible.
 * lazyLoad first restores the saved list through isShow and getShared, then requests page 0, shows
 * the saved list, or reloads it when it was saved more than ten minutes ago. loadData replaces or
 * extends mNewsInfos, and only a successful page-0 load writes the list and its timestamp back.
 */
package com.dravinor.book.ui.news.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepFragment;
import com.dravinor.book.base.pull.PullToRefreshBase;
import com.dravinor.book.base.pull.PullToRefreshListView;
import com.dravinor.book.bean.NewsInfo;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.ui.adapter.NewsNewsAdapter;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.AppBeanFunctionUtils;
import com.dravinor.book.utils.ObjectMaker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class NewsAllFragment extends StepFragment {
	private PullToRefreshListView refreshListView;
	private NewsNewsAdapter mNewsAdapter;
	private int news_page = 0;
	private URLPathMaker mNewsListProtocol;
	private List<NewsInfo> mNewsInfos = new ArrayList<>();
	View rootView;

	/**
	 * Category id from the arguments, default 0; it is sent in the request path and forms the
	 * prefix of both stored keys.
	 */
	private int ids;
	/**
	 * Set by setUserVisibleHint, while isPrepared turns true once in initData after the views and
	 * adapter exist; lazyLoad reads both.
	 */
	protected boolean isVisible;
	private boolean isPrepared;

	/**
	 * Both branches also need a non-null host activity, because the navigation helpers are passed
	 * getStepActivity().
	 */
	@Override
	protected void onHandleMessage(Message msg) {
		if (msg.what == NewsNewsAdapter.MSG_WHAT_ONITEM_CLICK && getStepActivity() != null) {
			// 跳转到详细页
			String id = msg.getData().getString("msg_bundle_key_id");
			String title = msg.getData().getString("msg_bundle_key_title");
			String cover = msg.getData().getString("msg_bundle_key_cover");
			String isForeign = msg.getData().getString("msg_bundle_key_is_foreign");
			String pageUrl = msg.getData().getString("msg_bundle_key_page_url");
			int comments_amount = msg.getData().getInt("msg_bundle_key_comment_amount");
			int praise_amount = msg.getData().getInt("msg_bundle_key_praise_amount");
			ActManager.startNewsDetailsAcitivity(getStepActivity(), id, title, cover, isForeign, pageUrl,
					comments_amount, praise_amount);
		}
		if (msg.what == NewsNewsAdapter.MSG_WHAT_AUTHOR_PAGE && getStepActivity() != null) {
			// 跳转到用户历史信息页
			String uid = msg.getData().getString("msg_bundle_key_uid");
			ActManager.startHisPageActivity(getStepActivity(), uid);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View createContent(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		// If createContent runs again on this instance, the view inflated the first time is
		// returned instead of a new one.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_news_main, null);
		}

		return rootView;
	}

	@Override
	protected void findViews() {
		refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list);
		refreshListView.getRefreshableView().setDividerHeight(0);
	}

	@Override
	protected void initData() {
		getArguments().getString("nameStr");
		// getArguments() must be non-null here, or this call throws; a missing ids key yields 0.
		ids = getArguments().getInt("ids", 0);
		mNewsListProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeNewsList);
		mNewsAdapter = new NewsNewsAdapter(getActivity(), getDefaultHandler());
		refreshListView.setAdapter(mNewsAdapter);
		isPrepared = true;
		lazyLoad();

	}

	/**
	 * 加载新数据
	 */
	private void loadData(final boolean more) {

		// Same pre-increment as a page counter: more=true moves page 1 to 2, otherwise the page
		// resets to 0.
		news_page = more ? ++news_page : 0;
		mNewsListProtocol.setPathParam(ids + "", "3", news_page + "");
		AppBeanFunctionUtils.setCommentRequestException(getActivity(), mNewsListProtocol, refreshListView);
		mNewsListProtocol.runProtocol(new URLPathMaker.OnSuccessListener() {
			@Override
			public void onSuccess(Object result) {
				try {
					JSONArray jsonArray = (JSONArray) result;
					if (more) {
						mNewsInfos.addAll(ObjectMaker.convert2List(jsonArray, NewsInfo.class));
					} else {
						mNewsInfos = ObjectMaker.convert2List(jsonArray, NewsInfo.class);
						// Only a fresh page 0 is saved; pages appended later stay in memory only.
						setShared();
					}
					mNewsAdapter.reLoad(mNewsInfos);
					mNewsAdapter.notifyDataSetChanged();
					refreshListView.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new URLPathMaker.OnFailedListener() {

			@Override
			public void onFailed(Object result) {
				refreshListView.onRefreshComplete();
				if (more) {
					// Lowers the page again so a failed pull-up asks for the same page next time.
					news_page--;
				}
			}
		});

	}

	/**
	 * Current time in milliseconds, used both for the saved timestamp and for the age check in
	 * lazyLoad.
	 */
	private Long getLong() {
		long time = 0;
		try {
			time = System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();

		}
		return time;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void setListener() {
		// 下拉刷新
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(true);
			}

		});
		AppBeanFunctionUtils.addAbsListViewScrollListener(refreshListView.getRefreshableView(),
				rootView.findViewById(R.id.top_view));
	}

	@Override
	public void free() {
		// The null check covers free being called before initData has created the protocol.
		if (mNewsListProtocol != null) {
			mNewsListProtocol.cancelRequest();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {
			isVisible = true;
			lazyLoad();
		} else {
			isVisible = false;
			onInvisible();
		}
	}

	protected void onInvisible() {

	}

	public void lazyLoad() {
		// Returns early only when no saved list could be restored and the fragment is not prepared
		// or not visible; a restored list lets loading go ahead even while hidden.
		if (!isShow() && (!isPrepared || !isVisible)) {
			return;
		}
		try {
			// A zero delay still runs the work on a later pass of the handler's looper instead of
			// inside the current call.
			getDefaultHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (mNewsInfos == null || mNewsInfos.isEmpty()) {
						loadData(false);
					} else {
						mNewsAdapter.reLoad(mNewsInfos);
						mNewsAdapter.notifyDataSetChanged();
						refreshListView.onRefreshComplete();
						// reload when the cached list is older than ten minutes
						if (time != 0 && getLong() - time > 10 * 60 * 1000)
						{
							// A stale list is reloaded only when prepared and visible; a list
							// saved 12 minutes ago gives 720000 ms > 600000 ms and reloads page 0,
							// while time 0 (nothing saved) never reloads.
							if (!isPrepared || !isVisible) {
								return;
							}

							loadData(false);
						}
					}
				}
			}, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the saved list into mNewsInfos first, then reports whether any list is now in memory,
	 * whether it was already there or was just restored.
	 */
	private boolean isShow() {
		try {
			getShared();
			if (mNewsInfos != null && !mNewsInfos.isEmpty()) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return false;
	}

	/**
	 * Serialises the whole list with Gson under ids+"str" and the current time under ids+"time"; a
	 * null or empty list writes nothing, so the older saved copy stays.
	 */
	private void setShared() {
		try {
			if (mNewsInfos == null || mNewsInfos.isEmpty()) {

			} else {
				SharedPreferences share = getStepActivity().getSharedPreferences("NewsLists",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = share.edit();// 获取编辑器
				Gson gJsonBooks = new Gson();
				String listToJosn = gJsonBooks.toJson(mNewsInfos);
				editor.putString(ids + "str", listToJosn);
				editor.putLong(ids + "time", getLong());
				// commit writes synchronously before returning.
				editor.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Timestamp of the saved list as read by getShared, 0 when none is stored; lazyLoad compares
	 * it with getLong().
	 */
	long time = 0;

	/**
	 * mNewsInfos is replaced only when a stored string exists and the in-memory list is empty, while
	 * time falls back to 0 when no timestamp is stored.
	 */
	private void getShared() {
		try {
			SharedPreferences share;
			share = getStepActivity().getSharedPreferences("NewsLists",
					Context.MODE_PRIVATE);
			String listToJosn = share.getString(ids + "str", null);
			// time is refreshed on every call, even when the in-memory list is kept.
			time = share.getLong(ids + "time", 0);
			if (listToJosn != null && (mNewsInfos == null || mNewsInfos.isEmpty())) {
				Gson gson = new Gson();

				// The TypeToken supplies the generic List<NewsInfo> type, which a plain class
				// literal cannot express, so Gson builds NewsInfo elements.
				mNewsInfos = gson.fromJson(listToJosn, new TypeToken<List<NewsInfo>>() {
				}.getType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
