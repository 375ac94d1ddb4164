/*
 * Text view set up from MyView attributes in a fixed order. It can append styled text described by
 * a tag string, then draw a rounded shape background that may switch to a second colour by state.
 * Last, it can wrap whatever background results through BitmapUtils.setSelector while becoming
 * clickable. Because the wrapping runs last, it applies on top of the shape background.
 */
package com.dravinor.book.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.dravinor.book.R;
import com.dravinor.book.utils.BitmapUtils;
import com.dravinor.book.utils.KLog;
import com.dravinor.book.utils.SpannableStringUtils;
import com.dravinor.book.utils.ZzTool;

public class MyTextView extends AppCompatTextView {
    private final String mytag;
    private final int mRadius;
    private final boolean mUseSelect;
    private final int mShapeColor;
    private final int mSelectColor;
    private final int mSelectState;
    Context ctx;

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
        //自定义属性引用 androidxmlns:app="http://schemas.android.com/apk/res-auto"
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyView);

        mytag = ta.getString(5);
        mRadius = ta.getDimensionPixelSize(9, 0);
        mUseSelect = ta.getBoolean(25, false);

        mShapeColor = ta.getColor(12, 0);
        mSelectColor = ta.getColor(10, 0);

        mSelectState = ta.getInt(11, 0);

        ta.recycle();

        setIncludeFontPadding(false);

        // The tag is split on "/" into text, a colour string for Color.parseColor and a
        // proportion, as in "Hi/#FF0000/1.5"; the styled text is appended after any text set in
        // XML.
        if (ZzTool.isNoEmpty(mytag)) {
            KLog.log("mytag", mytag);
            String[] split = mytag.split("/");


            append(SpannableStringUtils.getBuilder(ctx, "")
                    .append(split[0]).setForegroundColor(Color.parseColor(split[1])).setProportion(ZzTool.parseFloat(split[2])).create());
        }


        if (mShapeColor != 0) {


            // A select colour of 0 gives a plain shape; otherwise both colours become shapes of
            // the same radius, and getSelector chooses between them using mSelectState.
            if (mSelectColor == 0) {
                Drawable drawable = BitmapUtils.getShapeDrawable(mShapeColor, 0, 0, mRadius);
                setBackground(drawable);

            } else {
                Drawable selector = BitmapUtils.getSelector(mSelectState, BitmapUtils.getShapeDrawable(mShapeColor, 0, 0, mRadius),
                        BitmapUtils.getShapeDrawable(mSelectColor, 0, 0, mRadius));
                setBackground(selector);
            }


        }


        if (mUseSelect) {
            setClickable(true);

            // setBackground exists only from API 16, so older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < 16) {
                setBackgroundDrawable(BitmapUtils.setSelector(getBackground(), mRadius));
            } else {
                setBackground(BitmapUtils.setSelector(getBackground(), mRadius));
            }

        }

    }
}
