/*
 * Extends ScrollView so that each onScrollChanged call is forwarded to at most one listener, after
 * the superclass has handled it. Setting another listener replaces the old one, and setting null
 * stops forwarding.
 */
package com.dravinor.book.base.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 把每次滚动位置的变化转给监听者的 ScrollView（PullToRefreshScrollView 包着的视图）
 */
public class ScrollListenScrollView extends ScrollView {

    private ScrollViewListener scrollViewListener = null;

    public ScrollListenScrollView(Context context) {
        super(context);
    }

    public ScrollListenScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewListener getScrollViewListener() {
        return scrollViewListener;
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The superclass runs first, so the listener sees the view's updated state.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            // Passes this view along, so one listener can serve several scroll views.
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    /**
     * x、y 为新的滚动位置，oldx、oldy 为之前的位置
     */
    public interface ScrollViewListener {
        void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
