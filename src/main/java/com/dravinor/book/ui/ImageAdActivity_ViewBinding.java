/*
 * Looks up the back and ad image views in a source view and assigns them to the activity's fields,
 * then clears both fields again on unbind. The one-argument constructor uses the window's decor
 * view as the source.
 */
package com.dravinor.book.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravinor.book.R;

/**
 * Binds ivBack and ivAD from a source view and clears them on unbind.
 */
public class ImageAdActivity_ViewBinding implements Unbinder {
  private ImageAdActivity target;

  @UiThread
  public ImageAdActivity_ViewBinding(ImageAdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageAdActivity_ViewBinding(ImageAdActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing or the view is not an
    // ImageView.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.ivAD = Utils.findRequiredViewAsType(source, R.id.ivAD, "field 'ivAD'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageAdActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.ivAD = null;
  }
}
