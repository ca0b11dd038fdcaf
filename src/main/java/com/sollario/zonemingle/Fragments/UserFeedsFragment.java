/*
 * Shows a profile user's feed posts in a pull-to-refresh list. On view creation it allocates the
 * parallel lists and posts a first load that runs once the swipe layout is attached; a pull
 * gesture reaches the same load through onRefresh. getData sends a Volley POST with location,
 * profile user id and time zone. The response handler clears old entries and appends each feed's
 * JSON fields at the same index in every list, and populateFeedData turns those lists into models
 * for the adapter. A placeholder image shows when a load yields no data, a parse error or a
 * network error.
 */
package com.sollario.zonemingle.Fragments;

import android.content.Context;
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
import com.sollario.zonemingle.Adapter.FeedsAdapter;
import com.sollario.zonemingle.Application.AppBase;
import com.sollario.zonemingle.Application.AppConfig;
import com.sollario.zonemingle.Controller.ShowToast;
import com.sollario.zonemingle.Helpers.CurrentUser;
import com.sollario.zonemingle.Helpers.Current_location;
import com.sollario.zonemingle.Models.Feeds_Model;
import com.sollario.zonemingle.R;
import com.sollario.zonemingle.Utils.NetworkUtil;
import com.sollario.zonemingle.Utils.Utils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFeedsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Keys of the POST parameters that getParams sends.
     */
    private static final String TAG_LOCATION_COUNTRYTABLE = "locationTable";
    private static final String TAG_LOCATION_COUNTRYID = "locationID";
    private static final String TAG_USER_ID = "userID";

    private static final String TAG = MyFeedsFragment.class.getSimpleName();
    @BindView(R.id.rvFeed)
    RecyclerView rvFeed;
    @BindView(R.id.IVFeed)
    ImageView IVFeed;
    @BindView(R.id.rootlayout)
    SwipeRefreshLayout swipeRefreshLayout;
    ImageButton fab;
    /**
     * Thirteen parallel lists, one per feed field; index i in every list belongs to the same feed,
     * and populateFeedData reads them all at i, so they must always grow and clear together.
     */
    public ArrayList<String> feedtext;
    public ArrayList<String> feeddate;
    public ArrayList<Integer> feedlikesCount;
    public ArrayList<Integer> feedcommentCounts;
    public ArrayList<String> feedusername;
    public ArrayList<String> feeduserid;
    public ArrayList<String> feeduserimage;
    public ArrayList<String> feedimage;
    public ArrayList<String> feedid;
    public ArrayList<Boolean> isLiked;
    public ArrayList<Boolean> isFriend;
    public ArrayList<Boolean> isBlocked;
    public ArrayList<Boolean> isDirect;


    /**
     * Replaced on each onCreateView.
     */
    private ArrayList<Feeds_Model> FeedDatamodel;
    private boolean pendingIntroAnimation;
    private int firstVivisibleView = 1;
    private Context mContext;
    private FeedsAdapter feedAdapter;
    private Current_location current_location;
    private CurrentUser currentUser;
    @Override
    public void onAttach(Context context) {
        // The cast throws ClassCastException if the host is not a FragmentActivity; mContext must
        // be set here because onCreateView passes it to Current_location and CurrentUser.
        mContext = (FragmentActivity) context;
        super.onAttach(context);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.userfeeds_layout,container,false);
        // Must run before any bound view is touched; until then rvFeed, IVFeed and
        // swipeRefreshLayout are null.
        ButterKnife.bind(this, v);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The refresh spinner colours are only applied on API 14 and above.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_dark,
                    android.R.color.holo_red_dark,android.R.color.holo_orange_dark,
                    android.R.color.holo_red_light);
        }
        // The lists are recreated on every view creation, so a recreated view starts empty rather
        // than showing the old feeds.
        feedtext = new ArrayList<String>();
        feedlikesCount = new ArrayList<Integer>();
        feedcommentCounts = new ArrayList<Integer>();
        feeduserid = new ArrayList<String>();
        feeduserimage = new ArrayList<String>();
        feedusername = new ArrayList<String>();
        feedimage = new ArrayList<String>();
        feedid = new ArrayList<String>();
        isLiked = new ArrayList<Boolean>();
        isDirect = new ArrayList<Boolean>();
        isFriend = new ArrayList<Boolean>();
        isBlocked = new ArrayList<Boolean>();
        feeddate = new ArrayList<String>();
        FeedDatamodel = new ArrayList<Feeds_Model>();
        current_location = new Current_location(mContext);
        currentUser = new CurrentUser(mContext);

        // Posting defers the first load until after onCreateView returns, so feedAdapter, assigned
        // below, already exists when a response reaches populateFeedData.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtil.isNetworkAvailable(getActivity())){
                    swipeRefreshLayout.setRefreshing(true);
                    getData();
                }else{
                    IVFeed.setVisibility(View.VISIBLE);
                    new ShowToast(getActivity()).show("No Network Connection!!!");
                    if (swipeRefreshLayout.isRefreshing()){
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });

        feedAdapter = new FeedsAdapter(getActivity(),getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvFeed.setLayoutManager(layoutManager);
        rvFeed.setAdapter(feedAdapter);

        return v;
    }

    /**
     * Empties every parallel list and the model list, so a refresh replaces the shown feeds
     * instead of appending to them.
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
        feedAdapter.notifyDataSetChanged();

    }

    public void getData()   {
        // The placeholder stays hidden while loading; the response or error handler shows it again
        // if needed.
        IVFeed.setVisibility(View.GONE);
        // Each fetch starts from the empty-state picture, so an earlier error's one doesn't stay.
        IVFeed.setImageResource(R.drawable.ic_social_whatshot);
        // Creating volley request obj
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                AppConfig.GET_OWN_FEED_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                if (swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
                try {
                    // An empty feedtext is taken to mean every parallel list is empty, since they
                    // are filled together.
                    if (!feedtext.isEmpty()){
                        ClearArray();
                    }
                    Log.e(TAG, "Fetched feeds : " + response);
                    JSONObject jObj= new JSONObject(response);
                    int success = jObj.getInt("success");
                    // 1 fills the lists, 0 shows the placeholder; any other value leaves the lists
                    // empty and the placeholder hidden.
                    if (success == 1) {
                        IVFeed.setVisibility(View.GONE);
                        JSONArray mainArr = jObj.getJSONArray("feeds");
                        // For a response with two feeds, each list gains entries at index 0 and 1.
                        // A missing or mistyped key throws JSONException part way, so
                        // populateFeedData is not reached.
                        for (int i=0;i< mainArr.length();i++) {
                            JSONObject obj = mainArr.getJSONObject(i);
                            feedtext.add(obj.getString("feedtext"));
                            feeddate.add(obj.getString("feeddate"));
                            feedid.add(obj.getString("feedid"));
                            feeduserid.add(obj.getString("feeduserid"));
                            feedimage.add(obj.getString("feedimage"));
                            feeduserimage.add(obj.getString("feeduserimage"));
                            isLiked.add(obj.getBoolean("isLiked"));
                            isFriend.add(obj.getBoolean("isFriend"));
                            isBlocked.add(obj.getBoolean("isBlocked"));
                            isDirect.add(obj.getBoolean("isDirect"));
                            feedusername.add(obj.getString("feedusername"));
                            feedlikesCount.add(obj.getInt("feedlikesCount"));
                            feedcommentCounts.add(obj.getInt("feedcommentCounts"));

                        }
                        populateFeedData();
                    }else if(success == 0){
                        IVFeed.setVisibility(View.VISIBLE);
                        if (swipeRefreshLayout.isRefreshing()){
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                } catch (JSONException e1){
                    // A malformed response or feed entry shows the placeholder and stops the
                    // spinner.
                    IVFeed.setVisibility(View.VISIBLE);
                    if (swipeRefreshLayout.isRefreshing()){
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    e1.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Replaces the placeholder image until the next fetch puts it back.
                IVFeed.setImageResource(R.drawable.no_network);
                IVFeed.setVisibility(View.VISIBLE);
                if (swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
                System.out.println("JSon Error... "+volleyError.getMessage());
            }
        }) {

            // Volley calls this when it builds the request body, so the values are read at send
            // time. Hashtable throws NullPointerException on a null value, so each getter must
            // return non-null.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Adding parameters to post request
                Map<String,String> params = new Hashtable<>();
                params.put(TAG_LOCATION_COUNTRYTABLE, current_location.getMyLocationTable());
                params.put(TAG_LOCATION_COUNTRYID, current_location.getMyLocationID());
                // The string concatenation turns the profile user id into a String.
                params.put(TAG_USER_ID, ""+ UserProfileActivity.getProfileUserId());
                params.put(AppConfig.TAG_TIME_ZONE, Utils.getTimeZone());
                return params;
            }
        };
        //----Socket timeout 4 s, one retry, backoff multiplier 1.0f
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                MainActivity.MY_SOCKET_TIMEOUT_MS,
                1,
                1.0f));
        // Adding request to request queue
        AppBase.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Builds models from the parallel lists and hands them to the adapter; it expects every list
     * to have the same length as feedid.
     */
    private void populateFeedData(){
        if(swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }
        // Blocked feeds are skipped, so the model list can be shorter than the fetched one: three
        // feeds with one blocked give two models. The isBlocked value passed to each model is
        // therefore always false.
        for(int i = 0; i < feedid.size(); i++){
            int likes = feedlikesCount.get(i);
            int comments = feedcommentCounts.get(i);
            if (!isBlocked.get(i)){
                FeedDatamodel.add(
                        new Feeds_Model(
                                likes,
                                isLiked.get(i),
                                isFriend.get(i),
                                isDirect.get(i),
                                isBlocked.get(i),
                                feeddate.get(i),
                                feedid.get(i),
                                feedimage.get(i),
                                Utils.decodeMessage(feedtext.get(i)),
                                comments,
                                feeduserid.get(i),
                                feedusername.get(i),
                                feeduserimage.get(i)
                        )
                );
            }
        }
        // The adapter only learns of the new items through the notify call that follows.
        feedAdapter.addItems(FeedDatamodel);
        feedAdapter.notifyDataSetChanged();
    }


    @Override
    public void onRefresh() {
        // Without a network a pull only stops the spinner; unlike the first load it shows no toast
        // and leaves the placeholder as it was.
        if (NetworkUtil.isNetworkAvailable(getActivity())){
            swipeRefreshLayout.setRefreshing(true);
            getData();
        }else{
            if (swipeRefreshLayout.isRefreshing()){
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }
}
