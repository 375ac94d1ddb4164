/*
 * Connects ListPage's three view fields to the views with matching ids in a source view, and
 * clears them again. The constructor looks up and casts each view; unbind sets the fields to null
 * and drops its target.
 */
package com.dravinor.book.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravinor.book.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ListPage_ViewBinding implements Unbinder {
  private ListPage target;

  @UiThread
  public ListPage_ViewBinding(ListPage target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted field name goes into that error message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.layout_recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    target.swipeRefreshWidget = Utils.findRequiredViewAsType(source, R.id.refresh_widget, "field 'swipeRefreshWidget'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListPage target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.textView = null;
    target.swipeRefreshWidget = null;
  }
}
