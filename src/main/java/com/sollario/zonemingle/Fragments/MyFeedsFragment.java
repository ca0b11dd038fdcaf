/*
 * Shows a vertical, pull-to-refresh list of feed posts for the user's current location. getData
 * posts the location table, location id, user id and time zone to the feed endpoint. It parses the
 * reply into parallel lists indexed by feed, and populateFeedData turns those lists into
 * Feeds_Model entries for FeedsAdapter, leaving blocked posts out. A fetch runs after layout and
 * on each pull when a location name is set and the network is up, and on every onResume without
 * those checks. Scrolling drives the host MainActivity's floating button and scroll-to-top
 * control, and comment results from ActivityResultBus update one row's comment count.
 */
package com.sollario.zonemingle.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sollario.zonemingle.Activity.MainActivity;
import com.sollario.zonemingle.Adapter.FeedsAdapter;
import com.sollario.zonemingle.Application.AppBase;
import com.sollario.zonemingle.Application.AppConfig;
import com.sollario.zonemingle.Helpers.CurrentUser;
import com.sollario.zonemingle.Helpers.Current_location;
import com.sollario.zonemingle.Models.ActivityResultBus;
import com.sollario.zonemingle.Models.ActivityResultEvent;
import com.sollario.zonemingle.Models.Feeds_Model;
import com.sollario.zonemingle.R;
import com.sollario.zonemingle.Utils.NetworkUtil;
import com.sollario.zonemingle.Utils.Utils;
import com.sollario.zonemingle.views.FeedContextMenuManager;
import com.squareup.otto.Subscribe;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFeedsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = MyFeedsFragment.class.getSimpleName();

    /**
     * Request code that onActivityResult acts on for a finished comment screen; results with any
     * other code are ignored.
     */
    private static final int COMMENT_DONE = 111;
    private static final int FEEDS_DONE = 911;
    /**
     * Extra key under which the comment screen returns the row position.
     */
    private static final String POSITION_RETURN = "position";


    /**
     * Keys of the POST parameters built in getParams.
     */
    private static final String TAG_LOCATION_COUNTRYTABLE = "locationTable";
    private static final String TAG_LOCATION_COUNTRYID = "locationID";
    private static final String TAG_USER_ID = "userID";

    @BindView(R.id.rvFeed)
    RecyclerView rvFeed;
    @BindView(R.id.IVFeed)
    ImageView IVFeed;
    @BindView(R.id.rootlayout)
    SwipeRefreshLayout swipeRefreshLayout;


    ImageButton fab;
    private FeedsAdapter adapter;
    private Context mContext;

    private boolean pendingIntroAnimation;

    private Current_location current_location;
    private CurrentUser currentUser;
    private String currentDateTimeString;

    /**
     * The lists down to feeddate are parallel: getData appends one entry to each per feed, so
     * index i in every list describes the same feed, and populateFeedData reads them by that
     * shared index.
     */
    public ArrayList<String> feedtext;
    public ArrayList<Integer> feedlikesCount;
    public ArrayList<Integer> feedcommentCounts;

    public ArrayList<String> feeduserid;
    public ArrayList<String> feeduserimage;
    public ArrayList<String> feedusername;
    public ArrayList<String> feedimage;
    public ArrayList<String> feedid;

    /**
     * isBlocked decides whether populateFeedData keeps a feed at all.
     */
    public ArrayList<Boolean> isLiked;
    public ArrayList<Boolean> isDirect;
    public ArrayList<Boolean> isFriend;
    public ArrayList<Boolean> isBlocked;

    public ArrayList<String> feeddate;

    private int firstVivisibleView = 1;

    /**
     * Replaced with a new list on each onCreateView.
     */
    private ArrayList<Feeds_Model> FeedDatamodel;

    /**
     * Returns a new instance of this fragment.
     */
    public static MyFeedsFragment newInstance() {
        return new MyFeedsFragment();
    }

    @Override
    public void onAttach(Context context) {
        // The cast makes attaching to a Context that is not a FragmentActivity fail with
        // ClassCastException; mContext then serves toasts, the location and user helpers, and the
        // MainActivity checks in the scroll listener.
        mContext = (FragmentActivity) context;
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.myfeeds_fragment, container, false);

        // Must run before any use of rvFeed, IVFeed or swipeRefreshLayout below, which stay null
        // until bound.
        ButterKnife.bind(this, v);

        swipeRefreshLayout.setOnRefreshListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_dark,
                    android.R.color.holo_red_dark,
                    android.R.color.holo_orange_dark,
                    android.R.color.holo_red_light);
        }
        // Fresh lists on each view creation, so nothing from an earlier view carries over;
        // ClearArray later empties these same lists in place.
        feedtext = new ArrayList<>();
        feedlikesCount = new ArrayList<>();
        feedcommentCounts = new ArrayList<>();

        feeduserid = new ArrayList<>();
        feeduserimage = new ArrayList<>();
        feedusername = new ArrayList<>();
        feedimage = new ArrayList<>();
        feedid = new ArrayList<>();

        isLiked = new ArrayList<>();
        isDirect = new ArrayList<>();
        isFriend = new ArrayList<>();
        isBlocked = new ArrayList<>();
        feeddate = new ArrayList<>();
        FeedDatamodel = new ArrayList<>();

        // getParams reads the location table and id and the user id from these helpers when the
        // request body is built, not when getData is called.
        current_location = new Current_location(mContext);
        currentUser = new CurrentUser(mContext);
        currentDateTimeString = DateFormat.getDateTimeInstance()
                .format(new Date());
        // Load the feeds once the layout is ready, if a location has been set
        swipeRefreshLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Each check builds a new Current_location from
                                        // getActivity(); a missing or empty location name skips
                                        // the fetch entirely.
                                        if (new Current_location(getActivity()).getMyLocationName() != null &&
                                                !new Current_location(getActivity()).getMyLocationName().
                                                        equals("")) {
                                            if (NetworkUtil.isNetworkAvailable(getActivity())) {
                                                // The spinner is switched on by hand because this
                                                // fetch is not started by a pull; getData's
                                                // listeners switch it off.
                                                swipeRefreshLayout.setRefreshing(true);
                                                getData(false);
                                            } else {
                                                IVFeed.setVisibility(View.VISIBLE);
                                                Toast.makeText(mContext, "No Network Connection!!!", Toast.LENGTH_SHORT).show();
                                                if (swipeRefreshLayout.isRefreshing()) {
                                                    swipeRefreshLayout.setRefreshing(false);
                                                }
                                            }

                                        }
                                    }
                                }
        );

        // Assigned before the posted runnable runs, because post queues it to run after
        // onCreateView returns, so ClearArray and populateFeedData find a non-null adapter.
        adapter = new FeedsAdapter(getActivity(), getActivity());

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvFeed.setLayoutManager(layoutManager);
        rvFeed.setAdapter(adapter);
        rvFeed.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // FeedContextMenuManager sees every scroll before the host controls are updated.
                FeedContextMenuManager.getInstance().onScrolled(recyclerView, dx, dy);
                // dy <= 0 covers scrolling up and purely horizontal moves and shows the floating
                // button; dy > 0, scrolling down, hides it. Both branches show scroll-to-top.
                if (dy <= 0) {
                    if (mContext instanceof MainActivity) {
                        ((MainActivity) mContext).showFab();
                        ((MainActivity) mContext).showScrollToTop();
                    }
                } else {
                    if (mContext instanceof MainActivity) {
                        ((MainActivity) mContext).hideFab();
                        ((MainActivity) mContext).showScrollToTop();
                    }
                }

                // Checked after the branches above, so at the very top the scroll-to-top control
                // ends hidden even though it was just shown.
                if (layoutManager.findFirstVisibleItemPosition() == 0) {
                    if (mContext instanceof MainActivity) {
                        ((MainActivity) mContext).hidScroll();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A new thread starts on each idle event; waiting on its own monitor, which
                // nothing notifies, acts as a two-second sleep, and an interrupt only prints the
                // trace before hiding anyway.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Hide the scroll-to-top control two seconds after scrolling stops
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                synchronized (this) {
                                    wait(2000);
                                }
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }

                            if (mContext instanceof MainActivity) {
                                ((MainActivity) mContext).hidScroll();
                            }

                        }
                    };

                    thread.start();
                }
            }
        });


        return v;


    }

    /**
     * Empties every parallel list and the model list together so they keep equal lengths, the
     * shared-index rule populateFeedData depends on.
     */
    void ClearArray() {
        feedtext.clear();
        feedlikesCount.clear();
        feedcommentCounts.clear();

        feeduserid.clear();
        feeduserimage.clear();
        feedusername.clear();
        feedimage.clear();
        feedid.clear();

        isLiked.clear();
        isDirect.clear();
        isFriend.clear();
        isBlocked.clear();
        feeddate.clear();
        FeedDatamodel.clear();
        // The adapter reads FeedDatamodel, so it is told of the clear.
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends one POST to the feed endpoint through the app-wide queue and returns at once; every
     * list and view update happens later in the listeners.
     */
    public void getData(boolean animate) {
        IVFeed.setVisibility(View.GONE);
        // Each fetch starts from the empty-state picture, so an earlier error's one doesn't stay.
        IVFeed.setImageResource(R.drawable.ic_social_whatshot);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.GET_FEED_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                Log.e(TAG, response);
                try {
                    // Old data is cleared before parsing, so a malformed body or a success other
                    // than 1 still leaves the lists empty; testing feedtext is enough because
                    // FeedDatamodel only holds entries built from these lists.
                    if (!feedtext.isEmpty()){
                        ClearArray();
                    }
                    Log.e(TAG, "Fetched feeds : " + response);

                    JSONObject jObj = new JSONObject(response);
                    // getInt throws JSONException when "success" is missing or not a number, which
                    // lands in the catch and shows IVFeed.
                    int success = jObj.getInt("success");

                    if (jObj.length() == 0) {
                        // Show no content layout
                        IVFeed.setVisibility(View.VISIBLE);
                    }
                    // Only 1 and 0 are handled; any other value leaves IVFeed hidden as getData
                    // set it, with the lists already emptied.
                    if (success == 1) {
                        IVFeed.setVisibility(View.GONE);
                        JSONArray feeds = jObj.getJSONArray("feeds");

                        // Every field is read with a getter that throws on a missing key, so one
                        // incomplete feed sends control to the catch before populateFeedData runs,
                        // and nothing from that reply is shown.
                        for (int i = 0; i < feeds.length(); i++) {
                            JSONObject data = feeds.getJSONObject(i);

                            feedtext.add(data.getString("feedtext"));

                            feeddate.add(data.getString("feeddate"));
                            feedid.add(data.getString("feedid"));


                            feeduserid.add(data.getString("feeduserid"));
                            feedimage.add(data.getString("feedimage"));
                            feeduserimage.add(data.getString("feeduserimage"));

                            isLiked.add(data.getBoolean("isLiked"));
                            isFriend.add(data.getBoolean("isFriend"));
                            isBlocked.add(data.getBoolean("isBlocked"));
                            isDirect.add(data.getBoolean("isDirect"));

                            feedusername.add(data.getString("feedusername"));
                            feedlikesCount.add(data.getInt("feedlikesCount"));
                            feedcommentCounts.add(data.getInt("feedcommentCounts"));
                        }

                        // Runs only after the whole array has been parsed.
                        populateFeedData();
                    } else if (success == 0) {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        IVFeed.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    e.printStackTrace();
                    IVFeed.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The picture switches to no-network for any Volley failure, timeouts and error
                // statuses included; unlike onResponse, this path does not clear the lists.
                IVFeed.setImageResource(R.drawable.no_network);
                IVFeed.setVisibility(View.VISIBLE);
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                System.out.println("JSon Error... " + error.getMessage());
            }
        }) {


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Hashtable rejects null values, so each getter here must return non-null or put
                // throws NullPointerException; the "" suffix makes the user id a String whatever
                // getId returns.
                Map<String, String> params = new Hashtable<>();

                params.put(TAG_LOCATION_COUNTRYTABLE, current_location.getMyLocationTable());
                params.put(TAG_LOCATION_COUNTRYID, current_location.getMyLocationID());
                params.put(TAG_USER_ID, currentUser.getId() + "");
                params.put(AppConfig.TAG_TIME_ZONE, Utils.getTimeZone());

                return params;
            }

        };

        // Initial timeout 4 s, one retry, default backoff multiplier. The backoff scales the
        // current timeout, so the retry gets 8 s (4 + 4 × 1).
        int socketTimeout = MainActivity.MY_SOCKET_TIMEOUT_MS;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        strReq.setRetryPolicy(policy);

        AppBase.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Builds model entries from the parallel lists by shared index, skipping blocked feeds.
     * Example: isBlocked [false, true, false] yields two models from feeds 0 and 2, so adapter
     * position 1 matches list index 2.
     */
    private void populateFeedData() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // feedid's size bounds the loop; the other lists are read at the same index.
        for (int i = 0; i < feedid.size(); i++) {
            int likeCount = feedlikesCount.get(i);
            int cmtCount = feedcommentCounts.get(i);
            if (!isBlocked.get(i)) {
                String serverResponse = feedtext.get(i);
                // Only the feed text goes through Utils.decodeMessage; every other field enters
                // the model as received.
                String fromServerUnicodeDecoded = Utils.decodeMessage(serverResponse);
                Feeds_Model feedData = new Feeds_Model(likeCount,
                        isLiked.get(i),
                        isFriend.get(i),
                        isDirect.get(i),
                        isBlocked.get(i),
                        feeddate.get(i),
                        feedid.get(i),
                        feedimage.get(i),
                        fromServerUnicodeDecoded,
                        cmtCount,
                        feeduserid.get(i),
                        feedusername.get(i),
                        feeduserimage.get(i));

                FeedDatamodel.add(feedData);

            }
        }

        // addItems receives the whole rebuilt model list on every fetch.
        adapter.addItems(FeedDatamodel);
        adapter.notifyDataSetChanged();

    }


    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume without the location-name and network checks of the first load
        // and onRefresh, and without switching the spinner on.
        getData(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means results reach this fragment only
        // while it is started.
        ActivityResultBus.getInstance().register(mActivityResultSubscriber);
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityResultBus.getInstance().unregister(mActivityResultSubscriber);
    }

    @SuppressWarnings("unused")
    private Object mActivityResultSubscriber = new Object() {
        @Subscribe
        public void onActivityResultReceived(ActivityResultEvent event) {
            int requestCode = event.getRequestCode();
            int resultCode = event.getResultCode();
            Intent data = event.getData();
            // Bus events are fed into the normal onActivityResult path, so both routes share one
            // handler.
            onActivityResult(requestCode, resultCode, data);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, " request code-> " + requestCode + " result code-> " + resultCode + " Data-> " + data);
        switch (requestCode) {
            case COMMENT_DONE:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (data != null) {
                            // Bundle.getInt gives 0 when the position extra is absent.
                            int returnedPosition = data.getExtras().getInt(POSITION_RETURN);
                            Log.e(TAG, " Data-> " + returnedPosition);
                            updateCommentCount(returnedPosition);
                        }
                        break;
                }
        }
    }

    public void updateCommentCount(int position) {
        // The position is the one returned by the comment screen and is passed to the adapter
        // unchanged.
        adapter.updateCommentCount(position);
    }

    @Override
    public void onRefresh() {
        // Same gate as the first load: with no location name set, nothing runs.
        if (new Current_location(getActivity()).getMyLocationName() != null &&
                !new Current_location(getActivity()).getMyLocationName().
                        equals("")) {
            if (NetworkUtil.isNetworkAvailable(getActivity())) {
                swipeRefreshLayout.setRefreshing(true);
                getData(false);
            } else {
                IVFeed.setVisibility(View.VISIBLE);
                Toast.makeText(mContext, "No Network Connection!!!", Toast.LENGTH_SHORT).show();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

        }
    }

    public void scrollToTop() {
        rvFeed.smoothScrollToPosition(0);
    }
}
