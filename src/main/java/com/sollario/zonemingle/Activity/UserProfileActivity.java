package com.sollario.zonemingle.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sollario.zonemingle.Adapter.FriendsAdapter;
import com.sollario.zonemingle.Application.AppBase;
import com.sollario.zonemingle.Application.AppConfig;
import com.sollario.zonemingle.Fragments.ProfilePictures;
import com.sollario.zonemingle.Fragments.UserAreasFragment;
import com.sollario.zonemingle.Fragments.UserDetailsFrag;
import com.sollario.zonemingle.Fragments.UserFeedsFragment;
import com.sollario.zonemingle.Helpers.CurrentUser;
import com.sollario.zonemingle.Helpers.FriendRequest;
import com.sollario.zonemingle.Helpers.UserActions;
import com.sollario.zonemingle.Helpers.notification;
import com.sollario.zonemingle.Models.Friends_Model;
import com.sollario.zonemingle.R;
import com.sollario.zonemingle.Utils.Utils;
import com.sollario.zonemingle.views.CircleTransform;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user's profile: picture, name, friend button and four tabs (details, feeds, areas, pictures).
 * The tab fragments read the shown user's id and details through the static getters below.
 */
public class UserProfileActivity extends BaseActivity implements View.OnClickListener {
    public static final String ARG_REVEAL_START_LOCATION = "reveal_start_location";
    public static final String ARG_USER_ID = "userID";
    public static final String ARG_USER_NAME = "userName";
    public static final String ARG_USER_IMAGE = "userImage";
    private static final int COMMENT_DONE = 111;
    /**
     * Id read by the tab fragments; set again on every resume, so going back to a profile
     * restores its id after another profile was opened on top.
     */
    private static int userId;
    private int profileId;
    private boolean ownProfile;
    private Button btnFriend;
    private FriendRequest friendRequest;
    private SwipeRefreshLayout friendsRefresh;
    private RecyclerView rvFriends;
    private ImageView friendsNoData;

    private BroadcastReceiver friendAcceptReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setFriendButton();
        }
    };

    public static void startUserProfileFromLocation(int[] startingLocation, Activity startingActivity,
                                                    int userId, String userName, String userImage) {
        Intent intent = new Intent(startingActivity, UserProfileActivity.class);
        intent.putExtra(ARG_REVEAL_START_LOCATION, startingLocation);
        intent.putExtra(ARG_USER_ID, userId);
        intent.putExtra(ARG_USER_NAME, userName);
        intent.putExtra(ARG_USER_IMAGE, userImage);
        startingActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        Intent intent = getIntent();
        profileId = intent.getIntExtra(ARG_USER_ID, 0);
        String userName = intent.getStringExtra(ARG_USER_NAME);
        String userImage = intent.getStringExtra(ARG_USER_IMAGE);
        // Opened from the friend-accepted push, which carries no extras.
        if (!intent.hasExtra(ARG_USER_ID)) {
            notification notification = new notification(this);
            profileId = notification.getDataIDFriendA();
            userName = notification.getFriendName();
            userImage = notification.getFriendImage();
        }
        userId = profileId;
        ownProfile = profileId == new CurrentUser(this).getId();
        friendRequest = new FriendRequest(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(userName);
        }
        ((TextView) findViewById(R.id.tvProfileName)).setText(userName);
        // Push images are full URLs; the others are file names under URL_PROFILE.
        String image = userImage != null && userImage.startsWith("http") ? userImage : AppConfig.URL_PROFILE + userImage;
        Glide.with(this).load(image).placeholder(R.drawable.place_holder)
                .bitmapTransform(new CircleTransform(this))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into((ImageView) findViewById(R.id.ivProfileImage));

        btnFriend = (Button) findViewById(R.id.btnFriend);
        btnFriend.setOnClickListener(this);
        findViewById(R.id.btnFriends).setOnClickListener(this);
        findViewById(R.id.btnUpdateAccount).setOnClickListener(this);
        findViewById(ownProfile ? R.id.btnFriend : R.id.btnUpdateAccount).setVisibility(View.GONE);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new ProfilePagerAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);

        // Grows the screen from the point the caller was tapped.
        int[] startingLocation = intent.getIntArrayExtra(ARG_REVEAL_START_LOCATION);
        if (savedInstanceState == null && startingLocation != null) {
            View contentRoot = findViewById(R.id.contentRoot);
            contentRoot.setScaleY(0.1f);
            contentRoot.setPivotY(startingLocation[1]);
            contentRoot.animate().scaleY(1).setDuration(200).start();
        }
    }

    @Override
    protected void onResume() {
        userId = profileId;
        super.onResume();
        setFriendButton();
        registerReceiver(friendAcceptReceiver, new IntentFilter("NOTIFICATION_FRIEND_ACCEPT"));
        AppBase.activityResumed();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(friendAcceptReceiver);
        AppBase.activityPaused();
        super.onPause();
    }

    private void setFriendButton() {
        boolean accepted = friendRequest.isRequestAccepted(profileId + "-act");
        boolean sent = friendRequest.isRequestSent(profileId + "snt");
        btnFriend.setText(accepted ? "Friends" : sent ? "Sent" : "Add friend");
        btnFriend.setEnabled(!accepted && !sent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFriend:
                new UserActions(this).addFriend("" + profileId, "" + new CurrentUser(this).getId());
                // Kept so MyService can drop it once the request is declined.
                friendRequest.RequestSent(profileId + "snt", true);
                setFriendButton();
                break;
            case R.id.btnFriends:
                showFriends();
                break;
            case R.id.btnUpdateAccount:
                startActivity(new Intent(this, UpdateUserAccount.class));
                break;
        }
    }

    /**
     * The friends list, in a full-screen dialog; its rows open profiles and send friend requests.
     */
    private void showFriends() {
        Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.activity_my_friends);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        ((Toolbar) dialog.findViewById(R.id.toolbar)).setTitle("Friends");
        friendsRefresh = (SwipeRefreshLayout) dialog.findViewById(R.id.swipe_refresh);
        rvFriends = (RecyclerView) dialog.findViewById(R.id.rvFreinds);
        friendsNoData = (ImageView) dialog.findViewById(R.id.IVnodata);
        rvFriends.setLayoutManager(new LinearLayoutManager(this));
        friendsRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getFriends();
            }
        });
        dialog.show();
        friendsRefresh.setRefreshing(true);
        getFriends();
    }

    private void getFriends() {
        final int viewerId = new CurrentUser(this).getId();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.GET_FRIEND_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        friendsRefresh.setRefreshing(false);
                        ArrayList<Friends_Model> friends = new ArrayList<>();
                        try {
                            JSONArray array = new JSONObject(s).getJSONArray("friends");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject data = array.getJSONObject(i);
                                String id = data.getString("friend_id");
                                // "my Friends" hides the button, "Friends" disables it.
                                String buttonText = ownProfile || id.equals("" + viewerId) ? "my Friends"
                                        : data.getBoolean("isFriend") ? "Friends"
                                        : data.getBoolean("isRequestSent") ? "Sent" : "Add friend";
                                friends.add(new Friends_Model(data.getString("friend_name"), id,
                                        Utils.decodeMessage(data.getString("friend_status")),
                                        data.getString("friend_image"), buttonText));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        friendsNoData.setVisibility(friends.isEmpty() ? View.VISIBLE : View.GONE);
                        rvFriends.setAdapter(new FriendsAdapter(UserProfileActivity.this, friends));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                friendsRefresh.setRefreshing(false);
                friendsNoData.setImageResource(R.drawable.no_network);
                friendsNoData.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();
                params.put("user_id", "" + profileId);
                params.put("viewer_id", "" + viewerId);
                params.put(AppConfig.TAG_TIME_ZONE, Utils.getTimeZone());
                return params;
            }
        };
        AppBase.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Comments opened from the feeds tab report here; that tab's adapter is private, so its feed
     * is reloaded to show the new count.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == COMMENT_DONE && resultCode == RESULT_OK) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof UserFeedsFragment && fragment.getView() != null) {
                    ((UserFeedsFragment) fragment).getData();
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static int getProfileUserId() {
        return userId;
    }

    // The details below are the last reply UserDetailsFrag parsed.
    public static String[] getBrandNames() {
        return UserDetailsFrag.brandNames;
    }

    public static String getAbout() {
        return Utils.decodeMessage(UserDetailsFrag.about);
    }

    public static String getAddress() {
        return UserDetailsFrag.address;
    }

    public static String getCountry() {
        return UserDetailsFrag.Country;
    }

    public static String getEmail() {
        return UserDetailsFrag.email;
    }

    public static String getUser_fullName() {
        return UserDetailsFrag.userFname + " " + UserDetailsFrag.userLname;
    }

    public static String getNumber() {
        return UserDetailsFrag.number;
    }

    public static String getGender() {
        return UserDetailsFrag.gender;
    }

    public static String getCity() {
        return UserDetailsFrag.city;
    }

    public static String getWebsite() {
        return UserDetailsFrag.website;
    }

    /**
     * The age in years from the birth date ("yyyy-MM-dd") the server sends as age.
     */
    public static int getAge() {
        return Utils.getAge(UserDetailsFrag.age);
    }

    private static class ProfilePagerAdapter extends FragmentPagerAdapter {
        private static final String[] TITLES = {"Details", "Feeds", "Areas", "Pictures"};

        ProfilePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new UserDetailsFrag();
                case 1:
                    return new UserFeedsFragment();
                case 2:
                    return new UserAreasFragment();
                default:
                    return new ProfilePictures();
            }
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }
}
