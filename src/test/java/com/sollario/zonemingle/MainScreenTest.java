/*
 * Tests MainActivity's jobs against the test server while faking the device's location: the area
 * picker, adding an area, posting with text, emoji and pictures, invite, log out and the back
 * button. DeviceGeocoder replaces Geocoder, so every fix resolves to the locality in its static
 * field. device() resets that locality, grants fine location and turns GPS on before each test;
 * tests that need no address, no permission or no GPS change these afterwards. fix sends a GPS
 * location through the shadow LocationManager. main waits until the home feed fragment belongs to
 * the activity it built, and the picker helpers find the showing picker dialog and build its rows
 * through the adapter.
 */
package com.sollario.zonemingle;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sollario.zonemingle.Activity.AddLocation;
import com.sollario.zonemingle.Activity.MainActivity;
import com.sollario.zonemingle.Activity.PostFeedsActivity;
import com.sollario.zonemingle.Activity.SplashScreen;
import com.sollario.zonemingle.Application.AppConfig;
import com.sollario.zonemingle.Fragments.FeedbackFragment;
import com.sollario.zonemingle.Fragments.HomeFragment;
import com.sollario.zonemingle.Fragments.MyFeedsFragment;
import com.sollario.zonemingle.Helpers.Current_location;
import com.sollario.zonemingle.Helpers.SQLiteHandler;
import com.sollario.zonemingle.Helpers.SessionManager;
import com.sollario.zonemingle.Helpers.UserStatus;
import com.sollario.zonemingle.Utils.SharedPreferencesP;
import com.sollario.zonemingle.Utils.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main screen jobs: start, picking and adding an area, posting into it, invite, log out and back. */
@Config(shadows = MainScreenTest.DeviceGeocoder.class)
public class MainScreenTest extends WithServer {

    /** The device's Geocoder: every position lies in the locality set here (no address when null). */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static, so tests set it without reaching the shadow instance; a value set in one test is
         * only replaced by the reset in device().
         */
        static String locality;

        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as present whatever the runtime would say.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            // Ignores the position and max and returns at most one address; an empty list is how
            // "no address found" shows up.
            List<Address> out = new ArrayList<>();
            if (locality != null) {
                Address a = new Address(Locale.US);
                a.setLocality(locality);
                out.add(a);
            }
            return out;
        }
    }

    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    @Before
    public void device() {
        DeviceGeocoder.locality = "Lisbon";
        // Each test starts with permission granted and GPS on; the tests for refusal or GPS off
        // override this after it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private static void idleFor(long ms) {
        // Moves the main looper's clock forward by ms and runs the tasks that fall due; a value of
        // 0 only runs what is already queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String title(MainActivity a) {
        // The title is read from the custom view set on the action bar, not from the action bar's
        // own title.
        return text(a.getSupportActionBar().getCustomView().findViewById(R.id.title));
    }

    private static MyFeedsFragment feed() {
        return HomeFragment.getMyFeedsFragment();
    }

    private ActivityController<MainActivity> main(Intent intent) {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // getMyFeedsFragment is static and can still return a fragment from a screen built earlier
        // in the test, so the wait also requires it to belong to this activity.
        waitFor(() -> feed() != null && feed().getActivity() == c.get());
        return c;
    }

    /** The device gets a GPS fix at lat, lng (after the activity asked for updates). */
    private void fix(double lat, double lng) {
        // One second of looper time first lets the activity's delayed start-up work run before the
        // fix arrives.
        idleFor(1000);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // The fix gets the current time so it is current, not dated at zero.
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(l);
        // Idling for zero runs the listener calls the simulated fix posted.
        idleFor(0);
    }

    /**
     * Find my area is the action view of the toolbar's action_back item, and it is clicked
     * directly.
     */
    private static void tapFindMyArea(MainActivity a) {
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_back).getActionView().performClick();
    }

    private static Dialog picker() {
        // Only a showing dialog that contains the location list counts, so alerts and dismissed
        // pickers are skipped; null when no picker is showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.locationlist) != null) return d;
        }
        return null;
    }

    /** Taps "find my area" and waits for the area picker; returns its list. */
    private static ListView openPicker(MainActivity a) {
        tapFindMyArea(a);
        waitFor(() -> picker() != null);
        return (ListView) picker().findViewById(R.id.locationlist);
    }

    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is built fresh from the adapter instead of the list's children, so
            // rows outside the visible part are found too; null when no name matches.
            View row = list.getAdapter().getView(i, null, list);
            if (text(row.findViewById(R.id.location_name)).equals(name)) return row;
        }
        return null;
    }

    private static String latestAlert() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null unless the newest dialog is an AlertDialog still showing, so a dismissed alert or a
        // newer picker dialog gives null.
        return d instanceof AlertDialog && d.isShowing() ? text(d.findViewById(android.R.id.message)) : null;
    }

    /** The soft keyboard opens: the window's visible frame loses its lower half, as the device reports it. */
    private static void keyboardOpens(View root) {
        // The display height becomes half the root's height, and the global layout listeners then
        // run so they see the smaller visible frame.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(root.getRootView().getHeight() / 2);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
    }

    /** Taps a dialog button; the dialog handles the tap through its looper. */
    private static void tap(Dialog d, int button) {
        ((AlertDialog) d).getButton(button).performClick();
        // Idling for zero runs the button's handling that was posted to the looper.
        idleFor(0);
    }

    /** Runs the drawer's slide to its end, frame by frame. */
    private static void settle(DrawerLayout drawer) {
        // Sixty frames of 16 milliseconds, about one second. computeScroll moves the drawer's
        // slide on each frame, so the drawer reaches its end state.
        for (int i = 0; i < 60; i++) {
            idleFor(16);
            drawer.computeScroll();
        }
    }

    private static void navigate(MainActivity a, int item) {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Half a second of looper time lets the item's posted work, such as a fragment change or a
        // dialog, take place.
        idleFor(500);
    }

    @Test
    public void mainScreenShowsUserAreaAndHome() throws Exception {
        JSONObject user = signIn("Maia");
        MainActivity a = main(null).get();
        // The drawer header shows the signed-in name and email; the email is trimmed because the
        // view's text may carry extra spaces.
        assertEquals("Maia Tester", text(a.findViewById(R.id.name)));
        assertEquals(user.getString("email"), text(a.findViewById(R.id.email)).trim());
        // With no area stored, the title is the app name and the post button is hidden.
        assertEquals(a.getString(R.string.app_name), title(a));
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("home") instanceof HomeFragment);
        assertEquals(View.GONE, a.findViewById(R.id.fab).getVisibility());

        // Once an area is stored, a newly built main screen shows the area's name and the post
        // button.
        new Current_location(app).setMyCurrentLocation("2", "areas_lisbon", "Old Tram Library Chat");
        a = main(null).get();
        assertEquals("Old Tram Library Chat", title(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void locationPermissionRefusedOrInterruptedIsTold() throws Exception {
        signIn("Lia");
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity a = main(null).get();
        // The same request code the activity used is fed back in both results below.
        assertEquals(149, shadowOf(a).getLastRequestedPermission().requestCode);
        String[] asked = {Manifest.permission.ACCESS_FINE_LOCATION};
        // A refusal from the user shows the toast.
        a.onRequestPermissionsResult(149, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("App cannot use GPS location", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // An interrupted request answers with empty arrays.
        a.onRequestPermissionsResult(149, new String[0], new int[0]);
        assertEquals("App cannot use GPS location", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notLoggedInGoesToSplash() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no signed-in user the screen starts SplashScreen and finishes itself.
        assertEquals(SplashScreen.class.getName(), nextStarted(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void pickMyAreaListsNearbyAreasAndOpensPosting() throws Exception {
        signIn("Pia");
        MainActivity a = main(null).get();
        // The areas the picker lists depend on this fix and on the areas the test server holds.
        fix(38.7140, -9.1335);
        ListView list = openPicker(a);
        assertTrue(list.getAdapter().getCount() >= 4);
        View row = row(list, "Old Tram Library Chat");
        assertEquals("Library Chat", text(row.findViewById(R.id.location_country)));
        // A row shows the area name, a second label and the active-user count for area id 2 taken
        // from the server.
        assertEquals(activeUsers("2") + " active", text(row.findViewById(R.id.visit_date)));
        // Tapping an area starts PostFeedsActivity for a result, with the area's id, table and
        // name as string extras.
        row.performClick();
        Intent post = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PostFeedsActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("2", post.getStringExtra("locationID"));
        assertEquals("areas_lisbon", post.getStringExtra("locationTable"));
        assertEquals("Old Tram Library Chat", post.getStringExtra("locationName"));
    }

    @Test
    public void pickMyAreaWithNoGeocoderAddressTakesTheCityFromMapQuest() throws Exception {
        signIn("Eva");
        // With the geocoder giving no address, the picker still lists areas for the fix.
        DeviceGeocoder.locality = null;
        MainActivity a = main(null).get();
        fix(38.7076, -9.1365);
        assertTrue(row(openPicker(a), "Harbour Light Cafe Chat") != null);
        // The city is MapQuest's adminArea5: an area added from here goes to Lisbon.
        picker().findViewById(R.id.add_location).performClick();
        assertEquals("Lisbon", SharedPreferencesP.getValueS(app, "", "city-name", "city-name"));
    }

    @Test
    public void pickMyAreaStopsWithItsAlerts() throws Exception {
        signIn("Ines");
        MainActivity a = main(null).get();
        // No fix yet: the tap ends with the failed-location alert.
        tapFindMyArea(a);
        assertEquals(a.getString(R.string.failed_location_info), latestAlert());

        // A fix whose position gets no geocoder address ends with the no-near-places alert, and no
        // picker opens.
        fix(0.5, 0.5);
        DeviceGeocoder.locality = null;
        tapFindMyArea(a);
        waitFor(() -> a.getString(R.string.near_places_info).equals(latestAlert()));
        assertNull(picker());

        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Dialogs are reset first so the null check below only sees dialogs made after permission
        // was denied: the refusal shows a toast and no dialog.
        ShadowDialog.reset();
        tapFindMyArea(a);
        assertEquals("Please give Location permission", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the tap ends with the no-data alert.
        shadowOf(cm).setActiveNetworkInfo(null);
        tapFindMyArea(a);
        assertEquals(a.getString(R.string.no_data_connection_info), latestAlert());
    }

    @Test
    public void gpsOffAsksForLocationSettingsThenRestartsAndPicks() throws Exception {
        signIn("Rui");
        // With GPS off, the tap starts the location settings screen for a result instead of
        // looking for areas.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity a = main(null).get();
        tapFindMyArea(a);
        Intent settings = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Coming back from settings with GPS on shows a dialog; its positive button finishes this
        // screen and starts a new one with start-location set to true.
        shadowOf(a).receiveResult(settings, Activity.RESULT_OK, null);
        tap(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        Intent again = nextStarted(a);
        assertTrue(again.getBooleanExtra("start-location", false));

        // The restarted screen opens the picker on its own once the fix arrives, with no tap.
        main(again);
        fix(38.7080, -9.1360);
        waitFor(() -> picker() != null);
        assertTrue(row((ListView) picker().findViewById(R.id.locationlist), "Harbour Light Cafe Chat") != null);
    }

    @Test
    public void addAreaThenItIsInThePicker() throws Exception {
        signIn("Ana");
        MainActivity a = main(null).get();
        fix(38.7140, -9.1335);
        openPicker(a);
        // Adding closes the picker, stores the city as Lisbon and starts the AddLocation form.
        picker().findViewById(R.id.add_location).performClick();
        assertNull(picker());
        assertEquals("Lisbon", SharedPreferencesP.getValueS(app, "", "city-name", "city-name"));
        Intent form = nextStarted(a);
        assertEquals(AddLocation.class.getName(), form.getComponent().getClassName());

        AddLocation add = Robolectric.buildActivity(AddLocation.class, form).setup().get();
        assertEquals("City: Lisbon", text(add.findViewById(R.id.tvLocationCity)));
        // With an empty name the form stays open and shows a toast.
        add.findViewById(R.id.btnAddLocation).performClick();
        assertEquals("Enter the name of the area", ShadowToast.getTextOfLatestToast());
        // A random four-character suffix keeps the name new on a server that keeps areas from
        // earlier runs, so the first add succeeds.
        String name = "Tile Museum " + UUID.randomUUID().toString().substring(0, 4);
        ((EditText) add.findViewById(R.id.etLocationName)).setText(name);
        ((EditText) add.findViewById(R.id.etLocationType)).setText("Museum");
        add.findViewById(R.id.btnAddLocation).performClick();
        waitFor(add::isFinishing);
        assertEquals("Location added", ShadowToast.getTextOfLatestToast());

        // The same form with the same name is refused by the server, and the form stays open.
        AddLocation twice = Robolectric.buildActivity(AddLocation.class, form).setup().get();
        ((EditText) twice.findViewById(R.id.etLocationName)).setText(name);
        twice.findViewById(R.id.btnAddLocation).performClick();
        waitFor(() -> "This location already exists".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(twice.isFinishing());

        // The new area appears in the picker with " Chat" after its name, and its type with "
        // Chat" as the second label.
        View row = row(openPicker(a), name + " Chat");
        assertEquals("Museum Chat", text(row.findViewById(R.id.location_country)));
    }

    @Test
    public void postFeedWithTextEmojiAndPictureMakesAreaCurrent() throws Exception {
        JSONObject user = signIn("Lea");
        ActivityController<MainActivity> mc = main(null);
        MainActivity a = mc.get();
        fix(38.6980, -9.2060);
        // Picking the area starts the post screen for a result; the main screen is then paused and
        // stopped as it would be behind that screen.
        row(openPicker(a), "Riverside Green Chat").performClick();
        Intent start = shadowOf(a).getNextStartedActivityForResult().intent;
        mc.pause().stop();

        PostFeedsActivity p = Robolectric.buildActivity(PostFeedsActivity.class, start).setup().get();
        assertEquals("Lea Tester", text(p.findViewById(R.id.userName)));
        // An empty post is refused with a toast and nothing is sent.
        p.findViewById(R.id.PostFeeds).performClick();
        assertEquals("Write something or add a picture first", ShadowToast.getTextOfLatestToast());

        EditText et = (EditText) p.findViewById(R.id.etFeedText);
        et.setText("Sunny by the river ");
        // The cursor goes to the end so the emoji taps add to the text after the typed words.
        et.setSelection(et.length());
        p.findViewById(R.id.emojiconImageView).performClick();
        // The emoji popup is read after the keyboard opens, because the popup is fetched only
        // afterwards.
        keyboardOpens(p.findViewById(R.id.root_view));
        PopupWindow emoji = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup grid = (ViewGroup) emoji.getContentView();
        ((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
        ((ViewGroup) grid.getChildAt(0)).getChildAt(1).performClick();
        ((ViewGroup) grid.getChildAt(3)).getChildAt(6).performClick();
        assertEquals("Sunny by the river \uD83D\uDE00", et.getText().toString());

        // The camera button asks for content with ACTION_GET_CONTENT, and the answered picture
        // adds one item to the image list.
        assertEquals(Intent.ACTION_GET_CONTENT, pickPicture(p, "river.jpg").getAction());
        assertEquals(1, ((RecyclerView) p.findViewById(R.id.image_recyclerView)).getAdapter().getItemCount());

        p.findViewById(R.id.PostFeeds).performClick();
        // While posting, the loader shows and the form is hidden, until the screen finishes with
        // RESULT_OK.
        assertEquals(View.VISIBLE, p.findViewById(R.id.LoaderLayout).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.PostingLayout).getVisibility());
        waitFor(p::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());

        // The chosen area has id 3, as the stored location checks below confirm, so its newest
        // feed is this post.
        JSONObject top = call("getfeed", "locationTable", "areas_lisbon", "locationID", "3",
                "userID", user.getString("userid")).getJSONArray("feeds").getJSONObject(0);
        assertEquals("Sunny by the river \uD83D\uDE00", Utils.decodeMessage(top.getString("feedtext")));
        try (InputStream in = new URL(AppConfig.SITE_URL + "server/api/uploads/" + top.getString("feedimage")).openStream()) {
            // The upload starts with the two start-of-image bytes of a JPEG file, so the picture
            // was stored as a JPEG.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        // A successful post makes the area current: its id and table are stored, the user becomes
        // active, and the location flag and id are saved in the location preferences.
        Current_location here = new Current_location(app);
        assertEquals("3", here.getMyLocationID());
        assertEquals("areas_lisbon", here.getMyLocationTable());
        assertTrue(new UserStatus(app).isActive());
        assertTrue(SharedPreferencesP.getValueB(app, false, "location_stored", AppConfig.PKEY_LOCATION));
        assertEquals("3", SharedPreferencesP.getValueS(app, "", "myLocationID", AppConfig.PKEY_LOCATION));
        // The server records exactly one visited location for the user.
        waitFor(() -> call("getUserHasBeenToLocation", "user_id", user.getString("userid")).getJSONArray("locations").length() == 1);

        // The main screen is restarted and receives the post's result before resuming. It then
        // shows no picker, the area title and the post button, and its feed starts with the new
        // post.
        mc.restart();
        shadowOf(a).receiveResult(start, Activity.RESULT_OK, null);
        mc.resume();
        assertNull(picker());
        assertEquals("Riverside Green Chat", title(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.fab).getVisibility());
        waitFor(() -> !feed().feedid.isEmpty() && feed().feedid.get(0).equals(top.getString("feedid")));
    }

    /** Taps the camera button and answers the picker with a small real JPEG; returns the picker intent. */
    private Intent pickPicture(PostFeedsActivity p, String name) throws Exception {
        p.findViewById(R.id.image_camera).performClick();
        Intent pick = shadowOf(p).getNextStartedActivityForResult().intent;
        File jpeg = new File(app.getCacheDir(), name);
        // A 40 by 30 image from a new BufferedImage is all black; ImageIO writes it as a real JPEG
        // file that the app can decode.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        // The picker is answered with the file's URI as the result data.
        shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        // Gives the activity's result handling time to add the picture before the caller checks
        // the list.
        idleFor(100);
        return pick;
    }

    private static PostFeedsActivity postInto(String id, String table, String name) {
        // Opens the post screen straight into an area through the same three string extras the
        // picker sends, with no main screen or picker.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PostFeedsActivity.class)
                .putExtra("locationID", id).putExtra("locationTable", table).putExtra("locationName", name);
        return Robolectric.buildActivity(PostFeedsActivity.class, start).setup().get();
    }

    private static JSONObject newestPost(JSONObject user, String id) throws Exception {
        // The first feed returned for the area is taken as the user's newest post.
        return call("getfeed", "locationTable", "areas_nairobi", "locationID", id, "userID", user.getString("userid"))
                .getJSONArray("feeds").getJSONObject(0);
    }

    @Test
    public void postSendsOnlyTheKeptPicturesOrOnlyTheText() throws Exception {
        JSONObject user = signIn("Zuri");
        PostFeedsActivity p = postInto("5", "areas_nairobi", "Acacia Market Hall Chat");
        pickPicture(p, "one.jpg");
        pickPicture(p, "two.jpg");
        RecyclerView rv = (RecyclerView) p.findViewById(R.id.image_recyclerView);
        // Deleting the first of two pictures leaves one, and only that one is posted.
        rv.getChildAt(0).findViewById(R.id.user_image_delete).performClick();
        assertEquals(1, rv.getAdapter().getItemCount());
        p.findViewById(R.id.PostFeeds).performClick();
        waitFor(p::isFinishing);
        JSONObject post = newestPost(user, "5");
        // With no text, the feed text is AppConfig.IMAGE_CODE. The kept picture is stored as the
        // feed id plus "_0.jpg", and a request for "_1.jpg" gets 404, so the deleted picture was
        // not uploaded.
        assertEquals(AppConfig.IMAGE_CODE, post.getString("feedtext"));
        assertEquals(post.getString("feedid") + "_0.jpg", post.getString("feedimage"));
        HttpURLConnection second = (HttpURLConnection) new URL(AppConfig.SITE_URL + "server/api/uploads/"
                + post.getString("feedid") + "_1.jpg").openConnection();
        assertEquals(404, second.getResponseCode());

        p = postInto("5", "areas_nairobi", "Acacia Market Hall Chat");
        ((EditText) p.findViewById(R.id.etFeedText)).setText("Only words");
        p.findViewById(R.id.PostFeeds).performClick();
        waitFor(p::isFinishing);
        post = newestPost(user, "5");
        assertEquals("Only words", Utils.decodeMessage(post.getString("feedtext")));
        // A text-only post stores the encoded text and AppConfig.FEED_CODE as its image field.
        assertEquals(AppConfig.FEED_CODE, post.getString("feedimage"));
    }

    @Test
    public void postButtonPostsIntoCurrentAreaAndScrollUpGoesToTop() throws Exception {
        JSONObject user = signIn("Noa");
        // Twelve posts in area 4 give the feed enough rows to scroll away from the top.
        for (int i = 0; i < 12; i++) {
            call("postfeed", "user_id", user.getString("userid"), "locationID", "4", "locationTable", "areas_lisbon",
                    "feed_text", "post " + i, "feed_image", AppConfig.FEED_CODE, "image_count", "0");
        }
        new Current_location(app).setMyCurrentLocation("4", "areas_lisbon", "North Campus Commons Chat");
        MainActivity a = main(null).get();
        // The post button opens the post screen for the stored current area.
        a.findViewById(R.id.fab).performClick();
        Intent post = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("4", post.getStringExtra("locationID"));
        assertEquals("North Campus Commons Chat", post.getStringExtra("locationName"));

        waitFor(() -> feed().feedid.size() >= 12);
        RecyclerView rv = (RecyclerView) feed().getView().findViewById(R.id.rvFeed);
        // Scrolling to row 11 makes the scroll-up button show; tapping it has two seconds of
        // looper time to return to row 0, after which the button is hidden again.
        rv.scrollToPosition(11);
        idleFor(100);
        waitFor(() -> a.findViewById(R.id.scrollUp).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.scrollUp).performClick();
        idleFor(2000);
        assertEquals(0, ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals(View.GONE, a.findViewById(R.id.scrollUp).getVisibility());
    }

    @Test
    public void inviteSharesTextAndImage() throws Exception {
        signIn("Eva");
        MainActivity a = main(null).get();
        navigate(a, R.id.nav_invite);
        // The negative button shares text only: the chooser wraps an ACTION_SEND of type
        // text/plain whose text ends with details?id= and this app's package name.
        tap(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
        Intent chooser = nextStarted(a);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));

        navigate(a, R.id.nav_invite);
        // The positive button shares an image instead; the wait covers the time taken before the
        // chooser starts, and the shared stream is a non-empty JPEG file.
        tap(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent image = nextStarted(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", image.getType());
        Uri stream = image.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(stream.getPath()).length() > 0);
    }

    @Test
    public void logOutClearsTheUserAndShowsSplash() throws Exception {
        signIn("Ida");
        MainActivity a = main(null).get();
        // The nav_send item logs out: the splash screen starts, this screen finishes, and the
        // session and the stored user details are both cleared.
        navigate(a, R.id.nav_send);
        assertEquals(SplashScreen.class.getName(), nextStarted(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertFalse(new SessionManager(app).isLoggedIn());
        assertTrue(new SQLiteHandler(app).getUserDetails().isEmpty());
    }

    @Test
    public void backClosesDrawerThenGoesHomeThenLeaves() throws Exception {
        signIn("Bea");
        MainActivity a = main(null).get();
        DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.drawer_layout);
        // Back first closes an open drawer and leaves the screen running.
        drawer.openDrawer(GravityCompat.START);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        a.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(a.isFinishing());

        navigate(a, R.id.feedback_nav);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof FeedbackFragment);
        // From another section, back returns to the home fragment and leaves the screen running; a
        // further back from home finishes it.
        a.onBackPressed();
        idleFor(500);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof HomeFragment);
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
