/*
 * Fills and later clears the view fields of a friendHolder. The constructor looks up each view by
 * id in source, checks that it has the field's type, and keeps the holder as target. unbind sets
 * those fields back to null and drops target, so it can succeed only once per binding.
 */
package com.sollario.zonemingle.Holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sollario.zonemingle.R;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

public class friendHolder_ViewBinding<T extends friendHolder> implements Unbinder {
  protected T target;

  @UiThread
  public friendHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws with the quoted field description if the id is absent or the
    // view has another type. A layout mismatch therefore shows up at bind time rather than as a
    // null later.
    target.image = Utils.findRequiredViewAsType(source, R.id.user_image, "field 'image'", ImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.user_status, "field 'text'", EmojiconTextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'name'", TextView.class);
    target.item_button = Utils.findRequiredViewAsType(source, R.id.action_button, "field 'item_button'", Button.class);
    target.item_layout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'item_layout'", RelativeLayout.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind throws instead of doing nothing, because the first one already set target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image = null;
    target.text = null;
    target.name = null;
    target.item_button = null;
    target.item_layout = null;

    this.target = null;
  }
}
