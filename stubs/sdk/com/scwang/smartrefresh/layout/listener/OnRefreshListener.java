/*
 * Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh.layout), not served by any
 * registry here: the pull-down listener.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 下拉刷新的监听
 */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
