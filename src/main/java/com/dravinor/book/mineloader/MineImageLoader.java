package com.dravinor.book.mineloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.AbsListView;
import android.widget.ImageView;

/**
 * The comic reader's own page loader, one per process: the reader opens it in onCreate (init) and
 * frees it in onDestroy (release). It holds the ImageCache and the ImageWorker that fetches and
 * decodes pages, pauses that work while a list flings, and shows loaded pages with a short fade.
 */
public class MineImageLoader {

    /** Length of the fade-in of a page, in ms. */
    private static final int FADE_IN_TIME = 200;

    private static MineImageLoader sInstance;

    private final ImageCache mImageCache;
    private final ImageWorker mImageFetcher;

    private MineImageLoader(Context context) {
        mImageCache = new ImageCache(context);
        mImageFetcher = new ImageWorker(context, mImageCache);
    }

    public static void init(Context context) {
        if (sInstance == null) {
            sInstance = new MineImageLoader(context.getApplicationContext());
        }
    }

    /**
     * The loader, opened first if init was not called or it was released.
     */
    public static MineImageLoader get(Context context) {
        init(context);
        return sInstance;
    }

    /**
     * Stops the worker and drops the decoded pages; the disk cache stays.
     */
    public static void release() {
        if (sInstance != null) {
            sInstance.mImageFetcher.shutdown();
            sInstance.mImageCache.clearMemory();
            sInstance = null;
        }
    }

    public ImageWorker getImageFetcher() {
        return mImageFetcher;
    }

    public void loadImage(String data, ImageView imageView, ImageWorker.LoadListener listener) {
        mImageFetcher.loadImage(data, imageView, listener);
    }

    /**
     * Loading waits while the list flings and goes on once it slows or stops.
     */
    public void onListViewScrollStateChanged(int scrollState) {
        mImageFetcher.setPauseWork(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING);
    }

    /**
     * Shows drawable in imageView, fading in from transparent when animation is true.
     */
    public static void setTransImageDrawable(ImageView imageView, Drawable drawable, boolean animation) {
        if (animation && drawable != null) {
            TransitionDrawable td = new TransitionDrawable(new Drawable[]{new ColorDrawable(Color.TRANSPARENT), drawable});
            imageView.setImageDrawable(td);
            td.startTransition(FADE_IN_TIME);
        } else {
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * As setTransImageDrawable; a null bitmap leaves the view as it is.
     */
    public static void setTransImageBitmap(ImageView imageView, Bitmap bitmap, boolean animation) {
        if (bitmap == null) {
            return;
        }
        setTransImageDrawable(imageView, new BitmapDrawable(imageView.getResources(), bitmap), animation);
    }
}
