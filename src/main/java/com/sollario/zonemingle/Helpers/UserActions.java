/*
 * Sends user actions such as likes, comments, feed edits and deletes, friend requests, blocks, and
 * image or notification changes as form POSTs through the app's shared Volley queue, and pulls
 * settings and friend lists back into local storage. Each public method builds a StringRequest
 * whose getParams fills a Hashtable of fields, sets the same retry policy and queues the request
 * via AppBase, then returns at once. Replies arrive later on the listeners, which log the body
 * and, depending on the Context given to the constructor, show toasts, call back into an Activity,
 * or write to SharedPreferencesP, FriendRequest or SQLiteHandler.
 */
package com.sollario.zonemingle.Helpers;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sollario.zonemingle.Activity.EditFeed;
import com.sollario.zonemingle.Activity.FriendRequestActivity;
import com.sollario.zonemingle.Activity.MainActivity;
import com.sollario.zonemingle.Application.AppBase;
import com.sollario.zonemingle.Application.AppConfig;
import com.sollario.zonemingle.Controller.ShowToast;
import com.sollario.zonemingle.Utils.SharedPreferencesP;
import com.sollario.zonemingle.Utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance wraps one Context and one SQLiteHandler; several listeners give screen feedback
 * only when that Context is a specific Activity type, so callers should pass the Activity they
 * want updated.
 */
public class UserActions {
    /**
     * These strings are the literal form keys written into the request bodies, so changing a value
     * changes what gets posted.
     */
    private static String COMMENT = "comment";
    private static String DATECREATE="date_create";
    private static String USER_ID="user_id";
    private static String POST_ID = "post_id";
    private static String FEED_TEXT = "feed_text";
    private static String Noti_ID = "notification_id";
    private static String IMAGE_ID = "image_id";
    /**
     * Used as the form key whose value names the action in every USER_ACTIONS_URL request, because
     * all those actions post to the same URL and differ mainly by this value.
     */
    private static String TAG = "tagtype";
    /**
     * Log tag prefix built from the class name, which gives "UserActions Server Response -> "
     * while the class keeps its name.
     */
    private static String TAG2 = UserActions.class.getSimpleName() + " Server Response -> ";
    private static String FRIEND_ID = "friend_id";
    /**
     * Kept for the instance's lifetime and read inside async listeners for toasts, instanceof
     * checks and CurrentUser lookups.
     */
    private Context _context;
    /**
     * Created once per UserActions instance and used only by makeProfileImage to update the stored
     * user row.
     */
    private SQLiteHandler sqLiteHandler;

    /**
     * Creates a new SQLiteHandler for every UserActions, so constructing one per click also opens
     * a handler per click.
     */
    public UserActions(Context context){
        this._context = context;
        sqLiteHandler = new SQLiteHandler(context);
    }

    /**
     * Posts a like for post_id by user_id; the reply body is only logged, and nothing on screen
     * changes here.
     */
    public void like(final String post_id, final String user_id){
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.USER_ACTIONS_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                // Called with the same tag the request was queued under, so the listener and the
                // queue call refer to one group.
                AppBase.cancelPendingRequests("like");
                Log.e(TAG2, s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println("JSon Error... "+volleyError.getMessage());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Hashtable rejects null keys and values, so a null post_id or user_id makes body
                // building throw NullPointerException.
                Map<String, String> params = new Hashtable<>();

                params.put(USER_ID,user_id);
                params.put(POST_ID,post_id);
                // getParams runs when Volley builds the body, so the timestamp and time zone
                // reflect send time rather than the moment like() was called.
                params.put(DATECREATE,Utils.getTimeDate());
                params.put(TAG,"like");
                params.put(AppConfig.TAG_TIME_ZONE, Utils.getTimeZone());
                return params;
            }
        };
        // Timeout 0 ms, one retry, backoff 1.0: the retry timeout is 0 + 0 × 1.0 = 0, so a retry
        // uses the same timeout as the first attempt.
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        // The tag passed here matches the tagtype value and the cancel tag in onResponse; all
        // three must stay the same string.
        AppBase.getInstance().addToRequestQueue(strReq,"like");
    }

    /**
     * Mirrors like() but sends no date_create field and uses "unLike" as both the tagtype value
     * and the queue tag.
     */
    public void unLike(final String post_id, final String user_id){
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.USER_ACTIONS_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                AppBase.cancelPendingRequests("unLike");
                Log.e(TAG2, s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println("JSon Error... "+volleyError.getMessage());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();

                params.put(USER_ID,user_id);
                params.put(POST_ID,post_id);
                params.put(TAG,"unLike");
                params.put(AppConfig.TAG_TIME_ZONE, Utils.getTimeZone());
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        AppBase.getInstance().addToRequestQueue(strReq,"unLike");
    }

    /**
     * Asks the server to delete a post, then reads success from the JSON reply to choose which
     * toast to show.
     */
    public void deleteFeed(final String post_id){
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.USER_ACTIONS_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                AppBase.cancelPendingRequests("deleteFeed");
                Log.e(TAG2, s);
                JSONObject jObj = null;
                try {
                    // If the reply is not JSON, or lacks success, message or name, the getters
                    // throw JSONException, which the catch prints, so no toast appears.
                    jObj = new JSONObject(s);
                    int success = jObj.getInt("success");
                    String message = jObj.getString("message");
                    String image_name = jObj.getString("name");
                    // success 1 means removed; any other number shows the failure toast and, on
                    // MainActivity, reloads the feed through loadFeed(false).
                    if (success == 1){
                        new ShowToast(_context).show("feed removed");
                    }else {
                        new ShowToast(_context).show("failed to remove feed try again");
                        if (_context instanceof MainActivity){
                            ((MainActivity)_context).loadFeed(false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println("JSon Error... "+volleyError.getMessage());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();

                params.put(POST_ID,post_id);
                params.put(TAG,"deleteFeed");
                params.put(AppConfig.TAG_TIME_ZONE, Utils.getTimeZone());

                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        AppBase.getInstance().addToRequestQueue(strReq,"deleteFeed");
    }

    /**
     * Sends new text for post id; the EditFeed screen is put into its posting state before
     * queueing and leaves it in either listener.
     */
    public void editFeed(final String id, final String content){
        // The progress call runs synchronously before the request is queued, so it is visible
        // before any reply can arrive.
        if (_context instanceof EditFeed){
            ((EditFeed)_context).showNowPosting();
        }
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.USER_ACTIONS_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                AppBase.cancelPendingRequests("editFeed");
                Log.e(TAG2, s);

                // Any reply that reaches onResponse counts as an edit; the body is logged but not
                // parsed.
                new ShowToast(_context).show("Feed edited");
                if (_context instanceof EditFeed){
                    ((EditFeed)_context).hideNowPosting();
                    ((EditFeed)_context).onBackPressed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println("JSon Error... "+volleyError.getMessage());
                // Only an EditFeed context gets its posting state cleared and the network toast;
                // other contexts only see the printed error.
                if (_context instanceof EditFeed){
                    ((EditFeed)_context).hideNowPosting();
                    new ShowToast(_context).show("Check your network connection");
                }
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();

                params.put(POST_ID,id);
                params.put(FEED_TEXT, content);
                params.put(TAG,"editFeed");
                params.put(AppConfig.TAG_TIME_ZONE, Utils.getTimeZone());
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        AppBase.getInstance().addToRequestQueue(strReq,"editFeed");
    }
    /**
     * Posts a block of friend_id for user_id and shows "User blocked" for any reply body, since
     * the body is not parsed.
     */
    public void blockUser(final String friend_id, final String user_id){
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.USER_ACTIONS_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                AppBase.cancelPendingRequests("blockUser");
                Log.e(TAG2, s);

                new ShowToast(_context).show("User blocked");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println("JSon Error... "+volleyError.getMessage());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();

                params.put(USER_ID,user_id);
                params.put(FRIEND_ID, friend_id);
                params.put(TAG,"blockUser");
                params.put(AppConfig.TAG_TIME_ZONE, Utils.getTimeZone());

                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        AppBase.getInstance().addToRequestQueue(strReq,"blockUser");
    }

    /**
     * Same shape as blockUser with tagtype "unBlockUser"; the toast shows for any reply body.
     */
    public void unBlockUser(final String friend_id, final String user_id){
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.USER_ACTIONS_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                AppBase.cancelPendingRequests("unBlockUser");
                Log.e(TAG2, s);

                    new ShowToast(_context).show("Unblock successful");

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println("JSon Error... "+volleyError.getMessage());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();

                params.put(USER_ID,user_id );
                params.put(FRIEND_ID, friend_id);
                params.put(TAG,"unBlockUser");
                params.put(AppConfig.TAG_TIME_ZONE, Utils.getTimeZone());
                return params;
            }

        };

        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        AppBase.getInstance().addToRequestQueue(strReq,"unBlockUser");
    }

    /**
     * Accepts a friend request; the tagtype and queue tag are the literal "aceptfriendRequest",
     * which must stay spelled that way to match.
     */
    public void acceptRequest(final String friend_id, final String user_id){
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.USER_ACTIONS_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                AppBase.cancelPendingRequests("aceptfriendRequest");
                Log.e(TAG2, s);

                // Marks the friend locally with an "-act" suffix; for friend_id "42" the key
                // passed is "42-act", the same suffix syncFriends clears.
                new FriendRequest(_context).RequestAccepted(friend_id + "-act", true);

                // FriendRequestActivity is told after the local record is written, so accepted()
                // can read the updated state.
                if (_context instanceof FriendRequestActivity){
                    ((FriendRequestActivity)_context).accepted();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println("JSon Error... "+volleyError.getMessage());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();

                params.put(USER_ID,user_id );
                params.put(FRIEND_ID, friend_id);
                params.put(TAG,"aceptfriendRequest");
                params.put(AppConfig.TAG_TIME_ZONE, Utils.getTimeZone());
                return params;
            }
        };

        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        AppBase.getInstance().addToRequestQueue(strReq,"aceptfriendRequest");
    }
    /**
     * Posts a rejection; unlike acceptRequest it writes nothing locally and only notifies
     * FriendRequestActivity when that is the context.
     */
    public void rejectRequest(final String friend_id, final String user_id){
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.USER_ACTIONS_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                AppBase.cancelPendingRequests("rejectRequest");
                Log.e(TAG2, s);

                if (_context instanceof FriendRequestActivity){
                    ((FriendRequestActivity)_context).rejected();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println("JSon Error... "+volleyError.getMessage());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();

                params.put(USER_ID,user_id );
                params.put(FRIEND_ID, friend_id);
                params.put(TAG,"rejectRequest");
                params.put(AppConfig.TAG_TIME_ZONE, Utils.getTimeZone());
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        AppBase.getInstance().addToRequestQueue(strReq,"rejectRequest");
    }

    /**
     * Posts a friend request with tagtype "sendFriendRquest" and a date_create stamp taken when
     * the body is built.
     */
    public boolean addFriend(final String friend_id, final String user_id){
        // A one-element array, so the anonymous listener can write to a variable of the enclosing
        // method.
        final boolean[] res = {false};

        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.USER_ACTIONS_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                AppBase.cancelPendingRequests("sendFriendRquest");
                Log.e(TAG2, s);
                res[0] = true;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println("JSon Error... "+volleyError.getMessage());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();

                params.put(USER_ID,user_id );
                params.put(FRIEND_ID, friend_id);
                params.put(DATECREATE,Utils.getTimeDate());
                params.put(TAG,"sendFriendRquest");
                params.put(AppConfig.TAG_TIME_ZONE, Utils.getTimeZone());


                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        AppBase.getInstance().addToRequestQueue(strReq,"sendFriendRquest");

        return res[0];
    }

    /**
     * Posts removal of friend_id for user_id and shows the removal toast for any reply body.
     */
    public void deleteFriend(final String friend_id, final String user_id){
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.USER_ACTIONS_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                AppBase.cancelPendingRequests("deleteFriend");
                Log.e(TAG2, s);
                new ShowToast(_context).show("Friend removed successful");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println("JSon Error... "+volleyError.getMessage());
            }
        }){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();

                params.put(USER_ID,user_id );
                params.put(FRIEND_ID, friend_id);
                params.put(TAG,"deleteFriend");
                params.put(AppConfig.TAG_TIME_ZONE, Utils.getTimeZone());

                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        AppBase.getInstance().addToRequestQueue(strReq,"deleteFriend");
    }
    /**
     * Deletes notification id for the current user; the user id comes from CurrentUser when the
     * body is built, not from an argument.
     */
    public void DeleteNotification(final String id){
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.USER_ACTIONS_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                AppBase.cancelPendingRequests("DeleteNotification");
                Log.e(TAG2, s);
                notification notific = new notification(_context);
                // After any reply body, calls setNotificationIDComment(0) on a fresh notification
                // instance built from the same context.
                notific.setNotificationIDComment(0);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println("JSon Error... "+volleyError.getMessage());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();

                params.put(Noti_ID,id);
                params.put(TAG,"DeleteNotification");
                // Prefixing with "" turns the id returned by getId() into a String for the form
                // map.
                params.put(USER_ID,""+new CurrentUser(_context).getId());
                params.put(AppConfig.TAG_TIME_ZONE, Utils.getTimeZone());

                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        AppBase.getInstance().addToRequestQueue(strReq,"DeleteNotification");
    }

    /**
     * Asks the server to make image_id the profile image, then stores the returned file name in
     * the local user row.
     */
    public void makeProfileImage(final String image_id, final String user_id){
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.USER_ACTIONS_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                AppBase.cancelPendingRequests("makeProfile");
                Log.e(TAG2, s);
                JSONObject jObj = null;
                try {
                    // A missing success, message or name key throws JSONException before the
                    // update, so local data stays as it was.
                    jObj = new JSONObject(s);
                    int success = jObj.getInt("success");
                    String message = jObj.getString("message");
                    String image_name = jObj.getString("name");

                    // On success 1, the current user's row gets column "image" set to the returned
                    // name, then the toast shows; any other value does nothing.
                    if (success == 1){
                        sqLiteHandler.updateUser(""+new CurrentUser(_context).getId(), image_name, "image");
                        new ShowToast(_context).show("Profile image changed successful");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println("JSon Error... "+volleyError.getMessage());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();

                params.put(USER_ID,user_id );
                params.put(IMAGE_ID, image_id);
                params.put(TAG,"makeProfile");
                params.put(AppConfig.TAG_TIME_ZONE, Utils.getTimeZone());

                return params;
            }
        };

        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        AppBase.getInstance().addToRequestQueue(strReq,"makeProfile");
    }

    /**
     * Posts deletion of an image by id and name; the reply is not parsed, so the "Image Deleted"
     * toast shows for any body.
     */
    public void deleteProfileImage(final String image_id, final String imageName){
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.USER_ACTIONS_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                AppBase.cancelPendingRequests("deleteImage");
                Log.e(TAG2, s);

                new ShowToast(_context).show("Image Deleted");

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println("JSon Error... "+volleyError.getMessage());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();

                // "image_name" is written inline rather than through a constant, so it must be
                // kept in step by hand.
                params.put("image_name",imageName );
                params.put(IMAGE_ID, image_id);
                params.put(TAG,"deleteImage");
                params.put(AppConfig.TAG_TIME_ZONE, Utils.getTimeZone());

                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        AppBase.getInstance().addToRequestQueue(strReq,"deleteImage");
    }

    /**
     * Posts a comment with a date_create stamp; the reply is only logged, so callers get no
     * confirmation from this method.
     */
    public void addComment(final String post_id, final String user_id, final String comment){
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.USER_ACTIONS_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                AppBase.cancelPendingRequests("addComment");
                Log.e(TAG2, s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println("JSon Error... "+volleyError.getMessage());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();

                params.put(USER_ID,user_id);
                params.put(POST_ID, post_id);
                params.put(COMMENT, comment);
                params.put(DATECREATE,Utils.getTimeDate());
                params.put(TAG,"addComment");
                params.put(AppConfig.TAG_TIME_ZONE, Utils.getTimeZone());

                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        AppBase.getInstance().addToRequestQueue(strReq, "addComment");
    }


    /**
     * Pushes the two setting values to the settings URL; unlike most requests here, no time zone
     * field is sent.
     */
    public void syncSettings(String direct_message, String get_news){
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.GET_USER_SETTINGS_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                AppBase.cancelPendingRequests("sync_settings");
                Log.e(TAG2, response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println("JSon Error... "+volleyError.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();

                // The user id is read from CurrentUser at body-build time, so a changed login
                // before sending changes the id posted.
                params.put(USER_ID,""+new CurrentUser(_context).getId());
                params.put("get_news",get_news);
                // The settings URL serves several operations; the flag key, here sync_settings,
                // selects which one.
                params.put("sync_settings","true");
                params.put("direct_message",direct_message);

                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        AppBase.getInstance().addToRequestQueue(strReq, "sync_settings");
    }

    /**
     * Fetches stored settings with get_settings=true and copies the two flags into shared
     * preferences.
     */
    public void getSettings(){
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.GET_USER_SETTINGS_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                JSONObject jsonObject;

                try {
                    Log.e(TAG2,"Fetched settings : "+ response);
                    jsonObject = new JSONObject(response);
                    // With success 1, isDirect and recieve_system_news must be booleans, or
                    // getBoolean throws and nothing is saved.
                    int success = jsonObject.getInt("success");

                    if (success == 1){

                        // Both values go into the same preferences name under keys directMessage
                        // and systemNews, which readers elsewhere must use unchanged.
                        SharedPreferencesP.putValueB(_context, jsonObject.getBoolean("isDirect"), "directMessage", "com.example.sollario");
                        SharedPreferencesP.putValueB(_context, jsonObject.getBoolean("recieve_system_news"), "systemNews", "com.example.sollario");
                        System.out.println("Synchronization done!");
                    }else {
                        System.out.println("No Sync settings where found ");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println("JSon Error... "+volleyError.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();
                params.put(USER_ID,""+new CurrentUser(_context).getId());
                params.put("get_settings","true");
                params.put(AppConfig.TAG_TIME_ZONE, Utils.getTimeZone());


                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        // Queued without a tag, so it is not grouped under any cancel tag.
        AppBase.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Replaces the locally stored accepted friends with the server's list fetched via
     * get_friends=true.
     */
    public void syncFriends(){
        // Fresh list per call; it gets one id per entry of the friends array in the reply.
        final ArrayList<String> user_id = new ArrayList<>();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.GET_USER_SETTINGS_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e(TAG2, response);
                JSONObject jsonObject;

                try {
                    Log.e(TAG2,"Fetched friends : "+ response);
                     jsonObject = new JSONObject(response);
                    int success = jsonObject.getInt("success");

                    if (success == 1){

                        // Each entry must have a string friend_id; a missing key throws
                        // JSONException and leaves local friends untouched.
                        JSONArray friend = jsonObject.getJSONArray("friends");

                        for (int i = 0; i < friend.length(); i++) {
                            JSONObject data = friend.getJSONObject(i);

                            String id = data.getString("friend_id");
                            user_id.add(id);
                        }

                        // For friends [{"friend_id":"7"},{"friend_id":"9"}], every "-act" entry is
                        // cleared, then ["7","9"] are saved, so the local set matches the server.
                        if (friend.length() > 0){
                            new FriendRequest(_context).clearAllFriends("-act", null);
                            new FriendRequest(_context).saveAllFriends(user_id);

                            System.out.println("Friends synchronization done!");
                        }else {
                            // An empty friends array still clears every "-act" entry, so a user
                            // with no friends ends with none stored.
                            new FriendRequest(_context).clearAllFriends("-act", null);
                            System.out.println("Sync.: User Has no friends yet!");
                        }
                    }else {
                        // Any success value other than 1 leaves local friend data as it was.
                        System.out.println("Did not sync. friends!");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println("JSon Error... "+volleyError.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();


                params.put(USER_ID,""+new CurrentUser(_context).getId());
                params.put("get_friends","true");
                params.put(AppConfig.TAG_TIME_ZONE, Utils.getTimeZone());


                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        AppBase.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Sends the given request ids and drops the local "snt" entries for any ids the server no
     * longer lists as pending.
     */
    public void syncRejectedFriends(String[] id){
        // Arrays.toString(["3","5"]) gives "[3, 5]"; removing brackets gives "3, 5", posted as
        // user_id. An empty array gives "".
        String ids = Arrays.toString(id).replace("[", "").replace("]", "");
        final ArrayList<String> friend_id = new ArrayList<>();
        final ArrayList<String> friend_id_rejected = new ArrayList<>();

        final String finalIds = ids;
        // Splitting "3, 5" gives ["3", " 5"]; the later comparisons trim each part, so the space
        // after commas does not matter.
        final String[] friend_ids = ids.split(",");

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.GET_USER_SETTINGS_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e(TAG2, response);
                JSONObject jsonObject;

                try {
                    Log.e(TAG2,"Fetched friends : "+ response);
                    jsonObject = new JSONObject(response);
                    int success = jsonObject.getInt("success");

                    if (success == 1){

                        // Ids in friends_request are the ones still pending; they are collected
                        // into friend_id before any comparison.
                        JSONArray friend = jsonObject.getJSONArray("friends_request");

                        for (int h = 0; h < friend.length(); h++) {
                            JSONObject data = friend.getJSONObject(h);

                            String id = data.getString("friend_id");
                            friend_id.add(id);
                        }

                        // An empty friends_request array skips the comparison, so no "snt" entry
                        // is removed on this path.
                        if (friend.length() > 0){
                            boolean hasAdded = false;

                            // With sent ["3","5","8"] and returned ["3","8"], only "5" is absent,
                            // so friend_id_rejected becomes ["5"].
                            for (String item: friend_ids) {
                                if (!friend_id.contains(item.trim())){
                                    friend_id_rejected.add(item.trim());
                                    hasAdded = true;
                                }
                            }

                            // clearAllFriends runs only when at least one sent id is missing, so a
                            // full match writes nothing.
                            if (hasAdded){
                                new FriendRequest(_context).clearAllFriends("snt", friend_id_rejected);
                            }
                        }else {
                            System.out.println("Sync.: User has pending request sent");
                        }
                    }else {
                        // A success value other than 1 clears "snt" entries with null instead of a
                        // specific list.
                        new FriendRequest(_context).clearAllFriends("snt", null);
                        System.out.println("No current request sent from this user");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println("JSon Error... "+volleyError.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();


                // The joined id list is posted under the user_id key, not the current user's id.
                params.put(USER_ID, finalIds);
                params.put("get_canceled_request","true");
                params.put(AppConfig.TAG_TIME_ZONE, Utils.getTimeZone());


                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        AppBase.getInstance().addToRequestQueue(strReq);
    }
}
