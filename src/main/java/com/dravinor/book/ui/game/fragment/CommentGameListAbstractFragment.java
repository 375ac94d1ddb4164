/*
 * Shows the comments for one subject in a pull-to-refresh list and loads them page by page, ten to
 * a request. A fresh load runs up to three requests in order: announcement comments, then top
 * comments, then the paged list. Each of the first two stages posts a handler message when it
 * finishes, whether it succeeds or fails, and onHandleMessage starts the next stage. Stages the
 * subclass reports as already fetched are skipped. Subclasses supply the URL protocols, parse
 * every response, hold the list data and refresh the adapter. Tapping an item opens a popup for
 * like, copy, reply and report. On resume, a comment posted elsewhere is picked up from static
 * fields on CommentListAbstractFragment, applied, and then cleared.
 */
package com.dravinor.book.ui.game.fragment;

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

public abstract class CommentGameListAbstractFragment extends StepFragment {

    /**
     * 热门
     */
    public static final String TYPE_HOT = "1";
    /**
     * 最新
     */
    public static final String TYPE_LATEST = "0";
    /**
     * initData reads these keys from the fragment arguments, and toShowCommentFragment writes the
     * type, version and soft-input keys into the next screen's intent.
     */
    public static final String INTENT_EXTRA_COMMENT_TYPE = "intent_extra_comment_type";
    public static final String INTENT_EXTRA_SPECIAL_ID = "intent_extra_special_id";
    public static final String INTENT_EXTRA_TYPE = "intent_extra_type";
    public static final String INTENT_EXTRA_SHOW_SOFTINPUT = "intent_extra_show_softinput";
    public static final String INTENT_EXTRA_COMMENT_VERSION = "intent_extra_comment_version";
    /**
     * 神评获取完成
     */
    public static final int MSG_WHAT_OLD_ANNOUNCEMENT_MARK = 800;
    /**
     * 区分旧的置顶评论
     */
    public static final int MSG_WHAT_OLD_TOP_MARK = 900;

    public static final String TAG = "CommentShowListFragment";
    protected PullToRefreshListView mListView;
    /**
     * 底部操作栏
     */
    protected LinearLayout edit_inputer;
    protected TextView tv_edit_inputer;
    /**
     * 评论类型
     */
    protected int intent_extra_comment_type;
    /**
     * 评论版本，用于区分协议参数
     */
    protected int intent_extra_comment_version;
    /**
     * None of the protocols is assigned in this class. initData calls subInitData before loadData,
     * so a subclass must set them there before the first request uses them.
     */
    protected URLPathMaker mUrlTypeSpecialProtocol;
    /**
     * 点赞
     */
    protected URLPathMaker mUrlTypeSpecialPraiseProtocol;
    /**
     * 获取置顶 / 神评论
     */
    protected URLPathMaker mUrlTypeSpecialTopProtocol;
    protected URLPathMaker mUrlTypeSpecialCommentProtocol;
    /**
     * 评论操作窗口
     */
    CommentItemPopupWindow commentItemPopupWindow;
    /**
     * The comment last tapped in the list, set by the Reply callback. The popup actions and the
     * reply intent read it. resetInputerStatus clears it after a like result and after a posted
     * comment is applied.
     */
    protected CommentAbstract toRepleyModel;
    /**
     * 评论专题id
     */
    private String specail_id;
    /**
     * 评论分类
     */
    private String type;
    /**
     * 是否显示软键盘
     */
    private boolean intent_extra_show_softinput;
    /**
     * Request code for the posting screen. It is started through the host activity, so the result
     * goes to the activity's onActivityResult.
     */
    private final int PUSH_BACK = 5;
    public boolean isToShowList = false;
    /**
     * 当前页
     */
    public int load_page = 1;
    private int getPageNumbermark = 1;
    /**
     * When false, taps on the bottom bar are ignored. Subclasses can switch it.
     */
    protected boolean isClick = true;

    /**
     * 列表滚动到顶部
     */
    public void refreshableViewToTop() {
        // mListView exists only after createContent, so an earlier call does nothing.
        if (mListView != null) {
            mListView.getRefreshableView().smoothScrollToPosition(0);
        }
    }

    @Override
    protected View createContent(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_game_comment_list,
                null);
        mListView = (PullToRefreshListView) view
                .findViewById(R.id.pull_refresh_list);
        mListView.getRefreshableView().setSelector(R.drawable.trans_pic);
        mListView.getRefreshableView().setDividerHeight(0);
        // Only the pull at the end of the list is enabled. It reaches onPullUpToRefresh, which
        // loads the next page.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        return view;
    }

    protected abstract void subInitData();

    @Override
    protected void findViews() {
        edit_inputer = (LinearLayout) getView().findViewById(
                R.id.layout_inputer_show_list);
        tv_edit_inputer = (TextView) getView()
                .findViewById(R.id.edit_inputer);
        // The bar is shown first here, and loadData hides it again while requests run.
        isShowMore(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // getArguments() must not be null. A missing string gives null, the two ints default to 0,
        // and the keyboard flag defaults to false.
        specail_id = getArguments().getString(INTENT_EXTRA_SPECIAL_ID);
        intent_extra_comment_type = getArguments().getInt(
                INTENT_EXTRA_COMMENT_TYPE, 0);
        type = getArguments().getString(INTENT_EXTRA_TYPE);
        intent_extra_show_softinput = getArguments().getBoolean(
                INTENT_EXTRA_SHOW_SOFTINPUT, false);
        intent_extra_comment_version = getArguments().getInt(
                INTENT_EXTRA_COMMENT_VERSION);
        // subInitData runs first because it must set the protocols that setAdapterListner and the
        // loads rely on.
        subInitData();
        setAdapterListner();
        // If the subclass already holds comments, they are parsed again with a null response and
        // no request is made. Subclasses must therefore accept a null response.
        if (getCommentsSize() > 0) {
            anaylysisResponseData(null, false, false, false);
        } else {
            loadData(false);
        }
    }

    /**
     * 是否显示评论我要评论
     */
    public void isShowMore(int show) {
        // edit_inputer is null until findViews has run.
        if (edit_inputer != null) {
            edit_inputer.setVisibility(show);
        }
    }

    /**
     * 加载评论；首次加载依次获取神评、置顶和其他评论
     */
    public void loadData(final boolean more) {
        // The bar stays hidden until a paged request fails or the top-comment stage hands off.
        isShowMore(View.GONE);
        load_page = more ? load_page + 1 : 1;
        AppBeanFunctionUtils.setCommentRequestException(getActivity(), mUrlTypeSpecialProtocol, mListView);
        // The chain starts at the first stage not yet fetched. For example, if isGetAnnouncement
        // is true and isGetTopcement is false, it starts with top comments. A load-more always
        // goes straight to the paged request.
        if (!more) {
            if (!isGetAnnouncement()) {
                getAnnouncementComment(more);
            } else if (!isGetTopcement()) {
                getTopComment(more);
            } else {
                getOtherComment(more);
            }
        } else {
            getOtherComment(more);
        }
    }

    /**
     * @param more 是否加载更多
     */
    private void getOtherComment(final boolean more) {
        // This is the fallback path. For example, type 3, subject "42" and page 2 give
        // "3/latest/42?page_index=2&limit=10".
        String commentURL = intent_extra_comment_type
                + "/latest/"
                + specail_id + "?page_index=" + load_page
                + "&limit=10";
        // The fallback path is used only when the subclass does not set its own path parameters
        // and returns false.
        if (!setProtocolPathParams(mUrlTypeSpecialProtocol, ""
                + intent_extra_comment_type, type, specail_id, ""
                + load_page)) {
            mUrlTypeSpecialProtocol
                    .setPathParam(commentURL);
        }
        // A locally fetched response goes through the same steps as a network one: the spinner
        // ends, the data is parsed and the adapter is refreshed.
        mUrlTypeSpecialProtocol
                .setOnLocalFetchScucessListener(new URLPathMaker.OnLocalFetchScucessListener() {

                    @Override
                    public void onSuccess(Object response) {
                        mListView.onRefreshComplete();
                        anaylysisResponseData(response, more, false, false);
                        notifyAdapterDataset();
                    }
                });

        // The first page is requested with PAIR and later pages with NONE.
        mUrlTypeSpecialProtocol
                .runProtocol(
                        more ? URLPathMaker.NONE
                                : URLPathMaker.PAIR,
                        new URLPathMaker.OnSuccessListener() {
                            @Override
                            public void onSuccess(Object response) {
                                mListView.onRefreshComplete();
                                anaylysisResponseData(response, more, false,
                                        false);
                                notifyAdapterDataset();
                            }
                        },
                        new URLPathMaker.OnFailedListener() {
                            @Override
                            public void onFailed(Object errorResponse) {
                                // On failure the bar is shown again and the spinner stops. On a
                                // load-more the page index is rolled back.
                                isShowMore(View.VISIBLE);
                                mListView.onRefreshComplete();
                                if (more) {
                                    load_page--;
                                }
                            }
                        });

    }

    /**
     * 获取置顶评论
     *
     * @param more
     */
    private void getTopComment(final boolean more) {
        // This reuses the top protocol with the literal "2", where the announcement request passes
        // "4". The two requests share one protocol object, and they never overlap because this one
        // starts only after the announcement message.
        mUrlTypeSpecialTopProtocol.setPathParam(""
                + intent_extra_comment_type, "2", specail_id);
        mUrlTypeSpecialTopProtocol.runProtocol(URLPathMaker.NONE,
                new URLPathMaker.OnSuccessListener() {

                    @Override
                    public void onSuccess(Object response) {
                        mListView.onRefreshComplete();
                        anaylysisResponseData(response, more, false, true);
                        // The message is sent on success and on failure alike, so a failed top
                        // request still moves on to the paged list.
                        final Message message = Message.obtain();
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
                    public void onFailed(Object errorResponse) {
                        final Message message = Message.obtain();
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
     * 获取神评的数据
     *
     * @param more
     */
    private void getAnnouncementComment(final boolean more) {
        // The literal "4" in the path is what separates this request from the top-comment request
        // on the same protocol.
        mUrlTypeSpecialTopProtocol.setPathParam(""
                + intent_extra_comment_type, "4", specail_id);
        mUrlTypeSpecialTopProtocol.runProtocol(URLPathMaker.NONE,
                new URLPathMaker.OnSuccessListener() {

                    @Override
                    public void onSuccess(Object response) {
                        mListView.onRefreshComplete();
                        // The third flag tells the subclass that this response holds announcement
                        // comments.
                        anaylysisResponseData(response, more, true, false);
                        final Message message = Message.obtain();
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
                    public void onFailed(Object errorResponse) {
                        // On failure the chain still advances to top comments. The spinner is left
                        // to the later stages.
                        final Message message = Message.obtain();
                        message.what = MSG_WHAT_OLD_ANNOUNCEMENT_MARK;
                        if (more) {
                            message.arg1 = 0;
                        } else {
                            message.arg1 = 1;
                        }
                        getDefaultHandler().sendMessage(message);
                    }
                });
    }

    //设置适配
    protected abstract void setAdapterListner();

    @Override
    protected void setListener() {
        // Pulling down reloads from page 1 through the stage chain, and pulling up loads the next
        // page.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                loadData(false);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                loadData(true);
            }

        });
        AppBeanFunctionUtils.addAbsListViewScrollListener(
                mListView.getRefreshableView(), getView()
                        .findViewById(R.id.top_view));
        edit_inputer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap opens the full comment screen, not the posting screen.
                if (isClick) {
                    toShowCommentFragment();
                }
            }
        });

    }

    /**
     * The reply target is attached only when the call comes from a list item. A user who is
     * offline is sent to login instead.
     */
    private void toPushCommetnActivity(final boolean isFromList) {
        UserHelper.checkIfUserOnLine(getActivity(), new UserHelper.OnCheckUserListener() {

            @Override
            public void onUserOnline(UserModel user) {
                Intent intent = new Intent(getActivity(), PushCommentActivity.class);
                if (toRepleyModel != null && isFromList) {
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

    /**
     * Report does nothing unless an item was tapped first.
     */
    private void toPushReportActivity() {
        if (toRepleyModel != null) {
            ActManager.goToJuBao(ctx, toRepleyModel, intent_extra_comment_type);
        }
    }

    /**
     * Opens the full list for the same subject. The subject id goes under "intent_extra_obj_id",
     * not INTENT_EXTRA_SPECIAL_ID, and the keyboard is kept hidden.
     */
    private void toShowCommentFragment() {
        Intent intent = new Intent(getActivity(), SpecialCommentListActivity.class);
        intent.putExtra("intent_extra_obj_id", specail_id);
        intent.putExtra(INTENT_EXTRA_COMMENT_TYPE,
                intent_extra_comment_type);
        intent.putExtra(INTENT_EXTRA_COMMENT_VERSION,
                intent_extra_comment_version);
        intent.putExtra(INTENT_EXTRA_SHOW_SOFTINPUT, false);
        getActivity().startActivity(intent);
    }

    private void resetInputerStatus() {
        toRepleyModel = null;
    }

    /**
     * 上传点赞
     *
     * @param item
     */
    private void commentPraise(final CommentAbstract item) {
        // With version 1 the second type argument is mapped through getCommentTypes; otherwise it
        // is the raw type. For example, version 2 and type 7 pass "7".
        AppBeanFunctionUtils.commentPriase2(getActivity(), mUrlTypeSpecialPraiseProtocol, intent_extra_comment_version, intent_extra_comment_version == 1 ? (AppBeanFunctionUtils.getCommentTypes(intent_extra_comment_type) + "") : (intent_extra_comment_type + ""), intent_extra_comment_type + "", specail_id, item.getCommentId(),
                new AppBeanFunctionUtils.OnOprationCompleListener() {

                    @Override
                    public void onSuccess(Object response) {
                        // Both callbacks cast their argument to JSONObject and show its "msg"
                        // field as the hint.
                        final JSONObject json = (JSONObject) response;
                        // The subclass callback runs before the local like count changes.
                        onPraiseComplete(getPraiseCommentType(), item);
                        AlertManager.getInstance().showHint(getActivity(),
                                AlertManager.HintType.HT_SUCCESS,
                                json.optString("msg"));
                        resetInputerStatus();
                        // The like count is raised locally, for example from 10 to 11, so no
                        // reload is needed.
                        item.setLike_amount(item.getLike_amount() + 1);
                        notifyAdapterDataset();
                    }

                    @Override
                    public void onFailed(Object errorMsg) {
                        final JSONObject json = (JSONObject) errorMsg;
                        AlertManager.getInstance().showHint(getActivity(),
                                AlertManager.HintType.HT_FAILED,
                                json.optString("msg"));
                        resetInputerStatus();
                    }
                });
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // This message carries the comment under "msg_bundle_key_comment_bean" and likes it.
        if (msg.what == 589859) {
            final Bundle bundle = msg.getData();
            commentPraise((CommentAbstract) bundle
                    .getParcelable("msg_bundle_key_comment_bean"));
        } else if (msg.what == MSG_WHAT_OLD_ANNOUNCEMENT_MARK) {
            // The announcement stage has ended, so the top-comment stage starts with the same
            // flag.
            getTopComment(msg.arg1 == 0);
        }
        // The message codes are distinct, so only one branch runs per message. The top stage has
        // ended, so the paged request starts and the bar is shown again.
        if (msg.what == MSG_WHAT_OLD_TOP_MARK) {
            getOtherComment(msg.arg1 == 0);
            isShowMore(View.VISIBLE);
        }
    }

    /**
     * 在此方法中解析数据，并告诉适配器更新
     */
    protected abstract void
    anaylysisResponseData(Object response, boolean more, boolean isShenpingAndTrue, boolean isOldTop);

    /**
     * 是否获取过神评
     *
     * @return
     */
    protected abstract boolean isGetAnnouncement();

    /**
     * 是否获取过置顶评论
     *
     * @return
     */
    protected abstract boolean isGetTopcement();

    @Override
    public void free() {
    }

    /**
     * 判断设置参数，未设置时返回 false
     *
     * @param url
     * @param intent_extra_comment_type2
     * @param type2
     * @param specail_id2
     * @param page
     */
    protected abstract boolean setProtocolPathParams(URLPathMaker url,
                                                     String intent_extra_comment_type2, String type2, String specail_id2,
                                                     String page);

    /**
     * 评论点赞成功时，回调处理
     */
    protected abstract void onPraiseComplete(int commentType, final CommentAbstract item);

    /**
     * 获取评论点赞 返回的类型
     *
     * @return
     */
    protected abstract int getPraiseCommentType();

    /**
     * 适配刷新下
     */
    protected abstract void notifyAdapterDataset();

    /**
     * 返回commentItem Items Size
     *
     * @return
     */
    protected abstract int getCommentsSize();

    // 评论提交请求回调
    protected abstract void onPostCommentSuccess(Object response, boolean isReply);

    /**
     * 返回评论等必要参数
     *
     * @param replyTo
     * @return
     */
    protected abstract Bundle getPostCommentParmas(CommentAbstract replyTo,
                                                   String str, String types, String sp, String url);

    /**
     * This class only stores and returns the handler.
     */
    private Handler mControllerHandler;

    public void setControllerHandler(Handler controllerHandler) {
        mControllerHandler = controllerHandler;
    }

    public Handler getControllerHandler() {
        return mControllerHandler;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 底部弹窗显示
     */
    private View.OnClickListener onItemPopClickListener = new View.OnClickListener() {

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
                    // Any exception from the clipboard or from reading the content is caught, so
                    // the popup is still dismissed.
                    try {
                        ClipboardManager cmb = (ClipboardManager) getActivity()
                                .getSystemService(Context.CLIPBOARD_SERVICE);

                        cmb.setText(toRepleyModel.getContent());
                        Toast.makeText(getActivity(), "拷贝成功。", Toast.LENGTH_LONG).show();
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
                    commentItemPopupWindow.dismiss();
                    toPushReportActivity();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * @param view
     * @param isAbove 弹窗位置
     */
    public void showPopFormBottom(View view, boolean isAbove) {
        // A null anchor shows nothing.
        if (view == null) {
            return;
        }
        try {
            // A new popup is built on each call, and the field keeps only the latest one for the
            // click handler to dismiss.
            commentItemPopupWindow = new CommentItemPopupWindow(getActivity(),
                    onItemPopClickListener, "赞一个", "复制", "回复", "举报");

            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // The x position is one sixth of the screen width, for example 180 for a width of
            // 1080. It falls back to 40 when the width is 0.
            int screenWid = AppUtils.SCREEN_WID;
            if (isAbove) {
                // The y position is the view's top edge minus the popup height, for example 900 −
                // 120 = 780, which puts the popup over the item.
                commentItemPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
                        screenWid != 0 ? screenWid / 6 : 40, location[1]
                        - commentItemPopupWindow.getPopupHeight());
            } else {
                commentItemPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
                        screenWid != 0 ? screenWid / 6 : 40, location[1]
                        - commentItemPopupWindow.getPopupHeight());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // A comment posted from another screen is applied here each time the fragment resumes.
        setBackComment();
    }

    public void setBackComment() {
        try {
            // The static handoff applies only when the mark is 1 and the object is not null. Its
            // reply flag tells the subclass whether the post was a reply.
            if (CommentListAbstractFragment.PUSH_BACK_MARK == 1 && null != CommentListAbstractFragment.PUSH_BACK_OBJECT) {
                onPostCommentSuccess(CommentListAbstractFragment.PUSH_BACK_OBJECT,
                        CommentListAbstractFragment.PUSH_BACK_MARK_REPLY);
                resetInputerStatus();
                if (mListView != null) {
                    // After the post is applied the list jumps to position 1.
                    mListView.getRefreshableView().setSelection(1);
                }
                // Clearing the shared static fields stops the same post from being applied again
                // on a later resume.
                reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 重置数据
    private void reset() {
        CommentListAbstractFragment.PUSH_BACK_MARK = 0;
        CommentListAbstractFragment.PUSH_BACK_MARK_REPLY = false;
        CommentListAbstractFragment.PUSH_BACK_OBJECT = null;
    }

    /**
     * Callbacks from the adapter's item views.
     */
    public CommentAbstractAdapter.CommentItemListner commentItemListner = new CommentAbstractAdapter.CommentItemListner() {
        @Override
        public void Reply(View view, CommentAbstract commentAbstract, boolean isAbove) {
            toRepleyModel = commentAbstract;
            try {
                if (toRepleyModel != null) {
                    // The popup opens only for a non-null comment whose getIsPassed() is not 2 and
                    // that has an anchor view.
                    if (toRepleyModel.getIsPassed() != 2) {
                        if (view != null) {
                            showPopFormBottom(view, isAbove);

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void ShowMore(View view, CommentAbstract commentAbstract) {
            // The item is marked to show all its children, then the adapter and the subclass views
            // are refreshed.
            commentAbstract.setChildren_stauts(CommentAbstract.CHILDREN_STATUS.SHOW_ALL);
            notifyAdapterDataset();
            refreshAlls();
        }

        @Override
        public void Copy(View view, CommentAbstract commentAbstract) {

        }

        @Override
        public void Like(View view, CommentAbstract commentAbstract) {

        }

        @Override
        public void ShowImg(List<String> imgUrl, int pos) {
            // Only lists of one to three URLs open the viewer. If pos is larger than the size,
            // only the first image opens, at index 0. For example, size 2 and pos 1 open both
            // images starting at 1, while size 2 and pos 5 open only the first.
            if (imgUrl != null && !imgUrl.isEmpty()) {
                if (imgUrl.size() < pos) {
                    ActManager.startImagePagerActivity(getActivity(), 0, true,
                            imgUrl.get(0));
                } else {
                    if (imgUrl.size() == 3) {
                        ActManager.startImagePagerActivity(getActivity(), pos, true,
                                imgUrl.get(0), imgUrl.get(1), imgUrl.get(2));
                    } else if (imgUrl.size() == 2) {
                        ActManager.startImagePagerActivity(getActivity(), pos, true,
                                imgUrl.get(0), imgUrl.get(1));
                    } else if (imgUrl.size() == 1) {
                        ActManager.startImagePagerActivity(getActivity(), pos, true,
                                imgUrl.get(0));
                    }
                }
            }
        }

        @Override
        public void refreshShow() {
            refreshAlls();
        }
    };

    /**
     * Called after a comment is expanded and on the adapter's refreshShow callback.
     */
    protected abstract void refreshAlls();

}
