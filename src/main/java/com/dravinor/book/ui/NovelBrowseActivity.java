/*
 * Hosts a novel reader that shows one chapter at a time, either as swipeable pages in a
 * pull-to-refresh ViewPager (vertical mode 1) or as a scrolling pull-to-refresh ListView (mode 0).
 * Chapter text is split into PageWrapper pages by NovelContentProcessor, and
 * onLoadPageWrapperComplete rebuilds whichever adapter the current mode needs. Pulling past either
 * end calls viewpagerPull, which looks up the neighbouring chapter in novelChapters and reloads
 * through loadChapterNovel. The nid/vid/cid/title fields are shared state: they are set from the
 * launching intent, from the fetched chapter list, or on a chapter change, and saveReadHistoryBean
 * reads them when it writes the reading record. Broadcast receivers keep the status line's network
 * state and clock current, and a rewarded video ad may play on chapter changes once three seconds
 * have passed since start-up.
 */
package com.dravinor.book.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.api.Contants;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.base.pull.PullToRefreshBase;
import com.dravinor.book.base.pull.PullToRefreshListView;
import com.dravinor.book.base.pull.PullToRefreshViewPager;
import com.dravinor.book.bean.BookInfo;
import com.dravinor.book.bean.NovelDescription;
import com.dravinor.book.bean.ReadHistory4Novel;
import com.dravinor.book.dbabst.db.BookInfoTable;
import com.dravinor.book.dbabst.db.NovelChapterCacheBeanTable;
import com.dravinor.book.dbabst.db.ReadHistory4NovelTable;
import com.dravinor.book.helper.AlertManager;
import com.dravinor.book.helper.ReadRecordOfflineHelper;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.novel.NovelConfig;
import com.dravinor.book.novel.NovelContentProcessor;
import com.dravinor.book.novel.NovelHelper;
import com.dravinor.book.novel.NovelJPrefreUtil;
import com.dravinor.book.ui.adapter.NovelBrowsePagerAdapter;
import com.dravinor.book.ui.novel.NovelBrowseListviewAdapter;
import com.dravinor.book.utils.AppUtils;
import com.dravinor.book.utils.DateAboutUtils;
import com.dravinor.book.utils.EventBean;
import com.dravinor.book.utils.JsonUtils;
import com.dravinor.book.utils.KLog;
import com.dravinor.book.utils.MD5;
import com.dravinor.book.utils.MyNetUtils;
import com.dravinor.book.utils.MyspUtils;
import com.dravinor.book.utils.ObjectMaker;
import com.dravinor.book.utils.ZzTool;
import com.shenqi.sdk.listener.VideoListener;
import com.shenqi.sqsdk.SQVideo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

/**
 * 可左右滑动的页面展示控制器
 */
public class NovelBrowseActivity extends StepActivity implements View.OnClickListener {

	// region MSG WHAT

	public static final int MSG_WHAT_SHOW_MARK = 700;

	/** 选择章节请求 **/

	public final static int INTENT_REQ_DIR = 1543;
	/**
	 * Request codes for the directory and settings screens; onActivityResult forwards both to the
	 * menu helper.
	 */
	public final static int INTENT_REQ_SETTING = 1544;
	public final static String INTENT_EXTRA_NID = "intent_extra_nid";
	public final static String INTENT_EXTRA_VID = "intent_extra_vid";
	public final static String INTENT_EXTRA_CID = "intent_extra_cid";
	public final static String INTENT_EXTRA_TITLE = "intent_extra_title";

	// region VIEWS

	private PullToRefreshViewPager viewPager;

	/**
	 * White cover layer shown while loading; setAll hides it once the first chapter-load callback
	 * fires.
	 */
	private RelativeLayout layer_white; //白色的背景

	private TextView txt_progress_hint;
	private TextView action;
	// endregion

	private NovelBrowseActivityOprationHelper oprationHelper;
	private NovelBrowseActivityMenuHelper menuHelper;

	/**
	 * Holds at most one listener, because setMenuLayerHiddenListeners clears the list before
	 * adding.
	 */
	private List<OnMenuLayerHiddenListener> menuLayerHiddenListeners = new ArrayList<OnMenuLayerHiddenListener>();
	private PullToRefreshListView mListView;
	private NovelBrowsePagerAdapter pagerAdapter;//viewpager的适配器
	private NovelBrowseListviewAdapter listViewPagerAdapter;//LISTVIEW的适配器



	// intent
	private String intent_extra_nid;
	private String intent_extra_vid;
	private String intent_extra_cid;
	private String intent_extra_title;
	/**
	 * Pages of the current chapter; index positions in the ViewPager and ListView map one to one
	 * onto this list, and the variable is replaced each time a chapter is loaded or repaginated.
	 */
	private List<NovelContentProcessor.PageWrapper> wrappers;
	private List<NovelDescription.Chapter> novelChapters = new ArrayList<NovelDescription.Chapter>();

	/**
	 * Volumes of the current novel read from the chapter cache; getVolumeById searches it and
	 * setAll uses its first entry for the statistics event.
	 */
	private List<NovelDescription.Volume4List> mVolume4Lists = new ArrayList<NovelDescription.Volume4List>();

	// content 用于排版设置
	private String novel_content = null;

	private URLPathMaker mHttpUrlTypeNovelProtocol;
	private URLPathMaker mNovelProtocol;

	/**
	 * Loads chapter files for loadChapterNovel and reports back the path and a message through its
	 * completion listener.
	 */
	private NovelHelper mNovelHelper = new NovelHelper();

	// endregion

	/** 初始化状态的信息 **/
	// 启动3秒后才允许播放广告
	private boolean isTime = false;
	// wifi/3g
	private String connectionState = "NONE";
	// 当前时间
	private String currTime = "00:00";

	/**
	 * Progress text received with MSG_WHAT_PROGRESS; it is the first part of the status line built
	 * by refreshNavigationItem.
	 */
	private String progress = "";

	/**
	 * Video ad object created in loadAD and prefetched there; pushNumber plays it when ready, and
	 * onDestroy releases it.
	 */
	SQVideo sqVideo;

	@Override
	protected void createContent() {
		// The layout must be set before findViews can look up the pager and list views.
		setContentView(R.layout.activity_novel_browse);
		getWindow().getDecorView().setBackgroundColor(0xFFFFFFFF);
		// Receivers registered here are unregistered in onDestroy; the two calls must stay paired
		// or Android reports a leaked receiver.
		registReceivers();
		initTime();
	}

	private void registReceivers() {
		registerReceiver(m_timeChangedReceiver, s_intentTimeFilter);
		registerReceiver(m_connectionChangedReciver, s_connectionFilter);
	}




	/**
	 * Looks up the two reading views and the help action; both views are inflated, and
	 * verReadModel later decides which one is visible.
	 */
	@Override
	protected void findViews() {

		// 左右翻页；viewpager
		viewPager = (PullToRefreshViewPager) findViewById(R.id.viewpageer);

		action = (TextView) findViewById(R.id.action);
		action.setText(getString(R.string.settings_help));
		action.setTextColor(getColors(R.color.color_selector_comm_gray_high));

		txt_progress_hint = (TextView) findViewById(R.id.txt_progress_hint);

		layer_white = (RelativeLayout) findViewById(R.id.layer_white);

		// 上下滚动；listview
		mListView = (PullToRefreshListView) findViewById(R.id.lv_novel_listview);

		action.setVisibility(View.VISIBLE);


		// Doubling the scroll friction makes a fling in the ListView stop sooner, so a page is not
		// skipped past quickly; setFriction needs API 11.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			mListView.getRefreshableView()
					.setFriction(
							ViewConfiguration.getScrollFriction() * 2);
		}
		// With no divider the page rows sit edge to edge like continuous text.
		mListView.getRefreshableView().setDividerHeight(0);
	}

	@Override
	protected void initData() {
		// NovelConfig is configured with the screen size before either helper is built, because
		// pagination and the helpers read it.
		setEnabledefault_keyevent(false);
		// 设置全局的体验对象
		NovelConfig.configuration(getActivity(), AppUtils.getScreenWidth(getActivity()), AppUtils.getScreenHeight(getActivity()));
		// 配置的监听器的实例化
		oprationHelper = new NovelBrowseActivityOprationHelper(this, viewPager, mListView);
		menuHelper = new NovelBrowseActivityMenuHelper(this);
		mNovelProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeNovelBookStatistics);
		// region intent 传值
		intent_extra_nid = getIntent().getStringExtra(INTENT_EXTRA_NID);
		intent_extra_vid = getIntent().getStringExtra(INTENT_EXTRA_VID);
		intent_extra_cid = getIntent().getStringExtra(INTENT_EXTRA_CID);
		intent_extra_title = getIntent().getStringExtra(INTENT_EXTRA_TITLE);
		// The literal title "空" marks a launch without a chosen chapter: the chapter list is
		// fetched first, and setAll runs later through MSG_WHAT_SHOW_MARK once the first chapter
		// is known. Any other title opens the given chapter at once.
		if ("空".equals(intent_extra_title)){
			loadData();
		}else {
			setAll();
		}

		// One-shot timer: after 3000 ms it sets isTime and cancels itself, so pushNumber only
		// tries to show the video ad for chapter changes after the first three seconds.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				isTime = true;
				timer.cancel();
			}
		} ,3000);

		// loadAD runs after setAll, so sqVideo is still null during the first pushNumber; that
		// call only reaches sqVideo when isTime is already true.
		loadAD();

	}

	/**
	 * Builds the reading screen for the chapter held in the intent fields. It reads volumes and
	 * chapters from the local cache, applies the page mode, loads the chapter at the saved reading
	 * position (if a history record exists), then records statistics and a read count.
	 */
	private void setAll() {
		ZzTool.ShowIntent(ctx);
		KLog.log("intent_extra_title",intent_extra_title);
		// region 基础数据
		mVolume4Lists = NovelChapterCacheBeanTable.getInstance(getActivity()).getVolume4List(intent_extra_nid);

		// The flat chapter list built from the cached volumes is what viewpagerPull walks to find
		// the previous or next chapter.
		novelChapters = NovelChapterCacheBeanTable.getInstance(getActivity()).getNovelChaptersByVolume(mVolume4Lists);
		KLog.log("mVolume4Lists",JsonUtils.Bean2Str(mVolume4Lists));

		// Calls setTitle directly, so the title line shows the chapter name and not the novel
		// name.
		setTitle(intent_extra_title);
		// endregion

		getWindow().getDecorView().setBackgroundColor(NovelConfig.get().back_color);

		// 设置阅读模式
		verticalChangePageMode(false);

		// 历史记录中读取阅读模型
		final ReadHistory4Novel readModel = ReadHistory4NovelTable.getInstance(getActivity()).getRecordByBookIds(intent_extra_nid,intent_extra_vid,intent_extra_cid);
		// readModel may be null when this chapter has no saved record, and loadChapterNovel then
		// starts at page 0.
		KLog.log("readModel", JsonUtils.Bean2Str(readModel));

		// 加载本地数据
		loadChapterNovel(readModel, intent_extra_title, intent_extra_nid, intent_extra_vid, intent_extra_cid, new OnCommenCompleteListener() {
									// This callback can run twice, once for the cached text and
									// again when the file load finishes; hiding an already gone
									// layer has no effect.
									@Override
									public void onComplete(Bundle arg0) {
										// 小说阅读这里去掉白色的背景
										layer_white.setVisibility(View.GONE);
									}
								},
				true, false);

		// 刷新进度
		refreshTxt_progress_hint();

		// 隐藏导航栏
		hideSystemUI();

		/** 渠道数据统计---手机 在线阅读 **/
		if (mVolume4Lists != null && mVolume4Lists.size() > 0 && novelChapters != null && novelChapters.size() > 0){
			// The event is only sent when both lists are non-empty, and its volume and chapter
			// titles come from their first entries, not from the opened chapter.
			new EventBean(getActivity(), "novel_view").put("novel_id", intent_extra_nid).put("novel_title", intent_extra_title)
					.put("volume_id", intent_extra_vid).put("volume_title", mVolume4Lists.get(0).getVolume_name()).put("chapter_id", intent_extra_cid)
					.put("chapter_title", novelChapters.get(0).getChapter_name()).commit();
		}
		// Reports a read of this novel and may play the video ad.
		pushNumber();
	}

	@Override
	protected void setListener() {

		action.setOnClickListener(this);

	}

	/**
	 * 加载章节列表的数据
	 * 首次加载
	 */
	private void loadData() {

		// Fetches the chapter list for intent_extra_nid. Both outcomes pick the first chapter and
		// post MSG_WHAT_SHOW_MARK, so setAll runs on the handler thread after the intent fields
		// have been updated.
		mHttpUrlTypeNovelProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeNovelChapterList);
		mHttpUrlTypeNovelProtocol.setPathParam(intent_extra_nid);
		mHttpUrlTypeNovelProtocol.runProtocol(URLPathMaker.PAIR, new URLPathMaker.OnSuccessListener() {

			@Override
			public void onSuccess(Object result) {
				KLog.log("加载详情","onSuccess");
				refreshData(result);
			}
		}, new URLPathMaker.OnFailedListener() {
			@Override
			public void onFailed(Object result) {
				KLog.log("加载详情","onFailed");
				// 加载失败时使用本地缓存的章节列表
				mVolume4Lists = NovelChapterCacheBeanTable.getInstance(getActivity()).getVolume4List(intent_extra_nid);
				List<NovelDescription.Chapter> tempList = new ArrayList<NovelDescription.Chapter>();

				// Each chapter is tagged with its parent's volume id, because viewpagerPull
				// matches chapters by volume id and chapter id together.
				for (int i = 0; i < mVolume4Lists.size(); i++) {
					for (int c = 0; c < mVolume4Lists.get(i).getChapters().size(); c++) {
						mVolume4Lists.get(i).getChapters().get(c).setVolume_id(mVolume4Lists.get(i).getVolume_id());
					}
					tempList.addAll(mVolume4Lists.get(i).getChapters());
				}
				// For example, volumes A (chapters 1,2) and B (chapter 3) flatten to [1,2,3], and
				// chapter 1 in volume A becomes the opened chapter.
				if (tempList != null && !tempList.isEmpty()){
					NovelDescription.Chapter chapter = tempList.get(0);
					if (chapter != null){
						intent_extra_cid = chapter.getChapter_id();
						intent_extra_vid = chapter.getVolume_id();
						intent_extra_title = chapter.getChapter_name();
						Message msg = Message.obtain();
						msg.what = MSG_WHAT_SHOW_MARK;
						if (getDefaultHandler() != null)
							getDefaultHandler().sendMessage(msg);
					}
				}
			}
		});

	}

	/**
	 * Success path of loadData. It stores the raw chapter-list JSON in the cache table under the
	 * novel id, so setAll can rebuild volumes from the cache, then selects the first chapter as
	 * the failure path does.
	 */
	public void refreshData(Object result) {
		try {

			JSONArray list = (JSONArray) result;
			// 新增到数据库
			NovelChapterCacheBeanTable.getInstance(getActivity()).addWithUnique(intent_extra_nid, list.toString());
			// Any exception here, for example when result is not a JSONArray, is printed and no
			// chapter is opened.
			List<NovelDescription.Volume4List> voc4list = (List<NovelDescription.Volume4List>) ObjectMaker.convert2List(list, NovelDescription.Volume4List.class);
			// 选取第一章加载内容
			List<NovelDescription.Chapter> tempList = new ArrayList<NovelDescription.Chapter>();
			// Tags each chapter with its volume id and flattens the volumes in order, exactly as
			// the failure path does.
			for (int i = 0; i < voc4list.size(); i++) {
				for (int c = 0; c < voc4list.get(i).getChapters().size(); c++) {
					voc4list.get(i).getChapters().get(c).setVolume_id(voc4list.get(i).getVolume_id());
				}
				tempList.addAll(voc4list.get(i).getChapters());
			}

			// Only the first chapter of the flattened list is used; an empty list leaves the
			// intent fields unchanged and posts nothing.
			if (tempList != null && !tempList.isEmpty()){
				NovelDescription.Chapter chapter = tempList.get(0);
				if (chapter != null){
					intent_extra_cid = chapter.getChapter_id();
					intent_extra_vid = chapter.getVolume_id();
					intent_extra_title = chapter.getChapter_name();
					Message msg = Message.obtain();
					msg.what = MSG_WHAT_SHOW_MARK;
					if (getDefaultHandler() != null)
						getDefaultHandler().sendMessage(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 通知PUSH阅读量 ----附带广告
	private void pushNumber() {

		// Sends a read-count request for the current novel and, when connected and past the
		// three-second start delay, plays or prefetches the video ad. Both callbacks ignore the
		// result, and any exception is printed and dropped.
		try {

			// The current time in milliseconds divided by 1000 gives whole Unix seconds for the
			// "_" parameter, which makes each request URL different.
			Long times = new Date().getTime() / 1000;
			String i = "i=" + getIntent_extra_nid();
			// The "c" parameter is the lowercase MD5 hex of the novel id followed by a fixed
			// suffix, so it changes with each novel id.
			String c = "c=" + MD5.MD5Encode(getIntent_extra_nid() + "magicd").toLowerCase();
			String stamp = "_=" + times;
			mNovelProtocol.setPathParam(i, c, stamp);
			// With no connection neither the statistics request nor the ad is attempted.
			if (MyNetUtils.isNetConnected(this)) {
				mNovelProtocol.runProtocol(URLPathMaker.NONE, new URLPathMaker.OnSuccessListener() {

					@Override
					public void onSuccess(Object result) {
					}
				}, new URLPathMaker.OnFailedListener() {
					@Override
					public void onFailed(Object result) {

					}
				});

				// A ready ad is played now; otherwise a new fetch starts so an ad may be ready at
				// the next chapter change.
				if (isTime) {
					if (sqVideo.isVideoReady()) {
						sqVideo.playVideoAd(getActivity());
					} else {
						sqVideo.fetcgedVideo();
					}
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * 请求广告
	 */
	private void loadAD() {
		// The listener only logs ad events; playback does not change any reader state.
		sqVideo = new SQVideo(ctx, Contants.videoADID, new VideoListener() {
			@Override
			public void onVideoAdReady() {
				Log.e("TAG--->NovelBrowse", "onVideoAdReady");
			}

			@Override
			public void onVideoAdFailed(String arg0) {
				Log.e("TAG--->NovelBrowse", "onVideoAdFailed");
			}

			@Override
			public void onVideoAdPlayFailed(String arg0) {
				Log.e("TAG--->NovelBrowse", "onVideoAdPlayFailed");
			}

			@Override
			public void onVideoAdPlayComplete() {
				Log.e("TAG--->NovelBrowse", "onVideoAdPlayComplete");
			}

			@Override
			public void onVideoAdClose() {
				Log.e("TAG--->NovelBrowse", "onVideoAdClose");
			}
		});
		// Starts fetching an ad right away so one may already be ready when pushNumber first
		// checks after the three-second delay.
		sqVideo.fetcgedVideo();
	}



	/**
	 * Index of the page currently shown, kept in sync by the page and scroll listeners;
	 * verReadModel reopens the new mode at this index when the mode is switched.
	 */
	int showNumber = 0;

	/**
	 * 加载章节内容
	 *
	 * @param readModel
	 *            阅读记录，可为空
	 * @param title
	 *            章节标题
	 * @param novelId
	 * @param volumeId
	 * @param chapterId
	 * @param listener
	 *            加载完成回调
	 * @param isInit
	 *            加载第一章
	 * @param isPullDown
	 *            是否加载上一章
	 */
	public void loadChapterNovel(final ReadHistory4Novel readModel, final String title, final String novelId, final String volumeId, final String chapterId,
	final OnCommenCompleteListener listener, boolean isInit, final boolean isPullDown) {
		// Looks up the chapter in two stages: cached text stored under the download URL is shown
		// at once, and then the chapter file is loaded through mNovelHelper. Both stages call the
		// listener, so callers can receive onComplete twice.
		URLPathMaker urlPathMaker = new URLPathMaker(ctx, URLPathMaker.URL_ENUM.HttpUrlTypeNovelDownLoad);
		// The cache key is built from intent_extra_nid with the volumeId and chapterId arguments,
		// joined by underscores.
		String url = urlPathMaker.get_url(URLPathMaker.URL_ENUM.HttpUrlTypeNovelDownLoad, intent_extra_nid + "_" + volumeId + "_" + chapterId);
		// The cached value is passed to processFromFile as the file source and is also returned to
		// the listener as "path".
		String str = MyspUtils.getStr(ctx, url);
		KLog.log("str",str);
		// The cached stage only runs when a listener was given; with a null listener only the file
		// stage below runs.
		if (ZzTool.isNoEmpty(str)) {
			if (listener != null) {
				wrappers = NovelContentProcessor.processFromFile(str, new NovelContentProcessor.OnReadTextComplete() {
					@Override
					public void onReadComplete(String text) {
						novel_content = text;
					}
				});
				// When a previous chapter is loaded by pulling down (isPullDown true and not the
				// first load), reading starts on its last page, e.g. a 12-page chapter opens at
				// index 11; otherwise it starts at page 0.
				int posi = 0;
				if(isPullDown && !isInit && wrappers != null && !wrappers.isEmpty()){
					posi = wrappers.size()-1;
				}

				onLoadPageWrapperComplete(posi);
				Bundle bundle = new Bundle();
				bundle.putString("path", str);
				bundle.putString("msg", "");
				listener.onComplete(bundle);
			}

		}


		// The listener receives the path and message before the pages are built, so viewpagerPull
		// can update the intent fields and title whether or not loading succeeded.
		mNovelHelper.getLocalLocalFile(getActivity(), novelId, volumeId, chapterId, new NovelHelper.OnLoadCompleteListener() {
			@Override
			public void onComplete(String path, final String msg) {
				if (listener != null) {
					Bundle bundle = new Bundle();
					bundle.putString("path", path);
					bundle.putString("msg", msg);
					listener.onComplete(bundle);
				}

				// A null or empty path counts as failure, and the helper's message is shown as a
				// hint.
				if (path != null && path.length() > 0) {

					// With a history record the text is repaginated around the saved foot print,
					// and toShow supplies the page index that contains it.
					if (readModel != null) {
						wrappers = NovelContentProcessor.reProcessWrapperFromFile(path, readModel.getRead_progress(), new NovelContentProcessor.OnReProcessComple2ShowWrapperListener() {
							@Override
							public void toShow(String text, List<NovelContentProcessor.PageWrapper> wrappers, NovelContentProcessor.PageWrapper wrapper, int index) {
								novel_content = text;
								NovelBrowseActivity.this.wrappers = wrappers;
								onLoadPageWrapperComplete(index);
							}
						});
					} else {
						wrappers = NovelContentProcessor.processFromFile(path, new NovelContentProcessor.OnReadTextComplete() {
							@Override
							public void onReadComplete(String text) {
								novel_content = text;
							}
						});

						// Same start-page rule as the cached stage: last page after a pull down,
						// page 0 otherwise.
						int posi = 0;
						if(isPullDown && !isInit && wrappers != null && !wrappers.isEmpty()){
							posi = wrappers.size()-1;
						}

						onLoadPageWrapperComplete(posi);
					}

				} else {
					// Shows the failure message; the page list keeps its previous contents.
					AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED, msg);
				}
			}
		});
	}


	/**
	 * 加载成功后分页组合器后的显示方式
	 *
	 * @param index
	 *            分页器的下标
	 */
	private void onLoadPageWrapperComplete(int index) {

		// Clamps the requested index and stores it in showNumber. An empty or null list gives 0,
		// and an index past the end becomes the last page, e.g. 5 pages and index 9 gives 4.
		if(wrappers == null || wrappers.isEmpty()){
			index = 0;
			showNumber = 0;
		}else if(wrappers.size()-1<index){
			index = wrappers.size()-1;
			showNumber = wrappers.size()-1;
		}else{
			showNumber = index;
		}

		// A new adapter is created on every call, so a chapter change or repagination always shows
		// a fresh page set.
		if (NovelConfig.get().getVerticalMode(getActivity()) == 1) {

			pagerAdapter = new NovelBrowsePagerAdapter(getActivity(), getDefaultHandler());
			pagerAdapter.setData(wrappers);

			viewPager.setAdapter(pagerAdapter);

			// The jump to the start page is made without animation.
			viewPager.setCurrentItem(index, false);
			// -----------seekbar位置变化----------------

			menuHelper.onPageChange(pagerAdapter.getCount() - 1, index);

			setOnMenuHiddenListener();

		} else if (NovelConfig.get().getVerticalMode(getActivity()) == 0) {

			// The list adapter is sized from the screen dimensions held in AppUtils.
			listViewPagerAdapter = new NovelBrowseListviewAdapter(getActivity(), getDefaultHandler(), AppUtils.SCREEN_WID, AppUtils.SCREEN_HEI);

			if (wrappers != null) {
				listViewPagerAdapter.reLoad(wrappers);
			}
			mListView.setAdapter(listViewPagerAdapter);
			listViewPagerAdapter.setItemListner(itemListner);
			// -----------seekbar位置变化----------------

			menuHelper.onPageChange(listViewPagerAdapter.getCount() - 1, index);

			// setSelection scrolls the list so the chosen page is the first row.
			mListView.getRefreshableView().setSelection(index);

			setOnMenuHiddenListener();

		}
	}

	/**
	 * The status line is hidden (still taking its space) when the stored preference value is 1,
	 * and shown otherwise.
	 */
	public void refreshTxt_progress_hint() {
		if (NovelJPrefreUtil.getInstance(getActivity()).getIntValue("int_hidden_readstatus_bar") == 1) {
			txt_progress_hint.setVisibility(View.INVISIBLE);
		} else {
			txt_progress_hint.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Loads the chapter before the current one (isUp true, from a pull down) or after it (isUp
	 * false, from a pull up).
	 */
	public void viewpagerPull(boolean isUp) {

		showLoadingDialog();
		// 当前的章节
		int point = -1;
		// 是否存在上一章/下一章
		boolean isPosition = false;
		// Finds the current chapter by matching both volume id and chapter id; point stays -1 if
		// neither intent field matches.
		for (int i = 0; i < novelChapters.size(); i++) {
			if (novelChapters.get(i).getVolume_id().equals(intent_extra_vid) && novelChapters.get(i).getChapter_id().equals(intent_extra_cid)) {
				point = i;
				break;
			}
		}
		// For example, with 10 chapters and point 0, a pull down needs index -1 and fails, while a
		// pull up needs index 1 and succeeds; with point 9 only the pull down succeeds.
		if (isUp ? (point - 1) >= 0 : (point + 1 < novelChapters.size())) {
			isPosition = true;
		}

		// The point == -1 check is needed because a pull up with point -1 would otherwise pass the
		// bounds test and load chapter 0.
		if (point == -1 || !isPosition) {
			// 没有可加载的章节
			dismissLoadingDialog();
			if (NovelConfig.get().getVerticalMode(getActivity()) == 1) {

				viewPager.onRefreshComplete();

			} else if (NovelConfig.get().getVerticalMode(getActivity()) == 0) {

				mListView.onRefreshComplete();

			}
			AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED, getString(R.string.novel_read_no_previous));
			return;
		}
		// 章节
		final NovelDescription.Chapter chapter = novelChapters.get(isUp ? (point - 1) : (point + 1));

		// Stops the pull-to-refresh spinner of the active view and, on success, makes the loaded
		// chapter current by updating the intent fields and the title.
		OnCommenCompleteListener o = new OnCommenCompleteListener() {
			@Override
			public void onComplete(Bundle bundle) {
				if (NovelConfig.get().getVerticalMode(getActivity()) == 1) {

					viewPager.onRefreshComplete();

				} else if (NovelConfig.get().getVerticalMode(getActivity()) == 0) {
					mListView.onRefreshComplete();
				}

				String path = bundle.getString("path");
				String msg = bundle.getString("msg");

				// Only a non-null path updates the fields. The failure message comes from the file
				// helper; an empty string from the cached stage still counts as success.
				if (path != null) {
					// 与选中的章节同步
					intent_extra_vid = chapter.getVolume_id();
					intent_extra_cid = chapter.getChapter_id();
					intent_extra_title = chapter.getChapter_name();
					setTitle(intent_extra_title);
				} else {
					AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED, msg);
				}
				dismissLoadingDialog();
			}
		};

		// No history record is passed, so the neighbouring chapter opens at its first or last
		// page, as chosen by isUp.
		loadChapterNovel(null, chapter.getChapter_name(), intent_extra_nid, chapter.getVolume_id(), chapter.getChapter_id(), o, false, isUp);


		// Each chapter change counts as a read and is another chance to show the ad.
		pushNumber();

	}

	/**
	 * Registers the single menu-hidden listener. When the menu closes after a text size or line
	 * spacing change, it saves the config and repaginates the chapter from the current page.
	 */
	private void setOnMenuHiddenListener() {
		setMenuLayerHiddenListeners(new OnMenuLayerHiddenListener() {
			@Override
			public void onMenuHidden() {

				// A change is detected by comparing the live NovelConfig values with those stored
				// in preferences; saveConfig then makes them match, so the next hide does nothing.
				if ((NovelConfig.get().txt_size != NovelJPrefreUtil.getInstance(getActivity()).getIntValue("txt_size"))
						|| NovelConfig.get().line_spec != NovelJPrefreUtil.getInstance(getActivity()).getIntValue("line_spec")) {
					NovelConfig.get().saveConfig();

					// The current page is the pager's current item in mode 1 and the first visible
					// list row in mode 0; it stays 0 if reading it throws.
					int position = 0;
					try {
						if (NovelConfig.get().getVerticalMode(getActivity()) == 1) {

							position = viewPager.getCurrentItem();

						} else if (NovelConfig.get().getVerticalMode(getActivity()) == 0) {

							position = mListView.getRefreshableView().getFirstVisiblePosition();

						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					// The foot print of the current page fixes the text position that the
					// repaginated chapter keeps in view.
					if (wrappers == null || wrappers.isEmpty()) {
						return;
					}
					// toShow supplies the new page list and the index of the page containing that
					// foot print, and the view is rebuilt there.
					NovelContentProcessor.reProcessWrapper(novel_content, wrappers.get(position).getFoot_print(), new NovelContentProcessor.OnReProcessComple2ShowWrapperListener() {
						@Override
						public void toShow(String text, List<NovelContentProcessor.PageWrapper> wrappers, NovelContentProcessor.PageWrapper wrapper, int position) {

							NovelBrowseActivity.this.wrappers = wrappers;
							onLoadPageWrapperComplete(position);
						}
					}, false);
				}
			}
		});
	}

	public NovelBrowseActivityOprationHelper getOprationHelper() {
		return oprationHelper;
	}

	public NovelBrowseActivityMenuHelper getMenuHelper() {
		return menuHelper;
	}

	// region MSG HAND

	@Override
	protected void onHandleMessage(Message msg) {

		// A tap on a pager page arrives as a message: arg1 is the tap x coordinate and arg2 the
		// page index, with no view.
		if (msg.what == NovelBrowsePagerAdapter.MSG_WHAT_ONITEM_CLICK) {
			int x = msg.arg1;
			int index = msg.arg2;
			oprationHelper.onPageTap(x, index, null);
		}

		// A seek-bar jump moves the pager, animated if the menu helper allows, or selects that row
		// in the list.
		if (msg.what == NovelBrowseActivityMenuHelper.MSG_WHAT_JUMP_PAGE) {
			int index = msg.arg1;

			if (NovelConfig.get().getVerticalMode(getActivity()) == 1) {

				viewPager.setCurrentItem(index, getMenuHelper().isPageAnimation());

			} else if (NovelConfig.get().getVerticalMode(getActivity()) == 0) {
				mListView.getRefreshableView().setSelection(index);

			}
		}

		// The progress text is stored and the whole status line is rebuilt.
		if (msg.what == NovelBrowseActivityMenuHelper.MSG_WHAT_PROGRESS) {
			// 更改提示进度
			progress = (String) msg.obj;
			refreshNavigationItem();
		}

		// If the user cancels a load or declines reading over mobile data, the reader closes and
		// returns the novel id.
		if (msg.what == NovelHelper.MSG_WHAT_USER_CANCEL || msg.what == NovelHelper.MSG_WHAT_USER_DENI_3GREAD) {
			closeOpration();
		}
		// Posted by loadData and refreshData once the first chapter has been chosen.
		if(msg.what == MSG_WHAT_SHOW_MARK){
			setAll();
		}
	}

	// endregion

	// region INTERFACE

	@Override
	public void onClick(View v) {
		// The help action toggles the operation layer and hides the menu layer.
		if (v.getId() == R.id.action) {
			oprationHelper.oprationLayer();
			menuHelper.hiddenMenuLayer();
		}
	}

	// endregion

	public String getIntent_extra_nid() {
		return intent_extra_nid;
	}

	public void setIntent_extra_nid(String intent_extra_nid) {
		this.intent_extra_nid = intent_extra_nid;
	}

	public String getIntent_extra_vid() {
		return intent_extra_vid;
	}

	public void setIntent_extra_vid(String intent_extra_vid) {
		this.intent_extra_vid = intent_extra_vid;
	}

	public String getIntent_extra_title() {
		return intent_extra_title;
	}

	public void setIntent_extra_title(String intent_extra_title) {
		this.intent_extra_title = intent_extra_title;
	}

	public String getIntent_extra_cid() {
		return intent_extra_cid;
	}

	public void setIntent_extra_cid(String intent_extra_cid) {
		this.intent_extra_cid = intent_extra_cid;
	}


	/**
	 * 设置字体改变
	 */
	public void txt_setting() {
		// -----------设置字体改变--------------
		if (NovelConfig.get().getVerticalMode(getActivity()) == 1) {

			// 重置配置的修改
			NovelConfig.get().resizeConfig();

			// 重新展现
			int pageer_current = viewPager.getCurrentItem();
			// Only the current page is re-rendered with the resized config: its content is
			// replaced in place and only that pager page is refreshed. The other pages keep their
			// old layout until the chapter is repaginated.
			NovelContentProcessor.PageWrapper wrapper = wrappers == null || wrappers.isEmpty() ? null : NovelContentProcessor.onSettingWrapperShower(novel_content, wrappers.get(pageer_current).getFoot_print());
			if (wrapper != null) {
				wrappers.get(pageer_current).setGoods(wrapper.getGoods());
				pagerAdapter.notifyUpdateView(pageer_current);
			}

		} else if (NovelConfig.get().getVerticalMode(getActivity()) == 0) {

			NovelConfig.get().resizeConfig();

			int listview_current = mListView.getRefreshableView().getFirstVisiblePosition();

			// List mode uses the first visible row as the current page and refreshes the whole
			// adapter.
			NovelContentProcessor.PageWrapper wrapper = wrappers == null || wrappers.isEmpty() ? null : NovelContentProcessor.onSettingWrapperShower(novel_content, wrappers.get(listview_current).getFoot_print());
			if (wrapper != null) {
				wrappers.get(listview_current).setGoods(wrapper.getGoods());
				listViewPagerAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 更改了颜色模板 新建色板
	 * 
	 * @param color_plan
	 *            色板的代码 参考NovelConfig colorValue()方法中
	 * @param isTemp
	 *            是否仅执行刷新操作
	 */
	public void color_settings(String color_plan, boolean isTemp) {
		// Applies a colour plan: the background takes the new colour at once. With isTemp false
		// the plan is also saved, the night-mode preference is reset to 0 and the menu's night
		// view is refreshed.
		try {
			NovelConfig.get().my_color_plan = color_plan;

			NovelConfig.get().recolorConfig();

			getWindow().getDecorView().setBackgroundColor(NovelConfig.get().back_color);

			// A temporary call only previews the colours, so a later call can still undo them.
			if (!isTemp) {
				NovelConfig.get().saveColorConfig(getActivity());
				NovelJPrefreUtil.getInstance(getActivity()).setIntValue("int_night_mode", 0);
				menuHelper.refreshNightView();
			}
			// Only the pager adapter is redrawn; any exception from the config calls is printed
			// and the rest is skipped.
			if (pagerAdapter != null) {
				pagerAdapter.invalidViews();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<NovelContentProcessor.PageWrapper> getPageWrappers() {
		return wrappers;
	}

	/**
	 * 根据volumeid 获取volume
	 * 
	 * @param volumeid
	 * @return 找不到时返回null
	 */
	public NovelDescription.Volume4List getVolumeById(String volumeid) {

		// Linear search by volume id; an empty list or no match returns null.
		if (mVolume4Lists != null && mVolume4Lists.size() > 0) {
			for (int i = 0; i < mVolume4Lists.size(); i++) {
				if (mVolume4Lists.get(i).getVolume_id().equals(volumeid)) {
					return mVolume4Lists.get(i);
				}
			}
		}
		return null;
	}

	/**
	 * 设置阅读历史
	 */
	public void saveReadHistoryBean(boolean isPaused) {
		// region 下代码为设置阅读的位置----------------------------------------------------

		ReadHistory4Novel readModel = new ReadHistory4Novel();
		// Saves the current reading position as a history record. It takes the page shown in the
		// active mode, and it returns without saving when there are no pages or the index cannot
		// be read.
		NovelContentProcessor.PageWrapper wrapper = null;
		// Mode 1 reads the pager's current item, mode 0 the first visible list row; an
		// out-of-range index is caught, and wrapper stays null.
		if (NovelConfig.get().getVerticalMode(getActivity()) == 1) {

			if (wrappers == null || viewPager == null) {
				return;
			}

			try {
				wrapper = wrappers.get(viewPager.getCurrentItem());
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (NovelConfig.get().getVerticalMode(getActivity()) == 0) {

			if (wrappers == null || mListView == null || listViewPagerAdapter == null) {
				return;
			}

			try {
				wrapper = wrappers.get(mListView.getRefreshableView().getFirstVisiblePosition());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// No record is written when no page could be found.
		if (wrapper == null) {
			return;
		}


		// Novel title and cover come from the book table when a row exists, otherwise empty
		// strings.
		BookInfo book = BookInfoTable.getInstance(getActivity()).getById(intent_extra_nid, 1);
		readModel.setNovel_id(intent_extra_nid);
		readModel.setVolume_id(intent_extra_vid);
		readModel.setChapter_id(intent_extra_cid);

		readModel.setNovel_name(book != null ? book.getTitle() : "");
		readModel.setVolume_name(getVolumeById(intent_extra_vid) == null ? "" : getVolumeById(intent_extra_vid).getVolume_name());
		readModel.setChapter_name(intent_extra_title);
		readModel.setCover(book != null ? book.getCover() : "");
		readModel.setRead_progress(wrapper.getFoot_print());
		readModel.setTotle_length(novel_content != null ? novel_content.length() : 0L);
		readModel.setReadTime(DateAboutUtils.getTodayDateTime());

		ReadHistory4NovelTable.getInstance(getActivity()).addRecord(readModel);

		// When pausing, the record's offline flag is set to 0 and the record is submitted through
		// the offline helper for this novel.
		if (isPaused) {
			ReadHistory4NovelTable.getInstance(getActivity()).updateOffLineFlag(readModel.getNovel_id(), 0);
			ReadRecordOfflineHelper.submitOneNovelWrok(getApplicationContext(), readModel.getNovel_id());
		}
		// endregion-----------------------end-----------------------------------
	}

	/**
	 * Returns RESULT_OK with the novel id under "browse_work_id" before the base class closes the
	 * screen.
	 */
	@Override
	public void closeOpration() {
		Intent oke = new Intent();
		// 带回小说ID
		oke.putExtra("browse_work_id",intent_extra_nid);
		setResult(RESULT_OK,oke);
		super.closeOpration();
	}

	@Override
	public void onPause() {
		super.onPause();

		// The reading position is saved every time the reader leaves the foreground, including
		// before it is destroyed.
		saveReadHistoryBean(true);
	}

	@Override
	protected void onDestroy() {
		// These match the registrations in registReceivers.
		unregisterReceiver(m_timeChangedReceiver);
		unregisterReceiver(m_connectionChangedReciver);
		// The pager adapter's interstitial and the video ad are released before the base
		// onDestroy.
		if (pagerAdapter != null && pagerAdapter.getSqInterstitial() != null) {
			pagerAdapter.getSqInterstitial().onDestory();
		}
		if (sqVideo != null) {
			sqVideo.onDestory();
		}
		super.onDestroy();
	}

	public List<OnMenuLayerHiddenListener> getMenuLayerHiddenListeners() {
		return menuLayerHiddenListeners;
	}

	/**
	 * Replaces rather than adds, so a new chapter load never piles up listeners.
	 */
	public void setMenuLayerHiddenListeners(OnMenuLayerHiddenListener listener) {
		menuLayerHiddenListeners.clear();
		menuLayerHiddenListeners.add(listener);
	}

	/**
	 * 章节加载完成的回调
	 */
	public interface OnCommenCompleteListener {

		public void onComplete(Bundle stra);
	}

	/**
	 * 设置按钮布局隐藏后的事件
	 */
	public interface OnMenuLayerHiddenListener {
		public void onMenuHidden();
	}

	@Override
	public void free() {

	}

	// region FOR ACTIVITY RESULT

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Both known request codes are handed to the menu helper; other request codes are not
		// handled here.
		if (requestCode == INTENT_REQ_DIR) {
			menuHelper.onActivityResult(requestCode, resultCode, data);
		} else if (requestCode == INTENT_REQ_SETTING) {
			menuHelper.onActivityResult(requestCode, resultCode, data);
		}

	}

	// endregion

	// region FOR KEY

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The menu helper may consume key-up events first; otherwise the default handling applies.
		if (menuHelper.onKeyUp(keyCode, event)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Volume keys are offered to the operation helper first, and a consumed key stops here.
		if (oprationHelper.listenKeyVolume(keyCode, event)) {
			return true;
		}

		// The menu key opens the menu but is still passed to the base class.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			menuHelper.onMenu();
		}
		return super.onKeyDown(keyCode, event);
	}

	// endregion

	// region 状态条显示时间和WiFi状态--------------------------------------------------------------------------

	private static IntentFilter s_intentTimeFilter = new IntentFilter();
	static {
		// Tick arrives every minute, and the time and zone changes cover manual clock edits, so
		// the status clock stays current.
		s_intentTimeFilter.addAction(Intent.ACTION_TIME_TICK);
		s_intentTimeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		s_intentTimeFilter.addAction(Intent.ACTION_TIME_CHANGED);
	}

	/**
	 * Filter for connectivity changes, which update the network part of the status line.
	 */
	private static IntentFilter s_connectionFilter;
	static {
		s_connectionFilter = new IntentFilter();
		s_connectionFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	}

	/**
	 * Rewrites the status clock when the time changes.
	 */
	private final BroadcastReceiver m_timeChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_TIME_TICK) || action.equals(Intent.ACTION_TIME_CHANGED) || action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
				// "hh" is a 12-hour clock, so 14:05 shows as 02:05.
				String time = new SimpleDateFormat("hh:mm").format(new Date());
				currTime = time;
				refreshNavigationItem();
			}
		}

	};

	/**
	 * Classifies the new network state as NONE, MOBILE or WIFI and rebuilds the status line.
	 */
	private final BroadcastReceiver m_connectionChangedReciver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The classification is made by MyNetUtils, which calls back exactly one of the three
			// listener methods below.
			MyNetUtils.getNetworkState(context, new MyNetUtils.ConnListener() {

				@Override
				public void onNoConnection(String msg) {
					// 未连接网络
					connectionState = "NONE";
					refreshNavigationItem();
				}

				@Override
				public void onMobileConnection(String msg) {
					// 连接移动网络
					connectionState = "MOBILE";
					refreshNavigationItem();

				}

				@Override
				public void onWifiConnection(String msg) {
					// 连接WIFI网络
					connectionState = "WIFI";
					refreshNavigationItem();

				}
			});

		}
	};

	/**
	 * Sets the clock at creation, because the receiver only updates it on the next tick.
	 */
	private void initTime() {
		currTime = new SimpleDateFormat("hh:mm").format(new Date());
	}

	/**
	 * Joins progress, connection state and time with single spaces; with empty progress, WIFI and
	 * 09:30 it shows " WIFI 09:30".
	 */
	public void refreshNavigationItem() {
		String s = progress + " " + connectionState + " " + currTime;
		txt_progress_hint.setText(s);
	}

	// endregion

	// region 隐藏状态栏 NAVIGATION bar
	Runnable mHideRunnable = new Runnable() {

		@Override
		public void run() {
			hideSystemUI();
		}

	};

	/**
	 * Enters immersive full screen only when the stored preference value is 1 and the device runs
	 * API 19 or later; otherwise the system bars stay as they are.
	 */
	@SuppressLint("InlinedApi")
	@TargetApi(14)
	public void hideSystemUI() {

		if (NovelJPrefreUtil.getInstance(getActivity()).getIntValue("int_hidden_viturl_key") == 1 && android.os.Build.VERSION.SDK_INT >= 19) {
			// 沉浸式全屏，隐藏状态栏和导航栏，内容布局不随系统栏变化
			getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);

			// 系统栏重新显示后，延时再次隐藏
			getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					// Visibility 0 means the bars have come back; any pending hide is removed, so
					// repeated callbacks cause a single hide 3000 ms later.
					if (visibility == 0) {
						getDefaultHandler().removeCallbacks(mHideRunnable);
						getDefaultHandler().postDelayed(mHideRunnable, 3000);
					}

				}
			});

		}
	}

	/**
	 * Clears the hide flags but keeps the stable full-screen layout flags, so content does not
	 * shift when the bars reappear.
	 */
	@SuppressLint("InlinedApi")
	@TargetApi(14)
	public void showSystemUI() {
		getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

	}

	// endregion

	/**
	 * 垂直还是横向翻页 --拖拽
	 * 
	 * @param isToggle
	 *            是否取反
	 */
	public void verticalChangePageMode(boolean isToggle) {

		// With isToggle the stored mode flips first; then the matching view is shown, and refresh,
		// page and scroll listeners are attached for it.
		if (isToggle) {
			verInvalidReadMode();
		}
		// 阅读模式 切换
		verReadModel();

		// 滚动类型的监听
		verScrollerListen();

	}

	/**
	 * 拖拽的时候的效果
	 */
	public void verScrollerListen() {
		// The listeners are only registered for the active mode; switching modes must go through
		// verticalChangePageMode so the other view gets its listeners.
		if (NovelConfig.get().getVerticalMode(getActivity()) == 1) {

			// A pull down at the start loads the previous chapter, and a pull up at the end loads
			// the next one.
			viewPager.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ViewPager>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ViewPager> refreshView) {
					viewpagerPull(true);
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ViewPager> refreshView) {
					viewpagerPull(false);
				}

			});

			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int index) {
					Log.e("TAG------->", index + "======onPageSelected");
					// The seek bar range is the last page index, e.g. 8 pages give max 7;
					// showNumber follows the selected page.
					menuHelper.onPageChange(pagerAdapter.getCount() - 1, index);
					showNumber = index;
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}

			});

			menuHelper.setSeekbarListener();

		} else if (NovelConfig.get().getVerticalMode(getActivity()) == 0) {

			// The list uses the same pull directions as the pager.
			mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					viewpagerPull(true);
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

					viewpagerPull(false);
				}
			});

			mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView absListView, int i) {
					// Page position is only reported when scrolling stops, using the first visible
					// row; an exception here is printed and ignored.
					if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						try {
							int firstVisibleItem = mListView.getRefreshableView().getFirstVisiblePosition();
							menuHelper.onPageChange(listViewPagerAdapter.getCount() - 1, firstVisibleItem);
							showNumber = firstVisibleItem;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onScroll(AbsListView absListView, int i, int i1, int i2) {
				}

			});

			menuHelper.setSeekbarListener();
		}
	}

	/**
	 * 拖拽效果的切换
	 */
	private void verInvalidReadMode() {
		// region 重新显示对应的效果
		if (NovelConfig.get().getVerticalMode(getActivity()) == 1) {
			// 1 becomes 0 and 0 becomes 1; any other stored value becomes 1, the pager mode.
			NovelConfig.get().setVerticalMode(0, getActivity());
		} else if (NovelConfig.get().getVerticalMode(getActivity()) == 0) {
			NovelConfig.get().setVerticalMode(1, getActivity());
		} else {
			NovelConfig.get().setVerticalMode(1, getActivity());
		}
		// endregion
	}

	/**
	 * 进行显示方式的控制
	 */
	private void verReadModel() {
		// Shows the view for the current mode and rebuilds its adapter at showNumber, so a mode
		// switch keeps the reader on the same page.
		if (NovelConfig.get().getVerticalMode(getActivity()) == 1) {
			// 可左右滑动的
			viewPager.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			onLoadPageWrapperComplete(showNumber);
			// The adapter of the hidden mode is released; code that uses it must check the mode or
			// null first.
			listViewPagerAdapter = null;
		} else if (NovelConfig.get().getVerticalMode(getActivity()) == 0) {
			// 可上下滚动的
			viewPager.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			onLoadPageWrapperComplete(showNumber);
			pagerAdapter = null;
		}
	}

	/**
	 * A tap on a list row is passed to the operation helper with its x and y coordinates and the
	 * row view.
	 */
	NovelBrowseListviewAdapter.ItemListner itemListner = new NovelBrowseListviewAdapter.ItemListner() {

		@Override
		public void Click(View v, int x, int y) {
			oprationHelper.onPageTap(x, y, v);
		}


	};

	private void showLoadingDialog(){

	}

	private void dismissLoadingDialog(){

	}

}
