package com.dravinor.book.ui.news.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Tab bar of the news pages: one title per page in a row, the current one highlighted with a line
 * under it that follows the pager while it scrolls. Tapping a title opens its page, and the
 * enclosing scroller keeps the current title in view.
 */
public class ViewPagerIndicator extends LinearLayout {

    private static final int COLOR_TEXT_NORMAL = Color.parseColor("#999999");
    private static final int COLOR_TEXT_HIGHLIGHT = Color.parseColor("#ff6600");

    private ViewPager mViewPager;
    private HorizontalScrollView mScrollView;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Left and right of the underline, in px. */
    private float mLineLeft = 0;
    private float mLineRight = 0;
    /** Listener put on the pager by the last setViewPager, removed by the next one. */
    private ViewPager.OnPageChangeListener mPageChangeListener;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mLinePaint.setColor(COLOR_TEXT_HIGHLIGHT);
    }

    /**
     * Replaces the tabs with one per title; null leaves no tabs.
     */
    public void setTabItemTitles(List<String> titles) {
        removeAllViews();
        if (titles == null) {
            return;
        }
        int pad = dp(12);
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView tv = new TextView(getContext());
            tv.setText(titles.get(i));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setTextColor(COLOR_TEXT_NORMAL);
            tv.setPadding(pad, 0, pad, 0);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(position);
                    }
                }
            });
            addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Follows the pager, scrolls scrollView to keep the current tab in view, and opens pos.
     */
    public void setViewPager(ViewPager viewPager, HorizontalScrollView scrollView, int pos) {
        if (mPageChangeListener != null && mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager = viewPager;
        mScrollView = scrollView;
        mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                moveLine(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                highLightTextView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        viewPager.addOnPageChangeListener(mPageChangeListener);
        viewPager.setCurrentItem(pos);
        highLightTextView(pos);
        // Tabs have no width before their first layout, so the line is placed after it.
        post(new Runnable() {
            @Override
            public void run() {
                moveLine(mViewPager.getCurrentItem(), 0);
            }
        });
    }

    private void highLightTextView(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == position ? COLOR_TEXT_HIGHLIGHT : COLOR_TEXT_NORMAL);
            }
        }
        View current = getChildAt(position);
        if (mScrollView != null && current != null) {
            // Centres the current tab in the scroller where the ends allow.
            int target = current.getLeft() + current.getWidth() / 2 - mScrollView.getWidth() / 2;
            mScrollView.smoothScrollTo(Math.max(0, target), 0);
        }
    }

    /** The line slides from tab position toward the next by offset (0 to 1). */
    private void moveLine(int position, float offset) {
        View current = getChildAt(position);
        if (current == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        View next = getChildAt(position + 1);
        if (next != null && offset > 0) {
            left += (next.getLeft() - left) * offset;
            right += (next.getRight() - right) * offset;
        }
        mLineLeft = left;
        mLineRight = right;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mLineRight > mLineLeft) {
            int lineHeight = dp(2);
            canvas.drawRect(mLineLeft, getHeight() - lineHeight, mLineRight, getHeight(), mLinePaint);
        }
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
