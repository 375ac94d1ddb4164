/*
 * Turns a raw touch stream into one swipe callback. ACTION_DOWN stores the start point, and
 * ACTION_UP measures the move along whichever axis moved more. If that move exceeds 50dp, the
 * callback gets 0 for a positive (right or down) move and 1 for a negative one.
 */
package com.dravinor.book.utils;

import android.content.res.Resources;
import android.view.MotionEvent;

import com.dravinor.book.base.MyOnClick;

/**
 * 只观察触摸事件：一次滑动结束时，向后/向下拉回调 0，向前/向上拉回调 1（主方向位移超过 50dp）
 */
public class MyGestureDetector {
    /**
     * The density comes from Resources.getSystem(), so the threshold does not depend on any
     * Context; at density 2 it is 100px.
     */
    private final float mMinDistance = 50 * Resources.getSystem().getDisplayMetrics().density;
    private MyOnClick.position mRefresh;
    private float mDownX;
    private float mDownY;

    public void setRefresh(MyOnClick.position refresh) {
        mRefresh = refresh;
    }

    public void onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - mDownX;
                float dy = event.getY() - mDownY;
                // The larger absolute displacement wins. For example, dx=-120 and dy=30 picks
                // -120, which passes the 100px threshold at density 2 and reports 1.
                float d = Math.abs(dx) > Math.abs(dy) ? dx : dy;
                // A swipe with no callback set, or one at or under the threshold, is silently
                // dropped.
                if (mRefresh != null && Math.abs(d) > mMinDistance) {
                    mRefresh.OnClick(d > 0 ? 0 : 1);
                }
                break;
            default:
                break;
        }
    }
}
