/*
 * Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh.layout.SmartRefreshLayout),
 * not served by any registry here. Only what the app calls: listeners, enabling, finishing and the
 * state.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 包住一个可滚动内容（布局中的子视图）的刷新布局：内容在顶部时向下拉过提示条高度松手，进入 Refreshing
 * 并回调 onRefresh；内容在底部时向上拉过同样距离松手，进入 Loading 并回调 onLoadMore。
 * 调用 finishRefresh / finishLoadMore 结束；finishLoadMoreWithNoMoreData 之后不再加载，直到下次刷新结束。
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final float FRICTION = 2.0f;

    private RefreshState mState = RefreshState.None;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mNoMoreData = false;

    private TextView mHeader;
    private TextView mFooter;
    private int mBarSize;
    private int mTouchSlop;
    private float mDownY;
    private boolean mDragging = false;
    private int mOffset = 0;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBarSize = Math.round(60 * context.getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = createBar(context, Gravity.TOP);
        mFooter = createBar(context, Gravity.BOTTOM);
    }

    private TextView createBar(Context context, int gravity) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(Color.GRAY);
        bar.setVisibility(INVISIBLE);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, mBarSize, gravity));
        return bar;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.mLoadMoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        this.mEnableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        this.mEnableLoadMore = enabled;
        return this;
    }

    public RefreshState getState() {
        return mState;
    }

    /**
     * 结束刷新，并恢复可以加载更多
     */
    public SmartRefreshLayout finishRefresh(int delayed) {
        // Unlike the library, which animates the header back, this stub snaps the content to rest
        // once the delay passes, and only if the state is still Refreshing.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState == RefreshState.Refreshing) {
                    mNoMoreData = false;
                    reset();
                }
            }
        }, delayed);
        return this;
    }

    public SmartRefreshLayout finishLoadMore(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState == RefreshState.Loading) {
                    reset();
                }
            }
        }, delayed);
        return this;
    }

    /**
     * 结束加载并标记没有更多数据，此后上拉不再加载
     */
    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        mNoMoreData = true;
        if (mState == RefreshState.Loading) {
            reset();
        }
        return this;
    }

    /**
     * 布局里的内容视图（提示条以外的第一个子视图）
     */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) {
                return child;
            }
        }
        return null;
    }

    private boolean canPullDown(View content) {
        return mEnableRefresh && content != null && !content.canScrollVertically(-1);
    }

    private boolean canPullUp(View content) {
        return mEnableLoadMore && !mNoMoreData && content != null && !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mState == RefreshState.Refreshing || mState == RefreshState.Loading) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                View content = getContent();
                if (dy > mTouchSlop && canPullDown(content)) {
                    mDragging = true;
                    mState = RefreshState.PullDownToRefresh;
                } else if (dy < -mTouchSlop && canPullUp(content)) {
                    mDragging = true;
                    mState = RefreshState.PullUpToLoad;
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int offset = Math.round((ev.getY() - mDownY) / FRICTION);
                if (mState == RefreshState.PullDownToRefresh) {
                    offset = Math.max(0, Math.min(offset, mBarSize * 2));
                    mHeader.setText(offset >= mBarSize ? "释放立即刷新" : "下拉可以刷新");
                } else {
                    offset = Math.min(0, Math.max(offset, -mBarSize * 2));
                    mFooter.setText(-offset >= mBarSize ? "释放立即加载" : "上拉加载更多");
                }
                moveTo(offset);
                if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                // 松手处也算拉动距离，接着按拉开的距离决定
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mState == RefreshState.PullDownToRefresh && mOffset >= mBarSize) {
                    mState = RefreshState.Refreshing;
                    mHeader.setText("正在刷新...");
                    moveTo(mBarSize);
                    if (mRefreshListener != null) {
                        mRefreshListener.onRefresh(this);
                    }
                } else if (mState == RefreshState.PullUpToLoad && -mOffset >= mBarSize) {
                    mState = RefreshState.Loading;
                    mFooter.setText("正在加载...");
                    moveTo(-mBarSize);
                    if (mLoadMoreListener != null) {
                        mLoadMoreListener.onLoadMore(this);
                    }
                } else {
                    reset();
                }
                return true;
        }
        return true;
    }

    /**
     * 内容随拉动移动，拉开处露出提示条
     */
    private void moveTo(int offset) {
        mOffset = offset;
        View content = getContent();
        if (content != null) {
            content.setTranslationY(offset);
        }
        mHeader.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        mHeader.setTranslationY(offset - mBarSize);
        mFooter.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
        mFooter.setTranslationY(mBarSize + offset);
    }

    private void reset() {
        mState = RefreshState.None;
        moveTo(0);
    }
}
