/*
 * Connects the views of a notificationHolder to its fields through ButterKnife's Unbinder. The
 * constructor looks up five views by id in source, checks their types and writes them into the
 * holder. unbind clears those fields and then the target, after which the binding holds no views.
 */
package com.sollario.zonemingle.Holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sollario.zonemingle.R;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

public class notificationHolder_ViewBinding<T extends notificationHolder> implements Unbinder {
  /**
   * Set to null by unbind; a null target is how a second unbind is detected.
   */
  protected T target;

  @UiThread
  public notificationHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is missing or the view has
    // another type, and the field description goes into that message.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    // The view with id text must be an EmojiconTextView, not a plain TextView.
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", EmojiconTextView.class);
    target.itemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'itemLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice is an error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image = null;
    target.name = null;
    target.time = null;
    target.text = null;
    target.itemLayout = null;

    // Cleared last, so calling unbind again takes the exception path above.
    this.target = null;
  }
}
