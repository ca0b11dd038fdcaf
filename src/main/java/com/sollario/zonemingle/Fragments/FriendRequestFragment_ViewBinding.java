/*
 * Fills FriendRequestFragment's four view fields from a root view by id, checking each view's
 * type, and unbind sets them back to null. A binding can be unbound only once: a second unbind
 * finds target null and throws IllegalStateException.
 */
package com.sollario.zonemingle.Fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sollario.zonemingle.R;

public class FriendRequestFragment_ViewBinding<T extends FriendRequestFragment> implements Unbinder {
  protected T target;

  @UiThread
  public FriendRequestFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type; the quoted
    // field name goes into that error's message.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.rootlayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.rvFriendRequest = Utils.findRequiredViewAsType(source, R.id.rvFriendRequest, "field 'rvFriendRequest'", RecyclerView.class);
    target.lvFriendRequestTitl = Utils.findRequiredViewAsType(source, R.id.lvFriendRequestTitl, "field 'lvFriendRequestTitl'", LinearLayout.class);
    target.noFriendrequest = Utils.findRequiredViewAsType(source, R.id.noFriendrequest, "field 'noFriendrequest'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    // Read into a local first so the null check and clearing act on one reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.swipeRefreshLayout = null;
    target.rvFriendRequest = null;
    target.lvFriendRequestTitl = null;
    target.noFriendrequest = null;

    this.target = null;
  }
}
