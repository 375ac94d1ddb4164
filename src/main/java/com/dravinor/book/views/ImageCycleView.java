/*
 * Builds a ViewPager and a bottom bar in code, fills both from setImageResources, and advances the
 * pages with a single Runnable posted to the view's own message queue. mImageUrls and mTitles are
 * read by both the adapter and showPosition, so they define the page count, titles and dots
 * together. mCycling decides whether touch and re-attach post the Runnable again, and detaching
 * removes it. setImageResources also supplies the listener, so pages created before it is called
 * get no image.
 */
package com.dravinor.book.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner carousel: a pager of images with the current title and one dot per image along the
 * bottom. Once started it moves to the next image every CYCLE_DELAY ms, wrapping from the last to
 * the first, and it holds still while a finger is down. The images themselves are loaded by the
 * listener's displayImage. Children are built in code.
 */
public class ImageCycleView extends FrameLayout {

    /**
     * Loads each image and receives clicks on it.
     */
    public interface ImageCycleViewListener {
        /**
         * Called each time the pager creates a page, so a position can be requested again after
         * its page is destroyed and rebuilt.
         */
        void displayImage(String imageURL, ImageView imageView, int position);

        void onImageClick(int position, View imageView);
    }

    public interface OnPageChangedListener {
        /**
         * Called after the title and dots have been updated for the new position.
         */
        void onPgeSelected(int position);
    }

    /**
     * Takes the clicks of one position (getPriorPosition) instead of ImageCycleViewListener.
     */
    public interface ImagePriorClickListener {
        void onImageClick(int position, View imageView);

        /**
         * Checked on every click; when it matches the page, ImageCycleViewListener does not get
         * that click.
         */
        int getPriorPosition();
    }

    /** Time each image stays before the carousel moves on, in ms. */
    private static final long CYCLE_DELAY = 3000;

    private ViewPager mViewPager;
    private TextView mTitleView;
    private LinearLayout mIndicatorGroup;
    /**
     * Filled with addAll, so the caller can change its own lists afterwards without affecting the
     * pager.
     */
    private final List<String> mImageUrls = new ArrayList<String>();
    private final List<String> mTitles = new ArrayList<String>();
    private ImageCycleViewListener mListener;
    private OnPageChangedListener mPageChangedListener;
    private ImagePriorClickListener mPriorClickListener;
    /** True between startImageCycle and detaching from the window. */
    private boolean mCycling = false;

    private final Runnable mCycleRunnable = new Runnable() {
        @Override
        public void run() {
            // The count is read on every run. Example: with 3 images on item 2, (2 + 1) % 3 = 0
            // scrolls back to the first image. With 0 or 1 image it only posts itself again.
            int count = mImageUrls.size();
            if (count > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
            }
            // Posts itself unconditionally, so the cycle runs until removeCallbacks stops it.
            postDelayed(this, CYCLE_DELAY);
        }
    };

    public ImageCycleView(Context context) {
        super(context);
        init(context);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mViewPager = new ViewPager(context);
        // Added first, so the bottom bar added later is drawn above the pager.
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Bottom strip: title on the left, dots on the right, over a translucent black band.
        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setBackgroundColor(Color.parseColor("#66000000"));
        int pad = dp(8);
        bottom.setPadding(pad, dp(4), pad, dp(4));
        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        // Width 0 with weight 1 gives the title whatever space the dots leave; longer text is cut
        // with an ellipsis.
        bottom.addView(mTitleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mIndicatorGroup = new LinearLayout(context);
        mIndicatorGroup.setOrientation(LinearLayout.HORIZONTAL);
        bottom.addView(mIndicatorGroup, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
                if (mPageChangedListener != null) {
                    mPageChangedListener.onPgeSelected(position);
                }
            }
        });
    }

    /**
     * Replaces the images. titleList is read at the same positions as imageUrlList; a missing
     * title shows as empty.
     */
    public void setImageResources(List<String> imageUrlList, List<String> titleList, ImageCycleViewListener imageCycleViewListener) {
        mListener = imageCycleViewListener;
        mImageUrls.clear();
        mTitles.clear();
        if (imageUrlList != null) {
            mImageUrls.addAll(imageUrlList);
        }
        if (titleList != null) {
            mTitles.addAll(titleList);
        }
        // One dot per image; their colours are set by showPosition.
        mIndicatorGroup.removeAllViews();
        for (int i = 0; i < mImageUrls.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = dp(4);
            mIndicatorGroup.addView(dot, lp);
        }
        // A new adapter puts the pager back at item 0, which is why showPosition(0) follows.
        mViewPager.setAdapter(new CyclePagerAdapter());
        showPosition(0);
    }

    /**
     * Starts moving on every CYCLE_DELAY ms. Calling it again restarts the wait.
     */
    public void startImageCycle() {
        mCycling = true;
        // Removing first keeps at most one advance pending.
        removeCallbacks(mCycleRunnable);
        postDelayed(mCycleRunnable, CYCLE_DELAY);
    }

    public void setOnPageChangeListener(OnPageChangedListener listener) {
        this.mPageChangedListener = listener;
    }

    public void setPriorClickListener(ImagePriorClickListener listener) {
        this.mPriorClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The carousel waits while a finger is down and starts a full delay after it lifts.
        if (mCycling) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                // A finger down cancels the pending advance.
                removeCallbacks(mCycleRunnable);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                removeCallbacks(mCycleRunnable);
                postDelayed(mCycleRunnable, CYCLE_DELAY);
            }
        }
        // Every event is passed on, so swipes and clicks still reach the pager.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // mCycling survives detaching, so a re-attached view posts the Runnable that
        // onDetachedFromWindow removed.
        if (mCycling) {
            removeCallbacks(mCycleRunnable);
            postDelayed(mCycleRunnable, CYCLE_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mCycleRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * Title and dots for the given position.
     */
    private void showPosition(int position) {
        // An index past the end of the titles, or a null title, shows empty text: with 3 images
        // and 2 titles, position 2 shows "".
        mTitleView.setText(position < mTitles.size() && mTitles.get(position) != null ? mTitles.get(position) : "");
        for (int i = 0; i < mIndicatorGroup.getChildCount(); i++) {
            // A new drawable per dot on each call, with white for the current position and
            // translucent white for the rest.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : Color.parseColor("#80ffffff"));
            mIndicatorGroup.getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    private int dp(float dp) {
        // Adding 0.5 rounds to the nearest pixel: 6 dp at density 2.75 gives 16.5 + 0.5, cast to
        // 17.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class CyclePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is fixed when the page is created, so each page compares its own
                    // index.
                    if (mPriorClickListener != null && mPriorClickListener.getPriorPosition() == position) {
                        mPriorClickListener.onImageClick(position, v);
                    } else if (mListener != null) {
                        mListener.onImageClick(position, v);
                    }
                }
            });
            // The image is added to the container before displayImage, so the loader receives a
            // view that is already in the pager.
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (mListener != null) {
                mListener.displayImage(mImageUrls.get(position), imageView, position);
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page view is itself the key object (isViewFromObject compares identity), so
            // removing it ends the page.
            container.removeView((View) object);
        }
    }
}
