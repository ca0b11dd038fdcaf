package com.sollario.zonemingle.Application;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.FacebookSdk;
import com.sollario.zonemingle.Service.MyService;

/**
 * The Application: holds the one Volley queue and a flag telling whether an activity is on screen.
 */
public class AppBase extends Application {

    public static final String TAG = AppBase.class.getSimpleName();

    private static AppBase mInstance;
    private static boolean activityVisible;

    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance returns this from here on. It is null before onCreate runs.
        mInstance = this;
        Zmingle.setContext(getApplicationContext());
        // Reads the app id from the manifest meta-data com.facebook.sdk.ApplicationId.
        FacebookSdk.sdkInitialize(getApplicationContext());
        try {
            startService(new Intent(this, MyService.class));
        } catch (IllegalStateException e) {
            // Newer systems refuse to start a service while the app is in the background.
            Log.e(TAG, "MyService not started", e);
        }
    }

    public static synchronized AppBase getInstance() {
        return mInstance;
    }

    /**
     * Created on first use. Until a request has been added, cancelPendingRequests does nothing.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * An empty tag falls back to TAG, so cancelPendingRequests(TAG) also cancels those.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    /**
     * Always uses TAG, so cancelPendingRequests(TAG) cancels these too.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * Static and a no-op before the application exists or before any request was queued.
     */
    public static void cancelPendingRequests(Object tag) {
        if (mInstance != null && mInstance.mRequestQueue != null) {
            mInstance.mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * Only as accurate as the callers. Each activity must call activityResumed in onResume and
     * activityPaused in onPause, and the last call wins.
     */
    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
}
