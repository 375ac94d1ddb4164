/*
 * Shows a comic's detail screen. The comic id and title come from an ACTION_VIEW link's query or
 * from intent extras, and refresh downloads the details and parses them twice: into XiangqingBean
 * for the lock, hidden-chapter and animation-link fields, and into CartoonDescription for
 * everything drawn. onRefreshSuccess sorts the chapters, marks each chapter's download, last-read
 * and new-update status from the local tables, rebuilds the views in reflectUIs, caches the
 * description, and posts MSG_WHAT_DATALOADED_FINISH to drop the load mask. Read progress is kept
 * in ReadHistoryTable and ReadHistoryTableRemotable, and several methods pick the newer record by
 * comparing readTime values. Chapter taps come back as messages with what 2 from ChapterLayout
 * through the default handler.
 */
package com.dravinor.book.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.ad.BrowseAdHelper;
import com.dravinor.book.ad.adv.LTUnionADPlatform;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.base.pull.PullToRefreshBase;
import com.dravinor.book.base.pull.PullToRefreshScrollView;
import com.dravinor.book.base.pull.ScrollListenScrollView;
import com.dravinor.book.bean.BookInfo;
import com.dravinor.book.bean.CartoonDescription;
import com.dravinor.book.bean.ChapterInfo;
import com.dravinor.book.bean.DownLoadWrapper;
import com.dravinor.book.bean.ReadHistory;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.bean.XiangqingBean;
import com.dravinor.book.dbabst.db.BookInfoTable;
import com.dravinor.book.dbabst.db.ComicCacheBeanTable;
import com.dravinor.book.dbabst.db.DownLoadWrapperTable;
import com.dravinor.book.dbabst.db.ReadHistoryTable;
import com.dravinor.book.dbabst.db.ReadHistoryTableRemotable;
import com.dravinor.book.dbabst.db.UserModelTable;
import com.dravinor.book.download.DownLoadEntranceActivity;
import com.dravinor.book.helper.ImageLoaderHelper;
import com.dravinor.book.helper.LayoutGenrator;
import com.dravinor.book.helper.SubScribeManager;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.helper.UserHelper;
import com.dravinor.book.net.MyCallBack1;
import com.dravinor.book.net.MyNetClient;
import com.dravinor.book.ui.newcomment.activity.PushCommentActivity;
import com.dravinor.book.ui.newcomment.fragment.NewCommentShowListFragment;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.AppBeanFunctionUtils;
import com.dravinor.book.utils.AppUtils;
import com.dravinor.book.utils.DateAboutUtils;
import com.dravinor.book.utils.DialogHelp;
import com.dravinor.book.utils.DrawableShapUtil;
import com.dravinor.book.utils.EventBean;
import com.dravinor.book.utils.JsonUtils;
import com.dravinor.book.utils.KLog;
import com.dravinor.book.utils.ZzTool;
import com.dravinor.book.views.ChapterLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 漫画介绍页面
 * 
 * 支持通过 ACTION_VIEW 链接打开，参数：id、title
 */
public class CartoonInstructionActivity extends StepActivity implements View.OnClickListener {

	public static final String TAG = CartoonInstructionActivity.class.getSimpleName();
	/**
	 * Extra keys read by initData only when the activity is not opened through ACTION_VIEW; a
	 * missing name falls back to the cartoon_instr_title string.
	 */
	public static final String INTENT_EXTRA_CID = "intent_extra_cid";// 漫画id
	public static final String INTENT_EXTRA_CNAME = "intent_extra_cname";// 漫画名称

	/**
	 * Key for a boolean extra that defaults to true; it controls whether the top-right download
	 * action starts visible or INVISIBLE.
	 */
	public static final String INTENT_EXTRA_SHOW_DOWNLOAD = "intent_extra_show_download";// 是否显示右上角下载按钮

	/**
	 * Copy of the extra kept so the response handler can restore the same visibility after an
	 * is_lock value other than 1.
	 */
	private boolean intent_extra_show_download = true;

	/**
	 * Pull-to-refresh container; refresh installs a scroll listener on its inner view that pages
	 * the comment fragment when the bottom is reached.
	 */
	public PullToRefreshScrollView scrollview;
	private ImageView img_cover;
	private LinearLayout layout_authors;
	private TextView txt_first;
	private TextView txt_second;
	private TextView txt_third;
	private TextView txt_fourth;
	private TextView txt_fifth;
	private ImageView logo_dmzj_own;// 官方标记

	/**
	 * 介绍
	 */
	private RelativeLayout layout_instruction;
	private RelativeLayout layout_instr_title;
	private LinearLayout layout_instru_center;
	private TextView txt_desc;
	private TextView btn_open_desc;

	/**
	 * 章节选项
	 */
	private LinearLayout layout_option_layer;
	private TextView op_txt_first;
	private TextView op_txt_second;
	private TextView op_txt_third;
	private TextView op_txt_forth;

	/**
	 * 章节
	 */
	private LinearLayout layout_chapter_layout;
	private TextView cartoon_instr_order_positive;
	private TextView cartoon_instr_order_nig;

	/**
	 * 广告条
	 */
	private RelativeLayout layout_ad_layout;
	private LTUnionADPlatform ltUnionADPlatform;

	private TextView ad_corner_txt;
	private TextView txt_work_discuss;
	private TextView txt_more_discuss;
	/**
	 * Static, so one reference is shared by every instance of this activity; free() sets it to
	 * null, and reflectUIs sets the count text by looking the view up by id instead of through
	 * this field.
	 */
	public static TextView txt_more_messge_number;
	public TextView tv_more_messge_number;

	/**
	 * Rebuilt on each reflectUIs call; index i holds the view that shows the i-th author, with the
	 * XML txt_first at index 0.
	 */
	private List<TextView> authors_view;

	/**
	 * 目前用来判读是否需要弹解锁dialog
	 */
	private int isLock;

	/**
	 * The subscribe label's text doubles as the subscription state that onClick tests, so the
	 * strings set here and in onClick must stay identical.
	 */
	private TextView txt_subscribe, txt_read;
	/**
	 * Comic id used for the detail request, subscription, comments and remote read progress; stays
	 * null if an ACTION_VIEW link has no id parameter.
	 */
	private String intent_extra_cid;
	private String intent_extra_title;
	/**
	 * Null until the first successful response; most click handlers return early while it is null.
	 */
	private CartoonDescription description;
	private Object bridegeList;
	/**
	 * Bean parsed from the same JSON as description; it supplies the hide-chapter flag, is_lock
	 * and the animation links, and it is passed to the unlock dialog.
	 */
	private XiangqingBean parse;
	/**
	 * Each ChapterLayout built by generateChapterLayout is appended here so that order changes and
	 * onResume can call notifydatasetChanged on every one of them.
	 */
	private List<ChapterLayout> mChapterLayouts = new ArrayList<ChapterLayout>();
	/**
	 * Created in refreshSubscribeStatus; the subscribe click handler reuses it to add or cancel
	 * the subscription.
	 */
	private SubScribeManager manager;
	/**
	 * Made visible in initData and hidden only when MSG_WHAT_DATALOADED_FINISH is handled.
	 */
	private TextView load_mask;
	private TextView post_new;

	private TextView action;
	/**
	 * Posted at the end of onRefreshSuccess, after the views are built and the cache is written.
	 */
	public static final int MSG_WHAT_DATALOADED_FINISH = 0x11;
	/**
	 * Comment list placed by setFragment; the scroll listener calls getMoreList at the bottom, and
	 * a pull-down calls refreshAll.
	 */
	NewCommentShowListFragment fragment;

	/**
	 * Day value last stored in the SharedPreferences file named by CHINESE_CARTOON or MANGA,
	 * loaded by getShared; 0 means nothing was stored.
	 */
	int time = 0;
	public static final String CHINESE_CARTOON = "chinese_cartoon";
	public static final String MANGA = "manga";

	@Override
	protected void createContent() {
		setContentView(R.layout.activity_cartoon_instruction);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Looks up every view; initData and refresh depend on action and load_mask being set here.
	 */
	@Override
	protected void findViews() {
		scrollview = (PullToRefreshScrollView) findViewById(R.id.scrollview);
		img_cover = (ImageView) findViewById(R.id.img_cover);
		layout_authors = (LinearLayout) findViewById(R.id.layout_authors);
		txt_first = (TextView) findViewById(R.id.txt_first);
		txt_first.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 第一个作者带下划线，表示可点击
		txt_second = (TextView) findViewById(R.id.txt_second);
		txt_third = (TextView) findViewById(R.id.txt_third);
		txt_fourth = (TextView) findViewById(R.id.txt_fourth);
		txt_fifth = (TextView) findViewById(R.id.txt_fifth);
		logo_dmzj_own = (ImageView) findViewById(R.id.logo_dmzj_own);
		txt_subscribe = (TextView) findViewById(R.id.txt_subscribe);
		txt_read = (TextView) findViewById(R.id.txt_read);

		layout_instruction = (RelativeLayout) findViewById(R.id.layout_instruction);
		layout_instr_title = (RelativeLayout) findViewById(R.id.layout_instr_title);
		layout_instru_center = (LinearLayout) findViewById(R.id.layout_instru_center);
		txt_desc = (TextView) findViewById(R.id.txt_desc);
		btn_open_desc = (TextView) findViewById(R.id.btn_open_desc);

		layout_option_layer = (LinearLayout) findViewById(R.id.layout_option_layer);
		op_txt_first = (TextView) findViewById(R.id.op_txt_first);
		op_txt_second = (TextView) findViewById(R.id.op_txt_second);
		op_txt_third = (TextView) findViewById(R.id.op_txt_third);
		op_txt_forth = (TextView) findViewById(R.id.op_txt_forth);

		layout_chapter_layout = (LinearLayout) findViewById(R.id.layout_chapter_layout);

		cartoon_instr_order_positive = (TextView) findViewById(R.id.cartoon_instr_order_positive);
		cartoon_instr_order_nig = (TextView) findViewById(R.id.cartoon_instr_order_nig);
		layout_ad_layout = (RelativeLayout) findViewById(R.id.layout_ad_layout);
		ad_corner_txt = (TextView) findViewById(R.id.ad_corner_txt);

		txt_work_discuss = (TextView) findViewById(R.id.txt_work_discuss);
		txt_more_discuss = (TextView) findViewById(R.id.txt_more_discuss);
		txt_more_messge_number = (TextView) findViewById(R.id.txt_more_messge_number);
		tv_more_messge_number = (TextView) findViewById(R.id.tv_more_messge_number);
		load_mask = (TextView) findViewById(R.id.load_mask);
		post_new = (TextView) findViewById(R.id.post_new);
		action = (TextView) findViewById(R.id.action);
		// Shown by default here; initData then applies INTENT_EXTRA_SHOW_DOWNLOAD, and the
		// response handler hides it when is_lock is 1.
		action.setVisibility(View.VISIBLE);
		action.setTextColor(getResources().getColor(R.color.comm_blue_high));
		action.setText(getResources().getString(R.string.cartoon_instr_download));
	}

	/**
	 * 仅仅是简介不需要展开按钮，并且需要把界面留白缩小
	 */
	private void briefDescriptionLayout() {
		// Used when the description has no uploader uid: the three-tab header is hidden and the
		// description block loses its gray framing.
		layout_instruction.setBackgroundColor(getColors(android.R.color.white));
		layout_instr_title.setVisibility(View.GONE);
		layout_instru_center.setBackgroundColor(getColors(android.R.color.white));
		// Edits the existing LayoutParams object in place so the center block spans the
		// instruction area with no margins.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout_instru_center.getLayoutParams();
		lp.leftMargin = 0;
		lp.rightMargin = 0;
		lp.topMargin = 0;
		lp.bottomMargin = 0;

		// Removes the gap between the description and the option row below it.
		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) layout_option_layer.getLayoutParams();
		lp2.topMargin = 0;

	}

	@Override
	protected void initData() {
		// Resolves the comic id and title, then starts the detail load, the subscription check and
		// the comment fragment.
		final Intent i = getIntent();
		final String action = i.getAction();
		// For a link such as ?id=123&title=X the id becomes "123"; on this branch no default title
		// applies, so a link without title leaves the title null until reflectUIs sets it from the
		// response.
		if (action != null && action.equals(Intent.ACTION_VIEW)) {
			final Uri uri = i.getData();
			if (uri != null) {
				intent_extra_cid = uri.getQueryParameter("id");
				intent_extra_title = uri.getQueryParameter("title");
			}
		} else {
			intent_extra_cid = getIntent().getStringExtra(INTENT_EXTRA_CID);
			intent_extra_title = getIntent().getStringExtra(INTENT_EXTRA_CNAME) == null ? getString(R.string.cartoon_instr_title) : getIntent().getStringExtra(INTENT_EXTRA_CNAME);
		}
		// Analytics event recording which comic was opened, sent before any network data arrives.
		new EventBean(getActivity(), "comic_info").put("commic_id", intent_extra_cid).put("commic_title", intent_extra_title).commit();
		// Read from the extras even on the ACTION_VIEW branch, so a link falls back to the default
		// of true.
		intent_extra_show_download = getIntent().getBooleanExtra(INTENT_EXTRA_SHOW_DOWNLOAD, true);
		this.action.setVisibility(intent_extra_show_download ? View.VISIBLE : View.INVISIBLE);
		setTitle(intent_extra_title);
		load_mask.setVisibility(View.VISIBLE);
		// true asks for the ad banner; pull-down refreshes pass false so the ad is set up once per
		// screen.
		refresh(true);
		refreshSubscribeStatus();
		setFragment();

	}

	/**
	 * Attaches the comment list fragment for this comic into R.id.right; any exception during the
	 * transaction is printed and the screen continues without it.
	 */
	private void setFragment() {
		try {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragment = new NewCommentShowListFragment();
			Bundle b = new Bundle();
			b.putString("intent_extra_special_id", intent_extra_cid);
			// Type "0", matching the "0" passed to the subscription check and the read-progress
			// request for comics.
			b.putString("intent_extra_type", "0");
			b.putInt("intent_extra_comment_type", ActManager.getCommentType(ActManager.COMMENT_TYPE.CARTOON));
			b.putInt("intent_extra_comment_version", ActManager.getCommentVersion(ActManager.COMMENT_TYPE.CARTOON));
			b.putBoolean("intent_extra_show_softinput", false);
			fragment.setArguments(b);
			fragment.setStepActivity(getActivity());
			fragmentTransaction.replace(R.id.right, fragment);
			fragmentTransaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 下拉刷新
	 */
	private void refresh(final boolean needAdv) {
		// Requests the detail JSON for intent_extra_cid; the callback updates the parsed beans,
		// the lock state and the views, while the scroll listener below is installed at most once.
		MyNetClient.getInstance().getXiangqingye(intent_extra_cid, new MyCallBack1(this, new MyCallBack1.NetDataCallback() {

			@Override
			public void onReceiveData(String jsonStr) {
				parse = JsonUtils.parse(jsonStr, XiangqingBean.class);
				// A failed parse ends the callback here, before description, the views or the
				// refresh indicator are touched.
				if (parse == null) {
					return;
				}
				// Only the exact string "1" hides the chapter block; any other value, including
				// null, shows it.
				if ("1".equals(parse.getIsHideChapter())) {
					layout_chapter_layout.setVisibility(View.GONE);
				} else {
					layout_chapter_layout.setVisibility(View.VISIBLE);
				}
				// isLock from the response can override the INTENT_EXTRA_SHOW_DOWNLOAD visibility set
				// in initData. Locked hides the action, unlocked keeps the INTENT_EXTRA_SHOW_DOWNLOAD setting.
				description = JsonUtils.parse(jsonStr, CartoonDescription.class);
				isLock = parse.getIs_lock();
				if (isLock == 1) {
					action.setVisibility(View.GONE);
				} else {
					action.setVisibility(intent_extra_show_download ? View.VISIBLE : View.INVISIBLE);
				}

				/** 漫畫詳情界面的广告 */
				if (needAdv) {
					// Only the initial load requests the ad, because pull-down passes needAdv
					// false.
					ltUnionADPlatform = BrowseAdHelper.setAd(getActivity(), layout_ad_layout, 0);
				}

				// true makes onRefreshSuccess also cache the description; getHistory afterwards
				// pulls the server's read progress for this comic.
				onRefreshSuccess(description, true);
				scrollview.onRefreshComplete();
				getHistory();
			}

			@Override
			public void onReceiveError(String Error, int tag) {
				// On error only the pull indicator is reset; the load mask stays as it was,
				// because only MSG_WHAT_DATALOADED_FINISH hides it.
				scrollview.onRefreshComplete();
			}
		}));

		// refresh runs on every pull-down, so this check keeps a single listener on the inner
		// scroll view.
		if (scrollview.getRefreshableView().getScrollViewListener() == null) {
			scrollview.getRefreshableView().setScrollViewListener(new ScrollListenScrollView.ScrollViewListener() {
				@Override
				public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
					try {
						View view = (View) scrollView.getChildAt(0);
						// Bottom is reached when the child's measured height is at most scrollY
						// plus the viewport height, e.g. 3000 <= 1800 + 1200; any exception,
						// including one from a fragment cleared by free(), is caught and printed.
						if (view != null && view.getMeasuredHeight() <= scrollView.getScrollY() + scrollView.getHeight()) {
							// 滑动到了底部
							fragment.getMoreList();
						} else if (scrollView.getScrollY() == 0) {
							// 滑动到了顶部

						}

					} catch (Exception e) {
						e.printStackTrace();

					}
				}
			});
		}
	}

	/**
	 * Stores and sorts the description, marks chapter statuses before reflectUIs builds the
	 * chapter views, optionally caches the bean, then posts the loaded message whether or not
	 * caching succeeded.
	 */
	private void onRefreshSuccess(CartoonDescription description, boolean needSaveCache) {
		this.description = description;
		// Resets to the same order the cartoon_instr_order_nig button selects, so each reload
		// discards the order the user picked earlier.
		this.description.sortChapter(false);
		refreshChapterStatus(); // 刷新本地下载状态
		reflectUIs();
		if (needSaveCache) {
			try {
				// Serializes the bean to a string and parses it back, so only a result that is a
				// JSONObject is stored in the cache table under the comic id.
				JSONTokener parser = new JSONTokener(JsonUtils.Bean2Str(description));
				final Object info = parser.nextValue();
				if (info != null) {
					if (info instanceof JSONObject) {
						final JSONObject mJSONObject = (JSONObject) info;
						KLog.log("保存mJSONObject", "mJSONObject");
						ComicCacheBeanTable.getInstance(getActivity()).saveCommicInfo(this.description.getId(), mJSONObject);
						// The brief BookInfo row is written only when the cache write above is
						// reached.
						saveCommicBriefInfo();// 保存漫画的简要信息到本地数据库
					}
				}
			} catch (JSONException e) {
				KLog.log(e, "保存mJSONObject", "失败");
			}
		}
		getDefaultHandler().sendEmptyMessage(MSG_WHAT_DATALOADED_FINISH);
	}

	/**
	 * Creates a fresh SubScribeManager and sets the label from the reported state; the label text
	 * is what onClick later tests.
	 */
	private void refreshSubscribeStatus() {
		manager = new SubScribeManager(getActivity());
		manager.whetherSubscribe("0", intent_extra_cid, new SubScribeManager.IfSubscribeListener() {
			@Override
			public void ifSubscribed(boolean hasSub) {
				KLog.log("重新请求加载订阅状态", hasSub);
				if (hasSub) {
					txt_subscribe.setText("取消订阅");
				} else {
					txt_subscribe.setText("订阅漫画");
				}
			}
		});
	}

	/**
	 * Draws the whole page from description. It runs after each load and again from getHistory, so
	 * it first clears views added by an earlier run: the extra author labels and all chapter
	 * groups.
	 */
	private void reflectUIs() {
		// 标题
		setTitle(description.getTitle());

		// 漫画封面
		if (img_cover.getDrawable() == null) {
			// The cover loads only while the ImageView has no drawable, so later refreshes keep
			// the first image.
			ImageLoaderHelper.getInstance().showRoundCornerImage(img_cover, description.getCover());
		}

		// 漫画作者
		authors_view = new ArrayList<TextView>();
		// The XML author label is reused for the first author; only the remaining authors get
		// inflated views.
		authors_view.add(txt_first);

		// 移除作者之间的多余textview，以便添加xml中没有的。
		while (layout_authors.getChildCount() > 1) {
			// Keeps only the first child, which is assumed to be txt_first, so repeated calls do
			// not accumulate author labels.
			layout_authors.removeViewAt(layout_authors.getChildCount() - 1);
		}

		if (description.getAuthors() != null) {
			// Inflates size minus one labels, e.g. three authors give two new views plus
			// txt_first; with no authors neither loop runs and txt_first keeps its previous text.
			for (int i = 0; i < description.getAuthors().size() - 1; i++) {
				TextView item = (TextView) View.inflate(getActivity(), R.layout.block_textview_white_selector, null);
				item.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				authors_view.add(item);
				final LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp2.leftMargin = dip2px(5);
				layout_authors.addView(item, lp2);
			}

			for (int i = 0; i < description.getAuthors().size(); i++) {
				authors_view.get(i).setText(description.getAuthors().get(i).getTag_name());

				// Without an uploader uid each author opens their works list by tag_id; with a uid
				// every author label opens that uploader's page instead.
				if (description.getUid() == null || description.getUid().length() <= 0) {
					final int position = i;
					authors_view.get(i).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ActManager.startHisWorksActivity(getActivity(), description.getAuthors().get(position).getTag_id() + "", true);
						}
					});
				} else {
					authors_view.get(i).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ActManager.startHisPageActivity(getActivity(), description.getUid());
						}
					});
				}
			}
		}

		// 漫画分类
		txt_second.setText(tyeps2Str(description.getTypes()));

		// 本集点击次数 or 人气值
		if (Integer.parseInt(description.getCopyright()) == 1) {
			txt_third.setText(String.format(getResources().getString(R.string.cartoon_instr_click), description.getHit_num()));
		} else {
			txt_third.setText(String.format(getResources().getString(R.string.cartoon_instr_popularity), description.getHot_num()));
			
		}

		txt_fourth.setText(String.format(getResources().getString(R.string.cartoon_instr_subscribe), description.getSubscribe_num()));
		// Shows only the first status tag's name, or nothing when the status list is null or
		// empty.
		String status = (description.getStatus() != null && description.getStatus().size() > 0) ? description.getStatus().get(0).getTag_name() : "";
		txt_fifth.setText(DateAboutUtils.getDateSubstr(description.getLast_updatetime()) + " " + status);

		// 描述
		desc_content = description.getDescription() != null ? description.getDescription() : "";

		// Any non-null uid, including an empty one, takes the three-tab header branch, while a
		// null uid switches to the brief layout.
		if (description.getUid() != null) {
			genrateDescriptionHeader(); // 漫画简介是官方账号还是用户上传在界面上是有差别的，所以要改变布局
			if (description.getIs_dmzj() == 1) {
				logo_dmzj_own.setVisibility(View.VISIBLE);
			}
		} else {
			briefDescriptionLayout();
		}
		if ("1".equals(description.getCopyright() + "")) {
			try {
				getShared(CHINESE_CARTOON);
				if (time == 0 || AppUtils.getDay() != time) {
					setShared(CHINESE_CARTOON);
					AppUtils.IS_CHINESEARTOON_OR_MANGA = false;
					UserModel activity_user = UserModelTable.getInstance(getActivity()).getActivityUser();
					new EventBean(getActivity(), "guoman_info_dau").put("islogin", activity_user != null ? "登录" : "未登录").commit();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ("0".equals(description.getCopyright() + "")) {
			try {
				getShared(MANGA);
				if (time == 0 || AppUtils.getDay() != time) {
					setShared(MANGA);
					AppUtils.IS_CHINESEARTOON_OR_MANGA = true;
					UserModel activity_user = UserModelTable.getInstance(getActivity()).getActivityUser();
					new EventBean(getActivity(), "riman_info_dau").put("islogin", activity_user != null ? "登录" : "未登录").commit();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Shows the whole text when its length is at most the integer resource N; otherwise only
		// the first N characters plus "...", e.g. with N 100 a 150-character text shows 100
		// characters.
		txt_desc.setText(desc_content.length() <= getResources().getInteger(R.integer.introduction_introduction_min_text_size) ? desc_content : desc_content.substring(0, getResources().getInteger(R.integer.introduction_introduction_min_text_size))
				+ "...");

		// Width handed to every ChapterLayout: screen width minus 20dp.
		int width = AppUtils.getScreenWidth(getActivity()) - dip2px(20);

		// 章节
		layout_chapter_layout.removeAllViews();

		for (int i = 0; i < description.getChapters().size(); i++) {
			CartoonDescription.Chapter chapter = description.getChapters().get(i);

			final View layout1 = generateChapterLayout(Integer.parseInt(description.getCopyright()) == 1 ? false : true, i == 0 ? 3 : 1, chapter, width);

			// For the comic with id exactly 9949 only groups whose titles contain these strings
			// are added to the page; the others are still built and kept in mChapterLayouts.
			if ("9949".equals(intent_extra_cid)) {
				if (chapter.getTitle().contains("连载") || chapter.getTitle().contains("ONE原作版")) {
					layout_chapter_layout.addView(layout1);
				}
			} else {
				layout_chapter_layout.addView(layout1);
			}
		}
		// Re-highlights the order buttons from the flag that sortChapter left in tag 2.
		refresh_order_ui();

		// Reads the comment count from the response; the label is found by id because the static
		// field can have been set to null by free().
		long comment_count = description.getComment().getComment_count();
		txt_work_discuss.setText(String.format(getResources().getString(R.string.cartoon_instr_commic_discusss)));
		txt_more_discuss.setText(String.format(getResources().getString(R.string.comment_more_input_comment)));
		((TextView) findViewById(R.id.txt_more_messge_number)).setText(comment_count + "");
		// Only switches the read button to continue mode when a history record exists.
		refreshReadHistoryState();
	}

	/**
	 * Writes today's day value under "time" in the named private preferences file; commit writes
	 * synchronously, and a failure is only printed.
	 */
	private void setShared(String name) {
		try {
			SharedPreferences sharedPreferences = getActivity().getSharedPreferences(name, 0);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("time", AppUtils.getDay());
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Loads the stored day into the time field, 0 when absent; on an exception time keeps its
	 * previous value.
	 */
	private void getShared(String name) {
		try {
			SharedPreferences sharedPreferences = getActivity().getSharedPreferences(name, 0);
			time = sharedPreferences.getInt("time", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Uses the remote table first, then the local one; a missing record leaves the label
	 * unchanged.
	 */
	public void refreshReadHistoryState() {
		ReadHistory readHistory2 = getReadHistory(intent_extra_cid);
		if (readHistory2 != null) {
			txt_read.setText(getString(R.string.cartoon_instr_continue_read));
		}
	}

	/**
	 * Receives the read record chosen by getReadHistorySync, which may be null.
	 */
	public static interface GetRemoteInfoCallback {
		void onGet(ReadHistory readHistory);

	}

	/**
	 * Despite its name this is asynchronous: the result reaches callback from runProtocol's
	 * success listener, the URL uses intent_extra_cid while the table lookups use bookId, and a
	 * logged-out user sends an empty uid.
	 */
	public void getReadHistorySync(final String bookId, final GetRemoteInfoCallback callback) {
		final UserModel um = UserModelTable.getInstance(getActivity()).getActivityUser();
		URLPathMaker urlMaker = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypePullReadProgress);
		urlMaker.setPathParam("comic", um != null ? um.getUid() : "", intent_extra_cid, "0");
		urlMaker.runProtocol(new URLPathMaker.OnSuccessListener() {
			@Override
			public void onSuccess(Object object) {
				ReadHistory readHistory = new ReadHistory();
				if (object instanceof JSONObject) {
					JSONObject object2 = (JSONObject) object;

					// A response with a non-empty uid is parsed only to compare times; every
					// branch below replaces it with a table record, e.g. local readTime 200 beats
					// server 150 and the local record is used.
					if (object2.optString("uid") != null && object2.optString("uid").length() > 0) {

						readHistory.setBookid(object2.optString("comic_id"));
						readHistory.setChapterid(object2.optString("chapter_id"));
						readHistory.setReadPage(object2.optInt("record"));
						readHistory.setReadTime(object2.optString("viewing_time"));
						readHistory.setBookname(object2.optString("comic_name"));
						readHistory.setChaptername(object2.optString("chapter_name"));

						// 更新历史阅读记录
						boolean needRefreshRemote = false;
						ReadHistory localHistory = ReadHistoryTable.getInstance(getActivity()).getRecordByBookId(bookId);
						// 本地记录比服务器的新
						if (localHistory != null && readHistory != null) {
							try {
								// A readTime that fails to parse leaves needRefreshRemote false,
								// so the table records are used.
								if (Long.parseLong(localHistory.getReadTime()) > Long.parseLong(readHistory.getReadTime())) {
									needRefreshRemote = true;
								}
							} catch (Exception e) {

							}
						}

						if (localHistory != null && needRefreshRemote) {
							readHistory = localHistory;
						} else {
							readHistory = ReadHistoryTableRemotable.getInstance(getActivity()).getRecordByBookId(bookId);
							if (readHistory == null) {
								readHistory = ReadHistoryTable.getInstance(getActivity()).getRecordByBookId(bookId);
							}
						}
					} else {
						readHistory = ReadHistoryTableRemotable.getInstance(getActivity()).getRecordByBookId(bookId);
						if (readHistory == null) {
							readHistory = ReadHistoryTable.getInstance(getActivity()).getRecordByBookId(bookId);
						}
					}
				} else {
					// A non-JSON response hands null to the callback, which getHistory ignores.
					readHistory = null;
				}
				callback.onGet(readHistory);
			}
		}, new URLPathMaker.OnFailedListener() {
			// Failures never call the callback, so the read state stays as it was.
			@Override
			public void onFailed(Object object) {
			}
		});
	}

	/**
	 * Remote table first, local table as fallback, with no readTime comparison, unlike
	 * getLocalOrNetReadHistory.
	 */
	public ReadHistory getReadHistory(String bookId) {
		ReadHistory mReadHistory = ReadHistoryTableRemotable.getInstance(getActivity()).getRecordByBookId(bookId);
		if (mReadHistory == null) {
			mReadHistory = ReadHistoryTable.getInstance(getActivity()).getRecordByBookId(bookId);
		}
		return mReadHistory;
	}

	/**
	 * 根据DB刷新各章节状态
	 */
	private void refreshChapterStatus() {
		// Before the first response there is nothing to mark, e.g. when onResume runs first.
		if (description == null) {
			return;
		}

		List<DownLoadWrapper> downloadWrappers = DownLoadWrapperTable.getInstance(getActivity()).getWrappersByCommicId(description.getId());
		List<ChapterInfo> chapterInfos = new ArrayList<ChapterInfo>();

		// 汇总所有章节
		if (description.getChapters() != null) {
			for (int i = 0; i < description.getChapters().size(); i++) {
				for (int j = 0; j < description.getChapters().get(i).getData().size(); j++) {
					chapterInfos.add(description.getChapters().get(i).getData().get(j));
				}
			}
		}

		ReadHistory readHistory = ReadHistoryTable.getInstance(getActivity()).getRecordByBookId(description.getId());
		ReadHistory readHistory2 = ReadHistoryTableRemotable.getInstance(getActivity()).getRecordByBookId(description.getId());

		// If either record is missing the local one is kept, or the remote one when local is
		// absent; when both exist the remote one wins only if its readTime is strictly larger,
		// e.g. "120" over "100", and a parse failure keeps local.
		if (readHistory2 == null || readHistory == null) {
			if (readHistory == null) {
				readHistory = readHistory2;
			}
		} else {
			try {
				Double times = Double.valueOf(readHistory2.getReadTime());
				if (times.compareTo(Double.valueOf(readHistory.getReadTime())) > 0) {
					readHistory = readHistory2;
				}
			} catch (Exception e) {
				if (readHistory == null) {
					readHistory = readHistory2;
				}
			}
		}

		for (int i = 0; i < chapterInfos.size(); i++) {
			final DownLoadWrapper wrapper = getWrapperByChapterId(downloadWrappers, chapterInfos.get(i).getChapter_id());
			// A download wrapper whose status equals 8 marks the chapter DOWNLOADED.
			if (wrapper != null && wrapper.getStatus() == 8) {
				chapterInfos.get(i).setstatus(ChapterInfo.CHAPTERINFO_STATUS.DOWNLOADED);
			}

			// PREVIOUSREAD is set on the chapter whose id equals the history's chapter id and
			// reset on every other chapter.
			if (readHistory != null && readHistory.getChapterid().equals(chapterInfos.get(i).getChapter_id())) {
				chapterInfos.get(i).setstatus(ChapterInfo.CHAPTERINFO_STATUS.PREVIOUSREAD);
			} else {
				chapterInfos.get(i).resetstatus(ChapterInfo.CHAPTERINFO_STATUS.PREVIOUSREAD);
			}

			// NEW_UPDATE is set when getDateStr1 renders the chapter's update time the same as the
			// comic's last update time.
			if (DateAboutUtils.getDateStr1(description.getLast_updatetime()).equals(DateAboutUtils.getDateStr1(chapterInfos.get(i).getUpdatetime()))) {
				chapterInfos.get(i).setstatus(ChapterInfo.CHAPTERINFO_STATUS.NEW_UPDATE);
			}

		}

	}

	/**
	 * Returns the first wrapper with an equal chapter id, or null for a null list or no match.
	 */
	private DownLoadWrapper getWrapperByChapterId(List<DownLoadWrapper> downloadWrappers, String chapterId) {
		if (downloadWrappers != null) {
			for (int i = 0; i < downloadWrappers.size(); i++) {
				if (downloadWrappers.get(i).getChapterid().equals(chapterId)) {
					return downloadWrappers.get(i);
				}
			}
		}
		return null;
	}

	/**
	 * 当前描述文案 "漫画介绍" "公告" "作者公告"
	 */
	private String desc_content = null;

	/**
	 * Lets onResume make the scroll view focusable in touch mode only on its first run.
	 */
	boolean isFirst = true;
	/**
	 * 漫画有三份描述的时候，生成第一行标题,点击转变描述内容
	 */
	private void genrateDescriptionHeader() {
		// Rebuilds the three-tab header from scratch on each call. Each tab label sits with a
		// hidden 1dp blue underline in its own RelativeLayout, and tab 0 starts selected. A click
		// swaps desc_content to the description, comic notice or author notice, using the
		// cartoon_instr_none string for empty ones, re-truncates it and collapses the text.
		final TextView[] descHeaderViews = new TextView[3];
		final RelativeLayout[] layouts = new RelativeLayout[3];
		final View[] descLinesViews = new View[3];
		String[] defaultDescHeaderNames = { getString(R.string.cartoon_instr_book_inst), getString(R.string.cartoon_instr_book_announce), getString(R.string.cartoon_instr_author_announce) };
		final LinearLayout mLinearLayout = new LinearLayout(getActivity());
		mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		layout_instr_title.removeAllViews();
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layout_instr_title.addView(mLinearLayout, lp2);

		View gray_line = new View(getActivity());
		gray_line.setBackgroundColor(getColors(R.color.comm_gray_lower));
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		lp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout_instr_title.addView(gray_line, lp3);

		for (int i = 0; i < 3; i++) {
			RelativeLayout mRelativeLayout = new RelativeLayout(getActivity());
			LinearLayout.LayoutParams linearLayoutPara = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
			linearLayoutPara.weight = 1;
			mLinearLayout.addView(mRelativeLayout, linearLayoutPara);
			TextView txt_layer_desc = LayoutGenrator.gTextView(getActivity(), R.dimen.txt_size_second, R.color.comm_gray_mid, defaultDescHeaderNames[i], true);
			// Every label gets the same id; this works because each label and its underline share
			// their own RelativeLayout, where the alignment rules are resolved.
			txt_layer_desc.setId(R.id.id18);
			txt_layer_desc.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			descHeaderViews[i] = txt_layer_desc;
			layouts[i] = mRelativeLayout;
			mRelativeLayout.addView(txt_layer_desc, lp);
			View blue_line = new View(getActivity());
			// ALIGN_LEFT and ALIGN_RIGHT stretch the underline to the label's width; bottomMargin
			// 1 keeps it above the gray line.
			lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dip2px(1));
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.id18);
			lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.id18);
			lp.bottomMargin = 1;
			blue_line.setBackgroundColor(getColors(R.color.comm_blue_high));
			blue_line.setVisibility(View.GONE);
			mRelativeLayout.addView(blue_line, lp);
			descLinesViews[i] = blue_line;
		}

		descLinesViews[0].setVisibility(View.VISIBLE);
		descHeaderViews[0].setTextColor(getColors(R.color.comm_gray_high));

		String none = getString(R.string.cartoon_instr_none);
		// Index order matches the tab names: introduction, comic notice, author notice.
		final String[] desc_arr = { description.getDescription() != null && description.getDescription().length() > 0 ? description.getDescription() : none,
				description.getComic_notice() != null && description.getComic_notice().length() > 0 ? description.getComic_notice() : none,
				description.getAuthor_notice() != null && description.getAuthor_notice().length() > 0 ? description.getAuthor_notice() : none, };

		for (int i = 0; i < descHeaderViews.length; i++) {
			final int pos = i;
			layouts[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					desc_content = desc_arr[pos];
					txt_desc.setText(desc_content.length() <= getResources().getInteger(R.integer.introduction_introduction_min_text_size) ? desc_content : desc_content.substring(0, getResources().getInteger(R.integer.introduction_introduction_min_text_size)) + "...");
					// Clears all underlines and dims all labels before highlighting the tapped
					// one, so exactly one tab shows as selected.
					for (int j = 0; j < descLinesViews.length; j++) {
						descLinesViews[j].setVisibility(View.GONE);
						descHeaderViews[j].setTextColor(getColors(R.color.comm_gray_mid));
					}
					descLinesViews[pos].setVisibility(View.VISIBLE);
					descHeaderViews[pos].setTextColor(getColors(R.color.comm_gray_high));
					// 折叠起来
					description.setTag(1, false);
					btn_open_desc.setBackgroundResource(R.drawable.img_open_btn);
				}
			});
		}

	}

	/**
	 * Routes every clickable view to onClick and installs the pull-to-refresh listener.
	 */
	@Override
	protected void setListener() {
		txt_subscribe.setOnClickListener(this);
		txt_read.setOnClickListener(this);
		btn_open_desc.setOnClickListener(this);
		txt_desc.setOnClickListener(this);
		op_txt_first.setOnClickListener(this);
		op_txt_second.setOnClickListener(this);
		op_txt_third.setOnClickListener(this);
		op_txt_forth.setOnClickListener(this);
		cartoon_instr_order_positive.setOnClickListener(this);
		cartoon_instr_order_nig.setOnClickListener(this);
		action.setOnClickListener(this);
		post_new.setOnClickListener(this);
		txt_more_discuss.setOnClickListener(this);
		txt_more_messge_number.setOnClickListener(this);
		tv_more_messge_number.setOnClickListener(this);

		// 设置下拉监听
		scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollListenScrollView>() {
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollListenScrollView> refreshView) {
				// false skips the ad; getHistory here runs with the previously loaded description,
				// and refresh's callback calls it again once new data arrives.
				refresh(false);
				getHistory();
				if (fragment != null)
					fragment.refreshAll();
			}

			// 上拉加载
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollListenScrollView> refreshView) {

			}
		});
	}

	@Override
	public void free() {
		// Drops the fragment and the static count view; later scroll events reach the catch block
		// in the scroll listener.
		fragment = null;
		txt_more_messge_number = null;
	}

	@Override
	public void closeOpration() {
		// Releases references before finishing the activity.
		free();
		getActivity().finish();
	}

	@Override
	protected void onHandleMessage(Message msg) {
		// Handles the loaded signal from onRefreshSuccess and chapter taps posted by ChapterLayout
		// through the handler passed in generateChapterLayout.
		switch (msg.what) {
		case MSG_WHAT_DATALOADED_FINISH:
			load_mask.setVisibility(View.GONE);
			// Runs after the page is drawn; type 0 matches the comic type used elsewhere in this
			// class.
			AppBeanFunctionUtils.refreshWorkReadStatus(getActivity(), description.getId(), 0);
			break;
		case 2:// 章节被点击
			ReadHistory localOrNetReadHistory = getLocalOrNetReadHistory();
			Bundle bun = msg.getData();
			ChapterInfo chapterInfo = (ChapterInfo) bun.getParcelable("msg_bundle_key_chapter");
			KLog.log(" chapterInfo.getTitle()", chapterInfo.getTitle(), "chapterInfo.getChapter_title()", chapterInfo.getChapter_title(), "点击", isLock);
			// A chapter whose group title is "动画" opens the dialog with mode 2 when animation
			// links exist, before the lock check.
			if ("动画".equals(chapterInfo.getTitle()) && ZzTool.isNoNull(parse.getDh_url_links())) {
				DialogHelp.getDialogTuCao2(ctx, parse, 2);
				return;
			}
			// When locked, only the comic with id 9949 lets chapters from groups titled "ONE原作版"
			// open; every other chapter shows the unlock dialog.
			if (isLock == 1) {
				if ("9949".equals(intent_extra_cid)) {
					if (chapterInfo.getTitle().contains("ONE原作版")) {
						if (chapterInfo != null && localOrNetReadHistory != null && localOrNetReadHistory.getChapterid().equals(chapterInfo.getChapter_id())) {
							ActManager.startCartoonBrowseActivity(getActivity(), getBookInfo(), chapterInfo, localOrNetReadHistory.getReadPage());
						} else {
							ActManager.startCartoonBrowseActivity(getActivity(), getBookInfo(), chapterInfo);
						}
					} else {
						DialogHelp.getDialogTuCao2(ctx, parse);
					}
				} else {
					DialogHelp.getDialogTuCao2(ctx, parse);
				}
			} else {
				// Opening the chapter the history points to resumes at its saved page; any other
				// chapter starts from the beginning.
				if (chapterInfo != null && localOrNetReadHistory != null && localOrNetReadHistory.getChapterid().equals(chapterInfo.getChapter_id())) {
					ActManager.startCartoonBrowseActivity(getActivity(), getBookInfo(), chapterInfo, localOrNetReadHistory.getReadPage());
				} else {
					ActManager.startCartoonBrowseActivity(getActivity(), getBookInfo(), chapterInfo);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Chooses between the remote and local records: when both exist the local one wins only if its
	 * readTime is strictly larger, so a tie such as "300" and "300" returns remote; otherwise
	 * whichever exists is returned. A parse exception returns the remote record set first.
	 */
	private ReadHistory getLocalOrNetReadHistory() {
		ReadHistory return_readHistory = null;
		try {
			ReadHistory readHistory2 = ReadHistoryTableRemotable.getInstance(getActivity()).getRecordByBookId(description.getId());
			return_readHistory = readHistory2;
			ReadHistory readHistory = ReadHistoryTable.getInstance(getActivity()).getRecordByBookId(description.getId());
			if (readHistory2 != null && readHistory != null) {
				if (Long.parseLong(readHistory.getReadTime()) > Long.parseLong(readHistory2.getReadTime())) {
					return_readHistory = readHistory;
				} else {
					return_readHistory = readHistory2;
				}
			} else {
				if (readHistory2 != null) {
					return_readHistory = readHistory2;
				} else {
					return_readHistory = readHistory;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return return_readHistory;
	}

	@Override
	public void onResume() {
		// Re-reads the download and history tables each time the activity resumes and redraws
		// every chapter layout.
		super.onResume();
		refreshChapterStatus();
		refreshReadHistoryState();
		// 刷新章节
		if (mChapterLayouts != null) {
			for (int i = 0; i < mChapterLayouts.size(); i++) {
				mChapterLayouts.get(i).notifydatasetChanged();
			}
		}

		if (isFirst) {
			scrollview.setFocusableInTouchMode(true);
			isFirst = false;
		}
	}

	/**
	 * Joins tag names with a trailing space after each, e.g. ["A","B"] gives "A B "; null gives
	 * "".
	 */
	private String tyeps2Str(ArrayList<CartoonDescription.Type> types) {
		StringBuilder return_string = new StringBuilder();
		if (types == null) {
			return "";
		}

		for (int i = 0; i < types.size(); i++) {
			return_string.append(types.get(i).getTag_name()).append(" ");
		}
		return return_string.toString();
	}

	/**
	 * Stamps the group title onto each chapter, which onHandleMessage checks for "动画" and
	 * "ONE原作版", then builds the ChapterLayout with the default handler so taps arrive as messages.
	 * With hasPreChapter it wraps the layout under a centered title.
	 */
	private View generateChapterLayout(boolean hasPreChapter, int addActionButtonCount, CartoonDescription.Chapter chapter, int width) {

		ArrayList<ChapterInfo> chapterInfos = chapter.getData();
		for (int i = 0; i < chapterInfos.size(); i++) {
			chapterInfos.get(i).setTitle(chapter.getTitle());
		}
		ChapterLayout mChapterLayout = new ChapterLayout(getActivity(), chapterInfos, addActionButtonCount, getDefaultHandler(), width, description != null ? description.getId() : "", getActivity());
		mChapterLayouts.add(mChapterLayout);

		// 有章节分类的情况，有父控件，否则直接返回章节
		if (hasPreChapter) {
			LinearLayout layout_ = new LinearLayout(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layout_.setLayoutParams(lp);
			layout_.setOrientation(LinearLayout.VERTICAL);
			TextView text = LayoutGenrator.gTextView(getActivity(), R.dimen.txt_size_third, R.color.comm_gray_high, chapter.getTitle(), true);
			text.setGravity(Gravity.CENTER);
			int radius = dip2px(2.5f);
			// Square of 5dp sides, e.g. radius 2.5dp, giving the rounded mark drawn on both sides
			// of the group title.
			Rect rect = new Rect(0, 0, 2 * radius, 2 * radius);
			Drawable drawable = DrawableShapUtil.getCornerRectAngle(getActivity(), R.color.comm_gray_high, radius, rect);
			LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dip2px(35));
			lp3.gravity = Gravity.CENTER_HORIZONTAL;
			text.setCompoundDrawablePadding(dip2px(5));
			text.setCompoundDrawables(drawable, null, drawable, null);
			layout_.addView(text, lp3);

			layout_.addView(mChapterLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			return layout_;

		} else {
			return mChapterLayout;
		}
	}

	/**
	 * Dispatches all clicks registered in setListener by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_subscribe:
			// The label text is the state: a success flips it, a failure leaves it unchanged.
			if ("取消订阅".equals(txt_subscribe.getText().toString())) {
				manager.cancelCartoon(new SubScribeManager.OnOprationComplete() {
					@Override
					public void onSuccess() {
						txt_subscribe.setText("订阅漫画");
					}

					@Override
					public void onFailed() {
					}
				}, intent_extra_cid);
			} else {
				manager.addCartoon(new SubScribeManager.OnOprationComplete() {
					@Override
					public void onSuccess() {
						txt_subscribe.setText("取消订阅");
					}

					@Override
					public void onFailed() {
					}
				}, intent_extra_cid);
			}
			break;
		case R.id.txt_read:
			startRead();
			break;
		case R.id.btn_open_desc:
		case R.id.txt_desc:
			btn_open_desc();
			break;
		case R.id.op_txt_first:
			op_txt_first();
			break;
		case R.id.op_txt_second:
			op_txt_second();
			break;
		case R.id.op_txt_third:
			op_txt_third();
			break;
		case R.id.op_txt_forth:
			op_txt_forth();
			break;
		case R.id.cartoon_instr_order_positive:
			cartoon_instr_order_positive();
			break;
		case R.id.cartoon_instr_order_nig:
			cartoon_instr_order_nig();
			break;
		case R.id.action:
			action();
			break;
		case R.id.post_new:
			post_new();
			break;
		case R.id.txt_more_discuss:
			txt_more_discuss();
			break;
		// Both comment-count views open the comment list, the same as post_new.
		case R.id.txt_more_messge_number:
			post_new();
			break;
		case R.id.tv_more_messge_number:
			post_new();
			break;
		default:
			break;
		}

	}

	/**
	 * Locked comics show the unlock dialog. Otherwise it resumes the newest history chapter at its
	 * page, or with no history opens the first chapter of the first group when tag 2 is true and
	 * the last chapter of the last group otherwise.
	 */
	public void startRead() {
		KLog.log("", "startRead点击", isLock);
		if (isLock == 1) {
			DialogHelp.getDialogTuCao2(ctx, parse);
			return;
		}
		ReadHistory localOrNetReadHistory = getLocalOrNetReadHistory();
		// Tag id01 is set false here; getHistory's callback sets it true when a server record
		// arrives.
		txt_read.setTag(R.id.id01, false);
		if (localOrNetReadHistory != null) {
			// getChapterInfoById returns null when the history's chapter is not in the current
			// list.
			ActManager.startCartoonBrowseActivity(getActivity(), getBookInfo(), getChapterInfoById(localOrNetReadHistory.getChapterid()), localOrNetReadHistory.getReadPage());
		} else {
			if (description == null || description.getChapters() == null || description.getChapters().size() <= 0) {
				return;
			}
			if ((Boolean) description.getTag(2)) {
				CartoonDescription.Chapter prechapter = description.getChapters().get(0);
				ActManager.startCartoonBrowseActivity(getActivity(), getBookInfo(), prechapter.getData().get(0));

			} else {
				CartoonDescription.Chapter prechapter = description.getChapters().get(description.getChapters().size() - 1);
				ActManager.startCartoonBrowseActivity(getActivity(), getBookInfo(), prechapter.getData().get(prechapter.getData().size() - 1));
			}
		}
	}

	/**
	 * Nested search that stops at the first chapter with an equal id; returns null when chapters
	 * are null or nothing matches, and it expects description to be non-null.
	 */
	private ChapterInfo getChapterInfoById(String chapterId) {
		if (description.getChapters() != null) {
			ChapterInfo return_chapter = null;
			for (int i = 0; i < description.getChapters().size(); i++) {
				if (description.getChapters().get(i).getData() != null) {
					for (int j = 0; j < description.getChapters().get(i).getData().size(); j++) {
						if (description.getChapters().get(i).getData().get(j).getChapter_id().equals(chapterId)) {
							return_chapter = description.getChapters().get(i).getData().get(j);
						}

						if (return_chapter != null) {
							break;
						}
					}
				}
				if (return_chapter != null) {
					break;
				}
			}
			return return_chapter;
		} else {
			return null;
		}

	}

	/**
	 * 展开或折叠描述
	 */
	private void btn_open_desc() {
		// Nothing happens until a description with an expanded-state tag exists.
		if (description == null || description.getTag(1) == null) {
			return;
		}

		// Expanded collapses back to the same truncation as reflectUIs; collapsed shows the full
		// desc_content.
		if ((Boolean) description.getTag(1)) {
			txt_desc.setText(desc_content.length() <= getResources().getInteger(R.integer.introduction_introduction_min_text_size) ? desc_content : desc_content.substring(0, getResources().getInteger(R.integer.introduction_introduction_min_text_size))
					+ "...");
			// 折叠起来
			description.setTag(1, false);
			btn_open_desc.setBackgroundResource(R.drawable.img_open_btn);
		} else {
			// 展开
			txt_desc.setText(desc_content);
			description.setTag(1, true);
			btn_open_desc.setBackgroundResource(R.drawable.img_close_btn);
		}

	}

	private void op_txt_first() {
	}

	private void op_txt_second() {
	}

	/**
	 * Opens CartoonAboutContentActivity with the comic id and uploader uid; does nothing before
	 * data loads.
	 */
	private void op_txt_third() {
		if (description == null) {
			return;
		}

		Intent intent = new Intent(getActivity(), CartoonAboutContentActivity.class);
		intent.putExtra("intent_extra_id", description.getId());
		intent.putExtra("intent_extra_author_uid", description.getUid());

		startActivity(intent);
	}

	/**
	 * 分享
	 */
	private void op_txt_forth() {
		// Shares the title and at most the first 50 characters of the description, or the default
		// text when it is empty, together with a URL built from the comic id.
		String format = getString(R.string.shared_cartoon_instruction_h) + getString(R.string.shared_cartoon_instruction_t);
		if (description == null) {
			return;
		}

		String temp_desc;

		if (description.getDescription() != null && description.getDescription().length() > 0) {
			if (description.getDescription().length() >= 50) {
				temp_desc = description.getDescription().subSequence(0, 50).toString();
			} else {
				temp_desc = description.getDescription();
			}
		} else {
			temp_desc = getString(R.string.shared_cartoon_description_def);
		}

		String format_shared_content = String.format(format, description.getTitle(), temp_desc);

		String url = String.format(getString(R.string.shared_cartoon_instruction_url), description.getId());
		String pic_url = "";

		if (description.getCover() != null && description.getCover().length() > 0) {
			// replaceAll treats "images" as a regex, which here matches the literal word in the
			// cover URL.
			pic_url = description.getCover().replaceAll("images", "img");
		}

		ShareActivityHelper.share(getActivity(), intent_extra_title, pic_url, url, String.format(format, description.getTitle(), temp_desc), "comicinfo");

	}

	/**
	 * Re-sorts only when tag 2 is false, so repeated taps do not sort again; the buttons are
	 * re-highlighted either way.
	 */
	private void cartoon_instr_order_positive() {
		if (description == null) {
			return;
		}

		if (!(Boolean) description.getTag(2)) {
			description.sortChapter(true);

			for (int i = 0; i < mChapterLayouts.size(); i++) {
				mChapterLayouts.get(i).notifydatasetChanged();
			}
		}

		refresh_order_ui();
	}

	/**
	 * Mirror of the positive handler: re-sorts only when tag 2 is true.
	 */
	private void cartoon_instr_order_nig() {
		if (description == null) {
			return;
		}
		if ((Boolean) description.getTag(2)) {
			description.sortChapter(false);
			for (int i = 0; i < mChapterLayouts.size(); i++) {
				mChapterLayouts.get(i).notifydatasetChanged();
			}
		}
		refresh_order_ui();
	}

	/**
	 * Tag 2 true highlights the positive button with the blue up icon; otherwise the other button
	 * gets the blue down icon, and the inactive one turns gray.
	 */
	private void refresh_order_ui() {
		if ((Boolean) description.getTag(2)) {
			cartoon_instr_order_positive.setTextColor(getResources().getColor(R.color.comm_blue_high));
			Drawable drawable = getResources().getDrawable(R.drawable.img_up_blue);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			cartoon_instr_order_positive.setCompoundDrawables(null, null, drawable, null);

			Drawable drawable1 = getResources().getDrawable(R.drawable.img_down_gray);
			cartoon_instr_order_nig.setTextColor(getResources().getColor(R.color.comm_gray_high));
			drawable1.setBounds(0, 0, drawable.getMinimumWidth(), drawable1.getMinimumHeight());
			cartoon_instr_order_nig.setCompoundDrawables(null, null, drawable1, null);

		} else {
			Drawable drawable = getResources().getDrawable(R.drawable.img_down_blue);
			cartoon_instr_order_nig.setTextColor(getResources().getColor(R.color.comm_blue_high));
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			cartoon_instr_order_nig.setCompoundDrawables(null, null, drawable, null);

			cartoon_instr_order_positive.setTextColor(getResources().getColor(R.color.comm_gray_high));
			Drawable d = getResources().getDrawable(R.drawable.img_up_gray);
			d.setBounds(0, 0, d.getMinimumWidth(), drawable.getMinimumHeight());
			cartoon_instr_order_positive.setCompoundDrawables(null, null, d, null);
		}
	}

	/**
	 * Opens the download entrance with the comic id, the full chapter groups and the first letter;
	 * needs loaded chapters.
	 */
	private void action() {
		if (description == null || description.getChapters() == null) {
			return;
		}

		Intent intent = new Intent(getActivity(), DownLoadEntranceActivity.class);
		intent.putExtra("intent_extra_commic_id", description.getId());
		intent.putParcelableArrayListExtra("intent_extra_chapters", description.getChapters());
		intent.putExtra("intent_extra_commic_first_letter", description.getFirst_letter());

		startActivity(intent);

	}

	/**
	 * Opens the comment list for this comic; needs a loaded id.
	 */
	private void post_new() {
		if (description == null || description.getId() == null) {
			return;
		}

		ActManager.startCommentListActivity(getActivity(), description.getId(), ActManager.COMMENT_TYPE.CARTOON, true);

	}

	/**
	 * Writing a comment needs a logged-in user; otherwise the login screen opens.
	 */
	private void txt_more_discuss() {
		UserHelper.checkIfUserOnLine(getActivity(), new UserHelper.OnCheckUserListener() {

			@Override
			public void onUserOnline(UserModel um) {
				Intent intent = new Intent(getActivity(), PushCommentActivity.class);
				intent.putExtra("to_comment_type", ActManager.getCommentType(ActManager.COMMENT_TYPE.CARTOON) + "");
				intent.putExtra("to_comment_specail_id", intent_extra_cid);
				getActivity().startActivity(intent);
			}

			@Override
			public void onUserOffline() {
				ActManager.startUserLoginActivity(getActivity(), false, 0);

			}
		});
	}

	/**
	 * Stores the description as a unique BookInfo row.
	 */
	public void saveCommicBriefInfo() {
		BookInfoTable.getInstance(getActivity()).addWithUnique(description);
	}

	/**
	 * Builds the BookInfo passed to the reader; type 0 and authors joined by tyeps2Str, which
	 * leaves a trailing space.
	 */
	private BookInfo getBookInfo() {
		BookInfo bookInfo = new BookInfo();

		bookInfo.setType(0);
		bookInfo.setId(description.getId());
		bookInfo.setTitle(description.getTitle());
		bookInfo.setCover(description.getCover());
		bookInfo.setDirection(description.getDirection() + "");
		bookInfo.setAuthors(tyeps2Str(description.getAuthors()));
		bookInfo.setIslong(description.getIslong());

		return bookInfo;
	}

	/**
	 * Fetches the server's read progress, copies it into the remotable table by updating an
	 * existing row or adding one, then recomputes chapter statuses and redraws the page.
	 */
	private void getHistory() {
		UserModelTable userModelTable = UserModelTable.getInstance(getActivity());
		UserModel activityUser = userModelTable.getActivityUser();
		if (description == null) {
			return;
		}
		getReadHistorySync(description.getId(), new GetRemoteInfoCallback() {
			@Override
			public void onGet(ReadHistory readHistory) {

				try {
					// Ignores a null record and skips all UI work once the activity is finishing.
					if (readHistory == null || isFinished())
						return;
					txt_read.setTag(R.id.id01, true);

					if (ReadHistoryTableRemotable.getInstance(getActivity()).getRecordByBookId(readHistory.getBookid()) != null) {
						ReadHistoryTableRemotable.getInstance(getActivity()).updatePage(readHistory.getBookid(), readHistory.getReadPage(), readHistory.getChapterid(), readHistory.getChaptername(), readHistory.getReadTime(), readHistory.getLast_update_chapter_name());
					} else {
						ReadHistoryTableRemotable.getInstance(getActivity()).addRecord(readHistory);
					}

					refreshChapterStatus();
					reflectUIs();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

}
