/*
 * Page transition for a ViewPager in which the page leaving to the left stays in place at full
 * size, while the page entering from the right fades in and grows from 75% scale as it is
 * uncovered. Positions outside [-1, 1] are hidden.
 */
package com.dravinor.book.views;

import android.annotation.TargetApi;
import android.support.v4.view.ViewPager;
import android.view.View;

public class DepthPageTransformer implements ViewPager.PageTransformer
{
    private static final float MIN_SCALE = 0.75F;

    @TargetApi(11)
    @Override
    public void transformPage(View container, float position)
    {
        int width = container.getWidth();

        // Beyond one page to the left, the page is off screen and fully transparent.
        if (position < -1.0F)
        {
            container.setAlpha(0.0F);
        } else if (position <= 0.0F)
        {
            // The current page and the page sliding out to the left keep the default slide, with
            // no fade or scaling.
            container.setAlpha(1.0F);
            container.setTranslationX(0.0F);
            container.setScaleX(1.0F);
            container.setScaleY(1.0F);
        } else if (position <= 1.0F)
        {
            // Position 0.5 gives alpha 0.5, translation of minus half the width, and scale 0.75 +
            // 0.5 * 0.25 = 0.875. The translation cancels the pager's own offset, so the page
            // grows in place.
            container.setAlpha(1.0F - position);
            container.setTranslationX(width * -position);
            float scale = 0.75F + (1.0F - Math.abs(position)) * 0.25F;
            container.setScaleX(scale);
            container.setScaleY(scale);
        } else
        {
            container.setAlpha(0.0F);
        }
    }
}
