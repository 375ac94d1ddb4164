/*
 * A RelativeLayout whose height is forced from its width. The height equals the width, or the
 * width times a ratio read from a styled attribute or set through setMyTag.
 */
package com.dravinor.book.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dravinor.book.R;
import com.dravinor.book.utils.ZzTool;

public class SquareLayout extends RelativeLayout {
    private String mytag;

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyView);
        mytag = a.getString(5);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width comes from the parent's spec with a default of 0, so under an unspecified spec
        // both the width and the derived height are 0.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

        //获取宽高尺寸
        int chilWidth = getMeasuredWidth();
        int chileHeight = getMeasuredHeight();
        //高度为宽度乘以比例，比例为0时为正方形
        int newSpec = MeasureSpec.makeMeasureSpec(chilWidth, MeasureSpec.EXACTLY);
        float myPercent = ZzTool.parseFloat(mytag);
        // A width of 300 px with a ratio of 1.5 gives an exact height of 450, truncated toward
        // zero; a ratio of 0 gives 300, a square.
        if (myPercent == 0)
            heightMeasureSpec = newSpec;
        else
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (chilWidth * myPercent), MeasureSpec.EXACTLY);

        super.onMeasure(
                newSpec, heightMeasureSpec
        );

    }

    public void setMyTag(float myDeoptionalDouble) {
        // The ratio is stored as a string so that onMeasure parses it the same way as the
        // attribute value; requestLayout makes the new height take effect.
        this.mytag = myDeoptionalDouble + "";
        requestLayout();
    }

}
