package com.dravinor.book.views;

/**
 * Universal Image Loader displayer that shows the loaded bitmap cut to a circle (round game icons
 * and avatars). The circle drawing is the library's own CircleBitmapDisplayer of UIL 1.9.5; this
 * class only gives it the name the app's image options use.
 */
public class CircleBitmapDisplayer extends com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer {

    public CircleBitmapDisplayer() {
        super();
    }
}
