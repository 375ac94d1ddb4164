/*
 * ButterKnife binding that finds ll_view1, ll_view2 and ll_view3 in the source view and stores
 * them in YxylPager's fields, which must be set before bindEvent attaches listeners to them.
 * unbind sets all three back to null and clears its target, and a second call throws
 * IllegalStateException.
 */
package com.dravinor.book.ui.abc.pager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravinor.book.R;

public class YxylPager_ViewBinding implements Unbinder {
  private YxylPager target;

  @UiThread
  public YxylPager_ViewBinding(YxylPager target, View source) {
    this.target = target;

    target.llView1 = Utils.findRequiredView(source, R.id.ll_view1, "field 'llView1'");
    target.llView2 = Utils.findRequiredView(source, R.id.ll_view2, "field 'llView2'");
    target.llView3 = Utils.findRequiredView(source, R.id.ll_view3, "field 'llView3'");
  }

  @Override
  @CallSuper
  public void unbind() {
    YxylPager target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llView1 = null;
    target.llView2 = null;
    target.llView3 = null;
  }
}
