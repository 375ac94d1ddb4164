/*
 * Draws either the left or the right half of a bitmap inside a box whose width and height are
 * fixed at construction. The picture fills the box along one axis and is centered along the other.
 * The same box size is reported as the intrinsic size. setImage swaps the bitmap and the half,
 * then invalidates so the owner redraws. Alpha and the color filter go to the single shared Paint.
 */
package com.dravinor.book.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.dravinor.book.helper.LayoutGenrator;

import java.lang.ref.WeakReference;

public class RangeDrawable extends Drawable {

    private WeakReference<Bitmap> reference = null;
    private Bitmap mBitmap;
    private Paint mPaint;
    private SHOW_REGION mRegion;
    private int width = -1, height = -1;


    public RangeDrawable(Bitmap bmp, SHOW_REGION region, int w, int h) {
        reference = new WeakReference<Bitmap>(bmp);
        mBitmap = reference.get();
        mRegion = region;
        this.width = w;
        this.height = h;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    public void setImage(Bitmap bmp, SHOW_REGION region) {
        reference = new WeakReference<Bitmap>(bmp);
        mBitmap = reference.get();
        mRegion = region;
        invalidateSelf();
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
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
        if (mBitmap != null) {
            // With an odd bitmap width the right half gets the extra column: a width of 101 gives
            // a left half of 0..50 and a right half of 50..101.
            int halfw = mBitmap.getWidth() / 2;
            int h = mBitmap.getHeight();
            Rect leftRect = new Rect(0, 0, halfw, h);
            Rect rightRect = new Rect(halfw, 0, mBitmap.getWidth(), h);
            Rect desRect = null;
            // Compares the shapes of the half image and the box. If the half is relatively wider,
            // it spans the full box width, and its height comes from LayoutGenrator.getAnoHeigh;
            // otherwise it spans the full height, and its width comes from getAnoWidth.
            boolean isHeightCompute = ((float) halfw / h) >= ((float) width / height);
            if (isHeightCompute) {
                int newh = LayoutGenrator.getAnoHeigh(halfw, h, width);
                // The spare space is split equally above and below: a box 200 high with newh 150
                // gives an offset of 25, so the image is drawn over rows 25..175.
                int left = (height - newh) >> 1;
                desRect = new Rect(0, left, width, newh + left);
            } else {
                int neww = LayoutGenrator.getAnoWidth(halfw, h, height);
                int left = (width - neww) >> 1;
                desRect = new Rect(left, 0, neww + left, height);
            }


            // Any region other than LEFT, including null, draws the right half.
            if (mRegion == SHOW_REGION.LEFT) {
                canvas.drawBitmap(mBitmap, leftRect, desRect, mPaint);
            } else {
                canvas.drawBitmap(mBitmap, rightRect, desRect, mPaint);
            }

        }
    }

    @Override
    public void setAlpha(int i) {
        mPaint.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because centering can leave parts of the box uncovered and the
        // paint alpha can change.
        return PixelFormat.TRANSLUCENT;
    }


    public enum SHOW_REGION {
        LEFT, RIGHT
    }
}
