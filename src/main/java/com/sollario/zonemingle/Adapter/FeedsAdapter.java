/*
 * Binds a feed of posts to RecyclerView rows and handles likes, comments, profile opening and a
 * per-post context menu. addItems installs the list, which is also the list serialized to
 * FeedDetails. onBindViewHolder picks the layout from the post's kind. When the text equals
 * IMAGE_CODE, only the image is shown. When the image equals FEED_CODE, only the text is shown.
 * Otherwise the post shows an image with a caption, and a word count sets the text size. Clicks
 * change the model in place, call UserActions, and refresh that single row. Context-menu callbacks
 * come back to this adapter, and each one first hides the menu.
 */
package com.sollario.zonemingle.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sollario.zonemingle.Activity.CommentsActivity;
import com.sollario.zonemingle.Activity.EditFeed;
import com.sollario.zonemingle.Activity.FeedDetails;
import com.sollario.zonemingle.Activity.UserProfileActivity;
import com.sollario.zonemingle.Application.AppConfig;
import com.sollario.zonemingle.Controller.ShowToast;
import com.sollario.zonemingle.Helpers.CurrentUser;
import com.sollario.zonemingle.Helpers.UserActions;
import com.sollario.zonemingle.Holder.RecyclerView_Feeds_Holder;
import com.sollario.zonemingle.Interface.RecyclerView_OnClickListener;
import com.sollario.zonemingle.Models.Feeds_Model;
import com.sollario.zonemingle.R;
import com.sollario.zonemingle.Utils.SharedPreferencesP;
import com.sollario.zonemingle.Utils.Utils;
import com.sollario.zonemingle.views.CircleTransform;
import com.sollario.zonemingle.views.FeedContextMenu;
import com.sollario.zonemingle.views.FeedContextMenuManager;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedsAdapter extends RecyclerView.Adapter<RecyclerView_Feeds_Holder>
        implements Serializable, FeedContextMenu.OnFeedContextMenuItemClickListener {



    public static final int VIEW_TYPE_DEFAULT = 1;
    private static final int VIEW_TYPE_LOADER = 2;
    private boolean showLoadingView = false;
    /**
     * Time of the previous tap on a feed image. It is compared with the next tap to detect a
     * double tap, and the field is shared by all rows.
     */
    private long lastPressTime;
    /**
     * Set when a double tap is detected. The delayed Handler message reads it to tell whether a
     * second tap arrived in time.
     */
    private boolean mHasDoubleClicked = false;
    /**
     * The FragmentActivity passed to the constructor. It is used for Glide, shared preferences,
     * helpers and startActivity.
     */
    private Context context;
    /**
     * The caller's list, the same object as arrayListToTransfer. It stays null until addItems is
     * called.
     */
    private ArrayList<Feeds_Model> feedsItems;
    /**
     * Intent extra key that carries the adapter position to CommentsActivity and FeedDetails.
     */
    private static final String POSITION_RETURN = "position";
    /**
     * Payloads for notifyItemChanged. This adapter does not override the payload overload of
     * onBindViewHolder, so RecyclerView still runs the full bind below.
     */
    private static final String ACTION_LIKE_BUTTON_CLICKED = "action_like_button_button";
    public static final String ACTION_LIKE_IMAGE_CLICKED = "action_like_image_button";
    /**
     * Largest gap in milliseconds between two image taps that still counts as a double tap.
     */
    private static final long DOUBLE_PRESS_INTERVAL = 250; // in millis
    private static final int FEEDS_DONE = 911;
    /**
     * Request code for CommentsActivity. The result goes to the hosting activity's
     * onActivityResult, not to this adapter.
     */
    private static final int COMMENT_DONE = 111;
    /**
     * Put into a Bundle as Serializable when a long post opens FeedDetails.
     */
    private ArrayList<Feeds_Model> arrayListToTransfer;



    PopupMenu popupmenu;
    /**
     * Set to this adapter on each bind and passed to FeedContextMenuManager, so the menu's item
     * clicks call the on...Click methods below.
     */
    FeedContextMenu.OnFeedContextMenuItemClickListener thiss;
    /**
     * Used for startActivityForResult and overridePendingTransition, so results and transitions
     * belong to this Activity.
     */
    Activity activity;

    /**
     * The two arguments may be the same Activity. The first is kept as a plain Context and the
     * second for activity-only calls.
     */
    public FeedsAdapter(android.support.v4.app.FragmentActivity mContext, Activity activity) {
        context = mContext;
        this.activity = activity;

    }


    /**
     * @param feedcardview
     * Add list item array to the feedmodel array
     */
    public void addItems(ArrayList<Feeds_Model> feedcardview){
        // Both fields point to the caller's list. A later removal through onDeletClick therefore
        // also changes the list sent to FeedDetails.
        feedsItems = feedcardview;
        arrayListToTransfer = feedcardview;
    }

    /**
     * Update the comment count after changes
     */
    public void updateCommentCount(int position) {
        // Changes the count field directly and then rebinds every row. A position outside the list
        // throws IndexOutOfBoundsException.
        feedsItems.get(position).feedcommentcount += 1;
        notifyDataSetChanged();
    }



    @Override
    public int getItemCount() {
        // A list that was never set counts as zero rows.
        return (feedsItems != null ? feedsItems.size() : 0);
    }




    @Override
    public void onBindViewHolder(final RecyclerView_Feeds_Holder holder, final int position) {

        // Final so the click listener below can read and change this exact model.
        final Feeds_Model model = feedsItems.get(position);

        // A liked post gets a red heart. The chat icon is active only when the model allows
        // messaging the poster.
        holder.btnLike.setImageResource(model.getLiked() ? R.drawable.ic_heart_red : R.drawable.ic_heart_outline_grey);
        holder.chat.setImageResource(model.canMessageUser()? R.drawable.ic_zone_mingle_chat_icon2_trans_active : R.drawable.ic_zone_mingle_chat_icon2_trans);
        // The plural resource is chosen by the like count, and the same count is formatted into
        // the string.
        holder.tsLikesCounter.setCurrentText(holder.vImageRoot.getResources().getQuantityString(R.plurals.likes_count, model.feedlikecount, model.feedlikecount));
        thiss = this;

        // The post's date string becomes epoch milliseconds. Posts under a day old get a relative
        // span at minute resolution, and older ones switch to a date.
        long time = Utils.convertTimeToMilliseconds(model.getDate());

        CharSequence ago =
                DateUtils.getRelativeDateTimeString(context, time, DateUtils.MINUTE_IN_MILLIS, DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_12HOUR);

        holder.tvDateTime.setText(ago);
        
        // A stored boolean, false when unset, decides whether the text view uses the system's
        // default emoji.
        boolean value = SharedPreferencesP.getValueB(context,false, "emojiType", "com.example.sollario");
        holder.ivFeedBottom.setUseSystemDefault(value);

        // The avatar load is wrapped so that any Throwable from Glide is only logged and does not
        // stop the rest of the bind.
        try {
            Glide.with(context)
                    .load(AppConfig.URL_PROFILE + model.getFeedUserImage())
                    .crossFade()
                    .thumbnail(0.5f)
                    .bitmapTransform(new CircleTransform(context))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.ivUserProfile);
        }catch (Throwable e){
            e.printStackTrace();
        }

        // Image-only post: the text field holds the IMAGE_CODE marker instead of real text, so
        // only the picture and counters are shown.
        if (model.getFeedText().equals(AppConfig.IMAGE_CODE)){

            try {
                Glide.with(context)
                        .load(AppConfig.URL_FEEDS_IMAGES + model.getFeedImage())
                        .crossFade()
                        .thumbnail(0.5f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.ivFeedCenter);
            }catch (Throwable e){
                e.printStackTrace();
            }

            // Hides the text view and shows the image container. Every branch sets both, because a
            // recycled row may come from a different kind of post.
            holder.ivFeedBottom.setVisibility(View.GONE);
            holder.vImageRoot.setVisibility(View.VISIBLE);

            holder.tvuserName.setText(model.getFeedUserName());

            String feedItemCommentCount;
            feedItemCommentCount = model.getFeedCommentCount()+ " comments";
            holder.commentCounter.setText(feedItemCommentCount);

        }else {

            // Text-only post: the image field holds the FEED_CODE marker.
            if (model.getFeedImage().equals(AppConfig.FEED_CODE)){

                // Medium text, from 26 to 119 words, is shown in full at size 20 and centered.
                if (Utils.countWords(model.getFeedText()) > 25 && Utils.countWords(model.getFeedText()) < 120) {

                    holder.vImageRoot.setVisibility(View.GONE);
                    // Clears the hidden image so the recycled row keeps no bitmap from a previous
                    // post.
                    holder.ivFeedCenter.setImageDrawable(null);
                    holder.ivFeedBottom.setVisibility(View.VISIBLE);
                    holder.ivFeedBottom.setTextSize(20);
                    holder.ivFeedBottom.setGravity(Gravity.CENTER_HORIZONTAL);
                    holder.ivFeedBottom.setEmojiconSize(20);
                    holder.ivFeedBottom.setText(model.getFeedText());


                    holder.tvuserName.setText(model.getFeedUserName());


                    String feedItemCommentCount;
                    feedItemCommentCount = model.getFeedCommentCount() + " comments";

                    holder.commentCounter.setText(feedItemCommentCount);
                }else if (Utils.countWords(model.getFeedText()) > 120) {
                    holder.vImageRoot.setVisibility(View.GONE);
                    holder.ivFeedCenter.setImageDrawable(null);
                    holder.ivFeedBottom.setVisibility(View.VISIBLE);
                    holder.ivFeedBottom.setGravity(Gravity.LEFT);
                    holder.ivFeedBottom.setTextSize(15);
                    holder.ivFeedBottom.setEmojiconSize(15);




                    holder.tvuserName.setText(model.getFeedUserName());

                    String feedItemCommentCount;
                    feedItemCommentCount = model.getFeedCommentCount()+ " comments";

                    holder.commentCounter.setText(feedItemCommentCount);
                    // Long posts are cut to at most 570 characters and given a red Read More
                    // marker. For example, an 800-character post shows 570 characters followed by
                    // "... Read More". The post's own text is escaped, so it shows as written.
                    String feedItemText = TextUtils.htmlEncode(model.getFeedText().substring(0, Math.min(570, model.getFeedText().length()))).replace("\n", "<br>");
                    feedItemText += "... <font color='#EE0000'>Read More</font>";

                    // Android N and newer take the mode flag. Older versions only have the
                    // single-argument fromHtml.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        holder.ivFeedBottom.setText(Html.fromHtml(feedItemText, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        // for older APIs
                        holder.ivFeedBottom.setText(Html.fromHtml(feedItemText));
                    }

                }else {
                    holder.vImageRoot.setVisibility(View.GONE);
                    holder.ivFeedCenter.setImageDrawable(null);
                    holder.ivFeedBottom.setVisibility(View.VISIBLE);
                    holder.ivFeedBottom.setTextSize(21);
                    holder.ivFeedBottom.setGravity(Gravity.CENTER_HORIZONTAL);
                    holder.ivFeedBottom.setEmojiconSize(21);
                    holder.ivFeedBottom.setText(model.getFeedText());


                    holder.tvuserName.setText(model.getFeedUserName());


                    String feedItemCommentCount;
                    feedItemCommentCount = model.getFeedCommentCount() + " comments";

                    holder.commentCounter.setText(feedItemCommentCount);
                }
            }else {

                // Image with a caption. The caption is left-aligned in all three size bands below.
                holder.ivFeedBottom.setGravity(Gravity.LEFT);
                holder.vImageRoot.setVisibility(View.VISIBLE);

                try {
                    Glide.with(context)
                            .load(AppConfig.URL_FEEDS_IMAGES + model.getFeedImage())
                            .crossFade()
                            .thumbnail(0.5f)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.ivFeedCenter);
                }catch (Throwable e){
                    e.printStackTrace();
                }

                // Caption bands use the same word thresholds as text-only posts, with smaller
                // sizes: 17 here, 14 for long captions and 19 for short ones.
                if (Utils.countWords(model.getFeedText()) > 25 && Utils.countWords(model.getFeedText()) < 120){

                    holder.ivFeedBottom.setVisibility(View.VISIBLE);
                    holder.ivFeedBottom.setTextSize(17);
                    holder.ivFeedBottom.setEmojiconSize(17);
                    holder.ivFeedBottom.setText(model.getFeedText());


                    holder.tvuserName.setText(model.getFeedUserName());

                    String feedItemCommentCount;
                    feedItemCommentCount = model.getFeedCommentCount()+ " comments";

                    holder.commentCounter.setText(feedItemCommentCount);


                }else if (Utils.countWords(model.getFeedText()) > 120){
                    holder.ivFeedBottom.setVisibility(View.VISIBLE);
                    holder.ivFeedBottom.setTextSize(14);
                    holder.ivFeedBottom.setEmojiconSize(14);

                    holder.tvuserName.setText(model.getFeedUserName());

                    String feedItemCommentCount;
                    feedItemCommentCount = model.getFeedCommentCount() + " comments";

                    holder.commentCounter.setText(feedItemCommentCount);

                    // Long captions are cut to 570 characters with a Read More marker, as for long
                    // text-only posts.
                    String feedItemText = TextUtils.htmlEncode(model.getFeedText().substring(0, Math.min(570, model.getFeedText().length()))).replace("\n", "<br>");
                    feedItemText += "... <font color='#EE0000'>Read More</font>";

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        holder.ivFeedBottom.setText(Html.fromHtml(feedItemText, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        // for older APIs
                        holder.ivFeedBottom.setText(Html.fromHtml(feedItemText));
                    }



                }else {

                    // Short captions, and captions of exactly 120 words, are shown in full at size
                    // 19.
                    holder.ivFeedBottom.setVisibility(View.VISIBLE);
                    holder.ivFeedBottom.setTextSize(19);
                    holder.ivFeedBottom.setEmojiconSize(19);
                    holder.ivFeedBottom.setText(model.getFeedText());


                    holder.tvuserName.setText(model.getFeedUserName());

                    String feedItemCommentCount;
                    feedItemCommentCount = model.getFeedCommentCount() + " comments";

                    holder.commentCounter.setText(feedItemCommentCount);

                }



            }

        }


        // Replaced on every bind. This position parameter is the one reported by the holder's
        // click, not the bind position.
        holder.setClickListener(new RecyclerView_OnClickListener.OnClickListener() {
            @Override
            public void OnItemClick(View v, final int position) {
                switch (v.getId()){
                    case R.id.ivUserProfile:
                        // Takes the avatar's screen coordinates and moves x to its horizontal
                        // center, which becomes the start point given to UserProfileActivity.
                        // overridePendingTransition(0, 0) turns off the default window animation.
                        final int[] startingLocation = new int[2];
                        holder.ivUserProfile.getLocationOnScreen(startingLocation);
                        startingLocation[0] += holder.ivUserProfile.getWidth() / 2;
                        UserProfileActivity.startUserProfileFromLocation(startingLocation,activity, model.getFeedUserId(), model.getFeedUserName(), model.getFeedUserImage());
                        activity.overridePendingTransition(0, 0);
                        break;
                    case R.id.ivFeedCenter:
                        // Example: taps at 1000 and 1200 ms are 200 ms apart, which is within 250,
                        // so the second tap toggles the like. A third tap at 1300 is compared with
                        // a stored 0, so it is not a double tap.
                        long pressTime = System.currentTimeMillis();
                        if (pressTime - lastPressTime <= DOUBLE_PRESS_INTERVAL) {
                            mHasDoubleClicked = true;
                            // A double tap is used up, so the next tap starts a new one.
                            pressTime = 0;

                            // The model is updated before the server call, and only this row is
                            // refreshed with the image-like payload.
                            if (model.getLiked()) {
                                model.feedlikecount -= 1;
                                new UserActions(context).unLike(""+model.getFeedId(), ""+new CurrentUser(context).getId());

                                model.setLiked(false);
                                FeedsAdapter.this.notifyItemChanged(position, ACTION_LIKE_IMAGE_CLICKED);
                            } else {
                                model.feedlikecount += 1;
                                model.setLiked(true);
                                new UserActions(context).like(""+model.getFeedId(),""+new CurrentUser(context).getId());

                                FeedsAdapter.this.notifyItemChanged(position, ACTION_LIKE_IMAGE_CLICKED);

                            }


                        } else {
                            // A tap that is not part of a double tap clears the flag and posts a
                            // message due after the interval. The handler then checks whether a
                            // second tap set the flag in the meantime.
                            mHasDoubleClicked = false;

                            Handler myHandler = new Handler() {
                                public void handleMessage(Message m) {
                                    if (!mHasDoubleClicked) {
                                        // Single tap code here!
                                    }
                                }
                            };
                            Message m = new Message();
                            myHandler.sendMessageDelayed(m, DOUBLE_PRESS_INTERVAL);
                        }
                        // Stores this tap's time, or 0 when it completed a double tap.
                        lastPressTime = pressTime;
                        break;

                    case R.id.ivFeedBottom:
                        Bundle bundle;
                        bundle = new Bundle();
                        // Only posts of more than 120 words open FeedDetails. These are the ones
                        // whose text was cut with Read More. The position and the whole list go
                        // into the intent.
                        if (Utils.countWords(model.getFeedText()) > 120){
                            Intent feedDetailsIntent = new Intent(context, FeedDetails.class);
                            feedDetailsIntent.putExtra(POSITION_RETURN, position);
                            bundle.putSerializable("ArrayListToTransfer", arrayListToTransfer);
                            feedDetailsIntent.putExtras(bundle);

                            context.startActivity(feedDetailsIntent);

                        }

                        break;

                    case R.id.btnLike:
                        // Same toggle as the double tap on the image: count and flag change first,
                        // then the server call, then a refresh of this row with the button
                        // payload.
                        if (model.getLiked()) {
                            model.feedlikecount -= 1;
                            model.setLiked(false);
                            new UserActions(context).unLike(""+model.getFeedId(),""+new CurrentUser(context).getId());


                            FeedsAdapter.this.notifyItemChanged(position, ACTION_LIKE_BUTTON_CLICKED);
                        } else {
                            model.feedlikecount += 1;
                            model.setLiked(true);
                            new UserActions(context).like(""+model.getFeedId(),""+new CurrentUser(context).getId());
                            FeedsAdapter.this.notifyItemChanged(position, ACTION_LIKE_BUTTON_CLICKED);

                        }

                        break;

                    case R.id.btnComments:
                        // The button's on-screen y coordinate, the post id and the row position go
                        // to CommentsActivity. COMMENT_DONE lets the hosting activity match the
                        // result.
                        Intent intent = new Intent(context, CommentsActivity.class);
                        int[] startingLocation1 = new int[2];
                        holder.btnComments.getLocationOnScreen(startingLocation1);
                        intent.putExtra(CommentsActivity.ARG_DRAWING_START_LOCATION, startingLocation1[1]);
                        intent.putExtra("postId", model.getFeedId());
                        intent.putExtra(POSITION_RETURN, position);
                        activity.startActivityForResult(intent, COMMENT_DONE);
                        activity.overridePendingTransition(0, 0);
                        break;

                    case R.id.ivMenu:
                        // menu type 1 for the feed's owner, 2 for other users
                        if (model.getFeedUserId() == new CurrentUser(context).getId()){
                            FeedContextMenuManager.getInstance().toggleContextMenuFromView(holder.ivMenu, model, thiss, 1, position);

                        }else {
                            FeedContextMenuManager.getInstance().toggleContextMenuFromView(holder.ivMenu, model, thiss, 2, position);
                        }
                        break;
                }

            }
        });



    }

    @Override
    public RecyclerView_Feeds_Holder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every row uses item_feed, whatever viewType is.
        ViewGroup mainGroup = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_feed, viewGroup, false);
        return new RecyclerView_Feeds_Holder(mainGroup);

    }


    @Override
    public void onReportClick(Feeds_Model feedItem) {
        // Reporting only hides the menu and shows a toast naming the poster.
        FeedContextMenuManager.getInstance().hideContextMenu();
        new ShowToast(context).show("Report user: " + feedItem.getFeedUserName());
    }

    @Override
    public void onBlockUserClick(Feeds_Model feedItem) {
        FeedContextMenuManager.getInstance().hideContextMenu();
        // Sends the poster's id and the current user's id as strings to UserActions.blockUser.
        new UserActions(context).blockUser(""+feedItem.getFeedUserId(),""+new CurrentUser(context).getId());
    }


    @Override
    public void onDeletClick(Feeds_Model feedItem, int position) {
        FeedContextMenuManager.getInstance().hideContextMenu();
        // The position comes from the menu, the one given when it was opened on ivMenu. The row is
        // removed and notified locally before the server delete is sent.
        feedsItems.remove(position);
        notifyItemRemoved(position);

        new UserActions(context).deleteFeed(""+feedItem.getFeedId());
    }

    @Override
    public void onEditClick(Feeds_Model feedItem) {
        FeedContextMenuManager.getInstance().hideContextMenu();
        // Opens EditFeed with the post id and its current text.
        Intent editfeed = new Intent(context, EditFeed.class);
        editfeed.putExtra("id", feedItem.getFeedId());
        editfeed.putExtra("content", feedItem.getFeedText());
        context.startActivity(editfeed);

    }

    @Override
    public void onCancelClick(Feeds_Model feedItem) {
        // Cancel does nothing but hide the menu.
        FeedContextMenuManager.getInstance().hideContextMenu();

    }



}
