/*
 * ProgressBar that keeps its progress as a float and, on each draw, fills an off-screen bitmap
 * from the left edge up to that share of its width, then copies the bitmap over the standard bar.
 * setProgress stores the exact value and hands the base class a truncated int. onDraw turns the
 * stored value into a pixel width and passes drawing to drawTextUI, which uses the shared mPaint
 * set up in init.
 */
package com.dravinor.book.ui.game.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * ProgressBar自定义
 * 
 */
public class TextProgressBarTwo extends ProgressBar {
	private float mProgress = 0;
	private float mWidth;
	private Context mContext;
	private Rect mPauseRect;
	private Rect mPercentRect;
	private Paint mPaint;
	private PorterDuffXfermode mPorterDuffXfermode;

	public TextProgressBarTwo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public TextProgressBarTwo(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public TextProgressBarTwo(Context context) {
		super(context);
		mContext = context;
		init();
	}

	/**
	 * 外部调用此方法改变ProgressBar的值
	 * 
	 * @param progress
	 *            设置值
	 */
	public synchronized void setProgress(float progress) {
		// The float keeps the fraction for drawing, while the base bar gets the value truncated,
		// e.g. 37.9 becomes 37.
		mProgress = progress;
		super.setProgress((int) progress);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Progress is taken as a percentage of the view width, e.g. a 200 px wide view at 37.5
		// gives a 75 px fill; a value above 100 gives a fill wider than the view.
		mWidth = getWidth() * mProgress / 100;

		int dx = getWidth() / 2 - mPauseRect.centerX();
		int dy = getHeight() / 2 - mPauseRect.centerY();

		// A new ARGB_8888 bitmap the size of the view is made on every draw and starts fully
		// transparent.
		Bitmap temp = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas bitmapCanavas = new Canvas(temp);

		drawTextUI(canvas, dx, dy, temp, bitmapCanavas);

	}

	private void drawTextUI(Canvas canvas, int dx, int dy, Bitmap temp,
							Canvas bitmapCanavas) {
		// 设置混合模式
		mPaint.setXfermode(mPorterDuffXfermode);
		// 绘制源图形
		mPaint.setColor(Color.BLACK);
		// The rectangle runs from the left edge to mWidth over the full height and goes into the
		// temporary bitmap, which is then drawn onto the view canvas at its origin.
		bitmapCanavas.drawRect(new RectF(0, 0, mWidth, getHeight()), mPaint);

		canvas.drawBitmap(temp, 0, 0, null);

		// 重置混合模式
		mPaint.setXfermode(null);

		mPaint.setColor(Color.BLUE);
	}

	public void init() {
		mPauseRect = new Rect();
		mPercentRect = new Rect();
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setAntiAlias(true);
		// The SRC_IN mode is built once here and reused on every draw.
		mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
		// 初始颜色
		mPaint.setColor(Color.RED);
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaint.setXfermode(null);
	
		mPaint.setTextAlign(Paint.Align.LEFT);
	}
}
