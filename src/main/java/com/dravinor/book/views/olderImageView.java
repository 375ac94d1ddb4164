package com.dravinor.book.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Plain ImageView used for covers, avatars and icons built in code or in layouts. Callers use only
 * the ImageView members, so the constructors just forward their arguments.
 */
public class olderImageView extends ImageView {

    public olderImageView(Context context) {
        super(context);
    }

    public olderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public olderImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
