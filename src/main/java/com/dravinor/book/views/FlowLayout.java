/*
 * Lays children out in rows using the same walk twice: onMeasure measures each visible child and
 * adds up the rows to get its own size, then onLayout repeats the same row-break test on the
 * stored measured sizes to place each child. Both loops must stay in step, or children fall
 * outside the measured height. The spacing setters call requestLayout, so both passes run again.
 */
package com.dravinor.book.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps to a new row when the next child would pass the
 * right edge. The horizontal spacing is put before every child of a row (so a row of n children
 * has n + 1 gaps counting the space left at the end); the vertical spacing is put between rows.
 */
public class FlowLayout extends ViewGroup {

    private int mHorizontalSpacing = 0;
    private int mVerticalSpacing = 0;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHorizontalSpacing(int pixelSize) {
        mHorizontalSpacing = pixelSize;
        requestLayout();
    }

    public void setVerticalSpacing(int pixelSize) {
        mVerticalSpacing = pixelSize;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit everything goes on one row.
        int maxRight = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingRight();

        // x starts one horizontal gap in, so even the first child of a row sits after a gap.
        int x = getPaddingLeft() + mHorizontalSpacing;
        int y = getPaddingTop();
        int rowHeight = 0;
        int usedWidth = 0;
        boolean rowEmpty = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The parent's specs go to each child unchanged, so a child never learns how much of
            // the current row is left.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // rowEmpty stops the first child of a row from wrapping, so a child wider than the
            // limit takes a row of its own and overflows it. Example: padding 0, spacing 10,
            // maxRight 100, two 50-wide children: the first ends at x 70, and for the second 70 +
            // 50 = 120 > 100, so it wraps to a new row.
            if (!rowEmpty && x + cw > maxRight) {
                x = getPaddingLeft() + mHorizontalSpacing;
                y += rowHeight + mVerticalSpacing;
                rowHeight = 0;
            }
            x += cw + mHorizontalSpacing;
            // usedWidth includes the gap after the last child: one 50-wide child with spacing 10
            // and no padding gives 70.
            usedWidth = Math.max(usedWidth, x);
            rowHeight = Math.max(rowHeight, ch);
            rowEmpty = false;
        }
        // y is the top of the last row; with no visible children rowHeight stays 0 and the height
        // is just the vertical padding.
        int height = y + rowHeight + getPaddingBottom();
        // EXACTLY takes the given width, AT_MOST takes the content width capped at the limit, and
        // UNSPECIFIED takes the content width as it is.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The row limit comes from the bounds actually assigned, not from the measure spec.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft() + mHorizontalSpacing;
        int y = getPaddingTop();
        int rowHeight = 0;
        boolean rowEmpty = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            if (!rowEmpty && x + cw > maxRight) {
                x = getPaddingLeft() + mHorizontalSpacing;
                y += rowHeight + mVerticalSpacing;
                rowHeight = 0;
            }
            // x already holds the gap before this child, which is placed at the top of its row.
            child.layout(x, y, x + cw, y + ch);
            x += cw + mHorizontalSpacing;
            rowHeight = Math.max(rowHeight, ch);
            rowEmpty = false;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Other params are converted by generateLayoutParams(ViewGroup.LayoutParams), which keeps
        // only width and height.
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height);
    }

    /**
     * Child size only; the position comes from the flow.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
