/*
 * LinearLayout that can build its own shape background from MyView attributes. It also passes
 * children added through the one-argument addView to UIUtils.customWH before adding them.
 */
package com.dravinor.book.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dravinor.book.R;
import com.dravinor.book.utils.BitmapUtils;
import com.dravinor.book.utils.UIUtils;

public class MyLinearLayout extends LinearLayout {
    private String title;
    private int mRadius;
    private int mShapeColor;

    public MyLinearLayout(Context context) {
        super(context);
    }

    public MyLinearLayout(Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyView);
        title = ta.getString(5);
        // The radius defaults to 26 px and only matters when a shape colour is given; a colour of
        // 0 keeps the background from XML.
        mRadius = ta.getDimensionPixelSize(9, 26);
        mShapeColor = ta.getColor(12, 0);

        ta.recycle();

        if (mShapeColor != 0) {
            Drawable drawable = BitmapUtils.getShapeDrawable(mShapeColor, 0, 0, mRadius);
            setBackground(drawable);
        }
    }



    /**
     * Only this single-argument overload is overridden; addView calls that take an index or layout
     * params skip customWH.
     */
    @Override
    public void addView(View child) {
        UIUtils.customWH(child);
        super.addView(child);
    }

}
