/*
 * Draws a status label centred over a horizontal progress bar, with the label chosen by a numeric
 * state code set through setStateType. setProgress keeps a fractional percentage, which onDraw
 * turns into a filled width in pixels. For the initial, queued, downloading, paused and
 * unrecognised states, drawTextUI paints the label light blue and then repaints the part over the
 * filled width in black through an offscreen bitmap. Other states draw plain text. While the flag
 * set by setYuyue is on, the label from setText replaces every state.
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
import android.view.View;
import android.widget.ProgressBar;

import com.dravinor.book.R;

public class TextProgressBar extends ProgressBar {

    /**
     * 文字大小
     */
    private int TEXT_SIZE_12 = (int) getResources().getDimension(R.dimen.txt_size_six);

    /**
     * One paint is shared by every draw. onDraw and drawTextUI change its colour and transfer
     * mode, so each branch sets the colour it needs before drawing.
     */
    private Paint mPaint;

    /**
     * Holds the bounds of mOpenText, not the pause text; every label except the percent string is
     * positioned from it.
     */
    private Rect mPauseRect;
    private Rect mPercentRect;

    private float mProgress;
    /**
     * Filled width in pixels, recomputed in onDraw and read by drawTextUI as the right edge of the
     * black overlay.
     */
    private float mWidth;

    private Context mContext;

    private PorterDuffXfermode mPorterDuffXfermode;

    /**
     * 百分比文字
     */
    private String mPercentText = "";
    /**
     * 暂停文字
     */
    private String mPauseText = getResources().getString(R.string.game_down_pause);
    /**
     * 初始文字
     */
    private String mDefaultText = getResources().getString(R.string.game_click_download);
    /**
     * 安装文字
     */
    private String mInstallText = getResources().getString(R.string.game_down_install);
    /**
     * 排队等待文字
     */
    private String mWaitText = getResources().getString(R.string.game_down_wait);
    /**
     * 下载出错文字
     */
    private String mErrorText = getResources().getString(R.string.game_down_error);
    /**
     * 打开文字
     */
    private String mOpenText = getResources().getString(R.string.game_down_open);
    /**
     * 继续文字
     */
    private String mContinueText = getResources().getString(R.string.game_down_continue);
    /**
     * 连接中文字
     */
    private String mConnectingText = getResources().getString(R.string.game_down_connecting);
    /**
     * 当前状态
     */
    private int mStateType = 0;

    private boolean isYuyue;

    private String mYuyueText;


    public TextProgressBar(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * 设置状态
     *
     * @param type        状态
     * @param percentText 百分比
     * @param defaultText 文字
     */
    public synchronized void setStateType(int type, String percentText, String defaultText) {
        // A null defaultText keeps the previous default label, and invalidate() schedules onDraw
        // so the new state is shown.
        mStateType = type;
        mPercentText = percentText;
        if (defaultText != null) {
            mDefaultText = defaultText;
        }
        invalidate();
    }

    /**
     * 设置进度
     *
     * @param progress 进度
     */
    public synchronized void setProgress(float progress) {
        // The float is kept for the overlay width, while the bar itself gets the truncated int:
        // 42.7 fills the bar to 42 but the black text overlay to 42.7 percent of the width.
        mProgress = progress;
        super.setProgress((int) progress);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Treats mProgress as a percentage of the width: a 200-pixel view at 37.5 gives mWidth 75.
        mWidth = getWidth() * mProgress / 100;
        mPaint.getTextBounds(mPercentText, 0, mPercentText.length(), mPercentRect);
        mPaint.getTextBounds(mOpenText, 0, mOpenText.length(), mPauseRect);

        // With left-aligned text, subtracting the bounds' centre from the view's centre centres
        // the label. Bounds are relative to the baseline, so centerY is negative and the baseline
        // lands below the middle: width 200, height 40, centerX 30 and centerY -8 give x 70 and y
        // 28.
        int textHeightX = getWidth() / 2 - mPauseRect.centerX();
        int textHeightY = getHeight() / 2 - mPauseRect.centerY();

        int textHeightPerX = getWidth() / 2 - mPercentRect.centerX();
        int textHeightPerY = getHeight() / 2 - mPercentRect.centerY();
        // A new offscreen bitmap the size of the view is made on each draw; only drawTextUI paints
        // into it.
        Bitmap targetBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas temp = new Canvas(targetBitmap);
        // While isYuyue is set, mYuyueText is drawn instead of any download state.
        if (isYuyue) {
            //设置字体颜色
            mPaint.setColor(Color.WHITE);
            canvas.drawText(mYuyueText, textHeightX, textHeightY, mPaint);
        } else {
            // mStateType starts at 0, which no case lists, so a fresh view draws mDefaultText
            // through the default branch.
            switch (mStateType) {
                case -1:
                    //初始状态
                    drawTextUI(canvas, textHeightX, textHeightY, mDefaultText, targetBitmap, temp);
                    break;
                // Centred on the percent string's own bounds rather than those of the open label.
                case 2:
                    //下载进度
                    drawTextUI(canvas, textHeightPerX, textHeightPerY, mPercentText, targetBitmap, temp);
                    break;
                case 3:
                    //暂停
                    textHeightX -= 20;
                    textHeightX = textHeightX > 0 ? textHeightX : getWidth() / 2 - mPauseRect.centerX();
                    drawTextUI(canvas, textHeightX, textHeightY, mPauseText, targetBitmap, temp);
                    break;
                case 8:
                    //打开状态
                    mPaint.setColor(Color.WHITE);
                    canvas.drawText(mOpenText, textHeightX, textHeightY, mPaint);
                    break;
                case 4:
                    //安装状态
                    mPaint.setColor(Color.WHITE);
                    canvas.drawText(mInstallText, textHeightX, textHeightY, mPaint);
                    break;
                case 1:
                    //排队中
                    drawTextUI(canvas, textHeightX, textHeightY, mWaitText, targetBitmap, temp);
                    break;
                case 6:
                    //连接中
                    mPaint.setColor(Color.parseColor("#aacbff"));
                    textHeightX -= 20;
                    textHeightX = textHeightX > 0 ? textHeightX : getWidth() / 2 - mPauseRect.centerX();
                    canvas.drawText(mConnectingText, (float) textHeightX, textHeightY, mPaint);
                    break;
                case 5:
                    //下载失败
                    mPaint.setColor(Color.parseColor("#aacbff"));
                    canvas.drawText(mErrorText, textHeightX, textHeightY, mPaint);
                    break;
                // Any other code, including 0, draws the same way as -1.
                default:
                    drawTextUI(canvas, textHeightX, textHeightY, mDefaultText, targetBitmap, temp);
                    break;
            }
        }
    }

    /**
     * Draws the label in light blue, then draws it again into the offscreen bitmap, where a black
     * rectangle from x 0 to mWidth drawn with SRC_IN keeps only the pixels already covered by
     * text. Compositing that bitmap over the canvas turns the letters left of the progress edge
     * black; with mWidth 75, a letter spanning x 70 to 80 is half black.
     */
    private void drawTextUI(Canvas canvas, int textHeightX, int textHeightY, String text, Bitmap targetBitmap, Canvas temp) {
        mPaint.setColor(Color.parseColor("#aacbff"));
        canvas.drawText(text, (float) textHeightX, textHeightY, mPaint);
        temp.drawText(text, (float) textHeightX, textHeightY, mPaint);
        mPaint.setXfermode(mPorterDuffXfermode);
        mPaint.setColor(Color.BLACK);
        RectF smallRectF = new RectF(0, 0, mWidth, getHeight());
        temp.drawRect(smallRectF, mPaint);
        canvas.drawBitmap(targetBitmap, 0, 0, null);
        // Clearing the transfer mode keeps later draws with the shared paint from being limited to
        // existing pixels.
        mPaint.setXfermode(null);// 重置
        mPaint.setColor(Color.BLUE);
    }

    public void init() {
        mPauseRect = new Rect();
        mPercentRect = new Rect();
        //抗锯齿
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        //Xfermode
        mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

        mPaint.setColor(Color.RED);
        //字体设置
        mPaint.setTextSize(TEXT_SIZE_12);
        //实心
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // 重置
        mPaint.setXfermode(null);
        // Left alignment makes the x passed to drawText the text's left edge, which the centring
        // arithmetic in onDraw relies on.
        mPaint.setTextAlign(Paint.Align.LEFT);
    }

    public void setYuyue(boolean isYuyue) {
        // Each call resets mYuyueText, so setText must come after this call to take effect.
        mYuyueText = "预约";
        // Only changes what onDraw shows; the state and progress are kept and reappear once the
        // flag is cleared.
        this.isYuyue = isYuyue;
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public void setText(String s) {
        // Shown only while isYuyue is true; invalidate() redraws with the new label.
        mYuyueText = s;
        invalidate();
    }
}
