/*
 * Remembers the user's current location as three strings in a private preferences file named
 * MingleLocation; setMyCurrentLocation writes id, table and name together, and the getters read
 * them back.
 */
package com.sollario.zonemingle.Helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.sollario.zonemingle.R;

public class Current_location {

    // LogCat tag
    private static String TAG = SessionManager.class.getSimpleName();

    // Shared Preferences
    private SharedPreferences pref;

    // Editor for Shared preferences
    private SharedPreferences.Editor editor;


    private Context mContext;

    // Shared preferences file name
    private static final String PREF_NAME = "MingleLocation";


    private static final String KEY_LOCATIONID = "locationID";
    private static final String KEY_LOCATIONTABLE = "locationTable";
    private static final String KEY_LOCATIONNAME = "locationName";

    @SuppressLint("CommitPrefEdits")
    public Current_location(Context context) {
        // Shared pref mode
        int PRIVATE_MODE = 0;
        this.mContext = context;
        pref = mContext.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // One editor is opened here and reused by every later write, so the lint warning about an
        // uncommitted editor is suppressed.
        editor = pref.edit();
    }

    public void setMyCurrentLocation(String locationID, String locationTable, String LocName) {

        // The three puts share one commit, so the id, table and name are saved together.
        editor.putString(KEY_LOCATIONID, locationID);
        editor.putString(KEY_LOCATIONTABLE, locationTable);
        editor.putString(KEY_LOCATIONNAME, LocName);

        // commit changes
        editor.commit();

        Log.d(TAG, "current location modified!");
    }

    public String getMyLocationID(){

        return pref.getString(KEY_LOCATIONID, "");
    }

    public String getMyLocationTable(){

        return pref.getString(KEY_LOCATIONTABLE, "");
    }

    public String getMyLocationName(){

        // Before anything is saved, id and table come back empty while the name falls back to the
        // app name.
        return pref.getString(KEY_LOCATIONNAME, mContext.getString(R.string.app_name));
    }
}
