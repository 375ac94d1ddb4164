package com.dravinor.book.ui.news.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller of the news tab bar with a rubber-band edge: dragged past either end, the
 * content follows the finger at half speed and springs back when released.
 */
public class BounceScrollView extends HorizontalScrollView {

    /** Spring back time, in ms. */
    private static final int BOUNCE_DURATION = 200;

    private View mInner;
    /** Where the content sat before it was pulled; empty when it is not pulled. */
    private final Rect mNormal = new Rect();
    private float mLastX;
    private boolean mTracking = false;

    public BounceScrollView(Context context) {
        super(context);
    }

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            mInner = getChildAt(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mInner == null && getChildCount() > 0) {
            mInner = getChildAt(0);
        }
        if (mInner != null) {
            bounce(ev);
        }
        return super.onTouchEvent(ev);
    }

    private void bounce(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                mTracking = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mTracking) {
                    mLastX = ev.getX();
                    mTracking = true;
                }
                float x = ev.getX();
                int deltaX = (int) (mLastX - x);
                mLastX = x;
                if (isAtEdge()) {
                    if (mNormal.isEmpty()) {
                        mNormal.set(mInner.getLeft(), mInner.getTop(), mInner.getRight(), mInner.getBottom());
                    }
                    int offset = deltaX / 2;
                    mInner.layout(mInner.getLeft() - offset, mInner.getTop(), mInner.getRight() - offset, mInner.getBottom());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTracking = false;
                if (!mNormal.isEmpty()) {
                    TranslateAnimation ta = new TranslateAnimation(mInner.getLeft() - mNormal.left, 0, 0, 0);
                    ta.setDuration(BOUNCE_DURATION);
                    mInner.startAnimation(ta);
                    mInner.layout(mNormal.left, mNormal.top, mNormal.right, mNormal.bottom);
                    mNormal.setEmpty();
                }
                break;
        }
    }

    /** At the left end, or at the right end (also when the content is narrower than the view). */
    private boolean isAtEdge() {
        int scrollX = getScrollX();
        int maxScroll = Math.max(0, mInner.getMeasuredWidth() - getWidth());
        return scrollX == 0 || scrollX >= maxScroll;
    }
}
