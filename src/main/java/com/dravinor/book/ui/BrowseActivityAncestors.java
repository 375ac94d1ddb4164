/*
 * Runs the comic reading screen. It picks a portrait or landscape layout from the saved watch mode
 * and the device orientation, then shows the chapter's pages in one of two ways: a ViewPager for
 * page-flip and right-to-left modes, or a zoomable ListView for scroll mode, both fed by the
 * ReadModel list that ReadModelHelper builds. When a boundary node is bound or selected, the
 * adapters and the page listener post MSG_WHAT_HEAD or MSG_WHAT_TAIL to the default handler, and
 * onHandleMessage asks ReadModelHelper to load the neighbouring chapter and then rebinds whichever
 * widget is showing. currentModel is the shared reading cursor; refreshProgressInfo moves it and
 * updates the title, seek bar, status line and comment overlay. Preferences drive the reading
 * mode, hand mode, brightness cover and image splitting, onPause writes reading history, and
 * closeOpration runs the registered close callbacks before the screen finishes.
 */
package com.dravinor.book.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dravinor.book.R;
import com.dravinor.book.ad.BrowseAdHelper;
import com.dravinor.book.ad.adv.LTUnionADPlatform;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.bean.BookInfo;
import com.dravinor.book.bean.BookList;
import com.dravinor.book.bean.ChapterInfo;
import com.dravinor.book.bean.ReadHistory;
import com.dravinor.book.bean.ReadModel;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.dbabst.db.ReadHistoryTable;
import com.dravinor.book.dbabst.db.UserModelTable;
import com.dravinor.book.helper.AlertManager;
import com.dravinor.book.helper.ImgReadAssistant;
import com.dravinor.book.helper.LayoutGenrator;
import com.dravinor.book.helper.LocalImageManager;
import com.dravinor.book.helper.ReadModelHelper;
import com.dravinor.book.helper.ReadRecordOfflineHelper;
import com.dravinor.book.helper.ReadScrollListener;
import com.dravinor.book.helper.UserHelper;
import com.dravinor.book.helper.ViewPackerHelper;
import com.dravinor.book.interaction.DragView;
import com.dravinor.book.interaction.InteractionPlayBean;
import com.dravinor.book.interaction.InteractionPlayBeanManager;
import com.dravinor.book.interaction.InteractionView;
import com.dravinor.book.interaction.InteractionViewsHelper;
import com.dravinor.book.interaction.InteractionsImpleable;
import com.dravinor.book.mineloader.MineImageLoader;
import com.dravinor.book.novel.NovelJPrefreUtil;
import com.dravinor.book.shower.HackyViewPager;
import com.dravinor.book.shower.PhotoView;
import com.dravinor.book.shower.PhotoViewAttacher;
import com.dravinor.book.ui.adapter.KDBaseAdapter;
import com.dravinor.book.ui.adapter.MultiplexingNotPagerAdapter;
import com.dravinor.book.ui.mine.activity.UserBindingMobileActivity;
import com.dravinor.book.ui.mine.activity.UserLoginActivity;
import com.dravinor.book.ui.mine.view.MineCommonAppDialog;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.AppJPrefreUtil;
import com.dravinor.book.utils.AppUtils;
import com.dravinor.book.utils.EventBean;
import com.dravinor.book.utils.KLog;
import com.dravinor.book.utils.MyNetUtils;
import com.dravinor.book.utils.UIUtils;
import com.dravinor.book.utils.ZzTool;
import com.dravinor.book.views.AwardVideoDialog;
import com.dravinor.book.views.EventImageView;
import com.dravinor.book.views.KImageView;
import com.dravinor.book.views.MySelctorTextView;
import com.dravinor.book.views.MyViewPager;
import com.dravinor.book.views.RangeDrawable;
import com.dravinor.book.views.UpDownDrawable;
import com.dravinor.book.views.ZoomListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/***
 * 
 * 阅读页面的祖宗类,这里包含了阅读所需的功能
 * */
public class BrowseActivityAncestors extends StepActivity implements View.OnClickListener {
	
	/**
	 * Left empty because onCreate inflates the layout itself, in onVeriticalLogic or
	 * onHorizontalLogic, once it knows the orientation.
	 */
	@Override
	protected void createContent() {
	}
	
	/**
	 * Compared with BookInfo.getIslong(): for a long-strip book the list dividers are removed and
	 * the automatic splitting of wide images is skipped.
	 */
	public static final int FLAG_LONG = 1;
	public static final int FLAG_NOG_LONG = 2;
	public static final int FLAG_READ = -1;
	/**
	 * intent_extra_direction is parsed from the book's direction string. RIGHT_2_LEFT sets the
	 * toRight flag that is passed to the split-image drawables and to enableHd.
	 */
	public static final int FLAG_DIRECTION_LEFT_2_RIGHT = 2;
	public static final int FLAG_DIRECTION_RIGHT_2_LEFT = 1;
	/**
	 * Names of private SharedPreferences files. Each stores the day on which the daily view event
	 * for that category was last sent.
	 */
	public static final String CHINESE_CARTOON = "chinese_cartoon_details";
	public static final String MANGA = "manga_details";
	public static final String TAG = "BrowseActivityAncestors";
	/**
	 * Codes that the adapters and the page listener post to the default handler. HEAD and TAIL
	 * trigger loading of the adjacent chapter; BOOK_HEAD and BOOK_ITEM fall through
	 * onHandleMessage without any action.
	 */
	public static final int MSG_WHAT_HEAD = 97;
	public static final int MSG_WHAT_BOOK_HEAD = 98;
	public static final int MSG_WHAT_BOOK_ITEM = 99;
	public static final int MSG_WHAT_TAIL = 100;
	public static final String INTENT_EXTRA_BOOKLIST = "intent_extra_booklist";
	public static final String INTENT_EXTRA_CHAPTERINFO = "intent_extra_chapterinfo";
	/**
	 * Registered with m_timeChangedReceiver in onCreate, so the clock in the status line is
	 * refreshed on every minute tick and whenever the clock or time zone changes.
	 */
	private static IntentFilter s_intentTimeFilter = new IntentFilter();
	static {
		s_intentTimeFilter.addAction(Intent.ACTION_TIME_TICK);
		s_intentTimeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		s_intentTimeFilter.addAction(Intent.ACTION_TIME_CHANGED);
	}
	private static IntentFilter s_connectionFilter = new IntentFilter();
	static {
		// Lets m_connectionChangedReciver update the network label in the status line on every
		// connectivity broadcast.
		s_connectionFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	}
	public static final String INTENT_EXTRA_BOOKINFO = "intent_extra_bookinfo";
	public static final String INTENT_EXTRA_READPAGE="intent_extra_readpage";
	protected TextView txtleft_main;
	protected TextView txtleft_sub;
	protected TextView txtcenter_menu;
	protected TextView txtright_sub;
	protected TextView txtright_main;
	protected TextView txt_pagger;
	protected TextView txt_close_extra_options;
	protected TextView cbrowse_anounce_show;
	protected TextView cbrowse_anounce_show_add;
	protected TextView cbrowse_detail;
	protected TextView txtbtn_screen_model;
	protected TextView txtbtn_screen_model_add;
	protected TextView txtbtn_settings_splite_off;
	protected TextView txtbtn_settings_splite_auto;
	protected TextView txtbtn_read_model;
	protected TextView txtbtn_read_model_add;
	protected TextView txtbtn_read_model_right2left;
	protected TextView txtbtn_handmodel;
	protected BookInfo mBookInfo;
	protected TextView txtbtn_share;
	protected TextView check_use_sys_light;
	protected TextView txtbtn_announce;
	protected TextView txtbtn_extra_option;
	protected TextView htxtcenter_menu;
	protected TextView txtnext_right;
	protected TextView txtnext_left;
	protected TextView txt_error_report;
	protected TextView txt_pagger_pointer;
	protected TextView txt_previous;
	protected TextView page_navigation;
	/**
	 * In portrait, mListView refers to this same scroll-mode list. In landscape, v_listview stays
	 * null and mListView comes from the landscape layout.
	 */
	protected ZoomListView v_listview;
	protected ZoomListView mListView;
	/**
	 * Found only in the portrait layout, so it stays null in landscape; listenKeyVolume and
	 * refreshSplite check for that before using it.
	 */
	protected HackyViewPager pager;
	protected KImageView layer_white_loading;
	protected LinearLayout layout_second_options;
	protected LinearLayout layour_page_warning_layer;
	protected RelativeLayout layout_opration_layer;
	protected LinearLayout layout_bottom_opration;
	protected TextView title;
	protected SeekBar seekbar_page;
	protected SeekBar seekbar_light;
	/**
	 * White mask that covers the content until the pages are bound. hiddenLoadMaskLayer removes it
	 * 500 ms later through MSG_WHAT_HIDDEN_MASK_LAYER.
	 */
	protected View layer_white;
	/**
	 * Black overlay whose alpha dims the page, giving a brightness control that is independent of
	 * the system setting.
	 */
	private View layer_light_cover;
	protected TextView action;
	protected BookList intent_extra_booklist_from_chapterinfo;
	protected ChapterInfo intent_extra_chapterinfo;
	protected View view_movewarning;
	/**
	 * Stays -1 until the first page is selected. After that it holds the last selected pager
	 * index, so a move to a lower index can be detected as paging backwards.
	 */
	private int previous_pager_position = -1;
	private ImagePagerAdapter mPagerAdapter;// 普通阅读模式
	private HorAdapatper mHorAdapatper;
	protected ReadModelHelper mReadModelHelper;
	protected InteractionView mInteractionView;
	private InteractionPlayBeanManager mInteractionPlayBeanManager;
	private InteractionViewsHelper mInteractionViewsHelper;
	/**
	 * Screen size read in initParams. It is used as the item size when neither the model nor its
	 * chapter header has a measured size yet.
	 */
	private int def_img_width = 0;
	private int def_img_height = 0;
	/**
	 * True from onCreate until onDestroy. The chapter-load callbacks return early once it is
	 * false, so they never touch views of a destroyed screen.
	 */
	private boolean activity_alive = false;
	public static final int SCROLL_LENGTH = 300;
	private LinearLayout layout_action;
	/**
	 * Tap zones filled in publicFindViews. UIUtils.isInRange tests a tap against every view in the
	 * list, and a tap inside any of them counts as previous or next.
	 */
	protected List<View> previousPage = new ArrayList<View>();
	protected List<View> nextPage = new ArrayList<View>();
	/**
	 * Built once by refreshProgressInfo and re-posted with a 300 ms delay on every progress
	 * change. Rapid page changes therefore end in a single overlay update for the page the reader
	 * stops on.
	 */
	private Runnable getInteractionRunnable;
	public static final int INTENT_REQ_SETTING = 36993;
	/**
	 * FLAG_NOG_LONG until the book info says otherwise.
	 */
	protected int intent_extra_islong = FLAG_NOG_LONG;
	/**
	 * FLAG_DIRECTION_LEFT_2_RIGHT until the book info says otherwise.
	 */
	protected int intent_extra_direction = FLAG_DIRECTION_LEFT_2_RIGHT;
	/**
	 * Set in onCreate after initParams and before the layout code runs, so publicFindViews and the
	 * listeners read the right value.
	 */
	protected int screen_direction = 0;// 0 竖屏 1 横屏
	/**
	 * Loaded from preferences in initConfigData. It is passed to every setCurrentItem and image
	 * transition that offers an animation flag.
	 */
	private boolean page_animation = true;
	/**
	 * Auto-split setting. It is mirrored from preferences in initConfigData and
	 * txtbtn_settings_splite_auto, and checked every time a loaded bitmap is bound.
	 */
	protected boolean splite_auto;
	/**
	 * 1-based page index requested by the caller. setCurrentModelOffset_local applies it once and
	 * then resets it to 0.
	 */
	protected int intent_extra_readPage;
	public static final int MSG_WHAT_HIDDEN_MASK_LAYER = 9991169;
	/**
	 * Holds the most recent tap on an image. The list's tap listener reads it afterwards to decide
	 * which zone was hit.
	 */
	private TapPacker mTapPacker = new TapPacker();
	private TextView logtxt;
	/**
	 * Image views write the tapped view, its x, its y converted to window coordinates and the
	 * touch-down time here. pubSetListeners' list tap listener then passes these values to the
	 * orientation's tap handler. Every field is -1 or null until the first image tap.
	 */
	static class TapPacker {
		public View view = null;
		public int x = -1;
		public int y = -1;
		public long downtime = -1;
		public void set(View v, int x, int y, long downtime) {
			this.view = v;
			this.x = x;
			this.y = y;
			this.downtime = downtime;
		}
	}

	@SuppressLint("NewApi")
	private void publicFindViews() {
		KLog.log("publicFindViewsscreen_direction", screen_direction, 0);
		mainLayout = (FrameLayout) findViewById(R.id.layout_main);
		if (screen_direction == 0) {
			pager = (HackyViewPager) findViewById(R.id.pager);
			pager.setPageMargin(10);
			pager.setOffscreenPageLimit(0);
			v_listview = (ZoomListView) findViewById(R.id.v_listview);
			mListView = v_listview;
		} else {
			mListView = (ZoomListView) findViewById(R.id.listview);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Doubles the fling friction so a fling travels a shorter distance; setFriction only
			// exists from Honeycomb, hence the version check.
			mListView.setFriction(ViewConfiguration.getScrollFriction() * 2);
		}

		page_navigation = (TextView) findViewById(R.id.page_navigation);
		layour_page_warning_layer = (LinearLayout) findViewById(R.id.layour_page_warning_layer);

		if (screen_direction == 0) {
			txtleft_main = (TextView) findViewById(R.id.txtleft_main);
			txtleft_sub = (TextView) findViewById(R.id.txtleft_sub);
			txtcenter_menu = (TextView) findViewById(R.id.txtcenter_menu);
			txtright_sub = (TextView) findViewById(R.id.txtright_sub);
			txtright_main = (TextView) findViewById(R.id.txtright_main);
			// In portrait the two left strips mean previous and the two right strips mean next. In
			// landscape, txt_previous is previous and both txtnext_* views are next.
			previousPage.add(txtleft_main);
			previousPage.add(txtleft_sub);
			nextPage.add(txtright_main);
			nextPage.add(txtright_sub);
		} else {
			txt_previous = (TextView) findViewById(R.id.txt_previous);
			txtnext_left = (TextView) findViewById(R.id.txtnext_left);
			txtnext_right = (TextView) findViewById(R.id.txtnext_right);
			htxtcenter_menu = (TextView) findViewById(R.id.htxtcenter_menu);
			previousPage.add(txt_previous);
			nextPage.add(txtnext_left);
			nextPage.add(txtnext_right);
		}
		view_movewarning = findViewById(R.id.view_movewarning);
		mInteractionView = (InteractionView) findViewById(R.id.interactionview);
		mInteractionView.setRootView(mainLayout);
		layer_white = findViewById(R.id.layer_white);
		layer_white_loading = (KImageView) findViewById(R.id.layer_white_loading);
		action = (TextView) findViewById(R.id.action);
		action.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.title);
		layout_opration_layer = (RelativeLayout) findViewById(R.id.layout_opration_layer);
		layout_bottom_opration = (LinearLayout) findViewById(R.id.layout_bottom_opration);
		seekbar_page = (SeekBar) findViewById(R.id.seekbar_page);
		txt_pagger = (TextView) findViewById(R.id.txt_pagger);
		txtbtn_extra_option = (TextView) findViewById(R.id.txtbtn_extra_option);
		txtbtn_handmodel = (TextView) findViewById(R.id.txtbtn_handmodel);
		txtbtn_share = (TextView) findViewById(R.id.txtbtn_share);
		txtbtn_announce = (TextView) findViewById(R.id.txtbtn_announce);
		layout_second_options = (LinearLayout) findViewById(R.id.layout_second_options);
		seekbar_light = (SeekBar) findViewById(R.id.seekbar_light);
		check_use_sys_light = (TextView) findViewById(R.id.txt_btnsystem_light);
		txtbtn_read_model = (TextView) findViewById(R.id.txtbtn_read_model);
		txtbtn_read_model_add = (TextView) findViewById(R.id.txtbtn_read_model_add);
		txtbtn_read_model_right2left = (TextView) findViewById(R.id.txtbtn_read_model_right2left);
		cbrowse_anounce_show = (TextView) findViewById(R.id.cbrowse_anounce_show);
		cbrowse_anounce_show_add = (TextView) findViewById(R.id.cbrowse_anounce_show_add);
		txtbtn_screen_model = (TextView) findViewById(R.id.txtbtn_screen_model);
		txtbtn_screen_model_add = (TextView) findViewById(R.id.txtbtn_screen_model_add);
		txtbtn_settings_splite_off = (TextView) findViewById(R.id.txtbtn_settings_splite_off);
		txtbtn_settings_splite_auto = (TextView) findViewById(R.id.txtbtn_settings_splite_auto);
		txt_close_extra_options = (TextView) findViewById(R.id.txt_close_extra_options);
		txt_error_report = (TextView) findViewById(R.id.txt_error_report);
		cbrowse_detail = (TextView) findViewById(R.id.cbrowse_detail);
		txt_pagger_pointer = (TextView) findViewById(R.id.txt_pagger_pointer);
		layer_light_cover = findViewById(R.id.layer_light_cover);
		layout_action = (LinearLayout) findViewById(R.id.layout_action);
		// Label showing HD or common quality according to the saved preference. It is added to the
		// action bar but set to GONE, and a click on it calls switchImageQuality.
		final MySelctorTextView tv = new MySelctorTextView(getUseContent(this));
		tv.setText(AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getCartton_brose_hd() ? R.string.browse_version_hd : R.string.browse_version_com);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(getColors(R.color.comm_gray_high));
		tv.setBackgroundResource(R.drawable.shape_rectangle_color_gray_lower_border_gray);
		tv.setPadding(dip2px(10), dip2px(5), dip2px(10), dip2px(5));
		// -2 is WRAP_CONTENT for both dimensions.
		LinearLayout.LayoutParams tv_params = new LinearLayout.LayoutParams(-2, -2);
		tv_params.gravity = Gravity.CENTER_VERTICAL;
		tv_params.leftMargin = dip2px(10);
		layout_action.addView(tv, tv_params);
		tv.setVisibility(View.GONE);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchImageQuality();
			}
		});
		if (intent_extra_islong == FLAG_LONG) {
			// Long-strip pages are drawn with no divider, so consecutive images join into one
			// continuous strip.
			mListView.setDividerHeight(0);
		}
		// In portrait, the preferred vertical mode decides between pager and list. In landscape,
		// the list is used every time.
		if (screen_direction == 0) {

			verReadModel();
			verRefreshReadMode();
		} else {// 横屏模式
			initialScrollMode(mListView);
			// Once the landscape tap-zone hint has been seen, the labels are cleared straight away
			// instead of being shown again.
			if (AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getHorWarninged()) {// 横屏模式已经记录了观看记录
				horHiddenMenus();
			}
		}
		// Passing false applies the stored brightness state without toggling it.
		check_use_sys_light(false);
		if (!AppUtils.IS_CHINESEARTOON_OR_MANGA) {
			try {
				// getShared loads the stored day into the field time. A 0 (never sent) or a day
				// different from AppUtils.getDay() stores today and sends one event tagged with
				// the login state, so each category sends at most one event per day. Errors are
				// printed, not rethrown.
				getShared(CHINESE_CARTOON);
				if (time == 0 || AppUtils.getDay() != time) {
					setShared(CHINESE_CARTOON);
					UserModel activityUser = UserModelTable.getInstance(getActivity()).getActivityUser();
					new EventBean(getActivity(), "guoman_view_dau").put("islogin", activityUser != null ? "登录" : "未登录").commit();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				getShared(MANGA);
				if (time == 0 || AppUtils.getDay() != time) {
					setShared(MANGA);
					UserModel activityUser = UserModelTable.getInstance(getActivity()).getActivityUser();
					new EventBean(getActivity(), "riman_view_dau").put("islogin", activityUser != null ? "登录" : "未登录").commit();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (mInteractionPlayBeanManager == null && mInteractionView != null) {
			initialInteraction();
		}
	}

	@SuppressWarnings("unchecked")
	private void initialScrollMode(final ListView mListView) {
		if (currentModel != null && getReadModels() != null && getReadModels().size() > 0) {
			mHorAdapatper = new HorAdapatper(this, getDefaultHandler());
			mHorAdapatper.reLoad(getReadModels());
			mListView.setAdapter(mHorAdapatper);
			// In right-to-left order the row is found by URL in the reversed list. Otherwise the
			// row is the chapter header's offset plus the page index, for example a header at 40
			// and page 3 give row 43.
			if (isFromRightToLeft()) {
				mListView.setSelection(getoffset());
			} else {
				mListView.setSelection(currentModel.getHeaderNode().getOffset() + currentModel.getOffset_local());
			}
			refreshProgressInfo(currentModel);

			hiddenLoadMaskLayer();
		} else {
			mReadModelHelper.initParams(intent_extra_booklist_from_chapterinfo, new ReadModelHelper.OnReadModelsCompleteListener() {

				@Override
				public void onLoadFinish(List<ReadModel> readModels, List<ReadModel> mReadModelsReverse, int offset) {
					mHorAdapatper = new HorAdapatper(BrowseActivityAncestors.this, getDefaultHandler());
					// The callback supplies both orders, and the list matching the current
					// direction is bound.
					mHorAdapatper.reLoad(!isFromRightToLeft() ? readModels : mReadModelsReverse);
					mListView.setAdapter(mHorAdapatper);
					mListView.setSelection(offset);
					reLocationPosionOnFirstInto();
					if (currentModel != null && currentModel.getHeaderNode() != null) {
						// A requested page is applied only when it is positive and smaller than
						// the loaded list's size. Otherwise the saved position set by
						// reLocationPosionOnFirstInto stands.
						if (readModels != null && intent_extra_readPage != 0 && intent_extra_readPage > 0 && readModels.size() > intent_extra_readPage)
							setCurrentModelOffset_local();
						mListView.setSelection(currentModel.getHeaderNode().getOffset() + currentModel.getOffset_local());
						refreshNavigationItem(NAV_TYPE.CHAPTER);
					}
					hiddenLoadMaskLayer();

				}
			});
		}
	}

	private void setCurrentModelOffset_local() {
		// Keeps the requested value if it already equals the current page index, and otherwise
		// treats it as 1-based. For example, readPage 5 with a current offset of 0 gives offset 4.
		// The reset to 0 makes the request apply only once.
		currentModel.setOffset_local(intent_extra_readPage == currentModel.getOffset_local() ? intent_extra_readPage : intent_extra_readPage - 1);
		intent_extra_readPage = 0;
	}

	/** 重新定位 记忆位置 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void reLocationPosionOnFirstInto() {
		final int historyPosition = getHistoryPosition();
		if (getReadModels() == null || getReadModels().isEmpty()) {
			return;
		}

		if (isFromRightToLeft())// 是否是从右至左
			if (historyPosition == 0) {
				if (mReadModelHelper == null || mReadModelHelper.getBookHeaders() == null || mReadModelHelper.getBookHeaders().isEmpty())
					;// 什么都不用干
				else
					refreshProgressInfo((ReadModel) mReadModelHelper.getBookHeaders().get(mReadModelHelper.getBookHeaders().size() - 1));
			} else {
				if (historyPosition < getReadModels().size()) {
					// Converts the saved forward index into the reversed list and clamps it. For
					// example, 30 models and position 5 give index 24.
					int offset = getReadModels().size() - historyPosition - 1;
					if (offset >= getReadModels().size())
						offset = getReadModels().size() - 1;
					refreshProgressInfo((ReadModel) getReadModels().get(offset < 0 ? 0 : offset));
				}
			}
		else if (historyPosition == 0) {
			if (mReadModelHelper == null || mReadModelHelper.getBookHeaders() == null || mReadModelHelper.getBookHeaders().isEmpty())
				;// 什么都不用干
			else
				refreshProgressInfo((ReadModel) mReadModelHelper.getBookHeaders().get(0));
		} else {
			if (historyPosition < getReadModels().size())
				refreshProgressInfo((ReadModel) getReadModels().get(historyPosition));
		}

	}

	private int getHistoryPosition() {
		// Looks up the saved page for the book id and chapter id, using "0" for a missing one. It
		// adds one and floors the result at 0, so a stored -1 returns 0.
		final BookList mBookList = intent_extra_booklist_from_chapterinfo;
		int read_page = ReadHistoryTable.getInstance(getUseContent(BrowseActivityAncestors.this)).getReadedPage((mBookInfo == null ? "0" : mBookInfo.getId()),
				(mBookList == null ? "0" : mBookList.getId())) + 1;
		return read_page < 0 ? 0 : read_page;
	}

	private void initParams(Bundle bundle) {
		// Reads the screen size, then reads the book from the intent only while mReadModelHelper
		// is null. A missing direction string defaults to "2", which equals
		// FLAG_DIRECTION_LEFT_2_RIGHT.
		def_img_width = AppUtils.getScreenWidth(this);
		def_img_height = AppUtils.getScreenHeight(this);

		if (mReadModelHelper == null) {
			mBookInfo = getIntent().getParcelableExtra(INTENT_EXTRA_BOOKINFO);
			mReadModelHelper = new ReadModelHelper(this, mBookInfo, getDefaultHandler());
			if (mBookInfo != null) {
				intent_extra_islong = mBookInfo.getIslong();
				intent_extra_direction = Integer.parseInt(mBookInfo.getDirection() == null ? "2" : mBookInfo.getDirection());
			}
		}
		// A saved bundle takes priority, so a recreated screen returns to the chapter it last
		// showed instead of the one in the intent.
		if (bundle != null && bundle.containsKey(INTENT_EXTRA_BOOKLIST)) {// 从保存的状态恢复章节
			intent_extra_booklist_from_chapterinfo = bundle.getParcelable(INTENT_EXTRA_BOOKLIST);
		} else {
			intent_extra_chapterinfo = getIntent().getParcelableExtra(INTENT_EXTRA_CHAPTERINFO);
			intent_extra_readPage=getIntent().getIntExtra(INTENT_EXTRA_READPAGE, 0);
			// The chapter info from the intent is converted into a BookList only when none is set
			// yet; the book id falls back to an empty string.
			intent_extra_booklist_from_chapterinfo = intent_extra_booklist_from_chapterinfo != null ? intent_extra_booklist_from_chapterinfo
					: ChapterInfo.bookListFromChapterInfo(mBookInfo != null ? mBookInfo.getId() : "", intent_extra_chapterinfo);
		}

		// The forced scroll mode is restored by the registered callback, which runs from
		// closeOpration through mOnCloseOprationLitenerOprations. The toast is pushed 90 dp down
		// from the top.
		if (getScreenOritation() == Configuration.ORIENTATION_PORTRAIT && intent_extra_islong == FLAG_LONG && AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getVerticalMode() == 1) {// 长条漫画在翻页模式下临时切换为卷轴模式,关闭时恢复
			AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).setVerticalMode(0);
			OnCloseOprationLitener mOnCloseOprationLitener = new OnCloseOprationLitener() {

				@Override
				public void onClose() {
					AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).setVerticalMode(1);
				}
			};
			mOnCloseOprationLiteners.add(mOnCloseOprationLitener);

			Toast mToast = Toast.makeText(getUseContent(BrowseActivityAncestors.this), R.string.browse_navi_already_change_toroll, Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.TOP, 0, dip2px(90));
			mToast.show();
		} else if (getScreenOritation() == Configuration.ORIENTATION_PORTRAIT && intent_extra_islong == FLAG_LONG && AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getVerticalMode() == 2) {// 长条漫画在翻页模式下临时切换为卷轴模式,关闭时恢复
			AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).setVerticalMode(0);
			OnCloseOprationLitener mOnCloseOprationLitener = new OnCloseOprationLitener() {

				@Override
				public void onClose() {
					AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).setVerticalMode(2);
				}
			};
			mOnCloseOprationLiteners.add(mOnCloseOprationLitener);

			Toast mToast = Toast.makeText(getUseContent(BrowseActivityAncestors.this), R.string.browse_navi_already_change_toroll, Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.TOP, 0, dip2px(90));
			mToast.show();
		}

		// May be null here; it gets its value once ReadModelHelper finishes loading and
		// refreshProgressInfo runs.
		currentModel = mReadModelHelper.getCurrentModel();
		initTime();
		// Keeps the display awake for as long as this window is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The view event is sent only when both the book and the chapter are known.
		if(mBookInfo!=null&&intent_extra_booklist_from_chapterinfo!=null)
		new EventBean(BrowseActivityAncestors.this, "comic_view")
		.put("comic_id", mBookInfo.getId())
		.put("comic_title", mBookInfo.getTitle())
		.put("chapter_id", intent_extra_booklist_from_chapterinfo.getId())
		.put("chapter_title", intent_extra_booklist_from_chapterinfo.getChapter_name())
		.commit();
	}

	/**
	 * Shows a blue check when the system brightness is in use and a gray one otherwise. setBounds
	 * is required because setCompoundDrawables draws a drawable at its own bounds.
	 */
	private void invalidUseSysLightUI(boolean firstCheckBox) {
		Drawable drawable = firstCheckBox ? getResources().getDrawable(R.drawable.img_read_check_blue) : getResources().getDrawable(R.drawable.img_read_check_gray);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		check_use_sys_light.setCompoundDrawables(drawable, null, null, null);
	}

	/**
	 * The seek bar runs from 0 to 200 and maps to alpha as 200 minus progress, so dragging right
	 * brightens. Progress 150 gives alpha 50, a light tint; progress 0 gives alpha 200, the
	 * darkest. A drag by the user also turns custom brightness on and stores the alpha.
	 */
	private void setLightSeekBarListener() {
		seekbar_light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					int alpha = progress(progress);
					if (NovelJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getIntValue("int_use_screen_light", 0) == 0) {
						NovelJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).setIntValue("int_use_screen_light", 1);
					}
					if (layer_light_cover.getVisibility() != View.VISIBLE) {
						layer_light_cover.setVisibility(View.VISIBLE);
						// 将CheckBox置为未选中状态;
						invalidUseSysLightUI(false);
					}
					int color = Color.argb(alpha, 0, 0, 0);
					layer_light_cover.setBackgroundColor(color);
					NovelJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).setIntValue("int_user_screenlight", alpha);
				}
			}
		});
	}

	/**
	 * With is_from_user true, int_use_screen_light is toggled between 0 and 1; any other stored
	 * value is left as it is. The stored state is then applied: 1 shows the cover with the saved
	 * alpha and the matching bar position, 0 hides the cover and fills the bar.
	 */
	private void check_use_sys_light(boolean is_from_user) {
		if (is_from_user) {// 从用户点击事件获得
			if (NovelJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getIntValue("int_use_screen_light", 0) == 1) {
				NovelJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).setIntValue("int_use_screen_light", 0);
			} else if (NovelJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getIntValue("int_use_screen_light", 0) == 0) {
				NovelJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).setIntValue("int_use_screen_light", 1);
			}
		}
		if (NovelJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getIntValue("int_use_screen_light", 0) == 1) {
			layer_light_cover.setVisibility(View.VISIBLE);
			int alpha = NovelJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getIntValue("int_user_screenlight", 0);
			int color = Color.argb(alpha, 0, 0, 0);
			layer_light_cover.setBackgroundColor(color);
			seekbar_light.setMax(200);
			seekbar_light.setProgress(progress(alpha));
			// 将CheckBox置为未选中状态;
			invalidUseSysLightUI(false);
		} else {
			layer_light_cover.setVisibility(View.INVISIBLE);
			seekbar_light.setMax(200);
			seekbar_light.setProgress(200);
			// 将CheckBox置为选中状态;
			invalidUseSysLightUI(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MineImageLoader.init(getUseContent(BrowseActivityAncestors.this));
		activity_alive = true;
		setEnabledefault_keyevent(false);
		registerReceiver(m_timeChangedReceiver, s_intentTimeFilter);
		registerReceiver(m_connectionChangedReciver, s_connectionFilter);
		KLog.log("AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getWatchMode()", AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getWatchMode(), getScreenOritation());
		if (AppJPrefreUtil.getInstance(this.getUseContent(BrowseActivityAncestors.this)).getWatchMode() == 0 && getScreenOritation() == Configuration.ORIENTATION_PORTRAIT) {// 竖屏阅读模式
			initParams(savedInstanceState);
			screen_direction = 0;
			onVeriticalLogic(savedInstanceState);
			KLog.log(TAG, "onVeriticalLogic", "onVeriticalLogic");
		} else if (AppJPrefreUtil.getInstance(this.getUseContent(BrowseActivityAncestors.this)).getWatchMode() == 1 && getScreenOritation() == Configuration.ORIENTATION_LANDSCAPE) {// 横屏阅读模式
			initParams(savedInstanceState);
			screen_direction = 1;
			onHorizontalLogic(savedInstanceState);
			KLog.log(TAG, "onHorizontalLogic", "onHorizontalLogic");

		} else if (AppJPrefreUtil.getInstance(this.getUseContent(BrowseActivityAncestors.this)).getWatchMode() == 0 && getScreenOritation() == Configuration.ORIENTATION_LANDSCAPE) {// 需要切换到竖屏
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			KLog.log(TAG, "SCREEN_ORIENTATION_PORTRAIT", "SCREEN_ORIENTATION_PORTRAIT");
		} else if (AppJPrefreUtil.getInstance(this.getUseContent(BrowseActivityAncestors.this)).getWatchMode() == 1 && getScreenOritation() == Configuration.ORIENTATION_PORTRAIT) {// 需要切换到横屏
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			KLog.log(TAG, "LANDSCAPE", "LANDSCAPE");
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (roate_screen) {
			roate_screen = false;
		}
		if (currentModel != null && currentModel.getHeaderNode() != null && currentModel.getHeaderNode().getBookList() != null)
			outState.putParcelable(INTENT_EXTRA_BOOKLIST, currentModel.getHeaderNode().getBookList());
	}

	private void onVeriticalLogic(Bundle savedInstanceState) {
		// Order matters: the layout must be set before publicFindViews finds views, and the
		// listeners and initConfigData use those views.
		mainLayout = (FrameLayout) getLayoutInflater().inflate(R.layout.ac_image_pager_v2, null);
		setContentView(mainLayout);
		publicFindViews();
		verSetListeners();
		pubSetListeners();
		if (AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getVerWarninged())
			verHiddenMenus();
		initConfigData(false);
	}

	private void onHorizontalLogic(Bundle savedInstanceState) {
		// Same order as the portrait path. The landscape layout has no pager and no hand-mode
		// buttons, so only the list listeners are attached.
		mainLayout = (FrameLayout) getLayoutInflater().inflate(R.layout.pad_browse_hor_v2, null);
		setContentView(mainLayout);
		publicFindViews();
		horSetListeners();
		pubSetListeners();
		initConfigData(false);
	}

	private FrameLayout mainLayout;

	@Override
	public void free() {
		try {
			if (layer_white_loading != null) {
				Drawable draw = layer_white_loading.getDrawable();
				if (draw != null)
					draw.setCallback(null);
				layer_white_loading.setImageDrawable(null);
				layer_white_loading.setBackgroundDrawable(null);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private boolean isFromRightToLeft() {
		// True only in portrait with vertical mode 2. Any exception counts as left-to-right.
		try {
			return getScreenOritation() == Configuration.ORIENTATION_PORTRAIT && AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getVerticalMode() == 2;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	// --------------------------------核心代码-------------------------------------//

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
		case MSG_WHAT_HIDDEN_MASK_LAYER:
			hiddenMaskLayerAnimation();
			break;
		case MSG_WHAT_HEAD:
			final ReadModel mReadModelHead = (ReadModel) msg.obj;
			mReadModelHelper.insertHeadBook(mReadModelHead.getBookList(), new ReadModelHelper.OnReadModelsCompleteListener() {

				@Override
				public void onLoadFinish(List<ReadModel> readModels, List<ReadModel> mReadModelsReverse, int offset) {
					if (!activity_alive)
						return;
					if (getScreenOritation() == Configuration.ORIENTATION_PORTRAIT && AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getVerticalMode() == 0) {
						horInsertHeadBook(readModels, offset);
					} else if (getScreenOritation() == Configuration.ORIENTATION_PORTRAIT) {
						verInsertHeadBook(isFromRightToLeft() ? mReadModelsReverse : readModels, offset);
					} else {
						horInsertHeadBook(readModels, offset);
					}

				}
			}, isFromRightToLeft());
			break;
		case MSG_WHAT_BOOK_HEAD:
		case MSG_WHAT_BOOK_ITEM:
			break;
		case MSG_WHAT_TAIL:
			final ReadModel mReadModelTail = (ReadModel) msg.obj;
			mReadModelHelper.appendTailBook(mReadModelTail.getBookList(), new ReadModelHelper.OnReadModelsCompleteListener() {

				@Override
				public void onLoadFinish(List<ReadModel> readModels, List<ReadModel> mReadModelsReverse, int offset) {
					if (!activity_alive)
						return;
					if (getScreenOritation() == Configuration.ORIENTATION_PORTRAIT && AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getVerticalMode() == 0) {
						horAppendTailBook(readModels, offset);
					} else if (getScreenOritation() == Configuration.ORIENTATION_PORTRAIT) {
						verAppendTailBook(isFromRightToLeft() ? mReadModelsReverse : readModels, offset);
					} else {
						horAppendTailBook(readModels, offset);
					}
				}
			}, isFromRightToLeft());
			break;

		// Codes 289 to 292 all end the screen through closeOpration, which restores temporary
		// modes and sets the result.
		case 289:
		case 290:
		case 291:
		case 292:
			if (getReadModels() == null && getReadModels().size() == 0)
				break;
			closeOpration();
			break;
		default:
			break;
		}

	}

	private void hiddenMaskLayerAnimation() {
		// Hides the mask immediately; no animation is run.
		layer_white.setVisibility(View.GONE);
	}

	private void horInsertHeadBook(List<ReadModel> readModels, int offset) {
		// Image fetching is paused while rows shift, then resumed. The selection moves to offset +
		// 1, the first row after the returned offset, so the reader stays on the same page; for
		// example, offset 12 selects row 13.
		try {
			MineImageLoader.get(getUseContent(BrowseActivityAncestors.this)).getImageFetcher().setPauseWork(true);
			if (mHorAdapatper != null && mListView != null) {
				mHorAdapatper.reLoad(readModels);
				mHorAdapatper.notifyDataSetChanged();
				mListView.setSelection(offset + 1);
				refreshProgressInfo(readModels.get(offset + 1));
			}
			MineImageLoader.get(getUseContent(BrowseActivityAncestors.this)).getImageFetcher().setPauseWork(false);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void horAppendTailBook(List<ReadModel> readModels, int offset) {
		// Appending rows below does not move rows already on screen, so the selection is left
		// alone and only the progress moves to the row at offset.
		try {
			MineImageLoader.get(getUseContent(BrowseActivityAncestors.this)).getImageFetcher().setPauseWork(true);
			if (mHorAdapatper != null) {
				mHorAdapatper.reLoad(readModels);
				mHorAdapatper.notifyDataSetChanged();
				if (readModels == null || readModels.isEmpty())
					;// 什么都不用干
				else
					refreshProgressInfo(readModels.get(offset));
			}
			MineImageLoader.get(getUseContent(BrowseActivityAncestors.this)).getImageFetcher().setPauseWork(false);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private ReadModel currentModel;

	/**
	 * Called once the tap-zone hints are dismissed. The overlay resumes if it has been built, and
	 * then the preference is checked, so a disabled overlay stays hidden.
	 */
	private void layerWarningHidden() {
		if (mInteractionView != null && mInteractionPlayBeanManager != null) {
			showInteraction();
		}
		if (AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getIsShowInteractionView() == false) {
			hiddenInteraction();
		}
	}

	private void horOnImageTaped(View view, int x, int y) {
		// Checks in order: an open menu is closed first; then non-empty hint labels are cleared;
		// only then does the tap act on a zone. The center opens the menu, the previous zone
		// scrolls up, and any other point scrolls down.
		onImageTaped();
		if (layout_opration_layer.getVisibility() == View.VISIBLE) {
			hiddenOprationLayer();
		} else if (txt_previous.getText().toString().length() > 0) {

			horHiddenMenus();
		} else {
			if (UIUtils.isInRange(this, htxtcenter_menu, x, y)) {
				onMenu();
			} else if (UIUtils.isInRange(this, x, y, previousPage)) {
				horOnPrevious(view, x, y);
			} else{
				horOnNext(view, x, y);	
			} 
		}
	}

	private void horOnPrevious(View view, int x, int y) {
		// The image's bottom is its window top plus its height. If the bottom is on screen, the
		// list scrolls back so that edge meets the screen's bottom. With a 1920 screen, top -1000
		// and height 1500, the bottom is 500 and the scroll is -1420. If the top is above the
		// screen by less than one screen, the scroll brings the top into view. Otherwise it goes
		// back a full screen.
		try {
			int screenHeight = AppUtils.getScreenHeight(this);
			int margin = view.getLayoutParams().height;
			final int location[] = new int[2];
			view.getLocationInWindow(location);
			int pre_length = 0;
			if (location[1] + margin < screenHeight && location[1] + margin > 0) {
				pre_length = -(screenHeight - (location[1] + margin));
			} else {
				if (-location[1] < screenHeight && -location[1] > 0) {
					pre_length = location[1];// 滚动到当前图片的左上方
				} else
					pre_length = -screenHeight;// 没有当前的图片地址那么,直接向上滚动一屏幕的高度
			}
			// A move under 10 px would barely change the view, so a full screen is scrolled
			// instead.
			if (Math.abs(pre_length) < 10)
				mListView.smoothScrollBy(-screenHeight, SCROLL_LENGTH);
			else
				mListView.smoothScrollBy(pre_length, SCROLL_LENGTH);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void horOnNext(View view, int x, int y) {
		// Scrolls so the image's bottom edge reaches the screen top when that edge is on screen,
		// or the screen bottom when it lies within the next screen; otherwise it scrolls a full
		// screen. For example, a 1920 screen with top 200 and height 2500 gives a bottom of 2700
		// and a scroll of 780.
		try {
			int screenHeight = AppUtils.getScreenHeight(this);
			if (view == null)
				return;
			int margin = 0;
			try {
				margin = view.getLayoutParams().height;
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			final int location[] = new int[2];
			view.getLocationInWindow(location);
			int next_length = 0;
			final int location0 = location[1] + margin;
			if (location0 > 0 && location0 <= screenHeight)
				next_length = location0;
			else if (location0 > screenHeight && location0 <= 2 * screenHeight)
				next_length = location0 - screenHeight;
			else
				next_length = screenHeight;
			mListView.smoothScrollBy(next_length, SCROLL_LENGTH);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void lookAwardVideo() {
		// Runs only for a logged-in user, when the current time in seconds has reached the stored
		// "is_award_video_time" and "award_video_times" is non-zero. The first such call on a
		// calendar day records the date, shows the dialog and returns. Later calls show the dialog
		// while WATCH_AWARD_VIDEO_CHAPTER_NUMBER is at least the stored chapter count.
		UserHelper.checkIfUserOnLine(this, new UserHelper.OnCheckUserListener() {

			@Override
			public void onUserOnline(UserModel userModel) {
				if (System.currentTimeMillis() / 1000 >= AppJPrefreUtil.getInstance(BrowseActivityAncestors.this).getLongValue("is_award_video_time") && AppJPrefreUtil.getInstance(BrowseActivityAncestors.this).getIntValue("award_video_times") != 0) {
					SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
					Date date = new Date(System.currentTimeMillis());
					if (!AppJPrefreUtil.getInstance(BrowseActivityAncestors.this).getStrValue("once_run_day", "").equals(mSimpleDateFormat.format(date))) {
						// 当天第一次进入
						AppJPrefreUtil.getInstance(BrowseActivityAncestors.this).setStrValue("once_run_day", mSimpleDateFormat.format(date));
						new AwardVideoDialog(BrowseActivityAncestors.this, R.style.dialogTheme);
						return;
					}
					if (AppJPrefreUtil.WATCH_AWARD_VIDEO_CHAPTER_NUMBER >= AppJPrefreUtil.getInstance(BrowseActivityAncestors.this).getIntValue("award_video_chapter")) {
						new AwardVideoDialog(BrowseActivityAncestors.this, R.style.dialogTheme);
					}
				}
			}

			@Override
			public void onUserOffline() {

			}
		});

	}

	private List<ReadModel> getReadModels() {
		// Every position in the adapters and listeners indexes into this list, so the list an
		// adapter was loaded with must have the same order.
		return isFromRightToLeft() ? mReadModelHelper.getReadModelsReverse() : mReadModelHelper.getReadModels();
	}

	private void isTerminal(ViewPackerHelper.ViewHolder holder, boolean isEnd) {
		// true shows only the terminal message; false shows the image with its spinner and hides
		// the message.
		if (isEnd) {
			holder.imageView.setVisibility(View.GONE);
			holder.spinner.setVisibility(View.GONE);
			holder.spinnerText.setVisibility(View.GONE);
			holder.txt_terminal.setVisibility(View.VISIBLE);
		} else {
			holder.imageView.setVisibility(View.VISIBLE);
			holder.spinner.setVisibility(View.VISIBLE);
			holder.spinnerText.setVisibility(View.VISIBLE);
			holder.txt_terminal.setVisibility(View.GONE);
		}

	}

	/**
	 * List adapter for scroll mode and landscape. getView reads items from getReadModels() instead
	 * of its own list, so reLoad must be given that same list. genrateItemLayout is never used
	 * because getView inflates the row itself.
	 */
	class HorAdapatper extends KDBaseAdapter<ReadModel> {
		public HorAdapatper(Activity from, Handler mHandler) {
			super(from, mHandler);

		}

		@Override
		public View genrateItemLayout() {
			return null;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewPackerHelper.ViewHolder holder;
			if (convertView != null && convertView.getTag() != null)
				holder = (ViewPackerHelper.ViewHolder) convertView.getTag();
			else {
				holder = new ViewPackerHelper.ViewHolder();
				convertView = View.inflate(BrowseActivityAncestors.this, R.layout.item_pager_image_hor, null);
				holder.imageView = (EventImageView) convertView.findViewById(R.id.image);
				holder.spinner = (ProgressBar) convertView.findViewById(R.id.loading);
				holder.spinnerText = (TextView) convertView.findViewById(R.id.loading_number);
				holder.txt_terminal = (TextView) convertView.findViewById(R.id.txt_terminal);
				holder.layout_ad = (RelativeLayout) convertView.findViewById(R.id.layout_ad);
				// New rows start as a screen-wide square scaled with FIT_XY; loadPosition and the
				// load callback resize them afterwards.
				int width = AppUtils.getScreenWidth(BrowseActivityAncestors.this);
				FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(width, width);
				holder.imageView.setLayoutParams(mLayoutParams);
				holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				convertView.setTag(holder);
			}
			ReadModel readModel = getReadModels().get(position);
			// loadPosition runs first, so the isTerminal(true) calls for HEAD and TAIL override
			// its isTerminal(false).
			loadPosition(position, holder);
			Message msg = Message.obtain();
			switch (readModel.getnType()) {
			case HEAD:
				// A HEAD with no BookList means there is no earlier chapter, so only the end
				// message is shown. Otherwise a loading message is shown and MSG_WHAT_HEAD is
				// posted with this node.
				if (readModel.getBookList() == null) {// 章节数据已经刷新到最前面了
					isTerminal(holder, true);
					holder.txt_terminal.setText(getString(R.string.browse_terminal_warning));
				} else {
					isTerminal(holder, true);
					holder.txt_terminal.setText(getString(R.string.browse_harding_loading));
					msg.what = MSG_WHAT_HEAD;
					msg.obj = readModel;
					getDefaultHandler().sendMessage(msg);
				}
				break;
			case BOOK_HEAD:
				msg.what = MSG_WHAT_BOOK_HEAD;
				msg.obj = readModel;
				getDefaultHandler().sendMessage(msg);
				break;
			case BOOK_ITEM:
				msg.what = MSG_WHAT_BOOK_ITEM;
				msg.obj = readModel;
				getDefaultHandler().sendMessage(msg);
				break;
			case TAIL:
				if (readModel.getBookList() == null) {// 已经到底部了
					isTerminal(holder, true);
					holder.txt_terminal.setText(getString(R.string.browse_terminal_warning));
				} else {
					isTerminal(holder, true);
					holder.txt_terminal.setText(getString(R.string.browse_harding_loading));
					msg.what = MSG_WHAT_TAIL;
					msg.obj = readModel;
					getDefaultHandler().sendMessage(msg);
				}
				break;
			default:
				break;
			}
			return convertView;
		}

	}

	/**
	 * Resets the row, sizes the image, records image taps into mTapPacker, handles ad and comment
	 * rows, then starts the image load. readModelHor remembers the header of the last bound row
	 * and supplies the comment view with its chapter.
	 */
	public void loadPosition(int i, ViewPackerHelper.ViewHolder holder) {
		holder.getLayoutAd().removeAllViews();
		final ReadModel readModel = getReadModels().get(i);
		if(readModel.getHeaderNode()!=null)
			readModelHor=readModel.getHeaderNode();
		if (readModel.getnType() == ReadModel.N_TYPE.TAIL) {
			if (readModel.getBookList() == null)
				BrowseAdHelper.setTxt_title();
		}
		isTerminal(holder, false);
		readModel.setTag(2312, 0);
		// The size comes from the model's measured size if known. Otherwise it comes from the
		// header's default, which an earlier loaded page of that chapter sets, and failing that
		// from the screen size.
		if (readModel.getWidth() > 0 && readModel.getHeight() > 0) {
			holder.imageView.getLayoutParams().width = readModel.getWidth();
			holder.imageView.getLayoutParams().height = readModel.getHeight();
		} else {
			holder.imageView.getLayoutParams().width = readModel.getHeaderNode() != null && readModel.getHeaderNode().getDef_header_width() > 0 ? readModel.getHeaderNode().getDef_header_width() : def_img_width;
			holder.imageView.getLayoutParams().height = readModel.getHeaderNode() != null && readModel.getHeaderNode().getDef_header_width() > 0 ? readModel.getHeaderNode().getDef_header_height() : def_img_height;
		}

		holder.imageView.setTag(i);
		holder.imageView.setBackgroundColor(Color.BLACK);
		holder.imageView.setPadding(0, 0, 0, 0);// 防止转屏幕变型
		// 提前显示一张透明的图片,让用户体验更加的好
		holder.imageView.setImageResource(R.drawable.trans_pic);
		holder.imageView.setOnEventViewTapListener(new EventImageView.OnEventViewTapListener() {

			@Override
			public void onViewTap(View view, float x, float y, long downTime, float xScreenSize, float yScreenSize) {
				int[] location = new int[2];
				view.getLocationInWindow(location);
				// y is shifted by the view's window top, so the zone tests compare against screen
				// positions.
				mTapPacker.set(view, (int) x, (int) y + location[1], downTime);
			}

		});
		readModel.setTag(2312, 0);
		// An ad row shrinks the image to 1 px, builds the ad into layout_ad and returns without
		// loading an image.
		if (readModel.getnType() == ReadModel.N_TYPE.AD) {// 判定广告类型加载位置不一样有些重复
			holder.imageView.getLayoutParams().height = 1;
			holder.spinner.setVisibility(View.INVISIBLE);
			holder.spinnerText.setVisibility(View.INVISIBLE);
			holder.getLoadImageView().setImageResource(R.drawable.trans_pic);
			ltUnionADPlatform = BrowseAdHelper.generateAdView(true, BrowseActivityAncestors.this, holder, readModel);
			return;
		} else if (readModel.getnType() == ReadModel.N_TYPE.TUCAO) {
			holder.imageView.getLayoutParams().height = 1;
			holder.spinner.setVisibility(View.INVISIBLE);
			holder.spinnerText.setVisibility(View.INVISIBLE);
			holder.getLoadImageView().setImageResource(R.drawable.trans_pic);
			BrowseAdHelper.getTucaoView(holder.layout_ad, readModelHor);
			lookAwardVideo();
		} else {
			holder.spinner.setVisibility(View.VISIBLE);
			holder.spinnerText.setVisibility(View.VISIBLE);
		}

		ImgReadAssistant.loadImage(holder.imageView, readModel, new ImgReadAssistant.LoadCallback() {

			@Override
			public void success(ReadModel mModel, ImageView mImageView, Bitmap loadedBitmap) {

				if (loadedBitmap != null) {
					// A wide image is split only when the helper flags it, the book is not a long
					// strip and auto-split is on. Halving the width and doubling the height turns
					// 1600x1200 into 800x2400, and getAnoHeigh then scales that to the screen
					// width. The result is stored on the model and the header, so later binds size
					// the row before the load.
					final boolean isSplite = ReadModel.ifSpliteImg(loadedBitmap) && intent_extra_islong != FLAG_LONG && splite_auto;
					int width = isSplite ? loadedBitmap.getWidth() >> 1 : loadedBitmap.getWidth();
					int height = isSplite ? loadedBitmap.getHeight() << 1 : loadedBitmap.getHeight();

					final int screenWidth = AppUtils.getScreenWidth(BrowseActivityAncestors.this);
					final int newHeight = LayoutGenrator.getAnoHeigh(width, height, screenWidth);
					FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(screenWidth, newHeight);
					holder.imageView.setLayoutParams(mLayoutParams);
					mModel.setWidth(screenWidth);
					mModel.setHeight(newHeight);
					mModel.getHeaderNode().setDef_header_width(screenWidth);
					mModel.getHeaderNode().setDef_header_height(newHeight);
					Drawable sourseDrawable = null;
					boolean toRight = intent_extra_direction == FLAG_DIRECTION_RIGHT_2_LEFT;
					sourseDrawable = isSplite ? new UpDownDrawable(loadedBitmap, screenWidth, newHeight, toRight) : new BitmapDrawable(loadedBitmap);
					holder.spinnerText.setText("");
					holder.spinnerText.setVisibility(View.GONE);
					holder.spinner.setVisibility(View.GONE);
					MineImageLoader.setTransImageDrawable(holder.imageView, sourseDrawable, page_animation);
				}
			}

			@Override
			public void start(ReadModel mModel, ImageView mImageView) {
				holder.spinnerText.setVisibility(View.VISIBLE);
				holder.spinner.setVisibility(View.VISIBLE);
				// The spinner text shows the 1-based page number while the image loads.
				holder.spinnerText.setText((mModel.getOffset_local() + 1) + "");
			}

			@Override
			public void failed(ReadModel mModel, ImageView mImageView) {
				holder.spinnerText.setVisibility(View.INVISIBLE);
				holder.spinner.setVisibility(View.INVISIBLE);
				ImgReadAssistant.onLoadFailed(BrowseActivityAncestors.this, holder.spinnerText);

			}
		});

	}

	static class SubViewPagerHolder {
		public PhotoView photoView;
	}

	/**
	 * Inner pager for one wide page shown in parts. Every item draws a range of the same bitmap
	 * through a RangeDrawable, which is cached on the PhotoView tag and reused. setLoadBitmap must
	 * be called before reLoad, because getView reads loadedBitmap.
	 */
	private class SubViewPagerAdapter extends MultiplexingNotPagerAdapter<ReadModel.HD_Wrapper> {
		private ViewPager subPager;
		private Bitmap loadedBitmap;
		private int width = 0;
		private int height = 0;

		public void setLoadBitmap(Bitmap pic) {
			this.loadedBitmap = pic;
		}

		public SubViewPagerAdapter(ViewPager subPager, int width, int height) {
			this.subPager = subPager;
			this.width = width;
			this.height = height;
		}

		@Override
		protected View getView(View convertView, int position) {
			final ReadModel.HD_Wrapper hdWrapper = getItem(position);
			hdWrapper.setTag(2312, 2);
			SubViewPagerHolder subViewHolder;
			if (convertView != null && convertView.getTag() != null)
				subViewHolder = (SubViewPagerHolder) convertView.getTag();
			else {
				subViewHolder = new SubViewPagerHolder();
				RelativeLayout layout = new RelativeLayout(BrowseActivityAncestors.this);
				convertView = layout;
				PhotoView photoView = new PhotoView(BrowseActivityAncestors.this);
				layout.addView(photoView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
				subViewHolder.photoView = photoView;
				convertView.setTag(subViewHolder);
			}

			subViewHolder.photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

				@Override
				public void onViewTap(View view, float x, float y) {
					// Passing subPager lets previous and next taps move between the parts before
					// the outer pager moves.
					verOnImageTaped(view, (int) x, (int) y, subPager);
				}

			});
			RangeDrawable rangeDrawable = (RangeDrawable) subViewHolder.photoView.getTag();
			if (rangeDrawable == null) {
				rangeDrawable = new RangeDrawable(loadedBitmap, hdWrapper.getShow_range(), width, height);
				subViewHolder.photoView.setTag(rangeDrawable);
			} else
				rangeDrawable.setImage(loadedBitmap, hdWrapper.getShow_range());

			MineImageLoader.setTransImageDrawable(subViewHolder.photoView, rangeDrawable, page_animation);
			return convertView;
		}
	}

	/**
	 * Page-mode adapter. Each bind stores the page's chapter header in readModel, which the
	 * comment view uses.
	 */
	private class ImagePagerAdapter extends MultiplexingNotPagerAdapter<ReadModel> {

		@Override
		protected View getView(View convertView, final int i) {
			final ReadModel readModel = getItem(i);
			if (readModel.getHeaderNode() != null)
				BrowseActivityAncestors.this.readModel = readModel.getHeaderNode();
			if (readModel.getnType() == ReadModel.N_TYPE.TAIL) {
				if (readModel.getBookList() == null)
					BrowseAdHelper.setTxt_title();
			}
			ViewPackerHelper.PagerViewHolder holder;
			if (convertView != null && convertView.getTag() != null)
				holder = (ViewPackerHelper.PagerViewHolder) convertView.getTag();
			else {
				convertView = View.inflate(BrowseActivityAncestors.this, R.layout.item_pager_image, null);
				holder = new ViewPackerHelper.PagerViewHolder();
				holder.imageView = (PhotoView) convertView.findViewById(R.id.image);
				holder.viewpager = (MyViewPager) convertView.findViewById(R.id.viewpager);
				holder.spinner = (ProgressBar) convertView.findViewById(R.id.loading);
				holder.spinnerText = (TextView) convertView.findViewById(R.id.loading_number);
				holder.layout_ad = (RelativeLayout) convertView.findViewById(R.id.layout_ad);
				convertView.setTag(holder);
			}
			holder.getLayoutAd().removeAllViews();
			readModel.setTag(2312, 0);
			holder.spinnerText.setVisibility(View.INVISIBLE);
			holder.spinner.setVisibility(View.INVISIBLE);
			holder.spinnerText.setText("0");
			holder.viewpager.setVisibility(View.GONE);
			holder.imageView.setMaxScale(6.0f);
			// 提前显示一张透明的图片,让用户体验更加的好
			holder.imageView.setImageResource(R.drawable.trans_pic);
			holder.imageView.setTag(i);

			// A HEAD page, or a TAIL page that still has a chapter, only shows a loading label;
			// the page listener posts the load for it.
			if (readModel.getnType() == ReadModel.N_TYPE.HEAD || (readModel.getnType() == ReadModel.N_TYPE.TAIL && readModel.getBookList() != null)) {
				holder.spinnerText.setVisibility(View.VISIBLE);
				holder.spinnerText.setText(getString(R.string.cbrowse_loading));
			} else if (readModel.getnType() == ReadModel.N_TYPE.AD) {
				holder.spinnerText.setVisibility(View.INVISIBLE);
				holder.getLoadImageView().setImageResource(R.drawable.trans_pic);
				ltUnionADPlatform2 = BrowseAdHelper.generateAdView(false, BrowseActivityAncestors.this, holder, readModel);
			} else if (readModel.getnType() == ReadModel.N_TYPE.TUCAO) {
				holder.spinnerText.setVisibility(View.INVISIBLE);
				holder.getLoadImageView().setImageResource(R.drawable.trans_pic);
				BrowseAdHelper.getTucaoView(holder.layout_ad, BrowseActivityAncestors.this.readModel);
				lookAwardVideo();
			}
			holder.imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					verOnImageTaped(view, (int) x, (int) y, null);
				}
			});
			readModel.setTag(2312, 0);
			ViewPackerHelper.PagerViewHolder holder_timeStamp = holder;
			ImgReadAssistant.loadImage(holder.imageView, readModel, new ImgReadAssistant.LoadCallback() {
				@Override
				public void success(ReadModel mModel, ImageView mImageView, Bitmap loadedBitmap) {
					holder_timeStamp.spinnerText.setVisibility(View.GONE);
					holder_timeStamp.spinner.setVisibility(View.GONE);
					// A page is shown as one image unless splitting applies. In the split path,
					// enableHd cuts it into parts, and toRight is inverted in right-to-left mode
					// so the parts follow the reading direction. The inner adapter is cached on
					// the inner pager's tag, opens at the part last viewed, and saves every part
					// change back to the model.
					if (loadedBitmap == null || !ReadModel.ifSpliteImg(loadedBitmap) || intent_extra_islong == FLAG_LONG || !splite_auto) {
						holder_timeStamp.viewpager.setTag(null);
						holder_timeStamp.imageView.setVisibility(View.VISIBLE);
						holder_timeStamp.viewpager.setVisibility(View.GONE);
						MineImageLoader.setTransImageBitmap(holder_timeStamp.imageView, loadedBitmap, page_animation);
					} else {
						boolean toRight = intent_extra_direction == FLAG_DIRECTION_RIGHT_2_LEFT;
						if (isFromRightToLeft())
							toRight = !toRight;
						mModel.enableHd(loadedBitmap, toRight);
						holder_timeStamp.viewpager.setVisibility(View.VISIBLE);
						holder_timeStamp.imageView.setVisibility(View.GONE);
						holder_timeStamp.imageView.setImageResource(R.drawable.trans_pic);
						SubViewPagerAdapter adapter = (SubViewPagerAdapter) holder_timeStamp.viewpager.getTag();
						if (adapter == null) {
							// The inner adapter uses the outer pager's size as the area each part
							// is drawn into.
							adapter = new SubViewPagerAdapter(holder_timeStamp.viewpager, pager.getWidth(), pager.getHeight());
							holder_timeStamp.viewpager.setTag(adapter);
						}
						adapter.setLoadBitmap(loadedBitmap);
						adapter.reLoad(mModel.getHdWrappers());
						holder_timeStamp.viewpager.setAdapter(adapter);
						holder_timeStamp.viewpager.setCurrentItem(mModel.getHd_current_pos(), page_animation);
						holder_timeStamp.viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
							@Override
							public void onPageSelected(int position) {
								readModel.setHd_current_pos(position);
							}

						});
					}
				}

				@Override
				public void start(ReadModel mModel, ImageView mImageView) {
					holder_timeStamp.spinnerText.setVisibility(View.VISIBLE);
					holder_timeStamp.spinner.setVisibility(View.VISIBLE);
					holder_timeStamp.spinnerText.setText((mModel.getOffset_local() + 1) + "");
				}

				@Override
				public void failed(ReadModel mModel, ImageView mImageView) {
					holder_timeStamp.viewpager.setVisibility(View.GONE);
					holder_timeStamp.spinnerText.setVisibility(View.GONE);
					holder_timeStamp.spinner.setVisibility(View.GONE);
					ImgReadAssistant.onLoadFailed(BrowseActivityAncestors.this, holder_timeStamp.spinnerText);
				}
			});
			return convertView;
		}
	}

	/**
	 * Vertical mode 0 gets the list listeners. Modes 1 and 2 get a page listener and a seek bar
	 * listener on the pager; any other mode attaches nothing.
	 */
	public void verScrollerListen() {
		if (AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getVerticalMode() == 0)
			horSetListeners();
		else if (AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getVerticalMode() == 1 || AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getVerticalMode() == 2) {

			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int state) {
					// A settling swipe closes the open menu.
					if (state == ViewPager.SCROLL_STATE_SETTLING && layout_opration_layer.getVisibility() == View.VISIBLE) {
						hiddenOprationLayer();
					}
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					closeKeyboard();
					ReadModel readModel = getReadModels().get(position);
					Message msg = Message.obtain();
					switch (readModel.getnType()) {
					case HEAD:
						if (readModel.getBookList() == null) {// 章节数据已经刷新到最前面了
							// Selecting the HEAD or TAIL boundary with no chapter beyond it
							// bounces back to index 1 or size minus 2, the nearest real page, and
							// shows a hint.
							pager.setCurrentItem(1, page_animation);
							AlertManager.getInstance().showHint(getUseContent(BrowseActivityAncestors.this), AlertManager.HintType.HT_FAILED, getString(R.string.browse_terminal_warning));
						} else {
							msg.what = MSG_WHAT_HEAD;
							msg.obj = readModel;
							getDefaultHandler().sendMessage(msg);
						}
						break;
					case BOOK_HEAD:
						msg.what = MSG_WHAT_BOOK_HEAD;
						msg.obj = readModel;
						getDefaultHandler().sendMessage(msg);
						break;
					case BOOK_ITEM:
						msg.what = MSG_WHAT_BOOK_ITEM;
						msg.obj = readModel;
						getDefaultHandler().sendMessage(msg);
						break;
					case TAIL:
						if (readModel.getBookList() == null) {// 已经到底部了
							pager.setCurrentItem(getReadModels().size() - 2, page_animation);
							AlertManager.getInstance().showHint(getUseContent(BrowseActivityAncestors.this), AlertManager.HintType.HT_FAILED, getString(R.string.browse_terminal_warning));
						} else {
							msg.what = MSG_WHAT_TAIL;
							msg.obj = readModel;
							getDefaultHandler().sendMessage(msg);
						}
						break;
					default:
						break;
					}

					if (previous_pager_position == -1) {
						previous_pager_position = position;
					} else {
						// When paging backwards onto a split page, its inner pager is set to part
						// 1, so backward reading continues from the later part.
						if (previous_pager_position > position && splite_auto && readModel.getHdWrappers().size() > 0) {
							View mPagerItemView = ((ImagePagerAdapter) pager.getAdapter()).getItemView(position);
							if (mPagerItemView != null) {
								ViewPackerHelper.PagerViewHolder mPagerViewHolder = (ViewPackerHelper.PagerViewHolder) mPagerItemView.getTag();
								if (mPagerViewHolder != null)
									mPagerViewHolder.viewpager.setCurrentItem(1, false);
							}
						}
						previous_pager_position = position;
					}
					// Progress moves only for content and ad pages, and the status line is hidden
					// on ad and comment pages.
					if (readModel != null && (readModel.getnType() == ReadModel.N_TYPE.BOOK_HEAD || readModel.getnType() == ReadModel.N_TYPE.BOOK_ITEM || readModel.getnType() == ReadModel.N_TYPE.AD)) {
						refreshProgressInfo(readModel);
					}

					page_navigation.setVisibility(readModel.getnType() == ReadModel.N_TYPE.AD || readModel.getnType() == ReadModel.N_TYPE.TUCAO ? View.INVISIBLE : View.VISIBLE);

				}
			});
			seekbar_page.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					txt_pagger_pointer.setVisibility(View.GONE);
					if (!(isFromRightToLeft())) {
						// Left to right, the target is the header offset plus the bar position;
						// header 40 and progress 9 give item 49. Right to left, the target is
						// looked up in the forward list and stored as currentModel. getoffset then
						// finds it in the reversed list, with a minimum of 1 so the boundary node
						// at 0 is not selected.
						pager.setCurrentItem(currentModel.getHeaderNode().getOffset() + seekBar.getProgress(), false);
					} else {
						if (mReadModelHelper.getReadModels() != null && !mReadModelHelper.getReadModels().isEmpty()) {
							int offset = currentModel.getHeaderNode().getOffset() + seekBar.getProgress();
							currentModel = mReadModelHelper.getReadModels().get(mReadModelHelper.getReadModels().size() <= offset ? mReadModelHelper.getReadModels().size() - 1 : offset);
						}
						int pos = getoffset();
						int  setCurrentItem= pos < 1 ? 1 : pos;
						pager.setCurrentItem(setCurrentItem, false);
						
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					txt_pagger_pointer.setVisibility(View.VISIBLE);
					if (currentModel != null && (currentModel.getnType() == ReadModel.N_TYPE.BOOK_HEAD || currentModel.getnType() == ReadModel.N_TYPE.BOOK_ITEM)) {
						// Right to left, the label counts from the other end: a chapter of 20
						// pages with index 4 shows 17/20.
						if (isFromRightToLeft())
							txt_pagger_pointer.setText(((currentModel.getHeaderNode().getSize() - currentModel.getOffset_local()) + 1) + "/" + currentModel.getHeaderNode().getSize());
						else
							txt_pagger_pointer.setText((currentModel.getOffset_local() + 1) + "/" + currentModel.getHeaderNode().getSize());
					}
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					if (fromUser && (currentModel.getnType() == ReadModel.N_TYPE.BOOK_HEAD || currentModel.getnType() == ReadModel.N_TYPE.BOOK_ITEM))
						txt_pagger_pointer.setText((progress + 1) + "/" + currentModel.getHeaderNode().getSize());
				}
			});
		}
	}

	public int getScreenOritation() {
		Configuration mConfiguration = this.getResources().getConfiguration(); // 获取设置的配置信息
		int ori = mConfiguration.orientation; // 获取屏幕方向
		return ori;
	}

	/**
	 * Hides the menu and pauses the overlay, then shows the tap-zone labels for the current
	 * orientation, so the reader can see what each area does.
	 */
	private void onAction() {
		layout_opration_layer.setVisibility(View.GONE);
		if (mInteractionView != null && mInteractionPlayBeanManager != null) {
			hiddenInteraction();
			hiddenOprationLayer();
		}
		if (getScreenOritation() == Configuration.ORIENTATION_PORTRAIT) {// 竖屏情况
			verShowMenus();
		} else {
			horShowMenus();
		}

	}

	/**
	 * Set by changeScreenOratation and cleared in onSaveInstanceState.
	 */
	private boolean roate_screen = false;



	/**
	 * 0是竖屏,1是横屏
	 * 
	 * @param direction
	 */
	private void changeScreenOratation(int direction) {
		// Acts only when an orientation has been explicitly requested. It swaps to the other
		// orientation and stores the watch mode, so onCreate takes the matching branch after
		// recreation. A request for the orientation already in effect changes nothing.
		this.roate_screen = true;
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
			Toast.makeText(getUseContent(BrowseActivityAncestors.this), "get oratation failed...", Toast.LENGTH_LONG).show();
		} else {
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && direction == 0) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).setWatchMode(0);
			} else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && direction == 1) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).setWatchMode(1);
			}
		}

	}

	private void verTxtbtn_handmodel() {
		// Toggles between 0 (right hand) and 1 (left hand). onAction then shows the tap zones, so
		// the reader sees the new mapping.
		if (AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getHandMode() == 0) {// 右手模式切成左手模式
			AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).setHandModel(1);
			txtbtn_handmodel.setText(getString(R.string.browse_leftmodel));
			onAction();
		} else {
			AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).setHandModel(0);
			txtbtn_handmodel.setText(getString(R.string.browse_rightmodel));
			onAction();
		}
	}

	/**
	 * Routes every option button to onClick. The list tap listener acts only when the list tap's
	 * down time is not earlier than the last recorded image tap, and then hands that image tap to
	 * the orientation's handler.
	 */
	public void pubSetListeners() {
		setLightSeekBarListener();
		action.setOnClickListener(this);
		txtbtn_screen_model.setOnClickListener(this);
		check_use_sys_light.setOnClickListener(this);
		txtbtn_extra_option.setOnClickListener(this);
		txtbtn_handmodel.setOnClickListener(this);
		txtbtn_share.setOnClickListener(this);
		txtbtn_announce.setOnClickListener(this);
		txtbtn_read_model.setOnClickListener(this);
		txtbtn_read_model_add.setOnClickListener(this);
		txtbtn_read_model_right2left.setOnClickListener(this);
		cbrowse_anounce_show.setOnClickListener(this);
		cbrowse_anounce_show_add.setOnClickListener(this);
		txtbtn_screen_model.setOnClickListener(this);
		txtbtn_screen_model_add.setOnClickListener(this);
		txtbtn_settings_splite_auto.setOnClickListener(this);
		txtbtn_settings_splite_off.setOnClickListener(this);
		txt_close_extra_options.setOnClickListener(this);
		txt_error_report.setOnClickListener(this);
		cbrowse_detail.setOnClickListener(this);

		mListView.setOnZoomListViewTapListener(new ZoomListView.OnZoomListViewTapListener() {

			@Override
			public void onViewTap(View view, float x, float y, long downTime) {
				mListView.computeScroll();
				if (mTapPacker != null) {
					long delt = downTime - mTapPacker.downtime;
					if (delt == 0 || delt > 0)
						if (screen_direction == 1)
							horOnImageTaped(mTapPacker.view, mTapPacker.x, mTapPacker.y);
						else
							verOnImageTaped(mTapPacker.view, mTapPacker.x, mTapPacker.y, null);
				}

			}

		});

	}

	/**
	 * Applies the reading settings. System bars are hidden, the status line follows its
	 * preference, and the orientation is corrected if the watch mode differs. In portrait the mode
	 * is switched when the visible widget does not match the vertical mode. A true argument, used
	 * after the settings screen, also rebuilds the adapters for the split setting.
	 */
	private void initConfigData(boolean getConfigFromReadSettings) {// 初始化用户阅读设置
		hideSystemUI();

		if (!AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getShowreadrightbottomwarning())
			page_navigation.setVisibility(View.GONE);
		else
			page_navigation.setVisibility(View.VISIBLE);
		// 旋转屏幕
		if (((AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getWatchMode() == 0) && (screen_direction == 1)) || ((AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getWatchMode() == 1) && (screen_direction == 0))) {
			changeScreenOratation((AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getWatchMode() == 0) ? 0 : 1);
		}

		// 阅读模式
		if (screen_direction == 0) {// 阅读模式仅仅在竖屏模式下可见
			// Modes 1 and 2 need the pager visible and mode 0 needs the list; a mismatch runs
			// verticalChangePageMode without changing the stored mode.
			if ((AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getVerticalMode() == 1) && !(pager.getVisibility() == View.VISIBLE)) {
				verticalChangePageMode(false, 0);
			} else if ((AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getVerticalMode() == 0) && (pager.getVisibility() == View.VISIBLE)) {
				verticalChangePageMode(false, 0);
			} else if ((AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getVerticalMode() == 2) && !(pager.getVisibility() == View.VISIBLE)) {
				verticalChangePageMode(false, 0);
			}
		}

		// 弹幕
		if (AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getIsShowInteractionView()) {
			showInteraction();
		} else {
			hiddenInteraction();
		}
		page_animation = AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getPageAnimation();
		splite_auto = AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getSplite_auto();
		if (getConfigFromReadSettings) {
			refreshSplite();
		}
	}

	private void onImageTaped() {
		hideSystemUI();
	}

	/**
	 * Hand-mode and read-mode clicks are attached again here, which pubSetListeners repeats; the
	 * pager listeners come from verScrollerListen.
	 */
	private void verSetListeners() {
		txtbtn_handmodel.setOnClickListener(this);
		txtbtn_read_model.setOnClickListener(this);
		txtbtn_read_model_add.setOnClickListener(this);
		txtbtn_read_model_right2left.setOnClickListener(this);
		verScrollerListen();
	}

	private void horSetListeners() {
		// When scrolling stops, the first visible row updates the progress if it is a content row.
		// Any scroll state change also closes the menu and keyboard and tells the image loader the
		// state. Exceptions in this callback are discarded.
		mListView.setOnScrollListener(new ReadScrollListener(mListView, getUseContent(BrowseActivityAncestors.this)) {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState, int totalItemCount) {
				try {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {// 静止状态
						int position = mListView.getFirstVisiblePosition();
						ReadModel readModel = getReadModels().get(position);
						horInvalidValues(readModel);
					}
					if (layout_opration_layer.getVisibility() == View.VISIBLE) {
						hiddenOprationLayer();
					}
					closeKeyboard();
					MineImageLoader.get(getUseContent(BrowseActivityAncestors.this)).onListViewScrollStateChanged(scrollState);
				} catch (Exception e) {
				}

			}

			@Override
			public KDBaseAdapter<?> getAdapter() {
				return mHorAdapatper;
			}
		});
		seekbar_page.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Right to left, the target is resolved as in the pager's seek listener and
				// applied to the pager. Otherwise the list selects header offset plus progress.
				if (isFromRightToLeft()) {
					if (mReadModelHelper.getReadModels() != null && !mReadModelHelper.getReadModels().isEmpty()) {
						int offset = currentModel.getHeaderNode().getOffset() + seekBar.getProgress();
						currentModel = mReadModelHelper.getReadModels().get(mReadModelHelper.getReadModels().size() <= offset ? mReadModelHelper.getReadModels().size() - 1 : offset);
					}
					int pos = getoffset();
					int  setCurrentItem= pos < 1 ? 1 : pos;
					pager.setCurrentItem(setCurrentItem, false);
					
				} else
					mListView.setSelection(currentModel.getHeaderNode().getOffset() + seekBar.getProgress());
				txt_pagger_pointer.setVisibility(View.GONE);
				// The bar's max is size minus 1, so max + 1 is the page count; progress 4 on a
				// 20-page chapter reads 5/20.
				txt_pagger.setText((seekBar.getProgress() + 1) + "/" + (seekBar.getMax() + 1) + getString(R.string.browse_page));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				txt_pagger_pointer.setVisibility(View.VISIBLE);
				if (currentModel.getnType() == ReadModel.N_TYPE.BOOK_HEAD || currentModel.getnType() == ReadModel.N_TYPE.BOOK_ITEM)
					txt_pagger_pointer.setText((currentModel.getOffset_local() + 1) + "/" + currentModel.getHeaderNode().getSize());
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser && (currentModel.getnType() == ReadModel.N_TYPE.BOOK_HEAD || currentModel.getnType() == ReadModel.N_TYPE.BOOK_ITEM))
					txt_pagger_pointer.setText((progress + 1) + "/" + currentModel.getHeaderNode().getSize());
			}

		});
	}

	private void horInvalidValues(ReadModel readModel) {
		if (readModel.getnType() == ReadModel.N_TYPE.BOOK_HEAD || readModel.getnType() == ReadModel.N_TYPE.BOOK_ITEM) {// 有章节信息
			refreshProgressInfo(readModel);
		}

	}

	/**
	 * Central cursor update, which stores the model both here and in ReadModelHelper. The bar's
	 * max is the chapter size minus 1: a 20-page chapter spans 0 to 19, and index 4 shows "5/20".
	 * The overlay update is debounced, so it reaches only the page the reader settles on.
	 */
	private void refreshProgressInfo(ReadModel readModel) {
		currentModel = readModel;
		mReadModelHelper.setCurrentModel(readModel);
		refreshNavigationItem(NAV_TYPE.CHAPTER);
		if (readModel.getHeaderNode() != null && readModel.getHeaderNode().getBookList() != null) {
			title.setText(readModel.getHeaderNode().getBookList().getChapter_name());
			txt_pagger.setText((readModel.getOffset_local() + 1) + "/" + readModel.getHeaderNode().getSize() + getString(R.string.browse_page));
			seekbar_page.setMax(readModel.getHeaderNode().getSize() - 1);
		}
		seekbar_page.setProgress(readModel.getOffset_local());

		if (getInteractionRunnable == null)
			getInteractionRunnable = new Runnable() {

				@Override
				public void run() {
					if (mInteractionPlayBeanManager != null && currentModel != null && mInteractionView != null && currentModel.getHeaderNode() != null)
						mInteractionView.onPageSelected(currentModel.getHeaderNode().getBookList().getComic_id(), currentModel.getHeaderNode().getBookList().getId(), currentModel.getOffset_local());

				}
			};
		getDefaultHandler().removeCallbacks(getInteractionRunnable);
		getDefaultHandler().postDelayed(getInteractionRunnable, 300);
	}

	/**
	 * Callers pass the reason for a refresh, but refreshNavigationItem rebuilds the whole line
	 * whatever the type.
	 */
	enum NAV_TYPE {
		CONNECTION, TIME, CHAPTER,
	}

	/**
	 * Builds "chapter page/size network time", or "--" when there is no chapter; it does nothing
	 * until the status view and currentModel exist.
	 */
	public void refreshNavigationItem(NAV_TYPE type) {
		if (page_navigation == null || currentModel == null)
			return;
		StringBuffer sb = new StringBuffer();
		sb.append((currentModel == null || currentModel.getHeaderNode() == null || currentModel.getHeaderNode().getBookList() == null) ? "--" : (currentModel.getHeaderNode().getBookList().getChapter_name() + " " + (currentModel.getOffset_local() + 1) + "/" + currentModel.getHeaderNode().getSize() + " " + connectionState + " " + currTime));
		page_navigation.setText(sb.toString());
	}

	/**
	 * Defaults shown until the first broadcast; currTime is filled at start by initTime.
	 */
	private String connectionState = "NONE";
	private String currTime = "00:00";
	private final BroadcastReceiver m_connectionChangedReciver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// MyNetUtils reports the connection type through one of three callbacks, each storing
			// a label and redrawing the status line.
			MyNetUtils.getNetworkState(context, new MyNetUtils.ConnListener() {

				@Override
				public void onNoConnection(String type) {
					connectionState = "NONE";
					refreshNavigationItem(NAV_TYPE.CONNECTION);
				}

				@Override
				public void onMobileConnection(String type) {
					connectionState = "MOBILE";
					refreshNavigationItem(NAV_TYPE.CONNECTION);
				}

				@Override
				public void onWifiConnection(String type) {
					connectionState = "WIFI";
					refreshNavigationItem(NAV_TYPE.CONNECTION);
				}
			});
		}
	};
	private final BroadcastReceiver m_timeChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (action.equals(Intent.ACTION_TIME_TICK) || action.equals(Intent.ACTION_TIME_CHANGED) || action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
				// "hh" is a 12-hour clock with no AM/PM marker. Each minute tick also runs the
				// local storage check.
				SimpleDateFormat df = new SimpleDateFormat("hh:mm");// 设置日期格式
				String str = df.format(new Date());
				currTime = str;
				refreshNavigationItem(NAV_TYPE.TIME);

				LocalImageManager.detectLoclReadStorage(BrowseActivityAncestors.this);

			}

		}

	};
	private void initTime() {
		SimpleDateFormat df = new SimpleDateFormat("hh:mm");// 设置日期格式
		String str = df.format(new Date());
		currTime = str;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action:
			onAction();
			break;
		case R.id.txtbtn_announce:
			txtbtn_announce();
			break;
		case R.id.txtbtn_screen_model:
			changeScreenOratation(0);
			break;
		case R.id.txtbtn_screen_model_add:
			changeScreenOratation(1);
			break;
		case R.id.txtbtn_settings_splite_auto:
			txtbtn_settings_splite_auto(true);
			break;
		case R.id.txtbtn_settings_splite_off:
			txtbtn_settings_splite_auto(false);
			break;
		case R.id.cbrowse_anounce_show:
			cbrowse_anounce_show(0);
			break;
		case R.id.cbrowse_anounce_show_add:
			cbrowse_anounce_show(1);
			break;
		case R.id.txtbtn_share:
			txtbtn_share();
			break;
		case R.id.txtbtn_handmodel:
			verTxtbtn_handmodel();
			break;
		case R.id.txtbtn_extra_option:
			onLayoutSecondOptionsShowOrHidden();
			break;
		case R.id.txt_close_extra_options:
			onLayoutSecondOptionsShowOrHidden();
			break;
		case R.id.cbrowse_detail:
			cbrowse_detail();
			break;
		case R.id.txtbtn_read_model:
			verticalChangePageMode(true, 1);
			break;
		case R.id.txtbtn_read_model_add:
			verticalChangePageMode(true, 2);
			break;
		case R.id.txtbtn_read_model_right2left:
			verticalChangePageMode(true, 3);
			break;
		case R.id.txt_btnsystem_light:
			check_use_sys_light(true);
			break;
		default:
			break;
		}
	}

	/**
	 * A user choice writes the new mode first. The matching widget is then shown, the button
	 * highlights refreshed and the listeners reattached for that widget.
	 */
	private void verticalChangePageMode(boolean from_user, int direction) {
		if (from_user)
			verInvalidReadMode(direction);
		verReadModel();
		verRefreshReadMode();
		verScrollerListen();

	}

	/**
	 * Toggles the extra options panel. In portrait the bottom bar is hidden while the panel is
	 * open, and on opening the highlights are synced with the stored preferences.
	 */
	private void onLayoutSecondOptionsShowOrHidden() {
		if (layout_second_options.getVisibility() == View.VISIBLE)
			layout_second_options.setVisibility(View.GONE);
		else
			layout_second_options.setVisibility(View.VISIBLE);

		if (screen_direction == 0) {
			if (layout_second_options.getVisibility() == View.VISIBLE)
				layout_bottom_opration.setVisibility(View.INVISIBLE);
			else
				layout_bottom_opration.setVisibility(View.VISIBLE);
		}

		if (layout_second_options.getVisibility() == View.VISIBLE && screen_direction == 0) {
			// Vertical mode 1 highlights button index 0, mode 2 index 2, and anything else index 1
			// (scroll).
			if (AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getVerticalMode() == 1) {// 翻页模式
				option_refresh_txtbtn_read_model(0);
			} else if (AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getVerticalMode() == 2) {// 右到左
				option_refresh_txtbtn_read_model(2);
			} else {
				option_refresh_txtbtn_read_model(1);
			}
		}
		if (AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getIsShowInteractionView()) {
			option_refresh_cbrowse_anounce_show(0);
		} else {
			option_refresh_cbrowse_anounce_show(1);
		}
		if (screen_direction == 0) {
			option_refresh_txtbtn_screen_model(0);
		} else {
			option_refresh_txtbtn_screen_model(1);
		}

		option_refresh_splite_auto_off(AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getSplite_auto());

	}

	private void refreshOptionTextView(TextView txt, boolean is_selected) {
		if (is_selected)
			txt.setBackgroundResource(R.drawable.shape_rectangle_color_blue_high);
		else
			txt.setBackgroundResource(R.drawable.shape_rectangle_color_half_trans_boder_grey);
	}

	private void option_refresh_txtbtn_read_model(int read_model) {
		if (read_model == 0) {
			refreshOptionTextView(txtbtn_read_model, true);
			refreshOptionTextView(txtbtn_read_model_add, false);
			refreshOptionTextView(txtbtn_read_model_right2left, false);
		} else if (read_model == 1) {
			refreshOptionTextView(txtbtn_read_model, false);
			refreshOptionTextView(txtbtn_read_model_add, true);
			refreshOptionTextView(txtbtn_read_model_right2left, false);
		} else if (read_model == 2) {
			refreshOptionTextView(txtbtn_read_model_right2left, true);
			refreshOptionTextView(txtbtn_read_model, false);
			refreshOptionTextView(txtbtn_read_model_add, false);
		}
	}

	private void option_refresh_cbrowse_anounce_show(int view_show) {
		if (view_show == 0) {
			refreshOptionTextView(cbrowse_anounce_show, true);
			refreshOptionTextView(cbrowse_anounce_show_add, false);
		} else if (view_show == 1) {
			refreshOptionTextView(cbrowse_anounce_show, false);
			refreshOptionTextView(cbrowse_anounce_show_add, true);
		}
	}

	private void option_refresh_splite_auto_off(boolean is_auto_splite) {
		if (is_auto_splite) {
			refreshOptionTextView(txtbtn_settings_splite_auto, true);
			refreshOptionTextView(txtbtn_settings_splite_off, false);
		} else if (!is_auto_splite) {
			refreshOptionTextView(txtbtn_settings_splite_auto, false);
			refreshOptionTextView(txtbtn_settings_splite_off, true);
		}
	}

	private void option_refresh_txtbtn_screen_model(int screen_model) {
		if (screen_model == 0) {
			refreshOptionTextView(txtbtn_screen_model, true);
			refreshOptionTextView(txtbtn_screen_model_add, false);
		} else if (screen_model == 1) {
			refreshOptionTextView(txtbtn_screen_model, false);
			refreshOptionTextView(txtbtn_screen_model_add, true);
		}
	}

	/**
	 * Acts only when the choice differs from the stored one, so a repeated tap does nothing.
	 */
	private void cbrowse_anounce_show(int view_show) {
		if (view_show == 0) {// 显示
			if (!(AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getIsShowInteractionView() == true)) {
				AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).setShowInteractionView(true);
				showInteraction();
				option_refresh_cbrowse_anounce_show(0);
			}
		} else if (view_show == 1) {// 关闭
			if (AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getIsShowInteractionView() == true) {
				AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).setShowInteractionView(false);
				hiddenInteraction();
				option_refresh_cbrowse_anounce_show(1);
			}
		}
	}

	/**
	 * The preference and the field change, and the adapters are rebuilt, only on a real change;
	 * the highlight is refreshed every time.
	 */
	private void txtbtn_settings_splite_auto(boolean is_auto) {
		if (is_auto) {
			if (!AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getSplite_auto()) {
				AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).setSplite_auto(true);
				splite_auto = true;
				refreshSplite();
			}
		} else if (!is_auto) {
			if (AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getSplite_auto()) {
				AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).setSplite_auto(false);
				splite_auto = false;
				refreshSplite();
			}
		}
		option_refresh_splite_auto_off(is_auto);
	}

	@SuppressWarnings("unchecked")
	private void refreshSplite() {
		KLog.log("加载数据getReadModels().size()", getReadModels().size());
		if (pager == null || pager.getVisibility() != View.VISIBLE) {
			final int lastChapterPos = mListView.getFirstVisiblePosition();
			mHorAdapatper = new HorAdapatper(this, getDefaultHandler());
			mHorAdapatper.reLoad(getReadModels());
			mListView.setAdapter(mHorAdapatper);
			mListView.setSelection(lastChapterPos);
		} else {
			final int lastChapterPos = pager.getCurrentItem();
			mPagerAdapter = new ImagePagerAdapter();
			mPagerAdapter.reLoad(getReadModels());
			pager.setAdapter(mPagerAdapter);
			pager.setCurrentItem(lastChapterPos, page_animation);
		}
		free();
	}

	/**
	 * With the overlay on, a publish dialog opens. With it off, the publish screen opens with type
	 * "0", the comic id, the current chapter id (or empty) and the current page index. The menu is
	 * closed either way.
	 */
	private void txtbtn_announce() {
		if (AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getIsShowInteractionView()) {
			new InteractionPublishDialog(this, R.style.transbac).show();
		} else {
			InteractionsImpleable.UsageData mUsageData = new InteractionsImpleable.UsageData();
			mUsageData.setType("0");
			mUsageData.setSub_type(intent_extra_booklist_from_chapterinfo.getComic_id());
			if (currentModel != null && currentModel.getHeaderNode() != null && currentModel.getHeaderNode().getBookList() != null)
				mUsageData.setThird_type(currentModel.getHeaderNode().getBookList().getId());
			else
				mUsageData.setThird_type("");
			mUsageData.setPage(currentModel != null ? ("" + currentModel.getOffset_local()) : "");
			ActManager.startInteractionPublicActivity(this, mUsageData);

		}
		hiddenOprationLayer();
	}

	/**
	 * Shares only when a current chapter exists. A page from a local archive is passed as a file
	 * path joined to its entry name with "@"; otherwise the page URL is passed.
	 */
	private void txtbtn_share() {
		if (currentModel != null && currentModel.getHeaderNode() != null && currentModel.getHeaderNode().getBookList() != null) {
			String title = mBookInfo.getTitle();
			String url = String.format(getString(R.string.shared_novel_browse_url), mBookInfo.getId()) + intent_extra_booklist_from_chapterinfo.getId() + ".html";
			String content = mBookInfo.getTitle() + String.format(getString(R.string.shared_novel_browse_desc), intent_extra_booklist_from_chapterinfo.getChapter_name());
			String img_url = "http://imgsmall.example/" + mBookInfo.getFirst_letter() + "/" + currentModel.getHeaderNode().getBookList().getComic_id() + "/" + currentModel.getHeaderNode().getBookList().getId() + "/" + currentModel.getOffset() + ".jpg";
			KLog.log("img_url", img_url);
			Bundle bundle = new Bundle();
			if (currentModel.getLocalWrapper() != null) {
				bundle.putString("intent_extra_save_img_filepath", "file://" + currentModel.getLocalWrapper().getFile() + "@" + currentModel.getLocalWrapper().getZipEntry().getName());
			} else {
				bundle.putString("intent_extra_save_img_url", currentModel.getUrl());
			}
			ShareActivityHelper.share(this, title, img_url, url, content, bundle, "comicview");
		}
	}

	private void cbrowse_detail() {

		Intent intent = new Intent(this, SettingCartoonReadActivity.class);
		startActivityForResult(intent, INTENT_REQ_SETTING);
	}

	/**
	 * 1, 2 and 3 store modes 1, 0 and 2. Any other value toggles between 1 and 0 and leaves mode 2
	 * unchanged.
	 */
	private void verInvalidReadMode(int direction) {
		if (direction == 1) {
			AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).setVerticalMode(1);
		} else if (direction == 2) {
			AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).setVerticalMode(0);
		} else if (direction == 3) {
			AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).setVerticalMode(2);
		} else {
			if (AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getVerticalMode() == 1) {
				AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).setVerticalMode(0);
			} else if (AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getVerticalMode() == 0) {
				AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).setVerticalMode(1);
			}
		}
	}

	/**
	 * Scroll mode drops the pager adapter; both pager modes rebuild it through initialHorPagers.
	 */
	private void verReadModel() {
		if (AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getVerticalMode() == 1) {// 翻页模式
			pager.setVisibility(View.VISIBLE);
			v_listview.setVisibility(View.GONE);
			initialHorPagers(pager);
		} else if (AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getVerticalMode() == 0) {// 卷轴模式
			pager.setVisibility(View.GONE);
			v_listview.setVisibility(View.VISIBLE);
			initialScrollMode(v_listview);
			mPagerAdapter = null;
		} else if (AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getVerticalMode() == 2) {// 右到左
			pager.setVisibility(View.VISIBLE);
			v_listview.setVisibility(View.GONE);
			initialHorPagers(pager);
		}
	}

	private void verOnImageTaped(View view, int x, int y, ViewPager subPager) {
		// Uses the same close-menu, clear-hints, then act order as the landscape handler. In page
		// mode the zones page directly. In scroll mode the hand setting swaps the sides: in
		// right-hand mode the left zone scrolls forward and the right zone scrolls back.
		onImageTaped();
		if (layout_opration_layer.getVisibility() == View.VISIBLE) {
			hiddenOprationLayer();
		} else if (txtleft_main.getText().toString().length() > 0) {
			verHiddenMenus();
		} else {
			if (pager.getVisibility() == View.VISIBLE) {// 翻页模式
				if (UIUtils.isInRange(this, txtcenter_menu, x, y)) {
					onMenu();
				} else if (UIUtils.isInRange(this, x, y, previousPage)) {
					verOnPrevious(subPager);
				} else if (UIUtils.isInRange(this, x, y, nextPage)) {
					verOnNext(subPager);
				}
			} else {// 卷轴模式
				if (UIUtils.isInRange(this, txtcenter_menu, x, y)) {
					onMenu();
				} else if (UIUtils.isInRange(this, x, y, previousPage)) {// 左边区域点击
					if (AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getHandMode() == 1)// 左手模式直接往前翻页
						horOnPrevious(view, x, y);
					else
						// 右手模式直接往后翻页
						horOnNext(view, x, y);
				} else if (UIUtils.isInRange(this, x, y, nextPage)) {// 右边区域点击
					if (AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getHandMode() == 1)// 左手模式直接往后翻页
						horOnNext(view, x, y);
					else
						// 右手模式直接往前翻页
						horOnPrevious(view, x, y);
				}
			}
		}

	}

	private void verOnPrevious(ViewPager subPager) {
		// In left-hand mode previous is the left edge. The inner pager of a split page moves
		// first, and the outer pager moves only when the inner one has no part left in that
		// direction.
		boolean onLeftBorder = AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getHandMode() == 1;
		if (subPager == null || subPager.getAdapter() == null || subPager.getAdapter().getCount() <= 0) {
			onNoHasSubView(onLeftBorder);
		} else {
			if (!onHasSubView(subPager, onLeftBorder)) {
				onNoHasSubView(onLeftBorder);
			}
		}
	}

	private void verOnNext(ViewPager subPager) {
		boolean onLeftBorder = AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getHandMode() == 1;
		if (subPager == null || subPager.getAdapter() == null || subPager.getAdapter().getCount() <= 0) {
			onNoHasSubView(!onLeftBorder);
		} else {
			if (!onHasSubView(subPager, !onLeftBorder)) {
				onNoHasSubView(!onLeftBorder);
			}
		}
	}

	/**
	 * Steps the inner pager one part toward the given edge when it is not already there, and
	 * returns whether it moved.
	 */
	private boolean onHasSubView(ViewPager subPager, boolean onLeftBorder) {
		boolean moveable = subPagerMoveable(subPager, onLeftBorder);
		boolean move_subPager = (onLeftBorder && moveable) || (!onLeftBorder && moveable);
		if (move_subPager) {
			if (onLeftBorder) {
				subPager.setCurrentItem(subPager.getCurrentItem() - 1, page_animation);
			} else {
				subPager.setCurrentItem(subPager.getCurrentItem() + 1, page_animation);
			}
		}
		return move_subPager;
	}

	private void onNoHasSubView(boolean onLeftBorder) {
		// Right to left, the edges swap. A step onto the index 0 or last boundary node with no
		// chapter beyond shows a hint instead of moving.
		if (isFromRightToLeft()) {
			onLeftBorder = !onLeftBorder;
		}
		if (onLeftBorder) {
			if (pager.getCurrentItem() - 1 == 0 && getReadModels().get(pager.getCurrentItem() - 1).getBookList() == null) {
				AlertManager.getInstance().showHint(getUseContent(BrowseActivityAncestors.this), AlertManager.HintType.HT_FAILED, getString(R.string.browse_terminal_warning));
			} else
				pager.setCurrentItem(pager.getCurrentItem() - 1, page_animation);
		} else {
			if (pager.getCurrentItem() + 1 == getReadModels().size() - 1 && getReadModels().get(pager.getCurrentItem() + 1).getBookList() == null) {
				AlertManager.getInstance().showHint(getUseContent(BrowseActivityAncestors.this), AlertManager.HintType.HT_FAILED, getString(R.string.browse_terminal_warning));
			} else
				pager.setCurrentItem(pager.getCurrentItem() + 1, page_animation);
		}
	}

	/**
	 * Moving left is possible unless on part 0; moving right is possible until the last part.
	 */
	private boolean subPagerMoveable(ViewPager viewpager, boolean onLeftBorder) {
		if (onLeftBorder)
			return viewpager.getCurrentItem() != 0;
		else
			return viewpager.getCurrentItem() < (viewpager.getAdapter().getCount() - 1);
	}

	public void onMenu() {
		if (layout_opration_layer == null)
			return;
		if (layout_opration_layer.getVisibility() == View.GONE)
			showOprationLayer();
		else {// 底部菜单被打来的情况下隐藏
			hiddenOprationLayer();
		}
	}

	public interface OnOprationLayerHiddenListener {
		public void onHidden();
	}

	/**
	 * Resets the option panels and hides the menu. If comments are loaded, the overlay is shown or
	 * hidden per preference. Every registered hidden listener is then notified; they are never
	 * removed.
	 */
	public void hiddenOprationLayer() {
		layout_second_options.setVisibility(View.GONE);
		layout_bottom_opration.setVisibility(View.VISIBLE);
		layout_opration_layer.setVisibility(View.GONE);
		if (mInteractionView != null && mInteractionPlayBeanManager != null && mInteractionPlayBeanManager.getInteractionPlayBeans().size() > 0)
			if (AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getIsShowInteractionView()) {
				showInteraction();
			} else {
				hiddenInteraction();
			}
		if (mHiddenListeners.size() > 0) {
			for (int i = 0; i < mHiddenListeners.size(); i++)
				mHiddenListeners.get(i).onHidden();
		}
	}

	private List<OnOprationLayerHiddenListener> mHiddenListeners = new ArrayList<OnOprationLayerHiddenListener>();

	public void setOnOprationLayerHiddenListener(OnOprationLayerHiddenListener mOnOprationLayerHiddenListener) {
		this.mHiddenListeners.add(mOnOprationLayerHiddenListener);
	}

	private void showOprationLayer() {
		// Overlay playback pauses while the menu is open; hiddenOprationLayer resumes it.
		layout_opration_layer.setVisibility(View.VISIBLE);
		if (mInteractionPlayBeanManager != null)
			mInteractionPlayBeanManager.pausePlay();
	}

	private void hiddenInteraction() {
		if (mInteractionView != null)
			mInteractionView.setVisibility(View.INVISIBLE);
		if (mInteractionPlayBeanManager != null)
			mInteractionPlayBeanManager.pausePlay();
	}

	// 显示弹幕
	private void showInteraction() {
		try {
			if (mInteractionView != null) {
				mInteractionView.setVisibility(View.VISIBLE);
			}
			if (mInteractionPlayBeanManager != null) {
				mInteractionPlayBeanManager.resumePlay();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The manager is created once. The overlay's top margin comes from the saved portrait or
	 * landscape position. Drags store the new top, clamped at 0, for the current orientation, and
	 * a 70 ms vibration signals the overlay can be moved. The first push shows a move hint below
	 * the overlay, which fades on release and is never shown again. Playback starts at the saved
	 * page of the opening chapter.
	 */
	private void initialInteraction() {
		if (mInteractionPlayBeanManager == null) {// 弹幕初始化
			mInteractionViewsHelper = new InteractionViewsHelper(this);
			mInteractionPlayBeanManager = new InteractionPlayBeanManager(getUseContent(BrowseActivityAncestors.this), mInteractionViewsHelper, mInteractionView);
		}
		mInteractionView.setViewTopMargin(getScreenOritation() == Configuration.ORIENTATION_PORTRAIT ? AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getInteractionViewPos() : AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getHorInteractionViewPos());// 根据屏幕方向校准弹幕高度
		mInteractionView.setOnPositionChagedListener(new DragView.OnPositionChagedListener() {

			@Override
			public void onChange(FrameLayout.LayoutParams mLayoutParams) {

				int topY = mLayoutParams.topMargin < 0 ? 0 : mLayoutParams.topMargin;

				if (getScreenOritation() == Configuration.ORIENTATION_PORTRAIT)
					AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).setInteractionViewPos(topY);
				else
					AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).setHorInteractionViewPos(topY);
			}

		});
		mInteractionView.setOnViewMoveableListener(new DragView.OnViewMoveableListener() {

			@Override
			public void onMoveable() {
				Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				vibrator.vibrate(70);
			}

		});

		mInteractionView.setOnFingerPushUpListener(new DragView.OnFingerPushUpListener() {

			@Override
			public void onUp() {
				if (!AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getInteraction_view_showed()) {
					view_movewarning.setVisibility(View.VISIBLE);
					final AlphaAnimation aa = new AlphaAnimation(1, 0);
					aa.setDuration(500);
					aa.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							view_movewarning.setVisibility(View.GONE);
						}
					});
					view_movewarning.startAnimation(aa);
					AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).setInteraction_view_showed(true);
				}
			}

			@Override
			public void onPush() {
				if (!AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getInteraction_view_showed()) {
					view_movewarning.setVisibility(View.VISIBLE);
					view_movewarning.setVisibility(View.VISIBLE);
					FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) view_movewarning.getLayoutParams();
					// Places the hint 5 dp below the overlay's bottom edge.
					mLayoutParams.topMargin = ((FrameLayout.LayoutParams) mInteractionView.getLayoutParams()).topMargin + mInteractionView.getHeight() + dip2px(5);
					view_movewarning.setLayoutParams(mLayoutParams);
				}
			}

		});
		mInteractionView.initParams(mInteractionPlayBeanManager);
		BookList bookList = intent_extra_booklist_from_chapterinfo;
		mInteractionView.onPageSelected(bookList.getComic_id(), bookList.getId(), getHistoryPosition());
		mInteractionPlayBeanManager.setOnInteractionViewAttachedListener(new InteractionPlayBeanManager.OnInteractionViewAttachedListener() {
			@Override
			public void onAttach(String content, int content_pos, int size) {
				// Each attach puts the comment count on the publish button and keeps the overlay
				// hidden if the preference is off.
				txtbtn_announce.setText(getString(R.string.publish_view_tucao) + "(" + size + ")");
				if (!AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getIsShowInteractionView()) {
					mInteractionView.setVisibility(View.GONE);
				}
			}
		});
		mInteractionView.setOnTouchColor(Color.rgb(33, 33, 33));
	}

	public Drawable getDefDrawable(int id) {
		Drawable drawable = getResources().getDrawable(id);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		return drawable;
	}

	/**
	 * Linear search of the reversed list by URL; a null URL matches the first entry whose URL is
	 * also null. Returns 0 when nothing matches.
	 */
	private int getoffset() {
		if (currentModel != null && mReadModelHelper.getReadModelsReverse() != null && !mReadModelHelper.getReadModelsReverse().isEmpty())
			for (int i = 0; i < mReadModelHelper.getReadModelsReverse().size(); i++) {
				if (currentModel.getUrl() != null && currentModel.getUrl().equals(mReadModelHelper.getReadModelsReverse().get(i).getUrl())) {
					return i;
				} else if (currentModel.getUrl() == null && mReadModelHelper.getReadModelsReverse().get(i).getUrl() == null)
					return i;
			}
		return 0;
	}

	public interface OnCloseOprationLitener {
		public void onClose();
	}

	private List<OnCloseOprationLitener> mOnCloseOprationLiteners = new ArrayList<OnCloseOprationLitener>();

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void initialHorPagers(HackyViewPager pager) {
		if (currentModel != null && getReadModels() != null && getReadModels().size() > 0) {
			mPagerAdapter = new ImagePagerAdapter();
			mPagerAdapter.reLoad(getReadModels());
			pager.setAdapter(mPagerAdapter);
			if (isFromRightToLeft()) {
				pager.setCurrentItem(getoffset(), page_animation);
			} else {
				pager.setCurrentItem(currentModel.getHeaderNode().getOffset() + currentModel.getOffset_local(), page_animation);
			}
			refreshProgressInfo(currentModel);

			hiddenLoadMaskLayer();
		} else {
			mReadModelHelper.initParams(intent_extra_booklist_from_chapterinfo, new ReadModelHelper.OnReadModelsCompleteListener() {
				@Override
				public void onLoadFinish(List<ReadModel> readModels, List<ReadModel> mReadModelsReverse, int offset) {
					final List<ReadModel> readList = isFromRightToLeft() ? mReadModelsReverse : readModels;
					if (pager == null || readList == null || readList.size() <= 0)
						return;
					mPagerAdapter = new ImagePagerAdapter();
					mPagerAdapter.reLoad(readList);
					pager.setAdapter(mPagerAdapter);
					pager.setCurrentItem(offset, page_animation);
					reLocationPosionOnFirstInto();
					if (currentModel != null && intent_extra_readPage != 0 && intent_extra_readPage > 0 && readList.size() > intent_extra_readPage) {
						setCurrentModelOffset_local();
					}
					if (currentModel != null) {
						final ReadModel mHeadreaderModel = currentModel.getHeaderNode();
						if (mHeadreaderModel != null) {
							if (isFromRightToLeft()) {
								final int readPosInArrayListReverse = readList.size() - 1 - currentModel.getOffset_local() - mHeadreaderModel.getOffset();
								pager.setCurrentItem(readPosInArrayListReverse >= readList.size() ? readList.size() - 1 : (readPosInArrayListReverse < 0 ? 0 : readPosInArrayListReverse), page_animation);
							} else
								pager.setCurrentItem(mHeadreaderModel.getOffset() + currentModel.getOffset_local(), page_animation);
						} else
							pager.setCurrentItem(currentModel.getOffset_local() + 0, page_animation);
					}
					hiddenLoadMaskLayer();
				}
			});
		}

	}

	private void verRefreshReadMode() {
		if (AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getHandMode() == 0) {// 当前右手模式
			txtbtn_handmodel.setText(getString(R.string.browse_rightmodel));
		} else {
			txtbtn_handmodel.setText(getString(R.string.browse_leftmodel));
		}
		if (AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getVerticalMode() == 1) {
			option_refresh_txtbtn_read_model(0);
		} else if (AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getVerticalMode() == 0) {
			option_refresh_txtbtn_read_model(1);
		} else if (AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getVerticalMode() == 2) {
			option_refresh_txtbtn_read_model(2);
		}

	}

	/**
	 * Schedules MSG_WHAT_HIDDEN_MASK_LAYER 500 ms later, only while the mask is visible.
	 */
	private void hiddenLoadMaskLayer() {
		if (layer_white.getVisibility() == View.VISIBLE)
			getDefaultHandler().sendEmptyMessageDelayed(MSG_WHAT_HIDDEN_MASK_LAYER, 500);
	}

	@Override
	public void closeOpration() {
		mOnCloseOprationLitenerOprations();
		Intent mIntent = new Intent();
		mIntent.putExtra("browse_work_id", mBookInfo != null ? mBookInfo.getId() : "");
		setResult(Activity.RESULT_OK, mIntent);
		super.closeOpration();
	}

	private void mOnCloseOprationLitenerOprations() {
		if (mOnCloseOprationLiteners.size() > 0) {
			for (int i = 0; i < mOnCloseOprationLiteners.size(); i++)
				mOnCloseOprationLiteners.get(i).onClose();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The settings screen's result reloads every reading setting, whatever the result code;
		// other requests go to the base class.
		if (requestCode == INTENT_REQ_SETTING) {
			initConfigData(true);
		} else
			super.onActivityResult(requestCode, resultCode, data);

	}

	public interface OnInteractionSubmitSuccessListener {
		public void onSuccess();
	}

	/**
	 * Opens login if no user is active. The chapter and page come from currentModel and are
	 * captured before the request. Empty content only shows a hint. On success a local comment
	 * bean, with the current millisecond time as its id, is inserted so it plays at once. Failure
	 * code 2001 opens the phone-binding prompt with pswd; any other failure shows the server
	 * message.
	 */
	public void submitInterView(final String content, final OnInteractionSubmitSuccessListener listener) {
		if (UserModelTable.getInstance(getUseContent(BrowseActivityAncestors.this)).getActivityUser() == null) {
			startActivity(new Intent(this, UserLoginActivity.class));
			return;
		}
		final String comic_id = currentModel.getHeaderNode().getBookList().getComic_id();
		final String chapterid = currentModel.getHeaderNode().getBookList().getId();
		final int page = currentModel.getOffset_local();
		if (content.length() == 0) {
			AlertManager.getInstance().showHint(getUseContent(BrowseActivityAncestors.this), AlertManager.HintType.HT_FAILED, getString(R.string.publish_view_publish_content_null));
			return;
		}
		mInteractionViewsHelper.submitInterView(comic_id, chapterid, page, content, new InteractionViewsHelper.OnSubmitInterViewsSuccessListener() {

			@Override
			public void onSuccess() {
				if (listener != null)
					listener.onSuccess();
				InteractionPlayBean mInteractionPlayBean = new InteractionPlayBean();
				mInteractionPlayBean.setChapter_id(chapterid);
				mInteractionPlayBean.setContent(content);
				mInteractionPlayBean.setId(System.currentTimeMillis() + "");
				mInteractionPlayBean.setPage(page);
				mInteractionPlayBean.setPlayed(false);
				mInteractionPlayBean.setPlaying(false);
				mInteractionPlayBean.setUid(UserModelTable.getInstance(getUseContent(BrowseActivityAncestors.this)).getActivityUser().getUid());
				mInteractionPlayBeanManager.insertMyInteractionView(mInteractionPlayBean);
				AlertManager.getInstance().showHint(getUseContent(BrowseActivityAncestors.this), AlertManager.HintType.HT_SUCCESS, getString(R.string.publish_view_publish_success));
			}

			@Override
			public void onFailed(String msg, int code, int pswd) {
				if (code == 2001) {
					showDialogs(getActivity(),pswd);
				} else {
					Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	MineCommonAppDialog dialog;

	/**
	 * Confirm dismisses the dialog and opens the binding screen, passing pwds as is_show_password;
	 * the second button does nothing.
	 */
	private void showDialogs(final Activity activity, final int pwds) {
		dialog = new MineCommonAppDialog(activity);
		dialog.setMessage("根据《互联网跟帖评论服务管理规定》，发表评需实名制，请绑定手机号后再评论。").setOnCinfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 绑定手机号码
				if (dialog != null) {
					dialog.dismiss();
				}
				toBindingActivity(activity, pwds);
			}
		}).setOnFinshPageListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}).show();
	}

	private void toBindingActivity(Activity activity, int pwds) {
		Intent intent = new Intent(activity, UserBindingMobileActivity.class);
		intent.putExtra("from_str", "other");
		intent.putExtra("is_show_password", pwds);
		activity.startActivity(intent);
		
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void verInsertHeadBook(List<ReadModel> readModels, int offset) {
		try {
			if (readModels == null || mPagerAdapter == null)
				return;
			offset = isFromRightToLeft() ? (readModels.size() - 1 - offset) : offset;
			offset = offset <= 0 ? 0 : offset > readModels.size() - 1 ? readModels.size() - 1 : offset;
			mPagerAdapter.reLoad(readModels);
			pager.setAdapter(mPagerAdapter);
			pager.setCurrentItem(offset, false);
			refreshProgressInfo(readModels.get(offset));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void verAppendTailBook(List<ReadModel> readModels, int offset) {
		try {
			if (readModels == null || mPagerAdapter == null)
				return;
			offset = isFromRightToLeft() ? (readModels.size() - 1 - offset) : offset;
			offset = offset <= 0 ? 0 : offset > readModels.size() - 1 ? readModels.size() - 1 : offset;
			mPagerAdapter.reLoad(readModels);
			pager.setAdapter(mPagerAdapter);
			pager.setCurrentItem(offset, false);
			refreshProgressInfo(readModels.get(offset));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 为true时拦截所有触摸事件
	private boolean prevent_touch_event = false;

	private void touch_lock(int millis, final boolean lock) {
		if (millis <= 0)
			prevent_touch_event = lock;
		else {
			getDefaultHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					prevent_touch_event = lock;
				}
			}, millis);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (prevent_touch_event)
			return true;
		try {
			return super.dispatchTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.activity_alive = false;
		unregisterReceiver(m_timeChangedReceiver);
		unregisterReceiver(m_connectionChangedReciver);
		MineImageLoader.release();
	}

	/**
	 * On the last page of a chapter, the page before it is stored: 20 pages at index 19 saves 18.
	 * The offline flag is then cleared and the record submitted for this book.
	 */
	private void saveHistory() {
		savetoReadHistory();
		if (mBookInfo != null)
			try {
				// 读到本章最后一页时记录前一页
				int life = currentModel.getOffset_local() + 1 == currentModel.getHeaderNode().getSize() ? currentModel.getOffset_local() - 1 : currentModel.getOffset_local();
				ReadHistoryTable.getInstance(getUseContent(BrowseActivityAncestors.this)).updatePage(mBookInfo.getId(), currentModel == null ? 0 : life);
				ReadHistoryTable.getInstance(getUseContent(BrowseActivityAncestors.this)).updateOffLineFlag(mBookInfo.getId(), 0);
				ReadRecordOfflineHelper.submitOneCarttonWrok(getUseContent(BrowseActivityAncestors.this).getApplicationContext(), mBookInfo.getId());
			} catch (Exception e) {
				e.printStackTrace();
			}

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getVolum_turn_page() && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP))
			return true;
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (getScreenOritation() == Configuration.ORIENTATION_LANDSCAPE) {
				onMenu();
			} else {
				onMenu();
			}
			return true;
		}
		try {
			if (txt_previous != null && keyCode == KeyEvent.KEYCODE_BACK && (getScreenOritation() == Configuration.ORIENTATION_LANDSCAPE) && txt_previous.getText().toString() != null && txt_previous.getText().toString().length() > 0) {
				horHiddenMenus();
				return true;
			}

			if (txtleft_main != null && keyCode == KeyEvent.KEYCODE_BACK && (getScreenOritation() == Configuration.ORIENTATION_PORTRAIT) && txtleft_main.getText().toString() != null && txtleft_main.getText().toString().length() > 0) {
				verHiddenMenus();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (keyCode == KeyEvent.KEYCODE_BACK && layout_opration_layer != null && layout_opration_layer.getVisibility() == View.VISIBLE) {
			hiddenOprationLayer();
			return true;
		}
		if (listenKeyVolume(keyCode, event))
			return true;
		return super.onKeyDown(keyCode, event);
	}

	private boolean listenKeyVolume(int keyCode, KeyEvent event) {
		// Without a visible pager, the list scrolls one screen height up or down; with one, the
		// pager moves one item. Each handled volume key returns true.
		if (!AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getVolum_turn_page()) {
			return false;
		}

		KLog.log("screen_direction", screen_direction, 0);
		// 横屏布局中没有 pager
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {// 提高
			if (pager == null || pager.getVisibility() == View.GONE) {
				KLog.log("onUpDownKeyDown");
				AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getHandMode();
				mListView.scrollListBy(-UIUtils.getScreenHeight());
			} else {
				pager.setCurrentItem(pager.getCurrentItem() - 1);
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {// 降低
			if (pager == null || pager.getVisibility() == View.GONE) {
				mListView.scrollListBy(UIUtils.getScreenHeight());
			} else {
				pager.setCurrentItem(pager.getCurrentItem() + 1);
			}
			return true;
		}
		return false;
	}
	/****
	 * 关闭软键盘
	 */
	private void closeKeyboard() {
		try {
			View view = getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Closes the menu if open. Otherwise it picks the first previous or next zone, swapped in
	 * right-hand mode, and sends a synthetic scroll at that zone's center.
	 */
	private void onUpDownKeyDown(int actionPerform) {
		if (layout_opration_layer.getVisibility() == View.VISIBLE) {
			hiddenOprationLayer();
			return;
		}
		if (AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getHandMode() == 0)
			actionPerform = actionPerform == 0 ? 1 : 0;
		View actionView = actionPerform == 0 ? previousPage.get(0) : nextPage.get(0);
		int pointy = actionView.getTop() + (actionView.getHeight() / 2);
		int pointx = actionView.getLeft() + (actionView.getWidth() / 2);
		if (actionPerform == 0)
			ZzTool.scrollEvent(this, true, pointx, pointy);
		else
			ZzTool.scrollEvent(this, false, pointx, pointy);
	}

	/**
	 * Needs the current chapter's BookList; without it no record is written. The entry is built
	 * from the book and the chapter.
	 */
	private void savetoReadHistory() {
		if (mReadModelHelper == null || mReadModelHelper.getCurrentModel() == null || mReadModelHelper.getCurrentModel().getHeaderNode() == null || mReadModelHelper.getCurrentModel().getHeaderNode().getBookList() == null)
			return;
		ReadHistory readHistory = new ReadHistory();
		readHistory.setBookid(mBookInfo.getId());
		readHistory.setChapterid(mReadModelHelper.getCurrentModel().getHeaderNode().getBookList().getId());
		readHistory.setChaptername(mReadModelHelper.getCurrentModel().getHeaderNode().getBookList().getChapter_name());
		readHistory.setCover(mBookInfo.getCover());
		readHistory.setLast_update_chapter_name(mBookInfo.getLast_update_chapter_name());
		readHistory.setBookname(mBookInfo.getTitle());
		readHistory.setOnline(0);
		ReadHistoryTable.getInstance(getUseContent(BrowseActivityAncestors.this)).addRecord(readHistory);
	}

	@Override
	public void onPause() {
		// Reading history is saved every time the screen leaves the foreground.
		super.onPause();
		saveHistory();
	}

	private void horHiddenMenus() {
		// Cleared label text is the flag that the tap and back-key handlers check to decide
		// whether the hints are still showing. The seen flag keeps the hints hidden on later
		// opens.
		txt_previous.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		txtnext_left.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		htxtcenter_menu.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		txtnext_right.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		txt_previous.setText("");
		txtnext_left.setText("");
		htxtcenter_menu.setText("");
		txtnext_right.setText("");
		AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).setHorWarninged(true);
		layerWarningHidden();

	}

	private void horShowMenus() {
		txt_previous.setBackgroundColor(getResources().getColor(R.color.browse_trans_yellow));
		txtnext_left.setBackgroundColor(getResources().getColor(R.color.browse_trans_orange));
		htxtcenter_menu.setBackgroundColor(getResources().getColor(R.color.browse_trans_blue));
		txtnext_right.setBackgroundColor(getResources().getColor(R.color.browse_trans_orange));
		txt_previous.setText(R.string.browse_prepage);
		txtnext_left.setText(R.string.browse_v_nextpage);
		htxtcenter_menu.setText(R.string.browse_v_menu);
		txtnext_right.setText(R.string.browse_v_nextpage);
	}

	/**
	 * Clears the portrait hints and records them as seen; an empty txtleft_main is what the tap
	 * and back handlers test.
	 */
	private void verHiddenMenus() {
		txtleft_main.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		txtleft_sub.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		txtcenter_menu.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		txtright_sub.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		txtright_main.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		txtleft_main.setText("");
		txtcenter_menu.setText("");
		txtright_main.setText("");
		AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).setVerWarninged(true);
		layerWarningHidden();
	}

	private void verShowMenus() {
		// In right-hand mode the left side is labelled next and the right side previous, matching
		// the scroll-mode mapping in verOnImageTaped.
		txtleft_main.setBackgroundColor(getResources().getColor(R.color.browse_trans_yellow));
		txtleft_sub.setBackgroundColor(getResources().getColor(R.color.browse_trans_yellow));
		txtcenter_menu.setBackgroundColor(getResources().getColor(R.color.browse_trans_blue));
		txtright_sub.setBackgroundColor(getResources().getColor(R.color.browse_trans_orange));
		txtright_main.setBackgroundColor(getResources().getColor(R.color.browse_trans_orange));
		txtcenter_menu.setText(getString(R.string.browse_menu));

		if (AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getHandMode() == 0) {
			txtleft_main.setText(getString(R.string.browse_v_nextpage));
			txtright_main.setText(getString(R.string.browse_v_vprepage));
		} else {
			txtleft_main.setText(getString(R.string.browse_v_vprepage));
			txtright_main.setText(getString(R.string.browse_v_nextpage));
		}
	}

	@SuppressLint("InlinedApi")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void hideSystemUI() {
		if (!AppJPrefreUtil.getInstance(getUseContent(BrowseActivityAncestors.this)).getShowreadnavigationbar() || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
			return;
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

			@Override
			public void onSystemUiVisibilityChange(int vis) {
				if (vis == 0) {
					getDefaultHandler().removeCallbacks(mHideRunnable);
					getDefaultHandler().postDelayed(mHideRunnable, 3000);
				}
			}
		});

	}

	Runnable mHideRunnable = new Runnable() {

		@Override
		public void run() {
			hideSystemUI();
		}
	};

	/**
	 * Day value read by getShared and compared with AppUtils.getDay() in publicFindViews; 0 means
	 * no event has been stored yet.
	 */
	int time = 0;

	@SuppressLint("InlinedApi")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void showSystemUI() {
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
	}

	private void switchImageQuality() {
		

	}

	/**
	 * Stores today's day under "time" in the named preference file.
	 */
	private void setShared(String s) {
		try {
			SharedPreferences.Editor editor = getActivity().getSharedPreferences(s, Context.MODE_PRIVATE).edit();
			editor.putInt("time", AppUtils.getDay());
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the stored day into time; a missing value gives 0.
	 */
	private void getShared(String s) {
		try {
			SharedPreferences prefs = getActivity().getSharedPreferences(s, Context.MODE_PRIVATE);
			time = prefs.getInt("time", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works in both directions because 200 - (200 - a) = a. An alpha of 50 becomes bar position
	 * 150, and position 150 becomes alpha 50.
	 */
	private int progress(int progress) {
		return 200 - progress;
	}

	/**
	 * Hold the ad objects returned by the last ad binding in list mode and page mode respectively.
	 */
	private LTUnionADPlatform ltUnionADPlatform;
	private LTUnionADPlatform ltUnionADPlatform2;
	/**
	 * Chapter headers of the last bound list row and pager page, passed to the comment view of a
	 * comment node.
	 */
	private ReadModel readModelHor;
	private ReadModel readModel;
	/**
	 * Empty: views and listeners are set up in onVeriticalLogic or onHorizontalLogic once the
	 * orientation is known.
	 */
	@Override
	protected void findViews() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void initData() {

	}
}
