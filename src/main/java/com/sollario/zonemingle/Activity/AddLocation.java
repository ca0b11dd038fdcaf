/*
 * Sends a new area for the stored city to the server and closes the screen once the server accepts
 * it. onCreate reads the city once into a field, shows it, and wires the button, which checks the
 * name and calls addLocation. addLocation shows a progress dialog and queues a single-attempt
 * POST. Its response handler hides the dialog, toasts the server's message, and finishes only when
 * "success" is 1. The parameters, including the stored coordinates and the user id, are gathered
 * when Volley builds the request body, not at the click.
 */
package com.sollario.zonemingle.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sollario.zonemingle.Application.AppBase;
import com.sollario.zonemingle.Application.AppConfig;
import com.sollario.zonemingle.Controller.ShowToast;
import com.sollario.zonemingle.Helpers.CurrentUser;
import com.sollario.zonemingle.R;
import com.sollario.zonemingle.Utils.SharedPreferencesP;
import com.sollario.zonemingle.Utils.Utils;
import com.sollario.zonemingle.views.myProgressDialog;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for a new area (name and type) in the city MainActivity stored in prefs "city-name".
 */
public class AddLocation extends BaseActivity {
    private static final String TAG = AddLocation.class.getSimpleName();

    EditText etLocationName, etLocationType;
    /**
     * Read once in onCreate; the same value is shown on screen and later sent as location_city, so
     * the two always match.
     */
    String city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through BaseActivity, which binds the views and installs the toolbar as the action
        // bar when the layout has one; the null check below covers a layout without it.
        setContentView(R.layout.activity_add_location);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Add a new area");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        city = SharedPreferencesP.getValueS(this, "", "city-name", "city-name");
        etLocationName = (EditText) findViewById(R.id.etLocationName);
        etLocationType = (EditText) findViewById(R.id.etLocationType);
        TextView tvCity = (TextView) findViewById(R.id.tvLocationCity);
        tvCity.setText("City: " + city);

        Button add = (Button) findViewById(R.id.btnAddLocation);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etLocationName.getText().toString().trim();
                // Only the name is required. A blank or whitespace-only name stops here with a
                // toast, while an empty type is still sent as "".
                if (name.isEmpty()) {
                    new ShowToast(AddLocation.this).show("Enter the name of the area");
                    return;
                }
                addLocation(name, etLocationType.getText().toString().trim());
            }
        });
    }

    private void addLocation(final String name, final String type) {
        // Shown before queueing and hidden first in both the response and error listeners, so any
        // reply or network failure dismisses it.
        final myProgressDialog dialogLoader = new myProgressDialog(this, "Adding the area");
        dialogLoader.show();
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.ADD_LOCATION, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                dialogLoader.hide();
                Log.e(TAG, "add location response : " + s);
                try {
                    // A reply that is not JSON, or that lacks "message" or "success", lands in the
                    // catch. Because "message" is read first, a missing message also skips finish
                    // even when success is 1.
                    JSONObject jObj = new JSONObject(s);
                    new ShowToast(AddLocation.this).show(jObj.getString("message"));
                    if (jObj.getInt("success") == 1) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    new ShowToast(AddLocation.this).show("An error occurred, please try again");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialogLoader.hide();
                new ShowToast(AddLocation.this).show("Check your network connection");
            }
        }) {
            // Volley calls this while building the body, so the coordinates and user id are read
            // at send time.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Coordinates stored by MainActivity: the Google client's first, then the fused
                // client's, else 0.0.
                double lat = SharedPreferencesP.getValueD(AddLocation.this, 0.0, "googleClientLAT", "googleClientLAT");
                double lng = SharedPreferencesP.getValueD(AddLocation.this, 0.0, "googleClientLONG", "googleClientLONG");
                // Falls back only when both are exactly 0.0. For example, a stored pair of 0.0,
                // 12.5 is kept as is and never replaced by the fused client's values.
                if (lat == 0.0 && lng == 0.0) {
                    lat = SharedPreferencesP.getValueD(AddLocation.this, 0.0, "mFusedLocationClientLAT", "mFusedLocationClientLAT");
                    lng = SharedPreferencesP.getValueD(AddLocation.this, 0.0, "mFusedLocationClientLONG", "mFusedLocationClientLONG");
                }
                // Hashtable rejects null keys and values with a NullPointerException, so every
                // value put here must be non-null.
                Map<String, String> params = new Hashtable<>();
                params.put("user_id", "" + new CurrentUser(AddLocation.this).getId());
                params.put("location_name", name);
                params.put("location_type", type);
                params.put("location_city", city);
                params.put("location_latitude", "" + lat);
                params.put("location_longitude", "" + lng);
                params.put(AppConfig.TAG_TIME_ZONE, Utils.getTimeZone());
                return params;
            }
        };
        // Zero retries: the POST is attempted once, and a lost reply surfaces as the network
        // toast.
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppBase.getInstance().addToRequestQueue(strReq, "addLocation");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
