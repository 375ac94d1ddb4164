/*
 * Closes an activity when the user flings right or up across the screen, and plays a back exit
 * animation. onCreate sets the swipe threshold from the screen width and builds one
 * GestureDetector. dispatchTouchEvent passes each touch to that detector before normal dispatch,
 * and MyGestureListener.onFling decides whether to call finishAnim.
 */
package com.dravinor.book.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.dravinor.book.R;

public abstract class BaseGestureBackActivity extends Activity {
    private GestureDetector myDectector;
    /**
     * Minimum swipe distance and maximum sideways drift, in pixels. The 200 default is replaced in
     * onCreate by one sixth of the screen width; for example, a 1080 px wide screen gives 180.
     */
    int hundred=200;
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        initGestureDetector();
        hundred = this.getResources().getDisplayMetrics().widthPixels / 6;
        super.onCreate(savedInstanceState);
    }

    private void initGestureDetector() {
        // The null check keeps a single detector even if this is called again.
        if (myDectector == null) {
            myDectector = new GestureDetector(this,new MyGestureListener());
        }
    }

    /**
     * Normal dispatch runs whenever the detector does not report the event as handled. The
     * listener callbacks below return false, so views still receive their touches.
     */
    public boolean dispatchTouchEvent(MotionEvent motionEvent){
            //原来的分发正常走
            return myDectector.onTouchEvent(motionEvent)||super.dispatchTouchEvent(motionEvent);
    }


    public class MyGestureListener implements GestureDetector.OnGestureListener{

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {

        }

        //滑动监听
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
            // Either event can be null for a fling, and then no closing is attempted.
            if (null==e1||null==e2){
                return false;
            }
            //关闭//向右滑动
            if ((e2.getX()-e1.getX()>hundred)&&Math.abs(e2.getY() - e1.getY())< hundred && Math.abs(velocityX) >0) {
                isJumpLeft =false;
                finishAnim();
            }
            else
            {
                isJumpLeft =true;
            }
            //向上滑动
            if ((e1.getY()-e2.getY()>hundred)&&Math.abs(e1.getX() - e2.getX())< hundred && Math.abs(velocityY) >0) {
                isJumpTop =false;
                finishAnim();
            }
            else
            {
                isJumpTop =true;
            }

            return false;
        }


    }

    protected void finishAnim() {
        // overridePendingTransition right after finish sets the closing transition: no enter
        // animation (0), and R.anim.activity_back for the leaving screen.
        finish();
        overridePendingTransition(0, R.anim.activity_back);
    }
    /**
     * Set to false by a fling that closed the screen upward, and to true by any other fling;
     * isJumpLeft does the same for right swipes.
     */
    public boolean isJumpTop =true;
    public boolean isJumpLeft =true;
}
