/*
 * Static helpers that read and write single typed values in a named SharedPreferences file opened
 * in private mode. Every method first opens the file named by PreferenceKey. Each put stores one
 * key and commits with apply(), and each get returns the stored value, or the given default when
 * the key is absent. Reads and writes of one key must use the same type pair, because
 * SharedPreferences getters throw ClassCastException when the key holds a different type. Doubles
 * are stored as floats, so putValueD and getValueD only work with each other and lose precision.
 */
package com.sollario.zonemingle.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SharedPreferencesP {
    /**
     * Log tag taken from the class's simple name.
     */
    private static String TAG = SharedPreferencesP.class.getSimpleName();

    public static void putValueB(Context context, boolean data, String key, String PreferenceKey){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, data);
        // apply() updates the in-memory map at once and writes to disk in the background, so a get
        // in the same process right after this sees the new value.
        editor.apply();
        Log.d(TAG, "data stored to sharedPreference "+key);
    }
    /**
     * Returns a boxed Boolean built from getBoolean's primitive result.
     */
    public static Boolean getValueB(Context context, boolean defaultData, String key, String PreferenceKey){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PreferenceKey, Context.MODE_PRIVATE);
        Log.d(TAG, "retriving data from sharedPreference "+key);
        return sharedPreferences.getBoolean(key, defaultData);
    }

    public static void putValueS(Context context, String data, String key, String PreferenceKey){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, data);
        editor.apply();
        Log.d(TAG, "data stored to sharedPreference "+key);
    }
    public static String getValueS(Context context, String defaultData, String key, String PreferenceKey){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PreferenceKey, Context.MODE_PRIVATE);
        Log.d(TAG, "retriving data from sharedPreference "+key);
        // A stored null string comes back as null here rather than as the default.
        return sharedPreferences.getString(key, defaultData);
    }

    public static void putValueL(Context context, long data, String key, String PreferenceKey){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, data);
        editor.apply();
        Log.d(TAG, "data stored to sharedPreference "+key);
    }
    public static long getValueL(Context context, long defaultData, String key, String PreferenceKey){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PreferenceKey, Context.MODE_PRIVATE);
        Log.d(TAG, "retriving data from sharedPreference "+key);
        return sharedPreferences.getLong(key, defaultData);
    }
    public static void putValueI(Context context, int data, String key, String PreferenceKey){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, data);
        editor.apply();
        Log.d(TAG, "data stored to sharedPreference "+key);
    }
    /**
     * A value written with putValueL is stored as a long and cannot be read back through this int
     * getter.
     */
    public static int getValueI(Context context, int defaultData, String key, String PreferenceKey){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PreferenceKey, Context.MODE_PRIVATE);
        Log.d(TAG, "retriving data from sharedPreference "+key);
        return sharedPreferences.getInt(key, defaultData);
    }
    public static void putValueD(Context context, double data, String key, String PreferenceKey){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Narrowed to float. For example, 0.1 is stored as 0.1f and comes back as
        // 0.10000000149011612, and values beyond float range become infinity.
        editor.putFloat(key, (float)data);
        editor.apply();
        Log.d(TAG, "data stored to sharedPreference "+key);
    }
    public static double getValueD(Context context, double defaultData, String key, String PreferenceKey){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PreferenceKey, Context.MODE_PRIVATE);
        Log.d(TAG, "retriving data from sharedPreference "+key);
        // The default is narrowed the same way, so a default of 0.1 is returned as
        // 0.10000000149011612.
        return sharedPreferences.getFloat(key, (float) defaultData);
    }
}
