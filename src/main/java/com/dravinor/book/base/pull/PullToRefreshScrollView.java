/*
 * Wraps a ScrollListenScrollView and allows only start pulls by default. It judges the top by the
 * scroll view's own offset; the inherited end check is used only if the mode is changed to allow
 * end pulls.
 */
package com.dravinor.book.base.pull;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 包着 ScrollListenScrollView 的下拉刷新视图；默认只能从开头拉
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollListenScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollListenScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollListenScrollView scrollView = new ScrollListenScrollView(context, attrs);
        // The inner view is built from the container's attributes, so its copied id is cleared.
        scrollView.setId(NO_ID);
        return scrollView;
    }

    @Override
    protected Mode getDefaultMode() {
        return Mode.PULL_FROM_START;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // getScrollY is 0 exactly when the scroll view sits at its top.
        return getRefreshableView().getScrollY() == 0;
    }
}
