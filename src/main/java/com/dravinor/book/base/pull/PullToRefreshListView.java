/*
 * Supplies a ListView as the wrapped view, built from this container's attributes, and keeps the
 * base BOTH mode and edge checks; adapter and scroll listener calls pass straight to the inner
 * list.
 */
package com.dravinor.book.base.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 包着 ListView 的下拉刷新 / 上拉加载视图
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        // The attributes carry the container's android:id; clearing it keeps the two views from
        // sharing one id.
        listView.setId(NO_ID);
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    /**
     * Replaces any scroll listener on the inner list; edge detection does not depend on it.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }
}
