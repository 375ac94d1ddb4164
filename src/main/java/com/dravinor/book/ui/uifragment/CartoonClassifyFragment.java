/*
 * Shows the list of cartoon categories in a pull-to-refresh grid and opens a filter screen for the
 * category chosen. The grid is set up in findViews, and the fetch is created in initData. loadData
 * sends both the local copy and the network reply through analysisData, which rebuilds mBriefs and
 * reloads the adapter. Clicks come back as a handler message from the adapter, and onHandleMessage
 * turns them into an intent for CartoonClassifyFilterActivity. free cancels any request still
 * running.
 */
package com.dravinor.book.ui.uifragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepFragment;
import com.dravinor.book.base.pull.PullToRefreshBase;
import com.dravinor.book.base.pull.PullToRefreshGridView;
import com.dravinor.book.bean.ClassifyBrief;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.ui.CartoonClassifyFilterActivity;
import com.dravinor.book.ui.adapter.ClassifyMainAdapter;
import com.dravinor.book.utils.AppBeanFunctionUtils;
import com.dravinor.book.utils.EventBean;
import com.dravinor.book.utils.ObjectMaker;

import java.util.ArrayList;

import org.json.JSONArray;

public class CartoonClassifyFragment extends StepFragment {

    public static final String TAG = "CartoonClassifyFragment";

    private PullToRefreshGridView pullToRefreshGridView;
    private GridView mGridView;
    private ClassifyMainAdapter mainAdapter;
    /**
     * The list lives on the fragment, so a view rebuilt later shows it again without a new
     * request.
     */
    private ArrayList<ClassifyBrief> mBriefs = new ArrayList<>();
    private URLPathMaker mUrlTypeCartoonProtocol;

    @Override
    protected View createContent(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        // Inflated with no parent, so the root's layout attributes have no container to apply to.
        return paramLayoutInflater.inflate(R.layout.activity_common_pullrefresh_grid, null);
    }

    @Override
    protected void findViews() {
        pullToRefreshGridView = (PullToRefreshGridView) getView().findViewById(R.id.pull_refresh_list);
        // The shared layout's title bar is hidden here.
        getView().findViewById(R.id.layout_title).setVisibility(View.GONE);
         mGridView = pullToRefreshGridView.getRefreshableView();
        // The column count comes from resources, so it can differ by screen configuration.
        mGridView.setNumColumns(getResources().getInteger(R.integer.classify_main_item_columns));
        mGridView.setSelector(R.drawable.trans_pic);
    }

    @Override
    protected void initData() {
        // loadData uses this object, so it must exist before the first load or refresh.
        mUrlTypeCartoonProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeCartoonClassify);
        mainAdapter = new ClassifyMainAdapter(getActivity(),getDefaultHandler());
        mGridView.setAdapter(mainAdapter);
        // A non-empty list from an earlier view is shown again. Only an empty list starts a
        // request.
        if (mBriefs.size() > 0) {
            mainAdapter.reLoad(mBriefs);
            mGridView.setAdapter(mainAdapter);
        }else {
            loadData(true);
        }

    }

    private void loadData(final boolean autoManagerLoadingView) {
        // Request errors are routed through the grid, so a failed pull ends its refresh state.
        AppBeanFunctionUtils.setCommentRequestException(getActivity(), mUrlTypeCartoonProtocol, pullToRefreshGridView);

        // The local copy and the network reply can both arrive. Each clears the list first, so
        // items are never doubled.
        mUrlTypeCartoonProtocol.setOnLocalFetchScucessListener(new URLPathMaker.OnLocalFetchScucessListener() {
            @Override
            public void onSuccess(Object paramObject) {
                analysisData(paramObject);
            }
        });

        mUrlTypeCartoonProtocol.runProtocol(URLPathMaker.PAIR, new URLPathMaker.OnSuccessListener() {
            @Override
            public void onSuccess(Object paramObject) {
                analysisData(paramObject);
                // The event is logged only for a network reply, not for the local copy.
                new EventBean(getStepActivity(), "comic_classify").commit();
            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object paramObject) {
                // On failure only the refresh indicator stops. The items already shown remain.
                pullToRefreshGridView.onRefreshComplete();
            }
        });
    }

    /**
     * Anything other than a JSONArray leaves the grid empty, since the list is cleared first.
     * Items are converted in array order.
     */
    private void analysisData(Object paramObject) {
        pullToRefreshGridView.onRefreshComplete();
        mBriefs.clear();
        if ((paramObject instanceof JSONArray)) {
            JSONArray jsonArray = (JSONArray) paramObject;
            for (int loopIndex = 0; loopIndex < jsonArray.length(); loopIndex++) {
                ClassifyBrief temp = ObjectMaker.convert(jsonArray.optJSONObject(loopIndex), ClassifyBrief.class);
                mBriefs.add(temp);
            }
        }
        mainAdapter.reLoad(mBriefs);
        mainAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setListener() {
        // Only pull-down reloads. Pull-up does nothing.
        pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> paramPullToRefreshBase) {
                loadData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> paramPullToRefreshBase) {

            }
        });
    }

    @Override
    public void free() {
        if (mUrlTypeCartoonProtocol != null) {
            mUrlTypeCartoonProtocol.cancelRequest();
        }
    }


    @Override
    protected void onHandleMessage(Message paramMessage) {
        switch (paramMessage.what) {
            // The message bundle carries the category id and title, which become the filter
            // screen's defaults.
            case 65:
                String tag_id = paramMessage.getData().getString("msg_bundle_key_id");
                String tag_name = paramMessage.getData().getString("msg_bundle_key_title");
                Intent intent = new Intent(getActivity(),CartoonClassifyFilterActivity.class);
                intent.putExtra("intent_extra_default_tagid",tag_id);
                intent.putExtra("intent_extra_default_tagname",tag_name);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
