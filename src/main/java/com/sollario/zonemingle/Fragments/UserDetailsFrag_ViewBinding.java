/*
 * Binds UserDetailsFrag's thirteen view fields, eleven text views and two linear layouts, to views
 * found by id in an inflated layout. On unbind it nulls all thirteen, so the fragment no longer
 * holds those views.
 */
package com.sollario.zonemingle.Fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sollario.zonemingle.R;

public class UserDetailsFrag_ViewBinding<T extends UserDetailsFrag> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind checks it to tell a first call from a repeated
   * one.
   */
  protected T target;

  /**
   * Each lookup requires a view with the given id and type in source, so a layout lacking one of
   * these ids fails here rather than later; the quoted field name goes into the error message.
   */
  @UiThread
  public UserDetailsFrag_ViewBinding(T target, View source) {
    this.target = target;

    target.tvUserBrand = Utils.findRequiredViewAsType(source, R.id.tvUserBrand, "field 'tvUserBrand'", TextView.class);
    target.tvUserAbout = Utils.findRequiredViewAsType(source, R.id.tvUserAbout, "field 'tvUserAbout'", TextView.class);
    target.tvUseremail = Utils.findRequiredViewAsType(source, R.id.tvUseremail, "field 'tvUseremail'", TextView.class);
    target.tvUserNum = Utils.findRequiredViewAsType(source, R.id.tvUserNum, "field 'tvUserNum'", TextView.class);
    target.tvUserCountry = Utils.findRequiredViewAsType(source, R.id.tvUserCountry, "field 'tvUserCountry'", TextView.class);
    target.tvUserSex = Utils.findRequiredViewAsType(source, R.id.tvUserSex, "field 'tvUserSex'", TextView.class);
    target.tvUserAge = Utils.findRequiredViewAsType(source, R.id.tvUserAge, "field 'tvUserAge'", TextView.class);
    target.tvUserFullName = Utils.findRequiredViewAsType(source, R.id.tvUserFullName, "field 'tvUserFullName'", TextView.class);
    target.tvUserAddress = Utils.findRequiredViewAsType(source, R.id.tvUserAddress, "field 'tvUserAddress'", TextView.class);
    target.tvUserState = Utils.findRequiredViewAsType(source, R.id.tvUserState, "field 'tvUserState'", TextView.class);
    target.tvUserLink = Utils.findRequiredViewAsType(source, R.id.tvUserLink, "field 'tvUserLink'", TextView.class);
    // The two layouts are bound the same way as the text views; loadAllUserDetails later makes
    // userDetailsView visible.
    target.userDetailsView = Utils.findRequiredViewAsType(source, R.id.userDetailsView, "field 'userDetailsView'", LinearLayout.class);
    target.error_info = Utils.findRequiredViewAsType(source, R.id.error_info, "field 'error_info'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvUserBrand = null;
    target.tvUserAbout = null;
    target.tvUseremail = null;
    target.tvUserNum = null;
    target.tvUserCountry = null;
    target.tvUserSex = null;
    target.tvUserAge = null;
    target.tvUserFullName = null;
    target.tvUserAddress = null;
    target.tvUserState = null;
    target.tvUserLink = null;
    target.userDetailsView = null;
    target.error_info = null;

    // Cleared last, after the fragment's fields, so this binding no longer references the fragment
    // either.
    this.target = null;
  }
}
