/*
 * Paged, pull-to-refresh list screen built on MyBasePager. bindEvent wires pull-down to
 * mloadData(false) and pull-up to mloadData(true), then installs the subclass adapter. mloadData
 * sets the page number and calls the subclass's loadData, whose result comes back through
 * comMethod. comMethod replaces or extends mList, updates the empty-state text and the adapter,
 * and stops the indicators through endRefresh. The isListAddmore field tells comMethod whether the
 * last request was a refresh or a next page.
 */
package com.dravinor.book.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.dravinor.book.R;
import com.dravinor.book.utils.ImgUtils;
import com.dravinor.book.utils.JsonUtils;
import com.dravinor.book.utils.KLog;
import com.dravinor.book.utils.MyNetUtils;
import com.dravinor.book.utils.UIUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public abstract class ListPage<T> extends MyBasePager {

    @BindView(R.id.layout_recyclerView)
    protected RecyclerView recyclerView;
    @BindView(R.id.textView)
    protected TextView textView;
    public DividerItemDecoration dividerItemDecoration;
    @BindView(R.id.refresh_widget)
    protected SmartRefreshLayout swipeRefreshWidget;
    protected MyBaseRvAdapter myBaseRvAdapter;
    protected int mPage = 1;

    public ListPage(Context context) {
        super(context);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_common_order3;
    }

    /**
     * This runs from the MyBasePager constructor, before this class's field initializers.
     * myBaseRvAdapter has no initializer, so the adapter assigned here survives, while mPage,
     * isListAddmore and mList get their initial values afterward.
     */
    @Override
    protected void bindEvent() {
        setSmartrefresh();
        swipeRefreshWidget.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {//下拉刷新
                mloadData(false);//下拉刷新
            }
        });
        swipeRefreshWidget.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {//上拉加载
                mloadData(true);//上拉记载
            }
        });
        //布局管理器
        recyclerView.setLayoutManager(getLayoutManager());
        //如果可以确定每个item的高度是固定的，设置这个选项可以提高性能
        recyclerView.setHasFixedSize(true);
        //让recyclerView失去焦点
        recyclerView.setFocusable(false);
        //关闭嵌套滚动
        recyclerView.setNestedScrollingEnabled(false);
        // A null adapter is allowed, and the recycler view is then left without one.
        myBaseRvAdapter = loadAdapter();
        if (myBaseRvAdapter != null)
            recyclerView.setAdapter(myBaseRvAdapter);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setSmartrefresh() {
        ImgUtils.setSmartrefresh(swipeRefreshWidget);
    }

    protected abstract MyBaseRvAdapter<T> loadAdapter();

    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(ctx);
    }

    @Override
    public void initData() {
        mloadData(false);
    }

    private boolean isListAddmore = false;

    public void mloadData(boolean isListAddmore) {
        // Without a network the indicators are stopped and mPage is left unchanged, so a retry
        // asks for the same page this attempt would have.
        if (!MyNetUtils.isNetConnected(ctx)) {
            UIUtils.show(ctx, "联网失败,请检查网络");
            endRefresh();
            return;
        }
        // Hides the empty-list text while a request runs; comMethod shows it again if the result
        // is empty.
        if (textView.getVisibility() == View.VISIBLE) {
            textView.setVisibility(View.GONE);
        }
        // For example, mPage is 1 after a refresh, two pull-ups make it 3, and the next pull-down
        // resets it to 1.
        if (isListAddmore) {
            mPage++;//上拉加载
        } else {
            mPage = 1;//下拉刷新当前为第一页
        }
        // Stored before loadData so that comMethod, which runs with the response, knows whether to
        // append or replace.
        this.isListAddmore = isListAddmore;
        loadData(isListAddmore);
    }


    public abstract void loadData(boolean isListAddmore);

    public List<T> mList = new ArrayList<>();

    protected void comMethod(String responseInfo, Class<T> clazz) {
        // Parses the JSON text into a list of clazz and continues with the list form.
        List<T> dataList = JsonUtils.parseList(responseInfo, clazz);
        comMethod(dataList);
    }

    protected void comMethod(List<T> dataList) {
        KLog.log("mListData.size()", dataList == null ? null : dataList.size());
        if (isListAddmore) {
            // An empty page while loading more marks the end: a footer is added, the widget shows
            // no more data, and both mList and the adapter stay as they are.
            if (dataList != null && dataList.size() == 0) {
                //没有更多数据
                myBaseRvAdapter.addFooterView(recyclerView);
                swipeRefreshWidget.finishLoadMoreWithNoMoreData();
                return;
            } else if (dataList != null) {
                if (mList == null)
                    mList = new ArrayList<>();
                mList.addAll(dataList);
            }
        } else {
            // On refresh the new list replaces mList; it may be null after a failed parse, which
            // is handled below.
            mList = dataList;
        }

        if (mList == null) {
            KLog.log(ctxf, "数据解析失败");
            return;
        }
        // The empty text appears only when there are no items and no footer; otherwise the pager
        // is marked as loaded.
        if (mList.size() == 0 && myBaseRvAdapter.getFooderView() == null) {
            ImgUtils.setVisible(textView, true);
        } else {
            ImgUtils.setVisible(textView, false);
            setLoaded(true);
        }
        myBaseRvAdapter.setData(mList);
        endRefresh();
    }


    public void endRefresh() {
        // getState() is compared by its name string. Each indicator is closed with zero delay, and
        // only if its state is active.
        if (swipeRefreshWidget.getState().toString().equals("Loading")) {
            swipeRefreshWidget.finishLoadMore(0);
        }
        if (swipeRefreshWidget.getState().toString().equals("Refreshing")) {
            swipeRefreshWidget.finishRefresh(0);
        }
    }


}
