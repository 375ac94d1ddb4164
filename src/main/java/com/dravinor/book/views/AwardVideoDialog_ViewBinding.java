/*
 * Connects AwardVideoDialog's two TextView fields and its three click targets to views in its
 * layout, for ButterKnife.bind(this). The constructor looks up each view by id and assigns the
 * fields. It attaches debounced click listeners that all forward to onViewClicked. unbind()
 * reverses this and may run only once per binding.
 */
package com.dravinor.book.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravinor.book.R;

public class AwardVideoDialog_ViewBinding implements Unbinder {
  private AwardVideoDialog target;

  private View tvAtOnceWatchView;
  private View giveUpWelfareView;
  private View noTipView;

  @UiThread
  public AwardVideoDialog_ViewBinding(AwardVideoDialog target) {
    // A dialog is bound through its window's decor view, so binding must happen after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AwardVideoDialog_ViewBinding(final AwardVideoDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails, using the given description, if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.tv_at_once_watch, "field 'tvAtOnceWatch' and method 'onViewClicked'");
    target.tvAtOnceWatch = Utils.castView(view, R.id.tv_at_once_watch, "field 'tvAtOnceWatch'", TextView.class);
    // This reference is kept only so unbind can detach the listener later.
    tvAtOnceWatchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This label only gets a field; no click listener is attached.
    target.tv_guang_gao_te_quan = Utils.findRequiredViewAsType(source, R.id.tv_guang_gao_te_quan, "field 'tv_guang_gao_te_quan'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_give_up_welfare, "method 'onViewClicked'");
    giveUpWelfareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_no_tip, "method 'onViewClicked'");
    noTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AwardVideoDialog target = this.target;
    // A second unbind throws. target is cleared next, so that call can detect the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the dialog's references to the views.
    target.tvAtOnceWatch = null;
    target.tv_guang_gao_te_quan = null;

    tvAtOnceWatchView.setOnClickListener(null);
    tvAtOnceWatchView = null;
    giveUpWelfareView.setOnClickListener(null);
    giveUpWelfareView = null;
    noTipView.setOnClickListener(null);
    noTipView = null;
  }
}
