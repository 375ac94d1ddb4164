package com.dravinor.book.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reader page image that reports single taps with the tap point, the down time and the screen
 * point, and can show a mark (a folded corner in the top right) over the page.
 */
public class EventImageView extends LoadImageView {

    /**
     * Tap on a reader page: x and y in the view, the down time of the gesture, and the raw screen
     * x and y.
     */
    public interface OnEventViewTapListener {
        void onViewTap(View view, float x, float y, long downTime, float rawX, float rawY);
    }

    private OnEventViewTapListener mEventViewTapListener;
    private GestureDetector mGestureDetector;
    private boolean mMark = false;
    private Paint mMarkPaint;
    private final Path mMarkPath = new Path();

    public EventImageView(Context context) {
        super(context);
        init(context);
    }

    public EventImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EventImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMarkPaint.setColor(Color.parseColor("#ccff6600"));
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mEventViewTapListener != null) {
                    mEventViewTapListener.onViewTap(EventImageView.this, e.getX(), e.getY(), e.getDownTime(), e.getRawX(), e.getRawY());
                }
                return true;
            }
        });
    }

    public void setOnEventViewTapListener(OnEventViewTapListener l) {
        this.mEventViewTapListener = l;
    }

    /**
     * Shows or hides the corner mark; the view redraws at once.
     */
    public void setMark(boolean mark) {
        if (mMark != mark) {
            mMark = mark;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMark) {
            // A right triangle in the top right corner, one tenth of the shorter side long.
            float size = Math.min(getWidth(), getHeight()) / 10f;
            mMarkPath.reset();
            mMarkPath.moveTo(getWidth() - size, 0);
            mMarkPath.lineTo(getWidth(), 0);
            mMarkPath.lineTo(getWidth(), size);
            mMarkPath.close();
            canvas.drawPath(mMarkPath, mMarkPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taps are reported only while a listener is set; otherwise the touch goes on as usual.
        if (mEventViewTapListener == null) {
            return super.onTouchEvent(event);
        }
        super.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }
}
