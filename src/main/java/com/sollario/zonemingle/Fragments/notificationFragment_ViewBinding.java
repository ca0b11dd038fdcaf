/*
 * Binds and releases the five view fields of notificationFragment for ButterKnife.
 * ButterKnife.bind in the fragment creates an instance, whose constructor looks each view up by id
 * in the inflated layout; unbind reverses it.
 */
package com.sollario.zonemingle.Fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sollario.zonemingle.R;

public class notificationFragment_ViewBinding<T extends notificationFragment> implements Unbinder {
  protected T target;

  @UiThread
  public notificationFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has the wrong type, and the
    // quoted field name goes into that error.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.rootlayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.rvNotification = Utils.findRequiredViewAsType(source, R.id.rvNotification, "field 'rvNotification'", RecyclerView.class);
    target.clearNotification = Utils.findRequiredViewAsType(source, R.id.clearNotification, "field 'clearNotification'", TextView.class);
    target.lvClearNotification = Utils.findRequiredViewAsType(source, R.id.lvClearNotification, "field 'lvClearNotification'", LinearLayout.class);
    target.noNotifications = Utils.findRequiredViewAsType(source, R.id.noNotifications, "field 'noNotifications'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.swipeRefreshLayout = null;
    target.rvNotification = null;
    target.clearNotification = null;
    target.lvClearNotification = null;
    target.noNotifications = null;

    // Dropping the reference lets the fragment be collected and marks these bindings as cleared.
    this.target = null;
  }
}
