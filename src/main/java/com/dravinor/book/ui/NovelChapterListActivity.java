/*
 * Shows a novel's volumes and chapters in an expandable list, and lets the user either open a
 * chapter or pick chapters to download. The list is fetched by novel id from the network or, on
 * failure, rebuilt from the local chapter cache. refreshData and the cache fallback both flatten
 * the volumes into mChapters and stamp each chapter with its volume id. analysisData then sets tag
 * 1 (downloaded) from the download table and resets tag 2 (selected). Item clicks arrive as
 * handler messages that open a chapter, return it as a result, or toggle its selection, while
 * goDown downloads the selected chapters when the video ad completes or a success broadcast
 * arrives.
 */
package com.dravinor.book.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.api.Contants;
import com.dravinor.book.base.MyOnClick;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.bean.DownLoadWrapper;
import com.dravinor.book.bean.NovelDescription.Chapter;
import com.dravinor.book.bean.NovelDescription.Volume4List;
import com.dravinor.book.dbabst.db.DownLoadWrapperTable;
import com.dravinor.book.dbabst.db.NovelChapterCacheBeanTable;
import com.dravinor.book.download.DownLoadItemManager;
import com.dravinor.book.helper.AlertManager;
import com.dravinor.book.helper.AlertManager.HintType;
import com.dravinor.book.helper.LayoutGenrator;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.helper.URLPathMaker.OnFailedListener;
import com.dravinor.book.helper.URLPathMaker.OnSuccessListener;
import com.dravinor.book.helper.URLPathMaker.URL_ENUM;
import com.dravinor.book.novel.NovelJPrefreUtil;
import com.dravinor.book.ui.abc.test.DownloadInfo;
import com.dravinor.book.ui.adapter.NovelVolumeExpandableAdapter;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.AppJPrefreUtil;
import com.dravinor.book.utils.KLog;
import com.dravinor.book.utils.MyDownLoadUtils;
import com.dravinor.book.utils.MyNetUtils;
import com.dravinor.book.utils.ObjectMaker;
import com.dravinor.book.utils.ZzTool;
import com.dravinor.book.views.NovelDialog;
import com.shenqi.sdk.listener.VideoListener;
import com.shenqi.sqsdk.SQVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Implements OnClickListener only for the action view; action_down gets its own anonymous listener
 * in setListener.
 */
public class NovelChapterListActivity extends StepActivity implements OnClickListener
{
	/**
	 * Intent extra keys read in initData; a missing name becomes an empty title, and DIR_SELECT
	 * and DOWN_SELECT default to false.
	 */
	public static final String INTENT_EXTRA_NID = "intent_extra_nid";
	public static final String INTENT_EXTRA_NNAME = "intent_extra_nname";
	public static final String INTENT_EXTRA_CHAPERID = "intent_extra_chaperid";
	public static final String INTENT_EXTRA_DIR_SELECT = "intent_extra_dir_select";
	public static final String INTENT_EXTRA_DOWN_SELECT = "intent_extra_down_select";
	/**
	 * Result code that listOnItemClick sets in directory-select mode, with the title, novel,
	 * volume and chapter ids in the result intent.
	 */
	public static final int INTENT_RES_SELECT_OK = 0x901;

	/**
	 * Set and cleared by two specific broadcast type strings; while true, the receiver returns
	 * before a success broadcast can reach goDown.
	 */
	private boolean statuQbzt;

	/**
	 * onHandleMessage handles this code by redrawing the list; nothing in this class sends it.
	 */
	public static final int MSG_WHAT_SAVE_DOWNLIST_COMPLETE = 0x9820;

	// View
	private ExpandableListView expandableListView;
	private NovelVolumeExpandableAdapter mExpandableAdapter;
	private TextView action;
	private TextView action_down;
	private LinearLayout layout_action;
	// Status
	private String intent_extra_nid;
	private String intent_extra_chaperid;
	private String intent_extra_nname;
	private URLPathMaker mHttpUrlTypeNovelProtocol;
	/**
	 * Kept so that refreshData can run the same database fallback when a network response fails to
	 * parse.
	 */
	private OnFailedListener mCacheFallback;
	private BroadcastReceiver mDownloadReceiver;
	/**
	 * True when the screen is opened for download selection; it switches the action text, the
	 * title and how item clicks behave.
	 */
	private boolean down_selecte = false;
	private boolean intent_extra_dir_select = false;
	private List<Volume4List> mVolume4Lists;
	/**
	 * Built from each volume's chapter list, and the selection code reads and writes tags through
	 * both lists, relying on them holding the same Chapter objects.
	 */
	private List<Chapter> mChapters = new ArrayList<Chapter>();

	/**
	 * Records whether the last action press selected every downloadable chapter, and so whether
	 * the next press clears or selects.
	 */
	private boolean select_all = false;
	
	@Override
	protected void createContent()
	{
		setContentView(R.layout.activity_common_expandablelist);
	}

	@Override
	protected void findViews()
	{
		expandableListView = (ExpandableListView) findViewById(R.id.listview);
		layout_action = (LinearLayout) findViewById(R.id.layout_action);
		action = (TextView) findViewById(R.id.action);
		action.setVisibility(View.VISIBLE);
		action.setText(getString(R.string.download_select_all));
		// A second action view is built in code and added beside the first; initData shows it only
		// in download mode.
		action_down = LayoutGenrator.gTextView(getActivity(), R.dimen.txt_size_second, R.color.color_selector_comm_blue_high, getString(R.string.download_begin_down), true);
		action_down.setGravity(Gravity.CENTER);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = dip2px(5);
		params.topMargin = dip2px(1);
		layout_action.addView(action_down, params);

	}

	@Override
	protected void initData()
	{
		// Needs findViews to have run first, since it changes the visibility and text of action.
		intent_extra_nid = getIntent().getStringExtra(INTENT_EXTRA_NID);
		intent_extra_chaperid = getIntent().getStringExtra(INTENT_EXTRA_CHAPERID);
		intent_extra_nname = getIntent().getStringExtra(INTENT_EXTRA_NNAME) == null ? "" : getIntent().getStringExtra(INTENT_EXTRA_NNAME);
		setTitle(intent_extra_nname);
		intent_extra_dir_select = getIntent().getBooleanExtra(INTENT_EXTRA_DIR_SELECT, false);
		// In directory-select mode the action view is hidden, so the user can only pick a chapter.
		if (intent_extra_dir_select)
			action.setVisibility(View.INVISIBLE);
		else
			action.setVisibility(View.VISIBLE);
		// init Help
		mHttpUrlTypeNovelProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeNovelChapterList);
		// The adapter receives the default handler and the novel id; it must exist before
		// loadData, because both result paths call reLoad on it.
		mExpandableAdapter = new NovelVolumeExpandableAdapter(getActivity(), getDefaultHandler(), intent_extra_nid);
		expandableListView.setAdapter(mExpandableAdapter);
		expandableListView.setDividerHeight(0);
		expandableListView.setGroupIndicator(null);
		// edit Status
		down_selecte = getIntent().getBooleanExtra(INTENT_EXTRA_DOWN_SELECT, false);
		// Download mode starts the title at zero selected, using the same format string that
		// downInvalidTitle later fills with the live count.
		if (down_selecte)
		{
			mExpandableAdapter.setEditStatus(true);
			action.setText(getString(R.string.download_select_all));
			action_down.setVisibility(View.VISIBLE);
			setTitle(String.format(getString(R.string.download_down_selected_num), "0"));
		}
		else
		{
			mExpandableAdapter.setEditStatus(false);
			action.setText(getString(R.string.download_download));
			action_down.setVisibility(View.GONE);
		}
		loadData();
		// 加载广告
		boolean intent_extra_dir_select = NovelChapterListActivity.this.intent_extra_dir_select;
		{
			// The ad is requested in every mode, and its completion callback is one of the two
			// paths into goDown.
			loadAD();
		}
	}

	/**
	 * Created in loadAD, passed to NovelDialog when action_down is pressed, and released in
	 * onDestroy.
	 */
	SQVideo sqVideo;
	private void loadAD()
	{
		sqVideo = new SQVideo(ctx, Contants.videoADID, new VideoListener()
		{

			@Override
			public void onVideoAdReady()
			{
				// 视频广告加载好了
				Log.e("TAG--->", "onVideoAdReady");
			}

			@Override
			public void onVideoAdFailed(String msg)
			{
				// 视频广告加载失败
				Log.e("TAG--->", "onVideoAdFailed");
			}

			@Override
			public void onVideoAdPlayFailed(String msg)
			{
				// 视频广告播放失败
				Log.e("TAG--->", "onVideoAdPlayFailed");
			}

			@Override
			public void onVideoAdClose()
			{
				// 视频广告关闭
			}

			@Override
			public void onVideoAdPlayComplete()
			{
				// 视频广告播放完成后开始下载
				Log.e("TAG--->", "onVideoAdPlayComplete");
				// Downloads whatever chapters carry tag 2 at the moment the ad finishes, not when
				// the dialog was opened.
				goDown();
			}
		});

		// 调起视频广告
		sqVideo.fetcgedVideo();
	}
	@SuppressWarnings("unchecked")
	private void loadData()
	{
		// The novel id fills the URL path of the chapter-list request.
		mHttpUrlTypeNovelProtocol.setPathParam(intent_extra_nid);
		// The failure listener is assigned to mCacheFallback while the call's arguments are
		// evaluated, so it exists before any response arrives and refreshData can reuse it when
		// parsing fails.
		mHttpUrlTypeNovelProtocol.runProtocol(URLPathMaker.PAIR, new OnSuccessListener()
		{

			@Override
			public void onSuccess(Object data)
			{
				refreshData(data);
			}
		}, mCacheFallback = new OnFailedListener()
		{

			@Override
			public void onFailed(Object error)
			{
				// 从本地数据库读取列表信息
				mVolume4Lists = NovelChapterCacheBeanTable.getInstance(getActivity()).getVolume4List(intent_extra_nid);
				if (mVolume4Lists == null)
				{
					return;
				}
				KLog.log("mVolume4Lists.size()", mVolume4Lists.size());
				mChapters.clear();
				for (int i = 0; i < mVolume4Lists.size(); i++)
				{
					// Each chapter is stamped with its volume id because analysisData, getChapter
					// and volumeListItemStatus all match chapters by volume id as well as chapter
					// id.
					for (int j = 0; j < mVolume4Lists.get(i).getChapters().size(); j++)
					{
						mVolume4Lists.get(i).getChapters().get(j).setVolume_id(mVolume4Lists.get(i).getVolume_id());
					}
					mChapters.addAll(mVolume4Lists.get(i).getChapters());
				}
				// Same order as refreshData: tags are set first, then the adapter reloads and the
				// groups expand, so the first draw already shows the states.
				analysisData();
				mExpandableAdapter.reLoad(mVolume4Lists);
				mExpandableAdapter.notifyDataSetChanged();
				dataInitExpendList();
			}

		});
	}

	public void refreshData(Object data)
	{
		try
		{
			// A failed cast or a parse error lands in the catch block, which falls back to the
			// cached list just as a network failure does.
			JSONArray jsonArray = (JSONArray) data;
			List<Volume4List> orginVolume4List = ObjectMaker.convert2List(jsonArray, Volume4List.class);
			mVolume4Lists = orginVolume4List;
			mChapters.clear();
			for (int i = 0; i < orginVolume4List.size(); i++)
			{
				for (int j = 0; j < orginVolume4List.get(i).getChapters().size(); j++)
				{
					orginVolume4List.get(i).getChapters().get(j).setVolume_id(orginVolume4List.get(i).getVolume_id());
				}
				mChapters.addAll(orginVolume4List.get(i).getChapters());
			}
			// The raw array is cached once it has parsed, so the failure path in loadData can
			// rebuild the list from the database.
			NovelChapterCacheBeanTable.getInstance(getActivity()).addWithUnique(intent_extra_nid, jsonArray.toString());
			analysisData();
			mExpandableAdapter.reLoad(orginVolume4List);
			mExpandableAdapter.notifyDataSetChanged();
			dataInitExpendList();
		} catch (Exception e)
		{
			e.printStackTrace();
			if (mCacheFallback != null)
			{
				mCacheFallback.onFailed(e);
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// On return from the reader, download states are recomputed from the table. This is
		// skipped in download mode, where analysisData would reset tag 2 and wipe the user's
		// selection, and skipped before any data has loaded.
		if (!down_selecte && mChapters.size() > 0)
		{
			analysisData();
			mExpandableAdapter.notifyDataSetChanged();
		}
	}

	private void dataInitExpendList()
	{
		// Every volume is expanded, and group clicks return true so they are consumed and the
		// groups cannot be collapsed.
		int volumeLs = mVolume4Lists.size();
		for (int i = 0; i < volumeLs; i++)
		{
			expandableListView.expandGroup(i);
		}
		expandableListView.setOnGroupClickListener(new OnGroupClickListener()
		{

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
			{
				return true;
			}
		});

		// The chapter-id extra is compared with volume ids; the first volume with an equal id is
		// selected, and with no match nothing is selected.
		if (intent_extra_chaperid != null)
			for (int i = 0; i < mVolume4Lists.size(); i++)
			{
				if (mVolume4Lists.get(i).getVolume_id().equals(intent_extra_chaperid))
				{
					expandableListView.setSelectedGroup(i);
					break;
				}
			}
	}

	// ================================================================================
	// 数据处理
	// ================================================================================
	private void analysisData()
	{
		// The download records for this novel are read once, then each chapter is matched against
		// them by volume and chapter id; with n chapters and m records this makes up to n times m
		// comparisons.
		List<DownLoadWrapper> novelWrappers = DownLoadWrapperTable.getInstance(getActivity()).novelGetWrapperByNovelId(intent_extra_nid);
		DownLoadWrapper wrapper = null;
		for (int i = 0; i < mChapters.size(); i++)
		{
			wrapper = anaylysisDataContains(mChapters.get(i).getVolume_id(), mChapters.get(i).getChapter_id(), novelWrappers);
			refreshChapterDownState(mChapters.get(i), wrapper);
		}
		for (int i = 0; i < mChapters.size(); i++)
		{
			// A second pass clears tag 3 on every chapter after the download states are set.
			refreshChapterCacheState(mChapters.get(i));
		}
	}

	private void refreshChapterCacheState(Chapter mChapter)
	{
		mChapter.setTag(3, false);
	}

	private void refreshChapterDownState(Chapter mChapter, DownLoadWrapper wrapper)
	{
		// Tags 1 (downloaded) and 2 (selected) start false; the selection code unboxes them.
		mChapter.setTag(1, false);
		mChapter.setTag(2, false);
		if (wrapper == null)
		{
		} else
		{
			if (wrapper == null)
			{
			} else
			{
				// A record with status 8 sets tag 1, so the chapter counts as downloaded; any
				// other status sets tag 17 and leaves tag 1 false, so such a chapter stays
				// selectable.
				if (wrapper.getStatus() != 8)
				{
					mChapter.setTag(17, true);
				} else
				{
					mChapter.setTag(1, true);
				}
			}
		}
	}

	/**
	 * Returns the first record whose volume and chapter ids both match, or null when the list is
	 * null or nothing matches; equals is called on the record's ids, so those must not be null.
	 */
	private DownLoadWrapper anaylysisDataContains(String volumeId, String chapterId, List<DownLoadWrapper> wL)
	{
		if (wL == null)
		{
		} else
		{
			for (int i = 0; i < wL.size(); i++)
			{
				if (wL.get(i).getNovel_volume_id().equals(volumeId) && wL.get(i).getNovel_chapter_id().equals(chapterId))
				{
					return wL.get(i);
				}
			}
		}
		return null;
	}

	// ================================================================================
	// life cycle
	// ================================================================================
	@Override
	protected void setListener()
	{
		// The shared onClick handles only R.id.action; action_down opens NovelDialog with the
		// video ad instead of downloading directly.
		action.setOnClickListener(this);
		action_down.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
                new NovelDialog(ctx, R.style.dialogTheme, sqVideo).show();
			}
		});
		// The receiver is kept in a field so onDestroy can unregister it from the same local
		// broadcast manager.
		LocalBroadcastManager.getInstance(ctx).registerReceiver(mDownloadReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				ZzTool.parseLong(intent.getStringExtra("id"));

				long total = ZzTool.parseLong(intent.getStringExtra("total"));
				long progress = ZzTool.parseLong(intent.getStringExtra("progress"));
				String type = intent.getStringExtra("type");
				KLog.log("type",type,total,progress);
				// The pause flag persists across broadcasts: once it is set, every later success
				// broadcast is ignored until the clearing type arrives.
				if ("全部暂停".equals(type)) {
					statuQbzt = true;
				}
				if ("全部开始".equals(type)) {
					statuQbzt = false;
				}
				if (statuQbzt) {
					return;
				}
				// Each success broadcast reruns goDown. insertNovels clears tag 2 on every chapter
				// it takes, so a chapter is queued only once across these reruns.
				if ("下载成功".equals(type)) {
					goDown();
				}


			}
		}, new IntentFilter("com.lhss.mw.myapplication.utils.TYPE2"));
	}

	/**
	 * Collects the tag-2 chapters before the network check, so the list is fixed at call time even
	 * if the selection changes while the check runs.
	 */
	private void goDown() {
		final List<Chapter> downList = new ArrayList<>();
		for (int i = 0; i < mChapters.size(); i++) {
			boolean s = (Boolean) mChapters.get(i).getTag(2);
			if (s) {
				downList.add(mChapters.get(i));
			}
		}

		// With no connection only a hint is shown and nothing is queued; Wi-Fi uses download type
		// 0 and mobile uses type 1.
		MyNetUtils.getNetworkState(ctx, new MyNetUtils.ConnListener() {
			@Override
			public void onNoConnection(String msg) {
				AlertManager.getInstance().showHint(getActivity(),
						AlertManager.HintType.HT_FAILED, NovelChapterListActivity.this.getString(R.string.txt_net_invalid));
			}

			@Override
			public void onMobileConnection(String msg) {

				// 判断是否允许使用移动网络下载
				boolean int_mobile_down_boolean = NovelJPrefreUtil.getInstance(NovelChapterListActivity.this.getActivity()).getIntValue("int_mobile_down", 0) == 1 ? true : false;

				if (int_mobile_down_boolean) {
					insertNovels(downList,1);
					AlertManager.getInstance().showHint(NovelChapterListActivity.this.getActivity(), AlertManager.HintType.HT_SUCCESS, NovelChapterListActivity.this.getActivity().getString(R.string.browse_use_3g_friendly_warning));
				} else {
					// Confirming inserts the chapters and closes the dialog; closing it any other
					// way drops downList and leaves tag 2 set on those chapters.
					final CommonAppDialog dialog = CommonAppDialog.getInstance(NovelChapterListActivity.this.getActivity());
					dialog.setOnCinfirmListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							insertNovels(downList,1);
							dialog.dismiss();
						}
					});
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
						}
					});
					dialog.setMessage(NovelChapterListActivity.this.getActivity().getString(R.string.download_mobile_web_warning)).show();
				}

			}

			@Override
			public void onWifiConnection(String msg) {

				insertNovels(downList,0);

			}
		});
	}

	private void insertNovels(List<Chapter> downList,  int downloadType)
	{
		for (int i = 0; i < downList.size(); i++) {

			final Chapter chapter = downList.get(i);
			// Tag 2 is cleared before the file request starts, so a later goDown call does not
			// pick this chapter up again.
			chapter.setTag(2, false);

			final String chapter_id = chapter.getChapter_id();
			// The URL parameter and the file name share the form novelId_volumeId_chapterId: for
			// novel 10, volume 2 and chapter 7 they are 10_2_7 and 10_2_7.txt.
			String dlUrl = new URLPathMaker(ctx, URL_ENUM.HttpUrlTypeNovelDownLoad).get_url(URL_ENUM.HttpUrlTypeNovelDownLoad, intent_extra_nid + "_" + chapter.getVolume_id() + "_" + chapter.getChapter_id());
			// Files go into a fixed Document subfolder under the configured base path, and mkdirs
			// creates the folder on first use.
			String path = AppJPrefreUtil.getInstance(ctx).getDownload_base_path() + "dmzj/Document/";
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}

			String targeFile = intent_extra_nid + "_"  + chapter.getVolume_id() + "_" + chapter.getChapter_id() + ".txt";

			String targePath = path + targeFile;
			KLog.log("targePath",targePath);

			// On success, the chapter with the captured chapter_id gets tag 1 and the list
			// redraws, which keeps it out of later selection passes.
			MyDownLoadUtils.downLoadBook(ctx, dlUrl, targePath, new MyOnClick.download() {
				@Override
				public void success(String path) {

					for (int i = 0; i < downList.size(); i++) {
						if (downList.get(i).getChapter_id().equals(chapter_id)) {
							downList.get(i).setTag(1, true);
						}
					}

					mExpandableAdapter.notifyDataSetChanged();
					dismissLoading();

				}

				@Override
				public void loading(DownloadInfo downloadInfo) {
				}

				@Override
				public void fail(int errorCode, String errorMsg) {
				}

				@Override
				public void start(long total) {
				}
			});
		}
		// The current time in milliseconds is passed along with every chapter in downList, after
		// all the file requests have been started.
		long title = System.currentTimeMillis();
		DownLoadItemManager.getInstatnce(getActivity()).novelInsertDownLoadChapters(title, getActivity(), downList, intent_extra_nid,downloadType);
	}

	@Override
	public void free()
	{
		// Cancels any pending chapter-list request made by loadData.
		if (mHttpUrlTypeNovelProtocol != null)
		{
			mHttpUrlTypeNovelProtocol.cancelRequest();
		}
	}

	@Override
	protected void onHandleMessage(Message mSub_msg)
	{
		// Message 36993 carries one chapter's ids and title: in download mode it toggles that
		// chapter's selection, otherwise it opens or returns the chapter.
		if (mSub_msg.what == 36993)
		{
			String chapter_id = mSub_msg.getData().getString("msg_bundle_key_chapter_id");
			String chapter_title = mSub_msg.getData().getString("msg_bundle_key_chapter_title");
			String volume_id = mSub_msg.getData().getString("msg_bundle_key_volumn_id");
			if (down_selecte)
			{
				donwLoadItemClick(volume_id, chapter_id);
			}
			else
			{
				listOnItemClick(chapter_title, volume_id, chapter_id);
			}
		}
		else if (mSub_msg.what == 36994)
		{
			String volume_id = mSub_msg.getData().getString("msg_bundle_key_volumn_id");
			if (down_selecte)
			{
				donwLoadItemClick(volume_id);
			}
		}
		else if (mSub_msg.what == MSG_WHAT_SAVE_DOWNLIST_COMPLETE)
		{
			mExpandableAdapter.notifyDataSetChanged();
			dismissLoading();
		}
	}

	private void dismissLoading(){
	}


	private void listOnItemClick(String text, String volume_id, String chapter_id)
	{
		// In directory-select mode the chapter is returned to the caller and this screen closes;
		// otherwise the reader opens at that chapter.
		if (intent_extra_dir_select)
		{
			Intent intent = new Intent();
			intent.putExtra("intent_extra_title", text);
			intent.putExtra("intent_extra_nid", intent_extra_nid);
			intent.putExtra("intent_extra_vid", volume_id);
			intent.putExtra("intent_extra_cid", chapter_id);
			setResult(INTENT_RES_SELECT_OK, intent);
			finish();
		}
		else
		{
			ActManager.startNovelBrowseActivity(getActivity(), text, intent_extra_nid, volume_id, chapter_id);
		}
	}

	/**
	 * 整个卷的点击事件
	 * 
	 * @param volume_id
	 */
	private void donwLoadItemClick(String volume_id)
	{
		Volume4List clickVolume = getVolume4List(volume_id);
		// The volume's tag 2 is flipped and copied to every chapter without tag 1. Downloaded
		// chapters keep tag 2 false, so in a volume of 5 chapters with 2 downloaded, one click
		// selects only 3.
		boolean target = !(Boolean) clickVolume.getTag(2);
		clickVolume.setTag(2, target);
		for (int i = 0; i < clickVolume.getChapters().size(); i++)
		{
			Chapter mChapter = clickVolume.getChapters().get(i);
			if ((Boolean) mChapter.getTag(1))
			{
			}
			else
			{
				mChapter.setTag(2, (Boolean) target);
			}
		}
		downInvalidTitle();
		mExpandableAdapter.notifyDataSetChanged();
	}

	/**
	 * 单个卷内的点击事件
	 * 
	 * @param volume_id
	 * @param chapter_id
	 */
	private void donwLoadItemClick(String volume_id, String chapter_id)
	{
		donwLoadItemClickWithChapter(getChapter(volume_id, chapter_id));
	}

	public void donwLoadItemClickWithChapter(Chapter mChapter)
	{
		// Only chapters without tag 1 change. A downloaded chapter, or a null from getChapter,
		// leaves the selection as it is, but the title and the list still refresh.
		if (mChapter != null && !(Boolean) mChapter.getTag(1) && !(Boolean) mChapter.getTag(2))
		{
			// 条目非已下载 && 条目非已选择
			mChapter.setTag(2, true);
			onChapterSlected(mChapter);
		}
		else if (mChapter != null && !(Boolean) mChapter.getTag(1) && (Boolean) mChapter.getTag(2))
		{
			// 条目非已下载 && 条目已选择
			mChapter.setTag(2, false);
			onChapterDeSlected(mChapter);
		}
		downInvalidTitle();
		mExpandableAdapter.notifyDataSetChanged();
	}

	/** 更新标题 */
	private void downInvalidTitle()
	{
		// The title shows the number of tag-2 chapters; with 3 selected, the format string
		// receives "3".
		setTitle(String.format(getString(R.string.download_down_selected_num), getLockedChapterCount() + ""));
	}

	private void onChapterSlected(Chapter mChapter)
	{
		volumeListItemStatus(mChapter);
	}

	private void volumeListItemStatus(Chapter mChapter)
	{
		// A volume is marked selected only when all its chapters have tag 2; with 4 of 5 selected,
		// or any downloaded chapter, the volume tag becomes false.
		Volume4List clickVolume = getVolume4List(mChapter.getVolume_id());
		int selectedCount = 0;
		for (int i = 0; i < clickVolume.getChapters().size(); i++)
		{
			Chapter mChapter_sub = clickVolume.getChapters().get(i);
			selectedCount += (((Boolean) mChapter_sub.getTag(2)) ? 1 : 0);
		}
		clickVolume.setTag(2, selectedCount == clickVolume.getChapters().size());
	}

	private void onChapterDeSlected(Chapter mChapter)
	{
		// Deselecting any chapter ends select-all, so the next press of the action view selects
		// everything again rather than clearing.
		if (select_all)
		{
			select_all = false;
			action.setText(getString(R.string.download_select_all));
		}
		volumeListItemStatus(mChapter);
	}

	private Chapter getChapter(String volume_id, String chapter_id)
	{
		// A linear search on both ids that returns null when nothing matches;
		// donwLoadItemClickWithChapter checks for that null.
		for (int i = 0; i < mChapters.size(); i++)
		{
			Chapter mChapter = mChapters.get(i);
			if (mChapter.getChapter_id().equals(chapter_id) && mChapter.getVolume_id().equals(volume_id))
			{
				return mChapter;
			}
		}
		return null;
	}

	/**
	 * Returns null for a volume id that is not in mVolume4Lists.
	 */
	private Volume4List getVolume4List(String volume_id)
	{
		for (int i = 0; i < mVolume4Lists.size(); i++)
		{
			Volume4List mVolume4List = mVolume4Lists.get(i);
			if (mVolume4List.getVolume_id().equals(volume_id))
			{
				return mVolume4List;
			}
		}
		return null;
	}

	/**
	 * Counts chapters whose tag 2 is true; downInvalidTitle shows this number in the title.
	 */
	private int getLockedChapterCount()
	{
		int locked_count = 0;
		for (int i = 0; i < mChapters.size(); i++)
		{
			Chapter mChapter = mChapters.get(i);
			if ((Boolean) mChapter.getTag(2))
			{
				locked_count++;
			}
		}
		return locked_count;
	}

	@Override
	public void onClick(View mView)
	{
		if (mView.getId() == R.id.action)
		{
			// In download mode the action view toggles select-all; otherwise listAction starts the
			// chapter list for this novel through ActManager.
			if (down_selecte)
			{
				downloadAction();
			}
			else
			{
				listAction();
			}
		}
	}

	private void listAction()
	{
		ActManager.startNovelChapterListActivity(getActivity(), intent_extra_nid, intent_extra_nname, null, true);
	}

	private void downloadAction()
	{
		// Clearing resets tag 2 on every undownloaded chapter and on every volume. Selecting sets
		// them, and marks every volume true even when some of its chapters are already downloaded.
		if (select_all)
		{
			for (int i = 0; i < mChapters.size(); i++)
			{
				Chapter mChapter = mChapters.get(i);
				if (!(Boolean) mChapter.getTag(1))
				{
					mChapter.setTag(2, false);
				}
			}
			for (int i = 0; i < mVolume4Lists.size(); i++)
			{
				Volume4List mVolume4List = mVolume4Lists.get(i);
				mVolume4List.setTag(2, false);
			}
			action.setText(getString(R.string.download_select_all));
			select_all = false;
		}
		else
		{
			// If every chapter already has tag 1 there is nothing to select, so only a hint is
			// shown and the title and list stay as they are.
			if (containsLockableItems())
			{
				for (int i = 0; i < mChapters.size(); i++)
				{
					Chapter mChapter = mChapters.get(i);
					if (!(Boolean) mChapter.getTag(1))
					{
						mChapter.setTag(2, true);
					}
				}
				for (int i = 0; i < mVolume4Lists.size(); i++)
				{
					Volume4List mVolume4List = mVolume4Lists.get(i);
					mVolume4List.setTag(2, true);
				}
				action.setText(getString(R.string.download_deselect_all));
				select_all = true;
			}
			else
			{
				AlertManager.getInstance().showHint(getActivity(), HintType.HT_FAILED, getString(R.string.download_please_no_locable_chpters));
				return;
			}
		}
		downInvalidTitle();
		mExpandableAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns true at the first chapter without tag 1, and false for an empty list.
	 */
	private boolean containsLockableItems()
	{
		for (int i = 0; i < mChapters.size(); i++)
		{
			Chapter mChapter = mChapters.get(i);
			if (!(Boolean) mChapter.getTag(1))
			{
				return true;
			}
		}
		return false;
	}

	class DownLoadDownLoadStatusObserVer extends ContentObserver {

		/**
		 * Change callbacks for this observer are delivered on the activity's default handler.
		 */
		public DownLoadDownLoadStatusObserVer() {
			super(getDefaultHandler());
		}

		@Override
		public void onChange(boolean selfChange) {

		}

		@Override
		public void onChange(boolean selfChange, Uri uri) {

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null checks cover a screen destroyed before setListener or loadAD has assigned these
		// fields.
		if (mDownloadReceiver != null) {
			LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mDownloadReceiver);
		}
		if (sqVideo != null) {
			sqVideo.onDestory();
		}
	}
}
