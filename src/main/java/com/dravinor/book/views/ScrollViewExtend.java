/*
 * A ScrollView that lets mostly horizontal drags reach its children. It totals the horizontal and
 * vertical movement since the last touch-down and stops intercepting once the horizontal total is
 * larger.
 */
package com.dravinor.book.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewExtend extends ScrollView {
      private float xDistance, yDistance, xLast, yLast;
      public ScrollViewExtend(Context context) {
        super(context);
        }

      public ScrollViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
       }

      public ScrollViewExtend(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
       }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                     // The totals restart at each touch-down, so earlier gestures do not count
                     // toward this one.
                     xDistance = yDistance = 0f;
                     xLast = ev.getX();
                     yLast = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                     final float curX = ev.getX();
                     final float curY = ev.getY();
                    // Absolute steps are added, so back-and-forth motion still counts: x moves of
                    // +10 and then -10 add up to 20.
                    xDistance += Math.abs(curX - xLast);
                    yDistance += Math.abs(curY - yLast);
                     xLast = curX;
                     yLast = curY;
                    // Returning false leaves the gesture with the child. A tie, or more vertical
                    // movement, lets ScrollView's own check decide whether to take over and
                    // scroll.
                    if (xDistance > yDistance)
                        return false;
            }
            return super.onInterceptTouchEvent(ev);
        }

    }
