package com.dravinor.book.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Image cropper: the bitmap is fitted into the view and a frame of a fixed width:height ratio is
 * laid over it, with the outside dimmed. Dragging inside the frame moves it; dragging near its
 * bottom right corner resizes it, keeping the ratio. getCroppedBitmap cuts the framed part out of
 * the full-size bitmap, scaled to the output height when one is set. With setSelectShowInfo(true)
 * the frame's size in bitmap pixels is written inside it.
 */
public class CropImageView extends ImageView {

    /** Smallest frame side on screen, in px. */
    private static final int MIN_FRAME = 60;
    /** Touches this close to the bottom right corner resize, in px. */
    private static final int CORNER_TOUCH = 60;

    private Bitmap mBitmap;
    /** Where the fitted bitmap is drawn. */
    private final RectF mImageRect = new RectF();
    private final RectF mFrame = new RectF();
    private int mRatioX = 1;
    private int mRatioY = 1;
    private int mOutputHeight = 0;
    private boolean mSelectShowInfo = false;

    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mMaskPaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean mResizing = false;
    private boolean mMoving = false;
    private float mLastX, mLastY;

    public CropImageView(Context context) {
        super(context);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mMaskPaint.setColor(Color.parseColor("#99000000"));
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(3);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(36);
    }

    /**
     * Frame ratio width:height; the frame is built again, as large as fits the image. Values
     * below 1 count as 1.
     */
    public void setCustomRatio(int ratioX, int ratioY) {
        mRatioX = Math.max(1, ratioX);
        mRatioY = Math.max(1, ratioY);
        resetFrame();
        invalidate();
    }

    /**
     * Height in px of the bitmap getCroppedBitmap returns; 0 keeps the cropped size.
     */
    public void setOutputHeight(int outputHeight) {
        mOutputHeight = outputHeight;
    }

    public void setSelectShowInfo(boolean selectShowInfo) {
        mSelectShowInfo = selectShowInfo;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        mBitmap = bm;
        super.setImageBitmap(bm);
        layoutImage();
        invalidate();
    }

    /**
     * The framed part of the bitmap, or null when there is no bitmap.
     */
    public Bitmap getCroppedBitmap() {
        if (mBitmap == null || mImageRect.width() <= 0) {
            return null;
        }
        float scale = mBitmap.getWidth() / mImageRect.width();
        int left = clamp((int) ((mFrame.left - mImageRect.left) * scale), 0, mBitmap.getWidth() - 1);
        int top = clamp((int) ((mFrame.top - mImageRect.top) * scale), 0, mBitmap.getHeight() - 1);
        int width = clamp((int) (mFrame.width() * scale), 1, mBitmap.getWidth() - left);
        int height = clamp((int) (mFrame.height() * scale), 1, mBitmap.getHeight() - top);
        Bitmap cropped = Bitmap.createBitmap(mBitmap, left, top, width, height);
        if (mOutputHeight > 0 && mOutputHeight != height) {
            int outWidth = Math.max(1, Math.round(width * (float) mOutputHeight / height));
            cropped = Bitmap.createScaledBitmap(cropped, outWidth, mOutputHeight, true);
        }
        return cropped;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    /** Fits the bitmap into the view, centred, and starts a new frame on it. */
    private void layoutImage() {
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        float w = mBitmap.getWidth() * scale;
        float h = mBitmap.getHeight() * scale;
        mImageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        resetFrame();
    }

    /** The largest frame of the ratio that fits the image, centred on it. */
    private void resetFrame() {
        if (mImageRect.width() <= 0) {
            return;
        }
        float w = mImageRect.width();
        float h = w * mRatioY / mRatioX;
        if (h > mImageRect.height()) {
            h = mImageRect.height();
            w = h * mRatioX / mRatioY;
        }
        mFrame.set(mImageRect.centerX() - w / 2, mImageRect.centerY() - h / 2, mImageRect.centerX() + w / 2, mImageRect.centerY() + h / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            super.onDraw(canvas);
            return;
        }
        canvas.drawBitmap(mBitmap, null, mImageRect, mBitmapPaint);
        // Dim everything outside the frame.
        canvas.drawRect(0, 0, getWidth(), mFrame.top, mMaskPaint);
        canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), mMaskPaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mMaskPaint);
        canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, mMaskPaint);
        canvas.drawRect(mFrame, mFramePaint);
        if (mSelectShowInfo) {
            float scale = mBitmap.getWidth() / mImageRect.width();
            String info = Math.round(mFrame.width() * scale) + "x" + Math.round(mFrame.height() * scale);
            Rect bounds = new Rect();
            mTextPaint.getTextBounds(info, 0, info.length(), bounds);
            canvas.drawText(info, mFrame.centerX() - bounds.width() / 2f, mFrame.centerY() + bounds.height() / 2f, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mResizing = Math.abs(x - mFrame.right) < CORNER_TOUCH && Math.abs(y - mFrame.bottom) < CORNER_TOUCH;
                mMoving = !mResizing && mFrame.contains(x, y);
                mLastX = x;
                mLastY = y;
                return mResizing || mMoving;
            case MotionEvent.ACTION_MOVE:
                if (mResizing) {
                    resizeTo(x);
                } else if (mMoving) {
                    moveBy(x - mLastX, y - mLastY);
                }
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mResizing = false;
                mMoving = false;
                return true;
        }
        return true;
    }

    /** Moves the frame, keeping it on the image. */
    private void moveBy(float dx, float dy) {
        dx = Math.max(mImageRect.left - mFrame.left, Math.min(mImageRect.right - mFrame.right, dx));
        dy = Math.max(mImageRect.top - mFrame.top, Math.min(mImageRect.bottom - mFrame.bottom, dy));
        mFrame.offset(dx, dy);
    }

    /** Moves the bottom right corner to x (the height follows the ratio), within the image. */
    private void resizeTo(float x) {
        float maxW = Math.min(mImageRect.right - mFrame.left, (mImageRect.bottom - mFrame.top) * mRatioX / mRatioY);
        float minW = Math.min(maxW, Math.max(MIN_FRAME, MIN_FRAME * (float) mRatioX / mRatioY));
        float w = Math.max(minW, Math.min(maxW, x - mFrame.left));
        mFrame.right = mFrame.left + w;
        mFrame.bottom = mFrame.top + w * mRatioY / mRatioX;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
