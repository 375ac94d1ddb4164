package com.dravinor.book.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text button that shows its own pressed state: while pressed (or disabled) it is drawn at
 * reduced opacity, so any background works without a selector resource.
 */
public class MySelctorTextView extends TextView {

    /** Opacity while pressed or disabled. */
    private static final float PRESSED_ALPHA = 0.6f;

    public MySelctorTextView(Context context) {
        super(context);
    }

    public MySelctorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySelctorTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(isPressed() || !isEnabled() ? PRESSED_ALPHA : 1f);
    }
}
