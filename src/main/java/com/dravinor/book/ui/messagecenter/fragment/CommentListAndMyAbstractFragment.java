/*
 * Base for the comment list opened from a message, with a chained refresh that subclasses take
 * part in through abstract hooks. A pull-down refresh calls loadData(false). That call fetches the
 * work header unless isGetAnnouncement() is true, then the message's own comment unless
 * isGetTopcement() is true, then the first page of the list. Each step posts a handler message
 * that starts the next step, whether the step succeeded or failed. A pull-up goes straight to the
 * next list page. Posting a comment or reply, and praising one, share the same obj_id and comment
 * type.
 */
package com.dravinor.book.ui.messagecenter.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepFragment;
import com.dravinor.book.base.pull.PullToRefreshBase;
import com.dravinor.book.base.pull.PullToRefreshListView;
import com.dravinor.book.bean.CommentAbstract;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.helper.AlertManager;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.helper.UserHelper;
import com.dravinor.book.ui.messagecenter.adapter.CommentShowAndMyAbstractAdapter;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.AppBeanFunctionUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 消息中心“评论与我的”列表的基类。一次刷新依次请求：评论所属作品（公告行，mUrlTypeMessageProductionProtocol）、
 * 消息对应的那条评论（置顶行，mUrlTypeWorksCommentProtocol）、评论列表（mUrlTypeSpecialProtocol，可分页）；
 * 已取到的公告/置顶不再请求。底部输入框发表评论或回复所选评论，参数由子类 getPostCommentParmas 给出。
 */
public abstract class CommentListAndMyAbstractFragment extends StepFragment {

    /**
     * Must equal the activity's extras keys, since the activity stores its values under those
     * strings.
     */
    public static final String INTENT_EXTRA_OBJ_ID = "intent_extra_obj_id";
    public static final String INTENT_EXTRA_COMMENT_ID = "intent_extra_comment_comment_id";
    public static final String INTENT_EXTRA_COMMENT_TYPE = "intent_extra_comment_type";
    public static final String INTENT_EXTRA_COMMENT_VERSION = "intent_extra_comment_version";

    /**
     * Handler codes for the refresh chain: ANNOUNCEMENT_MARK follows the header request and
     * TOP_MARK follows the top-comment request.
     */
    public final static int MSG_WHAT_ANNOUNCEMENT_MARK = 300;
    public final static int MSG_WHAT_TOP_MARK = 400;

    protected PullToRefreshListView mListView;
    protected EditText edit_inputer;
    protected TextView txt_send;

    protected int intent_extra_comment_type;
    /**
     * Defaults to 0 when the argument is missing; version 1 changes how commentPraise builds the
     * type it sends.
     */
    protected int intent_extra_comment_version;
    protected String obj_id;
    protected String comment_id;

    protected URLPathMaker mUrlTypeSpecialProtocol;
    protected URLPathMaker mUrlTypeMessageProductionProtocol;
    protected URLPathMaker mUrlTypeWorksCommentProtocol;
    protected URLPathMaker mUrlTypeSpecialPraiseProtocol;
    private URLPathMaker mUrlTypeSubmitProtocol;

    /**
     * Null means the next post is a top-level comment; Reply sets it and resetInputerStatus clears
     * it.
     */
    protected CommentAbstract toRepleyModel;
    /**
     * A 1-based page index that loadData sets and getOtherComment puts into the list path.
     */
    private int load_page = 1;

    @Override
    protected View createContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_comment_show_and_my_list, null);
        mListView = (PullToRefreshListView) v.findViewById(R.id.pull_refresh_list);
        mListView.getRefreshableView().setSelector(R.drawable.trans_pic);
        mListView.getRefreshableView().setDividerHeight(0);
        // BOTH enables pull-down refresh and pull-up load-more, which map to loadData(false) and
        // loadData(true).
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        return v;
    }

    @Override
    protected void findViews() {
        edit_inputer = (EditText) getView().findViewById(R.id.comment_list_edit_inputer);
        txt_send = (TextView) getView().findViewById(R.id.txt_send);
    }

    @Override
    protected void initData() {
        obj_id = getArguments().getString(INTENT_EXTRA_OBJ_ID);
        comment_id = getArguments().getString(INTENT_EXTRA_COMMENT_ID);
        intent_extra_comment_type = getArguments().getInt(INTENT_EXTRA_COMMENT_TYPE, 0);
        intent_extra_comment_version = getArguments().getInt(INTENT_EXTRA_COMMENT_VERSION);
        // Only the submit request is created here; subInitData must create the other URLPathMaker
        // objects and the adapter before loadData uses them.
        mUrlTypeSubmitProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeElderNewCommentCommentSubmit);
        subInitData();
        setAdapterListner();
        // If the subclass already holds comments, for example after its view was rebuilt, the list
        // is only redrawn and no request is sent.
        if (getCommentsSize() > 0) {
            notifyAdapterDataset();
        } else {
            loadData(false);
        }
    }

    /** 创建适配器与请求对象 */
    protected abstract void subInitData();

    /** 设置适配器的监听器 */
    protected abstract void setAdapterListner();

    /** 子类自行设置评论列表路径时返回 true，否则用默认路径 */
    protected abstract boolean setProtocolPathParams(URLPathMaker protocol, String productionId, String commentType, String commentId, String page);

    protected abstract void onPraiseComplete(int praiseType, CommentAbstract commentAbstract);

    /** 发表评论/回复的 post 参数 */
    protected abstract Bundle getPostCommentParmas(CommentAbstract toComment, String strComment, String senderUid, String objId, String sourceType);

    protected abstract void onPostCommentSuccess(Object obj, boolean isOwn);

    /** 解析返回数据；isRefresh 为加载更多 */
    protected abstract void anaylysisResponseData(Object obj, boolean isRefresh, boolean isAnnouncement, boolean isTop);

    protected abstract int getCommentsSize();

    protected abstract void notifyAdapterDataset();

    protected abstract int getPraiseCommentType();

    protected abstract boolean isGetAnnouncement();

    protected abstract boolean isGetTopcement();

    protected abstract void refreshAlls();

    /**
     * 拉取数据；刷新时先补齐公告和置顶，加载更多只取下一页。
     */
    protected void loadData(boolean isLoadMore) {
        // Load-more goes to the next page (page 2 becomes 3), and a refresh resets to page 1.
        load_page = isLoadMore ? (load_page + 1) : 1;
        AppBeanFunctionUtils.setCommentRequestException(getActivity(), mUrlTypeSpecialProtocol, mListView);
        // Load-more skips both header steps. A refresh starts at the first step whose data is
        // still missing, so flags that are already true skip those requests.
        if (!isLoadMore && !isGetAnnouncement()) {
            getAnnouncementComment(isLoadMore);
        } else if (!isLoadMore && !isGetTopcement()) {
            getTopComment(isLoadMore);
        } else {
            getOtherComment(isLoadMore);
        }
    }

    private void getAnnouncementComment(final boolean isLoadMore) {
        Bundle params = new Bundle();
        params.putString("type", intent_extra_comment_type + "");
        params.putString("obj_id", obj_id);
        mUrlTypeMessageProductionProtocol.runProtocol(params, new URLPathMaker.OnSuccessListener() {
            @Override
            public void onSuccess(Object responseInfo) {
                // The response is parsed before the chain message is sent, so the next step sees
                // any flag the subclass set while parsing.
                anaylysisResponseData(responseInfo, isLoadMore, true, false);
                sendChainMessage(MSG_WHAT_ANNOUNCEMENT_MARK, isLoadMore);
            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object responseInfo) {
                // Failure still moves the chain on, so a missing header never stops the list from
                // loading.
                sendChainMessage(MSG_WHAT_ANNOUNCEMENT_MARK, isLoadMore);
            }
        });
    }

    private void getTopComment(final boolean isLoadMore) {
        Bundle params = new Bundle();
        params.putString("type", intent_extra_comment_type + "");
        params.putString("obj_id", obj_id);
        params.putString("comment_id", comment_id);
        mUrlTypeWorksCommentProtocol.runProtocol(params, new URLPathMaker.OnSuccessListener() {
            @Override
            public void onSuccess(Object responseInfo) {
                anaylysisResponseData(responseInfo, isLoadMore, false, true);
                sendChainMessage(MSG_WHAT_TOP_MARK, isLoadMore);
            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object responseInfo) {
                sendChainMessage(MSG_WHAT_TOP_MARK, isLoadMore);
            }
        });
    }

    private void getOtherComment(final boolean isLoadMore) {
        // When the subclass returns false the default path is used. For example, type 4, work 123
        // and page 2 give "4/latest/123?page_index=2&limit=30".
        if (!setProtocolPathParams(mUrlTypeSpecialProtocol, obj_id, intent_extra_comment_type + "", comment_id, load_page + "")) {
            mUrlTypeSpecialProtocol.setPathParam(intent_extra_comment_type + "/latest/" + obj_id + "?page_index=" + load_page + "&limit=30");
        }
        mUrlTypeSpecialProtocol.runProtocol(URLPathMaker.NONE, new URLPathMaker.OnSuccessListener() {
            @Override
            public void onSuccess(Object responseInfo) {
                // Ends the pull spinner before parsing, so it stops even if parsing fails.
                mListView.onRefreshComplete();
                anaylysisResponseData(responseInfo, isLoadMore, false, false);
            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object responseInfo) {
                mListView.onRefreshComplete();
                // Undoes the page step after a failed load-more: a failed page 3 goes back to 2,
                // so the next pull asks for 3 again.
                if (isLoadMore && load_page > 1) {
                    load_page--;
                }
            }
        });
    }

    /** arg1 为 0 表示加载更多 */
    private void sendChainMessage(int what, boolean isLoadMore) {
        Message msg = Message.obtain();
        msg.what = what;
        // The flag is stored as 1 for refresh and 0 for load-more, and onHandleMessage turns it
        // back with arg1 == 0.
        msg.arg1 = isLoadMore ? 0 : 1;
        // Going through the handler makes the next request start from onHandleMessage instead of
        // from inside the network callback.
        getDefaultHandler().sendMessage(msg);
    }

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
        txt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postComment();
            }
        });
    }

    /**
     * 发表评论；已选中回复对象时为回复。
     */
    private void postComment() {
        // Trimmed input that is blank is dropped with no message to the user.
        final String content = edit_inputer.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        UserHelper.checkIfUserOnLine(getActivity(), new UserHelper.OnCheckUserListener() {
            @Override
            public void onUserOnline(UserModel currentUser) {
                // Captured before the request, so a Reply tap during the request does not change
                // how this result is reported.
                final boolean isOwn = toRepleyModel == null;
                Bundle params = getPostCommentParmas(toRepleyModel, content, currentUser.getUid(), obj_id, intent_extra_comment_type + "");
                params.putString("dmzj_token", currentUser.getDmzj_token());
                // The submit path depends only on the comment type, so the same endpoint serves
                // comments and replies.
                mUrlTypeSubmitProtocol.setPathParam(intent_extra_comment_type + "/add/app");
                mUrlTypeSubmitProtocol.runProtocol(params, new URLPathMaker.OnSuccessListener() {
                    @Override
                    public void onSuccess(Object object) {
                        // The input is cleared, and the reply target dropped, before the subclass
                        // handles the result.
                        resetInputerStatus();
                        onPostCommentSuccess(object, isOwn);
                    }
                }, new URLPathMaker.OnFailedListener() {
                    @Override
                    public void onFailed(Object object) {
                        // A hint is shown only when the failure payload is a JSONObject; any other
                        // failure gives no feedback.
                        if (object instanceof JSONObject) {
                            AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED, ((JSONObject) object).optString("msg"));
                        }
                    }
                });
            }

            @Override
            public void onUserOffline() {
                ActManager.startUserLoginActivity(getActivity(), false, 0);
            }
        });
    }

    private void resetInputerStatus() {
        edit_inputer.setText("");
        edit_inputer.setHint(getString(R.string.comment_more_input_comment));
        toRepleyModel = null;
    }

    private void commentPraise(final CommentAbstract toCommentModel) {
        // Version 1 sends the type as converted by getCommentTypes; any other version sends the
        // raw type number.
        AppBeanFunctionUtils.commentPriase(getActivity(), mUrlTypeSpecialPraiseProtocol, intent_extra_comment_version,
                (intent_extra_comment_version == 1 ? (AppBeanFunctionUtils.getCommentTypes(intent_extra_comment_type) + "") : (intent_extra_comment_type + "")),
                obj_id, toCommentModel.getCommentId(), new AppBeanFunctionUtils.OnOprationCompleListener() {
                    @Override
                    public void onSuccess(Object jsonInfo) {
                        // On success the subclass is told first, then the like count is raised by
                        // 1 in memory and the list redrawn, with no reload.
                        onPraiseComplete(getPraiseCommentType(), toCommentModel);
                        AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_SUCCESS, ((JSONObject) jsonInfo).optString("msg"));
                        toCommentModel.setLike_amount(toCommentModel.getLike_amount() + 1);
                        notifyAdapterDataset();
                    }

                    @Override
                    public void onFailed(Object jsonInfo) {
                        AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED, ((JSONObject) jsonInfo).optString("msg"));
                    }
                });
    }

    /**
     * Public so subclasses can hand it to their CommentShowAndMyAbstractAdapter; it routes row
     * actions back into this fragment's state.
     */
    public CommentShowAndMyAbstractAdapter.CommentItemListner commentItemListner = new CommentShowAndMyAbstractAdapter.CommentItemListner() {
        @Override
        public void Like(View showPop, CommentAbstract comment) {
            // 点赞由 MSG_WHAT_PRAISE 消息处理
        }

        @Override
        public void Reply(View showPop, CommentAbstract comment, boolean hasNickName) {
            // Null comments, and comments whose isPassed is 2, cannot be replied to, so the
            // current reply target stays as it is.
            if (comment == null || comment.getIsPassed() == 2) {
                return;
            }
            toRepleyModel = comment;
            // getName is used first and getNames when it is null; if both are null the default
            // hint is shown.
            String name = comment.getName() != null ? comment.getName() : comment.getNames();
            edit_inputer.setHint(hasNickName && name != null ? "回复 " + name : getString(R.string.comment_more_input_comment));
            edit_inputer.requestFocus();
        }

        @Override
        public void ShowMore(View showPop, CommentAbstract comment) {
            // Marks the comment to show all children, and the redraw expands it in place.
            comment.setChildren_stauts(CommentAbstract.CHILDREN_STATUS.SHOW_ALL);
            notifyAdapterDataset();
        }

        @Override
        public void ShowImg(List<String> imgs, int index) {
            if (imgs == null || imgs.isEmpty()) {
                return;
            }
            // An index past the end falls back to 0. For example, index 5 with three images opens
            // the first one.
            ActManager.startImagePagerActivity(getActivity(), index < imgs.size() ? index : 0, true, imgs.toArray(new String[imgs.size()]));
        }

        @Override
        public void toProduction(String name) {
            // 公告行点击：回到列表顶部
            mListView.getRefreshableView().setSelection(0);
        }

        @Override
        public void refreshShow() {
            refreshAlls();
        }
    };

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            // Praise taps arrive as handler messages from the adapter, carrying the comment as a
            // Parcelable in the data Bundle.
            case CommentShowAndMyAbstractAdapter.MSG_WHAT_PRAISE:
                CommentAbstract toCommentModel = msg.getData().getParcelable(CommentShowAndMyAbstractAdapter.MSG_BUNDLE_KEY_COMMENT_BEAN);
                commentPraise(toCommentModel);
                break;
            case MSG_WHAT_ANNOUNCEMENT_MARK:
                // After the header step, the top-comment step runs only if that data is still
                // missing; otherwise the chain goes straight to the list.
                if (!isGetTopcement()) {
                    getTopComment(msg.arg1 == 0);
                } else {
                    getOtherComment(msg.arg1 == 0);
                }
                break;
            case MSG_WHAT_TOP_MARK:
                getOtherComment(msg.arg1 == 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void free() {
        // Only the list request is cancelled; header, top-comment, submit and praise callbacks can
        // still arrive after free().
        if (mUrlTypeSpecialProtocol != null) {
            mUrlTypeSpecialProtocol.cancelRequest();
        }
    }
}
