/*
 * A View that handles its own touches and lets the user drag it up and down inside a FrameLayout
 * parent after a long press. ACTION_DOWN records the finger's offset from the current margins and
 * schedules runnable after MOVEABLE_DISTANCE ms. Once runnable fires, moveable is set: ACTION_MOVE
 * then tracks the finger with leftMargin pinned to 0, and ACTION_UP applies the final position
 * clamped to the root's bounds. manageEvent notifies the push/up listeners and reports the layout
 * params on each up. setRootView must be called before any touch, since every handled event
 * invalidates _root, and the view's layout params must be FrameLayout.LayoutParams.
 */
package com.dravinor.book.interaction;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DragView extends View implements View.OnTouchListener {

    public static final String TAG = "DragView";
    /* long-press delay in ms before the view becomes draggable */
    public static final int MOVEABLE_DISTANCE = 1000;
    /**
     * The offset between the raw finger position and the view's margins at press time. Subtracting
     * it keeps the grab point under the finger: a press at rawY 500 with topMargin 200 gives 300,
     * and a later rawY of 650 yields topMargin 350.
     */
    private int _xDelta;
    private int _yDelta;
    private ViewGroup _root;
    private OnPositionChagedListener mOnPositionChagedListener;
    private OnViewMoveableListener mOnViewMoveableListener;
    /**
     * When true, onTouch returns false at once, so the touch is not consumed and no listener is
     * notified.
     */
    private boolean preventEvent = false;
    private boolean moveable = false;
    private Handler mHandler = new Handler();
    /**
     * Width captured at the first press and reused on every move and up so the width stays fixed
     * while dragging. Zero means it has not been captured yet.
     */
    private int _oViewWdith = 0;
    /**
     * Listeners only accumulate; setOnFingerPushUpListener adds to this list, and nothing here
     * removes from it.
     */
    private List<OnFingerPushUpListener> mOnFingerPushUpListeners = new ArrayList<>();
    /**
     * Posted on mHandler, which is bound to the thread that created the view. It only flips
     * moveable and notifies; it does not move the view.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            moveable = true;
            if (mOnViewMoveableListener != null)
                mOnViewMoveableListener.onMoveable();
        }
    };

    public DragView(Context context) {
        super(context);
        init();
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        if (preventEvent == true)
            return false;

        // Runs before the switch, so on ACTION_UP the position listener receives the params still
        // holding the margins from before this event's clamping.
        manageEvent(view, event);

        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();
        // Masking removes the pointer-index bits, so multi-touch actions map to their base action.
        // manageEvent compares the raw value instead.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) view.getLayoutParams();

                _xDelta = X - lParams.leftMargin;
                _yDelta = Y - lParams.topMargin;

                if (_oViewWdith == 0)
                    _oViewWdith = view.getWidth();

                moveable = false;

                // Removing before posting leaves at most one pending runnable. A tap released
                // within MOVEABLE_DISTANCE ms is cancelled in ACTION_UP, so the view never becomes
                // moveable.
                mHandler.removeCallbacks(runnable);
                mHandler.postDelayed(runnable, MOVEABLE_DISTANCE);

                break;
            case MotionEvent.ACTION_UP:
                mHandler.removeCallbacks(runnable);

                if (moveable) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view
                            .getLayoutParams();
                    layoutParams.width = _oViewWdith;
                    layoutParams.leftMargin = X - _xDelta;
                    layoutParams.topMargin = Y - _yDelta;

                    // Clamps the near edges to 0 first, then pulls the far edges inside _root. For
                    // example, with root height 1000, view height 100 and topMargin 950, the top
                    // margin becomes 900.
                    if (layoutParams.leftMargin < 0)
                        layoutParams.leftMargin = 0;
                    if (layoutParams.topMargin < 0)
                        layoutParams.topMargin = 0;
                    if (layoutParams.leftMargin + view.getWidth() > _root
                            .getWidth())
                        layoutParams.leftMargin = _root.getWidth()
                                - view.getWidth();

                    if (layoutParams.topMargin + view.getHeight() > _root
                            .getHeight())
                        layoutParams.topMargin = _root.getHeight()
                                - view.getHeight();

                    view.setLayoutParams(layoutParams);
                }

                moveable = false;
                break;

            case MotionEvent.ACTION_MOVE:

                // Moves apply no bounds checks; clamping happens only on release. Forcing
                // leftMargin to 0 keeps the motion vertical.
                if (moveable) {
                    FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) view
                            .getLayoutParams();
                    params2.width = _oViewWdith;
                    params2.leftMargin = 0;
                    params2.topMargin = Y - _yDelta;

                    view.setLayoutParams(params2);
                }
                break;
        }

        // Returning true consumes every event that reaches this point, including taps that never
        // become drags.
        _root.invalidate();
        return true;
    }

    private void manageEvent(View view, MotionEvent event) {

        final int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (mOnFingerPushUpListeners.size() > 0) {
                    for (int i = 0; i < mOnFingerPushUpListeners.size(); i++)
                        mOnFingerPushUpListeners.get(i).onPush();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mOnFingerPushUpListeners.size() > 0) {
                    for (int i = 0; i < mOnFingerPushUpListeners.size(); i++)
                        mOnFingerPushUpListeners.get(i).onUp();
                }

                if (mOnPositionChagedListener != null) {
                    FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) view.getLayoutParams();
                    mOnPositionChagedListener.onChange(lps);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Positions the view from code with leftMargin 0 and its current measured width. It applies no
     * clamping and does not notify the position listener.
     */
    public void setViewTopMargin(int yTop) {
        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) this.getLayoutParams();
        params2.width = getWidth();
        params2.leftMargin = 0;
        params2.topMargin = yTop;
        this.setLayoutParams(params2);
    }

    public void setOnFingerPushUpListener(OnFingerPushUpListener push) {
        mOnFingerPushUpListeners.add(push);
    }

    /**
     * Overrides View.getRootView to return the container set through setRootView, not the top of
     * the view hierarchy. It returns null until that call.
     */
    @Override
    public ViewGroup getRootView() {
        return _root;
    }

    public void setRootView(ViewGroup root) {
        _root = root;
    }

    public interface OnFingerPushUpListener {

        void onUp();

        void onPush();
    }

    public interface OnPositionChagedListener {
        void onChange(FrameLayout.LayoutParams params);
    }

    public void setOnPositionChagedListener(
            OnPositionChagedListener onPositionChagedListener) {
        this.mOnPositionChagedListener = onPositionChagedListener;
    }

    public interface OnViewMoveableListener {
        void onMoveable();
    }

    public void setOnViewMoveableListener(OnViewMoveableListener mOnViewMoveableListener) {
        this.mOnViewMoveableListener = mOnViewMoveableListener;
    }

    public void preventEvent(boolean value) {
        this.preventEvent = value;
    }
}
