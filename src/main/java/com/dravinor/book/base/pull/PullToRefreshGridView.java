/*
 * Supplies a GridView as the wrapped view, built from this container's layout attributes, and
 * keeps the base defaults: BOTH mode, with edges detected through canScrollVertically.
 */
package com.dravinor.book.base.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 包着 GridView 的下拉刷新 / 上拉加载视图
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gridView = new GridView(context, attrs);
        // The copied attributes include android:id; clearing it stops the inner grid from sharing
        // the container's id.
        gridView.setId(NO_ID);
        return gridView;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }
}
