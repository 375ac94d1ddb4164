/*
 * Base for comment list screens. It inflates a list that can be pulled in both directions and
 * reads the shared arguments. It then drives paged loading through mUrlTypeSpecialProtocol, while
 * subclasses supply the adapter, URL makers, path parameters and response parsing. initData must
 * run in this order: read arguments, subInitData, setAdapterListner, then load or re-parse.
 * Tapping an item stores it in toRepleyModel and opens a popup for praise, copy, reply or report.
 * A praise bumps the like count locally, and a returned reply is picked up from static PUSH_BACK
 * fields on resume.
 */
package com.dravinor.book.ui.mine.fragment;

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
import android.widget.ListView;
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
import com.dravinor.book.ui.mine.activity.MinePushCommentActivity;
import com.dravinor.book.ui.newcomment.adapter.CommentAbstractOldAdapter;
import com.dravinor.book.ui.newcomment.utils.CommentItemPopupWindow;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.AppBeanFunctionUtils;
import com.dravinor.book.utils.AppUtils;

import org.json.JSONObject;

/**
 * 评论列表抽象类,并且负责处理列表项点击事件（列表项目弹出选项层）
 * 
 */
public abstract class CommentListOldAbstractFragment extends StepFragment {
	public static final String TAG = "CommentListOldAbstractFragment";
	public static final String INTENT_EXTRA_TYPE = "intent_extra_type";
	public static final String INTENT_EXTRA_SPECIAL_ID = "intent_extra_special_id";
	public static final String INTENT_EXTRA_COMMENT_TYPE = "intent_extra_comment_type";
	public static final String INTENT_EXTRA_COMMENT_TYPE_NEW = "intent_extra_comment_type_new";

	public static final String INTENT_EXTRA_COMMENT_VERSION = "intent_extra_comment_version";
	/**
	 * Handled in onHandleMessage by reloading the first page and nudging the scroll; subclasses
	 * send it after a reply is posted.
	 */
	public static final int MSG_WHAT_SHOW_SOLL_MARK = 700;
	public static final String TYPE_LATEST = "0";
	protected PullToRefreshListView mListView;
	protected URLPathMaker mUrlTypeSpecialProtocol;
	protected URLPathMaker mUrlTypeSpecialCommentProtocol;
	protected URLPathMaker mUrlTypeSpecialPraiseProtocol;
	/**
	 * Set from outside through setControllerHandler and null until then, which is why callers that
	 * send to it check it first.
	 */
	private Handler mControllerHandler;
	private String type;
	private String specail_id;
	protected int intent_extra_comment_version;
	protected int intent_extra_comment_type;
	protected int intent_extra_comment_type_new;

	/**
	 * Current page index: reset to 0 by a pull-down, raised by one on each pull-up, and lowered
	 * again when a pull-up fails.
	 */
	private int load_page = 0;
	/**
	 * The item last tapped, which praise, copy, reply and report act on; resetInputerStatus clears
	 * it after a praise attempt or a returned post.
	 */
	protected CommentAbstract toRepleyModel;
	CommentItemPopupWindow commentItemPopupWindow;

	@Override
	protected View createContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_comment_list_old, null);
		mListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		mListView.getRefreshableView().setSelector(R.drawable.trans_pic);
		mListView.getRefreshableView().setDividerHeight(0);
		// BOTH enables pull-down for a refresh and pull-up for the next page, which setListener
		// maps to loadData(false) and loadData(true).
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		return view;
	}

	@Override
	protected void findViews() {
	}

	@Override
	protected void initData() {
		specail_id = getArguments().getString(INTENT_EXTRA_SPECIAL_ID);
		// Both comment types default to 0 when absent; the version read below also yields 0 when
		// absent.
		intent_extra_comment_type = getArguments().getInt(INTENT_EXTRA_COMMENT_TYPE, 0);
		intent_extra_comment_type_new = getArguments().getInt(INTENT_EXTRA_COMMENT_TYPE_NEW, 0);
		type = getArguments().getString(INTENT_EXTRA_TYPE);
		intent_extra_comment_version = getArguments().getInt(INTENT_EXTRA_COMMENT_VERSION);
		// Subclasses create mUrlTypeSpecialProtocol and the adapter here, so the listener and load
		// steps that follow depend on this call coming first.
		subInitData();
		setAdapterListner();
		if (getCommentsSize() > 0) {
			anaylysisResponseData(null, false);
		} else {
			loadData(false);
		}

	}

	protected abstract void subInitData();

	private void loadData(final boolean isMore) {
		// A pull-up from page 2 requests page 3, and a pull-down always requests page 0.
		load_page = isMore ? load_page + 1 : 0;
		AppBeanFunctionUtils.setCommentRequestException(getActivity(), mUrlTypeSpecialProtocol, mListView);
		// When the subclass returns false, the default path is comment type, type, special id and
		// page, for example "0", type, id, "3".
		boolean istrue = setProtocolPathParams(mUrlTypeSpecialProtocol, "" + intent_extra_comment_type, type,
				specail_id, "" + load_page);
		if (!istrue) {
			mUrlTypeSpecialProtocol.setPathParam("" + intent_extra_comment_type, type, specail_id, "" + load_page);
		}
		// Data fetched locally goes through the same steps as a network success, so cached results
		// appear the same way.
		mUrlTypeSpecialProtocol.setOnLocalFetchScucessListener(new URLPathMaker.OnLocalFetchScucessListener() {
			@Override
			public void onSuccess(Object result) {
				mListView.onRefreshComplete();
				anaylysisResponseData(result, isMore);
				notifyAdapterDataset();
			}
		});
		mUrlTypeSpecialProtocol.runProtocol(isMore ? URLPathMaker.NONE : URLPathMaker.PAIR, new URLPathMaker.OnSuccessListener() {
			@Override
			public void onSuccess(Object result) {
				mListView.onRefreshComplete();
				anaylysisResponseData(result, isMore);
				notifyAdapterDataset();
			}
		}, new URLPathMaker.OnFailedListener() {
			@Override
			public void onFailed(Object result) {
				// A failed pull-up undoes its increment, so a failure on page 3 leaves page 2 and
				// the next pull-up asks for page 3 again.
				if (isMore && load_page > 0) {
					load_page--;
				}
				// The refresh indicator is ended on failure as well as on success, so the list
				// never stays stuck in its loading state.
				mListView.onRefreshComplete();
			}
		});
	}

	/** 设置传参 */
	protected abstract boolean setProtocolPathParams(URLPathMaker mUrlTypeSpecialProtocol,
			String intent_extra_comment_type, String type, String specail_id, String load_page);

	/** 动态数据分析解析处理 */
	protected abstract void anaylysisResponseData(Object result, boolean islog);

	/** 动态列表刷新 */
	protected abstract void notifyAdapterDataset();

	/** 监听器 */
	protected abstract void setAdapterListner();

	/** 评论数量 */
	protected abstract int getCommentsSize();

	/** 点赞类型 */
	protected abstract int getPraiseCommentType();

	/** 点赞结果处理 */
	protected abstract void onPraiseComplete(int type, CommentAbstract model);

	/** 回复内容：方便子类处理 */
	protected abstract void onPostCommentSuccess(Object data, String atName);

	@Override
	protected void setListener() {
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(true);
			}
		});
		// getView() is used here, so this must run after createContent has returned the layout
		// that contains top_view.
		AppBeanFunctionUtils.addAbsListViewScrollListener(mListView.getRefreshableView(), getView().findViewById(R.id.top_view));
	}

	private void resetInputerStatus() {
		toRepleyModel = null;
	}

	private void commentPraise(final CommentAbstract model) {
		// Sends the version, comment type, special id and the ids of the given comment to the
		// praise endpoint.
		AppBeanFunctionUtils.commentPriase(getActivity(), mUrlTypeSpecialPraiseProtocol, intent_extra_comment_version,
				"" + intent_extra_comment_type, specail_id, model.getCommentIds(),
				new AppBeanFunctionUtils.OnOprationCompleListener() {
			@Override
			public void onSuccess(Object data) {
				JSONObject message = ((JSONObject) data);
				// Runs the subclass hook, shows the server's "msg", clears the selection, then
				// raises the like count by one locally and redraws without reloading.
				onPraiseComplete(getPraiseCommentType(), model);
				AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_SUCCESS, message.optString("msg"));
				resetInputerStatus();
				model.setLike_amount(model.getLike_amount() + 1);
				notifyAdapterDataset();
			}

			@Override
			public void onFailed(Object data) {
				// On failure the server message is shown and the selection is still cleared, but
				// the like count is left unchanged.
				JSONObject message = ((JSONObject) data);
				AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED, message.optString("msg"));
				resetInputerStatus();
			}
		});
	}

	@Override
	public void free() {
		// Each maker is null-checked because a subclass may leave one unassigned; any maker that
		// is set gets its request cancelled.
		if (mUrlTypeSpecialProtocol != null) {
			mUrlTypeSpecialProtocol.cancelRequest();
		}
		if (mUrlTypeSpecialCommentProtocol != null) {
			mUrlTypeSpecialCommentProtocol.cancelRequest();
		}
		if (mUrlTypeSpecialPraiseProtocol != null) {
			mUrlTypeSpecialPraiseProtocol.cancelRequest();
		}
	}

	@Override
	protected void onHandleMessage(Message msg) {
		// What 589859 carries a comment under "msg_bundle_key_comment_bean" and triggers a praise
		// on it without going through the popup.
		if (msg.what == 589859) {
			CommentAbstract cammentModel = msg.getData().getParcelable("msg_bundle_key_comment_bean");
			commentPraise(cammentModel);
		}
		if (msg.what == MSG_WHAT_SHOW_SOLL_MARK) {
			loadData(false);
			// smoothScrollBy moves the list up by one pixel over 10 ms.
			mListView.getRefreshableView().smoothScrollBy(-1, 10);
		}
	}

	public void setControllerHandler(Handler handler) {
		mControllerHandler = handler;
	}

	public Handler getControllerHandler() {
		return mControllerHandler;
	}

	public void showPopFormBottom(View parent) {
		try {
			// The four labels map to the like, copy, reply and report ids handled in
			// onItemPopClickListener.
			commentItemPopupWindow = new CommentItemPopupWindow(getActivity(), onItemPopClickListener, "赞一个", "复制",
					"回复", "举报");
			int xPos[] = new int[2];
			parent.getLocationOnScreen(xPos);
			int width = AppUtils.SCREEN_WID;
			// The x position is a sixth of the screen width, or 40 when SCREEN_WID is 0; y is the
			// row top minus the popup height. For width 1080, a row at 900 and a popup 200 high,
			// it shows at (180, 700).
			commentItemPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, width == 0 ? 40 : width / 6, xPos[1]
					- commentItemPopupWindow.getPopupHeight());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void toPushReportActivity() {
		if (toRepleyModel != null) {
			// Nothing opens when no item has been selected.
			ActManager.goToJuBao(ctx, toRepleyModel, intent_extra_comment_type);
		}
	}

	private void toPushCommetnActivity() {
		// Logged-out users are sent to the login screen instead, and no reply screen opens.
		UserHelper.checkIfUserOnLine(getActivity(), new UserHelper.OnCheckUserListener() {
			@Override
			public void onUserOnline(UserModel userData) {
				Intent insnet = new Intent(getActivity(), MinePushCommentActivity.class);
				if (toRepleyModel != null) {
					// With a selected item the screen opens as a reply to it; without one it opens
					// for a new comment on the special.
					insnet.putExtra("to_comment", toRepleyModel);
				}
				insnet.putExtra("to_comment_type", intent_extra_comment_type_new + "");
				insnet.putExtra("to_comment_specail_id", specail_id);
				// Started from the activity with request code 5.
				getActivity().startActivityForResult(insnet, PUSH_BACK);
			}

			@Override
			public void onUserOffline() {
				ActManager.startUserLoginActivity(getActivity(), false, 0);
			}
		});
	}

	private final int PUSH_BACK = 5;
	/**
	 * These statics are shared by every instance; setBackComment consumes them only when the mark
	 * is 1 and the object is non-null.
	 */
	public static int PUSH_BACK_MARK;
	public static Object PUSH_BACK_OBJECT;
	public static boolean PUSH_BACK_MARK_REPLY;

	@Override
	public void onResume() {
		super.onResume();
		setBackComment();
	}

	public void setBackComment() {
		try {
			if (PUSH_BACK_MARK == 1) {
				if (PUSH_BACK_OBJECT != null) {
					// The @ name comes from the selected comment, or null when the post was not a
					// reply.
					onPostCommentSuccess(PUSH_BACK_OBJECT, toRepleyModel == null ? null : toRepleyModel.getAtName());
					resetInputerStatus();
					if (mListView != null) {
						mListView.getRefreshableView().setSelection(1);
					}
					// Clearing the statics ensures a later resume, on this or another instance,
					// does not handle the same post twice.
					reset();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void reset() {
		PUSH_BACK_MARK = 0;
		PUSH_BACK_MARK_REPLY = false;
		PUSH_BACK_OBJECT = null;
	}

	// popwindow的Item点击事件
	private android.view.View.OnClickListener onItemPopClickListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_item_comment_like:
				if (toRepleyModel != null) {
					commentPraise(toRepleyModel);
				}
				commentItemPopupWindow.dismiss();
				break;
			case R.id.tv_item_comment_copy:
				try {
					android.text.ClipboardManager clip = (android.text.ClipboardManager) getActivity()
							.getSystemService(Context.CLIPBOARD_SERVICE);
					clip.setText(toRepleyModel.getContent());
					Toast.makeText(getActivity(), "拷贝成功。", Toast.LENGTH_LONG).show();

				} catch (Exception e) {
					e.printStackTrace();
				}
				commentItemPopupWindow.dismiss();
				break;
			case R.id.tv_item_comment_reply:
				toPushCommetnActivity();
				commentItemPopupWindow.dismiss();
				break;
			case R.id.tv_item_comment_inform:
				// The popup is dismissed before the report screen opens, while the other actions
				// dismiss it after acting.
				commentItemPopupWindow.dismiss();
				toPushReportActivity();
				break;
			default:
				break;
			}
		}
	};

	public CommentAbstractOldAdapter.CommentItemListner itemListner = new CommentAbstractOldAdapter.CommentItemListner() {
		@Override
		public void Click(View parent, CommentAbstract model, int position) {
			// Stored even when null, which replaces any earlier selection.
			toRepleyModel = model;
			if (toRepleyModel != null) {
				try {
					// Items whose isPassed is 2, or taps with no row view, get no popup.
					if ((toRepleyModel.getIsPassed() != 2) && (parent != null)) {
						showPopFormBottom(parent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void Like(View parent, CommentAbstract model) {
		}
	};
}
