/*
 * Shows a comic's volumes and chapters and opens the reader or the download screen from them.
 * initData reads the comic id and an optional target chapter id from the intent, fetches the
 * detail JSON and parses it twice: into a lock/detail bean and into a description. analysisData
 * then adds one ChapterLayout per shown volume to the container, and 300 ms later scrolls toward
 * the target chapter using the count that getShowIds built up. Chapter taps come back as messages
 * to mAbstractOprationHandler. It resumes at the saved page when the newest read history matches
 * the tapped chapter, and shows a dialog when the comic is locked.
 */
package com.dravinor.book.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.MyBaseActivity;
import com.dravinor.book.base.pull.PullToRefreshScrollView;
import com.dravinor.book.base.pull.ScrollListenScrollView;
import com.dravinor.book.bean.BookInfo;
import com.dravinor.book.bean.CartoonDescription;
import com.dravinor.book.bean.ChapterInfo;
import com.dravinor.book.bean.CommicCacheBean;
import com.dravinor.book.bean.DownLoadWrapper;
import com.dravinor.book.bean.MultiChapter;
import com.dravinor.book.bean.ReadHistory;
import com.dravinor.book.bean.XiangqingBean;
import com.dravinor.book.dbabst.db.ComicCacheBeanTable;
import com.dravinor.book.dbabst.db.ReadHistoryTable;
import com.dravinor.book.dbabst.db.ReadHistoryTableRemotable;
import com.dravinor.book.download.DownLoadEntranceActivity;
import com.dravinor.book.helper.LayoutGenrator;
import com.dravinor.book.net.MyCallBack1;
import com.dravinor.book.net.MyNetClient;
import com.dravinor.book.ui.abc.ChapterSelectAdapter;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.AppUtils;
import com.dravinor.book.utils.DialogHelp;
import com.dravinor.book.utils.DrawableShapUtil;
import com.dravinor.book.utils.JsonUtils;
import com.dravinor.book.utils.KLog;
import com.dravinor.book.utils.UIUtils;
import com.dravinor.book.utils.ZzTool;
import com.dravinor.book.views.ChapterLayout;
import com.dravinor.book.views.ChapterTextView;

import java.util.ArrayList;
import java.util.List;

public class CartoonInstrctionListActivity extends MyBaseActivity {
	// intent extra
	public static final String INTENT_EXTRA_CARTOONDESCRIPTION_ID = "intent_extra_cartoonDescription_id";
	/**
	 * Chapter id to scroll to; when null or empty, getShowIds counts nothing and no scroll
	 * happens.
	 */
	public static final String INTENT_EXTRA_CARTOONDESCRIPTION_SHOW_ID = "intent_extra_cartoonDescription_show_id";
	private PullToRefreshScrollView pullToRefreshScrollView;
	private String id;
	// 按钮，用于下载
	private TextView action;
	// 是否加锁
	private int isLock;
	/**
	 * Null until the network callback fills it; getBookInfo, getLocalOrNetReadHistory and the
	 * download click all read it.
	 */
	CartoonDescription description;
	// 需要滚动到的章节ID
	private String showId;
	/**
	 * The same response parsed as XiangqingBean; it supplies the lock flag and the dh_url_links
	 * checked on taps.
	 */
	private XiangqingBean parse;
	
	/**
	 * 章节集合布局
	 */
	private LinearLayout layout_chapter_layout;
	// 章节集合
	private List<ChapterLayout> mChapterLayouts = new ArrayList<ChapterLayout>();

	/**
	 * Receives taps from every ChapterLayout built in generateChapterLayout; only what 2 is
	 * handled, with the tapped ChapterInfo in the bundle under "msg_bundle_key_chapter".
	 */
	private Handler mAbstractOprationHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 2:
				// Fetched before branching so that every reader launch below can resume at the
				// saved page.
				ReadHistory readHistory = getLocalOrNetReadHistory(); // 阅读历史
				final ChapterInfo chapterInfo = (ChapterInfo) msg.getData().getParcelable("msg_bundle_key_chapter");
				KLog.log(" chapterInfo.getTitle()",chapterInfo.getTitle(),"chapterInfo.getChapter_title()",chapterInfo.getChapter_title(),"点击",isLock);
				// The chapter title here is the volume title copied in generateChapterLayout, so a
				// chapter in a volume titled "动画" opens the dialog variant with 2 whenever links
				// exist, before the lock is checked.
				if("动画".equals(chapterInfo.getTitle())&&ZzTool.isNoNull(parse.getDh_url_links()) ){
					DialogHelp.getDialogTuCao2(ctx, parse,2);
					return;
				}
				// When locked, only id "9949" with a volume title containing "ONE原作版" still
				// reaches the reader; every other locked tap shows the dialog.
				if(isLock==1){
					if("9949".equals(id)){
						if(chapterInfo.getTitle().contains("ONE原作版")){
							if (chapterInfo != null && readHistory != null && readHistory.getChapterid().equals(chapterInfo.getChapter_id())) {
								ActManager.startCartoonBrowseActivity((Activity)ctx, getBookInfo(), chapterInfo,readHistory.getReadPage());// 跳转到阅读界面
							} else {
								ActManager.startCartoonBrowseActivity((Activity)ctx, getBookInfo(), chapterInfo);// 跳转到阅读界面
						     }
						}else{
							
							 DialogHelp.getDialogTuCao2(ctx, parse);
						}
					}else{
						
						 DialogHelp.getDialogTuCao2(ctx, parse);
					}
				
					
				}else{
					// Resume only when the newest history's chapter id equals the tapped one; any
					// other chapter opens from its start.
					if (chapterInfo != null && readHistory != null && readHistory.getChapterid().equals(chapterInfo.getChapter_id())) {
						ActManager.startCartoonBrowseActivity((Activity)ctx, getBookInfo(), chapterInfo,readHistory.getReadPage());// 跳转到阅读界面
					} else {
						ActManager.startCartoonBrowseActivity((Activity)ctx, getBookInfo(), chapterInfo);// 跳转到阅读界面
				     }
				}
		       
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 生成 BookInfo
	 * 
	 * @return
	 */
	private BookInfo getBookInfo() {
		// Type is fixed at 0; direction becomes a string by concatenation, and authors are the tag
		// names joined by tyeps2Str.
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
	 * 获取最近阅读记录，比较云端和本地的记录，取较新的一条
	 * 
	 * @return
	 */
	private ReadHistory getLocalOrNetReadHistory() {
		ReadHistory rh1 = null;
		ReadHistory rh2 = null;
		ReadHistory readHistory2 = null;
		try {
			rh1 = ReadHistoryTableRemotable.getInstance(ctx).getRecordByBookId(description.getId()); // 网上的
															// 云端的
			rh2 = ReadHistoryTable.getInstance(ctx).getRecordByBookId(description.getId());// 本地历史记录
			// With both records present, the readTime strings are parsed as longs and the local
			// one wins only if strictly newer, so a tie keeps the remote record.
			if (rh1 != null && rh2 != null) {
				if (Long.parseLong(rh2.getReadTime()) > Long.parseLong(rh1.getReadTime())) { // 本地的历史阅读更新
					readHistory2 = rh2;
				} else {
					readHistory2 = rh1;
				}
			} else {
				// One record missing returns the other; both missing returns null.
				readHistory2 = (rh1 == null) ? rh2 : rh1; // u云端和本地 一个为空
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a non-numeric readTime, falls back to the remote record, which
			// may itself be null.
			readHistory2 = rh1;
		}
		return readHistory2;
	}



	/**
	 * 生成一张章节布局
	 * 
	 * @param copyright
	 *            是否在章节上方显示卷名
	 * @param volume
	 *            卷
	 * @param chapter
	 *            节
	 * @param contentWidth
	 *            内容宽度
	 * @return
	 */
	private View generateChapterLayout(boolean copyright,int volume, CartoonDescription.Chapter chapter,
			int contentWidth) {
		ArrayList<ChapterInfo> chapterInfoList = chapter.getData();
		// 获取上次阅读记录
		ReadHistory readHistory = ReadHistoryTable.getInstance(ctx).getRecordByBookId(description.getId());
		for (int index = 0; index < chapterInfoList.size(); index++) {
			ChapterInfo chapterInfo = chapterInfoList.get(index);
			// Setting or clearing the flag on every chapter keeps markers from an earlier pass
			// from sticking when the list is rebuilt.
			if (readHistory != null && readHistory.getChapterid().equals(chapterInfo.getChapter_id())) {
				// 根据ID判断是否是曾经阅读过的
				chapterInfo.setstatus(ChapterInfo.CHAPTERINFO_STATUS.PREVIOUSREAD);
			} else {
				chapterInfo.resetstatus(ChapterInfo.CHAPTERINFO_STATUS.PREVIOUSREAD);
			}
			// The handler's "动画" and "ONE原作版" checks rely on this copied volume title.
			chapterInfo.setTitle(chapter.getTitle()); //将卷名赋值给章节
		}
		// Passing the handler makes taps in this layout arrive as messages.
		ChapterLayout teaLayout = new ChapterLayout(ctx, chapterInfoList, volume, mAbstractOprationHandler, contentWidth, ChapterLayout.CHAPTERLAYOUT_STATUS.SHOWALL, ChapterTextView.PAGE_TYPE.INSTRUCTION,"",null);
		mChapterLayouts.add(teaLayout);
		
		// With the header, the layout is wrapped in a vertical container below a centered volume
		// title 35dp tall, flanked on both sides by the same rounded drawable.
		if (copyright) {
			LinearLayout linearLayout = new LinearLayout(ctx);
			android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			linearLayout.setLayoutParams(layoutParams);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			TextView desc = LayoutGenrator.gTextView((Activity)ctx, R.dimen.txt_size_third, R.color.comm_gray_high,chapter.getTitle(), true);
			desc.setGravity(Gravity.CENTER);
			int top = UIUtils.dip2px(2.5f);
			// The drawable is a square of twice 2.5dp, so 5dp on each side with a 2.5dp corner
			// radius.
			Rect boundsTvTeaDesc = new Rect(0, 0, top * 2, top * 2);
			Drawable leftDrawable = DrawableShapUtil.getCornerRectAngle(ctx,R.color.comm_gray_high, top, boundsTvTeaDesc);
			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UIUtils.dip2px(35));
			layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
			desc.setCompoundDrawablePadding(UIUtils.dip2px(5));
			desc.setCompoundDrawables(leftDrawable, null, leftDrawable, null);
			linearLayout.addView(desc, layoutParams2);
			linearLayout.addView(teaLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			return linearLayout;
		}
		return teaLayout;

	}

	@Override
	protected void bindEvent() {
		pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollview);
		layout_chapter_layout = (LinearLayout) findViewById(R.id.layout_chapter_layout);

		

		/* 下载本书 跳转到下载界面 */
		action = (TextView) findViewById(R.id.action);
		action.setVisibility(View.VISIBLE);
		action.setTextColor(getResources().getColor(R.color.comm_blue_high));
		action.setText(getResources().getString(R.string.cartoon_instr_download));
		action.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap before the data has arrived does nothing.
				if (description == null || description.getChapters() == null) {

				} else {
					ArrayList<CartoonDescription.Chapter> chapters = description.getChapters();
					Intent intent = new Intent(ctx, DownLoadEntranceActivity.class);
					intent.putExtra("intent_extra_commic_id", description.getId());
					// All volumes are handed over, so the download screen chooses chapters itself.
					intent.putParcelableArrayListExtra("intent_extra_chapters", chapters);
					intent.putExtra("intent_extra_commic_first_letter", description.getFirst_letter());
					startActivity(intent);

				}

			}
		});

	}

	@Override
	protected int initView() {
		return R.layout.activity_cartoon_instruction_list;
	}

	@Override
	protected void initData() {

		id = getIntent().getStringExtra(INTENT_EXTRA_CARTOONDESCRIPTION_ID); // 漫画Id
		showId = getIntent().getStringExtra(INTENT_EXTRA_CARTOONDESCRIPTION_SHOW_ID); // 滚动到当前阅读设置id
		// One row-height unit for the delayed scroll; on a 1080-pixel-wide screen it is 120.
		viewHeight=AppUtils.SCREEN_WID/9;
		
		
		MyNetClient.getInstance().getXiangqingye(id, new MyCallBack1(this, new MyCallBack1.NetDataCallback() {

			@Override
			public void onReceiveError(String message, int type) {
				
				
			
			}

			@Override
			public void onReceiveData(String str) {
				// The lock flag and the chapter list come from the same string parsed into two
				// beans.
				parse = JsonUtils.parse(str, XiangqingBean.class);
				KLog.log("parse.getIs_lock()",parse.getIs_lock());
				description = JsonUtils.parse(str, CartoonDescription.class);
				analysisData();
				isLock=parse.getIs_lock();
				if(isLock==1){
					action.setVisibility(View.GONE);
				}else{
					action.setVisibility(View.VISIBLE);
				}
				
	
			}
		}));
	
		
	}

	/* 获取本地的项目 */
	private DownLoadWrapper getWrapperByChapterId(List<DownLoadWrapper> downLoadWrappers, String chapterId) {
		// Linear search returning the first wrapper whose chapter id matches; a null list or no
		// match gives null.
		if (downLoadWrappers != null) {
			for (int index = 0; index < downLoadWrappers.size(); index++) {
				if (downLoadWrappers.get(index).getChapterid().equals(chapterId)) {
					return downLoadWrappers.get(index); // 存在本地，已经下载完成的
				}
			}
		}
		return null;
	}



	/* 获取类型集合 */
	private String tyeps2Str(ArrayList<CartoonDescription.Type> types) {
		// Null types give an empty string; otherwise each tag name is followed by a space, so tags
		// A and B give "A B ".
		StringBuilder sb = new StringBuilder();
		if(types==null){
			return "";
		}
		for (int i = 0; i < types.size(); i++) {
			sb.append(types.get(i).getTag_name());
			sb.append(" ");
		}
		return sb.toString();
	}

	private int viewHeight = 0;

	private void setData() {
		ArrayList<CartoonDescription.Chapter> chapters = description.getChapters();
		// Each volume is wrapped as a MultiChapter of kind 1 before it goes to a new
		// ChapterSelectAdapter.
		List<MultiChapter> list = new ArrayList<>();
		for (int i = 0; i < chapters.size(); i++) {
			CartoonDescription.Chapter vo = chapters.get(i);
			list.add(new MultiChapter(1, vo));
		}
		ChapterSelectAdapter chapterSelectAdapter = new ChapterSelectAdapter(ctx);
		chapterSelectAdapter.setData(list);
	}

	private void analysisData() {
		if (description != null) {
			setTVTitle(description.getTitle());

			// Screen width minus 10dp of margin on each side.
			int contentWidth = AppUtils.getScreenWidth(ctx) - UIUtils.dip2px(10 * 2);

			// Clearing first keeps a second call from stacking duplicate volumes.
			layout_chapter_layout.removeAllViews();

			for (int i = 0; i < description.getChapters().size(); i++) {

				// Counting stops once the target is found, and for id "9949" it covers only the
				// volumes that are actually added below, so the count follows what is shown.
				if (!isGetShowId && (!"9949".equals(id) || description.getChapters().get(i).getTitle().contains("连载") || description.getChapters().get(i).getTitle().contains("ONE原作版"))) {
					getShowIds(description.getChapters().get(i));
				}

				CartoonDescription.Chapter chapter = description.getChapters().get(i);
				boolean copyright = false; // 是否显示卷名
				if (Integer.parseInt(description.getCopyright()) == 1) {
					copyright = false;
				} else {
					copyright = true;
				}
				int vlome=1;
				// The first volume passes 3 as the volume argument to ChapterLayout and all others
				// pass 1.
				if(i==0){
					vlome=3;
				}
				
				View chapterView;
				chapterView = generateChapterLayout(copyright,vlome, chapter, contentWidth);
				// For id "9949" only volumes whose title contains "连载" or "ONE原作版" are added; the
				// layouts for the other volumes are still built.
				if("9949".equals(id)){
					if(chapter.getTitle().contains("连载")||chapter.getTitle().contains("ONE原作版")){
						layout_chapter_layout.addView(chapterView);
					}
				}else{
					layout_chapter_layout.addView(chapterView);
				}
				
				

			}
			
			Runnable runa= new Runnable() {
				
				@Override
				public void run() {
					try {
						// Scrolls only when showIdS/4 exceeds 5, so at least 24. For example, 40
						// gives 10 units and y = 9 × viewHeight, which is 1080 when viewHeight is
						// 120.
						if(showIdS!=0&& (showIdS/4)>5){
							((ScrollListenScrollView)pullToRefreshScrollView.getRefreshableView()).scrollTo(0,(viewHeight * (showIdS/4))-viewHeight);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					
				}
			};
			// The delay lets the newly added views be laid out before the scroll position is
			// applied.
			handler.postDelayed(runa, 300);
		}
		
		
		
		
	}
	 /**
	  * Built up across getShowIds calls and read once by the delayed scroll.
	  */
	 int showIdS=0;// 用户当前阅读ID滚动到的位置
	 private Handler handler=new Handler();
	 /**
	  * Once true, analysisData stops calling getShowIds, and the rest of the current volume is not
	  * counted.
	  */
	 boolean isGetShowId=false;
	 /**
	  * Runs once per shown volume until the target is found. It adds 4 for each volume visited and 1 for
	  * each chapter before showId. For example, with a 30-chapter first volume and the target
	  * third in the second volume: 4+30 + 4+2 = 40.
	  */
	 private void getShowIds(CartoonDescription.Chapter chapte){
		 if(showId!=null&&showId.length()>0){   
			 showIdS+=4;
			 // The 4 is already added even when a volume is null or has no chapters.
			 if(chapte==null){
				 return;
			 }
			 ArrayList<ChapterInfo> data = chapte.getData();
			 if(data==null||data.isEmpty()){
				 return;
			 }
			 for(int i=0;data.size()>i;i++){
				 ChapterInfo chapterInfo = data.get(i);
				 if(showId.equals(chapterInfo.getChapter_id())){
					 //终止
					 isGetShowId=true;
				 }
				 // The matching chapter itself is not counted, only those before it.
				 if(!isGetShowId){
					 showIdS++;
				 }
				 
			 }
			 
		 }
		 
	 }
	

	/**
	 * 检测是否为旧数据
	 * 
	 * @return
	 */
	private boolean compileElderData() {
		// Cached data counts as old when no cache row exists or its version is anything but 2.
		CommicCacheBean commicCacheFromDb = ComicCacheBeanTable.getInstance(ctx).getCommicCache(id);
		if (commicCacheFromDb != null) {
			if (commicCacheFromDb.getVersion() != 2) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}

	}
	
}
