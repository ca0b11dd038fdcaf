/*
 * Loads one user's profile photos and shows them in a PhotosViewSlider. getImages posts the user
 * id to the images endpoint and splits the reply's "images" array into parallel arrays of links,
 * dates, ids and location names. setUserPhotosAdapter then rebuilds the slider from those arrays.
 * The id comes from UserProfileActivity.getProfileUserId(), and a fetch runs when the view is
 * created and again on each resume.
 */
package com.sollario.zonemingle.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.androidanimations.library.Techniques;
import com.sollario.zonemingle.Activity.UserProfileActivity;
import com.sollario.zonemingle.Application.AppBase;
import com.sollario.zonemingle.Application.AppConfig;
import com.sollario.zonemingle.PhotoView.PhotoListIsEmptyException;
import com.sollario.zonemingle.PhotoView.PhotosViewSlider;
import com.sollario.zonemingle.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfilePictures extends Fragment {
    /**
     * Name of the POST parameter that carries the user id.
     */
    private String ARG_USER_ID = "user_id";
    private Context mContext;
    private String TAG = ProfilePictures.class.getSimpleName();
    private ArrayList<String> stringsList;
    /**
     * Parallel arrays with one slot per photo; titile holds each photo's location name.
     */
    private String[] images, titile, imageId, date;
    @BindView(R.id.photosViewSlider)PhotosViewSlider photoViewSlider;

    @Override
    public void onAttach(Context context) {
        // As with any cast, attaching to a Context that is not a FragmentActivity throws
        // ClassCastException.
        mContext = (FragmentActivity) context;
        super.onAttach(context);
    }

    /**
     * On Create View
     *
     * @param inflater           LayoutInflater
     * @param container          ViewGroup
     * @param savedInstanceState Bundle
     * @return View
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate view
        View v = inflater.inflate(R.layout.profile_layout, null);
        // photoViewSlider is bound here, before any response from getImages can reach it.
        ButterKnife.bind(this, v);

        // The "" + prefix turns any id, null included, into a non-null String, which the Hashtable
        // in getParams requires.
        getImages("" + UserProfileActivity.getProfileUserId());
        Log.e("frageChanged", "ProfilePictures fragment called");

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        getImages("" + UserProfileActivity.getProfileUserId());
    }

    void clearData() {
        images = null;
        date = null;
        imageId = null;
        titile = null;
    }

    public void getImages(final String id) {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.USER_IMAGES_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (images != null) {
                    clearData();
                }
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // getJSONArray throws when "images" is missing, so such a reply only prints a
                    // trace and leaves the slider untouched.
                    JSONArray jsonArray = jsonObject.getJSONArray("images");
                    images = new String[jsonArray.length()];
                    date = new String[jsonArray.length()];
                    imageId = new String[jsonArray.length()];
                    titile = new String[jsonArray.length()];
                    JSONObject imageObject;
                    int count = jsonArray.length();
                    for (int i = 0; i < count; i++) {
                        imageObject = jsonArray.getJSONObject(i);
                        // optString returns "" for an absent key, so a photo with missing fields
                        // still gets its slot.
                        images[i] = imageObject.optString("link");
                        date[i] = imageObject.optString("date");
                        imageId[i] = imageObject.optString("id");
                        titile[i] = imageObject.optString("location_name");
                    }

                    Log.e("user images found --> ", Arrays.toString(images));

                    // An empty array still reaches this call, which clears the slider before
                    // initializePhotos.
                    setUserPhotosAdapter(images, titile, imageId, id);
                    photoViewSlider.setTechniqueAnimation(Techniques.Landing);
                } catch (JSONException | PhotoListIsEmptyException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "Fetching details error : " + volleyError.getMessage());
            }
        }) {


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();
                params.put(ARG_USER_ID, id);
                return params;
            }

        };

        AppBase.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Rebuilds the slider in a fixed order: clear, add each photo, then initialize. titile and
     * imageId must be at least as long as images. Example: link "a.jpg" is passed as URL_PROFILE +
     * "a.jpg" and also as "a.jpg" itself.
     */
    public void setUserPhotosAdapter(String[] images, String[] titile, String[] imageId, final String id) {
        photoViewSlider.clearPhotoList();
        int count = images.length;
        for (int i = 0; i < count; i++) {
            photoViewSlider.setPhotoUrl(AppConfig.URL_PROFILE + images[i], titile[i], imageId[i], id, images[i]);
        }
        photoViewSlider.initializePhotos();
        photoViewSlider.setTechniqueAnimation(Techniques.Landing);
    }

}
