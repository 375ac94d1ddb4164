/*
 * Builds and maintains the row lists that a comic reader's list view shows, one chapter at a time.
 * initParams must run first: it creates the forward list [HEAD, chapter pages, TAIL] and a
 * mirrored list for reversed reading. insertHeadBook and appendTailBook then splice further
 * chapters into both lists, swap the boundary HEAD/TAIL rows for ones that point at the new
 * neighbouring chapters, and recompute each chapter root's offset. Chapter loading and the
 * per-node voice lookup run through callbacks, and the final listener receives both lists. A
 * counter shared by these calls decides whether a chapter's trailing slots carry an ad tag or a
 * recommendation.
 */
package com.dravinor.book.helper;

import android.os.Bundle;
import android.os.Handler;

import com.dravinor.book.R;
import com.dravinor.book.ad.BrowseAdHelper;
import com.dravinor.book.bean.BookInfo;
import com.dravinor.book.bean.BookList;
import com.dravinor.book.bean.ReadModel;
import com.dravinor.book.bean.ReadPageRecommandBean;
import com.dravinor.book.ui.BrowseActivityAncestors;
import com.dravinor.book.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReadModelHelper {

	public static final String TAG = "ReadModelHelper";

	/**
	 * Forward reading order: index 0 is always a HEAD row and the last index a TAIL row once
	 * initParams has completed.
	 */
	private List<ReadModel> readModels = new ArrayList<>();
	/**
	 * Mirror of readModels. Its HEAD points at the next chapter, its TAIL at the previous one, and
	 * the pages between them run in reverse.
	 */
	private List<ReadModel> readModelsReverse = new ArrayList<>();
	/**
	 * Chapter root (BOOK_HEAD) nodes in forward order. This order drives the offset recalculation
	 * after each splice.
	 */
	private List<ReadModel> bookHeaders = new ArrayList<>();

	private ReadModel currentModel;
	private BrowseActivityAncestors mActivity;
	private Handler mActivityHandler;
	private ReadHelper mReadHelper;
	private CommicInfoHelper mCommicInfoHelper;
	private BookInfo mBookInfo;
	private BookList firstBookList;
	
	/**
	 * Stays null until the asynchronous request started in initParams calls back. Until then every
	 * AD/TUCAO node gets the ad tag.
	 */
	private List<ReadPageRecommandBean> recommandBeans = null;

	public ReadModelHelper(BrowseActivityAncestors activity, BookInfo bookInfo, Handler handler) {
		mActivity = activity;
		mBookInfo = bookInfo;
		mActivityHandler = handler;
		mReadHelper = new ReadHelper(mActivity, mActivityHandler);
		mCommicInfoHelper = new CommicInfoHelper(mActivity, bookInfo);
		mReadHelper.setCommicInfoHelper(mCommicInfoHelper);
	}

	// 预备工作（先获取章节信息，然后初始化readmodel对象）
	public void initParams(final BookList bookList, final OnReadModelsCompleteListener cal) {
		// The *_reverse pair below swaps previous and next, so that the mirrored list's HEAD leads
		// to the following chapter.
		final BookList preList = mCommicInfoHelper.getPreviousChapter(bookList.getId(), bookList.isAlone());
		final BookList nextList = mCommicInfoHelper.getNextChapter(bookList.getId(), bookList.isAlone());

		final BookList nextList_reverse = mCommicInfoHelper.getPreviousChapter(bookList.getId(), bookList.isAlone());
		final BookList preList_reverse = mCommicInfoHelper.getNextChapter(bookList.getId(), bookList.isAlone());

		this.firstBookList = bookList;
		// Restarts the ad/recommendation rhythm. With the counter at 0, the first chapter's
		// trailing slot gets the ad tag.
		adRecommandPost = 0;
		// 获取阅读页面推荐信息
		BrowseAdHelper.getRecommandBeans(mActivity, new BrowseAdHelper.OnGetRecommandBeansCallBack() {
			
			@Override
			public void onCallback(List<ReadPageRecommandBean> _recommandBeans) {
				recommandBeans = _recommandBeans;
			}
		});
		mReadHelper.onReadChapter(mBookInfo, bookList, new ReadHelper.OnPreparedUrlsListener() {
			@Override
			public void onPrepared(String[] urlParams, List<ReadModel.LocalWrapper> localWrappers) {
				// Nothing is added when the chapter has no pages, so the lists stay empty and the
				// listener is never called.
				if (urlParams == null || urlParams.length == 0) {
					return;
				}

				ReadModel preHead = new ReadModel();
				preHead.setnType(ReadModel.N_TYPE.HEAD);
				preHead.setBookList(preList);
				getReadModels().add(preHead);

				ReadModel preHead_reverse = new ReadModel();
				preHead_reverse.setnType(ReadModel.N_TYPE.HEAD);
				preHead_reverse.setBookList(preList_reverse);
				getReadModelsReverse().add(preHead_reverse);

				ReadModel root = new ReadModel();
				root.setnType(ReadModel.N_TYPE.BOOK_HEAD);
				root.setBookList(bookList);
				root.setSize(urlParams.length);
				// Offset 1 is the root's index in readModels, directly after the HEAD row at index
				// 0.
				root.setOffset(1);
				root.setOffset_local(0);
				root.setUrl(urlParams[0]);
				// A non-null localWrappers must hold an entry for every url index, because the
				// loop below reads localWrappers.get(i).
				root.setLocalWrapper(localWrappers == null || localWrappers.isEmpty() ? null : localWrappers.get(0));
				root.setHeaderNode(root);

				List<ReadModel> urlNodes_reverse = new ArrayList<>();

				bookHeaders.add(root);
				urlNodes_reverse.add(root);

				// 下一章节，为空时表示当前为最后一章
				BookList currentVipChapterList = mCommicInfoHelper.getNextChapter(bookList.getId(), bookList.isAlone());

				// 填入页面
				for (int i = 1; i < urlParams.length; i++) {
					ReadModel node;
					node = new ReadModel();
					// A null url in the second-to-last slot becomes an AD node, and a null in the
					// last slot becomes a TUCAO node. For example, with 6 urls, a null at index 4
					// gives AD and a null at index 5 gives TUCAO. A null anywhere else still
					// becomes a BOOK_ITEM.
					if (urlParams[i] == null && i == urlParams.length - 2) { // 记录广告页码，若其后没有漫画，准备加入抢先看点击处理
						node = getADNode(i, root);
						node.setTag(R.id.bool_commic_tail, currentVipChapterList == null);
					} else if (urlParams[i] == null && i == urlParams.length - 1) { // 记录吐槽页码，若其后没有漫画，准备加入抢先看点击处理
						node = getTuCaoNode(i, root);
						node.setTag(R.id.bool_commic_second, currentVipChapterList == null);
					} else {
						node.setnType(ReadModel.N_TYPE.BOOK_ITEM);
						node.setOffset_local(i);
						node.setUrl(urlParams[i]);
						node.setLocalWrapper(localWrappers == null ? null : localWrappers.get(i));
						node.setHeaderNode(root);
					}
					urlNodes_reverse.add(node);
				}
				// The same node objects go into both lists: in order here, then reversed for the
				// mirror, so the root ends up last among that chapter's nodes in
				// readModelsReverse.
				getReadModels().addAll(urlNodes_reverse);
				Collections.reverse(urlNodes_reverse);
				getReadModelsReverse().addAll(urlNodes_reverse);

				ReadModel next = new ReadModel();
				next.setnType(ReadModel.N_TYPE.TAIL);
				next.setBookList(nextList);

				getReadModels().add(next);

				ReadModel next_reverse = new ReadModel();
				next_reverse.setnType(ReadModel.N_TYPE.TAIL);
				next_reverse.setBookList(nextList_reverse);

				getReadModelsReverse().add(next_reverse);

				if (cal != null)
					cal.onLoadFinish(readModels, readModelsReverse, 1);
			}
		});
	}

	// 插入头部
	public void insertHeadBook(final BookList bookList, final OnReadModelsCompleteListener cal, boolean isReverse) {
		if (isReverse) {
			// In reversed reading, the mirrored list's top shows the following chapter, so
			// prepending becomes appending.
			appendTailBook(bookList, cal, false); // 翻转时改为尾部追加
			return;
		}
		
		// Counting down when prepending and up when appending lets Math.abs measure the distance
		// from the last reset in either direction.
		adRecommandPost--;
		mReadHelper.onReadChapter(mBookInfo, bookList, new ReadHelper.OnPreparedUrlsListener() {
			@Override
			public void onPrepared(String[] urlParams, List<ReadModel.LocalWrapper> localWrappers) {
				if (urlParams == null || urlParams.length == 0) {
					return;
				}

				List<ReadModel> urlNodes_reverse = new ArrayList<>(urlParams.length);

				ReadModel root = new ReadModel();
				root.setnType(ReadModel.N_TYPE.BOOK_HEAD);
				root.setBookList(bookList);
				root.setSize(urlParams.length);
				root.setOffset(-1);
				root.setOffset_local(0);
				root.setUrl(urlParams[0]);
				root.setLocalWrapper(localWrappers == null || localWrappers.isEmpty() ? null : localWrappers.get(0));
				root.setHeaderNode(root);

				urlNodes_reverse.add(root);
				bookHeaders.add(0, root);
				for (int i = 1; i < urlParams.length; i++) {
					ReadModel node;
					if (urlParams[i] == null && i == urlParams.length - 2) { // 记录广告页码
						node = getADNode(i, root);
					} else if (urlParams[i] == null && i == urlParams.length - 1) { // 记录吐槽页码
						node = getTuCaoNode(i, root);
					} else {
						node = new ReadModel();
						node.setnType(ReadModel.N_TYPE.BOOK_ITEM);
						node.setOffset_local(i);
						node.setUrl(urlParams[i]);
						node.setLocalWrapper(localWrappers == null ? null : localWrappers.get(i));
						node.setHeaderNode(root);
					}
					urlNodes_reverse.add(node);
				}

				// Index 1 places the new chapter directly after the HEAD row. The HEAD is then
				// replaced with one that points at the chapter before the new one.
				getReadModels().addAll(1, urlNodes_reverse);
				
				BookList preList = mCommicInfoHelper.getPreviousChapter(bookList.getId(), bookList.isAlone());
				ReadModel next = new ReadModel();
				next.setnType(ReadModel.N_TYPE.HEAD);
				next.setBookList(preList);
				getReadModels().remove(0);
				getReadModels().add(0, next);
				
				ReadModel head = new ReadModel();
				head.setnType(ReadModel.N_TYPE.TAIL);
				head.setBookList(preList);

				Collections.reverse(urlNodes_reverse);
				// In the mirror, the reversed chapter goes just before the TAIL, and the TAIL is
				// then replaced so that it points at the new previous chapter.
				getReadModelsReverse().addAll(getReadModelsReverse().size() - 1, urlNodes_reverse);
				getReadModelsReverse().remove(getReadModelsReverse().size() - 1);
				getReadModelsReverse().add(head);
				// Offsets are recomputed from 1 by summing chapter sizes in order. For example,
				// chapters of 5 and 3 pages get offsets 1 and 6. This corrects the placeholder -1
				// set on the new root.
				int offset = 1;
				for (int i = 0; i < bookHeaders.size(); i++) {
					bookHeaders.get(i).setOffset(offset);
					offset += bookHeaders.get(i).getSize();
				}
				if (cal != null)
					cal.onLoadFinish(readModels, readModelsReverse, root.getSize());
			}
		});

	}

	// 追加尾部
	public void appendTailBook(final BookList bookList, final OnReadModelsCompleteListener cal, boolean isReverse) {
		if (isReverse) {
			insertHeadBook(bookList, cal, false); // 翻转时改为插入头部
			return;
		}
		
		// Appending also flips to insertHeadBook when reversed, which keeps the two methods
		// symmetric.
		adRecommandPost++;
		mReadHelper.onReadChapter(mBookInfo, bookList, new ReadHelper.OnPreparedUrlsListener() {

			@Override
			public void onPrepared(String[] urlParams, List<ReadModel.LocalWrapper> localWrappers) {
				try {
					if (urlParams == null || urlParams.length == 0) {
						return;
					}

					List<ReadModel> urlNodes = new ArrayList<>(urlParams.length);

					ReadModel root = new ReadModel();
					root.setnType(ReadModel.N_TYPE.BOOK_HEAD);
					root.setBookList(bookList);
					root.setSize(urlParams.length);
					root.setOffset(-1);
					root.setOffset_local(0);
					root.setUrl(urlParams[0]);
					root.setLocalWrapper(localWrappers == null || localWrappers.isEmpty() ? null : localWrappers.get(0));
					root.setHeaderNode(root);

					urlNodes.add(root);
					bookHeaders.add(root);

					// 下一章节，为空时表示当前为最后一章
					BookList nextList = mCommicInfoHelper.getNextChapter(bookList.getId(), bookList.isAlone());

					for (int i = 1; i < urlParams.length; i++) {
						ReadModel node;
						if (urlParams[i] == null && i == urlParams.length - 2) { // 记录广告页码，若其后没有漫画，准备加入抢先看点击处理
							node = getADNode(i, root);
							node.setTag(R.id.bool_commic_tail, nextList == null);
						} else if (urlParams[i] == null && i == urlParams.length - 1) { // 记录吐槽页码，若其后没有漫画，准备加入抢先看点击处理
							node = getTuCaoNode(i, root);
							node.setTag(R.id.bool_commic_second, nextList == null);
						} else {
							node = new ReadModel();
							node.setnType(ReadModel.N_TYPE.BOOK_ITEM);
							node.setOffset_local(i);
							node.setUrl(urlParams[i]);
							node.setHeaderNode(root);
							node.setLocalWrapper(localWrappers == null ? null : localWrappers.get(i));
						}
						urlNodes.add(node);
					}

					ReadModel foot = new ReadModel();
					foot.setnType(ReadModel.N_TYPE.TAIL);
					foot.setBookList(nextList);
					// The new chapter goes in before the TAIL, and the TAIL is then replaced with
					// one that points at the chapter after the new one.
					getReadModels().addAll(getReadModels().size() - 1, urlNodes);
					getReadModels().remove(getReadModels().size() - 1);
					getReadModels().add(foot);

					Collections.reverse(urlNodes);
					// In the mirror, the reversed chapter goes directly after the HEAD, and the
					// HEAD is then replaced so that it points at the new next chapter.
					getReadModelsReverse().addAll(1, urlNodes);

					ReadModel head = new ReadModel();
					head.setnType(ReadModel.N_TYPE.HEAD);
					head.setBookList(nextList);
					getReadModelsReverse().remove(0);
					getReadModelsReverse().add(0, head);

					int offset = 1;
					for (int i = 0; i < bookHeaders.size(); i++) {
						bookHeaders.get(i).setOffset(offset);
						offset += bookHeaders.get(i).getSize();
					}
					if (cal != null)
						cal.onLoadFinish(readModels, readModelsReverse, root.getOffset());

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * The node is linked to its chapter root, and its offset_local is its page index within that
	 * chapter.
	 */
	public ReadModel getADNode(int offsetLocal, ReadModel headNode) {
		ReadModel node = new ReadModel();
		node.setnType(ReadModel.N_TYPE.AD);
		node.setOffset_local(offsetLocal);
		node.setHeaderNode(headNode);
		// Ad tag when the counter is 0 or at least 4 away from 0, after which it is reset to 0. Appending one chapter
		// at a time gives 1, 2, 3 (recommendation) and then 4 (ad). Because the AD node resets the
		// counter, the TUCAO node of the same chapter then sees 0.
		boolean isRecommand = Math.abs(adRecommandPost) >= ADRECOMMANDPOST_DISTANCE || adRecommandPost == 0;
		// After a reset, the TUCAO node created right after it in the same chapter sees 0 and
		// takes the same branch.
		if (isRecommand) adRecommandPost = 0;
		getReadModelTag(node, headNode, isRecommand);
		
		return node;
	}

	/**
	 * Uses the same counter rule as getADNode. The state is shared, so the order in which AD and
	 * TUCAO nodes are created changes the outcome.
	 */
	public ReadModel getTuCaoNode(int offsetLocal, ReadModel headNode) {
		ReadModel node = new ReadModel();
		node.setnType(ReadModel.N_TYPE.TUCAO);
		node.setOffset_local(offsetLocal);
		node.setHeaderNode(headNode);
		boolean isRecommand = Math.abs(adRecommandPost) >= ADRECOMMANDPOST_DISTANCE || adRecommandPost == 0;
		if (isRecommand) adRecommandPost = 0;
		getReadModelTag(node, headNode, isRecommand);
		
		return node;
	}
	
	public void getReadModelTag(final ReadModel ad_node, final ReadModel headNode, boolean isRecommand) {
		// 获取语音数
		URLPathMaker pathMaker = new URLPathMaker(mActivity, URLPathMaker.URL_ENUM.HttpUrlTypeCartoonIndexVoice);
		// The voice request is keyed by the comic id and chapter id of the node's root chapter.
		pathMaker.setPathParam(headNode.getHeaderNode().getBookList().getComic_id(), headNode.getHeaderNode().getBookList().getId());
		Bundle bundle = new Bundle();
		bundle.putString("channel", "android");
		bundle.putString("version", AppUtils.getPackageInfo(mActivity, mActivity.getPackageName()).versionName);
		pathMaker.runProtocol(bundle, new URLPathMaker.OnSuccessListener() {

			@Override
			public void onSuccess(Object data) {
				// The voice data arrives asynchronously, so it may be attached after the node is
				// already in the lists. On failure the tag stays unset.
				ad_node.setTag(R.id.bean_voices, data);
			}
		}, new URLPathMaker.OnFailedListener() {

			@Override
			public void onFailed(Object error) {
			}
		});
		
		// When isRecommand is true, or no recommendations have arrived yet, the ad tag is used.
		// Otherwise a randomly chosen bean is attached.
		if (!isRecommand && recommandBeans != null) { // 推荐机制
			int random = AppUtils.getRandomIn(0, recommandBeans.size() - 1);
			ad_node.setTag(R.id.bean_recommand, recommandBeans.get(random));
		} else { // 默认为广告
			ad_node.setTag(R.id.bean_ads, "广告");
		}
	}

	public List<ReadModel> getReadModels() {
		return readModels;
	}

	public void setReadModels(List<ReadModel> readModels) {
		this.readModels = readModels;
	}

	public List<ReadModel> getReadModelsReverse() {
		return readModelsReverse;
	}

	public void setReadModelsReverse(List<ReadModel> readModelsReverse) {
		this.readModelsReverse = readModelsReverse;
	}

	public List<ReadModel> getBookHeaders() {
		return bookHeaders;
	}

	/**
	 * Replaces the root list used for offset recalculation. Any replacement must stay in forward
	 * chapter order.
	 */
	public void getBookHeaders(List<ReadModel> bookHeaders) {
		this.bookHeaders = bookHeaders;
	}

	public ReadModel getCurrentModel() {
		return currentModel;
	}

	public void setCurrentModel(ReadModel currentModel) {
		this.currentModel = currentModel;
	}

	/**
	 * The interval is static, so every instance shares it. The counter below is per instance.
	 */
	private static int ADRECOMMANDPOST_DISTANCE = 4; // 广告推荐间隔单位
	private int adRecommandPost = 0;
	
	public static void reset() {
		
	}

	/**
	 * The meaning of offset depends on the caller: 1 after initParams, the inserted row count
	 * after a prepend, and the new root's offset after an append.
	 */
	public interface OnReadModelsCompleteListener {
		public void onLoadFinish(List<ReadModel> readModels, List<ReadModel> readModelsReverse,
				int offset);
	}

}
