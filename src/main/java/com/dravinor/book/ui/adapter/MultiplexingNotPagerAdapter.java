/*
 * Backs a ViewPager with plain views and reuses them. destroyItem parks a removed page view in a
 * pool, and instantiateItem hands the next pooled view, or null, to the subclass's getView. A map
 * from position to view tracks the pages currently attached, so getItemView can reach them.
 */
package com.dravinor.book.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 复用页面视图的 PagerAdapter（不用 Fragment）：移出的页面视图放入回收池，
 * 新页面由 getView(convertView, position) 优先复用池中的视图生成。
 */
public abstract class MultiplexingNotPagerAdapter<T> extends PagerAdapter {

    private List<T> mList = new ArrayList<T>();
    private LinkedList<View> mRecycledViews = new LinkedList<View>();
    private SparseArray<View> mShownViews = new SparseArray<View>();

    /**
     * @param convertView 可复用的旧页面视图，可能为 null
     */
    protected abstract View getView(View convertView, int position);

    /**
     * 重新装入数据（不复制），null 视为空列表
     */
    public void reLoad(List<T> list) {
        mList = list == null ? new ArrayList<T>() : list;
    }

    public T getItem(int position) {
        return mList.get(position);
    }

    /**
     * 该位置当前显示着的页面视图，未生成时为 null
     */
    public View getItemView(int position) {
        return mShownViews.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // poll returns null when the pool is empty, so getView must then inflate a new view;
        // pooled views were already removed from the container, so adding them again is allowed.
        View convertView = mRecycledViews.poll();
        View view = getView(convertView, position);
        container.addView(view);
        mShownViews.put(position, view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // Drops the mapping only if it still points to this view, so a newer view already stored
        // for the same position is kept.
        if (mShownViews.get(position) == view) {
            mShownViews.remove(position);
        }
        mRecycledViews.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 数据变化后重建所有页面
     */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and re-create every live page, which
        // refills the pool.
        return POSITION_NONE;
    }
}
