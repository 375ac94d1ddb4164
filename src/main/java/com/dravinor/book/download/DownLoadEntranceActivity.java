/*
 * Lets the user pick chapters of one comic and queue them for download. Chapter groups come from
 * the intent, or else from the comic cache table, which is filled from the network when missing or
 * not version 2. mChapterInfos holds the same ChapterInfo objects as the groups in chapters, so
 * status flags set through either list are seen by both: LOCKED means picked, DOWNLOADED means
 * already in the download table. The begin button collects LOCKED chapters and checks the network.
 * It inserts download records on a background thread, which posts MSG_WHAT_SAVE_DOWNLOADS_COMPLETE
 * back so onHandleMessage can open the downloading screen or return the records to the caller.
 */
package com.dravinor.book.download;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.bean.CartoonDescription;
import com.dravinor.book.bean.ChapterInfo;
import com.dravinor.book.bean.CommicCacheBean;
import com.dravinor.book.bean.DownLoadWrapper;
import com.dravinor.book.dbabst.db.ComicCacheBeanTable;
import com.dravinor.book.dbabst.db.DownLoadWrapperTable;
import com.dravinor.book.helper.AlertManager;
import com.dravinor.book.helper.LayoutGenrator;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.ui.CommonAppDialog;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.AppJPrefreUtil;
import com.dravinor.book.utils.AppUtils;
import com.dravinor.book.utils.KLog;
import com.dravinor.book.utils.MyNetUtils;
import com.dravinor.book.utils.ObjectMaker;
import com.dravinor.book.views.ChapterLayout;
import com.dravinor.book.views.ChapterTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DownLoadEntranceActivity extends StepActivity implements
		View.OnClickListener {
	public final static String INTENT_EXTRA_COMMIC_ID = "intent_extra_commic_id";
	public final static String INTENT_EXTRA_CHAPTERS = "intent_extra_chapters";
	public final static String INTENT_EXTRA_APPEND_DOWNLOAD = "intent_extra_append_download";
	public final static String INTENT_EXTRA_APPENDED_DATA = "intent_extra_appended_data";
	public final static String INTENT_EXTRA_COMMIC_FIRST_LETTER = "intent_extra_commic_first_letter";
	/**
	 * Posted by insertWrappers once all records are inserted; onHandleMessage reads the list under
	 * the key "data".
	 */
	public static final int MSG_WHAT_SAVE_DOWNLOADS_COMPLETE = 38913;
	/**
	 * One layout per chapter group, added in onDataPrepared; refreshed or notified after every
	 * status change.
	 */
	private List<ChapterLayout> mChapterLayouts = new ArrayList<ChapterLayout>();
	private LinearLayout layout_chapters;
	private String commic_id;
    private String first_letter;
	/**
	 * When true, the begin button inserts records without starting downloads, and the inserted
	 * records are returned through setResult instead of opening the downloading screen.
	 */
	private boolean intent_extra_append_download = false;
	private ArrayList<CartoonDescription.Chapter> chapters;
	/**
	 * Flat list of every chapter from every group, used by select-all and status refresh.
	 */
	private ArrayList<ChapterInfo> mChapterInfos = new ArrayList<ChapterInfo>();
	private TextView action,action_down;
	private LinearLayout layout_action;

	/**
	 * True while the action button acts as deselect-all; cleared when the user unlocks a single
	 * chapter.
	 */
	private boolean select_all = false;

	@Override
	protected void createContent() {
		setContentView(R.layout.activity_downloadentrance);
		setTitle(getString(R.string.download_title));
	}

	@Override
	protected void findViews() {
		layout_chapters = (LinearLayout) findViewById(R.id.layout_chapters);
		layout_action = (LinearLayout) findViewById(R.id.layout_action);
		action = (TextView) findViewById(R.id.action);
		action.setVisibility(View.VISIBLE);
		action.setText(getString(R.string.download_select_all));
		action_down = LayoutGenrator.gTextView(getActivity(), R.dimen.txt_size_second, R.color.color_selector_comm_blue_high, getString(R.string.download_begin_down), true);
		action_down.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.leftMargin = dip2px(5);
		lp.topMargin = dip2px(1);
		layout_action.addView(action_down,lp);
	}

	@Override
	protected void initData() {
		commic_id = getIntent().getStringExtra(INTENT_EXTRA_COMMIC_ID);
		intent_extra_append_download = getIntent().getBooleanExtra(INTENT_EXTRA_APPEND_DOWNLOAD, false);
		chapters = getIntent().getParcelableArrayListExtra(INTENT_EXTRA_CHAPTERS);
		// Without chapters in the intent, they are loaded from the cache, fetching it first if
		// needed.
		if(chapters!=null){
			onDataPrepared();
		}else{
			onNoDataPrepared();
		}
	}

	private void onDataPrepared(){
		// Keeps a value already set by analysisData and only falls back to the intent extra when
		// it is still null.
		first_letter = first_letter == null ? getIntent().getStringExtra(INTENT_EXTRA_COMMIC_FIRST_LETTER) : first_letter;
		for(int i = 0 ; i < chapters.size(); i ++){
			mChapterInfos.addAll(chapters.get(i).getData());		
		}
		// Runs before any layout is built, so statuses are set when the layouts first draw; at
		// this point mChapterLayouts is empty and no refreshUI call happens.
		refreshDownLoadStatus();
		 // Width available to each group: screen width minus 20 dp converted to pixels.
		 int chapterWidth = AppUtils.getScreenWidth(getActivity()) - dip2px(20);
		for(int j = 0; j < chapters.size(); j++){
			View cview= LayoutGenrator.generateChapterLayout(getActivity(), 3, chapters.get(j), chapterWidth,ChapterTextView.PAGE_TYPE.DOWN_CHOSEN);
			ChapterLayout chLayout = (ChapterLayout) cview.findViewById(R.id.id01);
			mChapterLayouts.add(chLayout);
			layout_chapters.addView(cview);
		}
	}

	private void onNoDataPrepared(){
		// A missing or stale cache is fetched and saved, then parsed from the table; on failure
		// only a hint is shown, chapters stays null and the begin button does nothing.
		if(compileElderData()){
			URLPathMaker maker = new URLPathMaker(getActivity(),URLPathMaker.URL_ENUM.HttpUrlTypeCartoonInstruction);
			maker.setPathParam(commic_id);
			maker.runProtocol(URLPathMaker.PAIR, new URLPathMaker.OnSuccessListener() {
				@Override
				public void onSuccess(Object result) {
					ComicCacheBeanTable.getInstance(getActivity()).saveCommicInfo(commic_id, (JSONObject) result);
					analysisData();
				}
			}, new URLPathMaker.OnFailedListener() {
				@Override
				public void onFailed(Object result) {
					AlertManager.getInstance().showHint(getActivity(),AlertManager.HintType.HT_FAILED, getString(R.string.txt_net_invalid));
				}
			});
		}else
			analysisData();
	}

	private void analysisData(){
		// Reads back from the cache table, so it depends on saveCommicInfo having stored this
		// comic first.
		CartoonDescription intructionData = ObjectMaker.convert(ComicCacheBeanTable.getInstance(getActivity()).getCommicCache(commic_id).getCommic_info(), CartoonDescription.class);
		first_letter = intructionData.getFirst_letter();
		chapters = intructionData.getChapters();
		onDataPrepared();
	}

	/**
	 * Returns true when there is no cache entry or its version is anything but 2; for example, a
	 * cached version 1 returns true and forces a refetch.
	 */
	private boolean compileElderData() {
		CommicCacheBean cache = ComicCacheBeanTable.getInstance(getActivity()).getCommicCache(commic_id);
		if (cache != null
				&& cache.getVersion() == 2) {
			return false;
		}
		return true;
	}

	/**
	 * Resyncs statuses with the download table: every chapter loses LOCKED, then gains DOWNLOADED
	 * if its id is stored for this comic, or loses DOWNLOADED otherwise.
	 */
	private void refreshDownLoadStatus() {
		action.setText(getString(R.string.download_select_all));
		if (mChapterInfos.size() > 0) {
			// This local list of chapter ids shadows the chapters field.
			List<String> chapters = DownLoadWrapperTable.getInstance(
					getActivity()).getChapterIDListByCommic(commic_id);
			for (int i = 0; i < mChapterInfos.size(); i++) {
				mChapterInfos.get(i).resetstatus(
						ChapterInfo.CHAPTERINFO_STATUS.LOCKED);
				if(chapters.contains(mChapterInfos.get(i).getChapter_id())){
					mChapterInfos.get(i).setstatus(
							ChapterInfo.CHAPTERINFO_STATUS.DOWNLOADED);
				}else{
					mChapterInfos.get(i).resetstatus(
							ChapterInfo.CHAPTERINFO_STATUS.DOWNLOADED);
				}
			}
			// Only has layouts after onDataPrepared, so this mainly affects calls from onResume.
			for (int i = 0; i < mChapterLayouts.size(); i++) {
				mChapterLayouts.get(i).refreshUI();
			}
		}
	}

	@Override
	protected void setListener() {
		action.setOnClickListener(this);
		action_down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//保存锁定的章节
				if (chapters != null) {
					// Downloads start right away only outside append mode.
					saveLockedChapters(!intent_extra_append_download);
				}

			}
		});
	}



	/**
	 * Three outcomes: normal mode with records opens the downloading screen; append mode attaches
	 * database ids and returns the list with RESULT_OK, even if the list is empty; normal mode
	 * with no records shows a hint to pick chapters.
	 */
	private void onConfirmDownLoadComplete(ArrayList<DownLoadWrapper> chapterlist) {
		if (chapterlist.size() > 0 && !intent_extra_append_download) {
			ActManager.startDownLoadingActivity(getActivity(), commic_id,false);
		}else if(intent_extra_append_download){
			refreshDownLoadWrapperId(chapterlist);
			Intent intent = new Intent();
			intent.putParcelableArrayListExtra(INTENT_EXTRA_APPENDED_DATA, chapterlist);
			setResult(RESULT_OK, intent);
			closeOpration();
		}else{
			AlertManager.getInstance().showHint(getActivity(),AlertManager.HintType.HT_FAILED, getResources().getString(R.string.download_please_lock_chapters));
		}
	}

	/**
	 * Sets each record's _id from the stored row with the same comic and chapter id, or -1 when no
	 * row is found.
	 */
	private void refreshDownLoadWrapperId(List<DownLoadWrapper> data){
		if(data != null && data.size() > 0){
			for(int i = 0 ; i < data.size(); i++){
				DownLoadWrapper temp = data.get(i);
				DownLoadWrapper temp_db_vs = DownLoadWrapperTable.getInstance(getActivity()).getWrapperByCommicChapterId(temp.getCommic_id(), temp.getChapterid());
				temp.set_id(temp_db_vs != null ? temp_db_vs.get_id() : -1);
			}
		}
	}

	/**
	 * Copies each group, keeping only LOCKED chapters; groups with none stay in the list empty and
	 * are skipped by insertWrappers. The returned list is filled later by the background thread,
	 * so it is still empty when this method returns.
	 */
	private  ArrayList<DownLoadWrapper> saveLockedChapters(final boolean open_down) {
		final ArrayList<CartoonDescription.Chapter> lockedChapters = new ArrayList<CartoonDescription.Chapter>();
		for(int j = 0; j < chapters.size(); j++){
			CartoonDescription.Chapter temp_chapter= new CartoonDescription.Chapter();
			temp_chapter.setTitle(chapters.get(j).getTitle());
			temp_chapter.setData(new ArrayList<ChapterInfo>());
			for(int k = 0 ; k < chapters.get(j).getData().size(); k++){
				ChapterInfo temp = chapters.get(j).getData().get(k);
				if(temp.isStatus(ChapterInfo.CHAPTERINFO_STATUS.LOCKED)){
					temp_chapter.getData().add(temp);
				}
			}
			lockedChapters.add(temp_chapter);
		}
		final ArrayList<DownLoadWrapper> toDownLoadWrappers = new ArrayList<DownLoadWrapper>();
		MyNetUtils.getNetworkState(getActivity(), new MyNetUtils.ConnListener() {
			@Override
			public  void onNoConnection(String hint) {
				AlertManager.getInstance().showHint(getActivity(),AlertManager.HintType.HT_FAILED, getString(R.string.txt_net_invalid));
			}

			@Override
			public void onMobileConnection(String hint) {
				// A stored value of 1 inserts at once with allow_3g_bit 0 after a hint; any other
				// value asks for confirmation, showing the total size, and inserts with
				// allow_3g_bit 1 only if the user confirms.
				if(AppJPrefreUtil.getInstance(getActivity()).getMobileDownLoad() == 1){
					AlertManager.getInstance().showHint(getActivity(),AlertManager.HintType.HT_SUCCESS, getActivity()
							.getString(R.string.browse_use_3g_friendly_warning));
					insertWrappers(lockedChapters,toDownLoadWrappers,open_down,0);
				}else{
					final CommonAppDialog dialog = CommonAppDialog.getInstance(getActivity());
					dialog.setOnCinfirmListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							insertWrappers(lockedChapters,toDownLoadWrappers,open_down,1);
							dialog.dismiss();
						}
					});
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {

						}
					});
					// Total bytes of the picked chapters, formatted by getAppSize for the dialog
					// text.
					String file_size = DownLoadItemManager.getAppSize(getDownListSize(lockedChapters));
					dialog.setMessage(String.format(getString(R.string.detail_download_in_mobile_warning), file_size))
							.show();
				}
			}
			@Override
			public void onWifiConnection(String hint) {
				insertWrappers(lockedChapters,toDownLoadWrappers,open_down,0);
			}
		});
		return toDownLoadWrappers;
	}

	/**
	 * Sums getFilesize over every chapter in every group; for example, chapters of 1500 and 2500
	 * give 4000, and an empty list gives 0.
	 */
	public long getDownListSize(ArrayList<CartoonDescription.Chapter> lockedChapters) {
		long cal = 0;
		for (int i = 0; i < lockedChapters.size(); i++) {
			for (int j = 0; j < lockedChapters.get(i).getData().size(); j++) {
				cal += lockedChapters.get(i).getData().get(j).getFilesize();
			}
		}
		return cal;
	}

	private void insertWrappers(final ArrayList<CartoonDescription.Chapter> lockedChapters, final
	ArrayList<DownLoadWrapper> toDownLoadWrappers, final boolean open_down, final int allow_3g_bit) {
		// Database inserts run off the UI thread; the result goes back through the default handler
		// so onHandleMessage updates views from there.
		new Thread() {
			@Override
			public void run() {
				// Taken once and passed for every group, so all records inserted in this batch
				// share the same time value.
				long downFavoriteTime = System.currentTimeMillis();
				for (int i = 0; i < lockedChapters.size(); i++) {
					if (lockedChapters.get(i) != null
							&& lockedChapters.get(i).getData() != null
							&& lockedChapters.get(i).getData().size() > 0) {
						List<DownLoadWrapper> result = DownLoadItemManager
								.getInstatnce(getActivity())
								.insertDownLoadChapters(downFavoriteTime,
										getActivity(),
										lockedChapters.get(i).getData(),
										commic_id,
										lockedChapters.get(i).getTitle(),
										first_letter,
										allow_3g_bit,
										false);
						toDownLoadWrappers.addAll(result);
					}
				}
				// Started only after every group is inserted, so the new records already exist
				// when downloading begins.
				if (open_down) {
					DownLoadItemManager.getInstatnce(getActivity())
							.startDownLoad(getActivity(), null);
				}

				for(int k= 0; k < toDownLoadWrappers.size(); k++){
					KLog.log("下载",k,toDownLoadWrappers.get(k).toString());
				}
				
				Message msg = null;
				msg = Message.obtain();
				msg.what = MSG_WHAT_SAVE_DOWNLOADS_COMPLETE;
				Bundle bu = new Bundle();
				// The key must match the one read in onHandleMessage.
				bu.putParcelableArrayList("data", toDownLoadWrappers);
				msg.setData(bu);
				getDefaultHandler().sendMessage(msg);
			}

		}.start();
	}
	
	
	@Override
	protected void onHandleMessage(Message msg) {
		// 2: a chapter's download selection was toggled
		if (msg.what == 2) {
			ChapterInfo temp = msg.getData().getParcelable("msg_bundle_key_chapter");
			lockChapter(temp, true);
		}else if(msg.what == MSG_WHAT_SAVE_DOWNLOADS_COMPLETE){
			onConfirmDownLoadComplete(msg.getData().getParcelableArrayList("data"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action:
			action();
			break;
		}
	}

	/**
	 * Chapters already DOWNLOADED are left unchanged. Otherwise LOCKED is toggled, and unlocking
	 * also leaves select-all mode so the button text matches.
	 */
	private void lockChapter(ChapterInfo item, boolean isNotify) {
		if (!item
				.isStatus(ChapterInfo.CHAPTERINFO_STATUS.DOWNLOADED)) {
			if (!item
					.isStatus(ChapterInfo.CHAPTERINFO_STATUS.LOCKED)) {
				item.setstatus(ChapterInfo.CHAPTERINFO_STATUS.LOCKED);
			} else {
				item.resetstatus(ChapterInfo.CHAPTERINFO_STATUS.LOCKED);
				onChapterSlected();
			}
			if (isNotify) {
				for (int i = 0; i < mChapterLayouts.size(); i++) {
					mChapterLayouts.get(i).notifydatasetChanged();
				}
			}
		}
	}

	private void onChapterSlected() {
		if (select_all) {
			select_all = false;
			action.setText(getString(R.string.download_select_all));
		}
	}

	/**
	 * In select-all mode, unlocks every chapter not yet downloaded; otherwise locks all of them
	 * and switches the button to deselect. If every chapter is already downloaded, only a hint is
	 * shown.
	 */
	private void action() {
		if (select_all) {
			for (int i = 0; i < mChapterInfos.size(); i++) {
				if (!mChapterInfos.get(i).isStatus(
						ChapterInfo.CHAPTERINFO_STATUS.DOWNLOADED)) {
					mChapterInfos.get(i).resetstatus(
							ChapterInfo.CHAPTERINFO_STATUS.LOCKED);
				}
			}
			for (int i = 0; i < mChapterLayouts.size(); i++) {
				mChapterLayouts.get(i).notifydatasetChanged();
			}
			select_all = false;
			action.setText(getString(R.string.download_select_all));
		} else {
			if (containsLockableItems()) {
				for (int i = 0; i < mChapterInfos.size(); i++) {
					if (!mChapterInfos.get(i).isStatus(
							ChapterInfo.CHAPTERINFO_STATUS.DOWNLOADED)) {
						mChapterInfos.get(i).setstatus(
								ChapterInfo.CHAPTERINFO_STATUS.LOCKED);
					}
				}
				for (int i = 0; i < mChapterLayouts.size(); i++) {
					mChapterLayouts.get(i).notifydatasetChanged();
				}
				select_all = true;
				action.setText(getString(R.string.download_deselect_all));
			} else {
				AlertManager.getInstance().showHint(getActivity(),AlertManager.HintType.HT_FAILED, getString(R.string.download_please_no_locable_chpters));
			}
		}
	}


	/**
	 * True as soon as one chapter is not DOWNLOADED; an empty list gives false.
	 */
	private boolean containsLockableItems() {
		for (int i = 0; i < mChapterInfos.size(); i++) {
			if (!mChapterInfos.get(i).isStatus(
					ChapterInfo.CHAPTERINFO_STATUS.DOWNLOADED)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resyncs with the download table each time the screen returns to the foreground.
		refreshDownLoadStatus();
	}


	@Override
	public void free() {

	}
}
