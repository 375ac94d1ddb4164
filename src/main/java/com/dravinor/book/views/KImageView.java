package com.dravinor.book.views;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Loading image of the reader's cover layer. An animated image (for example an animation-list)
 * runs while the view is attached and visible, and stops otherwise.
 */
public class KImageView extends ImageView {

    public KImageView(Context context) {
        super(context);
    }

    public KImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        refreshAnimation();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        refreshAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped before detaching, so the drawable no longer schedules frames on this view.
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        refreshAnimation();
    }

    private void refreshAnimation() {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof Animatable)) {
            return;
        }
        if (isShown() && getWindowToken() != null) {
            ((Animatable) drawable).start();
        } else {
            ((Animatable) drawable).stop();
        }
    }
}
