/*
 * Adds no behavior to ImageView, and each constructor only forwards to the matching ImageView
 * constructor.
 */
package com.dravinor.book.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LoadImageView extends ImageView{

    public LoadImageView(Context context,  AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadImageView(Context context) {
        super(context);
    }

    public LoadImageView(Context context,  AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
