/*
 * Draws a header bitmap scaled uniformly to the screen width stored in the app's preferences under
 * "screen_width". The image comes from either setHeaderImg overload, and only the Bitmap overload
 * requests a redraw. onDraw builds the Matrix and filtering Paint on the first draw that has a
 * usable bitmap, then reuses them for later draws. Detaching drops the bitmap, so nothing is drawn
 * until an image is set again.
 */
package com.dravinor.book.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.dravinor.book.utils.AppJPrefreUtil;

public class HeaderBackImageView extends View {

    private Paint paint;

    private Bitmap header_bitmap = null;

    private Matrix matrix = null;
    public HeaderBackImageView(Context context) {
        super(context);
    }

    public HeaderBackImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderBackImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Calling invalidate makes onDraw run again with the new bitmap.
     */
    public void setHeaderImg(Bitmap bm){
        header_bitmap = bm;
        invalidate();
    }

    /**
     * A missing resource leaves the field null. An OutOfMemoryError recycles and clears any bitmap
     * still held, then asks for garbage collection.
     */
    public void setHeaderImg(int bm){
        try {
            BitmapDrawable drawable= (BitmapDrawable) getResources().getDrawable(bm);
            header_bitmap=drawable.getBitmap();
        } catch ( Resources.NotFoundException e){
            e.printStackTrace();
            header_bitmap=null;
        } catch ( OutOfMemoryError e){
            e.printStackTrace();
            if (header_bitmap!=null&&!header_bitmap.isRecycled()) {
                header_bitmap.recycle();
                header_bitmap=null;
            }
            System.gc();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (header_bitmap!=null&&!header_bitmap.isRecycled()){
            if (matrix==null){
                float screen_width = AppJPrefreUtil.getInstance(getContext()).getIntValue("screen_width",0);
                float bitmap_width = header_bitmap.getWidth();
                matrix = new Matrix();
                // The scale is screen width over bitmap width and is applied to both axes. For
                // example, 1080 / 540 = 2.0, so a 540x300 bitmap draws as 1080x600.
                float scale = screen_width/bitmap_width;
                matrix.setScale(scale,scale);
                paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            }
            canvas.drawBitmap(header_bitmap,matrix,paint);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        header_bitmap=null;
    }
}
