/*
 * Shows one user's subscriptions as a pull-to-refresh grid, paging through the same subscription
 * request the profile page uses for its preview. The type and uid extras from the caller fix the
 * request path, whose third parameter is the page number. Pulling down reloads page 0 and replaces
 * the list; pulling up asks for the next page and appends it. Taps on grid items arrive as handler
 * messages from the adapter and open a cartoon or novel description depending on type.
 */
package com.dravinor.book.ui;

import android.os.Message;
import android.widget.GridView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.base.pull.PullToRefreshBase;
import com.dravinor.book.base.pull.PullToRefreshGridView;
import com.dravinor.book.bean.SubScribeBrief;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.ui.adapter.SubScribeBriefAdapter;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.AppBeanFunctionUtils;
import com.dravinor.book.utils.ObjectMaker;

import java.util.List;

import org.json.JSONArray;

public class HisSubscribeActivity extends StepActivity {
    private PullToRefreshGridView mPullToRefreshGridView;
    private SubScribeBriefAdapter mAdapter;
    private URLPathMaker mSubscribeProtocol;

    private List<SubScribeBrief> subscribes;

    /**
     * Last page requested; reset to 0 on each refresh.
     */
    private int load_page;

    public static final String INTENT_EXTRA_TYPE = "intent_extra_type";
    public static final String INTENT_EXTRA_UID = "intent_extra_uid";
    private String intent_extra_type;
    private String intent_extra_uid;

    @Override
    protected void createContent() {
        setContentView(R.layout.activity_common_pullrefresh_grid);
    }

    @Override
    protected void findViews() {
        mPullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_list);
        // The column count comes from an integer resource, so it can differ per screen
        // configuration.
        mPullToRefreshGridView.getRefreshableView().setNumColumns(getResources().getInteger(R.integer.grid_colum));
    }

    @Override
    protected void initData() {
        setTitle(R.string.his_page_hist_subscribe);
        mSubscribeProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeUserCenterSubScribe);
        intent_extra_type = getIntent().getStringExtra(INTENT_EXTRA_TYPE);
        intent_extra_uid = getIntent().getStringExtra(INTENT_EXTRA_UID);
        mAdapter = new SubScribeBriefAdapter(getActivity(), getDefaultHandler());
        mPullToRefreshGridView.setAdapter(mAdapter);
        // The extras must be read before this call, since loadData builds the request path from
        // them.
        loadData(false);
    }

    private void loadData(final boolean more) {
        // The page number is advanced before the request and rolled back if a pull-up fails, so
        // the next pull-up asks for the same page again.
        load_page = more && subscribes != null ? ++load_page : 0;
        // Example: after pages 0 and 1 a pull-up sets load_page to 2 before this path is built; a
        // pull-up before any list exists falls back to page 0.
        mSubscribeProtocol.setPathParam(intent_extra_type, intent_extra_uid, "" + load_page);
        mSubscribeProtocol.runProtocol(new URLPathMaker.OnSuccessListener() {
            @Override
            public void onSuccess(Object obj) {
                // Called on success and failure alike so the pull indicator always stops.
                mPullToRefreshGridView.onRefreshComplete();
                if (obj instanceof JSONArray) {
                    JSONArray jsonArray = (JSONArray) obj;
                    // Appends only for a pull-up onto an existing list; otherwise the new page
                    // replaces the list.
                    if (more && subscribes != null) {
                        subscribes.addAll(ObjectMaker.convert2List(jsonArray, SubScribeBrief.class));
                    } else {
                        subscribes = ObjectMaker.convert2List(jsonArray, SubScribeBrief.class);
                    }
                    mAdapter.reLoad(subscribes);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object obj) {
                mPullToRefreshGridView.onRefreshComplete();
                if (more && load_page > 0) {
                    load_page--;
                }
            }
        });
    }

    @Override
    protected void setListener() {
        mPullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<GridView> refreshView) {
                loadData(false);
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<GridView> refreshView) {
                loadData(true);
            }
        });
        AppBeanFunctionUtils.addAbsListViewScrollListener(mPullToRefreshGridView.getRefreshableView(), findViewById(R.id.top_view));
    }

    @Override
    public void free() {
        // Cancels any request still in flight.
        if (mSubscribeProtocol != null) {
            mSubscribeProtocol.cancelRequest();
        }
    }

    @Override
    protected void onHandleMessage(final Message msg) {
        if (msg.what == SubScribeBriefAdapter.MSG_WHAT_ONSUBSCIRBE_CLICK) {
            // The adapter passes the item's id and name in the message bundle under these keys.
            String id = msg.getData().getString("msg_bundle_key_id");
            String name = msg.getData().getString("msg_bundle_key_name");
            if (intent_extra_type.equals("0")) {
                ActManager.startCartoonDescriptionActivity(getActivity(), id, name);
            } else {
                ActManager.startNovelDescriptionActivity(getActivity(), id, name);
            }
        }
    }

}
