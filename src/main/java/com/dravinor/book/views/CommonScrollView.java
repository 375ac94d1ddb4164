/*
 * ScrollView that forwards every scroll position change to an optional listener after its own
 * handling runs. With no listener set, it behaves as a plain ScrollView.
 */
package com.dravinor.book.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CommonScrollView  extends  ScrollView{


    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    private ScrollViewListener scrollViewListener = null;

    public CommonScrollView(Context context) {
        super(context);
    }

    public CommonScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            // Arguments pass through unchanged: the new x and y offsets, followed by the previous
            // ones.
            scrollViewListener.onScrollChanged(x, y, oldx, oldy);
        }
    }

    public interface ScrollViewListener {
        void onScrollChanged(int x, int y, int oldx, int oldy);
    }


}
