/*
 * Drives a ViewPager whose pages are fragment views managed by hand instead of through
 * FragmentPagerAdapter. instantiateItem adds a fragment to the FragmentManager under its tag the
 * first time, runs the transaction at once, and attaches the fragment's view to the pager.
 * destroyItem only detaches that view. The fragments and tags lists are parallel, so index i of
 * one belongs to index i of the other. The adapter tracks the current page itself and forwards
 * page events, with the previous index, to one optional listener.
 */
package com.dravinor.book.ui.messagecenter.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 消息中心的 ViewPager 适配器：每页一个 Fragment，以给定的 tag 加入 FragmentManager
 * （FragmentTabUtil 按同一 tag 查找已有的 Fragment），页面视图就是 Fragment 的视图。
 * 自身监听 ViewPager 的翻页，并把事件转给 OnExtraPageChangeListener。
 */
public class FragmentViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * Must be the same length as tags and in the same order, because instantiateItem reads both
     * lists at the same position.
     */
    private List<Fragment> fragments;
    private List<String> tags;
    private FragmentManager fragmentManager;
    private ViewPager viewPager;
    /**
     * Starts at 0 and changes only in onPageSelected; it is not updated by setCurrentItem calls
     * that do not fire that event.
     */
    private int currentPageIndex = 0;
    private OnExtraPageChangeListener onExtraPageChangeListener;

    public FragmentViewPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager, List<Fragment> fragments, List<String> tags) {
        this.fragments = fragments;
        this.tags = tags;
        this.fragmentManager = fragmentManager;
        this.viewPager = viewPager;
        // The adapter registers itself, so page events reach it even when no extra listener is
        // set.
        this.viewPager.addOnPageChangeListener(this);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page key returned by instantiateItem is the fragment's view, so identity comparison
        // is enough.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Fragment 保留在 FragmentManager 中，这里只移除视图
        container.removeView(fragments.get(position).getView());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        // The fragment is added without a container id, so the FragmentManager never places the
        // view itself; the adapter attaches it below.
        if (!fragment.isAdded()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(fragment, tags.get(position));
            ft.commitAllowingStateLoss();
            // 立即执行，使 onCreateView 完成，视图可用
            fragmentManager.executePendingTransactions();
        }
        View view = fragment.getView();
        // A view that already has a parent is skipped, because addView would throw on a child that
        // is already attached.
        if (view != null && view.getParent() == null) {
            container.addView(view);
        }
        // Returns null when the fragment created no view, and nothing is added in that case.
        return view;
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    public OnExtraPageChangeListener getOnExtraPageChangeListener() {
        return onExtraPageChangeListener;
    }

    public void setOnExtraPageChangeListener(OnExtraPageChangeListener onExtraPageChangeListener) {
        this.onExtraPageChangeListener = onExtraPageChangeListener;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
        if (onExtraPageChangeListener != null) {
            onExtraPageChangeListener.onExtraPageScrolled(i, v, i2);
        }
    }

    @Override
    public void onPageSelected(int i) {
        // The old index is saved first. For example, a swipe from page 0 to page 1 calls
        // onExtraPageSelected(1, 0).
        int before = currentPageIndex;
        currentPageIndex = i;
        if (onExtraPageChangeListener != null) {
            onExtraPageChangeListener.onExtraPageSelected(i, before);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        if (onExtraPageChangeListener != null) {
            onExtraPageChangeListener.onExtraPageScrollStateChanged(i);
        }
    }

    /**
     * 翻页事件；onExtraPageSelected 的第二个参数是之前所在的页。
     */
    public interface OnExtraPageChangeListener {
        void onExtraPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onExtraPageSelected(int position, int beforePosition);

        void onExtraPageScrollStateChanged(int state);
    }
}
