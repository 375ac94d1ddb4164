/*
 * Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh.layout), not served by any
 * registry here: the load-more listener.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 上拉加载的监听
 */
public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
