/*
 * Drives a pull-to-load comment list for one subject. A first load chains announcement, then top,
 * then the first page of latest comments, each step started from onHandleMessage when the one
 * before it finishes; loading more fetches only the next page of latest comments. Subclasses own
 * the data: they build request paths, parse responses, report the item count and refresh the
 * adapter. Tapping an item opens a popup whose like, copy, reply and report actions act on the
 * shared toRepleyModel. On resume it applies a posted comment left in
 * CommentListAbstractFragment's static fields, then clears those fields.
 */
package com.dravinor.book.ui.newcomment.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravinor.book.R;
import com.dravinor.book.base.StepFragment;
import com.dravinor.book.base.pull.PullToRefreshBase;
import com.dravinor.book.base.pull.PullToRefreshListView;
import com.dravinor.book.bean.CommentAbstract;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.helper.AlertManager;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.helper.UserHelper;
import com.dravinor.book.ui.SpecialCommentListActivity;
import com.dravinor.book.ui.newcomment.activity.PushCommentActivity;
import com.dravinor.book.ui.adapter.CommentAbstractAdapter;
import com.dravinor.book.ui.newcomment.utils.CommentItemPopupWindow;
import com.dravinor.book.ui.uifragment.CommentListAbstractFragment;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.AppBeanFunctionUtils;
import com.dravinor.book.utils.AppUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * loadData reads mUrlTypeSpecialProtocol right after initData calls subInitData, so subclasses
 * need to set the URLPathMaker fields there.
 */
public abstract class NewCommentShowListAbstractFragment extends
		StepFragment {


	// key
	public static final String INTENT_EXTRA_SPECIAL_ID = "intent_extra_special_id";
	public static final String INTENT_EXTRA_COMMENT_TYPE = "intent_extra_comment_type";
	public static final String INTENT_EXTRA_TYPE = "intent_extra_type";
	public static final String INTENT_EXTRA_SHOW_SOFTINPUT = "intent_extra_show_softinput";
	public static final String INTENT_EXTRA_COMMENT_VERSION = "intent_extra_comment_version";
	public static final String TAG = "CommentShowListFragment";

	public static final String TYPE_LATEST = "0";
	public static final String TYPE_HOT = "1";

	/**
	 * Request code for PushCommentActivity; the activity is started through the host activity, so
	 * the result is delivered to that activity.
	 */
	private final int PUSH_BACK = 5;

	// 公告评论
	public static final int MSG_WHAT_OLD_ANNOUNCEMENT_MARK = 800;
	// 置顶评论
	public static final int MSG_WHAT_OLD_TOP_MARK = 900;

	/**
	 * Comment the popup actions work on, set by Reply; it is cleared after a like finishes or
	 * after a posted comment is applied.
	 */
	protected CommentAbstract toRepleyModel;

	protected PullToRefreshListView mListView;

	private String specail_id, type;
	public boolean isToShowList = false;
	protected int intent_extra_comment_type;
	protected int intent_extra_comment_version;
	private boolean intent_extra_show_softinput;
	protected LinearLayout edit_inputer;
	protected TextView tv_edit_inputer;
	protected URLPathMaker mUrlTypeSpecialProtocol;
	protected URLPathMaker mUrlTypeSpecialPraiseProtocol;

	protected URLPathMaker mUrlTypeSpecialTopProtocol;
	protected URLPathMaker mUrlTypeSpecialCommentProtocol;
	/**
	 * One-based page index: loadData(true) adds one, loadData(false) resets it to 1, and a failed
	 * load-more takes the step back.
	 */
	public int load_page = 1;

	private Handler mControllerHandler;

	private int getPageNumbermark = 1;

	/**
	 * Gates the inputer bar click that opens the dedicated comment list.
	 */
	protected boolean isClick = true;

	@Override
	protected View createContent(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_show_comment_list, null);
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		mListView.getRefreshableView().setSelector(R.drawable.trans_pic);
		mListView.getRefreshableView().setDividerHeight(0);

		// 只能上拉
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		return view;
	}

	@Override
	protected void findViews() {
		edit_inputer = (LinearLayout) getView().findViewById(
				R.id.layout_inputer_show_list);
		tv_edit_inputer = (TextView) getView().findViewById(R.id.edit_inputer);
		// The inputer bar starts visible; each loadData call hides it until the request finishes.
		isShowMore(View.VISIBLE);
	}


	@Override
	public void free() {
	}

	@Override
	protected void initData() {
		// initData needs an arguments bundle; with none set, getArguments() is null and this call
		// throws.
		specail_id = getArguments().getString(INTENT_EXTRA_SPECIAL_ID);
		intent_extra_comment_type = getArguments().getInt(
				INTENT_EXTRA_COMMENT_TYPE, 0);
		type = getArguments().getString(INTENT_EXTRA_TYPE);
		intent_extra_show_softinput = getArguments().getBoolean(
				INTENT_EXTRA_SHOW_SOFTINPUT, false);
		// Without a default argument, a missing version reads as 0.
		intent_extra_comment_version = getArguments().getInt(
				INTENT_EXTRA_COMMENT_VERSION);
		// subInitData runs before the adapter listener and the first load because both rely on
		// state the subclass sets up.
		subInitData();

		setAdapterListner();

		// 是否需要加载数据
		if (getCommentsSize() > 0) {
			// 数据界面恢复显示 伪造一个返回不需再次加载
			anaylysisResponseData(null, false, false, false);
		} else
			loadData(false);

	}

	protected abstract void subInitData();

	protected abstract void setAdapterListner();

	protected abstract int getCommentsSize();

	public void loadData(final boolean more) {
		// 每次加载都不显示
		isShowMore(View.GONE);
		// Example: on page 3 a load-more asks for page 4; if that fails, the failure listener sets
		// it back to 3, so the next pull retries page 4.
		if (more)
			load_page = load_page + 1;
		else
			load_page = 1;

		// The exception handler is attached to the list protocol before any request in the chain
		// starts.
		AppBeanFunctionUtils.setCommentRequestException(getActivity(),
				mUrlTypeSpecialProtocol, mListView);
		// A refresh starts at the first step the subclass reports as not done. Announcement and
		// top callbacks post a handler message, and that message starts the next step.
		if (!more) {
			if (!isGetAnnouncement()) {
				// 获取公告
				getAnnouncementComment(more);
			} else if (!isGetTopcement()) {
				// 获取头条
				getTopComment(more);
			} else {
				// 获取最新列表
				getOtherComment(more);
			}

		} else {

			// 获取最新列表
			getOtherComment(more);
		}

	}

	protected abstract boolean isGetAnnouncement();

	protected abstract boolean isGetTopcement();

	protected abstract boolean setProtocolPathParams(
			URLPathMaker urlTypeSpecialProtocol, String intent_extra_comment_type2, String type, String specail_id2, String string);

	protected abstract Bundle getPostCommentParmas(CommentAbstract model,
			String commentType, String type, String specailId, String content);

	/**
	 * Null check because loadData can run before findViews has bound the bar.
	 */
	public void isShowMore(int value) {
		if (edit_inputer != null){
			edit_inputer.setVisibility(value);
		}

	}

	/**
	 * 请求最新 热点评论
	 *
	 * @param more
	 */
	private void getOtherComment(final boolean more) {

		// Fallback path used only when setProtocolPathParams returns false. Example: type 3, id
		// "abc", page 2 gives "3/latest/abc?page_index=2&limit=10".
		String url = intent_extra_comment_type + "/latest/"
				+ specail_id + "?page_index=" + load_page + "&limit=10";
		boolean keep = setProtocolPathParams(mUrlTypeSpecialProtocol, ""
				+ intent_extra_comment_type, type, specail_id, "" + load_page);

		if (!keep)
			mUrlTypeSpecialProtocol.setPathParam(url);

		// A locally fetched response goes through the same steps as a network one: stop the
		// refresh indicator, parse, notify the adapter.
		mUrlTypeSpecialProtocol.setOnLocalFetchScucessListener(new URLPathMaker.OnLocalFetchScucessListener() {

			@Override
			public void onSuccess(Object response) {
				mListView.onRefreshComplete();
				anaylysisResponseData(response, more, false, false);
				notifyAdapterDataset();

			}
		});
		mUrlTypeSpecialProtocol.runProtocol(more ? URLPathMaker.NONE
				: URLPathMaker.PAIR, new URLPathMaker.OnSuccessListener() {

			@Override
			public void onSuccess(Object response) {
				mListView.onRefreshComplete();
				anaylysisResponseData(response, more, false, false);
				notifyAdapterDataset();

			}
		}, new URLPathMaker.OnFailedListener() {

			@Override
			public void onFailed(Object object) {
				// On failure the bar comes back and the page increment is undone; a failed
				// first-page load keeps load_page at 1.
				isShowMore(View.VISIBLE);
				if (more)
					load_page = load_page - 1;
			}
		});
	}

	/**
	 * 请求头条
	 *
	 * @param more
	 */
	private void getTopComment(final boolean more) {
		// Uses the same protocol object as the announcement request but a different second path
		// value. That reuse is safe because the chain runs the two requests one after the other.
		mUrlTypeSpecialTopProtocol.setPathParam("" + intent_extra_comment_type,
				"2", specail_id);
		mUrlTypeSpecialTopProtocol.runProtocol(URLPathMaker.NONE,
				new URLPathMaker.OnSuccessListener() {

					@Override
					public void onSuccess(Object response) {
						mListView.onRefreshComplete();
						anaylysisResponseData(response, more, false, true);
						// arg1 carries the more flag, 0 for true and 1 for false, and
						// onHandleMessage decodes it. The message is sent on failure too, so a
						// failed step still lets the chain go on.
						Message message = Message.obtain();
						message.what = MSG_WHAT_OLD_TOP_MARK;
						if (more) {
							message.arg1 = 0;
						} else {
							message.arg1 = 1;
						}
						getDefaultHandler().sendMessage(message);
					}

				}, new URLPathMaker.OnFailedListener() {

					@Override
					public void onFailed(Object object) {
						Message message = Message.obtain();
						message.what = MSG_WHAT_OLD_TOP_MARK;
						if (more) {
							message.arg1 = 0;
						} else {
							message.arg1 = 1;
						}
						getDefaultHandler().sendMessage(message);

					}
				});

	}

	/**
	 * 请求公告
	 *
	 * @param more
	 */
	private void getAnnouncementComment(final boolean more) {
		mUrlTypeSpecialTopProtocol.setPathParam("" + intent_extra_comment_type,
				"4", specail_id);
		mUrlTypeSpecialTopProtocol.runProtocol(URLPathMaker.NONE,
				new URLPathMaker.OnSuccessListener() {

					@Override
					public void onSuccess(Object response) {
						mListView.onRefreshComplete();

						// Parsed with the announcement flag set, so the subclass can tell these
						// items apart from top and latest ones.
						anaylysisResponseData(response, more, true, false);
						Message message = Message.obtain();
						message.what = MSG_WHAT_OLD_ANNOUNCEMENT_MARK;
						if (more) {
							message.arg1 = 0;
						} else {
							message.arg1 = 1;
						}
						getDefaultHandler().sendMessage(message);

					}
				}, new URLPathMaker.OnFailedListener() {

					@Override
					public void onFailed(Object object) {
						Message message = Message.obtain();
						message.what = MSG_WHAT_OLD_ANNOUNCEMENT_MARK;
						if (more) {
							message.arg1 = 0;
						} else {
							message.arg1 = 1;
						}
						// Posting on failure as well lets top and latest comments still load when
						// the announcement request fails.
						getDefaultHandler().sendMessage(message);

					}
				});
	}

	/**
	 * 解析返回数据，由子类实现
	 *
	 * @param response 返回内容
	 * @param more    true表示为加载更多
	 * @param isAnnouncement 是否是公告
	 * @param isTop 是否置顶
	 */
	protected abstract void anaylysisResponseData(Object response,
			boolean more, boolean isAnnouncement, boolean isTop);



	@Override
	protected void setListener() {
		// 下拉刷新 上啦加载
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase refreshView) {
						loadData(false);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						loadData(true);
					}

				});

		// Ties the list's scrolling to the top_view element. setListener also uses edit_inputer,
		// so findViews must run before it.
		AppBeanFunctionUtils.addAbsListViewScrollListener(
				mListView.getRefreshableView(),
				getView().findViewById(R.id.top_view));

		edit_inputer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When isClick is false, the bar ignores taps.
				if (isClick) {
					toShowCommentFragment();
				}

			}
		});

	}

	// 上拉 下拉 adapter更新
	protected abstract void notifyAdapterDataset();

	// 点赞回调
	protected abstract void onPraiseComplete(int praise, CommentAbstract model);

	// 设置child更多点击 adapter 更新
	protected abstract void refreshAlls();

	// 评论条目监听事件

	public CommentAbstractAdapter.CommentItemListner commentItemListner = new CommentAbstractAdapter.CommentItemListner() {
		@Override
		public void Like(View v, CommentAbstract commentContent) {
		}

		@Override
		public void ShowMore(View v, CommentAbstract commentContent) {
			// Marks every child reply of this comment as shown, then updates the adapter and lets
			// the subclass refresh the rest.
			commentContent
					.setChildren_stauts(CommentAbstract.CHILDREN_STATUS.SHOW_ALL);

			notifyAdapterDataset();

			refreshAlls();

		}

		@Override
		public void Reply(View v, CommentAbstract commentContent,
				boolean isFromContent) {
			toRepleyModel = commentContent;
			if (toRepleyModel != null) {
				try {
					// The popup opens only for comments whose getIsPassed is not 2 and only when a
					// view was given; any exception while setting it up is only logged.
					if (toRepleyModel.getIsPassed()
							 != 2&&v!=null) {
						showPopFormBottom(v, isFromContent);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

		@Override
		public void Copy(View v, CommentAbstract CommentContent) {

		}

		@Override
		public void ShowImg(List<String> imgs, int index) {
			if (imgs != null && !imgs.isEmpty()) {
				// When the index is greater than the list size, the pager opens only the first
				// image at position 0. For example, two images with index 5 show image one.
				if (imgs.size() < index) {
					ActManager.startImagePagerActivity(getActivity(), 0, true,
							imgs.get(0));
				} else {
					if (imgs.size() == 3)
						ActManager.startImagePagerActivity(getActivity(),
								index, true, imgs.get(0), imgs.get(1),
								imgs.get(2));
					else if (imgs.size() == 2)
						ActManager.startImagePagerActivity(getActivity(),
								index, true, imgs.get(0), imgs.get(1));
					else if (imgs.size() == 1)
						ActManager.startImagePagerActivity(getActivity(),
								index, true, imgs.get(0));
				}
			}
		}

		public void refreshShow() {
			refreshAlls();
		};

	};

	/**
	 * 跳转发表回复界面
	 */
	private void toPushCommetnActivity(final boolean isFromList) {

		// Offline users are sent to login instead of the reply screen.
		UserHelper.checkIfUserOnLine(getActivity(),
				new UserHelper.OnCheckUserListener() {

					@Override
					public void onUserOnline(UserModel userModel) {

						Intent intent = new Intent(getActivity(),
								PushCommentActivity.class);

						// The reply target is attached only when the action comes from a list
						// item; otherwise the new screen posts a top-level comment.
						if (null != toRepleyModel&&isFromList) {
							intent.putExtra("to_comment", toRepleyModel);

						}

						// The comment type is sent as a string, while toShowCommentFragment sends
						// it as an int.
						intent.putExtra("to_comment_type",
								intent_extra_comment_type + "");
						intent.putExtra("to_comment_specail_id", specail_id);
						getActivity().startActivityForResult(intent, PUSH_BACK);


					}

					@Override
					public void onUserOffline() {
						ActManager.startUserLoginActivity(getActivity(), false,
								0);
					}
				});

	}

	/**
	 * 点击弹窗的监听事件
	 */
	private View.OnClickListener onItemPopClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_item_comment_like:
					// Without a target no like is sent, but the popup is still closed.
					if(null!=toRepleyModel)
						commentPraise(toRepleyModel);
					commentItemPopupWindow.dismiss();
					break;
				case R.id.tv_item_comment_copy:
					// A missing target or clipboard error is caught and logged, and the popup
					// still closes below.
					try {
						//   获取剪贴板服务
						ClipboardManager clipboard = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
						clipboard.setText(toRepleyModel.getContent());
						Toast.makeText(getActivity(), "拷贝成功。",Toast.LENGTH_LONG).show();
					} catch (Exception e) {
						e.printStackTrace();
					}

					commentItemPopupWindow.dismiss();
					break;
				case R.id.tv_item_comment_reply:
					toPushCommetnActivity(true);
					commentItemPopupWindow.dismiss();
					break;
				case R.id.tv_item_comment_inform:
					// The popup closes before the report screen opens; toPushReportActivity does
					// nothing when there is no target.
					commentItemPopupWindow.dismiss();
					toPushReportActivity();
					break;


			}
		}
	};

	/**
	 * 跳转举报界面
	 */
	private void toPushReportActivity() {
		if (null != toRepleyModel)
			ActManager.goToJuBao(ctx, toRepleyModel,intent_extra_comment_type);
	}

	/**
	 * 跳转专门的评论列表界面
	 */
	private void toShowCommentFragment() {

		// Opens the dedicated comment list for this subject with the keyboard hidden.
		Intent intent = new Intent(getActivity(),
				SpecialCommentListActivity.class);

		intent.putExtra("intent_extra_obj_id",
				specail_id);
		intent.putExtra(
				"intent_extra_comment_type",
				intent_extra_comment_type);
		intent.putExtra(
				"intent_extra_comment_version",
				intent_extra_comment_version);
		intent.putExtra(
				"intent_extra_show_softinput",
				false);

		getActivity().startActivity(intent);
	}

	public void toShowCommentFragments() {
		// While fewer than five pages are loaded and isToShowList is false, the list shows its
		// refreshing state and the bar hides. Example: load_page 3 refreshes; load_page 5 only
		// shows the bar.
		if (load_page < 5 && !isToShowList) {
			if (mListView != null) {
				// 提醒刷新
				mListView.setRefreshing(true);
			}
			isShowMore(View.GONE);
		} else {
			isShowMore(View.VISIBLE);
		}

	}

	CommentItemPopupWindow commentItemPopupWindow;

	/**
	 * 在被点击的View上方弹出评论操作窗口
	 *
	 * @param v Item中被点击的View对象
	 * @param isFromList 弹出来源
	 */
	public void showPopFormBottom(View v, boolean isFromList) {

		if (null == v) {
			return;
		}

		try {
			// A new popup is built for each tap, replacing the previous field value that the click
			// listener dismisses.
			commentItemPopupWindow = new CommentItemPopupWindow(getActivity(), onItemPopClickListener,
					"赞一个", "复制", "回复","举报");

			// 算出弹出弹出的控件所在位置
			int[] location = new int[2];
			v.getLocationOnScreen(location);

			// Horizontal offset is 40 px until the screen width is known, then one sixth of it;
			// 1080 px gives 180.
			int popDx = 40;

			if (AppUtils.SCREEN_WID != 0)
				popDx = AppUtils.SCREEN_WID / 6;

			// Both sources place the popup at the same spot: its bottom edge lines up with the
			// tapped view's top on screen.
			if (isFromList) {
				commentItemPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
						popDx, location[1]
								- commentItemPopupWindow.getPopupHeight());
			} else {


				commentItemPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
						popDx, location[1] - commentItemPopupWindow.getPopupHeight());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	// 评论点赞
	private void commentPraise(final CommentAbstract model) {

		// The type argument depends on the version: version 1 maps the comment type through
		// getCommentTypes, other versions send the raw type as a string.
		AppBeanFunctionUtils.commentPriase2(
				getActivity(),
				mUrlTypeSpecialPraiseProtocol,
				intent_extra_comment_version,
				intent_extra_comment_version == 1 ? ""
						+ AppBeanFunctionUtils
								.getCommentTypes(intent_extra_comment_type)
						: "" + intent_extra_comment_type, ""
						+ intent_extra_comment_type, specail_id,
				model.getCommentId() , new AppBeanFunctionUtils.OnOprationCompleListener() {

					@Override
					public void onSuccess(Object arg) {
						// Both callbacks cast the result to JSONObject and show its "msg" text as
						// the hint.
						JSONObject obj = ((JSONObject) arg);

						onPraiseComplete(getPraiseCommentType(), model);
						AlertManager.getInstance().showHint(getActivity(),
								AlertManager.HintType.HT_SUCCESS,
								obj.optString("msg"));

						// 点赞成功
						resetInputerStatus();

						// The like count goes up locally and the adapter is notified, with no
						// reload of the list.
						model.setLike_amount(model.getLike_amount() + 1);

						notifyAdapterDataset();

					}

					@Override
					public void onFailed(Object arg) {
						JSONObject obj = ((JSONObject) arg);
						AlertManager.getInstance().showHint(getActivity(),
								AlertManager.HintType.HT_FAILED,
								obj.optString("msg"));
						// The target is cleared on failure too, so a later action must come from a
						// new Reply.
						resetInputerStatus();
					}
				});
	}

	protected abstract int getPraiseCommentType();

	// 取消回复
	private void resetInputerStatus() {
		toRepleyModel = null;

	}

	/**
	 * 发表评论成功 强制刷新
	 *
	 * @param result
	 * @param isSecondary 是否是二级评论
	 */
	protected abstract void onPostCommentSuccess(Object result,
			boolean isSecondary);

	/**
	 * 回调处理：点赞、公告与置顶请求完成后的后续加载
	 */
	@Override
	protected void onHandleMessage(Message msg) {

		// A message carrying a comment bean under "msg_bundle_key_comment_bean" starts a like for
		// that comment.
		if (msg.what == 589859) {
			CommentAbstract model = ((CommentAbstract) msg.getData()
					.getParcelable(
							"msg_bundle_key_comment_bean"));
			commentPraise(model);

		}
		// Announcement done leads to the top request, and top done leads to the latest page,
		// keeping the order of the first-load chain.
		if (msg.what == MSG_WHAT_OLD_ANNOUNCEMENT_MARK) {
			boolean more = true;
			if (msg.arg1 == 0)
				more = true;
			else
				more = false;
			getTopComment(more);
		}
		if (msg.what == MSG_WHAT_OLD_TOP_MARK) {
			boolean more = true;
			if (msg.arg1 == 0)
				more = true;
			else
				more = false;
			getOtherComment(more);
			// Once the chain reaches the latest request, the bar comes back; getOtherComment hides
			// it again through loadData only on a new load.
			isShowMore(View.VISIBLE);
		}

	}

	public void setControllerHandler(Handler handler) {
		mControllerHandler = handler;
	}

	public Handler getControllerHandler() {
		return mControllerHandler;
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();
		setBackComment();
	}

	public void setBackComment() {
		try {
			// A posted comment is applied only when the mark is 1 and an object is present; the
			// reply flag tells the subclass whether it was a second-level comment.
			if (CommentListAbstractFragment.PUSH_BACK_MARK == 1 && CommentListAbstractFragment.PUSH_BACK_OBJECT != null) {

				onPostCommentSuccess(CommentListAbstractFragment.PUSH_BACK_OBJECT, CommentListAbstractFragment.PUSH_BACK_MARK_REPLY);
				resetInputerStatus();

				// After the subclass applies the new comment, the list jumps to position 1.
				if (mListView != null)
					mListView.getRefreshableView().setSelection(1);
				// Clearing the static hand-off fields keeps the same comment from being applied
				// again on the next resume.
				reset();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	private void reset(){
		CommentListAbstractFragment.PUSH_BACK_MARK = 0;
		CommentListAbstractFragment.PUSH_BACK_MARK_REPLY = false;
		CommentListAbstractFragment.PUSH_BACK_OBJECT = null;
	}

	/**
	 * Smoothly scrolls to the first position; does nothing before the list exists.
	 */
	public void refreshableViewToTop() {
		if (mListView != null)
			mListView.getRefreshableView().smoothScrollToPosition(0);
	}

}
