/*
 * Assigns and later clears the eight bound view fields of a friendRequestHolder. The constructor
 * resolves each id against source, checking both that the view exists and that it has the right
 * type, and keeps the holder as target. unbind nulls every field and then target, so a second
 * unbind throws. Each lookup is independent, so the order of these assignments does not matter.
 */
package com.sollario.zonemingle.Holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sollario.zonemingle.R;
import com.sollario.zonemingle.views.RoundedImageView;

public class friendRequestHolder_ViewBinding<T extends friendRequestHolder> implements Unbinder {
  protected T target;

  @UiThread
  public friendRequestHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.friendImage = Utils.findRequiredViewAsType(source, R.id.friendImage, "field 'friendImage'", ImageView.class);
    // accept and cancel are looked up as RoundedImageView, so a plain ImageView at those ids makes
    // the lookup throw.
    target.accept = Utils.findRequiredViewAsType(source, R.id.accept, "field 'accept'", RoundedImageView.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", RoundedImageView.class);
    target.requestDate = Utils.findRequiredViewAsType(source, R.id.requestDate, "field 'requestDate'", TextView.class);
    target.friendName = Utils.findRequiredViewAsType(source, R.id.friendName, "field 'friendName'", TextView.class);
    target.statusText = Utils.findRequiredViewAsType(source, R.id.statusText, "field 'statusText'", TextView.class);
    // Assigning the package-private itemLayout directly works only because this class shares the
    // holder's package.
    target.itemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'itemLayout'", LinearLayout.class);
    target.lvActionButtonGroup = Utils.findRequiredViewAsType(source, R.id.lvActionButtonGroup, "field 'lvActionButtonGroup'", LinearLayout.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // The check stops fields being cleared twice, since target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.friendImage = null;
    target.accept = null;
    target.cancel = null;
    target.requestDate = null;
    target.friendName = null;
    target.statusText = null;
    target.itemLayout = null;
    target.lvActionButtonGroup = null;

    // Setting target to null releases this binding object's reference to the holder.
    this.target = null;
  }
}
