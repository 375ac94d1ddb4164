/*
 * Builds a horizontal row of items from a NaviAdapter, giving each an equal share of the width,
 * with a 2 dp cursor image pinned to the bottom. Tapping an item moves the ViewPager. The host
 * forwards the pager's scroll and selection events to onPageScrolled and onPageSelected, which
 * slide the cursor and tell the adapter which item is selected. The constructor applies
 * defaultPosition through those same two methods, so the initial state matches a real selection.
 */
package com.dravinor.book.base;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 与 ViewPager 联动的横向导航栏：条目由 NaviAdapter 生成，等分给定宽度；
 * 底部游标随翻页滑动，选中/释放时回调 NaviAdapter，点击条目切换到对应页。
 * 宿主需把 ViewPager 的 onPageScrolled / onPageSelected 转给本视图。
 */
public class PagerNaviView extends RelativeLayout {

    /**
     * 生成导航条目并响应其选中状态
     */
    public interface NaviAdapter {
        void onItemSelected(View itemView, int id);

        void onItemReleased(View itemView, int id);

        View getNaviItem(int pos);

        int getCount();
    }

    private ViewPager mPager;
    private NaviAdapter mAdapter;
    private List<View> mItems = new ArrayList<>();
    private ImageView mCursor;
    private int mItemWidth;

    /**
     * @param cursorRes       游标图片
     * @param defaultPosition 初始选中的条目
     * @param width           导航栏总宽度，各条目等分
     */
    public PagerNaviView(Context context, ViewPager pager, NaviAdapter adapter, int cursorRes, int defaultPosition, int width) {
        super(context);
        this.mPager = pager;
        this.mAdapter = adapter;
        int count = adapter.getCount();
        // Integer division: width 1080 with 4 items gives 270 each, while width 1000 with 3 items
        // gives 333 each and leaves 1 px unused on the right. With no items, the cursor takes the
        // full width.
        mItemWidth = count > 0 ? width / count : width;

        LinearLayout itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < count; i++) {
            final int pos = i;
            View item = adapter.getNaviItem(i);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener captures its own pos, so a tap selects that item's page; the
                    // pager then reports the change back through the host.
                    mPager.setCurrentItem(pos);
                }
            });
            itemLayout.addView(item, new LinearLayout.LayoutParams(mItemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            mItems.add(item);
        }
        addView(itemLayout, new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));

        mCursor = new ImageView(context);
        mCursor.setScaleType(ImageView.ScaleType.FIT_XY);
        mCursor.setImageResource(cursorRes);
        // The cursor is exactly one item wide, so moving it by whole item widths lines it up under
        // each item.
        LayoutParams cursorLp = new LayoutParams(mItemWidth, StepActivity.dip2px(context, 2));
        cursorLp.addRule(ALIGN_PARENT_BOTTOM);
        addView(mCursor, cursorLp);

        // This runs after mCursor is created, because onPageScrolled moves the cursor and would
        // fail on null.
        onPageScrolled(defaultPosition, 0, 0);
        onPageSelected(defaultPosition);
    }

    /**
     * 游标跟随翻页的偏移移动
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The offset is the page progress, including the fractional part, times the item width.
        // For example, position 1 with offset 0.5 and an item width of 270 gives 405 px, halfway
        // between items 1 and 2.
        mCursor.setTranslationX((position + positionOffset) * mItemWidth);
    }

    /**
     * 选中的条目回调 onItemSelected，其余回调 onItemReleased
     */
    public void onPageSelected(int position) {
        // Each item gets exactly one callback per selection, so the adapter can reset styling in
        // onItemReleased. A position outside the range releases every item.
        for (int i = 0; i < mItems.size(); i++) {
            if (i == position) {
                mAdapter.onItemSelected(mItems.get(i), i);
            } else {
                mAdapter.onItemReleased(mItems.get(i), i);
            }
        }
    }
}
