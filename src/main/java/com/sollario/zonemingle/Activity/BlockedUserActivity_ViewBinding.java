/*
 * Fills the four view fields of BlockedUserActivity from the layout and clears them again on
 * unbind. The one-argument constructor binds against the window's decor view, and unbind may run
 * only once.
 */
package com.sollario.zonemingle.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sollario.zonemingle.R;

/**
 * Fills each bound BlockedUserActivity field by view id and clears them again on unbind.
 */
public class BlockedUserActivity_ViewBinding<T extends BlockedUserActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BlockedUserActivity_ViewBinding(T target) {
    // Searches the whole window's view tree, so it must run after the activity's content view is
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BlockedUserActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a view of another type throws here, naming the field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.RecyclerView = Utils.findRequiredViewAsType(source, R.id.rvFreinds, "field 'RecyclerView'", RecyclerView.class);
    target.ImageNodata = Utils.findRequiredViewAsType(source, R.id.IVnodata, "field 'ImageNodata'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind hits this check, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.swipeRefreshLayout = null;
    // RecyclerView here is the field's name as declared on the activity, not the type.
    target.RecyclerView = null;
    target.ImageNodata = null;

    this.target = null;
  }
}
