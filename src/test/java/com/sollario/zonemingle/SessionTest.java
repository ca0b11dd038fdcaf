/*
 * Checks that logging out from the navigation drawer undoes what sign-in stored: the session flag,
 * the SQLite user row and the CurrentUser id. It then checks that the launcher sends the
 * signed-out user to SplashScreen.
 */
package com.sollario.zonemingle;

import android.content.Context;
import android.support.design.widget.NavigationView;

import com.sollario.zonemingle.Activity.MainActivity;
import com.sollario.zonemingle.Activity.SplashScreen;
import com.sollario.zonemingle.Helpers.CurrentUser;
import com.sollario.zonemingle.Helpers.SQLiteHandler;
import com.sollario.zonemingle.Helpers.SessionManager;
import com.sollario.zonemingle.Utils.SharedPreferencesP;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** SessionManager and SQLiteHandler as log-in (SignInTest) fills them and the drawer's log-out empties them. */
public class SessionTest extends WithServer {

    @Test
    public void logoutForgetsTheUserAndTheLauncherGoesToSplash() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        JSONObject user = signIn("Nia");
        // CurrentUser reads back the same id that the server returned for the sign-in.
        assertEquals(user.getInt("userid"), new CurrentUser(app).getId());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_send, 0);
        // The log-out item starts SplashScreen and finishes the main screen.
        assertEquals(SplashScreen.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(new SessionManager(app).isLoggedIn());
        // No user row is left, so the details map is empty.
        assertTrue(new SQLiteHandler(app).getUserDetails().isEmpty());
        // 0 is the id read back once no user is stored.
        assertEquals(0, new CurrentUser(app).getId());

        // Marks the intro as seen, leaving the signed-out state to decide where the launcher goes.
        SharedPreferencesP.putValueB(app, true, "introShown", "introShown");
        DispatchActivity launcher = Robolectric.buildActivity(DispatchActivity.class).setup().get();
        assertEquals(SplashScreen.class.getName(), nextStarted(launcher).getComponent().getClassName());
    }
}
