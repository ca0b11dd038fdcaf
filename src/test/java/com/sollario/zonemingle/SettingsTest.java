/*
 * Exercises the screens reached from the drawer against the server the tests call. Purely local
 * switches are written to the preference file PREFS. Server-kept switches are sent through
 * syncsettings and fetched back with `UserActions.getSettings`. Feedback, the blocked-user list
 * and leaving an area through the uninstall screen are also covered. SettingsActivity is rebuilt
 * after each fetch, and the rebuilt screen shows the fetched values.
 */
package com.sollario.zonemingle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.sollario.zonemingle.Activity.BlockedUserActivity;
import com.sollario.zonemingle.Activity.MainActivity;
import com.sollario.zonemingle.Activity.MyPreUninstalationActivity;
import com.sollario.zonemingle.Activity.SettingsActivity;
import com.sollario.zonemingle.Helpers.Current_location;
import com.sollario.zonemingle.Helpers.UserActions;
import com.sollario.zonemingle.Utils.SharedPreferencesP;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Settings, feedback, blocked users and leaving an area. */
public class SettingsTest extends WithServer {
    /**
     * Preference file holding every settings key checked here.
     */
    private static final String PREFS = "com.example.sollario";
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void drawerSettingsWritePrefsSyncWithServerAndOpenBlockedUsers() throws Exception {
        JSONObject me = signIn("Ana");
        String id = me.getString("userid");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        // The drawer item only starts SettingsActivity; its intent is kept so the screen can be
        // built from it.
        Intent opened = nextStarted(main);
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());

        // MyService's first run fetches the server's settings (both on for a new user).
        new UserActions(app).getSettings();
        // `systemNews` turning true, against a default of false, shows that the fetch has
        // finished.
        waitFor(() -> SharedPreferencesP.getValueB(app, false, "systemNews", PREFS));
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
        assertTrue(sw(s, R.id.swNotifications).isChecked());
        // The like switch starts off, matching the push tests where likes post nothing by default.
        assertFalse(sw(s, R.id.swLikeNotifications).isChecked());
        assertTrue(sw(s, R.id.swDirectMessage).isChecked());
        assertTrue(sw(s, R.id.swSystemNews).isChecked());

        // These three switches act locally: each click flips a preference at once, making `toggle`
        // false and `notificationsSub` and `emojiType` true.
        sw(s, R.id.swNotifications).performClick();
        sw(s, R.id.swLikeNotifications).performClick();
        sw(s, R.id.swEmojiType).performClick();
        assertFalse(SharedPreferencesP.getValueB(app, true, "toggle", PREFS));
        assertTrue(SharedPreferencesP.getValueB(app, false, "notificationsSub", PREFS));
        assertTrue(SharedPreferencesP.getValueB(app, false, "emojiType", PREFS));

        // Direct message is kept on the server: after the click the server's `isDirect` turns
        // false, while system news there stays true.
        sw(s, R.id.swDirectMessage).performClick();
        waitFor(() -> !call("syncsettings", "user_id", id, "get_settings", "true").getBoolean("isDirect"));
        assertTrue(call("syncsettings", "user_id", id, "get_settings", "true").getBoolean("recieve_system_news"));

        // Changed on another device: fetched back into the prefs the screen shows.
        call("syncsettings", "user_id", id, "sync_settings", "true", "direct_message", "true", "get_news", "false");
        // Fetches the values changed above into the preferences.
        new UserActions(app).getSettings();
        waitFor(() -> !SharedPreferencesP.getValueB(app, true, "systemNews", PREFS));
        s = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
        assertTrue(sw(s, R.id.swDirectMessage).isChecked());
        assertFalse(sw(s, R.id.swSystemNews).isChecked());
        // The main switch stays off from the earlier click, because the fetch leaves the local
        // `toggle` alone.
        assertFalse(sw(s, R.id.swNotifications).isChecked());

        s.findViewById(R.id.btnBlockedUsers).performClick();
        // The blocked-users button opens BlockedUserActivity.
        assertEquals(BlockedUserActivity.class.getName(), nextStarted(s).getComponent().getClassName());
    }

    @Test
    public void drawerFeedbackSendsTextAndShowsTheReplyButNotEmptyText() throws Exception {
        signIn("Ana");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.feedback_nav, 0);
        waitFor(() -> main.findViewById(R.id.etFeedback) != null);
        EditText text = (EditText) main.findViewById(R.id.etFeedback);

        // Whitespace alone counts as empty: a toast is shown and nothing is sent.
        text.setText("   ");
        main.findViewById(R.id.btnSendFeedback).performClick();
        assertEquals("Write your feedback first", ShadowToast.getTextOfLatestToast());

        text.setText("Great app");
        main.findViewById(R.id.btnSendFeedback).performClick();
        // Once sent, the server's answer shows as a toast and the box is cleared.
        waitFor(() -> ShadowToast.showedToast("Thank you for your feedback"));
        assertEquals("", text.getText().toString());
    }

    @Test
    public void blockedUsersListedUnblockRemovesRowAndEmptyListShowsImage() throws Exception {
        JSONObject me = signIn("Ana");
        String id = me.getString("userid");
        for (String name : new String[]{"Bea", "Cy"}) {
            // Blocks through the server directly, so the list opens with two rows, Bea first.
            call("useractions", "tagtype", "blockUser", "user_id", id, "friend_id", newUser(name).getString("userid"));
        }
        ActivityController<BlockedUserActivity> c = Robolectric.buildActivity(BlockedUserActivity.class).setup();
        RecyclerView rows = (RecyclerView) c.get().findViewById(R.id.rvFreinds);
        settle();
        assertEquals(2, rows.getChildCount());
        assertEquals("Bea Tester", ((TextView) rows.getChildAt(0).findViewById(R.id.user_name)).getText().toString());

        // A quick second tap on the row being removed does nothing more.
        View unblock = rows.getChildAt(0).findViewById(R.id.action_button);
        unblock.performClick();
        unblock.performClick();
        // The server's blocked list drops to one user.
        waitFor(() -> call("getblockedfriends", "userid", id).getJSONArray("users").length() == 1);
        // The screen then drops the row, leaving Cy.
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("Cy Tester", ((TextView) rows.getChildAt(0).findViewById(R.id.user_name)).getText().toString());
        waitFor(() -> ShadowToast.showedToast("Unblock successful"));

        rows.getChildAt(0).findViewById(R.id.action_button).performClick();
        // Unblocking Cy empties the server list, which `getblockedfriends` reports as success 0.
        waitFor(() -> call("getblockedfriends", "userid", id).getInt("success") == 0);
        // Pausing and resuming reloads the list; with nobody blocked, the no-data image shows.
        c.pause().resume();
        waitFor(() -> c.get().findViewById(R.id.IVnodata).getVisibility() == View.VISIBLE);
        assertEquals(0, rows.getChildCount());
    }

    @Test
    public void leavingTheAreaMarksMeInactiveClearsItAndCloses() throws Exception {
        JSONObject me = signIn("Ana");
        // Ana is made active in area 3 on the server and stored locally, giving the screen
        // something to undo.
        call("addusercount", "locationID", "3", "locationTable", "areas_lisbon", "user_id", me.getString("userid"), "time_zone", "UTC");
        new Current_location(app).setMyCurrentLocation("3", "areas_lisbon", "Riverside Green");
        assertEquals(1, activeUsers("3"));

        // ACTION_DELETE on the app's own package URI is the intent Android uses to uninstall it,
        // and it must resolve to MyPreUninstalationActivity.
        Intent delete = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + app.getPackageName()));
        assertEquals(MyPreUninstalationActivity.class.getName(),
                app.getPackageManager().resolveActivity(delete, 0).activityInfo.name);
        Activity a = Robolectric.buildActivity(MyPreUninstalationActivity.class, delete).setup().get();
        waitFor(a::isFinishing);
        // The screen says "Done" after marking Ana inactive and clearing the area.
        assertEquals("Done", ((TextView) a.findViewById(R.id.textView)).getText().toString());
        assertEquals(0, activeUsers("3"));
        assertEquals("", new Current_location(app).getMyLocationID());
        assertEquals("", new Current_location(app).getMyLocationTable());
    }

    /**
     * Casts to CompoundButton so `isChecked` and `performClick` work for any switch id.
     */
    private static CompoundButton sw(Activity a, int id) {
        return (CompoundButton) a.findViewById(id);
    }
}
