/*
 * Shows one feed post in full, taken from a serialized list of Feeds_Model and an index passed in
 * the launching Intent. onCreate fills in the header, like state and counters, then picks one of
 * three layouts: an image post when the text equals AppConfig.IMAGE_CODE, a text-only post when
 * the image equals AppConfig.FEED_CODE, and otherwise an image with a caption. Like taps flip the
 * model's liked flag and count locally and send like or unlike through UserActions. Comment taps
 * open CommentsActivity for a result, and a RESULT_OK reply carrying a position raises that item's
 * comment count.
 */
package com.sollario.zonemingle.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sollario.zonemingle.Application.AppConfig;
import com.sollario.zonemingle.Helpers.CurrentUser;
import com.sollario.zonemingle.Helpers.UserActions;
import com.sollario.zonemingle.Models.Feeds_Model;
import com.sollario.zonemingle.R;
import com.sollario.zonemingle.Utils.SharedPreferencesP;
import com.sollario.zonemingle.Utils.Utils;
import com.sollario.zonemingle.views.CircleTransform;
import com.sollario.zonemingle.views.SquaredFrameLayout;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.ArrayList;

public class FeedDetails extends AppCompatActivity {
    public static final String ACTION_LIKE_IMAGE_CLICKED = "action_like_image_button";
    private static final String TAG = FeedDetails.class.getSimpleName();
    /**
     * Key used both to send the position to CommentsActivity and to read it back from the result
     * Intent, so both sides must use the same key.
     */
    private static final String POSITION_RETURN = "position";
    private static final String ACTION_LIKE_BUTTON_CLICKED = "action_like_button_button";
    /**
     * Request code for CommentsActivity, matched in onActivityResult.
     */
    private static final int COMMENT_DONE = 111;

    private final static long DOUBLE_PRESS_INTERVAL = 250; // in millis
    private long lastPressTime;
    private boolean mHasDoubleClicked = false;

    @BindView(R.id.ivUserProfile)
    ImageView ivUserProfile;
    @BindView(R.id.ivFeedBottom)
    EmojiconTextView ivFeedBottom;
    @BindView(R.id.btnLike)
    public ImageButton btnLike;
    @BindView(R.id.btnComments)
    ImageButton btnComments;
    /**
     * Refers to the same list as arrayList (assigned in onCreate); all reads and like or comment
     * changes go through this field.
     */
    ArrayList<Feeds_Model> feedItems;
    @BindView(R.id.ivLike)
    public ImageView ivLike;
    @BindView(R.id.tsLikesCounter)
    public TextSwitcher tsLikesCounter;
    @BindView(R.id.userName)
    TextView tvuserName;
    @BindView(R.id.commentCounter)
    TextView commentCounter;
    @BindView(R.id.btnMore)
    ImageButton btnMore;
    @BindView(R.id.vImageRoot)
    SquaredFrameLayout vImageRoot;
    @BindView(R.id.ivFeedCenter)
    ImageView ivFeedCenter;
    @BindView(R.id.chat)
    ImageButton chat;
    @BindView(R.id.vBgLike)
    public View vBgLike;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    ArrayList<Feeds_Model> arrayList;
    /**
     * Index of the shown post in feedItems; getIntExtra falls back to 0 when the "position" extra
     * is absent.
     */
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_details);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Reads the stored emojiType flag, false when unset, and passes it to setUseSystemDefault
        // on the post text view.
        boolean emojiValue = SharedPreferencesP.getValueB(this, false, "emojiType", "com.example.sollario");
        ivFeedBottom.setUseSystemDefault(emojiValue);

        arrayList = (ArrayList<Feeds_Model>) getIntent().getSerializableExtra("ArrayListToTransfer");
        position = getIntent().getIntExtra("position", 0);
        feedItems = arrayList;
        // The heart starts red when the model is already liked and grey otherwise. The same
        // ternary is used again after each like tap.
        btnLike.setImageResource(feedItems.get(position).getLiked() ? R.drawable.ic_heart_red : R.drawable.ic_heart_outline_grey);
        chat.setImageResource(feedItems.get(position).canMessageUser() ? R.drawable.ic_zone_mingle_chat_icon2_trans_active : R.drawable.ic_zone_mingle_chat_icon2_trans);
        // getQuantityString picks the plural form from the count and also substitutes the count
        // into it, so a count of 1 and a count of 5 get different wording.
        tsLikesCounter.setCurrentText(vImageRoot.getResources().
                getQuantityString(R.plurals.likes_count, feedItems.get(position).feedlikecount,
                        feedItems.get(position).feedlikecount));

        try {
            // The avatar URL is AppConfig.URL_PROFILE followed by the stored image name.
            // thumbnail(0.5f) shows a half-size version first, and any failure is caught and
            // printed, which leaves the placeholder in place.
            Glide.with(this)
                    .load(AppConfig.URL_PROFILE + feedItems.get(position).getFeedUserImage())
                    .crossFade()
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.bg_comment_avatar)
                    .bitmapTransform(new CircleTransform(this))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivUserProfile);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // An image post: its text field holds only the IMAGE_CODE marker, so the caption view is
        // hidden and only the picture is shown.
        if (feedItems.get(position).getFeedText().equals(AppConfig.IMAGE_CODE)) {

            try {
                Glide.with(this)
                        .load(AppConfig.URL_FEEDS_IMAGES + feedItems.get(position).getFeedImage())
                        .crossFade()
                        .thumbnail(0.5f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ivFeedCenter);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            ivFeedBottom.setVisibility(View.GONE);
            tvuserName.setText(feedItems.get(position).getFeedUserName());
            final String feedItemCommentCount = feedItems.get(position).getFeedCommentCount() + " comments";
            commentCounter.setText(feedItemCommentCount);
        } else if (feedItems.get(position).getFeedImage().equals(AppConfig.FEED_CODE)) {
            // Text-only post with no image. Text longer than 25 words gets size 23 text and emoji,
            // so a 30-word post uses 23 and a 25-word post uses 19.
            if (Utils.countWords(feedItems.get(position).getFeedText()) > 25) {
                // The image frame is hidden and its drawable cleared, so nothing from an image is
                // left in a text-only post.
                vImageRoot.setVisibility(View.GONE);
                ivFeedCenter.setImageDrawable(null);
                ivFeedBottom.setTextSize(23);
                ivFeedBottom.setGravity(Gravity.CENTER_HORIZONTAL);
                ivFeedBottom.setEmojiconSize(23);
                ivFeedBottom.setText(feedItems.get(position).getFeedText());
                tvuserName.setText(feedItems.get(position).getFeedUserName());
                final String feedItemCommentCount = feedItems.get(position).getFeedCommentCount() + " comments";
                commentCounter.setText(feedItemCommentCount);
            } else {
                vImageRoot.setVisibility(View.GONE);
                ivFeedCenter.setImageDrawable(null);
                ivFeedBottom.setTextSize(19);
                ivFeedBottom.setGravity(Gravity.CENTER_HORIZONTAL);
                ivFeedBottom.setEmojiconSize(19);
                ivFeedBottom.setText(feedItems.get(position).getFeedText());
                tvuserName.setText(feedItems.get(position).getFeedUserName());
                final String feedItemCommentCount = feedItems.get(position).getFeedCommentCount() + " comments";
                commentCounter.setText(feedItemCommentCount);
            }
        } else {

            // Any other post has both a real image and a caption, so both the image and the text
            // views are filled.
            try {
                Glide.with(this)
                        .load(AppConfig.URL_FEEDS_IMAGES + feedItems.get(position).getFeedImage())
                        .crossFade()
                        .thumbnail(0.5f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ivFeedCenter);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            ivFeedBottom.setText(feedItems.get(position).getFeedText());
            tvuserName.setText(feedItems.get(position).getFeedUserName());
            final String feedItemCommentCount = feedItems.get(position).getFeedCommentCount() + " comments";
            commentCounter.setText(feedItemCommentCount);
        }

        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                int adapterPosition = position;
                // onChatClick receives the poster's user id of the shown item.
                FeedDetails.this.onChatClick(feedItems.get(adapterPosition).feeduserid);
            }
        });

        btnComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // CommentsActivity receives the tapped button's vertical screen coordinate as its
                // drawing start, plus the post id and position. The position must be sent back for
                // onActivityResult to update the count, and overridePendingTransition(0, 0) turns
                // off the default window animation.
                final Intent intent = new Intent(FeedDetails.this, CommentsActivity.class);
                int[] startingLocation = new int[2];
                view.getLocationOnScreen(startingLocation);
                intent.putExtra(CommentsActivity.ARG_DRAWING_START_LOCATION, startingLocation[1]);
                intent.putExtra("postId", feedItems.get(position).getFeedId());
                intent.putExtra(POSITION_RETURN, position);
                startActivityForResult(intent, COMMENT_DONE);
                overridePendingTransition(0, 0);
            }
        });

        ivUserProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                int adapterPosition = position;
                int[] startingLocation = new int[2];
                view.getLocationOnScreen(startingLocation);
                // Moves x to the avatar's horizontal center and keeps y at its top edge; a view at
                // x 40 with width 100 gives x 90.
                startingLocation[0] += view.getWidth() / 2;
                UserProfileActivity.startUserProfileFromLocation(startingLocation, FeedDetails.this, feedItems.get(adapterPosition).feeduserid, feedItems.get(adapterPosition).getFeedUserName(), feedItems.get(adapterPosition).getFeedUserImage());
                overridePendingTransition(0, 0);
            }
        });


        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                int adapterPosition = position;

                // Changes the model first, then sends the request and redraws from the model. For
                // example, a liked post with 5 likes becomes unliked with 4, and the grey heart
                // with the 4-like wording is shown.
                if (feedItems.get(adapterPosition).getLiked()) {
                    feedItems.get(adapterPosition).feedlikecount--;
                    feedItems.get(adapterPosition).setLiked(false);
                    new UserActions(FeedDetails.this).unLike("" + feedItems.get(adapterPosition).getFeedId(), "" + new CurrentUser(FeedDetails.this).getId());
                    btnLike.setImageResource(feedItems.get(position).getLiked() ? R.drawable.ic_heart_red : R.drawable.ic_heart_outline_grey);
                    tsLikesCounter.setCurrentText(vImageRoot.getResources().
                            getQuantityString(R.plurals.likes_count, feedItems.get(position).feedlikecount,
                                    feedItems.get(position).feedlikecount));
                } else {
                    // The reverse case: a count of 4 becomes 5, the liked flag is set, a like
                    // request is sent and the red heart is shown.
                    feedItems.get(adapterPosition).feedlikecount++;
                    feedItems.get(adapterPosition).setLiked(true);
                    new UserActions(FeedDetails.this).like("" + feedItems.get(adapterPosition).getFeedId(), "" + new CurrentUser(FeedDetails.this).getId());
                    btnLike.setImageResource(!feedItems.get(position).getLiked() ? R.drawable.ic_heart_outline_grey : R.drawable.ic_heart_red);
                    tsLikesCounter.setCurrentText(vImageRoot.getResources().
                            getQuantityString(R.plurals.likes_count, feedItems.get(position).feedlikecount,
                                    feedItems.get(position).feedlikecount));
                }
            }
        });
    }

    private void onChatClick(final int feeduserid) {
    }

    /**
     * Returns the model of the post this screen shows.
     */
    public Feeds_Model getFeedItem() {
        return feedItems.get(position);
    }

    /**
     * Raises the count of the item at the given index, which comes from the result Intent and may
     * differ from the position field. The single counter view then shows that item's new count
     * followed by " comments".
     */
    public void updateCommentCount(int position) {
        feedItems.get(position).feedcommentcount++;
        final String feedItemCommentCount = feedItems.get(position).getFeedCommentCount() + " comments";
        commentCounter.setText(feedItemCommentCount);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // After handling Home, the call still goes to super, and its result is returned for every
        // item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, " request code-> " + requestCode + " result code-> " + resultCode + " Data-> " + data);
        switch (requestCode) {
            case COMMENT_DONE:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (data != null) {
                            int returnedPosition = data.getExtras().getInt(POSITION_RETURN);
                            Log.e(TAG, " Data-> " + returnedPosition);
                            updateCommentCount(returnedPosition);
                        }
                        break;
                }
                break;
        }
    }
}
