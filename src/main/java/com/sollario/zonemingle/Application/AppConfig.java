/*
 * Holds app-wide constants: two view-mode flags, the external-storage folder for saved images,
 * marker strings, a preference key and every server address. Each address is built by string
 * concatenation from SITE_URL, so all requests follow whatever base SITE_URL takes when the class
 * is first loaded. Static fields initialise in textual order, so a field can only be built from
 * fields declared above it.
 */
package com.sollario.zonemingle.Application;

import android.os.Environment;

public class AppConfig {


    public static final int OWNERVIEW = 1;
    public static final int USERVIEW = 2;
    /**
     * Evaluated once, at class initialisation, from the external storage root; the folder is only
     * named here and is not created.
     */
    public static final String ROOT_SAVE_IMAGES = Environment.getExternalStorageDirectory().toString() + "/Zone Mingle/images";
    public static String FEED_CODE = "text-alone@feedText";
    public static String IMAGE_CODE = "image-alone@feedText";
    public static String TAG_TIME_ZONE = "time_zone";
    public static String SITE_URL = System.getProperty("zonemingle.site", "https://social-app.example/");
    /**
     * Base for every API path below; as a private static it is reachable only through the derived
     * public fields.
     */
    private static String URL = SITE_URL + "server/api/";
    public static String URL_PROFILE = (URL + "profile-photos/");
    public static String URL_FEEDS_IMAGES = (URL + "uploads/");
    public static String urlNavHeaderBg = (URL + "zonemingle-nav-menu-header-bg.jpg");
    /**
     * Must stay above the fields that use it: reading a static field by simple name before its
     * declaration is an illegal forward reference and fails to compile.
     */
    private static String FILE_EXTENSION = ".php";
    public static String URL_REGISTER = (URL + "registerviaemail" + FILE_EXTENSION);
    public static String URL_RECOVER = (URL + "resetPassword" + FILE_EXTENSION);
    public static String URL_FCMID = (URL + "updatefcmid" + FILE_EXTENSION);
    public static final String GET_USER_AREAS_URL = (URL + "getUserHasBeenToLocation" + FILE_EXTENSION);
    public static final String GET_USER_SETTINGS_URL = (URL + "syncsettings" + FILE_EXTENSION);
    public static String URL_LOGIN = (URL + "login" + FILE_EXTENSION);
    public static final String REQUEST_USER_DETAILS_URL = (URL + "getuserrequestdetails" + FILE_EXTENSION);
    public static final String USER_DETAILS_URL = (URL + "getuserdetails" + FILE_EXTENSION);
    public static final String LOCATION_URL = (URL + "getLocation" + FILE_EXTENSION);
    public static final String POST_FEED_URL = (URL + "postfeed" + FILE_EXTENSION);
    public static final String UPDATE_USER_URL = (URL + "updateuseraccount" + FILE_EXTENSION);
    public static final String GET_FEED_URL = (URL + "getfeed" + FILE_EXTENSION);
    public static final String GET_FRIEND_URL = (URL + "getfriends" + FILE_EXTENSION);
    public static final String GET_BLOCKED_FRIEND_URL = (URL + "getblockedfriends" + FILE_EXTENSION);
    public static final String GET_NOTIF_URL = (URL + "getnotif" + FILE_EXTENSION);
    public static final String GET_FRIEND_REQUEST_URL = (URL + "getfriendrequest" + FILE_EXTENSION);
    public static final String GET_OWN_FEED_URL = (URL + "getownfeed" + FILE_EXTENSION);
    public static final String GET_COMMENT_URL = (URL + "getcomments" + FILE_EXTENSION);
    public static final String GET_LIKES_FEED = (URL + "getlikesandfeed" + FILE_EXTENSION);
    public static final String ADD_USER_COUNT_URL = (URL + "addusercount" + FILE_EXTENSION);
    public static final String MINUS_USER_COUNT_URL = (URL + "minususercount" + FILE_EXTENSION);
    public static final String USER_ACTIONS_URL = (URL + "useractions" + FILE_EXTENSION);
    public static final String USER_IMAGES_URL = (URL + "getuserimages" + FILE_EXTENSION);
    public static final String SEND_FEEDBACK_URL = (URL + "sendFeedback" + FILE_EXTENSION);
    public static final String ADD_LOCATION = (URL + "add-location" + FILE_EXTENSION);
    /**
     * These two pages hang off SITE_URL itself, not the API base, so they carry no FILE_EXTENSION.
     */
    public static final String PRIVACY_POLICY = SITE_URL + "privacy_policy.html";
    public static final String TERMS_AND_CONDITION = SITE_URL + "terms_and_conditions.html";
    public static final String PKEY_LOCATION = "locationTableDetails.sollario.zonemingle";

}
