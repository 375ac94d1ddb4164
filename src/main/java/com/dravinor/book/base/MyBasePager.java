/*
 * Screen section held as a plain object rather than a Fragment. The constructor inflates the
 * subclass layout, binds its views and runs bindEvent; getView returns the inflated root, and
 * initData is left to the caller. The class also holds a string argument, a loaded flag and access
 * to its Context as an Activity.
 */
package com.dravinor.book.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;

import com.dravinor.book.utils.KLog;

public abstract class MyBasePager {
    protected Context ctx;
    private View view;
    protected String arguments;//传过来的参数
    protected String ctxf = getClass().getSimpleName();

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public MyBasePager setArguments(String arguments) {
        this.arguments = arguments;
        return this;
    }

    protected String getArguments() {
        return arguments;
    }

    protected abstract void bindEvent();

    protected abstract int setLayoutId();

    public View getView() {
        return view;
    }

    public MyBasePager(Context context) {
        this.ctx = context;
        // setLayoutId and bindEvent run inside this constructor, before subclass field
        // initializers, so subclass fields still hold defaults there. On failure the error is rethrown.
        try {
            view = View.inflate(context, setLayoutId(), null);
            ButterKnife.bind(this, view);
            bindEvent();
        } catch (Exception e) {
            KLog.log(e);
            throw new RuntimeException(e);
        }
    }

    public abstract void initData();
    /**
     * Package-visible. ListPage sets it through setLoaded when a result leaves items or a footer
     * in place.
     */
    boolean isLoaded=false;
    public boolean isLoaded() {
        return isLoaded;
    }

    public void setLoaded(boolean loaded) {
        isLoaded = loaded;
    }
    public void finishFragment(Context context) {
        // The cast throws ClassCastException when context is not an Activity.
        Activity myBaseActivity = (Activity) context;
        myBaseActivity.finish();
    }

    public MyEmptyActivity getEmptyAct() {
        // Returns null for any other kind of context.
        if (ctx instanceof MyEmptyActivity)
            return (MyEmptyActivity) ctx;
        else
            return null;
    }
}
