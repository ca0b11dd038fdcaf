/*
 * Fills MyFeedsFragment's rvFeed, IVFeed and swipeRefreshLayout fields from a view tree by id, and
 * sets them back to null on unbind.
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

public class MyFeedsFragment_ViewBinding<T extends MyFeedsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MyFeedsFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent or the view has another type; the message names the
    // field.
    target.rvFeed = Utils.findRequiredViewAsType(source, R.id.rvFeed, "field 'rvFeed'", RecyclerView.class);
    target.IVFeed = Utils.findRequiredViewAsType(source, R.id.IVFeed, "field 'IVFeed'", ImageView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.rootlayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind works once; a second call throws because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.rvFeed = null;
    target.IVFeed = null;
    target.swipeRefreshLayout = null;

    this.target = null;
  }
}
