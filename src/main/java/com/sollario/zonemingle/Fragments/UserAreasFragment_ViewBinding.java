/*
 * Connects UserAreasFragment's three bound view fields to views found by id in an inflated layout,
 * and clears them again on unbind.
 */
package com.sollario.zonemingle.Fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sollario.zonemingle.R;

public class UserAreasFragment_ViewBinding<T extends UserAreasFragment> implements Unbinder {
  protected T target;

  /**
   * Each lookup requires a view with that id and type in source; the quoted field name is used in
   * the error when one is missing.
   */
  @UiThread
  public UserAreasFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.rvUserPlaces = Utils.findRequiredViewAsType(source, R.id.rvUserPlaces, "field 'rvUserPlaces'", RecyclerView.class);
    target.IVnolocation = Utils.findRequiredViewAsType(source, R.id.IVnolocation, "field 'IVnolocation'", ImageView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvUserPlaces = null;
    target.IVnolocation = null;
    target.swipeRefreshLayout = null;

    this.target = null;
  }
}
