/*
 * Drives the app's push and background-sync code against the server the tests call: each test
 * makes a server-side action through `act` or `call`, then feeds the newest stored notification to
 * MyFirebaseMessagingService as if Firebase had delivered it. Results are read from Robolectric's
 * shadow notification tray, from activities built out of a notification's content intent, from
 * shared preferences and from the server's replies. State set before `push` decides the outcome.
 * After `AppBase.activityPaused()` a push is posted to the tray. With the home screen open it
 * reloads tabs and badges instead. With the main switch off, or signed out, nothing is posted.
 */
package com.sollario.zonemingle;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.google.firebase.messaging.RemoteMessage;
import com.sollario.zonemingle.Activity.CommentsActivity;
import com.sollario.zonemingle.Activity.FriendRequestActivity;
import com.sollario.zonemingle.Activity.LikeActivity;
import com.sollario.zonemingle.Activity.MainActivity;
import com.sollario.zonemingle.Activity.UserProfileActivity;
import com.sollario.zonemingle.Application.AppBase;
import com.sollario.zonemingle.Application.AppConfig;
import com.sollario.zonemingle.Fragments.HomeFragment;
import com.sollario.zonemingle.Helpers.notification;
import com.sollario.zonemingle.Activity.MyPreUninstalationActivity;
import com.sollario.zonemingle.Helpers.Current_location;
import com.sollario.zonemingle.Helpers.FriendRequest;
import com.sollario.zonemingle.Helpers.SessionManager;
import com.sollario.zonemingle.Helpers.UserActions;
import com.sollario.zonemingle.Helpers.UserStatus;
import com.sollario.zonemingle.Service.MyFirebaseInstanceIDService;
import com.sollario.zonemingle.Service.MyFirebaseMessagingService;
import com.sollario.zonemingle.Service.MyService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollario.zonemingle.Utils.SharedPreferencesP;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import static com.sollario.zonemingle.HomeTabsTest.act;
import static com.sollario.zonemingle.HomeTabsTest.id;
import static com.sollario.zonemingle.HomeTabsTest.post;
import static com.sollario.zonemingle.HomeTabsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Push messages, token refresh, the background sync and presence in an area. */
public class PushAndSyncTest extends WithServer {

    /** The push the server sends with the newest notification it stored for this user. */
    static void push(JSONObject to) throws Exception {
        // Element 0 of the server's notif array is taken as the newest notification, so two
        // actions each followed by a `push` deliver them in turn.
        JSONObject n = call("getnotif", "userid", id(to)).getJSONArray("notif").getJSONObject(0);
        // The payload keys are filled from the stored notification's fields; the sender's image
        // becomes a full URL by prefixing `AppConfig.URL_PROFILE` to the stored file name, the
        // form the friend-image check in the first test compares against.
        final Map<String, String> data = new HashMap<>();
        data.put("title", n.getString("notification_title"));
        data.put("text", n.getString("notification_text"));
        data.put("type", n.getString("notification_type"));
        data.put("image_user", AppConfig.URL_PROFILE + n.getString("from_user_image"));
        data.put("from_user", n.getString("from_user_id"));
        data.put("view", n.getString("notification_view"));
        data.put("NotiID", n.getString("notification_id"));
        data.put("data_id", n.getString("notification_data_id"));
        // A fresh service per push; `create()` runs its `onCreate` before any message is handed
        // over.
        final MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Messages arrive off the main thread (the alerts block on the avatar download).
        final Thread t = new Thread(() -> service.onMessageReceived(new RemoteMessage("fcm", data, null)));
        // Started rather than run inline so the service works on a worker thread; the test waits
        // until that thread has ended.
        t.start();
        waitFor(() -> !t.isAlive());
        // Idling the main looper runs whatever the service posted back to the main thread, such as
        // reloads, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Shadow of the system NotificationManager, used to read which notifications were posted and
     * under which ids.
     */
    static ShadowNotificationManager tray() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Taps the posted notification: starts the activity its content intent names. */
    static <T extends android.app.Activity> T tap(int notificationId, Class<T> expected) {
        Notification n = tray().getNotification(notificationId);
        // `getSavedIntent` recovers the Intent wrapped in the PendingIntent, so the test starts
        // exactly what a real tap would.
        Intent i = shadowOf(n.contentIntent).getSavedIntent();
        // Fails at once if the notification id opens a different screen than expected.
        assertEquals(expected.getName(), i.getComponent().getClassName());
        // `setup()` takes the activity through create, start and resume, so it loads as a visible
        // screen.
        return Robolectric.buildActivity(expected, i).setup().get();
    }

    static String likes(LikeActivity a) {
        // The TextSwitcher holds two TextViews and swaps between them, so the current child is
        // read, giving text such as "1 likes".
        return ((TextView) ((TextSwitcher) a.findViewById(R.id.tsLikesCounter)).getCurrentView()).getText().toString();
    }

    @Test
    public void pushesWhileAwayPostNotificationsThatOpenTheirScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject ana = signIn("Ana"), bob = newUser("Bob"), cid = newUser("Cid"), dee = newUser("Dee");
        // Marks the app as in the background, so the pushes below go to the tray.
        AppBase.activityPaused();
        // Turns on `notificationsSub`, the preference the like-notifications switch writes; like
        // pushes post nothing while it is off.
        SharedPreferencesP.putValueB(app, true, "notificationsSub", "com.example.sollario");
        // Counter helper read after pushes: `getFCount` follows friend-request pushes and
        // `getCount` the others, as the asserts below show.
        notification counts = new notification(app);
        String anaPost = post(ana, "Sunset");

        act("sendFriendRquest", bob, "friend_id", id(ana));
        push(ana);
        // Only the friend request has arrived, so the friend count is 1 and the other count 0.
        assertEquals(1, counts.getFCount());
        assertEquals(0, counts.getCount());
        // Id 13 is where the friend-request push is posted.
        final FriendRequestActivity request = tap(13, FriendRequestActivity.class);
        waitFor(() -> request.username.getText().toString().equals("Bob Tester"));
        // Answering it removes the pushed request's notification on the server.
        request.accept.performClick();
        // Waits until `getnotif` reports success 0 for Ana, the state reached once the accepted
        // request's notification is gone.
        waitFor(() -> call("getnotif", "userid", id(ana)).getInt("success") == 0);

        // The comment push is posted under id 12 and opens the comment list of Ana's post, holding
        // Bob's single comment.
        act("addComment", bob, "post_id", anaPost, "comment", "Nice+view");
        push(ana);
        final CommentsActivity comments = tap(12, CommentsActivity.class);
        final RecyclerView rv = (RecyclerView) comments.findViewById(R.id.rvComments);
        waitFor(() -> rows(rv) == 1);

        // The like push is posted under id 14 and opens the like list, where Bob is the only
        // liker.
        act("like", bob, "post_id", anaPost);
        push(ana);
        final LikeActivity like = tap(14, LikeActivity.class);
        waitFor(() -> likes(like).equals("1 likes"));
        assertEquals("Bob Tester", ((TextView) like.findViewById(R.id.tvUserNmae)).getText().toString());
        // Another like while the screen is open: its NOTIFICATION_LIKE broadcast reloads it.
        act("like", dee, "post_id", anaPost);
        push(ana);
        // The open screen's count goes from 1 to 2 without tapping anything.
        waitFor(() -> likes(like).equals("2 likes"));

        // Ana sends and Cid accepts, so the push Ana receives is the acceptance, posted under id
        // 15.
        act("sendFriendRquest", ana, "friend_id", id(cid));
        act("aceptfriendRequest", cid, "friend_id", id(ana));
        push(ana);
        // Reads the same newest notification that `push` sent, to compare its id with what the
        // counter helper stored.
        JSONObject accepted = call("getnotif", "userid", id(ana)).getJSONArray("notif").getJSONObject(0);
        assertEquals(accepted.getInt("notification_id"), counts.getNotificationIDFriendA());
        assertEquals(AppConfig.URL_PROFILE + cid.getString("image"), counts.getFriendImage());
        // Four non-request pushes so far: one comment, two likes and this acceptance.
        assertEquals(4, counts.getCount());
        UserProfileActivity profile = tap(15, UserProfileActivity.class);
        assertEquals("Cid Tester", ((TextView) profile.findViewById(R.id.tvProfileName)).getText().toString());
        // The profile opened from the acceptance already shows the friendship.
        assertEquals("Friends", ((TextView) profile.findViewById(R.id.btnFriend)).getText().toString());
    }

    @Test
    public void viewingALikeKeepsThePendingCommentNotificationsPost() throws Exception {
        JSONObject ana = signIn("Ana"), bob = newUser("Bob");
        AppBase.activityPaused();
        SharedPreferencesP.putValueB(RuntimeEnvironment.getApplication(), true, "notificationsSub", "com.example.sollario");
        String anaPost = post(ana, "Sunset");
        act("addComment", bob, "post_id", anaPost, "comment", "Nice");
        push(ana);
        act("like", bob, "post_id", anaPost);
        push(ana);
        final LikeActivity like = tap(14, LikeActivity.class);
        waitFor(() -> likes(like).equals("1 likes"));
        // Tapped after the like screen was opened, id 12 still opens the comments with Bob's one
        // comment.
        final RecyclerView rv = (RecyclerView) tap(12, CommentsActivity.class).findViewById(R.id.rvComments);
        waitFor(() -> rows(rv) == 1);
    }

    @Test
    public void pushesNotShownWhenOwnSwitchedOffOrSignedOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject ana = signIn("Ana"), bob = newUser("Bob");
        // Paused as in the first test, so any push that is let through would reach the tray.
        AppBase.activityPaused();
        String anaPost = post(ana, "Sunset");
        act("like", bob, "post_id", anaPost);
        push(ana); // the like switch is off by default
        act("sendFriendRquest", ana, "friend_id", id(bob));
        push(bob); // Ana's own request, on her device
        // `toggle` false is the main notifications switch turned off, the preference SettingsTest
        // shows `swNotifications` writing.
        SharedPreferencesP.putValueB(app, false, "toggle", "com.example.sollario");
        act("addComment", bob, "post_id", anaPost, "comment", "Hi");
        push(ana);
        // Switched back on, so only the signed-out state stands in the way of the last push.
        SharedPreferencesP.putValueB(app, true, "toggle", "com.example.sollario");
        new SessionManager(app).setLogin(false);
        act("sendFriendRquest", bob, "friend_id", id(ana));
        push(ana);
        // None of the four pushes reached the tray.
        assertEquals(0, tray().size());
        // Nor were any of them counted, on either the friend or the other counter.
        assertEquals(0, new notification(app).getCount() + new notification(app).getFCount());
    }

    @Test
    public void pushesWhileHomeIsOpenReloadTabsAndBadges() throws Exception {
        JSONObject ana = signIn("Ana"), bob = newUser("Bob");
        String anaPost = post(ana, "Sunset");
        // Home is opened in the foreground without pausing, so pushes reload lists instead of
        // posting to the tray.
        MainActivity main = HomeTabsTest.home();
        final RecyclerView notes = (RecyclerView) HomeFragment.getnotificationFragment().getView().findViewById(R.id.rvNotification);
        final RecyclerView requests = (RecyclerView) HomeFragment.getFriendRequestFragment().getView().findViewById(R.id.rvFriendRequest);

        act("sendFriendRquest", bob, "friend_id", id(ana));
        push(ana);
        // A friend request appears in both lists: the notification tab and the friend-request tab.
        waitFor(() -> rows(notes) == 1 && rows(requests) == 1);
        // Tab 2's badge counts the request, while tab 1's stays hidden until a non-request push
        // arrives.
        assertEquals("1", badge(main, 2).getText().toString());
        assertEquals(View.VISIBLE, badge(main, 2).getVisibility());
        assertEquals(View.GONE, badge(main, 1).getVisibility());

        act("addComment", bob, "post_id", anaPost, "comment", "Nice");
        push(ana);
        waitFor(() -> rows(notes) == 2);
        assertEquals("1", badge(main, 1).getText().toString());
        assertEquals(View.VISIBLE, badge(main, 1).getVisibility());
        // Foreground pushes leave ids 12 and 13 empty in the tray.
        assertNull(tray().getNotification(12));
        assertNull(tray().getNotification(13));
    }

    static TextView badge(MainActivity main, int tab) {
        // The tab strip is the TabHost's first child; each tab's view, at its position, holds its
        // own badge TextView.
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabHost)).getChildAt(0);
        return (TextView) strip.getChildAt(tab).findViewById(R.id.badge);
    }

    @Test
    public void tokenRefreshSendsTheTokenForTheUser() throws Exception {
        signIn("Ana");
        // A token refresh sends the token for the signed-in user; the server's reply is only
        // visible in the log.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        // The server replies "updated" only when it stored the token for a known user.
        waitFor(() -> {
            // The reply is logged under `ImageLoader.TAG`, so that tag's entries are searched.
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ImageLoader.TAG)) {
                if (item.msg.equals("Response from server: updated")) return true;
            }
            return false;
        });
    }

    @Test
    public void backgroundSyncUpdatesSettingsFriendsAndSentRequests() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // The app asked for MyService to be started on its own before anyone signed in.
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        JSONObject ana = signIn("Ana"), bob = newUser("Bob"), fay = newUser("Fay");
        JSONObject[] asked = {newUser("Cid"), newUser("Dee"), newUser("Eve")};
        // The server's copy of both settings is set to false, while the local prefs are set to
        // true below, so a sync has to overwrite them.
        call("syncsettings", "sync_settings", "true", "user_id", id(ana), "direct_message", "false", "get_news", "false");
        final FriendRequest requests = new FriendRequest(app);
        // Bob and Fay become Ana's friends and are stored locally as accepted, keyed by user id
        // plus "-act".
        for (JSONObject u : new JSONObject[]{bob, fay}) {
            act("sendFriendRquest", u, "friend_id", id(ana));
            act("aceptfriendRequest", ana, "friend_id", id(u));
            requests.RequestAccepted(id(u) + "-act", true);
        }
        // Fay then removes Ana, leaving her local accepted entry out of date.
        act("deleteFriend", fay, "friend_id", id(ana));
        // Three sent requests are stored locally, keyed by user id plus "snt"; Cid and Dee then
        // reject them and Eve's stays pending.
        for (JSONObject u : asked) {
            act("sendFriendRquest", ana, "friend_id", id(u));
            requests.RequestSent(id(u) + "snt", true);
        }
        act("rejectRequest", asked[0], "friend_id", id(ana));
        act("rejectRequest", asked[1], "friend_id", id(ana));
        SharedPreferencesP.putValueB(app, true, "directMessage", "com.example.sollario");
        SharedPreferencesP.putValueB(app, true, "systemNews", "com.example.sollario");

        // The service's first sync runs at once, then every minute.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // `create()` starts the sync; the thread set taken just before it lets the test find the
        // threads the service adds.
        ServiceController<MyService> sync = Robolectric.buildService(MyService.class).create();
        // One sync makes both prefs follow the server's false, and drops Fay's ended friendship
        // and Cid's rejected request.
        waitFor(() -> !SharedPreferencesP.getValueB(app, true, "directMessage", "com.example.sollario")
                && !SharedPreferencesP.getValueB(app, true, "systemNews", "com.example.sollario")
                && !requests.isRequestAccepted(id(fay) + "-act") && !requests.isRequestSent(id(asked[0]) + "snt"));
        // Bob is still a friend, so his entry stays.
        assertTrue(requests.isRequestAccepted(id(bob) + "-act"));
        // Dee's rejected request is dropped as well, while Eve's pending one stays.
        waitFor(() -> !requests.isRequestSent(id(asked[1]) + "snt"));
        assertTrue(requests.isRequestSent(id(asked[2]) + "snt"));

        // Stopping the service ends its sync threads.
        final Set<Thread> syncThreads = new HashSet<>(Thread.getAllStackTraces().keySet());
        // Keeps only threads that are new since the snapshot and named like the default executor's
        // "pool-N-thread-M" threads.
        syncThreads.removeAll(before);
        syncThreads.removeIf(t -> !t.getName().startsWith("pool-"));
        // At least one must exist, or the liveness check below would pass with nothing to check.
        assertFalse(syncThreads.isEmpty());
        sync.destroy();
        // After `onDestroy` has run, every sync thread found above must end.
        waitFor(() -> syncThreads.stream().noneMatch(Thread::isAlive));
    }

    @Test
    public void offlineSendsAreNotRepeatedAtOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject ana = signIn("Ana");
        // The device is offline: each request fails as soon as it is sent.
        final AtomicInteger sent = new AtomicInteger();
        // A Volley Network that counts each send and fails it with NoConnectionError, so no
        // request reaches the server.
        RequestQueue offline = new RequestQueue(new NoCache(), request -> {
            sent.incrementAndGet();
            throw new NoConnectionError();
        });
        offline.start();
        // Reflection swaps AppBase's private request queue for the failing one, so the helpers
        // below enqueue into it.
        Field queue = AppBase.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        queue.set(AppBase.getInstance(), offline);
        try {
            // Each helper call must send exactly once; a retry after a failure would push the
            // count past 1, 2, 3 and 4 in turn.
            new UserActions(app).like("1", id(ana));
            settle();
            assertEquals(1, sent.get());
            new UserStatus(app).active("3", "areas_lisbon");
            settle();
            assertEquals(2, sent.get());
            new UserStatus(app).inActive("3", "areas_lisbon");
            settle();
            assertEquals(3, sent.get());
            Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
            settle();
            assertEquals(4, sent.get());
        } finally {
            // Stops the queue's dispatcher threads even when an assertion has failed.
            offline.stop();
        }
    }

    @Test
    public void presenceFollowsLaunchAndLeavingTheArea() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        signIn("Ana");
        // Baseline count of active users in area "3", read from the server.
        final int before = activeUsers("3");
        String[] stored = {"myLocationID", "3", "myLocationTable", "areas_lisbon", "myLocationName", "Lisbon Chat"};
        // The array holds key then value in pairs, while `putValueS` takes the value first; for i
        // = 0 it writes "3" under `myLocationID`.
        for (int i = 0; i < stored.length; i += 2) {
            SharedPreferencesP.putValueS(app, stored[i + 1], stored[i], AppConfig.PKEY_LOCATION);
        }
        // Flags a saved area that the launch below must act on.
        SharedPreferencesP.putValueB(app, true, "location_stored", AppConfig.PKEY_LOCATION);

        Robolectric.buildActivity(DispatchActivity.class).setup();
        // Launching marks Ana active in area 3, one above the baseline, and clears the flag.
        waitFor(() -> activeUsers("3") == before + 1 && !SharedPreferencesP.getValueB(app, true, "location_stored", AppConfig.PKEY_LOCATION));
        assertTrue(new UserStatus(app).isActive());

        // This screen removes Ana from the area and then finishes itself.
        final MyPreUninstalationActivity leave = Robolectric.buildActivity(MyPreUninstalationActivity.class).setup().get();
        waitFor(leave::isFinishing);
        // The area's count is back at the baseline.
        assertEquals(before, activeUsers("3"));
        assertFalse(new UserStatus(app).isActive());
        // The stored area is cleared to an empty id.
        assertEquals("", new Current_location(app).getMyLocationID());
    }
}
