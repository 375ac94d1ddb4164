/*
 * Connects DialogAd's views to its click handler. It finds the image and close views under the
 * given root, stores the image in the dialog's field, and routes clicks on both views to
 * onViewClicked. It keeps its own references to the two views so that unbind can detach their
 * listeners and clear the dialog's field.
 */
package com.dravinor.book.ad;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravinor.book.R;

public class DialogAd_ViewBinding implements Unbinder {
  private DialogAd target;

  private View interstitialAdView;
  private View closeView;

  @UiThread
  public DialogAd_ViewBinding(DialogAd target) {
    // Uses the dialog window's decor view as the root, so it works only after the content view is
    // set, as DialogAd.onCreate does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialogAd_ViewBinding(final DialogAd target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ivInterstitialAd, "field 'ivInterstitialAd' and method 'onViewClicked'");
    target.ivInterstitialAd = Utils.castView(view, R.id.ivInterstitialAd, "field 'ivInterstitialAd'", ImageView.class);
    interstitialAdView = view;
    // The debouncing listener drops a click that arrives right after another, so one quick double
    // tap reports a single ad click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivClose, "method 'onViewClicked'");
    closeView = view;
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
    DialogAd target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivInterstitialAd = null;

    interstitialAdView.setOnClickListener(null);
    interstitialAdView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
