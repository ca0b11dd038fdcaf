/*
 * Shows one feed post, with its author, the user who liked it, and its like and comment counts,
 * and lets the user like or unlike it and open its comments. onCreate reads the post and friend
 * ids and calls getData, which posts them to the likes endpoint and copies the reply into the
 * public feed fields. setupLikes then renders those fields and attaches the click listeners, so it
 * must run only after the fields are filled. A broadcast receiver, registered in onResume and
 * unregistered in onPause, reloads the post by id, while a result from the comments screen only
 * raises the comment counter locally.
 */
package com.sollario.zonemingle.Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sollario.zonemingle.Application.AppBase;
import com.sollario.zonemingle.Application.AppConfig;
import com.sollario.zonemingle.Helpers.CurrentUser;
import com.sollario.zonemingle.Helpers.UserActions;
import com.sollario.zonemingle.Helpers.notification;
import com.sollario.zonemingle.R;
import com.sollario.zonemingle.Service.MyFirebaseMessagingService;
import com.sollario.zonemingle.Utils.SharedPreferencesP;
import com.sollario.zonemingle.Utils.Utils;
import com.sollario.zonemingle.views.CircleTransform;
import com.sollario.zonemingle.views.ProgressWheel;
import com.sollario.zonemingle.views.SquaredFrameLayout;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeActivity extends BaseDrawerActivity {
    /**
     * Intent extra holding the screen y coordinate that the intro animation grows from; it is read
     * into drawingStartLocation and also passed on to CommentsActivity.
     */
    public static final String ARG_DRAWING_START_LOCATION = "arg_drawing_start_location";
    /**
     * Form parameter name under which getData sends frndId.
     */
    private static final String frndid = "frnd_id";
    /**
     * Form parameter name for the post id in getData; the intent extra that carries the id is
     * named "postId" instead.
     */
    private static final String TAG_ID = "post_id";
    /**
     * Extra key used both to send position 0 to the comments screen and to read it back in
     * onActivityResult.
     */
    private static final String POSITION_RETURN = "position";
    /**
     * Request code that routes a CommentsActivity result back into onActivityResult.
     */
    private static final int COMMENT_DONE = 111;

    private static final String TAG = LikeActivity.class.getSimpleName();

    /**
     * Set from the reply's isDirect flag; together with isCommentterFriend it decides in
     * canMessageUser whether the chat icon is shown as active.
     */
    public boolean isDirreck;
    public boolean isCommentterFriend;
    /**
     * Current like state of the shown post, seeded from the reply and then flipped locally by the
     * like button.
     */
    private boolean isLiked;

    /**
     * Filled by getData from each entry of the reply and read by setupLikes; feedlikesCount stays
     * a string and is parsed to an int each time it is shown or changed.
     */
    public String feedid;
    public String feeddate;
    public String feedtext;
    public String feedimage;
    public String feedlikesCount;
    public String feedusername;
    public String feeduserimage;
    public String username;
    public String userimage;
    public String userid;

    @BindView(R.id.userName)
    TextView userName;
    @BindView(R.id.progressWheel)
    ProgressWheel progressWheel;
    @BindView(R.id.contentRoot)
    RelativeLayout contentRoot;
    @BindView(R.id.ivFeedCenter)
    ImageView ivFeedCenter;
    /**
     * These three buttons are looked up with findViewById at the end of onCreate rather than
     * bound, and only setupLikes, which runs from the network reply, uses them.
     */
    public ImageButton btnLike;
    public ImageButton btnComments;
    public ImageButton chat;
    @BindView(R.id.tsLikesCounter)
    TextSwitcher tsLikesCounter;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tvUserNmae)
    TextView tvUserNmae;
    @BindView(R.id.tvDateTime)
    TextView tvDateTime;
    @BindView(R.id.ivUserProfile)
    ImageView ivUserProfile;
    @BindView(R.id.ivUserAvatar)
    ImageView ivUserAvatar;
    @BindView(R.id.ivFeedBottom)
    EmojiconTextView ivFeedBottom;
    @BindView(R.id.vImageRoot)
    SquaredFrameLayout vImageRoot;
    @BindView(R.id.commentCounter)
    TextView commentCounter;
    @BindView(R.id.llAddComment)
    LinearLayout llAddComment;

    /**
     * Post and friend ids taken from the intent or from the notification helper; postId is also
     * passed to the comments screen and to the like and unlike calls.
     */
    int postId;
    int frndId;
    /**
     * Y pivot for the intro scale animation, read from the intent; when the extra is absent it is
     * 0, so the content grows from its top edge.
     */
    private int drawingStartLocation;
    /**
     * Comment count parsed from the reply and raised by one for each comment reported back by the
     * comments screen.
     */
    private int feedcommentCounts;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like);

        postId = getIntent().getIntExtra("postId", 0);
        frndId = getIntent().getIntExtra("frndId", 0);
        // A postId of 0 is the default when the intent has no post id; both ids are then read from
        // the values held by the notification helper. If the intent has a post id but no friend
        // id, frndId stays 0.
        if (postId == 0) {
            postId = new notification(this).getDataIDLK();
            frndId = new notification(this).getNotificationFrnd();
        }
        Log.e(TAG, "Fetched postId : " + postId);
        Log.e(TAG, "Fetched friend id : " + frndId);
        // The request starts here, but Volley delivers its reply on the main thread only after
        // onCreate has returned, by which point the buttons below have been looked up.
        getData(String.valueOf(postId));

        // Stored preference that chooses whether the emoji text view uses system emoji; it is
        // false when nothing is stored.
        boolean value = SharedPreferencesP.getValueB(this, false, "emojiType", "com.example.sollario");
        ivFeedBottom.setUseSystemDefault(value);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        drawingStartLocation = getIntent().getIntExtra(ARG_DRAWING_START_LOCATION, 0);
        // The intro animation runs only on a fresh start; a screen recreated from saved state
        // appears without it.
        if (savedInstanceState == null) {
            contentRoot.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Removing the listener first makes the animation start exactly once,
                            // on the first frame after layout, when contentRoot has been measured
                            // for its pivot.
                            contentRoot.getViewTreeObserver().removeOnPreDrawListener(this);
                            startIntroAnimation();
                            return true;
                        }
                    });
        }

        btnLike = (ImageButton) findViewById(R.id.btnLike);
        btnComments = (ImageButton) findViewById(R.id.btnComments);
        chat = (ImageButton) findViewById(R.id.chat);
    }

    /**
     * Shows the spinner and posts the post id, frndId and device time zone to the likes endpoint.
     * When success is 1 it fills the feed fields and calls setupLikes. Any other success value or
     * a Volley error only resets the stored like count and hides the spinner, and a JSON error
     * hides the spinner without rendering. The id comes from onCreate or from the broadcast
     * receiver.
     */
    public void getData(final String id) {

        progressWheel.setVisibility(View.VISIBLE);
        progressWheel.startSpinning();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.GET_LIKES_FEED, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                // Every reply, whether it succeeds or not, clears the post id and like count held
                // by the notification helper before it is parsed.
                new notification(LikeActivity.this).setDataIDLK(0).setCountLK(0);
                try {
                    Log.e(TAG, "Fetched feeds : " + response);
                    JSONObject jObj = new JSONObject(response);
                    int success = jObj.getInt("success");

                    if (success == 1) {
                        JSONArray likes = jObj.getJSONArray("likes");
                        // Each entry overwrites the same fields, so when the array has several
                        // entries only the last one is rendered.
                        for (int i = 0; i < likes.length(); i++) {
                            JSONObject feeds = likes.getJSONObject(i);
                            feedid = feeds.getString("feedid");
                            feeddate = feeds.getString("feeddate");
                            feedtext = Utils.decodeMessage(feeds.getString("feedtext"));
                            feedimage = feeds.getString("feedimage");

                            feedusername = feeds.getString("feedusername");
                            feeduserimage = feeds.getString("feeduserimage");
                            username = feeds.getString("username");
                            userimage = feeds.getString("userimage");
                            userid = feeds.getString("userid");

                            feedlikesCount = feeds.getString("feedlikesCount");
                            // The comment count arrives as a string and is parsed to an int here,
                            // while the like count is kept as a string.
                            feedcommentCounts = Integer.parseInt(feeds.getString("feedcommentCounts"));
                            isLiked = feeds.getBoolean("isLiked");
                            isDirreck = feeds.getBoolean("isDirect");
                            isCommentterFriend = feeds.getBoolean("isFriend");

                        }
                        // Rendering happens once, after the loop, from whatever values the last
                        // entry left.
                        setupLikes();
                        progressWheel.setVisibility(View.GONE);
                        progressWheel.stopSpinning();

                    } else {
                        new notification(LikeActivity.this).setCountLK(0);
                        progressWheel.setVisibility(View.GONE);
                        progressWheel.stopSpinning();
                    }

                } catch (JSONException e1) {
                    progressWheel.setVisibility(View.GONE);
                    progressWheel.stopSpinning();
                    e1.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                new notification(LikeActivity.this).setCountLK(0);
                progressWheel.setVisibility(View.GONE);
                progressWheel.stopSpinning();

                System.out.println("JSon Error... " + volleyError.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Form body of the POST: the post id, the friend id and the device time zone.
                Map<String, String> params = new Hashtable<>();
                params.put(TAG_ID, id);
                params.put(frndid, String.valueOf(frndId));
                params.put(AppConfig.TAG_TIME_ZONE, Utils.getTimeZone());
                return params;
            }
        };
        // 1 retry with backoff 1.0 allows at most one retry.
        strReq.setRetryPolicy(new DefaultRetryPolicy(MainActivity.MY_SOCKET_TIMEOUT_MS, 1, 1.0f));
        //  Use our Application class to access the global RecuestQ
        AppBase.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Only a RESULT_OK from the comments screen with non-null data has an effect: it adds one to
     * the comment counter locally instead of reloading the post. The returned position is only
     * logged, and any other request or result code is ignored.
     */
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
                            updateCommentCount();
                        }
                }
        }

    }


    /**
     * Sets the like flag and returns the new value; no caller uses that return value.
     */
    private boolean setLiked(boolean b) {
        isLiked = b;
        return isLiked;
    }

    private boolean getLiked() {
        return isLiked;
    }

    private boolean getIsDirect() {
        return isDirreck;
    }

    private boolean getIsFriend() {
        return isCommentterFriend;
    }


    /**
     * The chat icon is active when the post is direct, when the commenter is a friend, or both.
     */
    private boolean canMessageUser() {
        return getIsDirect() || getIsFriend();
    }

    /**
     * Renders the loaded fields and attaches the listeners. The layout depends on the post: if
     * feedtext equals the image code, only the image is shown; if feedimage equals the feed code,
     * only the text is shown; otherwise both are shown. It runs again on every successful getData
     * and replaces the earlier listeners.
     */
    private void setupLikes() {
        btnLike.setImageResource(getLiked() ? R.drawable.ic_heart_red : R.drawable.ic_heart_outline_grey);
        chat.setImageResource(canMessageUser() ?
                R.drawable.ic_zone_mingle_chat_icon2_trans_active : R.drawable.ic_zone_mingle_chat_icon2_trans);
        // setCurrentText swaps the counter text without the switcher's animation; the setText call
        // below then switches it to the plain "N likes" form.
        tsLikesCounter.setCurrentText(vImageRoot.getResources().getQuantityString(
                R.plurals.likes_count, Integer.parseInt(feedlikesCount), Integer.parseInt(feedlikesCount)
        ));

        userName.setText(feedusername);

        tsLikesCounter.setText(feedlikesCount + " likes");

        tvUserNmae.setText(username);
        String feedItemCommentCount = feedcommentCounts+" "+"comments";
        commentCounter.setText(feedItemCommentCount);
        // The post date is converted to milliseconds and shown relative to now at minute
        // resolution; once it is more than a day old, the date and time are shown in 12-hour form
        // instead.
        long time = Utils.convertTimeToMilliseconds(feeddate);
        CharSequence ago = DateUtils.getRelativeDateTimeString(this, time, DateUtils.MINUTE_IN_MILLIS, DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_12HOUR);

        tvDateTime.setText(ago);

        try {
            // Both avatars load as circles from the profile URL prefix plus the image name,
            // showing a half-size thumbnail first and caching fully on disk; any error is printed
            // and the rest of the screen still renders.
            Glide.with(this).load(AppConfig.URL_PROFILE
                    + userimage).crossFade().thumbnail(0.5f).bitmapTransform(new CircleTransform(this)).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivUserAvatar);

            Glide.with(this).load(AppConfig.URL_PROFILE
                    + feeduserimage).crossFade().thumbnail(0.5f).bitmapTransform(new CircleTransform(this)).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivUserProfile);

        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Image-only post: the image is loaded into the centre view and the text view is hidden.
        if (feedtext.equals(AppConfig.IMAGE_CODE)) {

            try {
                Glide.with(this).load(AppConfig.URL_FEEDS_IMAGES
                        + feedimage).crossFade().thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivFeedCenter);

            } catch (Throwable t) {
                t.printStackTrace();
            }

            ivFeedBottom.setVisibility(View.GONE);
        } else if (feedimage.equals(AppConfig.FEED_CODE)) {
            // Text-only post: the image frame is hidden and cleared, and the text is centred at
            // size 23 when it has more than 25 words and at size 19 otherwise.
            if (Utils.countWords(feedtext) > 25) {
                vImageRoot.setVisibility(View.GONE);
                ivFeedCenter.setImageDrawable(null);
                ivFeedBottom.setTextSize(23);
                ivFeedBottom.setGravity(Gravity.CENTER_HORIZONTAL);
                ivFeedBottom.setEmojiconSize(23);
                ivFeedBottom.setText(feedtext);
            } else {
                vImageRoot.setVisibility(View.GONE);
                ivFeedCenter.setImageDrawable(null);
                ivFeedBottom.setTextSize(19);
                ivFeedBottom.setGravity(Gravity.CENTER_HORIZONTAL);
                ivFeedBottom.setEmojiconSize(19);
                ivFeedBottom.setText(feedtext);
            }
        } else {


            // Post with both image and text: both are shown, and the name, like count and user
            // name are set again with the same values as above.
            try {
                Glide.with(this).load(AppConfig.URL_FEEDS_IMAGES
                        + feedimage).crossFade().thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivFeedCenter);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            userName.setText(feedusername);

            tsLikesCounter.setText(feedlikesCount + " likes");

            tvUserNmae.setText(username);
            ivFeedBottom.setText(feedtext);

        }

        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        btnComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the comments screen for this post, passing the button's screen y as the
                // start of its animation and position 0; the result comes back to onActivityResult
                // under COMMENT_DONE.
                Intent intent = new Intent(LikeActivity.this, CommentsActivity.class);
                int[] startingLocation = new int[2];
                v.getLocationOnScreen(startingLocation);
                intent.putExtra(ARG_DRAWING_START_LOCATION, startingLocation[1]);

                intent.putExtra("postId", postId);
                intent.putExtra(POSITION_RETURN, 0);
                startActivityForResult(intent, COMMENT_DONE);
                // Turns off the default transition so that only the comments screen's own
                // animation is seen.
                overridePendingTransition(0, 0);
            }
        });

        ivUserAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The start point is the avatar's horizontal centre at its top edge; for example,
                // an avatar at x=40 that is 100 wide gives x=90.
                int[] startingLocation = new int[2];
                v.getLocationOnScreen(startingLocation);
                startingLocation[0] += v.getWidth() / 2;
                UserProfileActivity.startUserProfileFromLocation(startingLocation, LikeActivity.this, Integer.parseInt(userid), username, userimage);
                overridePendingTransition(0, 0);

            }
        });

        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unliking: the count drops by one (for example "12" becomes "11"), and the
                // request carries the stored current user's id.
                if (getLiked()) {
                    setLiked(false);
                    // The local state and count flip before the request is sent.
                    feedlikesCount = String.valueOf(Integer.parseInt(feedlikesCount) - 1);
                    new UserActions(LikeActivity.this).unLike("" + postId, "" + new CurrentUser(LikeActivity.this).getId());
                    btnLike.setImageResource(getLiked() ? R.drawable.ic_heart_red : R.drawable.ic_heart_outline_grey);

                    // setCurrentText updates the counter to the new plural string without the
                    // switcher's animation.
                    tsLikesCounter.setCurrentText(vImageRoot.getResources().getQuantityString(
                            R.plurals.likes_count, Integer.parseInt(feedlikesCount), Integer.parseInt(feedlikesCount)
                    ));
                } else {
                    // Liking mirrors the branch above, adding one to the count and calling like
                    // instead of unLike.
                    setLiked(true);
                    feedlikesCount = String.valueOf(Integer.parseInt(feedlikesCount) + 1);
                    new UserActions(LikeActivity.this).like("" + postId, "" + new CurrentUser(LikeActivity.this).getId());
                    btnLike.setImageResource(getLiked() ? R.drawable.ic_heart_red : R.drawable.ic_heart_outline_grey);

                    tsLikesCounter.setCurrentText(vImageRoot.getResources().getQuantityString(
                            R.plurals.likes_count, Integer.parseInt(feedlikesCount), Integer.parseInt(feedlikesCount)
                    ));

                }

            }
        });
    }

    /**
     * Adds one to the locally held count and shows it as "N comments" (for example, 4 becomes "5
     * comments") without asking the server.
     */
    public void updateCommentCount() {
        feedcommentCounts++;
        String feedItemCommentCount = feedcommentCounts+" "+"comments";
        commentCounter.setText(feedItemCommentCount);
    }

    /**
     * Reloads the post whose id arrives in the data_id extra, reusing the frndId from the first
     * load; it is registered only between onResume and onPause.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getExtras().getString("data_id");
            getData(id);
        }
    };

    /**
     * Shrinks contentRoot to 10% of its height around drawingStartLocation and pushes the comment
     * bar 200 px down, then grows the content back over 200 ms. Only when that ends does the
     * toolbar get its 8 dp elevation back and the comment bar slide in.
     */
    private void startIntroAnimation() {
        ViewCompat.setElevation(toolbar, 0);
        contentRoot.setScaleY(0.1f);
        contentRoot.setPivotY(drawingStartLocation);
        llAddComment.setTranslationY(200);

        contentRoot.animate()
                .scaleY(1)
                .setDuration(200)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ViewCompat.setElevation(toolbar, Utils.dpToPx(8));
                        animateContent();
                    }
                })
                .start();
    }

    /**
     * Slides the comment bar back to its laid-out position over 200 ms.
     */
    private void animateContent() {
        llAddComment.animate().translationY(0)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(200)
                .start();
    }

    @Override
    public void onBackPressed() {
        BackPressed();
    }

    /**
     * Slides the content off the bottom of the screen over 200 ms, and only then lets the normal
     * back handling close the activity, with the default transition turned off.
     */
    private void BackPressed() {
        ViewCompat.setElevation(toolbar, 0);
        contentRoot.animate()
                .translationY(Utils.getScreenHeight(this))
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        LikeActivity.super.onBackPressed();
                        overridePendingTransition(0, 0);
                    }
                })
                .start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through the same animated exit as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Listens for like broadcasts only while the screen is in the foreground, and cancels the
        // like notification because the screen is now showing.
        registerReceiver(broadcastReceiver, new IntentFilter("NOTIFICATION_LIKE"));

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(MyFirebaseMessagingService.notiLIK);
        super.onResume();
    }
}
