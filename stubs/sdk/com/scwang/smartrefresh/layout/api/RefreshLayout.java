/*
 * Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh.layout), not served by any
 * registry here: the refresh layout interface handed to its listeners.
 */
package com.scwang.smartrefresh.layout.api;

/**
 * 刷新布局，传给下拉刷新与上拉加载的监听者
 */
public interface RefreshLayout {
}
