/*
 * Shows a pull-to-refresh list of comments for one item, whose id, comment type and comment
 * version come from the fragment arguments, and leaves parsing, adapters and list data to
 * subclasses. A full refresh runs up to three requests in a chain: announcement comments, then top
 * comments, then the page of normal comments. Each stage starts the next by sending a message
 * through the default handler, and subclasses can skip the first stages through isGetAnnouncement
 * and isGetTopcement. Pull-up loads only further pages of normal comments. A tapped comment is
 * stored in toRepleyModel, which a popup uses for like, copy, reply and report. Results from the
 * comment-posting screen come back through static fields on CommentListAbstractFragment, which are
 * read on every resume.
 */
package com.dravinor.book.ui.newcomment.fragment;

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
import com.dravinor.book.ui.adapter.CommentAbstractAdapter;
import com.dravinor.book.ui.newcomment.activity.PushCommentActivity;
import com.dravinor.book.ui.newcomment.utils.CommentItemPopupWindow;
import com.dravinor.book.ui.uifragment.CommentListAbstractFragment;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.AppBeanFunctionUtils;
import com.dravinor.book.utils.AppUtils;

import java.util.List;

import org.json.JSONObject;

/**
 *  展示列表
 */
public abstract  class CommentShowListAbstractFragment extends StepFragment {

    /**
     * Argument keys read in initData; the comment type and version keys are also forwarded when
     * the full comment list activity is opened.
     */
    public static final String INTENT_EXTRA_SPECIAL_ID = "intent_extra_special_id";
    public static final String INTENT_EXTRA_COMMENT_TYPE = "intent_extra_comment_type";
    public static final String INTENT_EXTRA_TYPE = "intent_extra_type";
    //新老评论版本控制0：老; 1:新
    public static final String INTENT_EXTRA_COMMENT_VERSION = "intent_extra_comment_version";

    protected PullToRefreshListView mListView;
    /**
     * Fetches the paged normal comments. It is not assigned in this class, so it must exist before
     * loadData runs; subInitData runs before loadData in initData.
     */
    protected URLPathMaker mUrlTypeSpecialProtocol;
    /**
     * Only cancelled in free within this class.
     */
    protected URLPathMaker mUrlTypeSpecialCommentProtocol;
    /**
     * Passed to AppBeanFunctionUtils.commentPriase when a comment is liked.
     */
    protected URLPathMaker mUrlTypeSpecialPraiseProtocol;
    //获取置顶和公告评论
    protected URLPathMaker mUrlTypeSpecialTopProtocol;
    /**
     * Only stored and returned here; this class sends its own chain messages through
     * getDefaultHandler instead.
     */
    private Handler mControllerHandler;
    public static final String TAG = "CommentShowListFragment";
    /**
     * Request code for the posting activity. It is started from the activity, not the fragment, so
     * the activity receives the result.
     */
    private final int PUSH_BACK = 5;

    /**
     * The comment the user last tapped, which the popup actions use. resetInputerStatus clears it
     * after a like attempt or a returned post.
     */
    protected CommentAbstract toRepleyModel;
    /**
     * When true, toShowCommentFragments shows the input bar instead of starting a refresh.
     */
    public boolean isToShowList = false;
    /**
     * Current page of normal comments: 1 after a refresh, plus one per pull-up, and minus one
     * again when that pull-up fails.
     */
    private int load_page = 0;
    /**
     * Never changed here, so the page-mark path param is always "1".
     */
    private int getPageNumbermark = 1;
    protected int intent_extra_comment_version;
    protected int intent_extra_comment_type;
    private String specail_id;
    private String type;
    private boolean intent_extra_show_softinput;



    //评论输入栏对应的控件
    protected LinearLayout edit_inputer;
    protected TextView tv_edit_inputer;
    /**
     * Gates the input bar click; subclasses can set it false to stop the bar opening the full
     * list.
     */
    protected boolean isClick = true;

    /**
     * Message codes that move the load chain to its next stage; arg1 carries the load mode (0 for
     * load-more, 1 for refresh).
     */
    public static final int MSG_WHAT_OLD_ANNOUNCEMENT_MARK = 800;
    public static final int MSG_WHAT_OLD_TOP_MARK = 900;

    public static final String TYPE_LATEST = "0";
    public static final String TYPE_HOT = "1";

    public static final String INTENT_EXTRA_SHOW_SOFTINPUT = "intent_extra_show_softinput";


    @Override
    protected View createContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params in the root of the layout are not applied
        // against the container.
        View rootView = inflater.inflate(R.layout.fragment_show_comment_list, null);
        mListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list);
        mListView.getRefreshableView().setSelector(R.drawable.trans_pic);
        mListView.getRefreshableView().setDividerHeight(0);
        // Only the pull-from-end gesture is enabled; refreshing from the start happens through
        // setRefreshing or onPullDownToRefresh.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        return rootView;
    }

    @Override
    protected void findViews() {
        edit_inputer = (LinearLayout) getView().findViewById(R.id.layout_inputer_show_list);
        tv_edit_inputer = (TextView) getView().findViewById(R.id.edit_inputer);
        // Shows the input bar. isShowMore does nothing until edit_inputer has been found here.
        isShowMore(View.VISIBLE);
    }

    protected abstract void subInitData();

    protected abstract void setAdapterListner();

    /**
     * Returning true skips the announcement request on refresh.
     */
    protected abstract boolean isGetAnnouncement();

    /**
     * Returning true skips the top request, but only when the announcement stage is also skipped;
     * after an announcement request the chain always goes on to top comments.
     */
    protected abstract boolean isGetTopcement();

    protected abstract void onPostCommentSuccess(Object response, boolean isReplaySuccess);

    /**
     * 点赞成功后回调
     * @param type
     */
    protected abstract void onPraiseComplete(int type,CommentAbstract abstract1);

    /**
     * @param mUrlTypeSpecialProtocol
     * @param commentsUrlPath
     * @param page
     */
    protected abstract boolean setProtocolPathParams(URLPathMaker mUrlTypeSpecialProtocol, String commentsUrlPath, String type, String specailId, String page);

    /**
     * The flags tell the subclass the source: load-more, announcement or top. initData passes a
     * null response to re-render data it already holds.
     */
    protected abstract void anaylysisResponseData(Object response, boolean isLoad, boolean isAnnouncement,boolean isTop);

    /**
     * A value above zero makes initData re-render the existing data instead of requesting it
     * again.
     */
    protected abstract int getCommentsSize();

    protected abstract Bundle getPostCommentParmas(CommentAbstract toRepleyModelP, String commentType, String spid, String content, String commentVersion);

    /**
     * Forwarded to onPraiseComplete after a like succeeds.
     */
    protected abstract int getPraiseCommentType();

    protected abstract void notifyAdapterDataset();

    protected abstract void refreshAlls();

    @Override
    protected void initData() {
        specail_id = getArguments().getString(INTENT_EXTRA_SPECIAL_ID);
        intent_extra_comment_type = getArguments().getInt(INTENT_EXTRA_COMMENT_TYPE,0);
        type=getArguments().getString(INTENT_EXTRA_TYPE);
        intent_extra_show_softinput=getArguments().getBoolean(INTENT_EXTRA_SHOW_SOFTINPUT, false);
        intent_extra_comment_version = getArguments().getInt(INTENT_EXTRA_COMMENT_VERSION);
        subInitData();
        setAdapterListner();
        if (getCommentsSize()>0){
            anaylysisResponseData(null,false,false,false);
        }else{
            loadData(false);
        }
    }

    /**
     * Hides the input bar and sets the page. A refresh sets page 1; two pull-ups after it give 2
     * and then 3, and if the third request fails, the page goes back to 2. The request stage is
     * then chosen: load-more goes straight to normal comments, and a refresh starts at the first
     * stage that is not skipped.
     */
    public void loadData(boolean isload) {
        isShowMore(View.GONE);
        load_page = isload ? load_page + 1 : 1;
        AppBeanFunctionUtils.setCommentRequestException(getActivity(), mUrlTypeSpecialProtocol, mListView);
        if(!isload){
            if(!isGetAnnouncement()){
                getAnnouncementComment(isload);
            }else{
                if(!isGetTopcement()){
                    getTopComment(isload);
                }else{
                    getOtherComment(isload);
                }
            }
        }else{
            getOtherComment(isload);
        }
    }

    /**
     * Checks for null because loadData can run before findViews has found the bar.
     */
    public void isShowMore(int state){
        if(edit_inputer!=null ){
            edit_inputer.setVisibility(state);
        }
    }

    /**
     * 获取正常的评论
     * @param isload
     */
    private void getOtherComment(final boolean isload){
        // Path params in order: comment type, list type, item id, page mark, page.
        mUrlTypeSpecialProtocol.setPathParam(intent_extra_comment_type+"",type, specail_id, getPageNumbermark+"", load_page+"");
        // Results from the local fetch are handled the same way as network results: refresh
        // finished, parse, notify.
        mUrlTypeSpecialProtocol.setOnLocalFetchScucessListener(new URLPathMaker.OnLocalFetchScucessListener() {
            @Override
            public void onSuccess(Object response) {
                mListView.onRefreshComplete();
                anaylysisResponseData(response, isload,false,false);
                notifyAdapterDataset();
            }
        });

        // Load-more runs with NONE; a refresh runs with PAIR.
        mUrlTypeSpecialProtocol.runProtocol(isload ? URLPathMaker.NONE : URLPathMaker.PAIR, new URLPathMaker.OnSuccessListener() {
            @Override
            public void onSuccess(Object response) {
                mListView.onRefreshComplete();
                anaylysisResponseData(response, isload,false,false);
                notifyAdapterDataset();
            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object response) {
                // Undoing the increment makes the next pull-up ask for the same page again.
                if (isload) {
                    load_page--;
                }
                // Shows the input bar again after the request fails.
                isShowMore(View.VISIBLE);
            }
        });
    }

    /**
     * 获取置顶的评论
     * @param isload
     */
    private void getTopComment(final boolean isload){
        // Path param "2" selects top comments.
        mUrlTypeSpecialTopProtocol.setPathParam(intent_extra_comment_type+"", "2", specail_id);
        mUrlTypeSpecialTopProtocol.runProtocol(URLPathMaker.NONE, new URLPathMaker.OnSuccessListener() {

            @Override
            public void onSuccess(Object response) {
                mListView.onRefreshComplete();
                anaylysisResponseData(response, isload,false,true);
                // The message is sent on success and on failure alike, so a failed top request
                // still goes on to normal comments. arg1 keeps the same load mode.
                Message localMessage = Message.obtain();
                localMessage.what = MSG_WHAT_OLD_TOP_MARK;
                if(isload){
                    localMessage.arg1 = 0;
                }else{
                    localMessage.arg1 = 1;
                }
                getDefaultHandler().sendMessage(localMessage);
            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object response) {
                Message localMessage = Message.obtain();
                localMessage.what = MSG_WHAT_OLD_TOP_MARK;
                if(isload){
                    localMessage.arg1 = 0;
                }else{
                    localMessage.arg1 = 1;
                }
                getDefaultHandler().sendMessage(localMessage);
            }
        });
    }

    /**
     * 获取公告评论
     * @param isload
     */
    private void getAnnouncementComment(final boolean isload){
        // Path param "4" selects announcement comments. Both outcomes send
        // MSG_WHAT_OLD_ANNOUNCEMENT_MARK, which the handler turns into the top request.
        mUrlTypeSpecialTopProtocol.setPathParam(intent_extra_comment_type+"", "4", specail_id);
        mUrlTypeSpecialTopProtocol.runProtocol(URLPathMaker.NONE, new URLPathMaker.OnSuccessListener() {

            @Override
            public void onSuccess(Object response) {
                mListView.onRefreshComplete();
                anaylysisResponseData(response, isload,true,false);
                Message localMessage = Message.obtain();
                localMessage.what = MSG_WHAT_OLD_ANNOUNCEMENT_MARK;
                if(isload){
                    localMessage.arg1 = 0;
                }else{
                    localMessage.arg1 = 1;
                }
                getDefaultHandler().sendMessage(localMessage);
            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object response) {
                Message localMessage = Message.obtain();
                localMessage.what = MSG_WHAT_OLD_ANNOUNCEMENT_MARK;
                if(isload){
                    localMessage.arg1 = 0;
                }else{
                    localMessage.arg1 = 1;
                }
                getDefaultHandler().sendMessage(localMessage);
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

        // Connects list scrolling to the top_view found in the layout.
        AppBeanFunctionUtils.addAbsListViewScrollListener(mListView.getRefreshableView(), getView().findViewById(R.id.top_view));

        // A tap on the input bar opens the full comment list, but only while isClick is true.
        edit_inputer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (isClick) {
                    toShowCommentFragment();
                }
            }
        });
    }


    /**
     * btn 为 true 时回复选中的评论
     */
    private void toPushCommetnActivity(final boolean btn) {
        UserHelper.checkIfUserOnLine(getActivity(), new UserHelper.OnCheckUserListener() {

            @Override
            public void onUserOnline(UserModel user) {
                Intent intent = new Intent(getActivity(), PushCommentActivity.class);
                if (toRepleyModel != null && btn)
                    intent.putExtra("to_comment", toRepleyModel);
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
     * Does nothing when no comment is selected.
     */
    private void toPushReportActivity() {
        if (toRepleyModel != null)
            ActManager.goToJuBao(ctx, toRepleyModel, intent_extra_comment_type);
    }

    private void toShowCommentFragment(){
        Intent i = new Intent(getActivity(), SpecialCommentListActivity.class);
        i.putExtra("intent_extra_obj_id", specail_id);
        i.putExtra(INTENT_EXTRA_COMMENT_TYPE, intent_extra_comment_type);
        i.putExtra(INTENT_EXTRA_COMMENT_VERSION, intent_extra_comment_version);
        // The full list is always opened without the soft keyboard, whatever this fragment
        // received.
        i.putExtra(INTENT_EXTRA_SHOW_SOFTINPUT, false);
        getActivity().startActivity(i);
    }

    /**
     * Keeps refreshing while fewer than five pages are loaded. For example, at load_page 3 with
     * isToShowList false, the list starts refreshing and the bar hides; at load_page 5 the bar is
     * shown instead.
     */
    public void toShowCommentFragments() {
        if (load_page<5 && !isToShowList){
            if(mListView!=null){
                mListView.setRefreshing(true);
            }
            isShowMore(View.GONE);
        }else{
            isShowMore(View.VISIBLE);
        }
    }

    private void resetInputerStatus() {
        toRepleyModel = null;
    }


    /**
     * For version 1, the comment type is mapped through getCommentTypes; otherwise the raw type is
     * sent. On success the like count is raised locally by one, from 4 to 5 for example, without
     * fetching the list again. Both outcomes clear the selection.
     */
    private void commentPraise(final CommentAbstract model) {
        FragmentActivity activity = getActivity();
        AppBeanFunctionUtils.commentPriase(activity, this.mUrlTypeSpecialPraiseProtocol, intent_extra_comment_version, intent_extra_comment_version==1?(AppBeanFunctionUtils.getCommentTypes(intent_extra_comment_type)+""):(intent_extra_comment_type+""), specail_id, model.getCommentId(),
            new AppBeanFunctionUtils.OnOprationCompleListener() {
                @Override
                public void onSuccess(Object response) {
                    // Assumes the response is a JSONObject; its "msg" field is shown as the hint.
                    JSONObject json = (JSONObject) response;
                    onPraiseComplete(getPraiseCommentType(),model);
                    AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_SUCCESS, json.optString("msg"));
                    resetInputerStatus();
                    model.setLike_amount(model.getLike_amount() + 1);
                    notifyAdapterDataset();
                }

                @Override
                public void onFailed(Object response) {
                    JSONObject json = (JSONObject) response;
                    AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED, json.optString("msg"));
                    resetInputerStatus();
                }
            });
    }

    @Override
    public void free() {
        if (this.mUrlTypeSpecialProtocol != null)
            this.mUrlTypeSpecialProtocol.cancelRequest();
        if (this.mUrlTypeSpecialCommentProtocol != null)
            this.mUrlTypeSpecialCommentProtocol.cancelRequest();
        if (this.mUrlTypeSpecialPraiseProtocol != null)
            this.mUrlTypeSpecialPraiseProtocol.cancelRequest();
        if (this.mUrlTypeSpecialTopProtocol != null)
            this.mUrlTypeSpecialTopProtocol.cancelRequest();
        this.reset();
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // 点赞消息
        if (msg.what == 589859) {
            // Reads the comment from the message bundle key and likes it.
            commentPraise((CommentAbstract) msg.getData().getParcelable("msg_bundle_key_comment_bean"));
        }
        if(msg.what == MSG_WHAT_OLD_ANNOUNCEMENT_MARK){
            // arg1 0 becomes load-more (true) and 1 becomes refresh (false), so the mode given at
            // the first stage carries through.
            getTopComment(msg.arg1==0?true:false);
        }
        if(msg.what == MSG_WHAT_OLD_TOP_MARK){
            getOtherComment(msg.arg1==0?true:false);
            // Shows the input bar once the normal-comment stage starts.
            isShowMore(View.VISIBLE);
        }
    }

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

    CommentItemPopupWindow commentItemPopupWindow;


    /**
     * Puts the popup at x = screen width / 6, or 40 when the width is still 0, and at the view's
     * top on screen minus the popup height, so it sits just above the row. For example, width 1080
     * gives x 180, and a view at y 600 with a 150-pixel popup gives y 450. Both branches compute
     * the same position.
     */
    public void showPopFormBottom(View view,boolean isTop) {
        if(view == null){
            return;
        }
        try {
            // Labels in this order: like, copy, reply, report.
            commentItemPopupWindow = new CommentItemPopupWindow(getActivity(), onItemPopClickListener,"赞一个","复制","回复","举报");
            // 显示窗口
            int[] location = new int[2];
            // 获取控件在屏幕的中的位置。这里的Y坐标是包含了状态栏高度的。
            view.getLocationOnScreen(location);
            int screenWidth = AppUtils.SCREEN_WID;
            if(isTop){
                commentItemPopupWindow.showAtLocation(view,  Gravity.NO_GRAVITY , screenWidth==0?40:screenWidth / 6, location[1]-commentItemPopupWindow.getPopupHeight());
            }else{
                commentItemPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY , screenWidth==0?40:screenWidth / 6, location[1]-commentItemPopupWindow.getPopupHeight());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CommentAbstractAdapter.CommentItemListner commentItemListner=new CommentAbstractAdapter.CommentItemListner() {
        @Override
        public void Reply(final  View v,final CommentAbstract data,final boolean isTop) {
            // The comment is stored before the guard, so it stays selected even when no popup
            // appears, as for a comment whose isPassed is 2.
            toRepleyModel = data;
            if (data ==null || data.getIsPassed() == 2 || v == null) return;
            try {
                showPopFormBottom(v,isTop);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void Like(View v, CommentAbstract data) {

        }

        @Override
        public void Copy(View v, CommentAbstract data) {

        }

        @Override
        public void ShowMore(View v, CommentAbstract data) {
            // Marks the comment so all its child replies show, then redraws the list and lets the
            // subclass refresh.
            data.setChildren_stauts(CommentAbstract.CHILDREN_STATUS.SHOW_ALL);
            notifyAdapterDataset();
            refreshAlls();
        }

        @Override
        public void ShowImg(List<String> imList, int index) {

            // An index above the list size opens the first image at position 0. Lists of one to
            // three images are passed in full with the index, and lists of more than three open no
            // viewer.
            if(imList==null||imList.isEmpty()){
                return;
            }
            if(imList.size()<index){
                ActManager.startImagePagerActivity(getActivity(), 0, true,imList.get(0));
            }else{
                if(imList.size()==3){
                    ActManager.startImagePagerActivity(getActivity(), index, true,imList.get(0),imList.get(1),imList.get(2));
                }else if(imList.size()==2) {
                    ActManager.startImagePagerActivity(getActivity(), index, true,imList.get(0),imList.get(1));
                }else if(imList.size()==1) {
                    ActManager.startImagePagerActivity(getActivity(), index, true,imList.get(0));
                }
            }
        }

        @Override
        public void refreshShow() {
            refreshAlls();
        }
    };
    private View.OnClickListener onItemPopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each popup action uses toRepleyModel. Report closes the popup before opening the
            // report screen, and reply passes true so the selected comment is attached.
            switch (v.getId()) {
                case R.id.tv_item_comment_like:
                    if (toRepleyModel!=null)
                        commentPraise(toRepleyModel);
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
                case R.id.tv_item_comment_copy:
                    try {
                        // With no comment selected, reading its content throws inside the try; the
                        // exception is caught, so only the dismiss happens.
                        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService("clipboard");
                        cmb.setText(toRepleyModel.getContent());
                        Toast.makeText(getActivity(), "拷贝成功。", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    commentItemPopupWindow.dismiss();
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Applies any comment posted while this fragment was hidden.
        setBackComment();
    }

    public void setBackComment(){
        try {
            // Acts only when the posting flow set the mark to 1 and left an object. The object
            // goes to the subclass, the list jumps to position 1, and the static fields are then
            // cleared so the next resume does not apply it twice.
            if (CommentListAbstractFragment.PUSH_BACK_MARK==1&&CommentListAbstractFragment.PUSH_BACK_OBJECT != null){
                onPostCommentSuccess(CommentListAbstractFragment.PUSH_BACK_OBJECT, CommentListAbstractFragment.PUSH_BACK_MARK_REPLY);
                resetInputerStatus();
                if(mListView!=null){
                    mListView.getRefreshableView().setSelection(1);
                }
                reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reset(){
        // This state is static and shared, so clearing it here also affects every other reader of
        // CommentListAbstractFragment.
        CommentListAbstractFragment.PUSH_BACK_MARK = 0;
        CommentListAbstractFragment.PUSH_BACK_MARK_REPLY = false;
        CommentListAbstractFragment.PUSH_BACK_OBJECT = null;
    }

    public void refreshableViewToTop(){
        if(mListView!=null){
            // Scrolls smoothly; it does nothing before the view exists.
            mListView.getRefreshableView().smoothScrollToPosition(0);
        }
    }



}
