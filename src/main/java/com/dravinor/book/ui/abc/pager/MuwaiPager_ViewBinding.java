/*
 * ButterKnife binding that finds ll_view1 in the given source view and assigns it to the pager's
 * llView1 field. unbind nulls that field, and a call after the binding is cleared throws
 * IllegalStateException.
 */
package com.dravinor.book.ui.abc.pager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravinor.book.R;

public class MuwaiPager_ViewBinding implements Unbinder {
  private MuwaiPager target;

  @UiThread
  public MuwaiPager_ViewBinding(MuwaiPager target, View source) {
    this.target = target;

    target.llView1 = Utils.findRequiredView(source, R.id.ll_view1, "field 'llView1'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MuwaiPager target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llView1 = null;
  }
}
