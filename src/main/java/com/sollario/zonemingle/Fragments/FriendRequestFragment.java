/*
 * Shows the signed-in user's pending friend requests in a RecyclerView under a swipe-to-refresh
 * layout. Each load posts the user id and time zone to the friend-request endpoint through the
 * app's Volley queue; the JSON reply is unpacked into four parallel string lists, which
 * setupFriendRequests zips into FriendRequestModel rows for a fresh adapter. Loads start after the
 * first layout when a network is available, on every onResume, and on each swipe. Both listeners
 * stop the spinner, and a failed, empty or zero-success reply shows the empty-state image with the
 * title.
 */
package com.sollario.zonemingle.Fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sollario.zonemingle.Activity.MainActivity;
import com.sollario.zonemingle.Adapter.friendRequestAdapter;
import com.sollario.zonemingle.Application.AppBase;
import com.sollario.zonemingle.Application.AppConfig;
import com.sollario.zonemingle.Helpers.CurrentUser;
import com.sollario.zonemingle.Helpers.notification;
import com.sollario.zonemingle.Models.FriendRequestModel;
import com.sollario.zonemingle.R;
import com.sollario.zonemingle.Utils.NetworkUtil;
import com.sollario.zonemingle.Utils.Utils;
import com.sollario.zonemingle.views.ViewUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout calls onRefresh on a swipe because onCreateView registers this fragment as its
 * listener.
 */
public class FriendRequestFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG_USER_ID = "userid";
    private static final String TAG = FriendRequestFragment.class.getSimpleName();
    /**
     * The four lists are parallel: index i in each describes the same request, and
     * setupFriendRequests assumes equal lengths.
     */
    ArrayList<String> friendId;
    ArrayList<String> friendName;
    ArrayList<String> friendImage;
    ArrayList<String> requestDate;
    @BindView(R.id.rootlayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.rvFriendRequest)
    RecyclerView rvFriendRequest;
    @BindView(R.id.lvFriendRequestTitl)
    LinearLayout lvFriendRequestTitl;
    @BindView(R.id.noFriendrequest)
    ImageView noFriendrequest;
    notification notification;
    /**
     * This static field is shared by every instance and is reassigned each time a view is created.
     */
    private static CurrentUser currentUser;
    private friendRequestAdapter friendRequestAdapter;
    private ArrayList<FriendRequestModel> friendRequestModel;
    private Context mContext;

    @Override
    public void onAttach(Context context) {
        // Stored before super so CurrentUser, notification, the layout manager and the adapter all
        // get this Context; attach always precedes onCreateView.
        mContext = context;
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.friendrequest_fragment, container, false);
        // Fills the @BindView fields; every view access below depends on this running first.
        ButterKnife.bind(this, v);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The title stays hidden until a reply decides what to show.
        ViewUtils.goneView(lvFriendRequestTitl);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_orange_dark, android.R.color.holo_red_light);
        currentUser = new CurrentUser(mContext);
        notification = new notification(mContext);
        notification.addFCount(0);

        // Recreated on each onCreateView, so data from an earlier view is dropped.
        friendId = new ArrayList<>();
        friendName = new ArrayList<>();
        friendImage = new ArrayList<>();
        requestDate = new ArrayList<>();
        friendRequestModel = new ArrayList<>();
        // Posting defers the first load until the layout's queue runs, so the spinner is visible.
        // onResume also calls getFriendRequest, so a first display can send two requests; the
        // later reply clears the earlier one's rows before refilling.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    swipeRefreshLayout.setRefreshing(true);
                    getFriendRequest();
                } else {
                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        return v;
    }

    /**
     * Empties the four parallel lists and the model list together so the next fill starts them all
     * at index 0.
     */
    void ClearArrayRequest() {
        friendImage.clear();
        friendName.clear();
        friendId.clear();
        requestDate.clear();
        friendRequestModel.clear();
        // The shown adapter reads friendRequestModel, so it is told of the clear.
        if (friendRequestAdapter != null)
            friendRequestAdapter.notifyDataSetChanged();
    }


    /**
     * Sends one POST; both listeners run on the main thread, as Volley delivers them there, so
     * they may touch views directly.
     */
    public void getFriendRequest() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.GET_FRIEND_REQUEST_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Stopped before parsing so the spinner also stops when the reply is not valid
                // JSON.
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
                Log.e(TAG, response);
                try {
                    boolean showFriendRequestTitle = false;
                    // Earlier results are cleared only if friendId has entries; otherwise all
                    // lists are already empty.
                    if (!friendId.isEmpty())
                        ClearArrayRequest();
                    Log.e(TAG, "Fetched friends : " + response);
                    JSONObject jObj = new JSONObject(response);
                    // getInt throws when "success" is missing, landing in the catch; a value other
                    // than 0 or 1 leaves every view as it was.
                    int success = jObj.getInt("success");
                    if (success == 1) {
                        JSONArray request = jObj.getJSONArray("request");
                        if (request.length() > 0) {
                            for (int i = 0; i < request.length(); i++) {
                                JSONObject data = request.getJSONObject(i);
                                // Any missing key throws mid-entry, leaving the lists unequal
                                // (e.g. friendId one longer); setup is skipped and the next reply
                                // clears them because friendId is non-empty.
                                friendId.add(data.getString("friend_id"));
                                friendName.add(data.getString("friend_name"));
                                friendImage.add(data.getString("friend_image"));
                                requestDate.add(data.getString("request_date"));
                                // This branch needs at least one entry, so the flag is always true
                                // by the check below.
                                showFriendRequestTitle = true;
                            }
                            if (showFriendRequestTitle) {
                                ViewUtils.goneView(noFriendrequest);
                                ViewUtils.showView(lvFriendRequestTitl);
                            }
                            setupFriendRequests();
                        } else {
                            // An empty array still counts as success, yet shows the same empty
                            // state as a failure.
                            ViewUtils.showView(lvFriendRequestTitl);
                            ViewUtils.showView(noFriendrequest);
                        }

                    } else if (success == 0) {
                        ViewUtils.showView(noFriendrequest);
                        ViewUtils.showView(lvFriendRequestTitl);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    ViewUtils.showView(lvFriendRequestTitl);
                    ViewUtils.showView(noFriendrequest);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
                // A network or server error shows the same empty state as an empty list.
                ViewUtils.showView(lvFriendRequestTitl);
                ViewUtils.showView(noFriendrequest);
                System.out.println("JSon Error... " + volleyError.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Hashtable throws NullPointerException on a null value, so a null time zone would
                // fail here when Volley builds the body.
                Map<String, String> params = new Hashtable<String, String>();
                // currentUser is the static set by the latest onCreateView; "" + turns the id into
                // a String whatever its type.
                params.put(TAG_USER_ID, "" + currentUser.getId());
                params.put(AppConfig.TAG_TIME_ZONE, Utils.getTimeZone());
                return params;
            }

        };
        // Initial timeout of 4 s, default retry count and default backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                MainActivity.MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the app-wide queue; the fragment keeps no handle to cancel it.
        AppBase.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Creates a new layout manager and adapter on every call, replacing the adapter
     * ClearArrayRequest notifies.
     */
    private void setupFriendRequests() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvFriendRequest.setLayoutManager(linearLayoutManager);
        // Driven by friendId's size; a shorter sibling list would throw IndexOutOfBoundsException.
        // Three parsed requests give three rows, after ClearArrayRequest has emptied the model.
        for (int i = 0; i < friendId.size(); i++) {
            friendRequestModel.add(new FriendRequestModel(friendId.get(i), friendName.get(i),
                    requestDate.get(i), friendImage.get(i)));
        }
        friendRequestAdapter = new friendRequestAdapter(mContext, friendRequestModel);
        rvFriendRequest.setAdapter(friendRequestAdapter);
        friendRequestAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        // Reloads on every resume, without the network check or spinner that onRefresh applies.
        getFriendRequest();
        super.onResume();
    }

    @Override
    public void onRefresh() {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            swipeRefreshLayout.setRefreshing(true);
            getFriendRequest();
        } else {
            if (swipeRefreshLayout.isRefreshing())
                swipeRefreshLayout.setRefreshing(false);
        }
    }
}
