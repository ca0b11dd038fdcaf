/*
 * Loads one user's profile details with a POST request and fills a set of text views. onCreateView
 * and onResume each call getUserDetails with the profile user id, so the first display sends two
 * requests. The response handler stores the parsed values in static fields shared by every
 * instance, then calls loadAllUserDetails. That method takes its text from UserProfileActivity's
 * getters rather than from those fields, and finally makes the details layout visible.
 */
package com.sollario.zonemingle.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sollario.zonemingle.Activity.UserProfileActivity;
import com.sollario.zonemingle.Application.AppBase;
import com.sollario.zonemingle.Application.AppConfig;
import com.sollario.zonemingle.R;
import com.sollario.zonemingle.Utils.Utils;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailsFrag extends Fragment {
    public static final String ARG_USER_ID = "user_id";
    /**
     * Static, so each parse overwrites the values for all instances; they hold whichever response
     * arrived last.
     */
    public static String userFname, userLname, email, about, gender, age, Country, image, city, number, address,
            website, post_count, friend_count, location_count;
    Handler handler = null;
    private String TAG = UserDetailsFrag.class.getSimpleName();
    /**
     * Holds one entry per object in the response's brandname array, in array order; a new array
     * replaces it on each response.
     */
    public static String[] brandNames;
    /**
     * Set from the user's active flag; unlike the fields above it belongs to this instance only.
     */
    public boolean isActive;

    @BindView(R.id.tvUserBrand)
    TextView tvUserBrand;
    @BindView(R.id.tvUserAbout)
    TextView tvUserAbout;
    @BindView(R.id.tvUseremail)
    TextView tvUseremail;
    @BindView(R.id.tvUserNum)
    TextView tvUserNum;
    @BindView(R.id.tvUserCountry)
    TextView tvUserCountry;
    @BindView(R.id.tvUserSex)
    TextView tvUserSex;
    @BindView(R.id.tvUserAge)
    TextView tvUserAge;
    @BindView(R.id.tvUserFullName)
    TextView tvUserFullName;
    @BindView(R.id.tvUserAddress)
    TextView tvUserAddress;
    @BindView(R.id.tvUserState)
    TextView tvUserState;
    @BindView(R.id.tvUserLink)
    TextView tvUserLink;
    @BindView(R.id.userDetailsView)
    LinearLayout userDetailsView;
    @BindView(R.id.error_info)
    LinearLayout error_info;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.userdetails_layout, null);
        handler = new Handler();
        Log.e("frageChanged", "UserDetailsFrag fragment called");
        ButterKnife.bind(this, v);
        // Requests the details once the views are bound, because the response handler writes into
        // them.
        getUserDetails(UserProfileActivity.getProfileUserId());
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the fragment fetches the details again.
        getUserDetails(UserProfileActivity.getProfileUserId());
    }

    /**
     * Sends only user_id; Volley delivers the response on the main thread, where it is parsed and
     * shown.
     */
    private void getUserDetails(final int id) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.USER_DETAILS_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject jObj = new JSONObject(s);
                            // A missing key makes getJSONObject or getString throw, which skips
                            // loadAllUserDetails; fields assigned before the throw keep their new
                            // values.
                            JSONObject user = jObj.getJSONObject("user");
                            userFname = user.getString("firstname");
                            userLname = user.getString("lastname");
                            email = user.getString("email");
                            about = user.getString("about");
                            gender = user.getString("gender");
                            age = user.getString("age");
                            isActive = user.getBoolean("active");
                            Country = user.getString("country");
                            image = user.getString("image");
                            city = user.getString("city");
                            number = user.getString("number");
                            address = user.getString("address");
                            website = user.getString("website");
                            post_count = user.getString("post_count");
                            friend_count = user.getString("friend_count");

                            JSONArray jsonArray = jObj.getJSONArray("brandname");
                            brandNames = new String[jsonArray.length()];
                            int count = jsonArray.length();
                            for(int i = 0; i < count; i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // optString returns an empty string when an object has no name, so
                                // a missing name leaves an empty slot instead of failing.
                                brandNames[i] = jsonObject.optString("name");
                            }
                            Log.e("user details found --> ", userFname +" "+userLname+" AGE date->"+age
                                                +" "+Country+" "+Arrays.toString(brandNames));
                            loadAllUserDetails();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Only logged; the views keep whatever they showed before.
                        Log.e(TAG, "Fetching details error : " + volleyError.getMessage());

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                params.put("user_id", "" + id);

                return params;
            }

        };
        AppBase.getInstance().addToRequestQueue(stringRequest);
    }

    public void showView(){
        // userDetailsView becomes visible only here, after every text view has been set.
        userDetailsView.setVisibility(View.VISIBLE);
    }
    public void loadAllUserDetails(){
        // Arrays.toString gives "[a, b]", and removing the brackets leaves "a, b"; every bracket
        // is removed, including any inside a name.
        String brands = Arrays.toString(UserProfileActivity.getBrandNames()).replace("[","").replace("]","");
        tvUserBrand.setText(brands);
        tvUserAbout.setText(UserProfileActivity.getAbout());
        tvUserAddress.setText(UserProfileActivity.getAddress());
        tvUserCountry.setText(UserProfileActivity.getCountry());
        tvUseremail.setText(UserProfileActivity.getEmail());
        tvUserFullName.setText(UserProfileActivity.getUser_fullName());
        tvUserNum.setText(UserProfileActivity.getNumber());
        tvUserSex.setText(UserProfileActivity.getGender());
        // The state view shows the city value.
        tvUserState.setText(UserProfileActivity.getCity());
        tvUserLink.setText(UserProfileActivity.getWebsite());
        // The age getter returns an int, which Utils.getStringAge turns into the text shown.
        int age = UserProfileActivity.getAge();
        tvUserAge.setText(Utils.getStringAge(age));
        showView();

    }
}
