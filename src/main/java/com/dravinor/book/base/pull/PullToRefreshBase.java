/*
 * Lays out three children in a LinearLayout: header bar, wrapped view (weight 1) and footer bar.
 * Negative margins push both bars outside the container's bounds, so scrolling the container
 * itself reveals them. onInterceptTouchEvent watches moves until the wrapped view sits at a
 * permitted edge and the pull beats the touch slop, then claims the gesture. onTouchEvent then
 * turns each move into a container scroll through pullEvent. mState, mPullFromStart and
 * mIsBeingDragged are shared by these paths, and while refreshing all touch is ignored until
 * onRefreshComplete resets state and scroll.
 */
package com.dravinor.book.base.pull;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新 / 上拉加载的容器：包住一个可滚动视图（getRefreshableView），前后各有一个提示条。
 * 视图已在开头时向下（横向为向右）拖过提示条高度再松手，即进入刷新并回调 onPullDownToRefresh；
 * 在 PULL_FROM_END / BOTH 模式下视图已到末尾再向上（向左）拖过同样距离松手，回调 onPullUpToRefresh；
 * setRefreshing 按模式直接进入刷新。数据加载完后由调用方 onRefreshComplete 收起提示条。
 * 布局里无法设置模式，列表、网格与翻页默认 BOTH，ScrollView 默认 PULL_FROM_START。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * 允许的拉动方向
     */
    public enum Mode {
        /**
         * DISABLED makes both touch handlers return false at once; BOTH leaves it to the sign of
         * the first qualifying move to pick the edge.
         */
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * 分别响应从开头拉（下拉刷新）与从末尾拉（上拉加载）
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * 用户从开头拉到可刷新位置并松手时，收到松手时拉开的距离（px）
     */
    public interface OnPullSetValueListener {
        void onValue(int value);
    }

    /**
     * Moves RESET, then PULL_TO_REFRESH, then RELEASE_TO_REFRESH while dragging; becomes
     * REFRESHING on release past the threshold or through setRefreshing; goes back to RESET
     * through onRefreshComplete.
     */
    private enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    /**
     * 手指移动距离与视图移动距离之比
     */
    private static final float FRICTION = 2.0f;

    private T mRefreshableView;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    private Mode mMode;
    private State mState = State.RESET;
    /**
     * Tells which bar the current drag or refresh belongs to; set when a drag starts or in
     * setRefreshing, and read by setState, pullEvent and startRefreshing.
     */
    private boolean mPullFromStart = true;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private OnPullSetValueListener mSetValueListener;

    /**
     * Bar height, 60 dp rounded to pixels (120 px at density 2); it is also the footer's pull
     * threshold and refresh offset.
     */
    private int mLoadingSize;
    /**
     * 0, or mLoadingSize after setMarginTop; it is added to the header's height, its threshold and
     * its refreshing offset.
     */
    private int mHeaderExtra = 0;
    private int mTouchSlop;
    /**
     * mInitialMotion is the pull-axis coordinate at down, which pullEvent measures from;
     * mLastMotion is the latest one; mLastOther is the cross-axis coordinate at down, used to
     * reject mostly sideways moves.
     */
    private float mLastMotion, mLastOther, mInitialMotion;
    /**
     * Once true, intercept keeps claiming every non-down event and onTouchEvent applies moves;
     * cleared on up, cancel, a new down or onRefreshComplete.
     */
    private boolean mIsBeingDragged = false;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Orientation and sizes are set first because loadingParams reads them. The children go in
     * through super.addView because this class's addView forwards to the wrapped view.
     * createRefreshableView runs inside the base constructor, so subclass fields are not yet set
     * when it is called.
     */
    private void init(Context context, AttributeSet attrs) {
        setOrientation(isHorizontal() ? HORIZONTAL : VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLoadingSize = Math.round(60 * context.getResources().getDisplayMetrics().density);
        mMode = getDefaultMode();

        mHeaderLayout = new LoadingLayout(context, true);
        mFooterLayout = new LoadingLayout(context, false);
        mRefreshableView = createRefreshableView(context, attrs);

        super.addView(mHeaderLayout, -1, loadingParams(true));
        // Zero size with weight 1 on the pull axis makes the wrapped view fill the container,
        // while each bar's negative margin cancels its own length.
        LayoutParams lp = isHorizontal()
                ? new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
                : new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);
        super.addView(mRefreshableView, -1, lp);
        super.addView(mFooterLayout, -1, loadingParams(false));
    }

    /**
     * 提示条放在视图之外（负边距），拉动时通过滚动本容器露出
     */
    private LayoutParams loadingParams(boolean header) {
        // With 120 px bars the header is 120 px tall with topMargin -120; after setMarginTop it is
        // 240 px tall with topMargin -240.
        int size = mLoadingSize + (header ? mHeaderExtra : 0);
        LayoutParams lp;
        if (isHorizontal()) {
            lp = new LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT);
            if (header) lp.leftMargin = -size;
            else lp.rightMargin = -size;
        } else {
            lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size);
            if (header) lp.topMargin = -size;
            else lp.bottomMargin = -size;
        }
        return lp;
    }

    /**
     * XML 中写在本视图里的子视图放进可刷新视图
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Anything added after construction goes into the wrapped view; a wrapped view that is not
        // a ViewGroup cannot take children, so this throws.
        View refreshableView = getRefreshableView();
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    /**
     * Called once from init; attrs are this container's layout attributes, passed on so the
     * wrapped view is built from the same XML.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 可刷新视图已在开头（可以从开头拉）：默认为不能再向上滚动
     */
    protected boolean isReadyForPullStart() {
        // canScrollVertically(-1) is false when the view cannot scroll up any further, that is
        // when its top is shown.
        return !getRefreshableView().canScrollVertically(-1);
    }

    /**
     * 可刷新视图已在末尾（可以从末尾拉）：默认为不能再向下滚动
     */
    protected boolean isReadyForPullEnd() {
        return !getRefreshableView().canScrollVertically(1);
    }

    /**
     * 拉动方向为横向时返回 true
     */
    protected boolean isHorizontal() {
        return false;
    }

    /**
     * Mode set in init and restored by setPullToRefreshEnabled(true).
     */
    protected Mode getDefaultMode() {
        return Mode.BOTH;
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /**
     * Takes effect from the next touch event; a refresh already running carries on until
     * onRefreshComplete.
     */
    public void setMode(Mode mode) {
        this.mMode = mode;
    }

    public void setPullToRefreshEnabled(boolean enable) {
        setMode(enable ? getDefaultMode() : Mode.DISABLED);
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.mOnRefreshListener2 = listener;
    }

    public void setSetValueListener(OnPullSetValueListener listener) {
        this.mSetValueListener = listener;
    }

    /**
     * 设置提示条中的图标；PULL_FROM_START 为头部，PULL_FROM_END 为尾部，BOTH 为两者
     */
    public void setLoadingDrawable(Drawable drawable, Mode mode) {
        // The mode only selects which bars to change here; DISABLED changes neither.
        if (mode.permitsPullFromStart()) {
            mHeaderLayout.setLoadingDrawable(drawable);
        }
        if (mode.permitsPullFromEnd()) {
            mFooterLayout.setLoadingDrawable(drawable);
        }
    }

    /**
     * 容器与头部透明，拉开时露出本视图背后的内容
     */
    public void setBackgroundColor() {
        // Only the container and the header are made transparent; the footer is left as it is.
        setBackgroundColor(Color.TRANSPARENT);
        mHeaderLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * 头部提示条之上再留出一个提示条高度的空白：要拉开两倍距离才刷新，刷新时露出这段空白
     */
    public void setMarginTop() {
        // With 120 px bars the header grows to 240 px, and both the pull threshold and the refresh
        // offset for the header become 240.
        mHeaderExtra = mLoadingSize;
        // Rebuilt params keep the top margin equal to minus the new height, so the taller header
        // still starts hidden.
        mHeaderLayout.setLayoutParams(loadingParams(true));
    }

    public boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    /**
     * 进入刷新状态并回调监听：只能从末尾拉（PULL_FROM_END）时回调 onPullUpToRefresh，否则回调
     * onPullDownToRefresh
     */
    public void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * @param doScroll 是否把提示条显示出来
     */
    public void setRefreshing(boolean doScroll) {
        // A second call while refreshing does nothing, so the listener fires once per refresh.
        if (isRefreshing()) {
            return;
        }
        // BOTH, PULL_FROM_START and DISABLED all count as a start pull here; only PULL_FROM_END
        // uses the footer.
        mPullFromStart = mMode != Mode.PULL_FROM_END;
        startRefreshing(doScroll);
    }

    /**
     * 结束刷新，收起提示条
     */
    public void onRefreshComplete() {
        // Also reached from onTouchEvent when the user releases short of the threshold: the bar
        // snaps back with no listener call.
        mIsBeingDragged = false;
        setState(State.RESET);
        // scrollTo jumps straight back to 0 with no animation.
        scrollToOffset(0);
    }

    private void startRefreshing(boolean doScroll) {
        // The state is set first, so the bar shows its refreshing text and spin before the
        // listener runs.
        setState(State.REFRESHING);
        if (doScroll) {
            // The header needs a negative scroll and the footer a positive one; 120 px bars give
            // -120 or +120, and -240 for the header after setMarginTop.
            scrollToOffset(mPullFromStart ? -(mLoadingSize + mHeaderExtra) : mLoadingSize);
        }
        // The listener is called synchronously; it must later lead to onRefreshComplete, or every
        // pull stays ignored.
        if (mOnRefreshListener2 != null) {
            if (mPullFromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private void setState(State state) {
        mState = state;
        // The bar is picked from mPullFromStart before the switch; RESET ignores that pick and
        // resets both bars.
        LoadingLayout layout = mPullFromStart ? mHeaderLayout : mFooterLayout;
        switch (state) {
            case RESET:
                mHeaderLayout.reset();
                mFooterLayout.reset();
                break;
            case PULL_TO_REFRESH:
                layout.pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                layout.releaseToRefresh();
                break;
            case REFRESHING:
                layout.refreshing();
                break;
        }
    }

    private void scrollToOffset(int offset) {
        if (isHorizontal()) {
            scrollTo(offset, 0);
        } else {
            scrollTo(0, offset);
        }
    }

    /**
     * True if either permitted edge is reached; the move handler then uses the motion's sign to
     * choose between them.
     */
    private boolean isReadyForPull() {
        return (mMode.permitsPullFromStart() && isReadyForPullStart())
                || (mMode.permitsPullFromEnd() && isReadyForPullEnd());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing or disabled, every event passes through to the wrapped view.
        if (mMode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        int action = event.getAction();
        // An up or cancel ends tracking without taking the gesture.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        // Once a drag has started, the container keeps claiming the gesture.
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        float motion = isHorizontal() ? event.getX() : event.getY();
        float other = isHorizontal() ? event.getY() : event.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotion = mInitialMotion = motion;
                mLastOther = other;
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isReadyForPull()) {
                    float diff = motion - mLastMotion;
                    float absDiff = Math.abs(diff);
                    // Needs more travel than the slop along the pull axis, and more along it than
                    // across; with slop 24, 30 px down and 10 px sideways starts a pull, while 30
                    // px down and 40 px sideways does not.
                    if (absDiff > mTouchSlop && absDiff > Math.abs(other - mLastOther)) {
                        // A downward (rightward) move pulls from the start and an upward
                        // (leftward) one from the end; the matching edge must be reached for that
                        // direction.
                        if (mMode.permitsPullFromStart() && diff >= 1f && isReadyForPullStart()) {
                            // Only mLastMotion moves; mInitialMotion stays at the down point, so
                            // pullEvent also counts the distance spent crossing the slop.
                            mLastMotion = motion;
                            mIsBeingDragged = true;
                            mPullFromStart = true;
                        } else if (mMode.permitsPullFromEnd() && diff <= -1f && isReadyForPullEnd()) {
                            mLastMotion = motion;
                            mIsBeingDragged = true;
                            mPullFromStart = false;
                        }
                    }
                }
                break;
        }
        // Returning true sends the following events to onTouchEvent, and the wrapped view gets a
        // cancel.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        float motion = isHorizontal() ? event.getX() : event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Taking the down when at an edge makes this view receive the rest of the gesture.
                if (isReadyForPull()) {
                    mLastMotion = mInitialMotion = motion;
                    mLastOther = isHorizontal() ? event.getY() : event.getX();
                    return true;
                }
                break;
            // Moves are applied only after intercept has started a drag.
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastMotion = motion;
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // 松手处也算拉动距离（拖动开始后可能没有再收到 MOVE）
                    mLastMotion = motion;
                    pullEvent();
                    // Released past the threshold: the pull distance is reported for header pulls,
                    // then the refresh starts. Otherwise the bar snaps back.
                    if (mState == State.RELEASE_TO_REFRESH) {
                        if (mPullFromStart && mSetValueListener != null) {
                            // The value is the container's scroll, so it is the friction-divided
                            // and clamped distance, not the raw finger travel.
                            mSetValueListener.onValue(Math.abs(isHorizontal() ? getScrollX() : getScrollY()));
                        }
                        startRefreshing(true);
                    } else {
                        onRefreshComplete();
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * 按手指移动距离滚动容器，拉过提示条高度后变为“松开刷新”
     */
    private void pullEvent() {
        // The threshold equals the refreshing offset: the bar height, plus the extra gap for the
        // header.
        int threshold = mPullFromStart ? mLoadingSize + mHeaderExtra : mLoadingSize;
        int value;
        if (mPullFromStart) {
            // Header pull gives a negative scroll; a finger 300 px below the down point gives -300
            // / 2 = -150, and moving above the down point gives 0.
            value = Math.round(Math.min(mInitialMotion - mLastMotion, 0) / FRICTION);
            // Caps the pull at twice the threshold; with a 120 px threshold the scroll stops at
            // -240 after 480 px of finger travel.
            value = Math.max(value, -threshold * 2);
        } else {
            // Footer pull: a finger above the down point gives a positive scroll, capped at twice
            // the bar height.
            value = Math.round(Math.max(mInitialMotion - mLastMotion, 0) / FRICTION);
            value = Math.min(value, threshold * 2);
        }
        scrollToOffset(value);
        // At zero the state is left unchanged. With a 120 px threshold, -100 gives PULL_TO_REFRESH
        // and -150 gives RELEASE_TO_REFRESH; the guards skip re-setting the same text on every
        // move.
        if (value != 0) {
            if (Math.abs(value) >= threshold) {
                if (mState != State.RELEASE_TO_REFRESH) setState(State.RELEASE_TO_REFRESH);
            } else if (mState != State.PULL_TO_REFRESH) {
                setState(State.PULL_TO_REFRESH);
            }
        }
    }

    /**
     * 提示条：一个图标和一行文字，刷新时图标旋转
     */
    private static class LoadingLayout extends LinearLayout {
        private final boolean mHeader;
        private final ImageView mImage;
        private final TextView mText;
        private final RotateAnimation mRotate;

        LoadingLayout(Context context, boolean header) {
            super(context);
            this.mHeader = header;
            // The row hugs the edge next to the wrapped view (bottom for the header, top for the
            // footer), so any extra header height stays empty above the row.
            setGravity(header ? Gravity.CENTER | Gravity.BOTTOM : Gravity.CENTER | Gravity.TOP);
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER);
            // The row is 60 dp tall, the same height as mLoadingSize; the text padding is a sixth
            // of it.
            int size = Math.round(60 * context.getResources().getDisplayMetrics().density);
            mImage = new ImageView(context);
            row.addView(mImage, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mText = new TextView(context);
            mText.setTextColor(Color.GRAY);
            mText.setPadding(size / 6, 0, 0, 0);
            row.addView(mText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            // An endless one-second linear spin around the icon's centre; refreshing starts it and
            // reset clears it.
            mRotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            mRotate.setInterpolator(new LinearInterpolator());
            mRotate.setDuration(1000);
            mRotate.setRepeatCount(Animation.INFINITE);
            reset();
        }

        void setLoadingDrawable(Drawable drawable) {
            mImage.setImageDrawable(drawable);
        }

        void reset() {
            mImage.clearAnimation();
            mText.setText(mHeader ? "下拉刷新" : "上拉加载更多");
        }

        void pullToRefresh() {
            mText.setText(mHeader ? "下拉刷新" : "上拉加载更多");
        }

        void releaseToRefresh() {
            mText.setText(mHeader ? "松开刷新" : "松开加载更多");
        }

        void refreshing() {
            mText.setText("正在加载...");
            // With no icon set, there is no spin; only the text changes.
            if (mImage.getDrawable() != null) {
                mImage.startAnimation(mRotate);
            }
        }
    }
}
