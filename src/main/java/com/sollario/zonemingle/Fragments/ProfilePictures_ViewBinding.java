/*
 * Fills ProfilePictures' photoViewSlider field from a view tree by id and sets it back to null on
 * unbind.
 */
package com.sollario.zonemingle.Fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sollario.zonemingle.PhotoView.PhotosViewSlider;
import com.sollario.zonemingle.R;

public class ProfilePictures_ViewBinding<T extends ProfilePictures> implements Unbinder {
  protected T target;

  @UiThread
  public ProfilePictures_ViewBinding(T target, View source) {
    this.target = target;

    // Throws when the id is absent or the view found is not a PhotosViewSlider, naming the field.
    target.photoViewSlider = Utils.findRequiredViewAsType(source, R.id.photosViewSlider, "field 'photoViewSlider'", PhotosViewSlider.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is nulled after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.photoViewSlider = null;

    this.target = null;
  }
}
