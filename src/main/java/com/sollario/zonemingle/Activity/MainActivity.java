/*
 * Main screen of the app: it builds the toolbar and navigation drawer, swaps a content fragment
 * into R.id.frame according to the static navItemIndex, and runs a chain of steps that turns a
 * location fix into a list of nearby chat areas. Coordinates come from the Google API client,
 * GPSTracker, the fused provider or values saved earlier in preferences. queryLocationDetails
 * reverse-geocodes them; LoadPlaces and the MapQuest batch call fill in missing names, and
 * checkData then sends them to the server. setListData fills CustomListViewValuesArr from the
 * reply and opens the picker dialog, and a chosen area goes to PostFeedsActivity, whose result
 * comes back as FEEDS_DONE. The coordinates and place names are static fields that these steps
 * both read and overwrite, so they survive a restart of the activity.
 */
package com.sollario.zonemingle.Activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.crashlytics.android.Crashlytics;
import com.sollario.zonemingle.Adapter.NearBy_adapter;
import com.sollario.zonemingle.Application.AppBase;
import com.sollario.zonemingle.Application.AppConfig;
import com.sollario.zonemingle.Controller.Fonts;
import com.sollario.zonemingle.Controller.ShowToast;
import com.sollario.zonemingle.Fragments.FeedbackFragment;
import com.sollario.zonemingle.Fragments.HomeFragment;
import com.sollario.zonemingle.Fragments.MoviesFragment;
import com.sollario.zonemingle.Fragments.notificationFragment;
import com.sollario.zonemingle.Fragments.PhotosFragment;
import com.sollario.zonemingle.Fragments.SettingsFragment;
import com.sollario.zonemingle.Google_Places.GooglePlaces;
import com.sollario.zonemingle.Google_Places.Place;
import com.sollario.zonemingle.Google_Places.PlacesList;
import com.sollario.zonemingle.Helpers.CurrentUser;
import com.sollario.zonemingle.Helpers.Current_location;
import com.sollario.zonemingle.Helpers.SQLiteHandler;
import com.sollario.zonemingle.Helpers.SessionManager;
import com.sollario.zonemingle.Models.ActivityResultBus;
import com.sollario.zonemingle.Models.ActivityResultEvent;
import com.sollario.zonemingle.Models.NearBy_Model;
import com.sollario.zonemingle.R;
import com.sollario.zonemingle.Utils.GPSTracker;
import com.sollario.zonemingle.Utils.NetworkUtil;
import com.sollario.zonemingle.Utils.SharedPreferencesP;
import com.sollario.zonemingle.Utils.Utils;
import com.sollario.zonemingle.views.AlertDialogManager;
import com.sollario.zonemingle.views.CircleTransform;
import com.sollario.zonemingle.views.ViewUtils;
import com.sollario.zonemingle.views.myProgressDialog;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, Google API connection callback, connection-failure
 * listener and location listener, so the client and the fused updates all report back into this
 * class.
 */
@Keep
public class MainActivity extends BaseDrawerActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Keys of each HashMap that LoadPlaces builds for a nearby place, later read back to set area
     * and vicinity.
     */
    public static String KEY_REFERENCE = "reference";
    public static String KEY_NAME = "name";
    public static String KEY_VICINITY = "vicinity";
    /**
     * Static, so the selected drawer index and fragment tag outlive a recreated activity; onCreate
     * resets them only on a fresh start. getHomeFragment, onCreateOptionsMenu and onBackPressed
     * all read navItemIndex.
     */
    public static int navItemIndex = 0;
    public static String CURRENT_TAG = "home";

    /**
     * Request code handed to the Play Services error dialog; onActivityResult has no case for it,
     * so its result falls through to the default branch.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;

    /**
     * Tag values stored in CURRENT_TAG and used as fragment-manager tags, which loadHomeFragment
     * looks up to tell whether the chosen screen is already shown.
     */
    private static final String TAG_HOME = "home";
    private static final String TAG_PHOTOS = "photos";
    private static final String TAG_MOVIES = "movies";
    private static final String TAG_NOTIFICATIONS = "notifications";
    private static final String TAG_SETTINGS = "settings";
    private static final String TAG_FEEDBACK = "feedback";
    /**
     * Also used as the name of a POST field in setListData, where it carries the vicinity.
     */
    private static final String TAG_CURRENT_LOCATION = "Current_location";
    private static final String TAG_NAVS = "navs";
    private static final String TAG_NAVSHARE = "SHARE";
    private static final String TAG_NAVSEND = "Send";

    /**
     * Field names of the POST body that setListData sends to AppConfig.LOCATION_URL.
     */
    private static final String TAG_LOCATION_CITY = "location_city";
    private static final String TAG_LOCATION_VICINITY = "location_vicinity";
    private static final String TAG_LOCATION_COUNTRYTABLE = "location_countrytable";
    private static final String TAG_LOCATION_COUNTRYID = "location_countryid";
    private static final String TAG_LOCATION_NAME = "location_name";
    private static final String TAG_LOCATION_LATITUDE = "location_latitude";
    private static final String TAG_LOCATION_LONGITUDE = "location_longitude";

    /**
     * Filled by the Geocoder in queryLocationDetails or by the MapQuest reply; checkData looks at
     * city to decide whether MapQuest must be asked first.
     */
    String city, country;

    private DrawerLayout drawer;

    private NavigationView navigationView;
    private View navHeader;
    private ImageView imgNavHeaderBg, imgProfile;
    private TextView userFullName, userEmail;
    private Toolbar toolbar;

    private TextView CustomTextView;
    private Dialog myDialog;

    /**
     * Saved choice of chat area: its ID, table and name feed the fab, the toolbar title and the
     * server request, and an empty table hides the fab.
     */
    Current_location myCurrentLocation;
    private ImageButton fab, scrollUp;
    /**
     * Local user store; the "uid" entry of getUserDetails is parsed as an int to open the user
     * profile, and logout deletes its users.
     */
    private SQLiteHandler db;

    // toolbar titles respected to selected nav menu item
    private String[] activityTitles;
    // Animation
    private static final int ANIM_DURATION_TOOLBAR = 300;
    /**
     * Fab slide-in time in ms, used by startContentAnimation after the toolbar animation ends.
     */
    private static final int ANIM_DURATION_FAB = 400;
    /**
     * Set on a fresh start and consumed once by onCreateOptionsMenu, so the intro animation plays
     * a single time.
     */
    private boolean pendingIntroAnimation;
    // flag to load home fragment when user presses back key
    private boolean shouldLoadHomeFragOnBackPress = true;

    /**
     * Stays null when checkPlayServices fails, which is why every use below checks it first.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Built by createLocationRequest and reused both for fused updates and for the settings check
     * in buildNoGps.
     */
    private LocationRequest mLocationRequest;
    /**
     * Milliseconds between updates, fastest accepted interval in ms, and minimum movement in
     * metres before a new update is sent.
     */
    private static int UPDATE_INTERVAL = 10000;
    private static int FATEST_INTERVAL = 5000;
    private static int DISPLACEMENT = 10;
    /**
     * Static coordinates shared by every step; the pair 0.0, 0.0 is taken as "no fix", and
     * queryLocationDetails then falls back to stored values.
     */
    private static double latitude;
    private static double longitude;

    /**
     * Passed to startResolutionForResult; the user's answer to the location-settings dialog
     * returns to onActivityResult under this code.
     */
    private static final int REQUEST_CHECK_SETTINGS = 122;

    /**
     * Receives the outcome of the settings check started by buildNoGps.
     */
    private ResultCallback<LocationSettingsResult> mResultCallbackFromSettings = new ResultCallback<LocationSettingsResult>() {
        @Override
        public void onResult(@NonNull LocationSettingsResult result) {
            final Status status = result.getStatus();
            switch (status.getStatusCode()) {
                case LocationSettingsStatusCodes.SUCCESS:
                    // All location settings are satisfied.
                    break;
                // Location is off but the system can offer a dialog to turn it on; a RESULT_OK
                // answer later restarts the activity through onActivityResult.
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    try {
                        // Show the dialog by calling startResolutionForResult(),
                        status.startResolutionForResult(MainActivity.this, REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException e) {
                        // Ignore the error.
                    }
                    break;
                // No dialog can fix the settings here, so the check ends with a log entry and
                // location stays off.
                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                    Log.e(TAG, "Settings change unavailable. We have no way to fix the"
                            + " settings so we won't show the dialog.");
                    break;
            }
        }
    };

    /**
     * Recreated on each queryLocationDetails call with the device's default locale.
     */
    public Geocoder geocoder;

    // Google Places
    GooglePlaces googlePlaces;
    // Google Particular
    private Location mLastLocation;
    // Places List
    PlacesList nearPlaces;
    // GPS Location
    GPSTracker gpsTracker;

    /**
     * Returns the static area, which stays null until LoadPlaces or MapQuest sets it; a null here
     * sends queryLocationDetails to LoadPlaces.
     */
    public String getLocationName() {
        return area;
    }

    // Places Listview
    ListView list;

    /**
     * Returns the static vicinity; like area it is null until a places or MapQuest reply fills it.
     */
    public String getLocationVicinity() {
        return vicinity;
    }

    /**
     * Static, so a name found once is kept for later lookups; MapQuest writes them only when they
     * are still null or empty.
     */
    static String area;//Google Location
    static String vicinity;//Google Location
    final String API_KEY = "YOUR_MAPQUEST_API_KEY";
    /**
     * Base address read from the system property "zonemingle.mapquest", falling back to the
     * built-in host, with the batch geocoding path appended.
     */
    final String PLACES_SEARCH_URL = System.getProperty("zonemingle.mapquest", "http://www.mapquestapi.com/") + "geocoding/v1/batch?";
    /**
     * One-element holders written by the MapQuest response listener; only element 0 of each is
     * used.
     */
    final String[] latitudeMQ = new String[1];//MapQuestService Location
    final String[] longitudeMQ = new String[1];
    final String[] Street = new String[1];
    final String[] Country = new String[1];
    final String[] State = new String[1];
    final String[] City = new String[1];
    final String[] location = new String[5];
    /**
     * Set to this activity in pickLocation and handed to NearBy_adapter as its owner.
     */
    public MainActivity CustomListView = null;
    /**
     * Rows of the picker dialog; cleared and rebuilt on each successful server reply, and
     * onItemClick indexes it by list position.
     */
    public ArrayList<NearBy_Model> CustomListViewValuesArr = new ArrayList();
    /**
     * Created anew each time pickLocation runs, over CustomListViewValuesArr.
     */
    NearBy_adapter adapter;

    /**
     * Runs the repeating one-second startLocationUpdates loop; endTimerLocation removes everything
     * posted to it.
     */
    Handler locationHandler = null;
    /**
     * LoadPlaces appends one map per place on every OK reply and the list is not cleared, so the
     * last entry always comes from the latest reply.
     */
    ArrayList<HashMap<String, String>> placesListItems = new ArrayList();
    // Alert Dialog Manager
    AlertDialogManager alert = new AlertDialogManager();
    /**
     * Written by LoadPlaces.doInBackground when the search throws, read in onPostExecute to choose
     * between the result and a network error alert.
     */
    private boolean errorNow = false;

    /**
     * backMenuItem is set only in onCreateOptionsMenu while navItemIndex is 0; startIntroAnimation
     * relies on that having happened.
     */
    MenuItem backMenuItem, ChatMenuItem, NotificationMenuItem;
    /**
     * isLoggedIn gates the screen in onCreate, and logout clears the flag.
     */
    private SessionManager session;

    //-------------for Pick Location Flag
    private static final String POSITION_RETURN = "position";
    /**
     * Request code whose result carries "lat" and "long" extras, read in onActivityResult.
     */
    private static final int LOCATION_FIND = 41498;
    /**
     * Result code of PostFeedsActivity started by postFeeds; RESULT_OK closes the picker and
     * refreshes the title and fab.
     */
    private static final int FEEDS_DONE = 911;
    private static final int COMMENT_DONE = 111;

    /**
     * Initial Volley timeout for both server calls. With the default retry count of one and
     * backoff multiplier 1, a second attempt waits 4000 + 4000 × 1 = 8000 ms.
     */
    public static final int MY_SOCKET_TIMEOUT_MS = 4000;
    // Set while the area list request is being sent again after a success 0.
    private boolean listRetried;

    /**
     * Posts the fragment transaction in loadHomeFragment to the main queue instead of running it
     * inside the drawer click.
     */
    private Handler mHandler;


    /**
     * 149 is the request code used by askPermissions. A cancelled request gives an empty result
     * array, which counts as not granted.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        switch (requestCode) {
        case 149:
            if (grantResult.length == 0 || grantResult[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "App cannot use GPS location", Toast.LENGTH_LONG).show();
            }
            break;
        default:
            // Other request codes go to the superclass, so fragments that asked for permissions
            // still get their results.
            super.onRequestPermissionsResult(requestCode, permissions, grantResult);
            break;
        }
    }

    /**
     * Asks only for fine location, under code 149; the answer arrives in
     * onRequestPermissionsResult.
     */
    private void askPermissions() {
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        ActivityCompat.requestPermissions(this, permissions, 149);
    }

    /**
     * Besides returning the state, it shows a toast on every denied check, and
     * startLocationUpdates calls it once a second while the client is connected.
     */
    private boolean hasPermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            Toast.makeText(getApplicationContext(), "Please give Location permission", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Used by getLastKnowLocation to read the fused provider's cached fix.
     */
    private FusedLocationProviderClient mFusedLocationClient;

    /**
     * Order matters here: locationHandler and gpsTracker must exist before startLocation, because
     * its first run one second later uses both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The permission request is asynchronous, so the rest of onCreate runs before the user
        // answers.
        if (!hasPermission()) {
            askPermissions();
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }


        // Initializing Font class
        Fonts fonts = new Fonts(this);
        session = new SessionManager(this);
        myCurrentLocation = new Current_location(this);
        db = new SQLiteHandler(getApplicationContext());


        //HeaderTitleFont
        LayoutInflater inflater = LayoutInflater.from(this);
        // Custom title view inflated without a parent; it shows the saved area's name instead of
        // the normal action bar title.
        View v = inflater.inflate(R.layout.toobar_text, null);

        CustomTextView = v.findViewById(R.id.title);
        fonts.setFontRobotoLight(CustomTextView);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setCustomView(v);
            CustomTextView.setText(new Current_location(MainActivity.this).getMyLocationName());
        }
        // Must be created before startLocation below posts to it.
        locationHandler = new Handler();

        // Binds any annotated views of this activity; the fields here are looked up by hand with
        // findViewById.
        ButterKnife.bind(this);

        // One dialog object is reused by pickLocation each time the area list is shown.
        myDialog = new Dialog(MainActivity.this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Created before startLocation, because startLocationUpdates asks it whether a location
        // can be had.
        gpsTracker = new GPSTracker(MainActivity.this);
        // Check if Google Play Services is available
        if (checkPlayServices()) {
            // Client and request are built only when Play Services is usable; otherwise both stay
            // null and the location checks below skip them.
            buildGoogleApiClient();
            createLocationRequest();
        }
        startLocation();

        // A logged-out user is sent to the splash screen. finish() does not return early, so the
        // rest of onCreate still runs.
        if (!session.isLoggedIn()) {
            Intent intent = new Intent(MainActivity.this, SplashScreen.class);
            startActivity(intent);
            finish();
        }

        // Get clients.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Needs mFusedLocationClient set just above.
        getLastKnowLocation();


        mHandler = new Handler();

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        fab = (ImageButton) findViewById(R.id.fab);
        scrollUp = (ImageButton) findViewById(R.id.scrollUp);
        // Hidden until the feed calls showScrollToTop.
        ViewUtils.goneView(scrollUp);
        // Posts to the currently saved area, read from Current_location at the moment of the
        // click.
        fab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                postFeeds(myCurrentLocation.getMyLocationID(), myCurrentLocation.getMyLocationTable(), myCurrentLocation.getMyLocationName());
            }
        });
        // Scrolls the feed fragment reached through HomeFragment's static accessor.
        scrollUp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeFragment.getMyFeedsFragment().scrollToTop();
            }
        });

        // An empty table hides the fab; a successful post (FEEDS_DONE) shows it again.
        if (myCurrentLocation.getMyLocationTable().equals("")) {
            fab.setVisibility(View.GONE);
        }


        // Navigation view header
        navHeader = navigationView.getHeaderView(0);
        userFullName = navHeader.findViewById(R.id.name);
        userEmail = navHeader.findViewById(R.id.email);
        imgNavHeaderBg = navHeader.findViewById(R.id.img_header_bg);
        imgProfile = navHeader.findViewById(R.id.img_profile);

        // load toolbar titles from string resources
        activityTitles = getResources().getStringArray(R.array.nav_item_activity_titles);
        // load nav menu header data
        loadNavHeader();

        // initializing navigation menu
        setUpNavigationView();

        // A null bundle means a fresh start; on recreation the framework restores the shown
        // fragment and the static index keeps its value.
        if (savedInstanceState == null) {
            navItemIndex = 0;
            CURRENT_TAG = TAG_HOME;
            pendingIntroAnimation = true;

            loadHomeFragment();
        }

        // The "start-location" extra is set when onActivityResult relaunches the activity after
        // location was switched on; getLocation then runs after a pause.
        if (getIntent().getBooleanExtra("start-location", false)) {
            Toast.makeText(this, getString(R.string.please_wait_a_moment), Toast.LENGTH_SHORT).show();
            Thread gpsFind = new Thread() {
                @Override
                public void run() {
                    // 30 sleeps of 100 ms give a 3000 ms wait on a background thread before the
                    // lookup starts.
                    int timeout = 0;
                    try {
                        while (timeout < 3000) {
                            sleep(100);
                            timeout = timeout + 100;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        // Inside finally, so getLocation still runs on the UI thread if the sleep
                        // is interrupted.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.w(TAG, "Started location...");
                                getLocation();
                            }
                        });
                    }
                }
            };
            gpsFind.start();
        }


        // Runs even on the logged-out path, after finish().
        logUser();
    }

    /**
     * Logs the userName into crash analytics
     */
    private void logUser() {
        // The numeric ID is joined with "" to pass it as a String; each value reads its own
        // CurrentUser instance.
        Crashlytics.setUserIdentifier(new CurrentUser(MainActivity.this).getId() + "");
        Crashlytics.setUserEmail(new CurrentUser(MainActivity.this).getEmail());
        Crashlytics.setUserName(new CurrentUser(MainActivity.this).getFullName());
    }

    /**
     * Posts a task that calls startLocationUpdates and posts itself again 1000 ms later. onCreate
     * and onResume both call it, each call adds its own chain, and endTimerLocation removes them
     * all.
     */
    private void startLocation() {
        locationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startLocationUpdates();
                locationHandler.postDelayed(this, 1000);
            }
        }, 1000);
    }

    /**
     * enableAutoManage ties the connection to this activity's lifecycle; besides location the
     * client adds the Places geo-data and place-detection APIs.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .enableAutoManage(this, 0, this)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .build();
    }

    /**
     * Returns true only on SUCCESS. A user-fixable error shows the Play Services dialog; any other
     * error shows a toast and finishes the activity. Both failures return false.
     */
    private boolean checkPlayServices() {
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GoogleApiAvailability.getInstance().isUserResolvableError(resultCode)) {
                GoogleApiAvailability.getInstance().getErrorDialog(this, resultCode,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(getApplicationContext(),
                        "This device is not supported.", Toast.LENGTH_LONG)
                        .show();
                finish();
            }
            return false;
        }
        return true;
    }


    /***
     * Load navigation menu header information
     * like background image, profile image
     * name, userFullName etc
     */
    private void loadNavHeader() {
        // name, userFullName
        userFullName.setText(new CurrentUser(this).getFullName());
        userEmail.setText(new CurrentUser(this).getEmail());

        // Called from onCreate and again from every onResume, so the header images reload each
        // time the screen comes back.
        try {
            // Loading cover image using Glide library
            Glide.with(this).load(AppConfig.urlNavHeaderBg).crossFade().diskCacheStrategy(DiskCacheStrategy.NONE).into(imgNavHeaderBg);
            // Profile image comes from AppConfig.URL_PROFILE plus the user's image name, shows a
            // placeholder and a half-size thumbnail first, and is cropped to a circle.
            Glide.with(this).load(AppConfig.URL_PROFILE + new CurrentUser(this).getImg())
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.place_holder)
                    .bitmapTransform(new CircleTransform(this))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imgProfile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Routes header avatar taps to onClick, which opens the profile.
        imgProfile.setOnClickListener(this);
    }

    /***
     * Loads the fragment that user
     * selected from navigation menu
     */
    private void loadHomeFragment() {
        // set toolbar title
        setToolbarTitle();

        // if user select the current navigation menu again, don't do anything
        // just close the navigation drawer
        if (getSupportFragmentManager().findFragmentByTag(CURRENT_TAG) != null) {
            // A fragment already present under CURRENT_TAG means the same screen was picked again,
            // so only the drawer closes.
            drawer.closeDrawers();
            return;
        }

        // Sometimes, when fragment has huge data, screen seems hanging
        // when switching between navigation menus
        // So using runnable, the fragment is loaded with cross fade effect
        Runnable mPendingRunnable = new Runnable() {
            @Override
            public void run() {
                // update the main content by replacing fragments
                try {
                    // The fragment is chosen from navItemIndex, while CURRENT_TAG, set by the
                    // caller, becomes its tag.
                    Fragment fragment = getHomeFragment();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                    fragmentTransaction.replace(R.id.frame, fragment, CURRENT_TAG);
                    fragmentTransaction.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Add the fragment change to the message queue
        mHandler.post(mPendingRunnable);

        //Closing drawer on Menu click
        drawer.closeDrawers();

        // refresh toolbar menu
        invalidateOptionsMenu();
    }

    /**
     * Maps navItemIndex 0 to 5 onto a new fragment instance; each call creates a fresh one.
     */
    private Fragment getHomeFragment() {
        switch (navItemIndex) {
            case 0:
                // home
                return new HomeFragment();
            case 1:
                // photos
                return new PhotosFragment();
            case 2:
                // movies fragment
                return new MoviesFragment();
            case 3:
                // notifications fragment
                return new notificationFragment();
            case 4:
                // settings
                return new SettingsFragment();
            case 5:
                // Feedback
                return new FeedbackFragment();

            // Any index outside 0 to 5 shows the home screen.
            default:
                return new HomeFragment();
        }
    }

    /**
     * Always uses the first title, whatever the index; onCreate has turned off the title display
     * in favour of the custom view.
     */
    private void setToolbarTitle() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(activityTitles[0]);
        }
    }

    /**
     * Menu clicks set navItemIndex and CURRENT_TAG and then reach loadHomeFragment. Entries that
     * open an activity or dialog leave both as they were, so loadHomeFragment finds the current
     * fragment by tag and only closes the drawer.
     */
    private void setUpNavigationView() {
        //Setting Navigation View Item Selected Listener to handle the item click of the navigation menu
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            // This method will trigger on item Click of navigation menu
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {

                // check to see which item was clicked and set the corresponding fragment in view
                int item = 0;
                // item stays 0 for the account, invite, settings and send entries.
                switch (menuItem.getItemId()) {
                case R.id.nav_home:
                    navItemIndex = 0;
                    CURRENT_TAG = TAG_HOME;
                    item = R.id.nav_home;
                    break;
                case R.id.feedback_nav:
                    navItemIndex = 5;
                    CURRENT_TAG = TAG_FEEDBACK;
                    item = R.id.feedback_nav;
                    break;
                // Integer.parseInt throws NumberFormatException if the stored uid is not numeric.
                case R.id.nav_account:
                    // launch new intent instead of loading fragment
                    final int id = Integer.parseInt(db.getUserDetails().get("uid").toString());
                    // Runs 100 ms later on the main thread; the x position passed is the
                    // horizontal centre of the avatar, for example left 40 plus width 80 / 2 = 80.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final int[] startingLocation = new int[2];
                            imgProfile.getLocationOnScreen(startingLocation);
                            startingLocation[0] += imgProfile.getWidth() / 2;
                            UserProfileActivity.startUserProfileFromLocation(startingLocation, MainActivity.this, id, new CurrentUser(MainActivity.this).getFullName(), new CurrentUser(MainActivity.this).getImg());
                            overridePendingTransition(0, 0);
                        }
                    }, 100);

                    break;
                // The positive button shares the banner image with the text, the negative one the
                // text only.
                case R.id.nav_invite:

                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle(R.string.invite_with_image)
                            .setMessage(R.string.invite_description)
                            .setPositiveButton(R.string.image_text, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    shareImageAndText();
                                }
                            }).setNegativeButton(R.string.text_only, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    shareTextOnly();
                                }
                            })
                            .setIcon(R.drawable.ic_action_invite)
                            .show();
                    break;

                case R.id.nav_settings:
                    Intent settings = new Intent(MainActivity.this, SettingsActivity.class);
                    startActivity(settings);
                    break;
                // Logout finishes the activity, though loadHomeFragment below still runs on this
                // pass.
                case R.id.nav_send:
                    logoutUser();
                    break;
                // An unknown entry resets the index to home but leaves CURRENT_TAG unchanged.
                default:
                    navItemIndex = 0;
                    item = R.id.nav_home;
                }

                // Marks the chosen drawer entry as checked.
                navigationView.setCheckedItem(item);

                loadHomeFragment();

                return true;
            }
        });


        // Ties the toolbar's drawer button to the drawer's open and close state.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.openDrawer, R.string.closeDrawer) {

            @Override
            public void onDrawerClosed(View drawerView) {
                // Code here will be triggered once the drawer closes as we dont want anything to happen so we leave this blank
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Code here will be triggered once the drawer open as we dont want anything to happen so we leave this blank
                super.onDrawerOpened(drawerView);
            }
        };

        //Setting the actionbarToggle to drawer layout
        drawer.addDrawerListener(actionBarDrawerToggle);

        //calling sync state is necessary or else your hamburger icon wont show up
        navigationView.getMenu().getItem(0).setChecked(true);
        // Makes the toggle icon match the drawer's current state.
        actionBarDrawerToggle.syncState();
    }

    /**
     * Invite text with the store link built by Utils.getPlaystoreLink.
     */
    public String getMessage() {
        return "Hey check out this awesome social media app, which connects you to peers around your current location. Get it at: " + Utils.getPlaystoreLink(this);
    }

    /**
     * Plain-text invite through the system chooser.
     */
    private void shareTextOnly() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getMessage());
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Invite via"));
    }

    /**
     * Runs on a worker thread because Glide's get() blocks until the bitmap is ready. The banner
     * is encoded as JPEG at quality 100 in memory, then written to image_temp.jpg in the external
     * storage root.
     */
    private void shareImageAndText() {
        new ShowToast(MainActivity.this).show("Please wait");
        final Bitmap[] image = new Bitmap[1];

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    image[0] = Glide.with(MainActivity.this)
                            .load(R.drawable.zonebanner_share)
                            .asBitmap()
                            .into(-1, -1).get();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    image[0].compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                    // write the banner to a temporary file on external storage for sharing
                    File file = new File(Environment.getExternalStorageDirectory() + File.separator + "image_temp.jpg");

                    // The stream is closed before the chooser opens, so the file is complete.
                    FileOutputStream fo = new FileOutputStream(file);
                    fo.write(bytes.toByteArray());
                    fo.close();
                    // Called on the worker thread once the file is written.
                    sendPhotoForInvite();
                } catch (Throwable e) {
                    new ShowToast(MainActivity.this).show("Sorry, you can't invite with image at the moment");
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Sends the file written by shareImageAndText together with the invite text and a subject
     * line.
     */
    private void sendPhotoForInvite() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);

        // The type must match the JPEG encoding used when the file was written.
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Zone Mingle");
        shareIntent.putExtra(Intent.EXTRA_TEXT, getMessage());

        // share the temporary image written by shareImageAndText()
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(Environment.getExternalStorageDirectory().toURI() + "image_temp.jpg"));
        // The chooser lets the user pick the target app for the image and text.
        startActivity(Intent.createChooser(shareIntent, "Share with..."));
    }

    /**
     * Back first closes an open drawer, then returns from any other screen to home, and only on
     * the home screen does the default action run.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers();
            return;
        }

        // This code loads home fragment when back key is pressed
        // when user is in other fragment than home
        if (shouldLoadHomeFragOnBackPress) {
            // checking if user is on other navigation menu
            // rather than home
            if (navItemIndex != 0) {
                navItemIndex = 0;
                CURRENT_TAG = TAG_HOME;
                loadHomeFragment();
                navigationView.setCheckedItem(R.id.nav_home);
                return;
            }
        }

        // Reached on the home screen, where the default back action applies.
        super.onBackPressed();
    }

    /**
     * Rebuilt after each invalidateOptionsMenu from loadHomeFragment, so the menu and fab follow
     * navItemIndex.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the home screen gets the main menu with its custom back action view.
        if (navItemIndex == 0) {
            getMenuInflater().inflate(R.menu.main, menu);
            backMenuItem = menu.findItem(R.id.action_back);
            // The custom layout replaces the plain menu icon, so the toolbar shows this view.
            backMenuItem.setActionView(R.layout.menu_backout);
            if (myCurrentLocation.getMyLocationTable().equals("")) {
                hideFab();
            }
            // A custom action view takes the touches itself, so its click is passed on to
            // onOptionsItemSelected by hand.
            backMenuItem.getActionView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionsItemSelected(backMenuItem);
                }
            });

            // pendingIntroAnimation is set only on a fresh start, together with navItemIndex 0.
            if (pendingIntroAnimation) {
                pendingIntroAnimation = false;
                startIntroAnimation();
            }
        } else {
            // Index 1 inflates the notifications menu; indices 1 to 5 all hide the fab.
            if (navItemIndex == 1) {
                getMenuInflater().inflate(R.menu.notifications, menu);

                hideFab();
            }
            if (navItemIndex == 2) {
                hideFab();
            }
            if (navItemIndex == 3) {
                hideFab();
            }
            if (navItemIndex == 4) {
                hideFab();
            }
            if (navItemIndex == 5) {
                hideFab();
            }
        }

        // Returning true lets the menu appear for every index.
        return true;
    }


    /**
     * The back action starts a new location lookup after checks made in order: network, GPS
     * provider, permission, then a known fix.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_back) {
            new ShowToast(MainActivity.this).show(getText(R.string.please_wait_a_moment).toString());
            // Checking the GPS provider tells whether the system settings dialog is needed before
            // a lookup.
            final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (NetworkUtil.isNetworkAvailable(MainActivity.this)) {
                // With GPS off, buildNoGps asks the system to offer switching it on.
                if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    buildNoGps();
                } else {
                    // Returns false without a lookup; hasPermission has already shown its toast.
                    if (!hasPermission()) {
                        return false;
                    } else {
                        // mLastLocation comes from onLocationChanged or an earlier getLocation;
                        // without it only an alert appears.
                        if (mLastLocation != null) {
                            getLocation();
                        } else {
                            new AlertDialogManager().showAlertDialog(MainActivity.this, getString(R.string.location_unavailable), getString(R.string.failed_location_info), false);
                        }
                    }
                }
            } else {
                // No data connection: an alert replaces the lookup.
                new AlertDialogManager().showAlertDialog(MainActivity.this, getString(R.string.no_data_connection), getString(R.string.no_data_connection_info), false);
            }

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Tries to read the last location from the device.
     */
    private void getLastKnowLocation() {
        // The fix arrives asynchronously through the success listener on the main thread.
        Log.w(TAG, "Getting location mFusedLocationClient.");

        //noinspection MissingPermission
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(MainActivity.this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // Got last known location. In some rare situations this can be null.
                        if (location != null) {
                            // Writes the shared static coordinates, so the latest successful fix
                            // wins.
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                            Log.w(TAG, "Got locations. " + latitude + " ," + longitude);

                            // Saved under the fused-client keys; getStoredFusedLocationClient
                            // reads them back when the coordinates are 0.0, 0.0.
                            SharedPreferencesP.putValueD(MainActivity.this, latitude, "mFusedLocationClientLAT", "mFusedLocationClientLAT");
                            SharedPreferencesP.putValueD(MainActivity.this, longitude, "mFusedLocationClientLONG", "mFusedLocationClientLONG");
                        }
                    }
                });
    }

    /**
     * A missing value reads as 0.0, so the pair stays 0.0, 0.0 when nothing was stored.
     */
    public void getStoredFusedLocationClient() {
        latitude = SharedPreferencesP.getValueD(MainActivity.this, 0.0, "mFusedLocationClientLAT", "mFusedLocationClientLAT");
        longitude = SharedPreferencesP.getValueD(MainActivity.this, 0.0, "mFusedLocationClientLONG", "mFusedLocationClientLONG");
    }

    /**
     * Reads the pair that onConnected saves under the Google-client keys.
     */
    public void getStoredGoogleClient() {
        latitude = SharedPreferencesP.getValueD(MainActivity.this, 0.0, "googleClientLAT", "googleClientLAT");
        longitude = SharedPreferencesP.getValueD(MainActivity.this, 0.0, "googleClientLONG", "googleClientLONG");

    }

    /**
     * A null token removes every pending task and message on locationHandler, stopping each
     * polling chain.
     */
    private void endTimerLocation() {
        locationHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Checks the current settings against mLocationRequest; the result goes to
     * mResultCallbackFromSettings.
     */
    private void buildNoGps() {
        LocationSettingsRequest.Builder locationSettingsRequestBuilder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi
                .checkLocationSettings(mGoogleApiClient, locationSettingsRequestBuilder.build());
        // The callback may show the system dialog, whose answer comes back as
        // REQUEST_CHECK_SETTINGS.
        result.setResultCallback(mResultCallbackFromSettings);
    }


    /**
     * Each result is first posted to ActivityResultBus, so listeners on the bus receive it before
     * the local handling below.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The event is queued even for request codes this activity does not handle.
        ActivityResultBus.getInstance().postQueue(new ActivityResultEvent(requestCode, resultCode, intent));
        switch (requestCode) {
        case REQUEST_CHECK_SETTINGS:
            switch (resultCode) {
            case Activity.RESULT_OK:
                // After location was turned on, updates start and the user is told the app
                // restarts.
                startLocationUpdates();
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle(R.string.app_restart)
                        .setMessage(R.string.app_restart_info)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The same intent is relaunched with "start-location" set, which
                                // makes the new onCreate run getLocation after a 3000 ms wait.
                                Intent intent = getIntent();
                                intent.putExtra("start-location", true);
                                finish();
                                startActivity(intent);
                            }
                        })
                        .setIcon(R.drawable.ic_warning)
                        .show();
                break;
            default:
                break;
            }
            break;
        // A successful post closes the picker, refreshes the title from the saved area, shows the
        // fab and scrolls the feed to the top.
        case FEEDS_DONE:
            switch (resultCode) {
            case Activity.RESULT_OK:
                myDialogClose();
                CustomTextView();
                showFab();
                HomeFragment.getMyFeedsFragment().scrollToTop();
                break;
            default:
                break;
            }
            break;
        // A picked point replaces the static coordinates, and the whole name lookup runs again
        // from them.
        case LOCATION_FIND:
            switch (resultCode) {
            case Activity.RESULT_OK:
                // Expects the "lat" and "long" extras as doubles.
                Bundle bundle = intent.getExtras();
                latitude = bundle.getDouble("lat");
                longitude = bundle.getDouble("long");
                queryLocationDetails();

                Log.e(TAG, latitude + " " + longitude);

                break;
            // A cancelled pick only shows an alert; the coordinates are left as they were.
            case Activity.RESULT_CANCELED:
                new AlertDialogManager().showAlertDialog(MainActivity.this, getString(R.string.location_unavailable), getString(R.string.cannot_get_location_info), false);
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }
    }

    /**
     * Fallback order: the Google client's last fix, then GPSTracker, then whatever coordinates are
     * already held. Each path ends in queryLocationDetails, which can still fall back to stored
     * values.
     */
    private void getLocation() {
        // The last fix is saved in mLastLocation, which onConnected and the back action also read.
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mLastLocation != null) {
            latitude = mLastLocation.getLatitude();
            longitude = mLastLocation.getLongitude();
            Log.e(TAG, " got the location -> Latitude" + latitude + " Longitude" + longitude);
            queryLocationDetails();
        } else {
            Log.e(TAG, "(Couldn't get the location. Google)");
            // GPSTracker's coordinates are used once and its GPS use is then stopped.
            if (gpsTracker.canGetLocation()) {
                latitude = gpsTracker.getLatitude(); // returns latitude
                longitude = gpsTracker.getLongitude(); // returns longitude
                //Stop using GPS listener. Calling this method will stop using GPS in your app.
                gpsTracker.stopUsingGPS();
                //load location
                queryLocationDetails();
            } else {
                // With no fresh fix, the lookup runs on the coordinates already held or, if those
                // are 0.0, 0.0, on stored ones.
                queryLocationDetails();
                Log.e(TAG, "(Couldn't get the location. GpsTracker)");
            }
        }
    }

    /**
     * Fills the shared dialog with the area list and shows it, then stops location updates.
     * Tapping a row only closes the dialog.
     */
    public void pickLocation() {
        myDialog.setContentView(R.layout.location_spinner_dialog);
        // A transparent window background lets the layout's own shape show.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The adapter gets this activity as its owner; position clicks reach onItemClick(int)
        // through it.
        CustomListView = MainActivity.this;

        Resources res = getResources();

        // A new adapter over the list that setListData filled just before.
        adapter = new NearBy_adapter(CustomListView, CustomListViewValuesArr, res);
        ListView listview = myDialog.findViewById(R.id.locationlist);
        ImageView buttonback = myDialog.findViewById(R.id.backbutton);
        Button addLocation = myDialog.findViewById(R.id.add_location);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                myDialog.dismiss();
            }
        });

        buttonback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        // The current city name is stored under "city-name" before AddLocation opens.
        addLocation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                SharedPreferencesP.putValueS(MainActivity.this, getCityName(), "city-name", "city-name");
                startActivity(new Intent(MainActivity.this, AddLocation.class));
            }
        });
        myDialog.show();
        // Updates stop while the user chooses; the polling chain can start them again.
        stopLocationUpdates();
    }


    /**
     * Timeline: the toolbar slides down from 300 ms to 600 ms and the back action view from 500 ms
     * to 800 ms. When the latter ends, startContentAnimation moves the fab from 1100 ms to 1500
     * ms. Needs backMenuItem, so it is only called from onCreateOptionsMenu.
     */
    private void startIntroAnimation() {
        fab.setTranslationY(2 * getResources().getDimensionPixelOffset(R.dimen.btn_fab_size));

        // 56 dp is converted to pixels for the toolbar height.
        int actionbarSize = Utils.dpToPx(56);
        toolbar.setTranslationY(-actionbarSize);
        backMenuItem.getActionView().setTranslationY(-actionbarSize);

        // ViewPropertyAnimator starts on its own on the next frame, so no start() call is needed
        // here.
        toolbar.animate()
                .translationY(0)
                .setDuration(ANIM_DURATION_TOOLBAR)
                .setStartDelay(300);
        // The listener chains the fab animation to the end of this one.
        backMenuItem.getActionView().animate()
                .translationY(0)
                .setDuration(ANIM_DURATION_TOOLBAR)
                .setStartDelay(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        startContentAnimation();
                    }
                })
                .start();
    }

    /**
     * Brings the fab back to its place with a slight overshoot (tension 1.0).
     */
    private void startContentAnimation() {
        fab.animate()
                .translationY(0)
                .setInterpolator(new OvershootInterpolator(1.f))
                .setStartDelay(300)
                .setDuration(ANIM_DURATION_FAB)
                .start();
    }


    /**
     * POSTs the current place names and coordinates to AppConfig.LOCATION_URL with the Volley tag
     * "gLocation". A success reply rebuilds CustomListViewValuesArr and calls pickLocation.
     */
    public void setListData() {
        final myProgressDialog dialogLoader = new myProgressDialog(MainActivity.this, false, getString(R.string.contacting_server), getString(R.string.getting_location_around_you));
        dialogLoader.show();
        // Listeners run on the main thread, so they can update the dialog and views.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.LOCATION_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Drops any other pending requests with the same tag once a reply has arrived.
                AppBase.cancelPendingRequests("gLocation");
                dialogLoader.hide();
                try {
                    Log.e(TAG, "Fetched location : " + s);
                    JSONObject jObj = new JSONObject(s);
                    // getInt throws JSONException if "success" is missing, and the catch below
                    // shows the error alert.
                    int success = jObj.getInt("success");
                    // success 1 rebuilds the list and opens the picker. success 0 issues the same
                    // request once more; a second success 0 in a row, or any other value, shows an
                    // error.
                    if (success == 1) {
                        listRetried = false;
                        JSONArray result = jObj.getJSONArray("result");

                        if (!CustomListViewValuesArr.isEmpty()) {
                            CustomListViewValuesArr.clear();
                        }

                        for (int i = 0; i < result.length(); i++) {
                            // The reply nests areas: result[i].data[k].areas, each object holding
                            // name, active_users, type, db_table and id.
                            JSONArray data = result.getJSONObject(i).getJSONArray("data");
                            for (int k = 0; k < data.length(); k++) {
                                JSONObject areass = data.getJSONObject(k);
                                Log.e(TAG, "adding  locations : " + k + " " + areass);
                                NearBy_Model areas = new NearBy_Model();
                                /******** Firstly take data in Model Object ********/

                                JSONObject location = areass.getJSONObject("areas");
                                // " Chat" is appended to the name and type shown in the list.
                                areas.setLocationName(location.getString("name") + " Chat");
                                // active_users arrives as text and is parsed to an int.
                                areas.setLocatinUsersActive(Integer.parseInt(location.getString("active_users")));
                                areas.setLocationType(location.getString("type") + " Chat");
                                areas.setLocationTable(location.getString("db_table"));
                                areas.setLocationID(location.getString("id"));

                                /******** Take Model Object in ArrayList **********/
                                CustomListViewValuesArr.add(areas);
                            }
                        }
                        pickLocation();
                    } else if (success == 0 && !listRetried) {
                        listRetried = true;
                        setListData();
                    } else {
                        listRetried = false;
                        alert.showAlertDialog(MainActivity.this, getString(R.string.error_occurred), getString(R.string.an_error_try_again), false);
                    }

                } catch (JSONException e) {
                    dialogLoader.hide();
                    e.printStackTrace();
                    alert.showAlertDialog(MainActivity.this, getString(R.string.error_occurred), getString(R.string.an_error_try_again), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure closes the progress dialog and is only logged; no alert
                // appears.
                dialogLoader.hide();
                Log.e(TAG, "Fetching details error : " + volleyError.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Hashtable rejects null values; the "" + prefix turns a null name into the text
                // "null", so those fields are always filled.
                Map<String, String> params = new Hashtable<>();
                params.put(TAG_LOCATION_CITY, "" + getCityName());
                params.put(TAG_LOCATION_VICINITY, "" + getLocationVicinity());
                params.put(TAG_CURRENT_LOCATION, "" + getLocationVicinity());
                params.put(TAG_LOCATION_COUNTRYTABLE, myCurrentLocation.getMyLocationTable());
                params.put(TAG_LOCATION_COUNTRYID, myCurrentLocation.getMyLocationID());
                params.put(TAG_LOCATION_NAME, "" + getLocationName());
                params.put(TAG_LOCATION_LATITUDE, "" + getLatitude());
                params.put(TAG_LOCATION_LONGITUDE, "" + getLongitude());

                return params;
            }
        };
        //Happens once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppBase.getInstance().addToRequestQueue(stringRequest, "gLocation");
    }

    /**
     * Sends the current coordinates to the MapQuest batch geocoder under the tag "MAPQuest". It
     * reads city, state, country, street and coordinates from the first result, fills names that
     * are still empty, then calls setListData.
     */
    public void getMapQuesData() {
        final myProgressDialog dialogLoader = new myProgressDialog(MainActivity.this, false, getString(R.string.contacting_server), getString(R.string.getting_location_around_you));
        dialogLoader.show();
        // Same retry policy as setListData: a 4000 ms first timeout and Volley's default retry.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, PLACES_SEARCH_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                dialogLoader.hide();
                try {
                    JSONArray jsonLocation;
                    // Cancels other pending "MAPQuest" requests before parsing.
                    AppBase.cancelPendingRequests("MAPQuest");
                    JSONObject jObj = new JSONObject(s);
                    // Only the first location of the first result is used; a missing field throws
                    // JSONException and the list is not loaded.
                    jsonLocation = jObj.getJSONArray("results").getJSONObject(0).getJSONArray("locations");
                    City[0] = jsonLocation.getJSONObject(0).getString("adminArea5");
                    State[0] = jsonLocation.getJSONObject(0).getString("adminArea3");
                    Country[0] = jsonLocation.getJSONObject(0).getString("adminArea1");
                    Street[0] = jsonLocation.getJSONObject(0).getString("street");
                    JSONObject jsonObject = jsonLocation.getJSONObject(0).getJSONObject("latLng");
                    latitudeMQ[0] = jsonObject.getString("lat");
                    longitudeMQ[0] = jsonObject.getString("lng");
                    // city is always replaced, while vicinity, area and country change only when
                    // null or empty.
                    city = City[0];
                    if (getLocationVicinity() == null || getLocationVicinity().equals(""))
                        vicinity = City[0];
                    if (getLocationName() == null || getLocationName().equals(""))
                        area = Street[0];
                    if (getContryName() == null || getContryName().equals("")) country = Country[0];
                    Log.e(TAG, " MAPQuest -> : " + vicinity + " CITY->" + city + " area->" + area + " lat->" + latitude + " lng-> " + longitude);

                    dialogLoader.hide();
                    // With names filled, the server list request follows.
                    setListData();

                } catch (JSONException e) {
                    // On bad JSON the dialog closes and the error is only logged.
                    dialogLoader.hide();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure closes the dialog and ends the chain without a list.
                dialogLoader.hide();
                Log.e(TAG, "Fetching details error : " + volleyError.getMessage());

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                params.put("key", API_KEY);
                // Coordinates are sent as "lat,lng", for example 12.5 and 77.25 become
                // "12.5,77.25".
                params.put("location", "" + getLatitude() + "," + getLongitude());

                return params;
            }
        };

        //Happens once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppBase.getInstance().addToRequestQueue(stringRequest, "MAPQuest");
    }

    /**
     * The position must be within CustomListViewValuesArr; the chosen area's ID, table and name go
     * to postFeeds.
     */
    public void onItemClick(int mPosition) {
        NearBy_Model tempValues = CustomListViewValuesArr.get(mPosition);
        postFeeds(tempValues.getLocationID(), tempValues.getLocationTable(), tempValues.getLocationName());
    }

    /**
     * Logs out of the social login, deletes local users and clears the session flag, so the next
     * onCreate sends the user to the splash screen; then opens that screen and finishes.
     */
    private void logoutUser() {
        LoginManager.getInstance().logOut();
        // SQLite database handler
        db.deleteUsers();
        // With the flag cleared, a later start of this activity goes to SplashScreen.
        session.setLogin(false);

        Intent logout = new Intent(this, SplashScreen.class);
        startActivity(logout);
        finish();
    }

    /**
     * Shown after a successful post, hidden on screens other than home.
     */
    public void showFab() {
        ViewUtils.showView(fab);
    }

    public void hideFab() {
        ViewUtils.goneView(fab);
    }

    /**
     * Wrapped in runOnUiThread so the feed can call it from any thread.
     */
    public void showScrollToTop() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scrollUp.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Same thread hand-off as showScrollToTop.
     */
    public void hidScroll() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scrollUp.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Only the header avatar is handled: the drawer closes and the profile opens from the avatar's
     * horizontal centre.
     */
    @Override
    public void onClick(final View v) {
        if (v == imgProfile) {
            drawer.closeDrawers();
            // Parsed before the delay, so a non-numeric uid fails at once.
            final int id = Integer.parseInt(db.getUserDetails().get("uid").toString());
            // Uses the clicked view's position on screen, measured when the 100 ms delay ends.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    final int[] startingLocation = new int[2];
                    v.getLocationOnScreen(startingLocation);
                    startingLocation[0] += v.getWidth() / 2;
                    UserProfileActivity.startUserProfileFromLocation(startingLocation, MainActivity.this, id, new CurrentUser(MainActivity.this).getFullName(), new CurrentUser(MainActivity.this).getImg());
                    overridePendingTransition(0, 0);
                }
            }, 100);
        }
    }

    /**
     * High-accuracy updates every 10 s, accepting them as often as every 5 s, and only after a
     * move of 10 m.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FATEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setSmallestDisplacement(DISPLACEMENT);
    }

    /**
     * Updates are requested only when GPSTracker reports that it can get a location, the client
     * exists and is connected and fine-location permission is granted. Otherwise this is a silent
     * no-op.
     */
    protected void startLocationUpdates() {
        // GPSTracker must report that it can get a location, or no updates are requested at all.
        if (gpsTracker.canGetLocation()) {
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected() && hasPermission()) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            }
        }
    }

    /**
     * removeLocationUpdates is called only while connected. Calling it on a disconnected or
     * missing client is skipped.
     */
    protected void stopLocationUpdates() {
        // Removes this activity as the update listener registered by startLocationUpdates.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    /**
     * Marks the app as in the foreground through AppBase, then connects the client when it exists.
     */
    @Override
    protected void onStart() {
        // Called before super.onStart, so the flag is set first.
        AppBase.activityResumed();
        super.onStart();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
            Log.d(TAG, "Periodic location called mGoogleApiClient.connect()");
        }
    }

    /**
     * Reloads the header and starts another polling chain each time the screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppBase.activityResumed();
        // Profile name and image may have changed while another screen was open.
        loadNavHeader();
        startLocation();
    }

    /**
     * Marks the app as in the background, stops polling and disconnects the client if connected.
     */
    @Override
    protected void onStop() {
        super.onStop();
        AppBase.activityPaused();
        // Stops every polling chain even when the client is absent.
        endTimerLocation();
        // mGoogleApiClient is null when Play Services was unavailable in onCreate.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Updates and polling stop here only while the client is connected; otherwise polling runs on
     * until onStop.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // stop location updates when Activity is no longer active
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            // The polling chain is stopped as well, or it would request updates again within a
            // second.
            stopLocationUpdates();
            endTimerLocation();
        }
    }


    /**
     * Saves the known fix under the Google-client keys, read back by getStoredGoogleClient.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.w(TAG, "Google client connected");
        // Only acts when mLastLocation was already set by onLocationChanged or getLocation; a
        // missing Geocoder only shows a toast.
        if (mLastLocation != null) {
            if (!Geocoder.isPresent()) {
                Toast.makeText(MainActivity.this, "Connection failed: no Geocoder Present", Toast.LENGTH_LONG).show();
            }
            latitude = mLastLocation.getLatitude();
            longitude = mLastLocation.getLongitude();
            Log.w(TAG, "Got locations. " + latitude + " ," + longitude);

            SharedPreferencesP.putValueD(MainActivity.this, latitude, "googleClientLAT", "googleClientLAT");
            SharedPreferencesP.putValueD(MainActivity.this, longitude, "googleClientLONG", "googleClientLONG");

        }
    }

    /**
     * Asks the client to connect again straight away after a suspension.
     */
    @Override
    public void onConnectionSuspended(int i) {
        mGoogleApiClient.connect();
    }

    /**
     * A failed connection is only logged; the client stays disconnected.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorMessage());
    }

    /**
     * Keeps the latest fix for getLocation, onConnected and the back action; it does not start a
     * lookup.
     */
    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;
    }


    /**
     * Reverse-geocodes the coordinates and decides the next step. Missing city, name or vicinity,
     * or any exception, runs LoadPlaces, which ends in checkData; otherwise checkData runs at
     * once. Updates restart at the end in every case.
     */
    public void queryLocationDetails() {
        final myProgressDialog catchLocation = new myProgressDialog(MainActivity.this, getString(R.string.gathering_location));
        catchLocation.show();

        // Fallback order for 0.0, 0.0: Google-client values first, then fused-client values; if
        // both are missing, the pair stays 0.0, 0.0.
        if (latitude == 0.0 && longitude == 0.0) getStoredGoogleClient();
        if (latitude == 0.0 && longitude == 0.0) getStoredFusedLocationClient();

        try {

            // Uses the device's default locale for the address text.
            geocoder = new Geocoder(MainActivity.this, Locale.getDefault());
            // One result at most; an empty list makes get(0) throw below, and a Geocoder I/O
            // failure also reaches the catch.
            List<Address> addresses = geocoder.getFromLocation(getLatitude(), getLongitude(), 1);

            Log.e("Address...", Arrays.toString(addresses.toArray()));

            // Locality is preferred; when it is null the admin area is used, for example a region
            // name.
            city = addresses.get(0).getLocality();
            country = addresses.get(0).getCountryName();
            if (city == null)
                city = addresses.get(0).getAdminArea();


            // No city at a non-zero latitude sends the lookup to LoadPlaces; at latitude 0.0 the
            // later name checks decide.
            if (city == null && (getLatitude() != 0.0)) {
                catchLocation.hide();
                new LoadPlaces().execute();
            } else if (getLocationName() == null && getLocationVicinity() == null) {
                // The progress dialog closes before LoadPlaces shows its own.
                catchLocation.hide();
                new LoadPlaces().execute();
            } else if (getLocationName() == null) {
                catchLocation.hide();
                new LoadPlaces().execute();
            } else if (getLocationVicinity() == null) {
                catchLocation.hide();
                new LoadPlaces().execute();
            } else {
                // All names present: skip the places search.
                checkData();
            }

        } catch (Exception e) {
            // Any failure, such as an empty address list, falls back to the places search.
            catchLocation.hide();
            e.printStackTrace();
            new LoadPlaces().execute();
        } finally {
            // Runs on every path, so updates resume after each lookup.
            startLocationUpdates();
            Log.e(TAG, "->  location name-----> " + getLocationName());
            Log.e(TAG, "->  location vicinity name-----> " + getLocationVicinity());
            Log.e(TAG, "->  location city-----> " + getCityName());
            Log.e(TAG, "->  location country name-----> " + getContryName());
            Log.e(TAG, "->  location latitude-----> " + getLatitude());
            Log.e(TAG, "->  location longitude-----> " + getLongitude());

            // Hiding again is guarded because the dialog may already be hidden on most paths.
            try {
                catchLocation.hide();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Plain reads of the shared static coordinates, used by every request and lookup.
     */
    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Reads the instance city set by Geocoder or MapQuest; checkData tests it with
     * TextUtils.isEmpty.
     */
    public String getCityName() {
        return city;
    }

    public String getContryName() {
        return country;
    }

    /**
     * Refreshes the toolbar title from the saved area, for example after a successful post.
     */
    public void CustomTextView() {
        CustomTextView.setText(new Current_location(MainActivity.this).getMyLocationName());
    }

    /**
     * Dismisses the picker dialog only if it is showing.
     */
    public void myDialogClose() {
        if (myDialog.isShowing()) {
            myDialog.dismiss();
        }
    }


    /**
     * Opens the post screen for the given area under the extras "locationID", "locationTable" and
     * "locationName".
     */
    public void postFeeds(String locationID, String locationTable, String locationName) {

        Intent feeds = new Intent(MainActivity.this, PostFeedsActivity.class);
        feeds.putExtra("locationID", locationID);
        feeds.putExtra("locationTable", locationTable);
        feeds.putExtra("locationName", locationName);

        // FEEDS_DONE lets onActivityResult react to a completed post.
        startActivityForResult(feeds, FEEDS_DONE);
    }


    /**
     * Searches nearby places on a background thread and, on an OK reply, takes the last place's
     * name and vicinity as area and vicinity before calling checkData. Other status values show a
     * matching alert.
     */
    private class LoadPlaces extends AsyncTask<String, String, String> {
        /**
         * Progress dialog created in onPreExecute and hidden in onPostExecute.
         */
        myProgressDialog goolaces;

        /**
         * Runs on the UI thread before the search, so the dialog can be shown here.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            goolaces = new myProgressDialog(MainActivity.this, false, getString(R.string.acquiring_location), getString(R.string.acquiring_location_info));
            goolaces.show();
        }

        /**
         * getting Places JSON
         */
        @Override
        protected String doInBackground(String... args) {
            // Reset first, so an error from a previous run does not carry over.
            errorNow = false;
            // A new GooglePlaces is made for each search and stored in the shared field.
            googlePlaces = new GooglePlaces();
            String types = null; // no type filter
            double radius = 2200; // 1000 meters = 1 km
            try {
                // With types null the search is not filtered by type; radius is 2200.
                nearPlaces = googlePlaces.search(getLatitude(), getLongitude(), radius, types);
            } catch (Throwable th) {
                th.printStackTrace();
                errorNow = true;
            }
            // The result travels through the nearPlaces and errorNow fields, not the return value.
            return null;
        }

        /**
         * After completing background task, Dismiss the progress dialog and show the data in UI
         **/
        @Override
        protected void onPostExecute(String result) {
            // The dialog closes before any alert or the next step.
            goolaces.hide();
            try {
                // onPostExecute already runs on the UI thread, so the runnable runs at once and an
                // exception inside it reaches the catch below.
                runOnUiThread(new Runnable() {
                    public void run() {
                        // updating listview
                        if (!errorNow) {
                            // A null status would throw in the switch, and the outer catch would
                            // show the generic error.
                            String status = nearPlaces.status;
                            switch (status) {
                            case "OK":
                                // OK with null results does nothing further.
                                if (nearPlaces.results != null) {
                                    // loop through each place
                                    for (Place p : nearPlaces.results) {
                                        HashMap<String, String> map = new HashMap();
                                        map.put(KEY_REFERENCE, p.reference);
                                        map.put(KEY_NAME, p.name);
                                        map.put(KEY_VICINITY, p.vicinity);
                                        placesListItems.add(map);
                                    }

                                    // Picks the last entry: with 3 places, point is 2 and the
                                    // third place's name and vicinity are used.
                                    int point = placesListItems.size() - 1;
                                    // This clamp only avoids a negative index. With an empty list,
                                    // get(0) still throws, and the outer catch shows an error.
                                    if (point < 0) point = 0;

                                    area = placesListItems.get(point).get(KEY_NAME);
                                    vicinity = placesListItems.get(point).get(KEY_VICINITY);

                                    // Continues the chain with the new names.
                                    checkData();
                                }
                                break;
                            // Each status has its own alert text; none of them continue the chain.
                            case "ZERO_RESULTS":
                                alert.showAlertDialog(MainActivity.this, getString(R.string.near_places), getString(R.string.near_places_info), false);
                                break;
                            case "UNKNOWN_ERROR":
                                alert.showAlertDialog(MainActivity.this, getString(R.string.place_error), getString(R.string.unknown_error), false);
                                break;
                            case "OVER_QUERY_LIMIT":
                                alert.showAlertDialog(MainActivity.this, getString(R.string.place_error), getString(R.string.google_place_limit_reached), false);
                                break;
                            case "REQUEST_DENIED":
                                alert.showAlertDialog(MainActivity.this, getString(R.string.place_error), getString(R.string.request_denied), false);
                                break;
                            case "INVALID_REQUEST":
                                alert.showAlertDialog(MainActivity.this, getString(R.string.place_error), getString(R.string.invalid_request), false);
                                break;
                            default:
                                alert.showAlertDialog(MainActivity.this, getString(R.string.place_error), getString(R.string.sorry_error_occurred), false);
                                break;
                            }
                        } else {
                            // The search threw, so a network alert is shown.
                            alert.showAlertDialog(MainActivity.this, getString(R.string.error_occurred), getString(R.string.no_result_network_info), false);
                        }
                    }
                });
            } catch (Exception e) {
                // Generic alert for any exception raised inside the runnable.
                alert.showAlertDialog(MainActivity.this, getString(R.string.place_error), getString(R.string.sorry_error_occurred), false);
            }
        }
    }

    /**
     * TextUtils.isEmpty treats null and "" alike: without a city MapQuest fills it first,
     * otherwise the area list is requested directly.
     */
    private void checkData() {
        if (TextUtils.isEmpty(getCityName())) {
            getMapQuesData();
        } else {
            setListData();
        }

    }

    //Load Feed in Fragment
    public void loadFeed(boolean value) {
        // Forwards the flag to the feed fragment reached through HomeFragment's static accessor.
        HomeFragment.getMyFeedsFragment().getData(value);
    }


}
