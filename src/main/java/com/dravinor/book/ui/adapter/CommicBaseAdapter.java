/*
 * Passes every constructor straight to KDBaseAdapter and adds no behaviour of its own, so the
 * work-list adapters share one base type to extend.
 */
package com.dravinor.book.ui.adapter;

import android.app.Activity;
import android.os.Handler;

/**
 * 作品（漫画、小说、专题、资讯等）列表适配器的基类，行为同 {@link KDBaseAdapter}
 */
public abstract class CommicBaseAdapter<T> extends KDBaseAdapter<T> {

    public CommicBaseAdapter(Activity activity) {
        super(activity);
    }

    public CommicBaseAdapter(Activity activity, Handler handler) {
        super(activity, handler);
    }

    public CommicBaseAdapter(Activity activity, Handler handler, int defaultResId) {
        super(activity, handler, defaultResId);
    }
}
