/*
 * Shows the list of replies to the signed-in user's comments, with pull-down refresh and a bottom
 * popup of actions per row. initData builds the adapter and two request makers, then loads the
 * first page. A successful list request is parsed into ReplyBean items that replace the adapter
 * contents, and only then is the mark-as-read request sent. The adapter callbacks store the tapped
 * row in toRepleyModel, which the popup handler and the push-comment screen read afterwards. free
 * cancels both requests.
 */
package com.dravinor.book.ui.messagecenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepFragment;
import com.dravinor.book.base.pull.PullToRefreshBase;
import com.dravinor.book.base.pull.PullToRefreshListView;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.dbabst.db.UserModelTable;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.ui.messagecenter.activity.MessageCenterActivity;
import com.dravinor.book.ui.messagecenter.activity.MessagePushCommentActivity;
import com.dravinor.book.ui.messagecenter.adapter.ReplyMyAdapter;
import com.dravinor.book.ui.messagecenter.bean.ReplyBean;
import com.dravinor.book.ui.newcomment.utils.CommentItemPopupWindow;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.AppBeanFunctionUtils;
import com.dravinor.book.utils.AppUtils;
import com.dravinor.book.utils.MD5;
import com.dravinor.book.utils.ObjectMaker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 回复我的评论列表
 */
public class ReplyMyListFragment extends StepFragment {
    /**
     * Empty-state view: hidden at creation and shown by isShowOrHide whenever the adapter holds no
     * rows.
     */
    LinearLayout tv_show_mark;
    protected PullToRefreshListView mListView;
    protected ReplyMyAdapter replyAdapter;
    /**
     * Backing list handed to the adapter on each reload; it is cleared and refilled, never
     * appended to.
     */
    protected List<ReplyBean> mLatests = new ArrayList<ReplyBean>();
    protected URLPathMaker mUrlTypeReplyProtocol;
    protected URLPathMaker mUrlTypeReplyMarkProtocol;
    /**
     * Page counter: reset to 1 on refresh and incremented for a load-more.
     */
    private int load_page = 0;
    CommentItemPopupWindow commentItemPopupWindow;
    /**
     * Row most recently picked through the adapter callbacks; it stays set after the popup closes,
     * so later popup actions use the last tapped row.
     */
    private ReplyBean toRepleyModel;
    /**
     * Adapter-to-fragment bridge: a long-press style show, a direct reply, and a plain redraw
     * request.
     */
    public ReplyMyAdapter.CommentItemListner commentItemListner = new ReplyMyAdapter.CommentItemListner() {
        @Override
        public void ShowPop(View root,ReplyBean mModel) {
            toRepleyModel = mModel;
            if (null != root) {
                showPopFormBottom(root);
            }
        }

        @Override
        public void Reply(ReplyBean mModel) {
            toRepleyModel = mModel;
            toPushCommetnActivity();
        }

        @Override
        public void refreshShow() {
            notifyAdapterDataset();
        }
    };

    @Override
    protected View createContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("ReplyMyListFragment", "createContent()");
        View view = inflater.inflate(R.layout.fragment_show_message_center_list, null);
        tv_show_mark = (LinearLayout) view.findViewById(R.id.ll_show_mark);
        tv_show_mark.setVisibility(View.GONE);
        mListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        mListView.getRefreshableView().setSelector(R.drawable.trans_pic);//设置点击背景
        // Only pull-from-start is enabled, so in this mode the list triggers the pull-down
        // callback.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        return view;
    }

    @Override
    protected void findViews() {
    }

    @Override
    protected void initData() {
        // The adapter gets the fragment's default handler, whose onHandleMessage here does
        // nothing.
        replyAdapter = new ReplyMyAdapter(getActivity(), getDefaultHandler());
        mListView.setAdapter(replyAdapter);

        mUrlTypeReplyProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeMessageReplyMyList);

        mUrlTypeReplyMarkProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeAllReadReplyMessageMyChat);

        replyAdapter.setCommentItemListner(commentItemListner);

        // The first load runs as a refresh, so load_page starts at 1.
        loadData(false);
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
    }

    @Override
    protected void onHandleMessage(Message msg) {
    }

    /**
     * Cancels both in-flight requests; the null checks cover free being called before initData has
     * created them.
     */
    @Override
    public void free() {
        if (mUrlTypeReplyProtocol != null) {
            mUrlTypeReplyProtocol.cancelRequest();
        }
        if (mUrlTypeReplyMarkProtocol != null) {
            mUrlTypeReplyMarkProtocol.cancelRequest();
        }
    }

    private void loadData(boolean more) {
        // For example, page 3 plus load-more gives 4, while any refresh resets it to 1.
        load_page = more ? load_page + 1 : 1;
        AppBeanFunctionUtils.setCommentRequestException(getActivity(),mUrlTypeReplyProtocol, mListView);
        // Only a refresh (more == false) issues the list request; the exception helper is set up
        // in both cases.
        if (!more) {
            getLetterList(more);
        }
    }

    /**
     * 请求回复我的列表，路径参数为用户 uid 与签名
     */
    private void getLetterList(final boolean more) {
        // Without a signed-in user no request is made and the refresh indicator is left as is.
        UserModel userModel = UserModelTable.getInstance(getActivity()).getActivityUser();
        if (userModel == null) {
            return;
        }
        String rildPkey = "dmzj_user_reply_uid";
        // For uid 42 the hashed text is "dmzj_user_reply_uid=42"; its lowercase MD5 hex forms the
        // file name of the path.
        String rildPvalue = rildPkey + "=" + userModel.getUid();
        String rildmd5Value = MD5.MD5Encode(rildPvalue).toLowerCase();

        String dmzj_token = userModel.getDmzj_token();
        // Path parameters are the uid and "<md5>.json?dmzj_token=<token>", so the token travels as
        // a query string inside the last segment.
        mUrlTypeReplyProtocol.setPathParam(userModel.getUid(), rildmd5Value + ".json?dmzj_token=" + dmzj_token);
        mUrlTypeReplyProtocol.runProtocol(URLPathMaker.NONE, new URLPathMaker.OnSuccessListener() {
            @Override
            public void onSuccess(Object data) {
                // The refresh indicator is stopped only on success; the failure branch just
                // re-evaluates the empty view.
                mListView.onRefreshComplete();
                anaylysisResponseData(data, more);
                // The read marker is sent only after a successful list load, so a failed load
                // leaves the unread badge in place.
                getReplyMarkList();
            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object result) {
                isShowOrHide();
            }
        });
    }

    private void getReplyMarkList() {

        // Uses a different key prefix from the list request, so the two signatures differ for the
        // same uid.
        UserModel userModel = UserModelTable.getInstance(getActivity()).getActivityUser();
        if (userModel == null) {
            return;
        }
        String rildPkey = "dmzj_app_change_Reply_uid";
        String rildPvalue = rildPkey + "=" + userModel.getUid();
        String rildmd5Value = MD5.MD5Encode(rildPvalue).toLowerCase();

        // Unlike the list request, this one sends uid, signature and token as a parameter bundle
        // rather than path segments.
        Bundle mParams = new Bundle();
        mParams.putString("uid", userModel.getUid());
        mParams.putString("signature", rildmd5Value);
        mParams.putString("dmzj_token", userModel.getDmzj_token());

        mUrlTypeReplyMarkProtocol.runProtocol(mParams, new URLPathMaker.OnSuccessListener() {
            @Override
            public void onSuccess(Object data) {
                Log.e("ReplyMyListFragment", "onSuccess()");
                // The badge is a static view on the activity and may be null when that activity
                // has not created it; the global reply count is reset only together with hiding
                // it.
                if (MessageCenterActivity.reply_unread_count != null) {
                    MessageCenterActivity.reply_unread_count.setVisibility(View.GONE);
                    AppUtils.UM_REPLY_NUMBER = 0;
                }
            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object result) {
                Log.e("ReplyMyListFragment", "onFailed()");
            }
        });
    }

    protected void anaylysisResponseData(Object result, boolean more) {
        try {
            // An empty-string body returns without touching the list or the empty view.
            if (result.equals(""))
                return;
            JSONObject json = new JSONObject(result.toString());
            // A non-zero code keeps the current rows and only re-checks the empty view.
            if (json.getInt("code") == 0) {
                List<ReplyBean> hSList = ObjectMaker
                        .convert2List(
                                json.optJSONArray("data"),
                                ReplyBean.class);
                // An empty or missing data array clears all rows, so the empty view appears.
                if (hSList == null || hSList.isEmpty()) {
                    mLatests.clear();
                    replyAdapter.reLoads(mLatests);
                    notifyAdapterDataset();
                    isShowOrHide();
                    return;
                }
                // Results replace the list rather than extend it, whatever the value of more.
                mLatests.clear();
                mLatests.addAll(hSList);
                replyAdapter.reLoads(mLatests);
                notifyAdapterDataset();
            }
            isShowOrHide();
        } catch (Exception e) {
            e.printStackTrace();
            isShowOrHide();
        }
    }

    private void isShowOrHide() {
        // Visibility follows the adapter count, not mLatests, so it reflects what is actually
        // displayed.
        if ((replyAdapter != null && (mLatests != null))) {
            tv_show_mark.setVisibility(replyAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    protected void notifyAdapterDataset() {
        replyAdapter.notifyDataSetChanged();
    }

    /**
     * 底部popwindow
     */
    public void showPopFormBottom(View root) {
        try {
            commentItemPopupWindow = new CommentItemPopupWindow(getActivity(), onItemPopClickListener, "\u56de\u590d\u8bc4\u8bba", "\u67e5\u770b\u8bc4\u8bba", getTypeTitle(), "");
            int[] location = new int[2];
            root.getLocationOnScreen(location);
            // The x offset is one sixth of the screen width, for example 1080 gives 180, with 40
            // used when the width is still 0.
            int width_q = AppUtils.SCREEN_WID == 0 ? 40 : AppUtils.SCREEN_WID / 6;
            // The y is the row's top on screen minus the popup height, which places the popup just
            // above the tapped row.
            commentItemPopupWindow.showAtLocation(root, Gravity.NO_GRAVITY, width_q, location[1] - commentItemPopupWindow.getPopupHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * popWindow里面的监听
     */
    private View.OnClickListener onItemPopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Each branch closes the popup after acting, and a null toRepleyModel only skips the
            // navigation.
            switch (view.getId()) {
                // Opens the comment list for the row's object, passing its type, cover and comment
                // id.
                case R.id.tv_item_comment_copy:
                    if (toRepleyModel != null) {
                        //跳转评论列表
                        ActManager.startCommentMessageListActivity(getActivity(), toRepleyModel.getObj_id(), ActManager.getType(toRepleyModel.getObj_type()), true,
                                toRepleyModel.getCover(), toRepleyModel.getComment_id());
                    }
                    commentItemPopupWindow.dismiss();
                    break;
                case R.id.tv_item_comment_reply:
                    if (toRepleyModel != null) {
                        // Only type "6" passes the cover to startActivitys; every other type
                        // passes an empty string.
                        if (("6").equals(toRepleyModel.getObj_type())) {
                            ActManager.startActivitys(getActivity(), toRepleyModel.getObj_type(), toRepleyModel.getObjName(), toRepleyModel.getObj_id(), toRepleyModel.getCover());
                        } else {
                            ActManager.startActivitys(getActivity(), toRepleyModel.getObj_type(), toRepleyModel.getObjName(), toRepleyModel.getObj_id(), "");
                        }

                    }
                    commentItemPopupWindow.dismiss();
                    break;
                // Opens the push-comment screen, the same path as the adapter's Reply callback.
                case R.id.tv_item_comment_like:

                    toPushCommetnActivity();
                    commentItemPopupWindow.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    private void toPushCommetnActivity() {
        Intent intent = new Intent(getActivity(),
                MessagePushCommentActivity.class);
        // With no stored row the screen is still started, only without the comment extras.
        if (toRepleyModel != null) {
            intent.putExtra("to_comment_messagepushcommentactivity", toRepleyModel);
            intent.putExtra("commentstr_messagepushcommentactivity", toRepleyModel.getTo_commentContent());
        }
        getActivity().startActivity(intent);
    }

    /**
     * Picks the popup's third label from the row's obj_type, with a default used for null rows and
     * for types not listed, such as "7".
     */
    private String getTypeTitle() {
        String title = "\u67e5\u770b\u6f2b\u753b";
        if (toRepleyModel != null) {
            if (("0").equals(toRepleyModel.getObj_type())) {
                title = "\u67e5\u770b\u5c0f\u8bf4\u4e66\u5355";
            } else if (("1").equals(toRepleyModel.getObj_type())) {
                title = "\u67e5\u770b\u5c0f\u8bf4";
            } else if (("2").equals(toRepleyModel.getObj_type())) {
                title = "\u67e5\u770b\u4e13\u9898";
            } else if (("3").equals(toRepleyModel.getObj_type())) {
                title = "\u67e5\u770b\u6f2b\u753b\u4e66\u5355";
            } else if (("4").equals(toRepleyModel.getObj_type())) {
                title = "\u67e5\u770b\u6f2b\u753b";
            } else if (("5").equals(toRepleyModel.getObj_type())) {
                title = "\u67e5\u770b\u52a8\u753b";
            } else if (("6").equals(toRepleyModel.getObj_type())) {
                title = "\u67e5\u770b\u65b0\u95fb";
            } else if (("8").equals(toRepleyModel.getObj_type())) {
                title = "\u67e5\u770b\u6e38\u620f";
            }
        }
        return title;
    }
}
