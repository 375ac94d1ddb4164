package com.dravinor.book.views;

import android.content.Context;
import android.util.AttributeSet;

import com.dravinor.book.shower.HackyViewPager;

/**
 * Pager nested in a reader page, holding the halves of a split spread. Its pages are PhotoViews
 * too, so it has the same guard against pinch pointer errors as the outer HackyViewPager; the
 * outer pager takes over once this one cannot scroll further.
 */
public class MyViewPager extends HackyViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
