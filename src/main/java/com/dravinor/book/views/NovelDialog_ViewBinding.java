/*
 * Connects both NovelDialog buttons to its onViewClicked method, and later disconnects them. Both
 * listeners forward to the same method, which tells the buttons apart by view id; unbind may run
 * at most once per binding.
 */
package com.dravinor.book.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravinor.book.R;

public class NovelDialog_ViewBinding implements Unbinder {
  private NovelDialog target;

  private View tvGiveUpWelfareView;
  private View tvAtOnceWatchView;

  @UiThread
  public NovelDialog_ViewBinding(NovelDialog target) {
    // Looks up the views in the window's decor view, so the content view must already be set, as
    // NovelDialog.onCreate does before it binds.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NovelDialog_ViewBinding(final NovelDialog target, View source) {
    this.target = target;

    View view;
    // Throws if no view with this id exists under source; the description string is used only in
    // that error message.
    view = Utils.findRequiredView(source, R.id.tv_give_up_welfare, "method 'onViewClicked'");
    tvGiveUpWelfareView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_at_once_watch, "method 'onViewClicked'");
    tvAtOnceWatchView = view;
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
    NovelDialog target = this.target;
    // A second call throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    tvGiveUpWelfareView.setOnClickListener(null);
    tvGiveUpWelfareView = null;
    tvAtOnceWatchView.setOnClickListener(null);
    tvAtOnceWatchView = null;
  }
}
