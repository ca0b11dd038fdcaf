/*
 * Shows the current user's notifications in a pull-to-refresh list. onCreateView binds the views,
 * resets the notification count and queues a first load, and onResume and onRefresh also call
 * getNoti, which posts the user id and time zone to the server. The response fills eleven parallel
 * string lists, one entry per index for each notification not sent by the current user. setupFeed
 * then joins them by index into Notification_Model objects for notificationAdapter. The clear
 * button sends all held notification ids for deletion and empties the shown list.
 */
package com.sollario.zonemingle.Fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sollario.zonemingle.Activity.MainActivity;
import com.sollario.zonemingle.Adapter.notificationAdapter;
import com.sollario.zonemingle.Application.AppBase;
import com.sollario.zonemingle.Application.AppConfig;
import com.sollario.zonemingle.Controller.ShowToast;
import com.sollario.zonemingle.Helpers.CurrentUser;
import com.sollario.zonemingle.Helpers.Current_location;
import com.sollario.zonemingle.Helpers.UserActions;
import com.sollario.zonemingle.Helpers.notification;
import com.sollario.zonemingle.Models.Notification_Model;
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

public class notificationFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = notificationFragment.class.getSimpleName();
    @BindView(R.id.rootlayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.rvNotification)
    RecyclerView rvNotification;
    @BindView(R.id.clearNotification)
    TextView clearNotification;
    @BindView(R.id.lvClearNotification)
    LinearLayout lvClearNotification;
    @BindView(R.id.noNotifications)
    ImageView noNotifications;
    private notificationAdapter notificationAdapter;
    private Context mContext;
    /**
     * Form key under which getParams sends the user id.
     */
    private static final String TAG_USER_ID="userid";
   /**
    * Each onCreateView replaces it with a new list.
    */
   private ArrayList<Notification_Model> notificationModel;
   /**
    * Static, so one value is shared by all instances of this fragment; onCreateView sets it and
    * getParams reads it when the request is sent.
    */
   private static CurrentUser currentUser;

    /**
     * Parallel lists: index i of every list describes the same notification, so entries are added
     * to all eleven together in getNoti and cleared together in ClearArray.
     */
    ArrayList<String> notification_title ;
    ArrayList<String> notification_text ;
    ArrayList<String> notification_type ;
    ArrayList<String> notification_view;
    ArrayList<String> notification_data_id;
    ArrayList<String> to_user_id;
    ArrayList<String> from_user_id;
    ArrayList<String> notification_id;
    ArrayList<String> notification_datetime;
    ArrayList<String> from_user_name ;
    ArrayList<String> from_user_image;

    @Override
    public void onAttach(Context context) {
        // Stored before the views exist because onCreateView, the request callbacks and the
        // dialogs all use this context.
        this.mContext = context;
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =inflater.inflate(R.layout.notification_fragment,container,false);

        // Fills the five @BindView fields from v; every later use of those fields depends on this
        // having run.
        ButterKnife.bind(this,v);

        swipeRefreshLayout.setOnRefreshListener(this);
        // The holo colour resources exist only from API 14, hence the version check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_dark,
                    android.R.color.holo_red_dark,
                    android.R.color.holo_orange_dark,
                    android.R.color.holo_red_light);
        }

        // The clear-all bar stays hidden until a response yields at least one notification.
        ViewUtils.goneView(lvClearNotification);
        currentUser=new CurrentUser(mContext);

        // Fresh lists on every view creation, so entries from an earlier view are dropped; getNoti
        // and setupFeed rely on these being non-null.
        notification_title=new ArrayList<>();
        notification_text=new ArrayList<>();
        notification_type=new ArrayList<>();
        notification_view=new ArrayList<>();
        notification_data_id=new ArrayList<>();
        to_user_id=new ArrayList<>();
        from_user_id=new ArrayList<>();
        notification_id=new ArrayList<>();
        notification_datetime=new ArrayList<>();
        from_user_name=new ArrayList<>();
        from_user_image=new ArrayList<>();
        notificationModel = new ArrayList<>();

        //cancel notifications count
        notification notification=new notification(mContext);
        notification.addCount(0);

        // Posting defers the first load until after onCreateView has returned and the view is
        // attached. Nothing loads while the stored location id is empty.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if(!new Current_location(mContext).getMyLocationID().equals("")) {
                    if (NetworkUtil.isNetworkAvailable(getActivity())) {
                        swipeRefreshLayout.setRefreshing(true);
                        getNoti(false);
                    } else {
                        Toast.makeText(mContext, "No Network Connection!!!", Toast.LENGTH_SHORT).show();
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }
            }
        });

        clearNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new AlertDialog.Builder(mContext).setTitle("Clear All Notifications")
                        .setMessage("Are you sure you want to clear all notifications?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // List.toString gives "[12, 15]"; stripping the brackets leaves
                                // "12, 15", the comma-separated id string passed to
                                // DeleteNotification. With no ids the string is empty.
                                String notif_id = notification_id.toString().replace("[", "").replace("]", "");

                                UserActions deletenotification = new UserActions(mContext);

                                deletenotification.DeleteNotification(notif_id);

                                // clearArrayNotification empties only notificationModel; the
                                // eleven string lists keep their entries until the next response
                                // clears them.
                                ViewUtils.goneView(lvClearNotification);
                                clearArrayNotification();

                                Log.e(TAG,"List of notification ids removed : " + notif_id);

                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(R.drawable.ic_faile)
                        .show();
            }
        });

        return v;
    }

    /**
     * Empties the eleven parallel lists and notificationModel together, so the next response
     * starts from index 0 in every list and setupFeed does not append to old models.
     */
    void ClearArray()
    {
        notification_title.clear();
        notification_text.clear();
        notification_type.clear();
        notification_view.clear();
        notification_data_id.clear();
        to_user_id.clear();
        from_user_id.clear();
        notification_id.clear();
        notification_datetime.clear();
        from_user_name.clear();
        from_user_image.clear();
        notificationModel.clear();
        // The shown adapter reads notificationModel, so it is told of the clear.
        if (notificationAdapter != null)
            notificationAdapter.notifyDataSetChanged();
    }

    /**
     * Posts a request for the current user's notifications; the response rebuilds the lists and
     * the feed, while an error or an unparsable body shows the empty-state image. animated selects
     * how setupFeed notifies the adapter, and every shown caller passes false.
     */
    public void getNoti(final boolean animated)
    {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.GET_NOTIF_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // The spinner stops before parsing, so it ends whatever the body contains.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                Log.e(TAG, response);

                try {
                    // Old entries are dropped only when notification_id holds some; since the
                    // lists fill together, that means whenever any list does.
                    if(!notification_id.isEmpty())
                    {
                        ClearArray();
                    }

                    // Becomes true once at least one notification passes the sender filter; it
                    // picks between showing the clear bar and the empty image.
                    boolean canShowView =false;

                    Log.e(TAG,"Fetched notifications : " + response);
                    JSONObject jObj = new JSONObject(response);
                    // getInt throws JSONException if "success" is absent or not numeric, which the
                    // catch below turns into the empty state. Values other than 1 and 0 leave both
                    // views as they were.
                    int success = jObj.getInt("success");


                    if (success == 1) {

                        JSONArray notifications = jObj.getJSONArray("notif");

                        for(int i = 0; i < notifications.length(); i++)
                        {
                            JSONObject data = notifications.getJSONObject(i);

                            //get user id of the sender
                            String user_id = data.getString("from_user_id");
                            //get user id of current user notification was sent to
                            String to_userid = data.getString("to_user_id");
                            //get user id of current user
                            String current_id = "" + new CurrentUser(getContext()).getId();
                            //skip notifications sent by the current user
                            if (!current_id.equals(user_id)) {
                                notification_title.add(data.getString("notification_title"));

                                // For a "commented" text addressed to the current user, the text
                                // is rebuilt from the part before "commented" and the part after
                                // the first ":". For example, "Ann commented: nice" becomes "Ann
                                // commented on your post:  nice". A text holding "commented" but
                                // no ":" is kept as it is.
                                if (data.getString("notification_text").contains("commented")) {
                                    // The recipient check compares numbers, so Integer.parseInt
                                    // needs to_userid to be a plain integer string.
                                    if (new CurrentUser(mContext).getId() == Integer.parseInt(to_userid) && data.getString("notification_text").contains(":")) {
                                        // Limit 2 splits only at the first ":", so any later
                                        // colons stay inside the comment text in SplitText[1].
                                        String[] SplitText = data.getString("notification_text").split(":", 2);
                                        String[] username = data.getString("notification_text").split("commented");
                                        String comment = SplitText[1];
                                        String name = username[0];
                                        notification_text.add(name + " commented on your post: " + comment + "");
                                    } else {
                                        notification_text.add(data.getString("notification_text"));
                                    }
                                } else
                                    notification_text.add(data.getString("notification_text"));

                                // Each remaining field goes into its list at the same index as the
                                // title and text just added.
                                notification_type.add(data.getString("notification_type"));
                                notification_view.add(data.getString("notification_view"));
                                notification_data_id.add(data.getString("notification_data_id"));
                                to_user_id.add(data.getString("to_user_id"));
                                from_user_id.add(data.getString("from_user_id"));
                                notification_id.add(data.getString("notification_id"));
                                notification_datetime.add(data.getString("notification_datetime"));
                                from_user_name.add(data.getString("from_user_name"));
                                from_user_image.add(data.getString("from_user_image"));

                                canShowView=true;
                            }
                        }
                        if(canShowView) {
                            ViewUtils.goneView(noNotifications);
                            ViewUtils.showView(lvClearNotification);
                        }
                        else {
                            ViewUtils.goneView(lvClearNotification);
                            ViewUtils.showView(noNotifications);
                        }

                        // setupFeed runs even when every notification was filtered out, so the
                        // adapter is then replaced with one over an empty list.
                        setupFeed(animated);

                    } else if (success == 0)
                    {
                        // Any old entries were already cleared above, so a success of 0 only
                        // switches to the empty image.
                        ViewUtils.goneView(lvClearNotification);
                        ViewUtils.showView(noNotifications);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ViewUtils.goneView(lvClearNotification);
                    ViewUtils.showView(noNotifications);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures and timeouts end here: the spinner stops and the empty image
                // shows, while the previous list stays in the adapter.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                ViewUtils.goneView(lvClearNotification);
                ViewUtils.showView(noNotifications);

                System.out.println("JSon Error... " + volleyError.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Read when Volley sends the request, not when it is built; the user id goes out
                // as a decimal string.
                Map<String, String> params = new Hashtable<>();
                params.put(TAG_USER_ID, "" + currentUser.getId());
                params.put(AppConfig.TAG_TIME_ZONE, Utils.getTimeZone());
                return params;
            }
        };

        // A 4 s timeout, so a stalled connection ends the refresh spinner instead of leaving it
        // running.
        strReq.setRetryPolicy(new DefaultRetryPolicy(MainActivity.MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppBase.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Creates a new layout manager and adapter on each call and appends one model per index of
     * notification_id, decoding each text with Utils.decodeMessage. It appends rather than
     * rebuilds, so it relies on ClearArray having emptied notificationModel.
     */
    private void setupFeed(boolean animated) {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvNotification.setLayoutManager(linearLayoutManager);

        for (int i = 0; i < notification_id.size(); i++){

            String serverResponse = notification_text.get(i);
            String fromServerUnicodeDecoded = Utils.decodeMessage(serverResponse);

            notificationModel.add(new Notification_Model(
                    notification_title.get(i), fromServerUnicodeDecoded,
                    notification_type.get(i), notification_data_id.get(i),
                    notification_datetime.get(i), from_user_image.get(i),notification_view.get(i),
                    from_user_id.get(i),from_user_name.get(i),notification_id.get(i)));
        }
        notificationAdapter = new notificationAdapter(mContext, notificationModel, getActivity());

        rvNotification.setAdapter(notificationAdapter);

        if (animated) {
            // With animated true, every row is announced as inserted from position 0; otherwise
            // the whole set is redrawn.
            notificationAdapter.notifyItemRangeInserted(0, notificationModel.size());
        } else {
            notificationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows an empty feed by clearing notificationModel and attaching a fresh adapter over it.
     */
    void clearArrayNotification()
    {
        notificationModel.clear();
        notificationAdapter = new notificationAdapter(mContext, notificationModel, getActivity());
        rvNotification.setAdapter(notificationAdapter);
        notificationAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {

        // Reloads on every resume without a network check. On first display, both this call and
        // the load posted in onCreateView request notifications.
        if(!new Current_location(mContext).getMyLocationID().equals(""))
            getNoti(false);

        super.onResume();
    }

    @Override
    public void onRefresh() {
        // A network and a non-empty location id are both needed; if either is missing, the same
        // no-network toast shows and the spinner is stopped.
        if (NetworkUtil.isNetworkAvailable(getActivity()) && !new Current_location(mContext).getMyLocationID().equals("")) {
            swipeRefreshLayout.setRefreshing(true);
            getNoti(false);
        }
        else
        {
            new ShowToast(getActivity()).show("No Network Connection!!!");
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }
}
