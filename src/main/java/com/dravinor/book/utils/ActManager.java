/*
 * Opens the app's screens from static helpers, each building an explicit Intent, putting extras
 * under string keys the target screens read, and starting it. Most helpers launch at once. A few
 * first fetch JSON through URLPathMaker, write it to a local table (chapter list, comic info, book
 * info), and only then open the reader or author screen. Failed fetches do nothing, so no screen
 * opens. COMMENT_TYPE is turned into the numeric type and version codes that comment screens
 * expect by getCommentType, getCommentTypes and getCommentVersion, and getType parses a string
 * code back into it. The only shared values are gameId and gameStr, which the type mappings read.
 */
package com.dravinor.book.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dravinor.book.base.MyEmptyActivity;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.bean.BookInfo;
import com.dravinor.book.bean.CartoonDescription;
import com.dravinor.book.bean.ChapterInfo;
import com.dravinor.book.bean.CommentAbstract;
import com.dravinor.book.bean.ReadHistory;
import com.dravinor.book.bean.UserCenterUserInfo;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.dbabst.db.AnalysisClickCountTable;
import com.dravinor.book.dbabst.db.BookInfoTable;
import com.dravinor.book.dbabst.db.ComicCacheBeanTable;
import com.dravinor.book.dbabst.db.NovelChapterCacheBeanTable;
import com.dravinor.book.dbabst.db.UserModelTable;
import com.dravinor.book.download.DownLoadLoadingActivity;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.interaction.InteractionsImpleable;
import com.dravinor.book.ui.AuthorIntroductionActivity;
import com.dravinor.book.ui.BookListDescriptioActivity;
import com.dravinor.book.ui.BrowseActivityAncestors;
import com.dravinor.book.ui.CartoonInstrctionListActivity;
import com.dravinor.book.ui.CartoonInstructionActivity;
import com.dravinor.book.ui.H5Activity;
import com.dravinor.book.ui.HisPageActivity;
import com.dravinor.book.ui.ImagePagerActivity;
import com.dravinor.book.ui.NewsDetailsActivity;
import com.dravinor.book.ui.NovelBrowseActivity;
import com.dravinor.book.ui.NovelChapterListActivity;
import com.dravinor.book.ui.NovelInstructionActivity;
import com.dravinor.book.ui.PublishViewActivity;
import com.dravinor.book.ui.SearchActivity;
import com.dravinor.book.ui.SpecialCommentListActivity;
import com.dravinor.book.ui.SpecialDetailActivity;
import com.dravinor.book.ui.game.activity.GameDetailsActivity;
import com.dravinor.book.ui.game.activity.GameGetGiftBagDetailsActivity;
import com.dravinor.book.ui.messagecenter.activity.SpecialCommentShowAndMyListActivity;
import com.dravinor.book.ui.mine.activity.MineCommentActivity;
import com.dravinor.book.ui.mine.activity.SettingModifyInfoActivity;
import com.dravinor.book.ui.mine.activity.SpecialCommentDetailActivity;
import com.dravinor.book.ui.mine.activity.UserLoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 *打开界面用的公共方法
 */
public final class ActManager {
	public static final String BROWSE_WORK_ID = "browse_work_id";
	/** 漫画阅读跳转页面用 */
	public final static int REQUEST_CODE_CARTOON_BROWSE = 35;
	/** 小说阅读跳转页面用 */
	public final static int REQUEST_CODE_NOVEL_BROWSE = 36;
	/**
	 * Each constant needs a case in getCommentType, getCommentTypes and getCommentVersion. A
	 * constant left out falls to the defaults after the switch: 0, 0 and 1.
	 */
	public enum COMMENT_TYPE{
		/**小说书单详情*/
		NOVEL_BOOKLIST,
		/**小说详情*/
		NOVEL,
		/**漫画专区*/
		CARTOON_SPECIAL,
		/**漫画书单*/
		CARTOON_BOOKLIST,
		/**漫画详情*/
		CARTOON,
		/**新闻*/
		NEWS,
		/**电影*/
		MOVIE,
		/**
		 * GAME's numeric code comes from gameId and gameStr, not from a literal in the switches.
		 */
		GAME,
	}


	/**
	 * These are not final, and getCommentType returns gameId for GAME while getType compares
	 * against gameStr. They must stay equal (8 and "8") so that GAME maps to a code and parses
	 * back to GAME.
	 */
	static int  gameId = 8;
    static String  gameStr = "8";

	//================================跳转
	//从webview的 超链接 跳转  不需要基本数据的跳转
	public static void goToPostDetailFromAct(final Context context,String postId)
	{
		// The id goes under the key "id", not the "intent_extra_cid" key that
		// startCartoonDescriptionActivity uses for the same screen.
		KLog.log("goToPostDetailFromAct", postId);
		Intent intent = new Intent(context, CartoonInstructionActivity.class);
		intent.putExtra("id", postId);
		ActTo.goFromAct(context, intent);
	}



	/**
	 * @param position 图片地址
	 */
	public static void ShowPagerFromAct(final Context context,String position,String title, String index) {
		// All three values are passed as Strings, including index, and ActTo.goFromAct starts the
		// screen.
		KLog.log("ShowPagerFromAct", position,"title",title,"index",index);
		Intent intent = new Intent(context, MyEmptyActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("title", title);
		intent.putExtra("index", index);
		ActTo.goFromAct(context, intent);
	}

	public static void goToWebView(final Context context,String url,String title){
		KLog.log("goToWebView,url", url);
		Intent intent = new Intent(context, H5Activity.class);
		intent.putExtra("intent_extra_url", url);
		intent.putExtra("intent_extra_title", title);
		// Under the same keys, startH5Activity puts booleans. Here isredirect is an empty String
		// and sharing is always off.
		intent.putExtra("intent_extra_isredirect","");
		intent.putExtra("intent_is_show_share",false);
		ActTo.goFromAct(context, intent);
	}


	/**
     * 举报评论
     * @param commentAbstract 评论的实体类
     * @param commentType 评论类型
     */
	public static void goToJuBao(Context context,CommentAbstract commentAbstract,int commentType) {
		// No Intent is built here. The comment entity and its numeric type go straight to
		// DialogHelp.getJubao.
		DialogHelp.getJubao(context,commentAbstract,commentType);
	}

	/**
	 * This overload is picked whenever the argument's static type is StepActivity, and it tags the
	 * source as the home page. The Context overload below tags it as an advert. A null bagId or
	 * caller returns silently, while gameId may be null.
	 */
	public static void goGameDetail(StepActivity activity,String bagId,String gameId) {
		if(bagId==null || activity==null){
			return;
		}
		Intent intent = new Intent(activity, GameGetGiftBagDetailsActivity.class);
		intent.putExtra("to_game_bag_id",bagId);
		intent.putExtra("to_game_id",gameId);
		intent.putExtra("to_source","首页");
		activity.startActivity(intent);
	}

	public static void goGameDetail(Context context,String bagId,String gameId) {
		if(bagId==null || context==null){
			return;
		}
		Intent intent = new Intent(context, GameGetGiftBagDetailsActivity.class);
		intent.putExtra("to_game_bag_id",bagId);
		intent.putExtra("to_game_id",gameId);
		intent.putExtra("to_source","广告");
		context.startActivity(intent);
	}


	//游戏详情
	public static void goGameActivity(StepActivity activity,String dowmId) {
		// Same guard and extra as the Context overload. Only the parameter type differs, which
		// decides which one the compiler binds.
		if(dowmId==null || activity==null){
			return;
		}
		Intent intent = new Intent(activity, GameDetailsActivity.class);
		intent.putExtra("to_game_dowm_id",dowmId);
		activity.startActivity(intent);
	}
    //游戏详情
    public static void goGameActivity(Context context,String dowmId) {
        if(dowmId==null || context==null){
            return;
        }
        Intent intent = new Intent(context, GameDetailsActivity.class);
        intent.putExtra("to_game_dowm_id",dowmId);
        context.startActivity(intent);
    }

	/**小说介绍页*/
	public static void startNovelDescriptionActivity(final Activity activity //
			, final String nid //
			, final String nname//
			) {
		// The Activity and Context overloads put the same two extras. No null check is made, so a
		// null caller fails at Intent construction.
		Intent intent = new Intent(activity, NovelInstructionActivity.class);
		intent.putExtra("intent_extra_nid", nid);
		intent.putExtra("intent_extra_nname", nname);
		activity.startActivity(intent);
	}
	/**小说介绍页*/
	public static void startNovelDescriptionActivity(final Context context //
			, final String nid //
			, final String nname//
			) {
		Intent intent = new Intent(context, NovelInstructionActivity.class);
		intent.putExtra("intent_extra_nid", nid);
		intent.putExtra("intent_extra_nname", nname);
		context.startActivity(intent);
	}
	/** 漫画介绍页 */
	public static void startCartoonDescriptionActivity(final Activity activity //
			, final String cid, String cname ) {

		Intent intent = new Intent(activity, CartoonInstructionActivity.class);
		intent.putExtra("intent_extra_cid", cid);
		intent.putExtra("intent_extra_cname", cname);
		activity.startActivity(intent);
		// Only this Activity overload records a click for cid, and it does so after the screen is
		// started. The Context overload below does not.
		AnalysisClickCountTable.getInstance(activity).updateClickCount(activity, cid,0);
	}
	/** 漫画介绍页 */
	public static void startCartoonDescriptionActivity(final Context context //
			, final String cid, String cname ) {
		// This overload logs the ids but records no click count.
		KLog.log("打开漫画介绍页", cid, cname);
		Intent intent = new Intent(context, CartoonInstructionActivity.class);
		intent.putExtra("intent_extra_cid", cid);
		intent.putExtra("intent_extra_cname", cname);
	 	context.startActivity(intent);
	}











//	按类型打开对应页面
	public static void startActivitys(Activity context,String type,String title,String id,String product) {
	 
		// String type codes choose the screen: "3"/"4" give cartoon, "0"/"1" give novel, "2" gives
		// special, "6" gives news, "8" gives game. Any other code, or a null type, opens nothing.
		// For example, "3" opens the cartoon description even though getType reads "3" as
		// CARTOON_BOOKLIST.
		if("4".equals(type) || "3".equals(type)){
			// context is statically an Activity here, so the Activity overload runs and the click
			// is counted.
			ActManager.startCartoonDescriptionActivity(context, id, title);
		}else if("1".equals(type) || "0".equals(type)){
			ActManager.startNovelDescriptionActivity(context, id, title);
		}else if("2".equals(type)){
			ActManager.startSpecialDetailActivity(context, id, title);
		}else if("6".equals(type)){
			// The article URL is built from the id: id "123" gives ".../v3/article/show/123.html".
			// product is passed into the cover (pic) slot, and isForeign is fixed at "0".
			String pageUrl = "http://v3api.example/v3/article/show/" + id + ".html";
			// If context is not a StepActivity, the cast throws ClassCastException. The catch
			// prints it and nothing opens.
			try {
				ActManager.startNewsDetailsAcitivity((StepActivity)context, id, title,product, "0", pageUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ("8".equals(type)) {
			// This branch alone checks for null. A null id or context returns without opening the
			// game screen.
			if(id == null || context == null){
				return;
			}
			Intent intents = new Intent(context, GameDetailsActivity.class);
			intents.putExtra("to_game_dowm_id",id);
			context.startActivity(intents);
		}
	}

	
	/** 漫画介绍页（不显示下载） */
	public static void startCartoonDescriptionActivityNoDownLoad(final Activity activity //
			, final String cid, String cname ) {

		Intent intent = new Intent(activity, CartoonInstructionActivity.class);
		intent.putExtra("intent_extra_cid", cid);
		intent.putExtra("intent_extra_cname", cname);
		// The extras are those of startCartoonDescriptionActivity plus download switched off. No
		// click count is recorded.
		intent.putExtra("intent_extra_show_download", false);
		activity.startActivity(intent);
	}

	/** 打开小说阅读 */
	public static void startNovelBrowseActivity(final Activity activity //
			, final String title, final String nid //
			, final String vid, final String cid) {
		KLog.log("打开小说阅读", "nid", nid, "vid", vid, "cid", cid);
		Intent intent = new Intent(activity, NovelBrowseActivity.class);
		intent.putExtra("intent_extra_title", title);
		intent.putExtra("intent_extra_nid", nid);
		intent.putExtra("intent_extra_vid", vid);
		intent.putExtra("intent_extra_cid", cid);
		// SINGLE_TOP makes an existing NovelBrowseActivity at the top of the task receive the new
		// extras through onNewIntent rather than stacking a second reader.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Started for result with REQUEST_CODE_NOVEL_BROWSE, so the caller's onActivityResult can
		// tell the novel reader apart from the cartoon reader (35).
		activity.startActivityForResult(intent, REQUEST_CODE_NOVEL_BROWSE);
	}

	/** 先拉取小说章节列表并缓存，再打开小说阅读 */
	public static void startNovelBrowseActivityWithNoData(final Activity activity //
			, final String title, final String nid //
			, final String vid, final String cid) {
		// Fetches the chapter list for nid before opening the reader.
		URLPathMaker maker_ChapterList = new URLPathMaker(activity //
				, URLPathMaker.URL_ENUM.HttpUrlTypeNovelChapterList);
		maker_ChapterList.setPathParam(nid);
		maker_ChapterList.runProtocol(new URLPathMaker.OnSuccessListener() {
			@Override
			public void onSuccess(Object result) {
				JSONArray array = (JSONArray) result;
				// The list is cached under nid before startNovelBrowseActivity runs, so the reader
				// starts with the cached chapters already stored. On failure nothing is cached and
				// the reader never opens.
				NovelChapterCacheBeanTable.getInstance(activity).addWithUnique(nid, array.toString());
				ActManager.startNovelBrowseActivity(activity, title, nid, vid, cid);
			}
		}//
				,new URLPathMaker.OnFailedListener() {
			@Override
			public void onFailed(Object result) {
			}
		});
	}

	/** 小说章节列表页 */
	public static void startNovelChapterListActivity(final Activity activity //
			, final String nid, final String nname //
			, final String chapterId, boolean isDownSelect) {
		// -1 is the sentinel for "no result needed".
		startForResultChapterListActivity(-1, activity, nid, nname, chapterId, isDownSelect);
	}

	/** 小说章节列表页，requestCode 为 -1 时不需要返回结果 */
	public static void startForResultChapterListActivity(int requestCode, final Activity activity //
			, final String nid, final String nname //
			, final String chapterId, boolean isDownSelect) {
		Intent intent = new Intent(activity, NovelChapterListActivity.class);
		intent.putExtra("intent_extra_nid", nid);
		intent.putExtra("intent_extra_nname", nname);
		intent.putExtra("intent_extra_chaperid", chapterId);
		intent.putExtra("intent_extra_down_select", isDownSelect);
		// Any other requestCode also sets dir_select to true and starts for result, so the chosen
		// chapter can be returned to the caller.
		if (requestCode == -1) {
			activity.startActivity(intent);
		} else {
			intent.putExtra("intent_extra_dir_select", true);
			activity.startActivityForResult(intent, requestCode);
		}
	}

	/** 漫画专区正文页 */
	public static void startSpecialDetailActivity(final Activity context //
			, final String id, String title){
		// The Activity and Context overloads are identical; the compiler picks one by the
		// argument's static type.
		Intent intent = new Intent(context, SpecialDetailActivity.class);
		intent.putExtra("intent_extra_special_id", id);
		intent.putExtra("intent_extra_special_title", title);
		context.startActivity(intent);
	}
	/** 漫画专区正文页 */
	public static void startSpecialDetailActivity(final Context context //
			, final String id, String title){
		Intent intent = new Intent(context, SpecialDetailActivity.class);
		intent.putExtra("intent_extra_special_id", id);
		intent.putExtra("intent_extra_special_title", title);
		context.startActivity(intent);
	}
	
	/**
	 * 打开H5页面  常规H5
	 * @param context
	 * @param url url
	 * @param title title
	 * @param isRedirect 是否需要loading
	 *  */
	public static void startH5Activity(final Context context, final String url , final String title//
			, boolean isRedirect,boolean isShowShare){
		// A null context returns at once. Unlike goToWebView, isredirect and share are passed as
		// real booleans here.
		if(null == context){
			return;
		}
		Intent intent = new Intent(context, H5Activity.class);
		intent.putExtra("intent_extra_url", url);
		intent.putExtra("intent_extra_title", title);
		intent.putExtra("intent_extra_isredirect", isRedirect);
		intent.putExtra("intent_is_show_share", isShowShare);
		context.startActivity(intent);
	}

	/**
	 * 打开新闻正文页(需要数据)
	 */
	public static void startNewsDetailsAcitivity(final StepActivity context, final String articleId, final String title//
			,String pic, final String isForeign, final String pageUrl) {
		// Comment and praise counts default to 0.
		startNewsDetailsAcitivity(context, articleId, title,pic, isForeign, pageUrl, 0, 0);
	}

	/**
	 * 打开新闻正文页（需要数据）
	 */
	public static void startNewsDetailsAcitivity(final StepActivity context, final String articleId, final String title//
			,String pic,final String isForeign,final String pageUrl,final int commentAmount
			, final int praiseAmount) {
		// This StepActivity overload and the Context overload below put the same seven extras.
		// With a StepActivity argument, the compiler binds this one.
		if(null == context){
			return;
		}
		Intent intent = new Intent(context, NewsDetailsActivity.class);
		intent.putExtra("intent_extra_id", articleId);
		intent.putExtra("intent_extra_title", title);
		intent.putExtra("intent_extra_is_foreign", isForeign);
		intent.putExtra("intent_extra_page_url", pageUrl);
		intent.putExtra("intent_extra_commetnt_amount", commentAmount);
		intent.putExtra("intent_extra_praise_amount", praiseAmount);
		intent.putExtra("intent_extra_cover", pic);
		context.startActivity(intent);
	}

	/**
	 * 只用文章id打开新闻正文页
	 */
	public static void startNewsDetailsAcitivity(final Context context ,final String articleId) {
		// Only the id is sent, so the news screen gets no title, URL, cover, or counts and sees
		// each key's default.
		if(null == context){
			return;
		}
		Intent intent = new Intent(context, NewsDetailsActivity.class);
		intent.putExtra("intent_extra_id", articleId);
		context.startActivity(intent);
	}


	/**
	 * 打开新闻正文页  （需要数据）
	 */
	public static void startNewsDetailsAcitivity(final Context context, final String articleId, final String title
            ,String pic,final String isForeign,final String pageUrl, final int commentAmount
            , final int praiseAmount) {
		if(null == context){
			return;
		}
		Intent intent = new Intent(context, NewsDetailsActivity.class);
		intent.putExtra("intent_extra_id", articleId);
		intent.putExtra("intent_extra_title", title);
		intent.putExtra("intent_extra_is_foreign", isForeign);
		intent.putExtra("intent_extra_page_url", pageUrl);
		intent.putExtra("intent_extra_commetnt_amount", commentAmount);
		intent.putExtra("intent_extra_praise_amount", praiseAmount);
		intent.putExtra("intent_extra_cover", pic);
		context.startActivity(intent);
	}

	/** 直接打开漫画阅读 */
	public static void startCartoonBrowseActivity(final Activity activity //
			, final BookInfo mBookInfo, final ChapterInfo mChapterInfo) {
		// Page 0 opens the chapter from its start.
		startCartoonBrowseActivity(activity, mBookInfo, mChapterInfo, 0);
	}

	/** 直接打开漫画阅读(指定阅读页) */
	public static void startCartoonBrowseActivity(final Activity activity //
			, final BookInfo mBookInfo, final ChapterInfo mChapterInfo//
			, int readPage) {
		Intent intent = new Intent(activity, BrowseActivityAncestors.class);
		// putExtra accepts these objects only because BookInfo and ChapterInfo are Serializable or
		// Parcelable. Changing their types breaks this call.
		intent.putExtra("intent_extra_bookinfo", mBookInfo);
		intent.putExtra("intent_extra_chapterinfo", mChapterInfo);
		intent.putExtra("intent_extra_readpage", readPage);
		// SINGLE_TOP plus REQUEST_CODE_CARTOON_BROWSE mirror the novel reader, so a reader already
		// on top is reused and its result comes back under code 35.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivityForResult(intent, REQUEST_CODE_CARTOON_BROWSE);
	}

	/** 打开漫画列表页 */
	public static void startCartoonListActivity(final Activity activity //
			, final String cartoonDescription_id, String cartoonDescription_show_id ) {

		Intent intent = new Intent(activity, CartoonInstrctionListActivity.class);
		intent.putExtra("intent_extra_cartoonDescription_id", cartoonDescription_id);
		intent.putExtra("intent_extra_cartoonDescription_show_id", cartoonDescription_show_id);
		activity.startActivity(intent);
	}

	/**
	 * 打开阅读（漫画阅读)需要从缓存取数据 
	 * @param activity
	 * @param commic_id
	 * @param chapter_id
	 * @param mHistory
	 */
	public static void startCartoonBrowseActivityWithCache(final Activity activity //
			, final String  commic_id, final String  chapter_id,ReadHistory mHistory){

		// Assumes ComicCacheBeanTable already holds an entry for commic_id. The cached comic info
		// JSON is converted to a CartoonDescription.
		final CartoonDescription mDescription = ObjectMaker.convert(
				ComicCacheBeanTable.getInstance(activity).getCommicCache(commic_id)
				.getCommic_info(), CartoonDescription.class);

		// getChapterInfoById also writes the book info into BookInfoTable as a side effect.
		ChapterInfo mChapterInfo = getChapterInfoById(activity, mDescription, chapter_id);
		BookInfo mBookInfo = BookInfoTable.getInstance(activity).getBookInfo(mDescription);
		// A cached chapter opens directly, at the history's read page if there is a history and at
		// page 0 if not. A chapter missing from the cache falls back to the network fetch, with
		// isHaveHistory set from whether mHistory is present.
		if ( mChapterInfo != null ) {
			if(mHistory != null){
				ActManager.startCartoonBrowseActivity(//
						activity //
						, mBookInfo //
						, mChapterInfo //
						, mHistory.getReadPage());
			}else{
				ActManager.startCartoonBrowseActivity(//
						activity //
						, mBookInfo //
						, mChapterInfo);
			}
		} else {
			if(null != mHistory){
				startCartoonBrowseActivity(activity, commic_id, chapter_id, true, mHistory);
			}else{
				startCartoonBrowseActivity(activity, commic_id, chapter_id, false, null);
			}
		}
	}

	/**
	 * 打开漫画阅读（需要拉取数据）
	 * @param activity
	 * @param commic_id ： 漫画id
	 * @param chapter_id  ：阅读章节的id
	 * @param isHaveHistory ：是否有阅读历史
	 */
	public static void startCartoonBrowseActivity(final Activity activity //
			, final String  commic_id, final String  chapter_id,final boolean isHaveHistory,final ReadHistory mHistory){
		// Fetches the comic description by id. URLPathMaker.PAIR is passed as the request mode.
		final URLPathMaker maker_Description = new URLPathMaker(activity //
				, URLPathMaker.URL_ENUM.HttpUrlTypeCartoonInstruction);
		maker_Description.setPathParam(commic_id);
		maker_Description.runProtocol(URLPathMaker.PAIR//
				,new URLPathMaker.OnSuccessListener() {
			@Override
			public void onSuccess(Object result) {
				try {
					JSONObject json = (JSONObject) result;
					// The JSON is saved under commic_id before it is parsed, so later calls to
					// startCartoonBrowseActivityWithCache can find it in the cache.
					ComicCacheBeanTable.getInstance(activity).saveCommicInfo(commic_id,
							json);
					final CartoonDescription mMiddleDescription = ObjectMaker.convert(
							json, CartoonDescription.class);
					final BookInfo mBookInfo = BookInfoTable.getInstance(activity).getBookInfo(mMiddleDescription);
					final ChapterInfo mChapterInfo = getChapterInfoById(activity, mMiddleDescription, chapter_id);
					// If either the book info or the chapter is null, nothing opens. Any exception
					// thrown while parsing or launching is printed and swallowed, as is a failed
					// request.
					if (mBookInfo != null && mChapterInfo != null) {
						// Without a usable history the reader opens at page 0. For example, with
						// isHaveHistory true and a history read page of 12, it opens at page 12.
						if(!isHaveHistory || mHistory == null){//单纯章节跳转
							startCartoonBrowseActivity(activity, mBookInfo, mChapterInfo);
						}else{
							if(mHistory != null){
								startCartoonBrowseActivity(activity, mBookInfo, mChapterInfo, mHistory.getReadPage());
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}//
				,new URLPathMaker.OnFailedListener() {
			@Override
			public void onFailed(Object result) {
			}
		});
	}


	/**
	 * Saves the description's BookInfo through addWithUnique on every call, then scans each
	 * chapter group's data list for the first ChapterInfo whose id equals chapter_id. The scan
	 * calls equals on each entry's id, so entries need non-null chapter ids. An empty or null
	 * chapter list, or no match, returns null.
	 */
	private static ChapterInfo getChapterInfoById(final Activity activity, CartoonDescription mDescription, final String  chapter_id) {
		final BookInfo mBookInfo = BookInfoTable.getInstance(activity).getBookInfo(mDescription);
		BookInfoTable.getInstance(activity).addWithUnique(mBookInfo, 0);
		ChapterInfo mChapterInfo = null;
		if (mDescription.getChapters() != null && mDescription.getChapters().size() > 0) {
			for (int index1 = 0; index1 < mDescription.getChapters().size(); index1++) {
				CartoonDescription.Chapter mChapter = mDescription.getChapters().get(index1);

				if (mChapter.getData() != null && mChapter.getData().size() > 0) {
					for (int index2 = 0; index2 < mChapter.getData().size(); index2++) {
						ChapterInfo mInfo = mChapter.getData().get(index2);

						// For groups [[A1, A2], [B1]] with chapter_id "B1", the scan checks A1 and
						// A2, then matches B1.
						if (mInfo.getChapter_id().equals(chapter_id)) {
							mChapterInfo = mInfo;
						}
						// This break stops the current group. The check after the inner loop stops
						// the outer loop too, so the first match wins.
						if (mChapterInfo != null) {
							break;
						}
					}
				}
				if (mChapterInfo != null) {
					break;
				}
			}
		}
		return mChapterInfo;
	}



	/**
	 * 打开搜索页
	 * @param activity
	 * @param keyword
	 * @param type  区分搜索入口
	 */
	public static void startSearchActivity(Activity activity,String keyword ,String type) {
		Intent intent = new Intent(activity, SearchActivity.class);
		intent.putExtra("intent_extra_keyword", keyword);
		intent.putExtra("intent_extra_type", type);
		activity.startActivity(intent);
	}
	/**
	 * 打开他人主页
	 * @param activity
	 * @param uid
	 */
	public static void startHisPageActivity(Activity activity,final String uid){
		Intent intent = new Intent(activity,HisPageActivity.class);
		intent.putExtra("intent_extra_uid", uid);
		activity.startActivity(intent);
	}
	/**
	 * 打开他人作品列表页
	 * @param activity
	 * @param uid
	 * @param japanese_or_inside : 是否是日漫
	 */
	public static void startHisWorksActivity(final Activity activity,final String uid
			, final boolean japanese_or_inside){
		// The path parameter depends on the flag. With japanese_or_inside true, uid "42" stays
		// "42". Otherwise it becomes "42.json", with "?<token key>=<token>" appended when
		// UserModelTable has an active user.
		Log.e("AppBeanUtils", "startHisWorksActivity()");
		URLPathMaker makerUserinfo = new URLPathMaker(activity//
				, japanese_or_inside?URLPathMaker.URL_ENUM.HttpUrlTypeUserCenterJapneseCartoonInfo
						: URLPathMaker.URL_ENUM.HttpUrlTypeUserCenterUserInfo);
		StringBuilder sb = new StringBuilder();
		sb.append(uid);
		if(!japanese_or_inside){
			sb.append(".json");
			UserModel mBean = UserModelTable.getInstance(activity).getActivityUser();
			if (mBean != null) {
				sb.append("?");
				sb.append("dmzj_token");
				sb.append("=");
				sb.append(mBean.getDmzj_token());
			}
		}
		makerUserinfo.setPathParam(sb.toString());
		makerUserinfo.runProtocol(//
				new URLPathMaker.OnSuccessListener() {

					@Override
					public void onSuccess(Object result) {
						Log.e("AppBeanUtils", "onSuccess()");
						// Only a JSONObject result opens the author screen. The inland flag is the
						// inverse of japanese_or_inside.
						if(result instanceof JSONObject){
							UserCenterUserInfo mInfo = ObjectMaker.convert((JSONObject)result, UserCenterUserInfo.class);
							Intent intent = new Intent(activity, AuthorIntroductionActivity.class);
							intent.putExtra("intent_extra_userinfo", mInfo);
							intent.putExtra("intent_extra_cartoon_inland", !japanese_or_inside);
							activity.startActivity(intent);
						}
					}

				}//
				, new URLPathMaker.OnFailedListener() {

					@Override
					public void onFailed(Object result) {
					}
				});
	}

	/** 打开评论列表页 */
	public static void startCommentListActivity(Activity activity
			, String type_id
			, COMMENT_TYPE type, boolean isInput){
		Intent intent = new Intent(activity, SpecialCommentListActivity.class);
		intent.putExtra("intent_extra_obj_id", type_id);
		// The list screen gets the fine-grained code from getCommentType and the version from
		// getCommentVersion. For example, NOVEL gives type 1 and version 2.
		intent.putExtra("intent_extra_comment_type", getCommentType(type));
		intent.putExtra("intent_extra_comment_version", getCommentVersion(type));
		intent.putExtra("intent_extra_show_softinput", isInput);
		activity.startActivity(intent);
	}

	/** 从消息打开评论列表页 */
	public static void startCommentMessageListActivity(Activity activity
			, String type_id
			, COMMENT_TYPE type, boolean isInput
			,String objLink,String comment_id){
		// Same codes as the comment list, plus the comment id and the object link for the
		// message-center screen.
		Intent intent = new Intent(activity, SpecialCommentShowAndMyListActivity.class);
		intent.putExtra("intent_extra_obj_id", type_id);//必须
		intent.putExtra("intent_extra_comment_comment_id", comment_id);//必须
		intent.putExtra("intent_extra_comment_type", getCommentType(type));
		intent.putExtra("intent_extra_comment_obj_link", objLink);
		intent.putExtra("intent_extra_comment_version", getCommentVersion(type));
		intent.putExtra("intent_extra_show_softinput", isInput);//是否需要唤起输入法
		activity.startActivity(intent);
	}
	/** 打开评论详情页 */
	public static void startCommentDetailActivity(Activity activity
			, String type_id
			, COMMENT_TYPE type
			,String comment_id,boolean isInput){
		Intent intent = new Intent(activity, SpecialCommentDetailActivity.class);
		intent.putExtra("intent_extra_obj_id", type_id);//文章id 必须
		// The detail screen takes the coarser getCommentTypes code, not getCommentType: NEWS gives
		// 2 here but 6 in the list screen.
		intent.putExtra("intent_extra_comment_type", getCommentTypes(type));//必须
		intent.putExtra("intent_extra_comment_version", getCommentVersion(type));
		intent.putExtra("intent_extra_commentid", comment_id);//评论id 必须
		intent.putExtra("intent_extra_show_softinput", isInput);//是否需要唤起输入法
		activity.startActivity(intent);
	}
	/** 打开评论详情页 */
	public static void startCommentDetailActivity(Activity activity
			, String type_id
			, int type,int version,int version_new
			,String comment_id,boolean isInput){
		// Callers supply raw codes here, including version_new, which the COMMENT_TYPE overload
		// never sets.
		Intent intent = new Intent(activity, SpecialCommentDetailActivity.class);
		intent.putExtra("intent_extra_obj_id", type_id);//文章id 必须
		intent.putExtra("intent_extra_comment_type", type);//必须
		intent.putExtra("intent_extra_comment_version", version);
		intent.putExtra("intent_extra_comment_version_new", version_new);
		intent.putExtra("intent_extra_commentid", comment_id);//评论id 必须
		intent.putExtra("intent_extra_show_softinput", isInput);//是否需要唤起输入法
		activity.startActivity(intent);
	}

	/** 打开我的评论 */
	public static void startMineCommentActivity(Activity activity
			, String uid, COMMENT_TYPE type){
		Intent intent = new Intent(activity, MineCommentActivity.class);
		intent.putExtra("intent_extra_uid", uid);
		// The type goes as a String of getCommentTypes, and version_new carries the fine-grained
		// getCommentType code. For example, CARTOON_BOOKLIST gives "3", version 2 and version_new
		// 3.
		intent.putExtra("intent_extra_comment_type", ""+ getCommentTypes(type));
		intent.putExtra("intent_extra_comment_version", getCommentVersion(type));
		intent.putExtra("intent_extra_comment_version_new", getCommentType(type));
		activity.startActivity(intent);
	}


	/**
	 * Parses a string code. A null or unknown string, including "7", falls through to CARTOON, and
	 * null is handled because equals is called on the constants.
	 */
	public static COMMENT_TYPE getType(String str) {

        if("0".equals(str)){
            return  COMMENT_TYPE.NOVEL_BOOKLIST;
        }else if("1".equals(str)){
            return  COMMENT_TYPE.NOVEL;
        }else if("2".equals(str)){
            return  COMMENT_TYPE.CARTOON_SPECIAL;
        }else if("3".equals(str)){
            return  COMMENT_TYPE.CARTOON_BOOKLIST;
        }else if("4".equals(str)){
            return  COMMENT_TYPE.CARTOON;
        }else if("5".equals(str)){
            return  COMMENT_TYPE.MOVIE;
        }else if("6".equals(str)){
            return  COMMENT_TYPE.NEWS;
        }else if(gameStr.equals(str)){
            return  COMMENT_TYPE.GAME;
        }		
		return COMMENT_TYPE.CARTOON;
	}
	
	/**
	 * Each constant has a case, so the trailing 0 is reached only for a constant added later
	 * without one. A null type throws NullPointerException in the switch.
	 */
	public static int getCommentType( COMMENT_TYPE type){
		switch (type) {
		case NEWS:
			return 6;
		case CARTOON_SPECIAL:
			return 2;
		case CARTOON_BOOKLIST:
			return 3;
		case CARTOON:
			return 4;
		case NOVEL_BOOKLIST:
			return 0;
		case NOVEL:
			return 1;
		case MOVIE:
			return 7;
		case GAME:
			return gameId;
		}
		return 0;
		
	}
	/**
	 * A coarser grouping: NEWS and CARTOON_SPECIAL give 2, CARTOON_BOOKLIST gives 3, NOVEL and
	 * MOVIE give 1, NOVEL_BOOKLIST gives 0. CARTOON and GAME have no case and fall to 0.
	 */
	public static int getCommentTypes( COMMENT_TYPE type){
		switch (type) {
		case NEWS:
		case CARTOON_SPECIAL:
			return 2;
		case CARTOON_BOOKLIST:
			return 3;
		case NOVEL:
		case MOVIE:
			return 1;
		case NOVEL_BOOKLIST:
			return 0;
		}
		return 0;
		
	}
	
	/**
	 * Version 2 for special, booklists, novel and game. CARTOON, NEWS and MOVIE take the default,
	 * 1.
	 */
	public static int getCommentVersion( COMMENT_TYPE type){
		switch (type) {
		case CARTOON_SPECIAL:
		case CARTOON_BOOKLIST:
		case NOVEL:
		case NOVEL_BOOKLIST:
		case GAME:
			return 2;
		default:
			break;
		}
		return 1;
	}

	/** 打开登录页 */
	public static void startUserLoginActivity(final Activity activity , final boolean isHandleResult, int result){
		Intent intent = new Intent(activity, UserLoginActivity.class);
		// SINGLE_TOP keeps a second login screen from stacking on one already on top. When
		// isHandleResult is true, result is used as the request code.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if(isHandleResult){
			activity.startActivityForResult(intent, result);
		}else{
			activity.startActivity(intent);
		}
	}

	/** 发表页 */
	public static void startInteractionPublicActivity(Activity activity //
			, InteractionsImpleable.UsageData mUsageData){
		Intent intent = new Intent(activity, PublishViewActivity.class);
		// UsageData travels as an extra, so it must be Serializable or Parcelable.
		intent.putExtra("intent_extra_usage_data", mUsageData);
		activity.startActivity(intent);
	}

	public static void startDownLoadingActivity(Activity activity //
			, String commic_id,boolean showDownComplete){
		Intent intent = new Intent(activity, DownLoadLoadingActivity.class);
		intent.putExtra("intent_extra_commic_id", commic_id);
		// CLEAR_TOP closes any activities above an existing download screen in the task, so the
		// screen is brought forward rather than duplicated.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("intent_extra_show_downcomplete", showDownComplete);
		activity.startActivity(intent);
	}

	public static void startDownLoadingActivity(Activity activity //
			, String commic_id){
		// By default the completed downloads are shown.
		startDownLoadingActivity(activity, commic_id, true);
	}

	public static void startBookBillActivity(final Activity mContext,String flag ,final String id, final String name) {
		Intent intent = new Intent(mContext, BookListDescriptioActivity.class);
		intent.putExtra("intent_extra_booklistid", id);
		intent.putExtra("intent_extra_booklistname", name);
		// flag must be non-null. "0" maps to booklist type 1, and any other flag maps to 0.
		if(flag.equals("0")){
			intent.putExtra("intent_extra_booklistype", 1);
		}else{
			intent.putExtra("intent_extra_booklistype", 0);
		}
		mContext.startActivity(intent);
	}

	/**
	 * @param activity : 上下文
	 * @param need_share : 是否需要用到分享保存
	 * @param images 图片数据
	 */
	public static void startImagePagerActivity(Activity activity ,boolean need_share, String... images){
		Intent imageIntent = new Intent(activity, ImagePagerActivity.class);
		// The varargs arrive as a String[], which is empty when no images are passed, and viewing
		// starts at position 0.
		imageIntent.putExtra("images",images);
		imageIntent.putExtra("intent_extra_save_share", need_share);
		imageIntent.putExtra("show_position",0);
		activity.startActivity(imageIntent);
	}
	/**
	 * @param context : 上下文
	 * @param need_share : 是否需要用到分享保存
	 * @param images 图片数据
	 */
	public static void startImagePagerActivity(Context context ,boolean need_share, String... images){
		Intent imageIntent = new Intent(context, ImagePagerActivity.class);
		imageIntent.putExtra("images",images);
		imageIntent.putExtra("intent_extra_save_share", need_share);
		imageIntent.putExtra("show_position",0);
		context.startActivity(imageIntent);
	}
	/**
	 * @param activity : 上下文
	 * @param position : 查看具体图片的位置
	 * @param need_share : 是否需要用到分享保存
	 * @param images 图片数据
	 */
	public static void startImagePagerActivity(Activity activity,int position, boolean need_share, String... images){
		Intent imageIntent = new Intent(activity, ImagePagerActivity.class);
		imageIntent.putExtra("images",images);
		imageIntent.putExtra("intent_extra_save_share", need_share);
		// position is passed through unchecked against the length of images.
		imageIntent.putExtra("show_position",position);
		activity.startActivity(imageIntent);
	}
	
	/**
	 * 打开个人信息页面
	 * @param activity
	 */
	public static void startHisInstructionActivity(Activity activity
			,boolean  isUpdate, String uid){
		// requestCode 0 still starts for result, because startActivityForResult returns a result
		// for any code of 0 or more.
		startHisInstructionActivity(activity, isUpdate, uid, 0);
	};
	/**
	 * 打开个人信息页面
	 * @param activity
	 */
	public static void startHisInstructionActivity(Activity activity
			,boolean  isUpdate, String uid,int requestCode){
		// No nickname is sent, so the extra is null.
		startHisInstructionActivity(activity, isUpdate, uid, null, requestCode);
	};
	/**
	 * 打开个人信息页面
	 * @param activity
	 */
	public static void startHisInstructionActivity(Activity activity
			,boolean  isUpdate, String uid,String nickname,int requestCode){
		Intent intent = new Intent(activity, SettingModifyInfoActivity.class);
		intent.putExtra("intent_extra_uid", uid);
		intent.putExtra("intent_extra_editable", isUpdate);//是否可编辑
		intent.putExtra("intent_extra_nickname", nickname);
		activity.startActivityForResult(intent,requestCode);
	}
	
	/**
	 * Maps a raw numeric type to its coarse group: 6, 2 and 8 give 2; 3 gives 0; 4, 1 and 7 give
	 * 1. Any other code, such as 0 or 5, keeps the initial 0.
	 */
	public static int getCommentTypes(int type){
		int commentType = 0;
		switch (type) {
		case 6:         //新闻
			commentType = 2;
			break;
		case 2:			//漫画专区
			commentType = 2;
			break;
		case 8:			//游戏
			commentType = 2;
			break;	
		case 3:			//漫画书单
			commentType = 0;
			break;
		case 4:			//漫画
			commentType = 1;
			break;
		case 1:			//小说
			commentType = 1;
			break;
		case 7:			//电影
			commentType = 1;
			break;
		}
		return commentType;
		
	}
}
