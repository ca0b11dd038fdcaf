/*
 * Sends the device's Firebase messaging token, together with the current user's id, to the app's
 * server whenever Firebase reports a new token. onTokenRefresh reads the token, and
 * sendRegistrationToServer skips the upload when no network is available. updatefcmid then builds
 * a Volley POST and hands it to the shared request queue in AppBase. The reply arrives later on
 * Volley's listener callbacks.
 */
package com.sollario.zonemingle.Service;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sollario.zonemingle.Application.AppBase;
import com.sollario.zonemingle.Application.AppConfig;
import com.sollario.zonemingle.Helpers.CurrentUser;
import com.sollario.zonemingle.Utils.NetworkUtil;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Hashtable;
import java.util.Map;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {


    public MyFirebaseInstanceIDService() {
    }

    /**
     * Firebase calls this when the token is created or changed. Nothing here stores the token
     * locally, so it reaches the server only through the upload below.
     */
    @Override
    public void onTokenRefresh() {
        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        //Displaying token on logcat
        Log.d(ImageLoader.TAG, "Refreshed token: " + refreshedToken);

        //calling the method to store token on server
        sendRegistrationToServer(refreshedToken);
    }


    /**
     * Without a network the token is not sent, and nothing in this class retries it later.
     */
    private void sendRegistrationToServer(final String token) {
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            updatefcmid(token);
        }
    }

    /**
     * Passed to DefaultRetryPolicy as the initial timeout, together with one retry.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 0;
    /**
     * Posts the token; a "failed" reply resends the same token by calling this again, a Volley
     * error is only logged.
     */
    private void updatefcmid(final String token){
        final String UPLOAD_URL = AppConfig.URL_FCMID;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, UPLOAD_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d(ImageLoader.TAG, "Response from server: " + response );
                        if (response.equals("failed"))
                            updatefcmid(token);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.d(ImageLoader.TAG, "Volley Error : "+volleyError.getMessage());
                    }
                }){



            // Volley calls this when it encodes the POST body, so the user id is read at send
            // time. Hashtable rejects null values, so a null token throws NullPointerException
            // here.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Creating parameters
                Map<String,String> params = new Hashtable<String, String>();

                //Adding parameters
                params.put("fcmid", token);
                params.put("user_id", "" + new CurrentUser(getApplicationContext()).getId());


                //returning parameters
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        //Adding the request to the queue
        AppBase.getInstance().addToRequestQueue(stringRequest);


    }

}
