/*
 * Records whether the user counts as active, as a boolean in a private preferences file named
 * MingleActive, and reports presence to the server. active and inActive each POST the location id,
 * location table, the current user id and the time zone through the app-wide Volley queue, tagged
 * "active_users" and "inactive_users". Their handlers branch on the context passed to the
 * constructor, so the same call behaves differently from DispatchActivity,
 * MyPreUninstalationActivity and other screens.
 */
package com.sollario.zonemingle.Helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sollario.zonemingle.Activity.MyPreUninstalationActivity;
import com.sollario.zonemingle.Application.AppBase;
import com.sollario.zonemingle.Application.AppConfig;
import com.sollario.zonemingle.DispatchActivity;
import com.sollario.zonemingle.Utils.SharedPreferencesP;
import com.sollario.zonemingle.Utils.Utils;

import java.util.Hashtable;
import java.util.Map;

public class UserStatus {

    // LogCat tag
    private static String TAG = SessionManager.class.getSimpleName();
 // Shared Preferences
    private SharedPreferences pref;

    // Editor for Shared preferences
    private SharedPreferences.Editor editor;

    private Context mContext;

    // Shared pref file name
    private static final String PREF_NAME = "MingleActive";

    private static final String KEY_IS_ACTIVE = "active_users";

    /**
     * Form field names shared by both requests; they are the same strings Current_location uses as
     * its preference keys.
     */
    private static String TAG_LOCATION_ID = "locationID";
    private static String TAG_LOCATION_TABLE = "locationTable";
 // Constructor
    @SuppressLint("CommitPrefEdits")
    public UserStatus(Context context) {
        // Shared pref mode
        int PRIVATE_MODE = 0;
        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        // The context is kept for the request callbacks, which test its type, and for reading the
        // user id when the body is built.
        mContext = context;
    }
public void setIsActive(boolean isLoggedIn) {

	        editor.putBoolean(KEY_IS_ACTIVE, isLoggedIn);

	        // commit changes
	        editor.commit();

	        Log.d(TAG, "User login session modified!");
	    }

	    public boolean isActive() {
	        // Returns false until setIsActive has stored a value.
	        return pref.getBoolean(KEY_IS_ACTIVE, false);
	    }


    /**
     * Posts this user as present at the given location. An error is only logged; from
     * DispatchActivity the stored-location flag then stays set, so the next launch posts it again.
     */
    public void active(final String locationId, final String locationTable){


        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.ADD_USER_COUNT_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // Once a reply arrives, anything else still queued under the same tag is
                // cancelled.
                AppBase.cancelPendingRequests("active_users");
                Log.e(TAG, "active response " + response);

                if (mContext instanceof DispatchActivity){


                    // Writes false for location_stored through the shared helper, under the
                    // AppConfig.PKEY_LOCATION store.
                    SharedPreferencesP.putValueB(mContext, false, "location_stored", AppConfig.PKEY_LOCATION);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(TAG, "active error " + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posting parameters to url
                Map<String, String> params = new Hashtable<String, String>();
                params.put(TAG_LOCATION_ID, locationId);
                params.put(TAG_LOCATION_TABLE, locationTable);
                // A new CurrentUser rereads the SQLite row each time Volley builds the body; if
                // that read fails, the id sent is 0.
                params.put("user_id", new CurrentUser(mContext).getId()+"");
                params.put(AppConfig.TAG_TIME_ZONE, Utils.getTimeZone());

                return params;
            }

        };
        // The first argument is the initial timeout in milliseconds, here 0; retry count and
        // backoff multiplier keep Volley's defaults.
        strReq.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queuing under the tag lets the response handler cancel any other pending presence posts.
        AppBase.getInstance().addToRequestQueue(strReq, "active_users");

    }

    /**
     * Same as active but removes this user. From the pre-uninstall activity, both success and
     * error end in isDone.
     */
    public void inActive(final String locationId, final String locationTable){


        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.MINUS_USER_COUNT_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                AppBase.cancelPendingRequests("inactive_users");
                Log.e(TAG, "inactive response " + response);

                // Only that activity receives a callback on success; from any other context the
                // reply is just logged.
                if (mContext instanceof MyPreUninstalationActivity){

                    ((MyPreUninstalationActivity)mContext).isDone();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Calling isDone on failure too means that activity proceeds whether or not the
                // server accepted the removal; elsewhere the error is only logged.
                if (mContext instanceof MyPreUninstalationActivity){

                    ((MyPreUninstalationActivity)mContext).isDone();
                }else {

                    Log.e(TAG, "inactive error " + error.getMessage());
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posting parameters to url
                Map<String, String> params = new Hashtable<String, String>();
                params.put(TAG_LOCATION_ID, locationId);
                params.put(TAG_LOCATION_TABLE, locationTable);
                params.put("user_id", new CurrentUser(mContext).getId()+"");
                params.put(AppConfig.TAG_TIME_ZONE, Utils.getTimeZone());

                return params;
            }

        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Tagged separately from active, so cancelling one kind leaves the other queued.
        AppBase.getInstance().addToRequestQueue(strReq, "inactive_users");



    }

}
