package com.dravinor.book.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ListView;

/**
 * Reader list (vertical strip mode) that can be pinched to zoom between 1x and MAX_SCALE; a double
 * tap goes back to 1x. While zoomed a sideways drag pans the page and the list still scrolls
 * vertically; rows get their touches in unzoomed coordinates. Single taps anywhere are reported
 * to OnZoomListViewTapListener after the rows have had them.
 */
public class ZoomListView extends ListView {

    public interface OnZoomListViewTapListener {
        void onViewTap(View view, float x, float y, long downTime);
    }

    private static final float MAX_SCALE = 3.0f;

    private float mScale = 1.0f;
    /** Offset of the zoomed content, at most 0 and at least size - size * mScale. */
    private float mTransX = 0;
    private float mTransY = 0;
    private OnZoomListViewTapListener mTapListener;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    private final Matrix mInverse = new Matrix();

    public ZoomListView(Context context) {
        super(context);
        init(context);
    }

    public ZoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float newScale = Math.max(1.0f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
                // Zooms around the focus: the content point under the fingers stays there.
                float fx = detector.getFocusX();
                float fy = detector.getFocusY();
                mTransX = fx - (fx - mTransX) * newScale / mScale;
                mTransY = fy - (fy - mTransY) * newScale / mScale;
                mScale = newScale;
                clampTranslation();
                invalidate();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mTapListener != null) {
                    mTapListener.onViewTap(ZoomListView.this, e.getX(), e.getY(), e.getDownTime());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mScale > 1.0f) {
                    mScale = 1.0f;
                    mTransX = 0;
                    mTransY = 0;
                    invalidate();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScale > 1.0f && !mScaleDetector.isInProgress()) {
                    mTransX -= distanceX;
                    clampTranslation();
                    invalidate();
                }
                return false;
            }
        });
    }

    public void setOnZoomListViewTapListener(OnZoomListViewTapListener listener) {
        this.mTapListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mScaleDetector.onTouchEvent(ev);
        boolean handled;
        if (mScale > 1.0f) {
            // Rows and the list scrolling see the point on the unzoomed content.
            MotionEvent mapped = MotionEvent.obtain(ev);
            mInverse.reset();
            mInverse.postTranslate(-mTransX, -mTransY);
            mInverse.postScale(1 / mScale, 1 / mScale);
            mapped.transform(mInverse);
            handled = super.dispatchTouchEvent(mapped);
            mapped.recycle();
        } else {
            handled = super.dispatchTouchEvent(ev);
        }
        // Fed after the rows, so a row's own tap is recorded before the list reports its tap.
        mGestureDetector.onTouchEvent(ev);
        return handled || mScale > 1.0f;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(mTransX, mTransY);
        canvas.scale(mScale, mScale);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    private void clampTranslation() {
        float minX = getWidth() - getWidth() * mScale;
        float minY = getHeight() - getHeight() * mScale;
        mTransX = Math.max(minX, Math.min(0, mTransX));
        mTransY = Math.max(minY, Math.min(0, mTransY));
    }
}
