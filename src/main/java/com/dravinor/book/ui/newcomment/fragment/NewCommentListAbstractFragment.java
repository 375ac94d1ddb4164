/*
 * Shows a pull-to-refresh list of comments for one subject, with a popup on each comment for
 * praising, copying, replying and reporting. initData reads the comment type, subject id, sort
 * type and version from the arguments. Subclasses supply the request paths, hold the rows, parse
 * responses and redraw the adapter. A first-page load runs as a chain: the announcement request,
 * then the top-comments request, then the ordinary page. Each step's success or failure posts a
 * handler message that starts the next step. Results from the compose screen arrive through static
 * fields on CommentListAbstractFragment, which onResume consumes and reset clears.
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
import com.dravinor.book.ui.uifragment.CommentListAbstractFragment;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.AppBeanFunctionUtils;
import com.dravinor.book.utils.AppUtils;
import com.dravinor.book.utils.KLog;

import java.util.List;

import org.json.JSONObject;

public abstract class NewCommentListAbstractFragment extends StepFragment {

    protected PullToRefreshListView mListView;
    protected TextView new_edit_inputer;
    protected ProgressBar show_comment_progressBar;
    private Handler mControllerHandler;

    /**
     * Handler message codes: announcement done (300) leads to the top-comments request, top done
     * (400) leads to the ordinary page, and 700 nudges the list and reloads page one.
     */
    public static final int MSG_WHAT_SHOW_SOLL_MARK = 700;
    public static final int MSG_WHAT_TOP_MARK = 400;
    public static final int MSG_WHAT_ANNOUNCEMENT_MARK = 300;
    /**
     * Request code passed to startActivityForResult when opening the compose screen.
     */
    private final int PUSH_BACK = 5;
    protected int intent_extra_comment_type;
    private String specail_id;
    private String type;
    protected int intent_extra_comment_version;
    protected CommentAbstract toRepleyModel;

    public static final String INTENT_EXTRA_COMMENT_TYPE = "intent_extra_comment_type";
    public static final String INTENT_EXTRA_TYPE = "intent_extra_type";
    public static final String INTENT_EXTRA_SPECIAL_ID = "intent_extra_special_id";
    public static final String INTENT_EXTRA_COMMENT_VERSION = "intent_extra_comment_version";
    public static final String TYPE_LATEST = "0";//最新.
    public static final String TYPE_HOT = "1";//最热
    public static final String TAG = "CommentListAbstractFragment";
    /**
     * One-based page index of the ordinary comment list; it is raised before a "more" request and
     * lowered again if that request fails.
     */
    private int load_page = 1;
    private int getPageNumbermark = 3;

    /**
     * The top protocol serves both announcements and top comments, differing only in the second
     * path segment; free cancels each protocol that is non-null.
     */
    protected URLPathMaker mUrlTypeSpecialPraiseProtocol;
    protected URLPathMaker mUrlTypeSpecialCommentProtocol;
    protected URLPathMaker mUrlTypeSpecialTopProtocol;
    protected URLPathMaker mUrlTypeSpecialProtocol;

    /**
     * Row callbacks; Reply records the tapped comment as toRepleyModel, and every later popup
     * action works on that comment.
     */
    public CommentAbstractAdapter.CommentItemListner commentItemListner = new CommentAbstractAdapter.CommentItemListner() {
        @Override
        public void Reply(View v, CommentAbstract toReyId, boolean head) {
            toRepleyModel = toReyId;
            if (toRepleyModel != null) {
                try {
                    // Comments whose getIsPassed() is 2 get no popup, although they are still
                    // recorded as the reply target; any exception is printed and swallowed.
                    if (toRepleyModel.getIsPassed() != 2)
                        if (v != null)
                            showPopFormBottom(v, head);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        // Like and Copy do nothing here; praising and copying go through the item popup instead.
        @Override
        public void Like(View v, CommentAbstract toReyId) {
        }

        @Override
        public void Copy(View v, CommentAbstract commentAbstract) {
        }

        @Override
        public void ShowImg(List<String> list, int position) {
            if (list == null || list.isEmpty())
                return;
            // If position is beyond the list size, the first image opens at index 0; otherwise
            // only lists of one to three images open, e.g. three images at position 2 open all
            // three starting at the third, while four images at position 1 open nothing.
            if (list.size() < position) {
                ActManager.startImagePagerActivity(getActivity(), 0, true, list.get(0));
            } else if (list.size() == 3) {
                ActManager.startImagePagerActivity(getActivity(), position, true, list.get(0), list.get(1), list.get(2));
            } else if (list.size() == 2) {
                ActManager.startImagePagerActivity(getActivity(), position, true, list.get(0), list.get(1));
            } else if (list.size() == 1) {
                ActManager.startImagePagerActivity(getActivity(), position, true, list.get(0));
            }

        }

        @Override
        public void ShowMore(View v, CommentAbstract comentItemtBean) {
            // Expands the comment's child replies and redraws; no request is made.
            comentItemtBean.setChildren_stauts(CommentAbstract.CHILDREN_STATUS.SHOW_ALL);
            notifyAdapterDataset();

        }

        @Override
        public void refreshShow() {
            refreshAlls();

        }
    };

    protected abstract void refreshAlls();

    protected abstract void notifyAdapterDataset();

    @Override
    protected View createContent(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment_list, null);
        mListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        mListView.getRefreshableView().setSelector(R.drawable.trans_pic);
        mListView.getRefreshableView().setDividerHeight(0);
        // BOTH lets pull-down reload page one and pull-up fetch the next page, as wired in
        // setListener.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        return view;
    }

    @Override
    protected void findViews() {
        // Needs getView() to be non-null, so it depends on createContent having already produced
        // the view.
        new_edit_inputer = (TextView) getView().findViewById(R.id.comment_list_edit_inputer);
        show_comment_progressBar = (ProgressBar) getView().findViewById(R.id.show_comment_progressBar);

    }


    protected abstract void subInitData();

    @Override
    protected void initData() {
        // getArguments() must be non-null; the comment type defaults to 0 when absent.
        specail_id = getArguments().getString(INTENT_EXTRA_SPECIAL_ID);
        intent_extra_comment_type = getArguments().getInt(INTENT_EXTRA_COMMENT_TYPE, 0);
        type = getArguments().getString(INTENT_EXTRA_TYPE);
        intent_extra_comment_version = getArguments().getInt(INTENT_EXTRA_COMMENT_VERSION);
        // Subclass setup runs before the adapter listener is attached and before any load, so the
        // protocols used by loadData exist by then.
        subInitData();
        setAdapterListner();
        // When the subclass already holds comments, the data is rebuilt from a null response with
        // all flags false instead of issuing a request.
        if(getCommentsSize()>0){
            anaylysisResponseData(null,false,false,false);
        }else{
            loadData(false);
        }

    }

    protected abstract int getCommentsSize();

    protected abstract void setAdapterListner();



    protected abstract boolean setProtocolPathParams(URLPathMaker mUrlTypeSpecialProtocol, String s, String type, String specail_id, String load_page1);

    protected abstract Bundle getPostCommentParmas(CommentAbstract toComment, String commentType, String type, String specialId, String content);

    public void loadData(final boolean more) {
        // Example: with load_page at 3, a "more" load requests page 4, while a refresh always
        // restarts at page 1.
        load_page = more ? load_page + 1 : 1;
        AppBeanFunctionUtils.setCommentRequestException(getActivity(), mUrlTypeSpecialProtocol, mListView);
        if (!more) {
            // A refresh starts the chain at the first step the subclass has not yet fetched;
            // "more" loads always go straight to the ordinary page.
            if (!isGetAnnouncement()) {//获得公告
                KLog.log("getAnnouncementComment", "获得公告");
                getAnnouncementComment(more);
            } else if(!isGetTopcement()){
                getTopComment(more);

            } else {
                KLog.log("getOtherComment","获得评论");
                getOtherComment(more);
            }
        } else {
            getOtherComment(more);
        }

    }

    private void getOtherComment(final boolean more) {
        // Fallback path used only when setProtocolPathParams returns false, e.g. type 5, id "abc",
        // page 2 gives "5/latest/abc?page_index=2&limit=30".
        final String url = intent_extra_comment_type + "/" + "latest" + "/" + specail_id + "?page_index=" + load_page + "&limit=" + 30;
        if (!setProtocolPathParams(mUrlTypeSpecialProtocol, intent_extra_comment_type + "",  type, specail_id, load_page + "")) {
            mUrlTypeSpecialProtocol.setPathParam(url);
        }
        mUrlTypeSpecialProtocol.runProtocol(new URLPathMaker.OnSuccessListener() {
            @Override
            public void onSuccess(Object obj) {
                // End of the chain: finish the pull animation, merge the page, redraw and hide the
                // spinner started by the announcement step.
                mListView.onRefreshComplete();
                anaylysisResponseData(obj, more,false,false);
                notifyAdapterDataset();
                show_comment_progressBar.setVisibility(View.GONE);

            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object obj) {
                // Undoes the increment from loadData so the next pull-up retries the same page.
                if (more)
                    load_page--;
                show_comment_progressBar.setVisibility(View.GONE);


            }
        });
    }

    private void getTopComment(final boolean more) {
        mUrlTypeSpecialTopProtocol.setPathParam(intent_extra_comment_type + "", 2 + "", specail_id);
        mUrlTypeSpecialTopProtocol.runProtocol(new URLPathMaker.OnSuccessListener() {
            @Override
            public void onSuccess(Object obj) {
                mListView.onRefreshComplete();
                anaylysisResponseData(obj, more,false,true);
                notifyAdapterDataset();
                // arg1 carries the "more" flag inverted (1 for a refresh, 0 for more), and
                // onHandleMessage turns it back into a boolean.
                Message message=Message.obtain();
                message.what=MSG_WHAT_TOP_MARK;
                if (more) {
                    message.arg1 =0 ;
                } else {
                    message.arg1 =1;
                }
                getDefaultHandler().sendMessage(message);

            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object obj) {
                // The failure path posts the same message, so one failed step still lets the chain
                // go on.
                Message message=Message.obtain();
                message.what=MSG_WHAT_TOP_MARK;
                if (more) {
                    message.arg1 =0 ;
                } else {
                    message.arg1 =1;
                }
                getDefaultHandler().sendMessage(message);



            }
        });
    }


    protected abstract boolean isGetTopcement();

    protected abstract boolean isGetAnnouncement();

    private void getAnnouncementComment(final boolean more) {
        // The spinner is shown only at the start of the chain and hidden by the ordinary-page
        // callbacks.
        show_comment_progressBar.setVisibility(View.VISIBLE);
        mUrlTypeSpecialTopProtocol.setPathParam(intent_extra_comment_type + "", 4 + "", specail_id);
        mUrlTypeSpecialTopProtocol.runProtocol(new URLPathMaker.OnSuccessListener() {
            @Override
            public void onSuccess(Object obj) {
                mListView.onRefreshComplete();
                anaylysisResponseData(obj, more,true,false);
                notifyAdapterDataset();
                Message message=Message.obtain();
                message.what=MSG_WHAT_ANNOUNCEMENT_MARK;
                if (more) {
                    message.arg1 =0 ;
                } else {
                    message.arg1 =1;
                }
                getDefaultHandler().sendMessage(message);


            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object obj) {
                Message message=Message.obtain();
                message.what=MSG_WHAT_ANNOUNCEMENT_MARK;
                if (more) {
                    message.arg1 =0 ;
                } else {
                    message.arg1 =1;
                }
                getDefaultHandler().sendMessage(message);
            }
        });
    }

    @Override
    protected void setListener() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                loadData(false);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                loadData(true);
            }
        });
        // Links the list's scrolling to the top_view element of this fragment's layout.
        AppBeanFunctionUtils.addAbsListViewScrollListener(mListView.getRefreshableView(), getView().findViewById(R.id.top_view));
        new_edit_inputer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened from the input box, the compose screen gets no reply target.
                toPushCommetnActivity(false);
            }
        });

    }

    /**
     * Opens the compose screen only for a logged-in user; otherwise it shows the login screen
     * instead.
     */
    private void toPushCommetnActivity(final boolean isFromList) {
        UserHelper.checkIfUserOnLine(getActivity(), new UserHelper.OnCheckUserListener() {
            @Override
            public void onUserOnline(UserModel userModel) {
                Intent intent = new Intent(getActivity(), PushCommentActivity.class);
                // The reply target is attached only when the call comes from a list popup, even if
                // a row was tapped earlier.
                if (toRepleyModel != null) {
                    if (isFromList) {
                        intent.putExtra("to_comment", toRepleyModel);
                    }
                }
                intent.putExtra("to_comment_type", intent_extra_comment_type + "");
                intent.putExtra("to_comment_specail_id", specail_id);
                // The result goes to the host activity, not to this fragment; the posted comment
                // is picked up in onResume through the static push-back fields.
                getActivity().startActivityForResult(intent, PUSH_BACK);
            }

            @Override
            public void onUserOffline() {
                ActManager.startUserLoginActivity(getActivity(), false, 0);
            }
        });
    }

    protected abstract void onPostCommentSuccess(Object sendParamsCopy, boolean replayMark);

    /**
     * Restores the input hint and drops the current reply target.
     */
    private void resetInputerStatus() {
        new_edit_inputer.setText(getString(R.string.comment_more_input_comment));
        toRepleyModel = null;
    }

    protected abstract void onPraiseComplete(int commentType, CommentAbstract selectedComment);

    /**
     * 点赞评论
     *
     * @param selectedComment
     */
    private void commentPraise(final CommentAbstract selectedComment) {
        // With version 1 the comment type is mapped through ActManager.getCommentTypes; any other
        // version sends the raw type.
        AppBeanFunctionUtils.commentPriase2(getActivity(), mUrlTypeSpecialPraiseProtocol, intent_extra_comment_version, (intent_extra_comment_version == 1 ? ActManager.getCommentTypes(intent_extra_comment_type) : intent_extra_comment_type) + "", intent_extra_comment_type + "", specail_id, selectedComment.getCommentId(),
                new AppBeanFunctionUtils.OnOprationCompleListener() {
                    @Override
                    public void onSuccess(Object result) {
                        // The result must be a JSONObject; its "msg" text is shown as the hint.
                        JSONObject jsonObject = (JSONObject) result;
                        onPraiseComplete(getPraiseCommentType(), selectedComment);
                        AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_SUCCESS, jsonObject.optString("msg"));//提示信息
                        resetInputerStatus();//重置评论框.
                        // The like count is raised by one locally and the row redrawn, without
                        // reloading the list.
                        selectedComment.setLike_amount(selectedComment.getLike_amount() + 1);
                        notifyAdapterDataset();
                    }

                    @Override
                    public void onFailed(Object object) {
                        // The failure object must also be a JSONObject carrying "msg".
                        JSONObject json = (JSONObject) object;
                        AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED, json.optString("msg"));
                        resetInputerStatus();//重置评论框.
                    }


                });
    }

    protected abstract int getPraiseCommentType();

    @Override
    public void free() {
        if (mUrlTypeSpecialProtocol != null)
            mUrlTypeSpecialProtocol.cancelRequest();
        if (mUrlTypeSpecialCommentProtocol != null)
            mUrlTypeSpecialCommentProtocol.cancelRequest();
        if (mUrlTypeSpecialPraiseProtocol != null)
            mUrlTypeSpecialPraiseProtocol.cancelRequest();
        if (mUrlTypeSpecialTopProtocol != null)
            mUrlTypeSpecialTopProtocol.cancelRequest();

        // Leaving the screen also discards any pending compose result held in the static fields.
        reset();

    }

    @Override
    protected void onHandleMessage(Message msg) {
        // praise request forwarded through the handler
        if (msg.what == 589859) {
            // The message data must hold the comment as a Parcelable under
            // "msg_bundle_key_comment_bean".
            commentPraise((CommentAbstract) msg.getData().getParcelable("msg_bundle_key_comment_bean"));
        }
        // Each check is a separate if, so only the one matching msg.what runs.
        if (msg.what == MSG_WHAT_ANNOUNCEMENT_MARK) {
            getTopComment(msg.arg1==0);
        }
        if (msg.what == MSG_WHAT_TOP_MARK) {
            getOtherComment(msg.arg1!=0?false:true);
        }
        if (msg.what == MSG_WHAT_SHOW_SOLL_MARK) {
            // Scrolls up by one pixel over 10 ms, then reloads from page one.
            mListView.getRefreshableView().smoothScrollBy(-1, 10);
            loadData(false);
        }
    }

    protected abstract void anaylysisResponseData(Object obj, boolean more, boolean isAnnouncement, boolean isTopComment);

    public void setControllerHandler(Handler mControllerHandler) {
        this.mControllerHandler = mControllerHandler;
    }

    public Handler getControllerHandler() {
        return mControllerHandler;
    }


    /**
     * Rebuilt on every Reply and dismissed by each popup action.
     */
    CommentItemPopupWindow commentItemPopupWindow;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private View.OnClickListener onItemPopClickListener = new View.OnClickListener() {
        @SuppressWarnings("deprecation")
        @Override
        public void onClick(View v) {
            // Every action reads toRepleyModel, the comment last passed to Reply.
            switch (v.getId()) {
                case R.id.tv_item_comment_like:
                    if (toRepleyModel != null)
                        commentPraise(toRepleyModel);
                    commentItemPopupWindow.dismiss();
                    break;
                case R.id.tv_item_comment_copy:
                    // With no reply target, getContent throws, the exception is printed and
                    // swallowed, and the popup still closes.
                    try {
                        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(toRepleyModel.getContent());
                        Toast.makeText(getActivity(), "拷贝成功。", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    commentItemPopupWindow.dismiss();
                    break;
                case R.id.tv_item_comment_inform:
                    // Closes the popup before the report screen opens; nothing opens when no
                    // comment is selected.
                    commentItemPopupWindow.dismiss();
                    toPushReportActivity();
                    break;
                case R.id.tv_item_comment_reply:
                    // Passes true so the compose screen receives toRepleyModel as the comment
                    // being answered.
                    toPushCommetnActivity(true);
                    commentItemPopupWindow.dismiss();
                    break;
            }
        }
    };

    public void showPopFormBottom(View view, boolean flag) {
        try {
            // Each call builds a new popup with praise, copy, reply and report labels.
            commentItemPopupWindow = new CommentItemPopupWindow(getActivity(), onItemPopClickListener, "赞一个", "复制", "回复", "举报");
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int screen_wid = AppUtils.SCREEN_WID;
            // The popup's left edge is a sixth of the screen width, or 40 when the width is
            // unknown, and its bottom edge sits at the view's top; e.g. width 1080, view top 900
            // and popup height 300 place it at (180, 600).
            if (flag)
                commentItemPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, screen_wid != 0 ? screen_wid / 6 : 40, location[1] - commentItemPopupWindow.getPopupHeight());

            else commentItemPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, screen_wid != 0 ? screen_wid / 6 : 40, location[1] - commentItemPopupWindow.getPopupHeight());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void toPushReportActivity() {
        if (toRepleyModel != null) {
            // Passes the selected comment and comment type to the report screen.
            ActManager.goToJuBao(ctx, toRepleyModel, intent_extra_comment_type);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // A pending compose result is applied only when the mark is 1 and the object is
            // non-null; the reply flag tells the subclass whether it was a reply.
            if (CommentListAbstractFragment.PUSH_BACK_MARK == 1 && CommentListAbstractFragment.PUSH_BACK_OBJECT != null) {
                onPostCommentSuccess(CommentListAbstractFragment.PUSH_BACK_OBJECT, CommentListAbstractFragment.PUSH_BACK_MARK_REPLY);
                resetInputerStatus();
                if (mListView != null)
                    mListView.getRefreshableView().setSelection(1);
            }
            // Runs after every resume, so each compose result is handled at most once.
            reset();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Clears all three static push-back fields shared with CommentListAbstractFragment.
     */
    private void reset() {
        CommentListAbstractFragment.PUSH_BACK_MARK = 0;
        CommentListAbstractFragment.PUSH_BACK_MARK_REPLY = false;
        CommentListAbstractFragment.PUSH_BACK_OBJECT = null;
    }
}
