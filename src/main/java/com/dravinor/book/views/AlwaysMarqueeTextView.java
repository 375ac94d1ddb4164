/*
 * A TextView that always reports itself as focused, so a marquee ellipsize setting keeps scrolling
 * even when another view holds real focus. The three constructors only pass their arguments to
 * TextView.
 */
package com.dravinor.book.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 始终获取焦点的TextView，使跑马灯一直滚动
 */
public class AlwaysMarqueeTextView extends TextView {
    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
