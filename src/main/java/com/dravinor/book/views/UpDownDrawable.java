package com.dravinor.book.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Shows a two-page spread as its two halves stacked one above the other in a width×height box,
 * each half filling width×(height/2). With toRight the halves run toward the right: the left half
 * is on top and the right half below (as ReadModel.enableHd orders them); otherwise the right half
 * comes first.
 */
public class UpDownDrawable extends Drawable {

    private Bitmap mBitmap;
    private Paint mPaint;
    private int width;
    private int height;
    private boolean toRight;

    public UpDownDrawable(Bitmap bmp, int w, int h, boolean toRight) {
        this.mBitmap = bmp;
        this.width = w;
        this.height = h;
        this.toRight = toRight;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        // The halves are drawn into the drawable's bounds, so the view's scaling still applies.
        Rect bounds = getBounds();
        int halfw = mBitmap.getWidth() / 2;
        int h = mBitmap.getHeight();
        Rect leftRect = new Rect(0, 0, halfw, h);
        Rect rightRect = new Rect(halfw, 0, mBitmap.getWidth(), h);
        int middle = bounds.top + bounds.height() / 2;
        Rect topRect = new Rect(bounds.left, bounds.top, bounds.right, middle);
        Rect bottomRect = new Rect(bounds.left, middle, bounds.right, bounds.bottom);
        canvas.drawBitmap(mBitmap, toRight ? leftRect : rightRect, topRect, mPaint);
        canvas.drawBitmap(mBitmap, toRight ? rightRect : leftRect, bottomRect, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
