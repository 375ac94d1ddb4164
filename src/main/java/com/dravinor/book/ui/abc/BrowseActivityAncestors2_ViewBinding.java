/*
 * Binds the activity's seven view fields to views found by id under a root view, the window's
 * decor view by default, and sets them all back to null in unbind.
 */
package com.dravinor.book.ui.abc;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravinor.book.R;
import com.dravinor.book.interaction.InteractionView;

public class BrowseActivityAncestors2_ViewBinding implements Unbinder {
  private BrowseActivityAncestors2 target;

  @UiThread
  public BrowseActivityAncestors2_ViewBinding(BrowseActivityAncestors2 target) {
    // With no root given, the search runs over the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BrowseActivityAncestors2_ViewBinding(BrowseActivityAncestors2 target, View source) {
    this.target = target;

    // Each description string names the field in the error raised when a required view is missing
    // or has the wrong type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.layer_main, "field 'mainLayout'", FrameLayout.class);
    target.layerWhite = Utils.findRequiredViewAsType(source, R.id.layer_white, "field 'layerWhite'", RelativeLayout.class);
    target.page_navigation = Utils.findRequiredViewAsType(source, R.id.page_navigation, "field 'page_navigation'", TextView.class);
    target.layer_light_cover = Utils.findRequiredView(source, R.id.layer_light_cover, "field 'layer_light_cover'");
    target.mInteractionView = Utils.findRequiredViewAsType(source, R.id.interactionview, "field 'mInteractionView'", InteractionView.class);
    target.view_movewarning = Utils.findRequiredView(source, R.id.view_movewarning, "field 'view_movewarning'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BrowseActivityAncestors2 target = this.target;
    // Bindings can be cleared only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mainLayout = null;
    target.layerWhite = null;
    target.page_navigation = null;
    target.layer_light_cover = null;
    target.mInteractionView = null;
    target.view_movewarning = null;
  }
}
