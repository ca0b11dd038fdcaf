package com.sollario.zonemingle.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;

import com.sollario.zonemingle.R;

/**
 * Binds the optional toolbar that BaseActivity declares; the bindings of its subclasses extend
 * this one.
 */
public class BaseActivity_ViewBinding<T extends BaseActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BaseActivity_ViewBinding(T target) {
    // Searches from the window's decor view, which contains the whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The field is @Nullable, so a layout without this id leaves it null instead of throwing.
    target.toolbar = (Toolbar) source.findViewById(R.id.toolbar);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Subclass overrides must call this, and must read target before they do, because it is
    // cleared below.
    T target = this.target;
    // A second unbind throws, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;

    this.target = null;
  }
}
