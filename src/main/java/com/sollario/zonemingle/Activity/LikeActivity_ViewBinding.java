/*
 * Binds LikeActivity's view fields by id on top of BaseActivity_ViewBinding, which stores target
 * and binds the base class's toolbar first. unbind reads target, lets the base clear its own
 * state, then nulls the fields of this class, so a second unbind fails in the base check.
 */
package com.sollario.zonemingle.Activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.sollario.zonemingle.R;
import com.sollario.zonemingle.views.ProgressWheel;
import com.sollario.zonemingle.views.SquaredFrameLayout;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

/**
 * Binds each LikeActivity view field to its id after the base class binds the shared toolbar.
 */
public class LikeActivity_ViewBinding<T extends LikeActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public LikeActivity_ViewBinding(T target) {
    // Binds against the window's decor view, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LikeActivity_ViewBinding(T target, View source) {
    // Must come first: it stores target, which unbind later reads, and binds BaseActivity's
    // nullable toolbar.
    super(target, source);

    // A missing id or a view of another type throws here, naming the field.
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.progressWheel, "field 'progressWheel'", ProgressWheel.class);
    target.contentRoot = Utils.findRequiredViewAsType(source, R.id.contentRoot, "field 'contentRoot'", RelativeLayout.class);
    target.ivFeedCenter = Utils.findRequiredViewAsType(source, R.id.ivFeedCenter, "field 'ivFeedCenter'", ImageView.class);
    target.tsLikesCounter = Utils.findRequiredViewAsType(source, R.id.tsLikesCounter, "field 'tsLikesCounter'", TextSwitcher.class);
    // LikeActivity declares its own toolbar field, which hides the one of BaseActivity.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The field and id share the same name, so renaming one needs the other renamed too.
    target.tvUserNmae = Utils.findRequiredViewAsType(source, R.id.tvUserNmae, "field 'tvUserNmae'", TextView.class);
    target.tvDateTime = Utils.findRequiredViewAsType(source, R.id.tvDateTime, "field 'tvDateTime'", TextView.class);
    target.ivUserProfile = Utils.findRequiredViewAsType(source, R.id.ivUserProfile, "field 'ivUserProfile'", ImageView.class);
    target.ivUserAvatar = Utils.findRequiredViewAsType(source, R.id.ivUserAvatar, "field 'ivUserAvatar'", ImageView.class);
    target.ivFeedBottom = Utils.findRequiredViewAsType(source, R.id.ivFeedBottom, "field 'ivFeedBottom'", EmojiconTextView.class);
    target.vImageRoot = Utils.findRequiredViewAsType(source, R.id.vImageRoot, "field 'vImageRoot'", SquaredFrameLayout.class);
    target.commentCounter = Utils.findRequiredViewAsType(source, R.id.commentCounter, "field 'commentCounter'", TextView.class);
    // The last of fourteen required lookups; any failing lookup throws before the later fields are
    // set.
    target.llAddComment = Utils.findRequiredViewAsType(source, R.id.llAddComment, "field 'llAddComment'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Read before super.unbind(), which clears this.target.
    T target = this.target;

    // Throws IllegalStateException if the bindings were already cleared, so a second unbind stops
    // before the nulling below. It also clears BaseActivity's toolbar.
    super.unbind();

    target.userName = null;
    target.progressWheel = null;
    target.contentRoot = null;
    target.ivFeedCenter = null;
    target.tsLikesCounter = null;
    // Clears LikeActivity's own toolbar field; the base unbind above cleared the hidden one in
    // BaseActivity.
    target.toolbar = null;
    target.tvUserNmae = null;
    target.tvDateTime = null;
    target.ivUserProfile = null;
    target.ivUserAvatar = null;
    target.ivFeedBottom = null;
    target.vImageRoot = null;
    target.commentCounter = null;
    target.llAddComment = null;
  }
}
