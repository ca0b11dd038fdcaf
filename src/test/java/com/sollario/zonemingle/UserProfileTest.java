/*
 * Tests the profile screen end to end against the server replacement. Other users' data is set up
 * through direct server calls. Activities are built in Robolectric from the intents the app
 * starts, and the asserts wait on views that background fetches fill in. The tests cover another
 * user's profile and its tabs, one's own profile with its picture actions, and the friend button
 * through send, decline and the accept push. They also cover the friends list dialog, including
 * recycled rows, and account edits whose saved values reappear after the profile is paused and
 * resumed. The helpers at the end build the steps several tests share.
 */
package com.sollario.zonemingle;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollario.zonemingle.Activity.MainActivity;
import com.sollario.zonemingle.Activity.UpdateUserAccount;
import com.sollario.zonemingle.Activity.UserProfileActivity;
import com.sollario.zonemingle.Application.AppConfig;
import com.sollario.zonemingle.Helpers.Current_location;
import com.sollario.zonemingle.Helpers.FriendRequest;
import com.sollario.zonemingle.Helpers.SQLiteHandler;
import com.sollario.zonemingle.Helpers.UserActions;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user's profile, the friend button, the friends list, the friend-accepted push and account update. */
public class UserProfileTest extends WithServer {
    /**
     * The Robolectric application context, used by every test for system services, preferences and
     * the local user database.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void posterRowOpensProfileWithDetailsFeedsAreasAndPictures() throws Exception {
        signIn("Ana");
        JSONObject bea = newUser("Bea");
        String id = bea.getString("userid");
        // Pairs of field name and value in the form the server stores them; the asserts below show
        // how the profile renders them, e.g. Loves+tea as Loves tea and Acme,Zed as Acme, Zed.
        String[] fields = {"city", "Porto", "about", "Loves+tea", "brand", "Acme,Zed", "age", "1990-05-01", "website", "bea.example"};
        // Steps by two, so fields[i] is the field name and fields[i + 1] its value: five updates
        // in all.
        for (int i = 0; i < fields.length; i += 2) {
            call("updateuseraccount", "user_id", id, "field", fields[i], "value", fields[i + 1]);
        }
        call("postfeed", "user_id", id, "locationID", "1", "locationTable", "areas_lisbon", "feed_text", "Hello+all",
                "feed_image", AppConfig.FEED_CODE, "image_count", "0", "date_create", "", "time_zone", "UTC");
        // A visit to area 2, which the areas tab later lists as Old Tram Library.
        call("addusercount", "locationID", "2", "locationTable", "areas_lisbon", "user_id", id, "time_zone", "UTC");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(38.7075);
        here.setLongitude(-9.1366);
        // The permission, enabled provider and simulated fix give the areas tab a position to
        // measure from; the distance to the visited area is asserted as 0.8 KM.
        shadowOf(lm).simulateLocation(here);
        new Current_location(app).setMyCurrentLocation("1", "areas_lisbon", "Harbour Light Cafe");
        // The feed's first connection stalls without an answer: the fetch gives up on it and tries again.
        ServerSocket silent = new ServerSocket(0);
        AtomicInteger feedTries = new AtomicInteger();
        ProxySelector net = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                // Only the first request whose path ends in getownfeed.php goes through the silent
                // socket as an HTTP proxy. getAndIncrement makes the second and later tries go
                // direct, and every other URL goes direct from the start.
                return Collections.singletonList(uri.getPath().endsWith("getownfeed.php") && feedTries.getAndIncrement() == 0
                        ? new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", silent.getLocalPort())) : Proxy.NO_PROXY);
            }

            // Left empty: the stall itself is what the test sets up, so a failed connect needs no
            // handling.
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The poster row's image only exists once the feed list has been filled, so it is waited
        // for before the click.
        waitFor(() -> main.findViewById(R.id.ivUserProfile) != null);
        main.findViewById(R.id.ivUserProfile).performClick();
        ActivityController<UserProfileActivity> shown = Robolectric.buildActivity(UserProfileActivity.class, nextStarted(main)).setup();
        UserProfileActivity p = shown.get();
        assertEquals("Bea Tester", text(p, R.id.tvProfileName));
        assertEquals("Add friend", text(p, R.id.btnFriend));
        // Hidden on another user's profile; the own-profile tests reach it.
        assertEquals(View.GONE, p.findViewById(R.id.btnUpdateAccount).getVisibility());

        // The details arrive from a fetch after setup, so this wait comes before the other detail
        // fields are read.
        waitFor(() -> text(p, R.id.tvUserState).equals("Porto"));
        assertEquals("Bea Tester", text(p, R.id.tvUserFullName));
        assertEquals("Loves tea", text(p, R.id.tvUserAbout));
        assertEquals("Acme, Zed", text(p, R.id.tvUserBrand));
        assertEquals("bea.example", text(p, R.id.tvUserLink));
        // The age depends on today's date, so the expected value is computed the same way rather
        // than fixed.
        assertEquals(Period.between(LocalDate.of(1990, 5, 1), LocalDate.now()).getYears() + " years", text(p, R.id.tvUserAge));
        // This wait succeeding shows the feed got through after its first, stalled connection.
        waitFor(() -> p.findViewById(R.id.ivFeedBottom) != null && text(p, R.id.ivFeedBottom).equals("Hello all"));
        // ProxySelector is global to the JVM, so the default is put back and the socket closed
        // before later tests run.
        ProxySelector.setDefault(net);
        silent.close();

        ((ViewPager) p.findViewById(R.id.pager)).setCurrentItem(2);
        // Index 2 is the areas tab; its rows are created once its data loads, hence the wait.
        waitFor(() -> p.findViewById(R.id.location_name) != null);
        assertEquals("Old Tram Library", text(p, R.id.location_name));
        assertEquals("0.8 KM", text(p, R.id.location_distance));

        ((ViewPager) p.findViewById(R.id.pager)).setCurrentItem(3);
        ViewGroup slider = (ViewGroup) p.findViewById(R.id.photosViewSlider);
        ImageView photo = (ImageView) slider.getChildAt(0);
        // Lets pending main-looper work run before polling for the loaded image.
        settle();
        waitFor(() -> photo.getDrawable() != null);
        // The slider's third child holds the picture actions, hidden on another user's profile.
        assertEquals(View.GONE, slider.getChildAt(2).getVisibility());

        // Bea deletes her only photo meanwhile: the reload shows none.
        JSONObject img = call("getuserimages", "user_id", id).getJSONArray("images").getJSONObject(0);
        // The image is deleted directly on the server, using the id and link read just before.
        call("useractions", "tagtype", "deleteImage", "image_id", img.getString("id"), "image_name", img.getString("link"));
        // Pausing and resuming makes the profile reload its pictures; with none left, the first
        // slot loses its drawable.
        shown.pause().resume();
        waitFor(() -> photo.getDrawable() == null);
    }

    @Test
    public void drawerAndHeaderOpenMyProfileWherePicturesAreMadeProfileOrDeleted() throws Exception {
        JSONObject me = signIn("Ana");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_account, 0);
        Intent fromDrawer = startedAfterDelay(main);
        main.findViewById(R.id.img_profile).performClick();
        // The header picture opens the profile with the signed-in user's own id.
        assertEquals(me.getInt("userid"), startedAfterDelay(main).getIntExtra(UserProfileActivity.ARG_USER_ID, 0));

        UserProfileActivity p = Robolectric.buildActivity(UserProfileActivity.class, fromDrawer).setup().get();
        assertEquals("Ana Tester", text(p, R.id.tvProfileName));
        // On one's own profile there is no friend button.
        assertEquals(View.GONE, p.findViewById(R.id.btnFriend).getVisibility());
        ((ViewPager) p.findViewById(R.id.pager)).setCurrentItem(3);
        ViewGroup slider = (ViewGroup) p.findViewById(R.id.photosViewSlider);
        // Third slider child: its first child makes the shown picture the profile image, its
        // second deletes the picture.
        ViewGroup actions = (ViewGroup) slider.getChildAt(2);
        settle();
        assertEquals(View.VISIBLE, actions.getVisibility());
        // A stale local image name is written first, so the wait below can only pass once the app
        // stores the server's image name locally.
        new SQLiteHandler(app).updateUser(me.getString("userid"), "old.png", "image");
        actions.getChildAt(0).performClick();
        waitFor(() -> me.getString("image").equals(new SQLiteHandler(app).getUserDetails().get("image")));
        assertTrue(ShadowToast.showedToast("Profile image changed successful"));

        // Deleting hides the actions at once; the server's success of 0 below is taken to mean no
        // pictures remain.
        actions.getChildAt(1).performClick();
        assertEquals(View.GONE, actions.getVisibility());
        waitFor(() -> call("getuserimages", "user_id", me.getString("userid")).getInt("success") == 0);
    }

    @Test
    public void friendButtonSendsRequestAndFollowsDecline() throws Exception {
        JSONObject me = signIn("Ana");
        JSONObject bea = newUser("Bea");
        UserProfileActivity p = profile(bea).setup().get();
        TextView button = (TextView) p.findViewById(R.id.btnFriend);
        button.performClick();
        // The label and disabled state change on the click itself, before the wait below confirms
        // the request reached the server.
        assertEquals("Sent", button.getText().toString());
        assertFalse(button.isEnabled());
        waitFor(() -> call("getfriendrequest", "userid", bea.getString("userid")).getJSONArray("request").length() == 1);
        // The request on Bea's side names Ana as its sender.
        assertEquals(me.getInt("userid"), call("getfriendrequest", "userid", bea.getString("userid"))
                .getJSONArray("request").getJSONObject(0).getInt("friend_id"));

        // Bea declines; MyService's sync then drops the sent mark and the button offers the request again.
        call("useractions", "tagtype", "rejectRequest", "user_id", bea.getString("userid"), "friend_id", me.getString("userid"));
        FriendRequest requests = new FriendRequest(app);
        // Runs the sync with the user ids stored under the snt key, the set of sent requests.
        new UserActions(app).syncRejectedFriends(requests.getValuesFromSP("snt"));
        // A sent request is keyed by the other user's id with snt appended.
        waitFor(() -> !requests.isRequestSent(bea.getString("userid") + "snt"));
        // A freshly built profile reads the button state again, now offering Add friend.
        p = profile(bea).setup().get();
        assertEquals("Add friend", text(p, R.id.btnFriend));
    }

    @Test
    public void friendAcceptedPushReloadsTheProfileAndOpensItWithoutExtras() throws Exception {
        JSONObject me = signIn("Ana");
        JSONObject bea = newUser("Bea");
        ActivityController<UserProfileActivity> shown = profile(bea).setup();
        shown.get().findViewById(R.id.btnFriend).performClick();
        waitFor(() -> call("getfriendrequest", "userid", bea.getString("userid")).getJSONArray("request").length() == 1);
        // Bea accepts through the server, as the receiver of Ana's request.
        call("useractions", "tagtype", "aceptfriendRequest", "user_id", bea.getString("userid"), "friend_id", me.getString("userid"));

        // With the profile in front, the push updates the button in place and posts no
        // notification.
        PushAndSyncTest.push(me);
        assertEquals("Friends", text(shown.get(), R.id.btnFriend));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());

        // Once paused, the same push posts a notification instead, whose content intent opens the
        // profile.
        shown.pause();
        PushAndSyncTest.push(me);
        Notification note = shadowOf(nm).getAllNotifications().get(0);
        Intent opened = shadowOf(note.contentIntent).getSavedIntent();
        assertEquals(UserProfileActivity.class.getName(), opened.getComponent().getClassName());
        // The profile built from the notification's intent still shows Bea's name and the Friends
        // state, and its details load from the server.
        UserProfileActivity p = Robolectric.buildActivity(UserProfileActivity.class, opened).setup().get();
        assertEquals("Bea Tester", text(p, R.id.tvProfileName));
        assertEquals("Friends", text(p, R.id.btnFriend));
        waitFor(() -> text(p, R.id.tvUserFullName).equals("Bea Tester"));
    }

    @Test
    public void friendsListRowsSendRequestsAndOpenProfiles() throws Exception {
        JSONObject me = signIn("Ana");
        JSONObject bea = newUser("Bea"), cy = newUser("Cy");
        befriend(me, bea);
        // Cy befriends Bea too, so her list has two rows: Ana's and Cy's.
        befriend(cy, bea);
        UserProfileActivity p = profile(bea).setup().get();
        p.findViewById(R.id.btnFriends).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rvFreinds);
        waitFor(() -> rows.getChildCount() == 2);
        View mine = rows.getChildAt(0), cys = rows.getChildAt(1);
        assertEquals("Ana Tester", ((TextView) mine.findViewById(R.id.user_name)).getText().toString());
        // The signed-in user's own row hides its action button.
        assertEquals(View.GONE, mine.findViewById(R.id.action_button).getVisibility());
        TextView add = (TextView) cys.findViewById(R.id.action_button);
        assertEquals("Add friend", add.getText().toString());
        add.performClick();
        assertEquals("Sent", add.getText().toString());
        waitFor(() -> call("getfriendrequest", "userid", cy.getString("userid")).getJSONArray("request").length() == 1);

        cys.performClick();
        // A row click opens that user's profile after a delay, carrying both the id and the name
        // as extras.
        Intent next = startedAfterDelay(p);
        assertEquals(cy.getInt("userid"), next.getIntExtra(UserProfileActivity.ARG_USER_ID, 0));
        assertEquals("Cy Tester", next.getStringExtra(UserProfileActivity.ARG_USER_NAME));

        // A user without friends: the no-data image.
        p = profile(newUser("Dan")).setup().get();
        p.findViewById(R.id.btnFriends).performClick();
        View none = ShadowDialog.getLatestDialog().findViewById(R.id.IVnodata);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
    }

    @Test
    public void friendsListRowsKeepTheirOwnButtonWhenScrolled() throws Exception {
        JSONObject me = signIn("Ana");
        JSONObject bea = newUser("Bea");
        befriend(me, bea);
        // Fourteen more friends, F0 to F13, give fifteen rows, positions 0 to 14, for the scroll
        // targets below.
        for (int i = 0; i < 14; i++) {
            befriend(newUser("F" + i), bea);
        }
        UserProfileActivity p = profile(bea).setup().get();
        p.findViewById(R.id.btnFriends).performClick();
        RecyclerView rows = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rvFreinds);
        waitFor(() -> rows.getChildCount() > 0);
        // Down, up and down again: my row hides its button, the others keep theirs, and a sent request stays sent.
        int[] to = {14, 7, 0, 14};
        for (int pass = 0; pass < to.length; pass++) {
            rows.scrollToPosition(to[pass]);
            // Idling the main looper lets the scroll lay out and bind rows before they are read.
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                String name = ((TextView) row.findViewById(R.id.user_name)).getText().toString();
                TextView button = (TextView) row.findViewById(R.id.action_button);
                // Only Ana's row hides the button; every other laid-out row shows it, whichever
                // recycled view it is using.
                assertEquals(name.equals("Ana Tester") ? View.GONE : View.VISIBLE, button.getVisibility());
                if (name.equals("F13 Tester")) {
                    // The request is sent on the first pass only; later passes check that its
                    // label stayed Sent.
                    if (pass == 0) {
                        button.performClick();
                    } else {
                        assertEquals("Sent", button.getText().toString());
                    }
                }
            }
        }
    }

    @Test
    public void updateAccountShowsMyDetailsAndSavesAFieldTheProfileThenShows() throws Exception {
        JSONObject me = signIn("Ana");
        // The city is set on the server first, so the profile and the update screen both start
        // from Porto.
        call("updateuseraccount", "user_id", me.getString("userid"), "field", "city", "value", "Porto");
        ActivityController<UserProfileActivity> shown = profile(me).setup();
        UserProfileActivity p = shown.get();
        waitFor(() -> text(p, R.id.tvUserState).equals("Porto"));
        p.findViewById(R.id.btnUpdateAccount).performClick();
        UpdateUserAccount u = Robolectric.buildActivity(UpdateUserAccount.class, nextStarted(p)).setup().get();
        assertEquals("Ana", text(u, R.id.firstName));
        assertEquals("Porto", text(u, R.id.city));
        ((EditText) u.findViewById(R.id.city)).setText("Braga");
        // Each field has its own save button; only the city is sent here.
        u.findViewById(R.id.citySave).performClick();
        waitFor(() -> ShadowToast.showedToast("Account updated"));
        // The server now holds the new city, confirmed independently of the app.
        assertEquals("Braga", call("getuserdetails", "user_id", me.getString("userid")).getJSONObject("user").getString("city"));

        // Pausing and resuming makes the profile fetch its details again and show the saved city.
        shown.pause().resume();
        waitFor(() -> text(p, R.id.tvUserState).equals("Braga"));
    }

    @Test
    public void updateAccountRefusesATakenEmailAndKeepsAboutTextAsTyped() throws Exception {
        JSONObject me = signIn("Ana");
        JSONObject bea = newUser("Bea");
        ActivityController<UserProfileActivity> shown = profile(me).setup();
        UserProfileActivity p = shown.get();
        waitFor(() -> text(p, R.id.tvUserFullName).equals("Ana Tester"));
        p.findViewById(R.id.btnUpdateAccount).performClick();
        UpdateUserAccount u = Robolectric.buildActivity(UpdateUserAccount.class, nextStarted(p)).setup().get();
        ((EditText) u.findViewById(R.id.email)).setText(bea.getString("email"));
        u.findViewById(R.id.emailSave).performClick();
        waitFor(() -> ShadowToast.showedToast("This email is already registered"));
        // After the refusal, the local user record keeps the original email.
        assertEquals(me.getString("email"), new SQLiteHandler(app).getUserDetails().get("email"));

        u.findViewById(R.id.bioEdit).performClick();
        android.support.v7.app.AlertDialog d = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The bio dialog's text field is the first child of the appcompat custom panel.
        EditText input = (EditText) ((ViewGroup) d.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        // The ampersand, percent sign and spaces check that these characters reach the server and
        // come back as typed.
        input.setText("Tea & 100% cake");
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(u, R.id.user_bio).equals("Tea & 100% cake"));
        shown.pause().resume();
        // The resumed profile shows the about text exactly as entered, not in its encoded form.
        waitFor(() -> text(p, R.id.tvUserAbout).equals("Tea & 100% cake"));
    }

    /** The profile as UserProfileActivity.startUserProfileFromLocation opens it. */
    private static ActivityController<UserProfileActivity> profile(JSONObject user) throws Exception {
        // A plain Activity, created only so the start call has an activity to launch from.
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        UserProfileActivity.startUserProfileFromLocation(new int[2], host, user.getInt("userid"),
                user.getString("firstname") + " " + user.getString("lastname"), user.getString("image"));
        // Returned unstarted, so a caller can set it up and keep the controller for pause and
        // resume.
        return Robolectric.buildActivity(UserProfileActivity.class, nextStarted(host));
    }

    private static Intent startedAfterDelay(Activity a) {
        // Advances the main looper by 150 ms so starts the app posts with a delay have run before
        // the next started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        return nextStarted(a);
    }

    private static void befriend(JSONObject from, JSONObject to) throws Exception {
        // Sends and then accepts; the ids swap in the second call because the receiver accepts.
        call("useractions", "tagtype", "sendFriendRquest", "user_id", from.getString("userid"), "friend_id", to.getString("userid"));
        call("useractions", "tagtype", "aceptfriendRequest", "user_id", to.getString("userid"), "friend_id", from.getString("userid"));
    }

    private static String text(Activity a, int id) {
        // Reads a view's text as a plain String; it assumes the id belongs to a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
