/*
 * Drives two start-up paths in Robolectric against the server replacement. The first stores an
 * area and a pending flag in the location preferences, then launches DispatchActivity. It waits
 * for the flag to clear, then checks that the server counted one more active user in that area and
 * recorded the visit. The second walks IntroActivity's pager click by click: the policy slide
 * blocks Next until its box is ticked, the GPS slide advances only once the permission result
 * arrives, and Done records the intro as shown and hands off to SplashScreen.
 */
package com.sollario.zonemingle;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.sollario.zonemingle.Activity.SplashScreen;
import com.sollario.zonemingle.Application.AppConfig;
import com.sollario.zonemingle.Helpers.Current_location;
import com.sollario.zonemingle.Utils.SharedPreferencesP;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start-up: the launcher restoring a stored area, and the intro. */
public class StartUpTest extends WithServer {

    @Test
    public void storedAreaIsRestoredThroughUserStatus() throws Exception {
        JSONObject user = signIn("Sara");
        // Read before launch so the assertion below checks a rise of exactly one, whatever users
        // area 2 already had.
        int before = activeUsers("2");
        android.content.Context app = RuntimeEnvironment.getApplication();
        SharedPreferencesP.putValueS(app, "2", "myLocationID", AppConfig.PKEY_LOCATION);
        SharedPreferencesP.putValueS(app, "Old Tram Library", "myLocationName", AppConfig.PKEY_LOCATION);
        SharedPreferencesP.putValueS(app, "areas_lisbon", "myLocationTable", AppConfig.PKEY_LOCATION);
        // The flag goes in last; the wait below treats its clearing as the sign that the restore
        // has run.
        SharedPreferencesP.putValueB(app, true, "location_stored", AppConfig.PKEY_LOCATION);

        Robolectric.buildActivity(DispatchActivity.class).setup();
        // The default passed is true, so a missing key also keeps the wait going; only an explicit
        // false ends it.
        waitFor(() -> !SharedPreferencesP.getValueB(app, true, "location_stored", AppConfig.PKEY_LOCATION));
        assertEquals(before + 1, activeUsers("2"));
        assertEquals("Old Tram Library", call("getUserHasBeenToLocation", "user_id", user.getString("userid"))
                .getJSONArray("locations").getJSONObject(0).getString("location_name"));
        // After the restore, Current_location still reports the table that was stored.
        assertEquals("areas_lisbon", new Current_location(app).getMyLocationTable());
    }

    @Test
    public void introSlidesPolicyAndDone() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager pager = intro.getPager();
        View next = intro.findViewById(R.id.next);
        // Five slides; each Next click below should advance one page unless a slide holds it back.
        assertEquals(5, pager.getAdapter().getCount());
        next.performClick();
        assertEquals(1, pager.getCurrentItem());

        // The policy slide: Next stays closed until the box is ticked.
        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        // A refused Next shows a dialog rather than moving; it is read as the latest dialog shown.
        Dialog notAllowed = ShadowDialog.getLatestDialog();
        assertEquals("Not allowed", ((TextView) notAllowed.findViewById(R.id.alertTitle)).getText().toString());
        View policy = intro.getSlides().get(1).getView();
        policy.findViewById(R.id.terms_condition).performClick();
        // Each link intent is read straight after its click, so it is paired with the link that
        // started it.
        assertEquals(Uri.parse(AppConfig.TERMS_AND_CONDITION), nextStarted(intro).getData());
        policy.findViewById(R.id.privacy_policy).performClick();
        Intent privacy = nextStarted(intro);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(Uri.parse(AppConfig.PRIVACY_POLICY), privacy.getData());
        policy.findViewById(R.id.check_box).performClick();
        next.performClick();
        assertEquals(2, pager.getCurrentItem());

        // The GPS slide asks for the location and storage permissions, then moves on.
        next.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(intro).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // Three grants are passed back; the pager moves only when this callback runs, which the
        // next assertion checks.
        intro.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(3, pager.getCurrentItem());
        next.performClick();
        assertEquals(4, pager.getCurrentItem());

        intro.findViewById(R.id.done).performClick();
        // The default is false, so this passes only if Done actually wrote the key.
        assertTrue(SharedPreferencesP.getValueB(intro, false, "introShown", "introShown"));
        assertEquals(SplashScreen.class.getName(), nextStarted(intro).getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }
}
