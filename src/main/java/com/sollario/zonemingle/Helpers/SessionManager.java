package com.sollario.zonemingle.Helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Keeps the logged-in flag in the SharedPreferences file "ZoneMingleLogin".
 */
public class SessionManager {
    // LogCat tag
    private static String TAG = SessionManager.class.getSimpleName();

    // Shared preferences file name
    private static final String PREF_NAME = "ZoneMingleLogin";

    /**
     * The single key in this file. False or absent means logged out.
     */
    private static final String KEY_IS_LOGGED_IN = "isLoggedIn";

    // Shared Preferences
    private SharedPreferences pref;

    // Editor for Shared preferences
    private SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    public SessionManager(Context context) {
        // Mode 0 is the private mode, readable only by this app.
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // One editor is kept for the object's lifetime, and every setLogin writes through it.
        editor = pref.edit();
    }

    /**
     * commit writes synchronously, so the caller waits until the flag is on disk.
     */
    public void setLogin(boolean isLoggedIn) {
        editor.putBoolean(KEY_IS_LOGGED_IN, isLoggedIn);

        // commit changes
        editor.commit();

        Log.d(TAG, "User login session modified!");
    }

    public boolean isLoggedIn() {
        // False when never set, e.g. after a fresh install.
        return pref.getBoolean(KEY_IS_LOGGED_IN, false);
    }
}
