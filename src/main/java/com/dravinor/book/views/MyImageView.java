/*
 * Image view that reads MyView attributes. When the corner radius is non-zero, it passes its
 * background through BitmapUtils.setSelector; setSelectorImage applies the same wrapping to a new
 * image drawable.
 */
package com.dravinor.book.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.dravinor.book.R;
import com.dravinor.book.utils.BitmapUtils;

public class MyImageView extends AppCompatImageView {
    public static final String TAG = "MyImageView";
    private final boolean mUseSelect;
    private final int mRadius;
    private boolean isAddEd = false;

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyView);
        // The radius defaults to 0, which leaves the XML background untouched.
        mRadius = ta.getDimensionPixelSize(9, 0);
        mUseSelect = ta.getBoolean(25, true);
        ta.recycle();

        if (mRadius != 0) {
            Drawable ropDrawable = BitmapUtils.setSelector(getBackground(), mRadius);
            setBackground(ropDrawable);
        }

    }

    /**
     * Wraps the drawable with mRadius even when that radius is 0, then sets it as the image.
     */
    public void setSelectorImage(@Nullable Drawable drawable) {
        drawable = BitmapUtils.setSelector(drawable, mRadius);
        setImageDrawable(drawable);
    }
}
