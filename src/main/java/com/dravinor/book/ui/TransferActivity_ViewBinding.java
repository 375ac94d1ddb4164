/*
 * Connects TransferActivity's ivTransfer field to the view with id ivTransfer and clears it again
 * on unbind. The one-argument constructor looks the view up from the activity's window decor view.
 */
package com.dravinor.book.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravinor.book.R;

public class TransferActivity_ViewBinding implements Unbinder {
  private TransferActivity target;

  @UiThread
  public TransferActivity_ViewBinding(TransferActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TransferActivity_ViewBinding(TransferActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the source holds no ivTransfer view of type ImageView.
    target.ivTransfer = Utils.findRequiredViewAsType(source, R.id.ivTransfer, "field 'ivTransfer'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransferActivity target = this.target;
    // A second unbind throws, since target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTransfer = null;
  }
}
