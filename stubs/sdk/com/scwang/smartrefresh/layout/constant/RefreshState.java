/*
 * Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh.layout), not served by any
 * registry here: the layout's states, read back by name through getState().
 */
package com.scwang.smartrefresh.layout.constant;

/**
 * 刷新布局的状态
 */
public enum RefreshState {
    None, PullDownToRefresh, PullUpToLoad, Refreshing, Loading
}
