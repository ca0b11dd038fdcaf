/*
 * Binds the post-feed screen's views to fields of its activity, on top of the bindings the base
 * activity's binder already makes. The constructor looks up each view id in the source view and
 * assigns it with its type checked; ButterKnife fails with the quoted field name if a required
 * view is missing or has the wrong type. unbind calls the base binder and then sets the same
 * fields to null, so the activity keeps no references to these views.
 */
package com.sollario.zonemingle.Activity;

import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.sollario.zonemingle.R;
import com.sollario.zonemingle.views.ProgressWheel;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

public class PostFeedsActivity_ViewBinding<T extends PostFeedsActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public PostFeedsActivity_ViewBinding(T target, View source) {
    // The base binder runs first, so the base class's fields are set before these.
    super(target, source);

    target.img_profile = Utils.findRequiredViewAsType(source, R.id.img_profile, "field 'img_profile'", ImageView.class);
    target.image_camera = Utils.findRequiredViewAsType(source, R.id.image_camera, "field 'image_camera'", ImageView.class);
    target.image_emojicon = Utils.findRequiredViewAsType(source, R.id.emojiconImageView, "field 'image_emojicon'", ImageView.class);
    // Some ids and field names differ: image_recyclerView goes to StaggeredRecyclerView, and
    // emojiconImageView to image_emojicon.
    target.StaggeredRecyclerView = Utils.findRequiredViewAsType(source, R.id.image_recyclerView, "field 'StaggeredRecyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressWheel.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.PostFeeds = Utils.findRequiredViewAsType(source, R.id.PostFeeds, "field 'PostFeeds'", Button.class);
    target.etFeedText = Utils.findRequiredViewAsType(source, R.id.etFeedText, "field 'etFeedText'", EmojiconEditText.class);
    target.LoaderLayout = Utils.findRequiredViewAsType(source, R.id.LoaderLayout, "field 'LoaderLayout'", RelativeLayout.class);
    target.PostingLayout = Utils.findRequiredViewAsType(source, R.id.PostingLayout, "field 'PostingLayout'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.root_view = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'root_view'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    // The target is held in a local before super.unbind runs, so the fields below are cleared on
    // it without reading the binder's own target field again.
    T target = this.target;

    super.unbind();

    target.img_profile = null;
    target.image_camera = null;
    target.image_emojicon = null;
    target.StaggeredRecyclerView = null;
    target.progressBar = null;
    target.userName = null;
    target.PostFeeds = null;
    target.etFeedText = null;
    target.LoaderLayout = null;
    target.PostingLayout = null;
    target.toolbar = null;
    target.root_view = null;
  }
}
