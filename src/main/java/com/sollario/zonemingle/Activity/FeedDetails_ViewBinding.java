/*
 * Binds fourteen view fields of FeedDetails by id and nulls them all on unbind. It does not extend
 * BaseActivity_ViewBinding, so it binds the toolbar itself.
 */
package com.sollario.zonemingle.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sollario.zonemingle.R;
import com.sollario.zonemingle.views.SquaredFrameLayout;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

/**
 * Fills each bound FeedDetails field by view id and clears them again on unbind.
 */
public class FeedDetails_ViewBinding<T extends FeedDetails> implements Unbinder {
  protected T target;

  @UiThread
  public FeedDetails_ViewBinding(T target) {
    // Binds against the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedDetails_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is of another class, naming the field in
    // the message.
    target.ivUserProfile = Utils.findRequiredViewAsType(source, R.id.ivUserProfile, "field 'ivUserProfile'", ImageView.class);
    target.ivFeedBottom = Utils.findRequiredViewAsType(source, R.id.ivFeedBottom, "field 'ivFeedBottom'", EmojiconTextView.class);
    target.btnLike = Utils.findRequiredViewAsType(source, R.id.btnLike, "field 'btnLike'", ImageButton.class);
    target.btnComments = Utils.findRequiredViewAsType(source, R.id.btnComments, "field 'btnComments'", ImageButton.class);
    target.ivLike = Utils.findRequiredViewAsType(source, R.id.ivLike, "field 'ivLike'", ImageView.class);
    target.tsLikesCounter = Utils.findRequiredViewAsType(source, R.id.tsLikesCounter, "field 'tsLikesCounter'", TextSwitcher.class);
    // The field tvuserName takes the view with id userName; the field and id names differ.
    target.tvuserName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'tvuserName'", TextView.class);
    target.commentCounter = Utils.findRequiredViewAsType(source, R.id.commentCounter, "field 'commentCounter'", TextView.class);
    target.btnMore = Utils.findRequiredViewAsType(source, R.id.btnMore, "field 'btnMore'", ImageButton.class);
    target.vImageRoot = Utils.findRequiredViewAsType(source, R.id.vImageRoot, "field 'vImageRoot'", SquaredFrameLayout.class);
    target.ivFeedCenter = Utils.findRequiredViewAsType(source, R.id.ivFeedCenter, "field 'ivFeedCenter'", ImageView.class);
    target.chat = Utils.findRequiredViewAsType(source, R.id.chat, "field 'chat'", ImageButton.class);
    // findRequiredView only checks that the view exists and applies no type cast.
    target.vBgLike = Utils.findRequiredView(source, R.id.vBgLike, "field 'vBgLike'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivUserProfile = null;
    target.ivFeedBottom = null;
    target.btnLike = null;
    target.btnComments = null;
    target.ivLike = null;
    target.tsLikesCounter = null;
    target.tvuserName = null;
    target.commentCounter = null;
    target.btnMore = null;
    target.vImageRoot = null;
    target.ivFeedCenter = null;
    target.chat = null;
    target.vBgLike = null;
    target.toolbar = null;

    // Drops this binding's reference to the activity.
    this.target = null;
  }
}
