/*
 * Lists the users the signed-in user has blocked, loading them from the server with a Volley POST
 * and showing them in a RecyclerView with pull-to-refresh. getData sends the current user's id.
 * Its response listener clears and refills four parallel string lists from the JSON "users" array,
 * and populatRecyclerView joins those lists by index into BlockedUser_Model objects for the
 * adapter. The lists must exist before any response arrives, because the callbacks write into
 * them. A no-data image is shown or hidden by the network check, the parse result and the error
 * path.
 */
package com.sollario.zonemingle.Activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sollario.zonemingle.Adapter.BlockedUserAdapter;
import com.sollario.zonemingle.Application.AppBase;
import com.sollario.zonemingle.Application.AppConfig;
import com.sollario.zonemingle.Helpers.CurrentUser;
import com.sollario.zonemingle.Models.BlockedUser_Model;
import com.sollario.zonemingle.R;
import com.sollario.zonemingle.Utils.NetworkUtil;
import com.sollario.zonemingle.Utils.Utils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlockedUserActivity extends AppCompatActivity
        implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = BlockedUserActivity.class.getSimpleName();
    /**
     * Parallel lists: entry i of userid, name, status and image_link all describe the same user,
     * so they are always filled and cleared together.
     */
    public ArrayList<String> userid;
    public ArrayList<String> name;
    public ArrayList<String> status;
    public ArrayList<String> image_link;
    public ArrayList<String> city;
    public ArrayList<String> lastname;
    /**
     * Static, so it is shared by every instance of this activity; it holds the models built from
     * the parallel lists and is cleared along with them in ClearArray.
     */
    private static ArrayList<BlockedUser_Model> blockedUser_models;

    BlockedUserAdapter adapter;

    Bundle bundle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.rvFreinds)
    RecyclerView RecyclerView;
    @BindView(R.id.IVnodata)
    ImageView ImageNodata;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_friends);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(R.string.blocked_list);
        }

        //setup refresh listener. this triggers onRefresh()
        swipeRefreshLayout.setOnRefreshListener(this);
        //use color schemes for refresh spinner
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_dark,
                    android.R.color.holo_red_dark,android.R.color.holo_purple,
                    android.R.color.holo_red_light);
        }

        //showing refresh animiation before making http call
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // Runs after the layout pass, so setRefreshing(true) can draw the spinner; with no
                // network it shows the no-data image and a toast instead of sending a request.
                if (NetworkUtil.isNetworkAvailable(BlockedUserActivity.this)) {
                    swipeRefreshLayout.setRefreshing(true);
                    getData();
                } else {

                    ImageNodata.setVisibility(View.VISIBLE);

                    Toast.makeText(BlockedUserActivity.this, "No Network Connection!!!", Toast.LENGTH_SHORT).show();

                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }

            }
        });


        // The adapter is attached empty and only receives data through addItems once a response
        // has been parsed.
        adapter = new BlockedUserAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        RecyclerView.setLayoutManager(layoutManager);
        RecyclerView.setAdapter(adapter);


        // The lists are created before getData so the response listener, which Volley runs later
        // on the main thread, has lists to write into.
        name = new ArrayList<>();
        userid = new ArrayList<>();
        status = new ArrayList<>();
        image_link = new ArrayList<>();
        blockedUser_models = new ArrayList<>();
        // A request is also sent here, from the posted runnable and from onResume, so several may
        // be in flight on first start; each response clears the lists before refilling them.
        getData();

    }

    /**
     * Empties the four parallel lists and the model list together so their indices stay aligned.
     */
    void ClearArray(){
        status.clear();
        name.clear();
        userid.clear();
        image_link.clear();
        blockedUser_models.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;
        // The toolbar's up arrow arrives as android.R.id.home and behaves like the back key; other
        // items go to the superclass.
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }


        return result;
    }

    /**
     * Builds and queues a POST for the blocked list, and all later UI updates happen in the
     * listeners. The no-data image is hidden up front and shown again only by the response paths.
     */
    public void getData() {
        ImageNodata.setVisibility(View.GONE);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.GET_BLOCKED_FRIEND_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        // Old entries are cleared only when something is already loaded, so a
                        // refresh replaces the previous list instead of appending to it.
                        if (!userid.isEmpty())
                            ClearArray();


                        try {
                            Log.e(TAG, "Fetched events : " + s);

                            JSONObject jObj = new JSONObject(s);
                            int success = jObj.getInt("success");

                            // A success of 1 means the list is present and 0 shows the no-data
                            // image; any other value leaves the view as it is.
                            if (success == 1) {
                                ImageNodata.setVisibility(View.GONE);
                                JSONArray feeds = jObj.getJSONArray("users");

                                // isNull(0) is also true for an empty array, because index 0 is
                                // then out of range, so an empty "users" list shows the no-data
                                // image; the adapter is still refreshed, with no models.
                                if (!(feeds.isNull(0))) {
                                    // Each user object must have all four keys; a missing key
                                    // throws JSONException, which is handled below.
                                    for (int i = 0; i < feeds.length(); i++) {
                                        JSONObject data = feeds.getJSONObject(i);
                                        userid.add(data.getString("user_id"));
                                        name.add(data.getString("user_name"));
                                        image_link.add(data.getString("user_image"));
                                        status.add(data.getString("user_status"));

                                    }
                                } else {
                                    ImageNodata.setVisibility(View.VISIBLE);
                                }

                                populatRecyclerView();


                            } else if (success == 0) {
                                if (swipeRefreshLayout.isRefreshing()) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }

                                ImageNodata.setVisibility(View.VISIBLE);


                            }


                        } catch (JSONException e) {
                            // Unparseable JSON stops the spinner and shows the no-data image.
                            e.printStackTrace();

                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }

                            ImageNodata.setVisibility(View.VISIBLE);


                        }
                    }


                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network or server error the spinner stops and the no-data image stays
                // hidden.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                ImageNodata.setVisibility(View.GONE);

                System.out.println("JSon Error... " + volleyError.getMessage());

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                // The id is sent as the form field userid, turned into a string by concatenation
                // with an empty string.
                params.put("userid", "" + new CurrentUser(BlockedUserActivity.this).getId());
                return params;
            }
        };

        // Uses the socket timeout shared with MainActivity together with Volley's default retry
        // count and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                MainActivity.MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppBase.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * Turns the parallel lists into models, one per index. For three user ids it builds three
     * models, each with its status run through Utils.decodeMessage, then hands the model list to
     * the adapter and redraws.
     */
    private void populatRecyclerView() {

        for (int i = 0; i < userid.size(); i++) {
            BlockedUser_Model model;
            String server_response = status.get(i);
            String from_server_unicode_decoded = Utils.decodeMessage(server_response);

            model = new BlockedUser_Model(userid.get(i),name.get(i), image_link.get(i),
                    from_server_unicode_decoded);
            blockedUser_models.add(model);

        }
        adapter.addItems(blockedUser_models);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume(){
        super.onResume();

        // Reloads the list each time the screen returns to the foreground, then reports the resume
        // to AppBase.
        getData();

        AppBase.activityResumed();
    }

    @Override
    public void onRefresh() {

        // Same network check as the startup runnable, so a pull with no connection stops the
        // spinner straight away.
        if (NetworkUtil.isNetworkAvailable(this)) {
            swipeRefreshLayout.setRefreshing(true);
            getData();
        } else {

            ImageNodata.setVisibility(View.VISIBLE);

            Toast.makeText(this, "No Network Connection!!!", Toast.LENGTH_SHORT).show();

            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
