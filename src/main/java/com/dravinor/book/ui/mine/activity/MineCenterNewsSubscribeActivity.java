/*
 * Shows the logged-in user's subscribed news in a pull-to-refresh list, one server page at a time.
 * The first load, pull-down and every resume call loadData(false), which fetches page 1 and
 * replaces the list; pull-up calls loadData(true), which fetches news_page + 1 and appends.
 * loadData first checks that the user is online and opens the login screen if not, then sends a
 * uid/page JSON string with an MD5 signature. news_page advances only when the server answers with
 * result 1000, so a failed pull-up asks for the same page next time. Messages on the default
 * handler, which the adapter is given, open a news detail or a user's page.
 */
package com.dravinor.book.ui.mine.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.base.pull.PullToRefreshBase;
import com.dravinor.book.base.pull.PullToRefreshListView;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.helper.UserHelper;
import com.dravinor.book.ui.mine.adapter.MineCenterNewsAdapter;
import com.dravinor.book.ui.mine.bean.NewsSaveInfo;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.AppBeanFunctionUtils;
import com.dravinor.book.utils.MD5;
import com.dravinor.book.utils.ObjectMaker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：个人中心—资讯—我的订阅
 */
public class MineCenterNewsSubscribeActivity extends StepActivity {

    private PullToRefreshListView refreshListView;                   //下拉刷新组件
    private URLPathMaker mNewsPostPriaseSaveListProtocol;           // 我的订阅
    private MineCenterNewsAdapter mineCenterNewsAdapter;            //我的订阅适配器
    /**
     * The last page that loaded successfully, counted from 1; only the success callback changes
     * it.
     */
    private int news_page = 1;                                     //第几页
    /**
     * Backing list handed to the adapter; a refresh replaces the whole list and a load-more
     * appends to it.
     */
    private List<NewsSaveInfo> mNewsInfos = new ArrayList<>();      //订阅资讯列表


    /**
     * 绑定布局
     */
    @Override
    protected void createContent() {
        setContentView(R.layout.activity_mine_news_subscribe);
    }

    /**
     * 创建控件对象
     */
    @Override
    protected void findViews() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // A divider height of zero removes the separators between rows.
        refreshListView.getRefreshableView().setDividerHeight(0);
    }

    /**
     * 引用数据
     */
    @Override
    protected void initData() {
        setTitle(getString(R.string.mine_news_subscribe));//标题 —我的订阅
        //赋值
        mNewsPostPriaseSaveListProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeNewsPostMineSaveList);
        // The adapter gets this screen's default handler, and onHandleMessage reacts to the
        // messages sent through it.
        mineCenterNewsAdapter = new MineCenterNewsAdapter(getActivity(), getDefaultHandler());
        refreshListView.setAdapter(mineCenterNewsAdapter);     //在下拉刷新组件里赋值适配器
        // First load, starting at page 1.
        loadData(false);
    }

    /**
     * 设置监听
     */
    @Override
    protected void setListener() {
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(true);
            }
        });
        // Links scrolling of the inner list to the top_view element through the shared utility.
        AppBeanFunctionUtils.addAbsListViewScrollListener(refreshListView.getRefreshableView(), findViewById(R.id.top_view));
    }

    /**
     * Fetches one page: page 1 when isLoadMore is false, otherwise the page after news_page. The
     * result replaces or extends mNewsInfos.
     */
    private void loadData(final boolean isLoadMore) {
        //判断是否有用户在线监听
        UserHelper.checkIfUserOnLine(getActivity(), new UserHelper.OnCheckUserListener() {
                    @Override
                    public void onUserOnline(UserModel model) {
                        // A null user sends nothing.
                        if (model == null) {
                            return;
                        }

                        // Example: with news_page at 3, pull-up asks for page 4 and pull-down for
                        // page 1; news_page stays 3 until that request succeeds.
                        final int page = isLoadMore ? news_page + 1 : 1;     //连接  拼接-我的订阅
                        // The uid goes in unquoted, so uid 42 on page 2 gives {"uid":42,"page":2}.
                        String parm = "{\"uid\":" + model.getUid() + ",\"page\":" + page + "}";
                        // The signature is the lower-case MD5 hex of the fixed prefix app_news_sub
                        // followed by parm exactly as sent, so any change to parm's format changes
                        // the signature.
                        String sign = MD5.MD5Encode("app_news_sub" + parm).toLowerCase();
                        Bundle bundle = new Bundle();
                        bundle.putString("parm", parm);
                        bundle.putString("sign", sign);

                        // Registers the shared request-error handling for this protocol and hands
                        // it the list view.
                        AppBeanFunctionUtils.setCommentRequestException(getActivity(), mNewsPostPriaseSaveListProtocol, refreshListView);
                        mNewsPostPriaseSaveListProtocol.runProtocol(bundle, new URLPathMaker.OnSuccessListener() {
                            @Override
                            public void onSuccess(Object object) {
                                try {
                                    JSONObject commentObject = new JSONObject(object.toString());
                                    // A missing or non-numeric result reads as -1, so only an
                                    // explicit 1000 updates the list and news_page.
                                    int result = commentObject.optInt("result", -1);
                                    if (result == 1000) {
                                        news_page = page;
                                        JSONArray data = commentObject.optJSONArray("data");

                                        if (isLoadMore) {
                                            mNewsInfos.addAll(ObjectMaker.convert2List(data, NewsSaveInfo.class));
                                        } else {
                                            // A refresh swaps in a new list object instead of
                                            // clearing the old one; reLoad then hands it to the
                                            // adapter.
                                            mNewsInfos = ObjectMaker.convert2List(data, NewsSaveInfo.class);
                                        }

                                        mineCenterNewsAdapter.reLoad(mNewsInfos);
                                        mineCenterNewsAdapter.notifyDataSetChanged();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // Placed in finally so the refresh indicator stops whether the
                                    // response parsed, failed to parse or carried another result
                                    // code.
                                    refreshListView.onRefreshComplete();
                                }

                            }
                        }, new URLPathMaker.OnFailedListener() {
                            @Override
                            public void onFailed(Object object) {
                                refreshListView.onRefreshComplete();
                            }
                        });

                    }

                    @Override
                    public void onUserOffline() {
                        // Offline users are sent to the login screen instead of loading anything.
                        ActManager.startUserLoginActivity(getActivity(), false, 0);
                    }
                }

        );
    }

    @Override
    public void free() {
        if (mNewsPostPriaseSaveListProtocol != null) {
            // Cancels any pending list request when the screen is freed.
            mNewsPostPriaseSaveListProtocol.cancelRequest();
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // The getActivity check skips navigation when no activity is available. Message 36977
        // carries the item's id, title, cover, flag, page URL and counts in its bundle, and they
        // are forwarded as they are to the news detail screen.
        if (msg.what == 36977 && getActivity() != null) {//跳转详情
            // 资讯详情
            String aid = msg.getData().getString("msg_bundle_key_id");
            String msg_title = msg.getData().getString("msg_bundle_key_title");
            String msg_cover = msg.getData().getString("msg_bundle_key_cover");
            String msg_is_foreign = msg.getData().getString("msg_bundle_key_is_foreign");
            String msg_page_url = msg.getData().getString("msg_bundle_key_page_url");
            int msg_comment_amount = msg.getData().getInt("msg_bundle_key_comment_amount");
            int msg_praise_amount = msg.getData().getInt("msg_bundle_key_praise_amount");
            ActManager.startNewsDetailsAcitivity(getActivity(), aid, msg_title, msg_cover, msg_is_foreign, msg_page_url, msg_comment_amount, msg_praise_amount);

        }

        // Message 36978 carries only a uid and opens that user's page.
        if (msg.what == 36978 && getActivity() != null) {// 跳转用户主页
            String uid = msg.getData().getString("msg_bundle_key_uid");
            ActManager.startHisPageActivity(getActivity(), uid);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 on every resume, so coming back from another screen refreshes the list
        // and puts news_page back to 1 once the request succeeds.
        loadData(false);
    }
}
