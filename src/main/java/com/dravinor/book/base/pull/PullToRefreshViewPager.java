/*
 * The horizontal variant: isHorizontal makes the base lay out header, pager and footer from left
 * to right and read X as the pull axis. Edges are pages, not scroll positions: the first page is
 * the start and the last page is the end. With no adapter, neither edge is ready, so no pull
 * starts. The remaining methods pass straight through to the inner pager.
 */
package com.dravinor.book.base.pull;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 包着 ViewPager 的横向拉动视图：在第一页向右拉回调 onPullDownToRefresh，在最后一页向左拉回调
 * onPullUpToRefresh
 */
public class PullToRefreshViewPager extends PullToRefreshBase<ViewPager> {

    public PullToRefreshViewPager(Context context) {
        super(context);
    }

    public PullToRefreshViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ViewPager createRefreshableView(Context context, AttributeSet attrs) {
        ViewPager viewPager = new ViewPager(context, attrs);
        // Cleared because the pager is built from the container's attributes, including its id.
        viewPager.setId(NO_ID);
        return viewPager;
    }

    @Override
    protected boolean isHorizontal() {
        // Called from the base constructor, so it must return a value that does not depend on
        // subclass fields.
        return true;
    }

    @Override
    protected boolean isReadyForPullStart() {
        PagerAdapter adapter = getRefreshableView().getAdapter();
        return adapter != null && getRefreshableView().getCurrentItem() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        PagerAdapter adapter = getRefreshableView().getAdapter();
        // With a single page, both edges hold: a right pull refreshes and a left pull loads more.
        return adapter != null && getRefreshableView().getCurrentItem() == adapter.getCount() - 1;
    }

    public void setAdapter(PagerAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public PagerAdapter getAdapter() {
        return getRefreshableView().getAdapter();
    }

    public int getCurrentItem() {
        return getRefreshableView().getCurrentItem();
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        getRefreshableView().setCurrentItem(item, smoothScroll);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        getRefreshableView().setOnPageChangeListener(listener);
    }
}
