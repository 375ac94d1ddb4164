/*
 * Runs a pull-to-refresh comment list in which subclasses supply the request parameters, parse
 * responses and update the adapter, while this class drives loading, posting, praising and the
 * per-item popup menu. A fresh load runs as a chain of announcements, then top comments, then
 * regular comments. Each step after the first is started from onHandleMessage once the previous
 * request succeeds or fails, and load_page tracks the page of regular comments. Tapping the input
 * opens PushCommentActivity after a login check, and its result comes back through the static
 * PUSH_BACK_* fields, which onResume consumes and clears. Tapping or long-pressing an item stores
 * that comment in toRepleyModel, and the popup actions read it from there.
 */
package com.dravinor.book.ui.uifragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import com.dravinor.book.ui.adapter.CommentAbstractAdapter;
import com.dravinor.book.ui.newcomment.activity.PushCommentActivity;
import com.dravinor.book.ui.newcomment.utils.CommentItemPopupWindow;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.AppBeanFunctionUtils;
import com.dravinor.book.utils.AppUtils;

import java.util.List;

import org.json.JSONObject;

public abstract class CommentListAbstractFragment extends StepFragment {

    public static final String TAG = "CommentListAbstractFragment";

    /**
     * Message codes posted to the default handler to move the load chain forward: when
     * announcements finish, top comments are requested, and when top comments finish, regular
     * comments are requested. arg1 is 1 for a fresh load and 0 for load-more, so the receiver
     * passes msg.arg1 == 0 on as isLoadMore.
     */
    public final static int MSG_WHAT_ANNOUNCEMENT_MARK = 300;
    public final static int MSG_WHAT_TOP_MARK = 400;
    /**
     * onHandleMessage answers this code by scrolling the list up one pixel over 10 ms. Nothing in
     * this class sends it.
     */
    public final static int MSG_WHAT_SHOW_SOLL_MARK = 700;
    /**
     * Argument keys read from getArguments() in initData, so the fragment's Bundle must be set
     * before initData runs.
     */
    public static final String INTENT_EXTRA_SPECIAL_ID = "intent_extra_special_id";
    public static final String INTENT_EXTRA_COMMENT_TYPE = "intent_extra_comment_type";
    public static final String INTENT_EXTRA_TYPE = "intent_extra_type";
    public static final String INTENT_EXTRA_COMMENT_VERSION = "intent_extra_comment_version";

    public static final String TYPE_LATEST = "0"; //最新最赞的排序依据
    public static final String TYPE_HOT = "1"; //最热的排序依据

    protected ProgressBar show_comment_progressBar;
    private Handler mControllerHandler;
    /**
     * Request code for startActivityForResult, which is called on the hosting activity rather than
     * the fragment, so the activity receives the result.
     */
    private final int PUSH_BACK = 5;

    /**
     * Page of regular comments last requested. It is reset to 1 on refresh, incremented on
     * load-more, and decremented again when a load-more request fails while above 1.
     */
    private int load_page = 0;
    /**
     * Sent as an extra path parameter only when setProtocolPathParams returns false and the
     * default path layout is used.
     */
    private int getPageNumbermark = 3;
    protected TextView new_edit_inputer;
    private String specail_id;
    private String type;
    protected int intent_extra_comment_type;
    protected int intent_extra_comment_version;
    protected PullToRefreshListView mListView;
    protected URLPathMaker mUrlTypeSpecialProtocol;
    protected CommentAbstract toRepleyModel;
    protected URLPathMaker mUrlTypeSpecialPraiseProtocol;
    protected URLPathMaker mUrlTypeSpecialTopProtocol;
    protected URLPathMaker mUrlTypeSpecialCommentProtocol;

    /**
     * A new instance is built on each showPopFormBottom call, and the click listener dismisses
     * whichever instance is current.
     */
    CommentItemPopupWindow commentItemPopupWindow;

    @Override
    public void free() {
    }

    @Override
    protected View createContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_comment_list, null);
        mListView = (PullToRefreshListView) v.findViewById(R.id.pull_refresh_list);
        // 列表选择颜色设置为透明色
        mListView.getRefreshableView().setSelector(R.drawable.trans_pic);
        mListView.getRefreshableView().setDividerHeight(0);
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which fetches the next
        // page. setListener wires both.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        return v;
    }

    @Override
    protected void findViews() {
        // 初始化控件
        new_edit_inputer = (TextView) getView().findViewById(R.id.comment_list_edit_inputer);
        show_comment_progressBar = (ProgressBar) getView().findViewById(R.id.show_comment_progressBar);

    }

    @Override
    protected void initData() {

        // specail_id and type are null when the arguments omit them. The comment type and the
        // version both fall back to 0.
        specail_id = getArguments().getString(INTENT_EXTRA_SPECIAL_ID);
        intent_extra_comment_type = getArguments().getInt(INTENT_EXTRA_COMMENT_TYPE, 0);
        type = getArguments().getString(INTENT_EXTRA_TYPE);
        intent_extra_comment_version = getArguments().getInt(INTENT_EXTRA_COMMENT_VERSION);
        // Subclasses set up their URLPathMaker fields here, so this call must come before any
        // request below touches mUrlTypeSpecialProtocol or mUrlTypeSpecialTopProtocol.
        subInitData();
        setAdapterListner();
        // 对列表进行评论数据初始化
        if (getCommentsSize() > 0) {
            anaylysisResponseData(null, false, false, false);
        } else {
            loadData(false);
        }
    }

    /**
     * 刷新页面
     */
    protected abstract void refreshAlls();

    /**
     * 设置Adapter的监听器
     */
    protected abstract void setAdapterListner();

    /**
     * 拿回推送返回的统计数等。
     *
     * @param object
     * @param toMarkSon
     */
    protected abstract void onPostCommentSuccess(Object object, boolean toMarkSon);

    /**
     * 和请求加载网络数据有关的参数初始化
     */
    protected abstract void subInitData();

    /**
     * 获取commentItem的post参数。
     *
     * @param toCommentModel
     * @param toCommentType
     * @param toCommentSpecialId
     * @param user_name
     * @param user_pid
     * @return
     */
    protected abstract Bundle getPostCommentParmas(final CommentAbstract toCommentModel, final String toCommentType,
            final String toCommentSpecialId, final String user_name, final String user_pid);

    /**
     * 设置列表评论网络请求参数。
     *
     * @param currentUrl     URL地址
     * @param toCommentType  评论类型
     * @param toCommentId    Type如果是2的话，为排序依据。其他情况为specialId。
     * @param toCommentspeId specialId
     * @param loadPage       页码数
     * @return
     */
    protected abstract boolean setProtocolPathParams(URLPathMaker currentUrl, String toCommentType, String toCommentId, String toCommentspeId, String loadPage);

    /**
     * 根据返回的日志记录解析数据。
     *
     * @param responseInfo 返回的数据。
     * @param isLoadMore   是否是加载更多。
     * @param isAnnouncement 是否公告数据
     * @param isTop 是否置顶评论数据
     */
    protected abstract void anaylysisResponseData(Object responseInfo, boolean isLoadMore, boolean isAnnouncement, boolean isTop);

    /**
     * Called after a successful praise with getPraiseCommentType() and the praised comment, before
     * the local like count is raised.
     */
    protected abstract void onPraiseComplete(int commentType, CommentAbstract toCommentModel);

    protected abstract int getPraiseCommentType();

    /**
     * 获取评论集合的数目。
     *
     * @return
     */
    protected abstract int getCommentsSize();

    /**
     * 刷新列表数据显示。
     */
    protected abstract void notifyAdapterDataset();

    /**
     * 是否加载最热评论数据。
     *
     * @return
     */
    protected abstract boolean isGetTopcement();

    /**
     * 是否加载公告数据。
     *
     * @return
     */
    protected abstract boolean isGetAnnouncement();

    /**
     * 拉取数据操作。
     *
     * @param isLoadMore 是否是加载更多。
     */
    private void loadData(final boolean isLoadMore) {
        // Example: after page 2, a pull-up requests page 3, while any pull-down goes back to page
        // 1 whatever the current value.
        load_page = isLoadMore ? (load_page + 1) : 1;
        // Hands the regular comment protocol and the list to a helper before any request in the
        // chain is started.
        AppBeanFunctionUtils.setCommentRequestException(getActivity(), mUrlTypeSpecialProtocol, mListView);
        // A fresh load begins at the first step the subclass reports as not yet loaded:
        // announcements if isGetAnnouncement is false, else top comments if isGetTopcement is
        // false, else regular comments. Load-more skips both and fetches only regular comments.
        if (!isLoadMore) {
                if (!isGetAnnouncement()) {
                    getAnnouncementComment(isLoadMore);
                } else if (!isGetTopcement()) {
                    getTopComment(isLoadMore);
                } else {
                    getOtherComment(isLoadMore);
                }
        } else {
            getOtherComment(isLoadMore);
        }
    }

    /**
     * 加载常规评论。
     *
     * @param isLoadMore
     */
    private void getOtherComment(final boolean isLoadMore) {
        // The subclass may fill the path itself. If it returns false, the default order is used:
        // comment type, type, special id, getPageNumbermark, page.
        if (!setProtocolPathParams(mUrlTypeSpecialProtocol, "" + intent_extra_comment_type, type, specail_id, (load_page + ""))) {
            mUrlTypeSpecialProtocol.setPathParam(intent_extra_comment_type + "", type, specail_id, getPageNumbermark + "", load_page + "");
        }
        // The local-fetch result goes through the same parse-and-notify steps as the network
        // result, but it leaves the progress bar unchanged.
        mUrlTypeSpecialProtocol.setOnLocalFetchScucessListener(new URLPathMaker.OnLocalFetchScucessListener() {

            @Override
            public void onSuccess(Object responseInfo) {
                mListView.onRefreshComplete();
                anaylysisResponseData(responseInfo, isLoadMore, false, false);
                notifyAdapterDataset();
            }
        });
        // Fresh loads pass URLPathMaker.PAIR to runProtocol and load-more passes NONE.
        mUrlTypeSpecialProtocol.runProtocol((!isLoadMore) ? URLPathMaker.PAIR : URLPathMaker.NONE, new URLPathMaker.OnSuccessListener() {

            @Override
            public void onSuccess(Object responseInfo) {
                mListView.onRefreshComplete();
                anaylysisResponseData(responseInfo, isLoadMore, false, false);
                notifyAdapterDataset();
                // The progress bar made visible in getAnnouncementComment is hidden here or in the
                // failure callback, at the end of the chain.
                show_comment_progressBar.setVisibility(View.GONE);
            }
        }, new URLPathMaker.OnFailedListener() {

            @Override
            public void onFailed(Object responseInfo) {
                // Undoes the increment made in loadData so the next pull-up asks for the same page
                // again. Page 1 is never decremented.
                if (isLoadMore && load_page > 1) {
                    load_page--;
                }
                show_comment_progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 加载最热评论
     *
     * @param isLoadMore
     */
    private void getTopComment(final boolean isLoadMore) {
        // Uses the same protocol as the announcement request, with "2" instead of "4" as the
        // second path parameter.
        mUrlTypeSpecialTopProtocol.setPathParam(intent_extra_comment_type + "", "2", specail_id);
        mUrlTypeSpecialTopProtocol.runProtocol(URLPathMaker.NONE, new URLPathMaker.OnSuccessListener() {
            @Override
            public void onSuccess(Object responseInfo) {
                mListView.onRefreshComplete();
                anaylysisResponseData(responseInfo, isLoadMore, false, true);
                notifyAdapterDataset();
                // The message is posted on both success and failure, so a failed top-comment
                // request still moves on to regular comments.
                Message msg = Message.obtain();
                msg.what = MSG_WHAT_TOP_MARK;
                if (isLoadMore) {
                    msg.arg1 = 0;
                } else {
                    msg.arg1 = 1;
                }
                getDefaultHandler().sendMessage(msg);
            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object responseInfo) {
                Message msg = Message.obtain();
                msg.what = MSG_WHAT_TOP_MARK;
                if (isLoadMore) {
                    msg.arg1 = 0;
                } else {
                    msg.arg1 = 1;
                }
                getDefaultHandler().sendMessage(msg);
            }
        });
    }

    /**
     * 加载公告评论
     *
     * @param isLoadMore
     */
    private void getAnnouncementComment(final boolean isLoadMore) {
        // This first step of a fresh chain shows the progress bar, and the regular comment
        // callbacks hide it.
        show_comment_progressBar.setVisibility(View.VISIBLE);
        mUrlTypeSpecialTopProtocol.setPathParam(intent_extra_comment_type + "", "4", specail_id);
        mUrlTypeSpecialTopProtocol.runProtocol(URLPathMaker.NONE, new URLPathMaker.OnSuccessListener() {
            @Override
            public void onSuccess(Object responseInfo) {
                mListView.onRefreshComplete();
                anaylysisResponseData(responseInfo, isLoadMore, true, false);
                notifyAdapterDataset();
                Message msg = Message.obtain();
                msg.what = MSG_WHAT_ANNOUNCEMENT_MARK;
                if (isLoadMore) {
                    msg.arg1 = 0;
                } else {
                    msg.arg1 = 1;
                }
                getDefaultHandler().sendMessage(msg);
            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object responseInfo) {
                // A failed announcement request still posts the mark, so the chain continues with
                // top comments.
                Message msg = Message.obtain();
                msg.what = MSG_WHAT_ANNOUNCEMENT_MARK;
                if (isLoadMore) {
                    msg.arg1 = 0;
                } else {
                    msg.arg1 = 1;
                }
                getDefaultHandler().sendMessage(msg);
            }
        });
    }

    @Override
    protected void setListener() {

        // Pull-down restarts from page 1 and may rerun the announcement and top steps. Pull-up
        // only appends the next regular page.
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

        AppBeanFunctionUtils.addAbsListViewScrollListener(mListView.getRefreshableView(), getView().findViewById(R.id.top_view));

        //激活发表新评论edittext
        new_edit_inputer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toPushCommetnActivity(false);
            }
        });
    }

    /**
     * A logged-out user is sent to the login screen and nothing is opened. The reply target is
     * attached only when isCommentChild is true and toRepleyModel is set, so a comment started
     * from the input field never carries one.
     */
    private void toPushCommetnActivity(final boolean isCommentChild) {
        UserHelper.checkIfUserOnLine(getActivity(), new UserHelper.OnCheckUserListener() {
            @Override
            public void onUserOnline(UserModel currentUser) {
                Intent intent = new Intent(getActivity(), PushCommentActivity.class);
                if (toRepleyModel != null && isCommentChild) {
                    intent.putExtra("to_comment", toRepleyModel);
                }
                intent.putExtra("to_comment_type", intent_extra_comment_type + "");
                intent.putExtra("to_comment_specail_id", specail_id);
                getActivity().startActivityForResult(intent, PUSH_BACK);
            }

            @Override
            public void onUserOffline() {
                ActManager.startUserLoginActivity(getActivity(), false, 0);
            }
        });
    }

    //随时重置按钮的状态
    private void resetInputerStatus() {
        // Clears the reply target after a praise or a post, so a later action does not reuse the
        // stale comment.
        new_edit_inputer.setText(getString(R.string.comment_more_input_comment));
        toRepleyModel = null;
    }

    /**
     * 点赞
     *
     * @param toCommentModel 被赞的评论集合
     */
    private void commentPraise(final CommentAbstract toCommentModel) {
        // With comment version 1, the type sent with the praise is mapped through
        // AppBeanFunctionUtils.getCommentTypes. With any other version, the raw
        // intent_extra_comment_type is sent.
        AppBeanFunctionUtils.commentPriase(getActivity(), mUrlTypeSpecialPraiseProtocol, intent_extra_comment_version, (intent_extra_comment_version == 1 ? (AppBeanFunctionUtils.getCommentTypes(intent_extra_comment_type) + "") : (intent_extra_comment_type + "")),
                specail_id, toCommentModel.getCommentId(), new AppBeanFunctionUtils.OnOprationCompleListener() {
                    @Override
                    public void onSuccess(Object jsonInfo) {
                        // The response is treated as a JSONObject, and its "msg" field becomes the
                        // hint text. A missing field gives optString's empty default.
                        JSONObject obj = (JSONObject) jsonInfo;
                        onPraiseComplete(getPraiseCommentType(), toCommentModel);
                        AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_SUCCESS, obj.optString("msg"));
                        resetInputerStatus();
                        // The like count is raised by one locally instead of being reloaded, and
                        // the adapter is then told to redraw.
                        toCommentModel.setLike_amount(toCommentModel.getLike_amount() + 1);
                        notifyAdapterDataset();
                    }

                    @Override
                    public void onFailed(Object jsonInfo) {
                        JSONObject obj = (JSONObject) jsonInfo;
                        AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED,
                                obj.optString("msg"));
                        resetInputerStatus();
                    }
                });
    }

    public CommentAbstractAdapter.CommentItemListner commentItemListner = new CommentAbstractAdapter.CommentItemListner() {

        @Override
        public void Reply(View reply_btn, final CommentAbstract model, boolean isLongClick) {
            // The comment is stored as the reply target even when the checks below return before
            // the popup is shown.
            toRepleyModel = model;
            try {
                // Returns with no popup for a null model, a null button, or a comment whose
                // isPassed is 2.
                if (model == null || model.getIsPassed() == 2 || reply_btn == null) {
                    return;
                } else {
                    showPopFormBottom(reply_btn, isLongClick);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void ShowMore(View show_more_btn, CommentAbstract model) {
            // Marks the item's child replies to be shown in full, and the adapter redraws from
            // that model state.
            model.setChildren_stauts(CommentAbstract.CHILDREN_STATUS.SHOW_ALL);
            notifyAdapterDataset();
        }

        @Override
        public void ShowImg(List<String> img_list, int mark) {
            if (img_list == null || img_list.isEmpty()) {
                return;
            }
            // If mark is larger than the list size, only the first image opens, at index 0. For
            // example, with 3 images and mark 5, image 0 opens. Otherwise lists of one to three
            // images open with mark as the start index, and longer lists open nothing.
            if (img_list.size() < mark) {
                ActManager.startImagePagerActivity(getActivity(), 0, true, img_list.get(0));
            } else {
                if (img_list.size() == 3) {
                    ActManager.startImagePagerActivity(getActivity(), mark, true, img_list.get(0), img_list.get(1), img_list.get(2));
                } else if (img_list.size() == 2) {
                    ActManager.startImagePagerActivity(getActivity(), mark, true, img_list.get(0), img_list.get(1));
                } else if (img_list.size() == 1) {
                    ActManager.startImagePagerActivity(getActivity(), mark, true, img_list.get(0));
                }
            }
        }

        @Override
        public void refreshShow() {
            refreshAlls();
        }

        // The adapter's Copy and Like callbacks do nothing here, because those actions run from
        // the popup listener instead.
        @Override
        public void Copy(View copy_btn, CommentAbstract model) {
            //这里不需要处理。
        }

        @Override
        public void Like(View like_btn, CommentAbstract model) {
            //这里不需要处理。
        }
    };

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case 589859:
                // The comment to praise arrives as a Parcelable in the message Bundle under
                // "msg_bundle_key_comment_bean".
                CommentAbstract toCommentModel = msg.getData().getParcelable("msg_bundle_key_comment_bean");
                commentPraise(toCommentModel);
                break;
            case MSG_WHAT_ANNOUNCEMENT_MARK:
                // arg1 == 0 marks load-more. The announcement step leads to top comments, and the
                // top step leads to regular comments.
                getTopComment(msg.arg1 == 0);
                break;
            case MSG_WHAT_TOP_MARK:
                getOtherComment(msg.arg1 == 0);
                break;
            case MSG_WHAT_SHOW_SOLL_MARK:
                mListView.getRefreshableView().smoothScrollBy(-1, 10);
                break;
            default:
                break;
        }
    }

    /**
     * Only stored and returned here; this class never sends to it.
     */
    public void setControllerHandler(Handler handler) {
        this.mControllerHandler = handler;
    }

    public Handler getControllerHandler() {
        return this.mControllerHandler;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /***
     * popwindow显示
     *
     * @param view
     * @param isLongClick
     */
    public void showPopFormBottom(View view, boolean isLongClick) {
        try {
            // The four labels correspond to the like, copy, reply and report ids handled by
            // onItemPopClickListener.
            commentItemPopupWindow = new CommentItemPopupWindow(getActivity(), onItemPopClickListener, "赞一个", "复制", "回复", "举报");
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            final int screenWidth = AppUtils.SCREEN_WID;
            // The popup's top edge is placed one popup height above the anchor's on-screen y, so
            // it sits just over the tapped view. Its x is a sixth of AppUtils.SCREEN_WID, or 40 px
            // while that is 0; for example, a width of 1080 gives x = 180.
            int yOffset = location[1] - commentItemPopupWindow.getPopupHeight();
            if (isLongClick) {
                commentItemPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, screenWidth != 0 ? screenWidth / 6 : 40, yOffset);
            } else {
                commentItemPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, screenWidth != 0 ? screenWidth / 6 : 40, yOffset);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到举报界面
     */
    private void toPushReportActivity() {
        // Nothing opens when no comment has been picked as the reply target.
        if (toRepleyModel != null) {
            ActManager.goToJuBao(ctx, toRepleyModel, intent_extra_comment_type);
        }
    }

    private View.OnClickListener onItemPopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_item_comment_like:
                    // 赞一个
                    if (toRepleyModel != null) {
                        // Starts the praise request asynchronously; its result arrives after the
                        // popup below has closed.
                        commentPraise(toRepleyModel);
                    }
                    commentItemPopupWindow.dismiss();
                    break;
                case R.id.tv_item_comment_reply:
                    // 回复
                    toPushCommetnActivity(true);
                    commentItemPopupWindow.dismiss();
                    break;
                case R.id.tv_item_comment_copy:
                    // 复制
                    try {
                        // Uses android.text.ClipboardManager. Any exception here, including one
                        // from a null reply target, is printed and the popup still closes.
                        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(toRepleyModel.getContent());
                        Toast.makeText(getActivity(), "拷贝成功。", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    commentItemPopupWindow.dismiss();
                    break;
                case R.id.tv_item_comment_inform:
                    // 举报
                    commentItemPopupWindow.dismiss();
                    toPushReportActivity();
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Hands a posting result to the subclass when the mark is 1 and an object was stored.
            // PUSH_BACK_MARK_REPLY is passed on as toMarkSon, and the list then jumps to position
            // 1.
            if (PUSH_BACK_MARK == 1 && PUSH_BACK_OBJECT != null) {
                onPostCommentSuccess(PUSH_BACK_OBJECT, PUSH_BACK_MARK_REPLY);
                resetInputerStatus();
                if (mListView != null) {
                    mListView.getRefreshableView().setSelection(1);
                }
            }
            // Clears the static result on every resume, whether or not it was consumed, so a
            // stored result is delivered at most once.
            reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reset() {
        PUSH_BACK_MARK = 0;
        PUSH_BACK_MARK_REPLY = false;
        PUSH_BACK_OBJECT = null;
    }

    /* 公共变量用于，推送回复成功后保存返回的信息，供其他类获取*/
    public static int PUSH_BACK_MARK = 0;
    /**
     * Static, so these fields are shared by every instance of every subclass. They are set outside
     * this class and read and cleared in onResume.
     */
    public static boolean PUSH_BACK_MARK_REPLY = false;
    public static Object PUSH_BACK_OBJECT = null;
}
