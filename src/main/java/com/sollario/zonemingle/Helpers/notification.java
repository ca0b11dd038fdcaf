/*
 * Stores notification bookkeeping in a private preferences file named MingleNotify: two overall
 * counters, a data id, count and notification id for each of comments, friend requests, friend
 * answers and likes, the answering friend's name and image, and one "frnd" value. Each setter
 * writes one key, commits at once and returns this for chaining; each getter returns 0 or an empty
 * string when the key was never set.
 */
package com.sollario.zonemingle.Helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class notification {

    // LogCat tag
    private static final String TAG = notification.class.getSimpleName();

    // Shared Preferences
    private SharedPreferences prefs;

    // Editor for Shared preferences
    private SharedPreferences.Editor editor;

    // Shared preferences file name
    private static final String PREF_NAME = "MingleNotify";

    // All Shared notification Keys
    private static final String KEY_NOTI_COUNT = "noti-count";
    /**
     * Second overall counter, read by getFCount and written by addFCount.
     */
    private static final String KEY_NOTI_COUNTF = "noti-countf";

    // Friend Request Data Keys
    private static final String KEY_IDFR = "FRid";
    private static final String KEY_COUNTFR = "FRcount";
    /**
     * Every key shares one file, so each string must be unique; "Fid" here and "FAid" below are
     * distinct keys.
     */
    private static final String KEY_NIDFR = "Fid";

    // Comment Data Keys
    private static final String KEY_ID = "CMid";
    private static final String KEY_COUNT = "CMcount";
    private static final String KEY_NID = "CMNid";
    /**
     * Despite sitting with the comment keys, this is the like notification id, used by
     * setNotificationIDLK and getNotificationIDFriendRLK.
     */
    private static final String KEY_NIDLK = "Lid";

    private static final String KEY_IDLK = "LKid";
    private static final String KEY_COUNTLK = "LKcount";
    private static final String KEY_COUNTA = "Acount";
    private static final String KEY_IDA = "FAid";
    private static final String KEY_NIDA = "Aid";
    private static final String KEY_NAME = "Aname";
    private static final String KEY_IMAGE = "Aimage";

    /**
     * Read by getNotificationFrnd and written by setNotificationFrnd.
     */
    private static final String KEY_NFRND = "frnd";

// constructor
@SuppressLint("CommitPrefEdits")
public notification(Context context) {
        // Shared pref mode
        int PRIVATE_MODE = 0;
        prefs = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // One editor is reused by every setter, so the lint warning about uncommitted edits is
        // suppressed.
        editor = prefs.edit();
    }

    public int getCount(){
        return prefs.getInt(KEY_NOTI_COUNT, 0);
    }

    public int getFCount(){
        return prefs.getInt(KEY_NOTI_COUNTF, 0);
    }

    /**
     * The value is replaced, not added to: with 2 stored, addCount(3) leaves 3, so a caller
     * wanting a sum must read getCount first.
     */
    public notification addCount(int count){
        editor.putInt(KEY_NOTI_COUNT, count);

        // commit changes
        editor.commit();

        return this;
    }

    public notification addFCount(int count){
        editor.putInt(KEY_NOTI_COUNTF, count);

        // commit changes
        editor.commit();

        return this;
    }

    /**
     * Chained calls each commit on their own, e.g. setDataIDComment(5).setCountComment(2) commits
     * twice.
     */
    public notification setDataIDComment(int id){
        editor.putInt(KEY_ID, id);

        // commit changes
        editor.commit();

        Log.d(TAG, "notification data id modify!");
        return this;
    }

    public int getCountComment(){
        return prefs.getInt(KEY_COUNT, 0);
    }

    /**
     * Like addCount, this overwrites the stored count rather than incrementing it.
     */
    public notification setCountComment(int count){
        editor.putInt(KEY_COUNT, count);

        // commit changes
        editor.commit();

        Log.d(TAG, "notification count modify!");
        return this;
    }

    public int getDataIDComment(){
        return prefs.getInt(KEY_ID, 0);
    }

    public int getNotificationIDComment() {
        return prefs.getInt(KEY_NID, 0);
    }

    public notification setNotificationIDComment(int id){
        editor.putInt(KEY_NID, id);

        // commit changes
        editor.commit();

        Log.d(TAG, "notification data id modify!");
        return this;
    }

    // Friend request data

    public notification setDataIDFriendR(int id){
        // Friend-request group: data id under FRid, count under FRcount, notification id under
        // Fid.
        editor.putInt(KEY_IDFR, id);

        // commit changes
        editor.commit();

        Log.d(TAG, "notification data id modify!");
        return this;
    }

    /**
     * All counts default to 0, so an untouched group reads as empty.
     */
    public int getCountFriendR(){
        return prefs.getInt(KEY_COUNTFR, 0);
    }

    public notification setCountFriendR(int count){
        editor.putInt(KEY_COUNTFR, count);

        // commit changes
        editor.commit();

        Log.d(TAG, "notification count modify!");
        return this;
    }

    public int getDataIDFriendR(){
        return prefs.getInt(KEY_IDFR, 0);
    }

    public int getNotificationIDFriendR() {
        return prefs.getInt(KEY_NIDFR, 0);
    }

    public notification setNotificationIDFriendR(int id){
        editor.putInt(KEY_NIDFR, id);

        // commit changes
        editor.commit();

        Log.d(TAG, "notification data id modify!");
        return this;
    }

    // Friend accept or reject request data

    public notification setDataIDFriendA(int id){
        // Friend-answer group: data id under FAid, count under Acount, notification id under Aid,
        // with name and image alongside.
        editor.putInt(KEY_IDA, id);

        // commit changes
        editor.commit();

        Log.d(TAG, "notification data id modify!");
        return this;
    }

    public int getCountFriendA(){
        return prefs.getInt(KEY_COUNTA, 0);
    }

    public notification setCountFriendA(int count){
        editor.putInt(KEY_COUNTA, count);

        // commit changes
        editor.commit();

        Log.d(TAG, "notification count modify!");
        return this;
    }

    public int getDataIDFriendA(){
        return prefs.getInt(KEY_IDA, 0);
    }

    public int getNotificationIDFriendA() {
        return prefs.getInt(KEY_NIDA, 0);
    }

    /**
     * Returns an empty string until setFriendName has stored a name; getFriendImage behaves the
     * same for the image.
     */
    public String getFriendName() {
        return prefs.getString(KEY_NAME, "");
    }

    public String getFriendImage() {
        return prefs.getString(KEY_IMAGE, "");
    }

    public notification setNotificationIDFriendA(int id){
        editor.putInt(KEY_NIDA, id);

        // commit changes
        editor.commit();

        Log.d(TAG, "notification data id modify!");
        return this;
    }

    public notification setFriendImage(String img){
        editor.putString(KEY_IMAGE, img);

        // commit changes
        editor.commit();

        Log.d(TAG, "notification data id modify!");
        return this;
    }

    public notification setFriendName(String name){
        editor.putString(KEY_NAME, name);

        // commit changes
        editor.commit();

        Log.d(TAG, "notification data id modify!");
        return this;
    }

    // Like data

    public notification setDataIDLK(int id){
        // Like group: data id under LKid, count under LKcount, notification id under Lid.
        editor.putInt(KEY_IDLK, id);

        // commit changes
        editor.commit();

        Log.d(TAG, "notification data id modify!");
        return this;
    }

    public int getCountLK(){
        return prefs.getInt(KEY_COUNTLK, 0);
    }

    public notification setCountLK(int count){
        editor.putInt(KEY_COUNTLK, count);

        // commit changes
        editor.commit();

        Log.d(TAG, "notification count modify!");
        return this;
    }

    public int getDataIDLK(){
        return prefs.getInt(KEY_IDLK, 0);
    }

    /**
     * Despite the FriendR in its name, this reads the like notification id that
     * setNotificationIDLK writes.
     */
    public int getNotificationIDFriendRLK() {
        return prefs.getInt(KEY_NIDLK, 0);
    }

    public int getNotificationFrnd() {

        return prefs.getInt(KEY_NFRND, 0);
    }

    public notification setNotificationIDLK(int id){
        editor.putInt(KEY_NIDLK, id);

        // commit changes
        editor.commit();

        Log.d(TAG, "notification data id modify!");
        return this;
    }

    /**
     * Shares the single editor and commits at once, like every other setter here.
     */
    public notification setNotificationFrnd(int id) {

            editor.putInt(KEY_NFRND, id);

            // commit changes
            editor.commit();

            Log.d(TAG, "notification data id modify!");

        return this;
    }
}
