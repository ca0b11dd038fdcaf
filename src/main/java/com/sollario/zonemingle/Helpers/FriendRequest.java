/*
 * Keeps friend-request flags as booleans in a private preferences file named MingleRequest, each
 * keyed by a user id followed by a suffix, such as "-act" from saveAllFriends. Single-key writers
 * commit immediately; the scanning methods walk every stored entry and match keys by substring, so
 * a suffix must not occur inside an id. getValuesFromSSP recovers ids by stripping the suffix, and
 * clearAllFriends deletes either by suffix or by an explicit id list.
 */
package com.sollario.zonemingle.Helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

public class FriendRequest {

    // LogCat tag
    private static String TAG = SessionManager.class.getSimpleName();

    // Shared Preferences
    private SharedPreferences pref;

    // Editor for Shared preferences
    private SharedPreferences.Editor editor;

    // Shared preferences file name
    public static final String PREF_NAME = "MingleRequest";


// constructor
@SuppressLint("CommitPrefEdits")
public FriendRequest(Context context) {
        // Shared pref mode
        int PRIVATE_MODE = 0;
        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * RequestSent and RequestAccepted write the same boolean slot for a given key; only the suffix
     * the caller builds keeps their meanings apart.
     */
    public void RequestSent(String key, boolean RequestSent) {

        editor.putBoolean(key, RequestSent);

        // commit changes
        editor.commit();

        Log.d(TAG, "friend request sent!");
    }

    public boolean isRequestSent(String key) {
        return pref.getBoolean(key, false);
    }

    public void RequestAccepted(String key, boolean RequestAccepted) {

        editor.putBoolean(key, RequestAccepted);

        // commit changes
        editor.commit();

        Log.d(TAG, "friend request accepted!");
    }

    public boolean isRequestAccepted(String key) {
        return pref.getBoolean(key, false);
    }

    public void deleteData(String key){
        editor.remove(key).commit();

        Log.d(TAG, key+" cleared from SharedPreferences!");
    }

    public void clearAllFriends(String keyContained, ArrayList<String> users){
        Map<String,?> keys = pref.getAll();
        // A null list removes every key containing the fragment; otherwise it removes exactly id
        // plus fragment for each listed id.
        if (users == null){
            for(Map.Entry<String,?> entry : keys.entrySet()){
                if (entry.getKey().contains(keyContained)){
                    deleteData(entry.getKey());

                    Log.d(TAG, "MAP values "+entry.getKey() + ": " + entry.getValue().toString()+" cleared!");
                }
            }
        }else {
            for(String ids : users){
                deleteData(ids+keyContained);

                Log.d(TAG,"User Removed from request "+ids+keyContained+" cleared!");
            }
        }
    }

    public ArrayList<String> getValuesFromSSP(String containsValue){
        ArrayList<String> requestIDS = new ArrayList<>();
        Map<String,?> keys = pref.getAll();
        for(Map.Entry<String,?> entry : keys.entrySet()){
            if (entry.getKey().contains(containsValue)){
                // For key "42-act" and fragment "-act" this collects "42"; ids come back in no
                // guaranteed order.
                requestIDS.add(entry.getKey().replace(containsValue, ""));

                Log.d(TAG, "MAP values "+entry.getKey() + ": " + entry.getValue().toString());
            }
        }
        return requestIDS;
    }

    public String[] getValuesFromSP(String containsValue){
        ArrayList<String> data = getValuesFromSSP(containsValue);
        String[] values = new String[data.size()];
        for (int i = 0; i < data.size(); i++) {
            values[i] = data.get(i);
        }

        return values;
    }

    public void saveAllFriends(ArrayList<String> user_id) {
        int count=0;
        for (String entry: user_id) {
            // Each id is stored as id + "-act" = true, so getValuesFromSSP("-act") later returns
            // these ids.
            RequestAccepted(entry+"-act", true);
            count++;
        }

        Log.e(TAG, "Total records entered: ("+count+" Friends)");
    }
}
