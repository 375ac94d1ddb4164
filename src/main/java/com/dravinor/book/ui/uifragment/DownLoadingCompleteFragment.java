/*
 * Shows a comic's completed downloads as a vertical list of groups, each keyed by a title and
 * holding its chapters sorted by chapter order, and lets the owning activity drive edit mode,
 * select-all and deletion through the operation interface. reloadLoadData builds the chapters
 * model from the download table, plus three view lists tagged with each group's title. Handler
 * messages then append newly completed items, toggle locks in edit mode, or open the reader in
 * browse mode. Selection counts and select-all state go back through the owner activity's handler,
 * which setOwnerActivityHandler must supply before any selection, reset or delete runs.
 */
package com.dravinor.book.ui.uifragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.base.StepFragment;
import com.dravinor.book.bean.BookInfo;
import com.dravinor.book.bean.CartoonDescription;
import com.dravinor.book.bean.ChapterInfo;
import com.dravinor.book.bean.DownLoadWrapper;
import com.dravinor.book.dbabst.db.BookInfoTable;
import com.dravinor.book.dbabst.db.DownLoadWrapperTable;
import com.dravinor.book.download.DownLoadItemManager;
import com.dravinor.book.download.DownLoadLoadingActivity;
import com.dravinor.book.helper.LayoutGenrator;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.AppUtils;
import com.dravinor.book.views.ChapterLayout;
import com.dravinor.book.views.ChapterTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DownLoadingCompleteFragment extends StepFragment implements
		DownLoadLoadingActivity.DownLoadOprationAbstract {
	/**
	 * 参数中漫画id的键
	 */
	public static final String INTENT_EXTRA_COMMIC_ID = "intent_extra_commic_id";
	/**
	 * True between manage() and arrenge_complete(); it decides whether a message with what 2 locks
	 * the chapter or opens it for reading.
	 */
	private boolean edit_status = false;
	/**
	 * Set only by select_action selecting everything; cleared when a single item is unlocked, on
	 * reset, and after a delete.
	 */
	private boolean select_all = false;
	private Handler mOwnerActivityHandler;
	/**
	 * Read from the fragment arguments on the first load and reused afterwards.
	 */
	private String commic_id;
	private LinearLayout layout_main;
	/**
	 * One group per title; getData() stays null for a group that had no matching rows when it was
	 * built.
	 */
	private ArrayList<CartoonDescription.Chapter> chapters;
	/**
	 * This list and the next two are appended to in the same loop as chapters, so index i in each
	 * refers to the same group.
	 */
	private List<ChapterLayout> mChapterLayouts = new ArrayList<ChapterLayout>();
	private List<TextView> mChapterLayoutTitles = new ArrayList<TextView>();
	private List<View> mChapterLayoutContainers = new ArrayList<View>();
	/**
	 * True only while arrenge_del runs; completion messages arriving then are queued rather than
	 * applied.
	 */
	private boolean isDeleteOpration = false;
	/**
	 * Actions queued by onHandleMessage during a delete; arrenge_del runs them and clears the list
	 * at its end.
	 */
	private List<OnDeleteCompleteListener> mOnDeleteCompleteListener = new ArrayList<OnDeleteCompleteListener>();

	@Override
	protected void findViews() {

	}

	@Override
	public void free() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	protected View createContent(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The ScrollView root lets a long list of groups scroll; the inner LinearLayout gets 10dp
		// side padding and 5dp top and bottom padding.
		ScrollView mRoot_Demo = new ScrollView(getActivity());
		layout_main = new LinearLayout(getActivity());
		layout_main.setOrientation(LinearLayout.VERTICAL);
		layout_main.setPadding(dip2px(getActivity(), 10), dip2px(getActivity(), 5), dip2px(getActivity(), 10), dip2px(getActivity(), 5));
		FrameLayout.LayoutParams mlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		mRoot_Demo.addView(layout_main, mlp);
		return mRoot_Demo;
	}

	@Override
	protected void initData() {
		reloadLoadData();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void reloadLoadData() {
		layout_main.removeAllViews();
		// The argument is read only while commic_id is still null, so later reloads keep the id
		// already loaded.
		commic_id = commic_id == null ? getArguments().getString(INTENT_EXTRA_COMMIC_ID) : commic_id;
		if (commic_id != null) {
			// Each returned row supplies one group title; analysisChapters then queries the items
			// for each title separately.
			List<DownLoadWrapper> topics = DownLoadWrapperTable.getInstance(getActivity()).getWrapperGroupByTitle(commic_id);
			analysisChapters(topics);

			// Screen width minus the 10dp left and right padding of layout_main; for example, a
			// 1080px screen at density 3 gives 1080 - 60 = 1020px.
			int width = AppUtils.getScreenWidth(getActivity()) - dip2px(getActivity(), 20);
			for (int i = 0; i < chapters.size(); i++) {
				View chapter_complete_item_view = LayoutGenrator.generateChapterLayout((StepActivity) getActivity(), getDefaultHandler(), 3, chapters.get(i), width, ChapterTextView.PAGE_TYPE.DOWNLOAD);

				ChapterLayout chapter_layout = (ChapterLayout) chapter_complete_item_view.findViewById(R.id.id01);
				TextView chapter_item_title = (TextView) chapter_complete_item_view.findViewById(R.id.id03);
				// All three views are tagged with the group title so the getChapterLayout...ByTag
				// lookups can find them later.
				chapter_layout.setTag(chapters.get(i).getTitle());
				chapter_item_title.setTag(chapters.get(i).getTitle());
				chapter_complete_item_view.setTag(chapters.get(i).getTitle());
				mChapterLayouts.add(chapter_layout);
				mChapterLayoutTitles.add(chapter_item_title);
				layout_main.addView(chapter_complete_item_view);
				mChapterLayoutContainers.add(chapter_complete_item_view);

				// Empty groups are hidden but still kept in the lists, so addCompleteModel can
				// reveal them when their first item completes.
				if (chapters.get(i).getData() == null || chapters.get(i).getData().size() == 0) {
					chapter_complete_item_view.setVisibility(View.GONE);
				}

			}
		}
	}

	@Override
	protected void onHandleMessage(Message msg) {
		if (msg.what == DownLoadLoadingActivity.MSG_WHAT_COMPLETE_DOWNLOAD) {
			// A completion message carries the finished DownLoadWrapper in msg.obj.
			final DownLoadWrapper complete = (DownLoadWrapper) msg.obj;
			// Appending now would change lists that arrenge_del is removing from and refreshing,
			// so the addition waits until the delete has finished.
			if (isDeleteOpration) {
				// 删除进行中,删除完成后再添加
				mOnDeleteCompleteListener.add(new OnDeleteCompleteListener() {
					@Override
					public void onComplete() {
						addCompleteModel(complete);
					}
				});
			} else {
				addCompleteModel(complete);
			}
		}

		// 编辑模式.锁定一个chapter.
		if (msg.what == 2 && edit_status) {
			// In edit mode a tap toggles the item's lock, then the activity is sent the new total
			// of selected items.
			ChapterInfo chapter = msg.getData().getParcelable("msg_bundle_key_chapter");
			lockChapter(chapter, true);
			Message selmsg = DownLoadLoadingActivity.toolGetRefreshSelCountMsg(getSelectedChapterCount());
			mOwnerActivityHandler.sendMessage(selmsg);
		}

		// 浏览模式
		if (msg.what == 2 && !edit_status) {
			ChapterInfo chapter = msg.getData().getParcelable("msg_bundle_key_chapter");
			// In browse mode the book record is loaded by comic id and the reader opens at the
			// tapped chapter.
			BookInfo bookinfo = BookInfoTable.getInstance(getActivity()).getById(commic_id, 0);
			ActManager.startCartoonBrowseActivity(getActivity(), bookinfo, chapter);
		}

		if (msg.what == DownLoadLoadingActivity.MSG_WHAT_CANCEL_ARRANGE_STATE && edit_status) {
			arrenge_complete();
		}
	}

	/**
	 * Toggles LOCKED on one item; unlocking also drops select-all state through onChapterSlected.
	 * With refresh, every layout is notified because the item may belong to any group.
	 */
	private void lockChapter(ChapterInfo chapter, boolean refresh) {
		// 1.对数据锁定/解锁
		if (chapter.isStatus(ChapterInfo.CHAPTERINFO_STATUS.LOCKED)) {
			chapter.resetstatus(ChapterInfo.CHAPTERINFO_STATUS.LOCKED);
			onChapterSlected();
		} else {
			chapter.setstatus(ChapterInfo.CHAPTERINFO_STATUS.LOCKED);
		}
		if (refresh) {
			// 2.父界面刷新
			for (int i = 0; i < mChapterLayouts.size(); i++) {
				mChapterLayouts.get(i).notifydatasetChanged();
			}
		}
	}

	/**
	 * Counts LOCKED items across all groups, and returns 0 when there are no groups; for example,
	 * groups of 3 and 2 items with 1 and 2 locked give 3.
	 */
	private int getSelectedChapterCount() {
		int result = 0;
		if (chapters == null || chapters.size() <= 0) {
			return result;
		}

		for (int i = 0; i < chapters.size(); i++) {
			if (chapters.get(i).getData() != null && chapters.get(i).getData().size() > 0) {
				for (int j = 0; j < chapters.get(i).getData().size(); j++) {
					if (chapters.get(i).getData().get(j).isStatus(ChapterInfo.CHAPTERINFO_STATUS.LOCKED)) {
						result++;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Sets or clears LOCKED on every item of every group; groups with null or empty data are
	 * skipped.
	 */
	private void setAllStatus(boolean selected) {
		if (chapters.size() > 0) {
			for (int i = 0; i < chapters.size(); i++) {
				if (chapters.get(i).getData() != null && chapters.get(i).getData().size() > 0) {
					for (int j = 0; j < chapters.get(i).getData().size(); j++) {
						if (selected) {
							chapters.get(i).getData().get(j).setstatus(ChapterInfo.CHAPTERINFO_STATUS.LOCKED);
						} else {
							chapters.get(i).getData().get(j).resetstatus(ChapterInfo.CHAPTERINFO_STATUS.LOCKED);
						}
					}
				}
			}
		}
	}

	/**
	 * Builds one group per title, converts that title's rows fetched with status 8 into
	 * ChapterInfo items, then sorts each group by ascending chapter order.
	 */
	private void analysisChapters(List<DownLoadWrapper> topics) {
		chapters = new ArrayList<CartoonDescription.Chapter>();
		for (int i = 0; i < topics.size(); i++) {
			CartoonDescription.Chapter chapter = new CartoonDescription.Chapter();
			List<DownLoadWrapper> group_array = DownLoadWrapperTable.getInstance(getActivity()).getWrapperByCommicTitleStatus(commic_id, topics.get(i).getTitle(), 8);
			chapter.setTitle(topics.get(i).getTitle());
			if (group_array != null && group_array.size() > 0) {
				ArrayList<ChapterInfo> sub_models = new ArrayList<ChapterInfo>();
				for (int j = 0; j < group_array.size(); j++) {
					ChapterInfo sub_model = wrapper2ChapterInfo(group_array.get(j));
					sub_models.add(sub_model);
				}
				chapter.setData(sub_models);
			}
			chapters.add(chapter);
		}

		for (int i = 0; i < chapters.size(); i++) {
			if (chapters.get(i).getData() != null) {
				Collections.sort(chapters.get(i).getData(), new Comparator<ChapterInfo>() {
					public int compare(ChapterInfo lhs, ChapterInfo rhs) {
						// Subtraction comparator: orders 5 and 2 give 3, which is positive, so
						// order 2 sorts first.
						return lhs.getChapter_order() - rhs.getChapter_order();
					}
				});
			}

		}
	}

	/**
	 * Copies id, order (cast to int), title and size, and starts the item as NORMAL so a new item
	 * is never locked.
	 */
	private ChapterInfo wrapper2ChapterInfo(DownLoadWrapper download_wrapper) {
		ChapterInfo sub_model = new ChapterInfo();
		sub_model.setChapter_id(download_wrapper.getChapterid());
		sub_model.setChapter_order((int) download_wrapper.getChapter_order());
		sub_model.setChapter_title(download_wrapper.getChapter_title());
		sub_model.setFilesize(download_wrapper.getFilesize());
		sub_model.setstatus(ChapterInfo.CHAPTERINFO_STATUS.NORMAL);
		return sub_model;
	}

	// 通过Handler,添加一个chapter.需要额外做的事情就是.定位到这个chapter.tag,然后添加这个model.
	private void addCompleteModel(DownLoadWrapper download_wrapper) {
		// Skips the update once the fragment is detached or its activity is finishing.
		if (isDetached() || (getActivity() != null && getActivity().isFinishing())) {
			return;
		}

		// Finds the group whose title equals the wrapper's title; if none matches, the completion
		// is ignored.
		for (int i = 0; i < chapters.size(); i++) {
			if (download_wrapper.getTitle().equals(chapters.get(i).getTitle())) {
				View title_container_view = getChapterLayoutContainerByTag(download_wrapper.getTitle());
				// Reveals a container that reloadLoadData hid because its group was empty.
				if (title_container_view.getVisibility() != View.VISIBLE) {
					title_container_view.setVisibility(View.VISIBLE);
				}
				if (chapters.get(i).getData() == null) {
					chapters.get(i).setData(new ArrayList<ChapterInfo>());
				}
				// The new item is appended, then the group is re-sorted so chapter order still
				// holds.
				chapters.get(i).getData().add(wrapper2ChapterInfo(download_wrapper));
				Collections.sort(chapters.get(i).getData(), new Comparator<ChapterInfo>() {
					public int compare(ChapterInfo lhs, ChapterInfo rhs) {
						return lhs.getChapter_order() - rhs.getChapter_order();
					}
				});

				ChapterLayout chapter_layout = getChapterLayoutByTag(chapters.get(i).getTitle());
				chapter_layout.reloadData(chapters.get(i).getData());

				TextView chapter_item_title = (TextView) getChapterLayoutTitleByTag(chapters.get(i).getTitle());
				// The same guard is repeated before getString, and any exception from formatting
				// the count is swallowed.
				if (!isDetached() && getActivity() != null && !getActivity().isFinishing()) {
					try {
						chapter_item_title.setText(String.format(getString(R.string.download_num_chapter), "" + chapters.get(i).getData().size()));
					} catch (Exception e) {
					}
				}

				// Only the first matching group is updated.
				break;
			}
		}
	}

	/**
	 * Returns the first layout whose tag equals the title, or null when none does; the two lookups
	 * below work the same way.
	 */
	private ChapterLayout getChapterLayoutByTag(String title) {
		ChapterLayout result = null;
		for (int i = 0; i < mChapterLayouts.size(); i++) {
			if (mChapterLayouts.get(i).getTag().equals(title)) {
				result = mChapterLayouts.get(i);
				break;
			}
		}
		return result;
	}

	private TextView getChapterLayoutTitleByTag(String title) {
		TextView result = null;
		for (int i = 0; i < mChapterLayoutTitles.size(); i++) {
			if (mChapterLayoutTitles.get(i).getTag().equals(title)) {
				result = mChapterLayoutTitles.get(i);
				break;
			}
		}
		return result;
	}

	private View getChapterLayoutContainerByTag(String title) {
		View result = null;
		for (int i = 0; i < mChapterLayoutContainers.size(); i++) {
			if (mChapterLayoutContainers.get(i).getTag().equals(title)) {
				result = mChapterLayoutContainers.get(i);
				break;
			}
		}
		return result;
	}

	/**
	 * Runs when an item is unlocked; if select-all was active, it clears it and sends true, the
	 * same flag select_action sends when it clears every selection.
	 */
	private void onChapterSlected() {
		if (select_all) {
			select_all = false;
			Message stopmsg = DownLoadLoadingActivity.toolGetRefreshSelUselStatusMsg(true);
			mOwnerActivityHandler.sendMessage(stopmsg);
		}
	}

	/**
	 * Alternates on select_all: the first call locks every item and sends false, the next unlocks
	 * all and sends true, and both end by sending the new count.
	 */
	private void select_action() {
		if (!select_all) {
			setAllStatus(true);
			for (int i = 0; i < mChapterLayouts.size(); i++) {
				mChapterLayouts.get(i).notifydatasetChanged();
			}
			Message stopmsg = DownLoadLoadingActivity.toolGetRefreshSelUselStatusMsg(false);
			mOwnerActivityHandler.sendMessage(stopmsg);
			select_all = true;
		} else {
			setAllStatus(false);
			for (int i = 0; i < mChapterLayouts.size(); i++) {
				mChapterLayouts.get(i).notifydatasetChanged();
			}
			Message stopmsg = DownLoadLoadingActivity.toolGetRefreshSelUselStatusMsg(true);
			mOwnerActivityHandler.sendMessage(stopmsg);
			select_all = false;
		}
		Message selmsg = DownLoadLoadingActivity.toolGetRefreshSelCountMsg(getSelectedChapterCount());
		mOwnerActivityHandler.sendMessage(selmsg);
	}

	/**
	 * Clears every lock, redraws each layout with refreshUI, and reports the resulting count of 0.
	 */
	private void resetChapterInfoStatus() {
		if (chapters != null && chapters.size() > 0) {
			for (int i = 0; i < chapters.size(); i++) {
				CartoonDescription.Chapter chapter = chapters.get(i);
				if (chapter.getData() != null && chapter.getData().size() > 0) {
					for (int j = 0; j < chapter.getData().size(); j++) {
						chapter.getData().get(j).resetstatus(ChapterInfo.CHAPTERINFO_STATUS.LOCKED);
					}
				}
			}
		}

		if (mChapterLayouts.size() > 0) {
			for (int i = 0; i < mChapterLayouts.size(); i++) {
				mChapterLayouts.get(i).refreshUI();
			}
		}

		select_all = false;
		Message selmsg = DownLoadLoadingActivity.toolGetRefreshSelCountMsg(getSelectedChapterCount());
		mOwnerActivityHandler.sendMessage(selmsg);
	}

	@Override
	public void arrenge_del() {
		// Set first so that completions handled during the delete are queued.
		isDeleteOpration = true;
		ArrayList<ChapterInfo> remove_array = new ArrayList<ChapterInfo>();
		if (chapters.size() > 0) {
			// 1.收集锁定的模型
			for (int i = 0; i < chapters.size(); i++) {
				if (chapters.get(i).getData() != null && chapters.get(i).getData().size() > 0) {
					for (int j = 0; j < chapters.get(i).getData().size(); j++) {
						ChapterInfo sub_model = chapters.get(i).getData().get(j);
						if (sub_model.isStatus(ChapterInfo.CHAPTERINFO_STATUS.LOCKED)) {
							remove_array.add(chapters.get(i).getData().get(j));
						}
					}
				}
			}
			// 2.删除队列中的lock模型
			for (int i = 0; i < chapters.size(); i++) {
				if (chapters.get(i).getData() != null && chapters.get(i).getData().size() > 0) {
					chapters.get(i).getData().removeAll(remove_array);
				}
			}
			for (int k = 0; k < remove_array.size(); k++) {
				// For each removed item, the stored row is looked up by comic id and chapter id
				// and handed to the download manager for deletion.
				DownLoadWrapper download_wrapper = DownLoadWrapperTable.getInstance(getActivity()).getDownLoadWrapperByCommicChapter(commic_id, remove_array.get(k).getChapter_id());
				DownLoadItemManager.getInstatnce(getActivity()).userDeleteCompleteItem(getActivity().getBaseContext(), download_wrapper, null);
			}
		}

		// 刷新界面.
		for (int i = 0; i < mChapterLayouts.size(); i++) {
			if (chapters.get(i) != null && chapters.get(i).getData() != null) {
				mChapterLayouts.get(i).reloadData(chapters.get(i).getData());
			}
		}

		try {
			for (int i = 0; i < mChapterLayoutTitles.size(); i++) {
				if (chapters.get(i).getData() != null) {
					mChapterLayoutTitles.get(i).setText(String.format(getString(R.string.download_num_chapter), "" + chapters.get(i).getData().size()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// After a delete nothing is locked, so select-all state is cleared before the count is
		// sent.
		select_all = false;
		Message selmsg = DownLoadLoadingActivity.toolGetRefreshSelCountMsg(getSelectedChapterCount());
		mOwnerActivityHandler.sendMessage(selmsg);
		// Cleared before the queued actions run, so completions handled after this point are
		// applied at once.
		isDeleteOpration = false;
		for (int i = 0; i < mOnDeleteCompleteListener.size(); i++) {
			mOnDeleteCompleteListener.get(i).onComplete();
		}
		// Cleared so each queued addition runs only once.
		mOnDeleteCompleteListener.clear();
	}

	@Override
	public void arrenge_select() {
		select_action();
	}

	@Override
	public void arrenge_complete() {
		// Leaves edit mode and clears every selection; an arrange-cancel message in edit mode also
		// comes here.
		edit_status = false;
		resetChapterInfoStatus();
	}

	@Override
	public void control_pause_all() {

	}

	@Override
	public void control_start_all() {

	}

	@Override
	public void control_dir() {

	}

	@Override
	public void control_append() {

	}

	@Override
	public void manage() {
		// Enters edit mode, so chapter taps lock items instead of opening the reader.
		edit_status = true;
	}

	@Override
	public void setOwnerActivityHandler(Handler handler) {
		// Every count and select-state message from this fragment is sent through this handler.
		mOwnerActivityHandler = handler;

	}

	@Override
	public Handler getFragmentSelfHandler() {
		// Exposes the fragment's own handler so the activity can send messages that reach
		// onHandleMessage.
		return getDefaultHandler();
	}

	/**
	 * Callback for work deferred until arrenge_del finishes.
	 */
	public static interface OnDeleteCompleteListener {
		void onComplete();
	}
}
