/*
 * Binds each @BindView field of EditFeed to its view inside the given source view, and clears
 * those fields again on unbind. The constructor runs when ButterKnife.bind(this) is called in
 * EditFeed.onCreate, so the fields are filled before any listener is set. Every lookup is
 * required: if an id is missing or the view has another type, findRequiredViewAsType throws, and
 * the message names the field.
 */
package com.sollario.zonemingle.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sollario.zonemingle.R;
import com.sollario.zonemingle.views.ProgressWheel;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

public class EditFeed_ViewBinding<T extends EditFeed> implements Unbinder {
  /**
   * The bound activity; it stays non-null until unbind, and null afterwards marks the bindings as
   * cleared.
   */
  protected T target;

  @UiThread
  public EditFeed_ViewBinding(T target, View source) {
    this.target = target;

    target.PostFeeds = Utils.findRequiredViewAsType(source, R.id.PostFeeds, "field 'PostFeeds'", Button.class);
    target.etFeedText = Utils.findRequiredViewAsType(source, R.id.etFeedText, "field 'etFeedText'", EmojiconEditText.class);
    target.image_emojicon = Utils.findRequiredViewAsType(source, R.id.emojiconImageView, "field 'image_emojicon'", ImageView.class);
    target.root_view = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'root_view'", CoordinatorLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.LoaderLayout = Utils.findRequiredViewAsType(source, R.id.LoaderLayout, "field 'LoaderLayout'", RelativeLayout.class);
    target.PostingLayout = Utils.findRequiredViewAsType(source, R.id.PostingLayout, "field 'PostingLayout'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressWheel.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws, so unbind works only once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.PostFeeds = null;
    target.etFeedText = null;
    target.image_emojicon = null;
    target.root_view = null;
    target.toolbar = null;
    target.LoaderLayout = null;
    target.PostingLayout = null;
    target.progressBar = null;

    // Dropping the activity reference here lets the guard above detect a repeat call.
    this.target = null;
  }
}
