/*
 * Shows the profile user's visited places in a pull-to-refresh RecyclerView, loaded with a POST
 * request. The first load, posted from onCreateView, and onRefresh both check the network, start
 * the spinner and call getData with the profile user id. The response is parsed into five parallel
 * string lists, one entry per location. populateRecyclerView then joins those lists by index into
 * MyLocations_Model objects and hands them to the adapter. The no-location image is hidden when a
 * request starts and shown again when there is no network, the success flag is not 1, parsing
 * fails or the request fails.
 */
package com.sollario.zonemingle.Fragments;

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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sollario.zonemingle.Activity.MainActivity;
import com.sollario.zonemingle.Activity.UserProfileActivity;
import com.sollario.zonemingle.Adapter.MyLocationAdapter;
import com.sollario.zonemingle.Application.AppBase;
import com.sollario.zonemingle.Application.AppConfig;
import com.sollario.zonemingle.Controller.ShowToast;
import com.sollario.zonemingle.Models.MyLocations_Model;
import com.sollario.zonemingle.R;
import com.sollario.zonemingle.Utils.NetworkUtil;
import com.sollario.zonemingle.Utils.Utils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAreasFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static String TAG = UserAreasFragment.class.getSimpleName();
    @BindView(R.id.rvUserPlaces)
    RecyclerView rvUserPlaces;
    @BindView(R.id.IVnolocation)
    ImageView IVnolocation;

    private MyLocationAdapter adapter;
    /**
     * Parallel lists: index i of each one holds one field of the i-th location, and getData adds
     * to all five in the same order, so they stay the same length for populateRecyclerView.
     */
    ArrayList<String> locationName, locationLat, locationLong, countryName, visitDate;
    @BindView(R.id.rootLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Replaced with a fresh list each time a view is created.
     */
    private ArrayList<MyLocations_Model> locationModel;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("frageChanged", "Chats fragment called");
        View v = inflater.inflate(R.layout.locations_layout, null);
        ButterKnife.bind(this, v);
        swipeRefreshLayout.setOnRefreshListener(this);
        locationName = new ArrayList<>();
        locationLat = new ArrayList<>();
        locationLong = new ArrayList<>();
        countryName = new ArrayList<>();
        visitDate = new ArrayList<>();
        locationModel = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_dark, android.R.color.holo_red_dark,
                    android.R.color.holo_orange_dark, android.R.color.holo_red_light);
        }
        // Runs on the main thread after onCreateView has returned and the views are bound; it
        // repeats onRefresh's steps for the first load.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    swipeRefreshLayout.setRefreshing(true);
                    getData(UserProfileActivity.getProfileUserId());
                } else {
                    // Without a network no request is sent; the empty-state image and a toast
                    // appear instead, and any running spinner is stopped.
                    IVnolocation.setVisibility(View.VISIBLE);
                    new ShowToast(getActivity()).show("No Network Connection!!!");
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });
        adapter = new MyLocationAdapter(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvUserPlaces.setLayoutManager(layoutManager);
        rvUserPlaces.setAdapter(adapter);
        return v;
    }
    // To clear all arrays before populating them again
    void ClearArray() {
        // All six lists are emptied together, so the five parallel lists stay index-aligned and
        // locationModel does not carry models from an earlier response.
        locationName.clear();
        locationLat.clear();
        locationLong.clear();
        countryName.clear();
        visitDate.clear();
        locationModel.clear();
        // The adapter reads locationModel, so it is told of the clear.
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends one POST with the user id and the device time zone. Volley delivers the listeners on
     * the main thread, where a success of 1 refills the lists from the locations array before
     * populateRecyclerView rebuilds the models.
     */
    public void getData(final int id) {
        // Hidden up front; with success 1 and an empty locations array it stays hidden and the
        // list is empty.
        IVnolocation.setVisibility(View.GONE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.GET_USER_AREAS_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, response);
                        if(swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        try {
                            // Clears only when earlier data exists; without this a refresh would
                            // append the new locations after the old ones, e.g. 3 old plus 3 new
                            // leaves 6 entries in each list.
                            if(!locationName.isEmpty()) {
                                ClearArray();
                            }
                            Log.e(TAG, "Fetched Locations : " + response);

                            JSONObject jsonObject = new JSONObject(response);

                            // Any value other than 1 counts as no locations: the lists stay empty
                            // and the empty-state image is shown.
                            if (jsonObject.getInt("success") == 1) {
                                JSONArray locations = jsonObject.getJSONArray("locations");
                                for (int i = 0; i < locations.length(); i++) {
                                    JSONObject data = locations.getJSONObject(i);
                                    // getString throws JSONException when a key is missing; that
                                    // ends the loop and skips populateRecyclerView, and entries
                                    // added so far stay until the next ClearArray.
                                    locationName.add(data.getString("location_name"));
                                    locationLat.add(data.getString("latitude"));
                                    locationLong.add(data.getString("longitude"));
                                    countryName.add(data.getString("country_name"));
                                    visitDate.add(data.getString("date"));
                                }
                                populateRecyclerView();
                            } else {
                                IVnolocation.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            // A malformed body or a missing key ends here: the spinner stops and
                            // the empty-state image is shown.
                            e.printStackTrace();
                            if(swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            IVnolocation.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Timeouts, HTTP errors and connection failures from Volley end here; the lists
                // keep whatever they held before.
                IVnolocation.setVisibility(View.VISIBLE);
                if(swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                System.out.println("JSon Error... " + volleyError.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                // The id is sent as its decimal string, e.g. 42 becomes "42".
                params.put("user_id", "" + id);
                params.put(AppConfig.TAG_TIME_ZONE, Utils.getTimeZone());
                return params;
            }

        };
        // The timeout starts at 4 s. Each retry adds the current timeout times the multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MainActivity.MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the app-wide request queue; the listeners fire later, so getData returns
        // before any list changes.
        AppBase.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Builds one model per index i from the five lists, e.g. with two locations it adds models 0
     * and 1, then passes locationModel to the adapter and refreshes the list.
     */
    private void populateRecyclerView() {
        if(swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        for (int i = 0; i < locationName.size(); i++) {
            locationModel.add(new MyLocations_Model(locationName.get(i), locationLat.get(i), locationLong.get(i), countryName.get(i), visitDate.get(i)));
        }
        adapter.addItems(locationModel);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Called by the SwipeRefreshLayout on a pull; it repeats the first-load steps, so a
        // refresh reloads the same profile user.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            swipeRefreshLayout.setRefreshing(true);
            getData(UserProfileActivity.getProfileUserId());
        } else {
            IVnolocation.setVisibility(View.VISIBLE);
            new ShowToast(getActivity()).show("No Network Connection!!!");
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }
}
