/*
 * Shows the profile of a user who sent a friend request and lets the current user accept or reject
 * it. onCreate resolves the sender's id, starts an asynchronous POST through getData, binds views
 * and wires the buttons. The response fills the string fields and calls loadUser, or calls
 * failedLoading on error. The action buttons and image stay hidden until loadUser runs.
 * Separately, an intro animation scales the content in on first draw, and back navigation slides
 * it off screen before finishing.
 */
package com.sollario.zonemingle.Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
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
import com.sollario.zonemingle.views.RoundedImageView;
import com.sollario.zonemingle.views.ViewUtils;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendRequestActivity extends BaseActivity {

    private static final String TAG = FriendRequestActivity.class.getSimpleName();

    /**
     * Intent extra key for the y coordinate that the intro scale animation pivots around.
     */
    public final static String ARG_DRAWING_START_LOCATION = "arg_drawing_start_location";
    private static final String ARG_USER_ID = "user_id";
    /**
     * contentRoot is the part that is scaled in and slid out; requestProfileHolder slides up after
     * the scale ends.
     */
    RelativeLayout contentRoot, requestProfileHolder;
    public RoundedImageView statusimage;
    public TextView username, postcount, areacount, friendcount,
            usercountry, userage, userstatus, statusText;
    private EmojiconTextView userabout;
    /**
     * Numeric id of the request sender, used for every details request including retries.
     */
    int userID;
    public ImageView ivImage, loader;
    public RoundedImageView accept, reject, retry;
    private int drawingStartLocation;
    /**
     * Filled only by a successful details response; loadUser and the click handlers read them, so
     * they are null before then.
     */
    public String UserID, UserName, UserAbout, UserCountry, UserAge, UserImage, post_count, friend_count, area_count, status;

    NestedScrollView nestedScrollView;
    LinearLayout infoLayout;
    LinearLayout actionBottomG;

    @Override
    protected void onResume() {
        // Clears the friend-request notification each time the screen comes to the front, so it
        // doesn't linger while the request is open.
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(MyFirebaseMessagingService.notiFRND);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend);

        // A missing extra yields 0, which is treated as "not passed": the id is then read from the
        // notification helper instead.
        userID = getIntent().getIntExtra("userID", 0);
        if (userID == 0) {
            notification notification = new notification(FriendRequestActivity.this);

            userID = notification.getDataIDFriendR();
        }

        Log.e(TAG, "Fetched user id : " + userID);

        // Called before the views are bound. This works because the response is delivered later
        // through the request queue, after onCreate has returned.
        getData(userID);

        reject = (RoundedImageView) findViewById(R.id.reject);
        retry = (RoundedImageView) findViewById(R.id.retry);
        statusimage = (RoundedImageView) findViewById(R.id.status_image);
        ivImage = (ImageView) findViewById(R.id.ivImage);
        loader = (ImageView) findViewById(R.id.loader);
        accept = (RoundedImageView) findViewById(R.id.accept);
        usercountry = (TextView) findViewById(R.id.usercountry);
        username = (TextView) findViewById(R.id.username);
        userage = (TextView) findViewById(R.id.userage);
        friendcount = (TextView) findViewById(R.id.friend_count);
        postcount = (TextView) findViewById(R.id.post_count);
        areacount = (TextView) findViewById(R.id.area_count);
        userstatus = (TextView) findViewById(R.id.user_status);

        statusText = (TextView) findViewById(R.id.statusText);

        userabout = (EmojiconTextView) findViewById(R.id.userabout);

        contentRoot = (RelativeLayout) findViewById(R.id.contentRoot);
        requestProfileHolder = (RelativeLayout) findViewById(R.id.profileHolder);
        actionBottomG = (LinearLayout) findViewById(R.id.lvActionButtonGroup);
        infoLayout = (LinearLayout) findViewById(R.id.infoLayout);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);

        // The spinning loader gives feedback while the details request is in flight.
        loader.startAnimation( AnimationUtils.loadAnimation(this, R.anim.rotate));
        // Reads a stored boolean (default false) that picks system emoji over the library's own
        // for the about text.
        boolean EmojiType = SharedPreferencesP.getValueB(FriendRequestActivity.this, false,
                "emojiType", "com.example.sollario");
        userabout.setUseSystemDefault(EmojiType);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Hidden until loadUser runs, so accept, reject and the image click can't act before
        // UserID and UserImage are set.
        ViewUtils.goneView(actionBottomG);
        ViewUtils.goneView(ivImage);

        drawingStartLocation = getIntent().getIntExtra(ARG_DRAWING_START_LOCATION, 0);
        // Runs the intro only on a fresh start, not when the activity is recreated from saved
        // state.
        if (savedInstanceState == null) {
            contentRoot.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // The listener removes itself first so the intro runs on the first
                            // frame only, not on every redraw.
                            contentRoot.getViewTreeObserver().removeOnPreDrawListener(this);
                            startIntroAnimation();
                            return true;
                        }
                    });
        }

        accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                Toast.makeText(FriendRequestActivity.this,"Please Wait!!",Toast.LENGTH_SHORT).show();
                UserActions userActions = new UserActions(FriendRequestActivity.this);
                CurrentUser currentUser = new CurrentUser(FriendRequestActivity.this);

                // UserID is the sender's id as a string; the second argument is the logged-in
                // user's id.
                userActions.acceptRequest(UserID,"" + currentUser.getId());
            }
        });

        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] startingLocation = new int[2];
                ivImage.getLocationOnScreen(startingLocation);
                // Shifts x to the horizontal centre of the image; y stays at its top edge. For
                // example, left 100 and width 80 give x = 140.
                startingLocation[0] += ivImage.getWidth() / 2;

                // UserID was built from an int, so parseInt succeeds here.
                UserProfileActivity.startUserProfileFromLocation(startingLocation, FriendRequestActivity.this,
                        Integer.parseInt(UserID), UserName, UserImage);

                // Turns off the system transition so the profile screen's own reveal from
                // startingLocation is the only animation.
                overridePendingTransition(0, 0);
             }
        });

        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(FriendRequestActivity.this,"Please Wait!!",Toast.LENGTH_SHORT).show();
                UserActions userActions = new UserActions(FriendRequestActivity.this);
                CurrentUser currentUser = new CurrentUser(FriendRequestActivity.this);

                userActions.rejectRequest(UserID,"" + currentUser.getId());
            }
        });



        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Repeats the request with the same id after a failure.
                getData(userID);

            }
        });
    }



    /**
     * Deletes the stored friend-request notification, shows the accepted text and hides the
     * buttons so the request can't be answered again from this screen.
     */
    public void accepted() {
        UserActions userActions = new UserActions(FriendRequestActivity.this);
        notification notification = new notification(FriendRequestActivity.this);
        userActions.DeleteNotification("" + notification.getNotificationIDFriendR());
        statusText.setText(R.string.accept);
        statusText.setVisibility(View.VISIBLE);
        actionBottomG.setVisibility(View.GONE);
    }

    /**
     * Same steps as accepted, but shows the rejected text.
     */
    public void rejected() {
        UserActions userActions = new UserActions(FriendRequestActivity.this);
        notification notification = new notification(FriendRequestActivity.this);
        userActions.DeleteNotification("" + notification.getNotificationIDFriendR());

        statusText.setText(R.string.reject);
        statusText.setVisibility(View.VISIBLE);
        actionBottomG.setVisibility(View.GONE);
    }

    /**
     * Posts id as "user_id" to the details endpoint. The response must hold a "user" object with
     * every key read below, or the screen switches to the failure layout.
     */
    private void getData(final int id) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.REQUEST_USER_DETAILS_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject jObj = new JSONObject(s);
                            JSONObject UserObj = jObj.getJSONObject("user");

                            // Taken from the field userID, not the id parameter; every caller here
                            // passes userID, so the two match.
                            UserID = userID+"";
                            UserName = UserObj.getString("firstname") + " " + UserObj.getString("lastname");
                            UserAbout = Utils.decodeMessage(UserObj.getString("about"));
                            UserAge = UserObj.getString("age");
                            UserCountry = UserObj.getString("country");
                            UserImage = UserObj.getString("image");
                            // Counts go through shortenLongNum before display; the raw values are
                            // not kept.
                            post_count = Utils.shortenLongNum(UserObj.getString("post_count"));
                            friend_count = Utils.shortenLongNum(UserObj.getString("friend_count"));
                            area_count = Utils.shortenLongNum(UserObj.getString("area_count"));
                            status = UserObj.getString("status");

                            Log.e(TAG, "user details found -->  User Name:" + UserName + " AGE date:" + UserAge + " Country:" + UserCountry);
                             loadUser();

                        } catch (JSONException e) {
                            // A malformed body or any missing key lands here and shows the same
                            // failure layout as a network error.
                            failedLoading();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Covers transport and HTTP failures. getMessage may be null, so the log line can
                // read "null".
                failedLoading();
                Log.e(TAG, "Fetching details error : " + volleyError.getMessage());

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                /* post values passed to the server as key value pairs */
                Map<String, String> params = new Hashtable<>();

                params.put("user_id", id + "");
                return params;
            }
        };

        //adding our stringrequest to queue
        AppBase.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Swaps the profile for infoLayout; the two are never shown together.
     */
    private void failedLoading() {
        ViewUtils.showView(infoLayout);
        ViewUtils.goneView(nestedScrollView);
    }

    private void loadUser() {
        ViewUtils.showView(nestedScrollView);
        ViewUtils.goneView(infoLayout);
        // The server returns only the image name, and the profile base URL is prefixed here.
        String Image = AppConfig.URL_PROFILE + UserImage;
        username.setText(UserName);
        userabout.setText(UserAbout);
        usercountry.setText(UserCountry);
        // UserAge holds the value from the "age" key; getAge turns it into years, and getStringAge
        // formats that number.
        int age = Utils.getAge(UserAge);
        userage.setText(Utils.getStringAge(age));

        postcount.setText(post_count);
        areacount.setText(area_count);
        friendcount.setText(friend_count);

        // Only "Available", in any letter case, counts as active (green). Any other status,
        // including an empty one, shows inactive (red).
        if(!status.equalsIgnoreCase("Available")) {
            userstatus.setText(R.string.inactive);
            statusimage.setImageResource(R.color.cpb_red);
        } else {
            userstatus.setText(R.string.active);
            statusimage.setImageResource(R.color.cpb_green);
        }

        // Glide.with throws if the activity is already destroyed, which can happen when a response
        // arrives after leaving the screen. Catching it keeps a late response from crashing the
        // app.
        try {
            Glide.with(this).load(Image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivImage);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // Shown last, once every field they depend on has been set.
        ViewUtils.showView(actionBottomG);
        ViewUtils.showView(ivImage);
    }

    /**
     * Flattens the toolbar and collapses the content to 10% height around drawingStartLocation.
     * For example, with a pivot of 600 px the content grows outward from that line over 200 ms.
     * The profile holder starts 200 px lower.
     */
    private void startIntroAnimation() {
        ViewCompat.setElevation(toolbar, 0);
        contentRoot.setScaleY(0.1f);
        contentRoot.setPivotY(drawingStartLocation);
        requestProfileHolder.setTranslationY(200);

        contentRoot.animate()
                .scaleY(1)
                .setDuration(200)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Toolbar elevation (8 dp) comes back only after the scale ends, so its
                        // shadow doesn't show over the growing content.
                        ViewCompat.setElevation(toolbar, Utils.dpToPx(8));
                        animateContent();
                    }
                })
                .start();
    }

    /**
     * Second stage of the intro: slides the profile holder from its 200 px offset back to 0 over
     * 200 ms.
     */
    private void animateContent() {
                requestProfileHolder.animate()
                        .translationY(0)
                        .setInterpolator(new DecelerateInterpolator())
                        .setDuration(200)
                        .start();
    }

    @Override
    public void onBackPressed() {
        BackPressed();
    }

    /**
     * Drops the toolbar shadow and slides the content down by a full screen height. The real back
     * action and a zero transition run only when that slide ends, so the screen doesn't vanish
     * mid-animation.
     */
    private void BackPressed() {
        ViewCompat.setElevation(toolbar, 0);
        contentRoot.animate()
                .translationY(Utils.getScreenHeight(this))
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        FriendRequestActivity.super.onBackPressed();
                        overridePendingTransition(0, 0);
                    }
                })
                .start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Routes the up arrow through the same animated exit as the back key; super is still
        // called afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }



}
