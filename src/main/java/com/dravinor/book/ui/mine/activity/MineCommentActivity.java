/*
 * Lists one user's comments in a pull-to-refresh list, with the uid and comment type taken from
 * the launching intent. The version extra picks one of two endpoint pairs, one for the list and
 * one for praise. version_new goes to the adapter and also decides how a tapped item is opened.
 * loadData puts a page counted from 0 into the list request's path; a local-fetch callback and the
 * network callback both pass the JSONArray to analysisData, which replaces or appends
 * mCommentMines and refreshes the adapter. Handler messages praise a comment, open the commented
 * work or open the comment's detail.
 */
package com.dravinor.book.ui.mine.activity;

import android.os.Message;
import android.widget.ListView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.base.pull.PullToRefreshBase;
import com.dravinor.book.base.pull.PullToRefreshListView;
import com.dravinor.book.bean.ElderCommentMine;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.helper.AlertManager;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.helper.UserHelper;
import com.dravinor.book.ui.adapter.MineCommentAdapter;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.AppBeanFunctionUtils;
import com.dravinor.book.utils.ObjectMaker;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的评论
 */
public class MineCommentActivity extends StepActivity {
    public static final String INTENT_EXTRA_COMMENT_TYPE = "intent_extra_comment_type";
    public static final String INTENT_EXTRA_UID = "intent_extra_uid";
    public static final String INTENT_EXTRA_COMMENT_VERSION = "intent_extra_comment_version";
    public static final String INTENT_EXTRA_COMMENT_VERSION_NEW = "intent_extra_comment_version_new";
    private String intent_extra_comment_type;
    private String intent_extra_uid;
    private int intent_extra_comment_version;
    private int intent_extra_comment_version_new;

    private PullToRefreshListView listview;   // 评论列表
    protected List<ElderCommentMine> mCommentMines;
    private URLPathMaker mCommentProtocol; // 获取评论列表
    private URLPathMaker mUrlTypeSpecialPraiseProtocol;// 点赞
    /**
     * The page of the latest request, counted from 0; it changes before the request is sent and is
     * rolled back on failure.
     */
    private int load_page = 0;// 当前获取页
    private MineCommentAdapter mAdapter;


    @Override
    protected void createContent() {
        setContentView(R.layout.activity_common_pullrefresh_list);
        // Starts with the "his" title; initData switches it once the online check resolves.
        setTitle(R.string.comment_comment_his);
    }

    @Override
    protected void findViews() {
        listview = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listview.getRefreshableView().setDividerHeight(0);
    }

    @Override
    protected void initData() {
        intent_extra_comment_type = getIntent().getStringExtra(INTENT_EXTRA_COMMENT_TYPE);
        intent_extra_uid = getIntent().getStringExtra(INTENT_EXTRA_UID);
        // Both version extras default to 1 when absent.
        intent_extra_comment_version = getIntent().getIntExtra(INTENT_EXTRA_COMMENT_VERSION, 1);
        intent_extra_comment_version_new = getIntent().getIntExtra(INTENT_EXTRA_COMMENT_VERSION_NEW, 1);

        UserHelper.checkIfUserOnLine(getActivity(), new UserHelper.OnCheckUserListener() {
            @Override
            public void onUserOnline(UserModel model) {
                // The title reads "mine" only when the online user's uid equals the intent's uid;
                // a different or absent uid extra keeps the "his" title.
                if (model.getUid().equals(intent_extra_uid)) {
                    setTitle(R.string.comment_comment_mine);
                } else {
                    setTitle(R.string.comment_comment_his);
                }
            }

            @Override
            public void onUserOffline() {
                setTitle(R.string.comment_comment_his);
            }
        });


        // Version 1 uses the older list and praise endpoints; any other value uses the newer pair.
        if (1 == intent_extra_comment_version) {
            // 评论老版本
            mCommentProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeUserMineCommentElder);// 评论列表
            mUrlTypeSpecialPraiseProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeElderCommentCommentPraise);// 点赞
        } else {
            // 评论新版本
            mCommentProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeSpecialMineComment);// 评论列表
            mUrlTypeSpecialPraiseProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeSpecialSubmitPraise);
        }
        // The adapter also receives version_new, which onHandleMessage checks for the value 6.
        mAdapter = new MineCommentAdapter(getActivity(), getDefaultHandler(),intent_extra_comment_version_new);
        listview.getRefreshableView().setAdapter(mAdapter);

        loadData(false);
    }

    private void loadData(final boolean more) {
        // A load-more raises the page before the request, for example 0 to 1; a refresh always
        // resets it to 0.
        load_page = more ? ++load_page : 0;
        // Path parameters go in this order: comment type, uid, then the page as text.
        mCommentProtocol.setPathParam(intent_extra_comment_type, intent_extra_uid, load_page + "");
        //基本信息错误提示设定
        AppBeanFunctionUtils.setCommentRequestException(getActivity(), mCommentProtocol, listview);
        // The listener is set again on every load so its callback uses this call's more flag; it
        // stops the indicator and parses the data the same way as a network success.
        mCommentProtocol.setOnLocalFetchScucessListener(new URLPathMaker.OnLocalFetchScucessListener() {
            @Override
            public void onSuccess(Object object) {
                listview.onRefreshComplete();
                analysisData(object, more);
            }
        });
        // A refresh passes PAIR and a load-more passes NONE to runProtocol; the local-fetch
        // listener above is set in both cases.
        mCommentProtocol.runProtocol(more ? URLPathMaker.NONE : URLPathMaker.PAIR, new URLPathMaker.OnSuccessListener() {
            @Override
            public void onSuccess(Object object) {
                analysisData(object, more);
            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object object) {
                AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_FAILED, getString(R.string.comment_comment_error));
                // The rollback makes the next pull-up ask for the same page again; for example, a
                // failed page 1 puts load_page back to 0. The page never goes below 0.
                if (more && load_page > 0) {
                    load_page--;
                }
            }
        });
    }

    private void analysisData(Object object, boolean more) {
        // Stops the indicator first so it also stops when parsing fails.
        listview.onRefreshComplete();
        try {
            // A payload that is not a JSONArray throws, is caught below, and leaves the list and
            // adapter unchanged.
            JSONArray data = (JSONArray) object;
            if (more) {
                List<ElderCommentMine> commentMines = ObjectMaker.convert2List(data, ElderCommentMine.class);
                // Append rules: new rows join an existing list, become the list when there is none
                // yet, and a null page leaves the list as it was.
                if (commentMines != null && mCommentMines != null) {
                    mCommentMines.addAll(commentMines);
                } else if (commentMines != null) {
                    mCommentMines = commentMines;
                }
            } else {
                // A refresh replaces the list outright with whatever convert2List returns, even
                // for an empty page.
                mCommentMines = ObjectMaker.convert2List(data, ElderCommentMine.class);
            }
            mAdapter.reLoad(mCommentMines);
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void setListener() {
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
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
        switch (msg.what) {
            case 1649:// 点赞
                final ElderCommentMine model_praise = msg.getData().getParcelable("msg_bundle_key_model");
                // Praises the comment through the endpoint chosen by version, passing the version,
                // the type, the commented object's id and the comment id.
                AppBeanFunctionUtils.commentPriase(getActivity(), mUrlTypeSpecialPraiseProtocol, intent_extra_comment_version, intent_extra_comment_type, model_praise.getObj_id(), model_praise.getComment_id(), new AppBeanFunctionUtils.OnOprationCompleListener() {
                    @Override
                    public void onSuccess(Object object) {
                        JSONObject obj = (JSONObject) object;
                        // After a successful praise the like count goes up by one locally and the
                        // list is redrawn without a reload; then the server's msg is shown.
                        model_praise.setLike_amount(model_praise.getLike_amount() + 1);// 点赞
                        mAdapter.notifyDataSetChanged();
                        AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_SUCCESS, obj.optString("msg"));
                    }

                    @Override
                    public void onFailed(Object object) {

                    }
                });
                break;
            case 1650:// 查看评论所属作品详情
                ElderCommentMine model_intent = msg.getData().getParcelable("msg_bundle_key_model");
                // A message without a model opens nothing.
                if (model_intent == null) {
                    return;
                }

                // version_new 6 opens a news detail; otherwise version 1 opens the cartoon
                // description and any other version the novel description.
                if (intent_extra_comment_version_new == 6) {
                    int comment_amount = 0;// 评论数量
                    try {
                        // The reply count arrives as a string; a non-numeric value is logged and
                        // the detail opens with a count of 0.
                        comment_amount = Integer.parseInt(model_intent.getReply_amount());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    ActManager.startNewsDetailsAcitivity(getActivity(), model_intent.getObj_id(), model_intent.getObj_name(), model_intent.getObj_cover(), "2", "", comment_amount, model_intent.getLike_amount());
                } else {
                    if (1 == intent_extra_comment_version) {
                        // 老版
                        ActManager.startCartoonDescriptionActivity(getActivity(), model_intent.getObj_id(), model_intent.getObj_name());
                    } else {
                        // 新版
                        ActManager.startNovelDescriptionActivity(getActivity(), model_intent.getObj_id(), model_intent.getObj_name());
                    }
                }

                break;
            case 1651: // 操作
                ElderCommentMine model_opreatn = msg.getData().getParcelable("msg_bundle_key_model");
                String current_comment_id = "";
                // A positive origin id becomes the detail's target; for example, origin "57" opens
                // comment 57, while origin "0" opens the comment's own id.
                if (Integer.parseInt(model_opreatn.getOrigin_comment_id()) > 0) {// 原始评论
                    current_comment_id = model_opreatn.getOrigin_comment_id();
                } else {// 当前评论id
                    current_comment_id = model_opreatn.getComment_id();
                }
                // The intent's comment type is parsed to an int here, and the last argument is
                // passed as false.
                ActManager.startCommentDetailActivity(getActivity(), model_opreatn.getObj_id(), Integer.parseInt(intent_extra_comment_type), intent_extra_comment_version, intent_extra_comment_version_new, current_comment_id, false);
                break;
        }
    }

    @Override
    public void free() {
    }

}
