/*
 * Drives SplashScreen's sign-in panels against the server the tests call. `openSplash` waits for
 * the opening animation to reveal the sign-up panel. The helpers then click, type and check that
 * exactly one of the five PANELS is visible. Input errors show a toast at once, read directly.
 * Server answers come later and are waited for through `waitForToast` or the activity finishing.
 */
package com.sollario.zonemingle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sollario.zonemingle.Activity.MainActivity;
import com.sollario.zonemingle.Activity.SplashScreen;
import com.sollario.zonemingle.Helpers.SQLiteHandler;
import com.sollario.zonemingle.Helpers.SessionManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sign-in jobs of SplashScreen: animation and panels, register, log in, recover, Facebook. */
public class SignInTest extends WithServer {
    /**
     * The five panels the screen switches between; exactly one is expected to be visible at a
     * time.
     */
    private static final int[] PANELS = {R.id.splashScreen, R.id.Signup, R.id.login, R.id.registration, R.id.recover};

    /**
     * Set by `openSplash`, which each test calls before using the helpers.
     */
    private SplashScreen splash;

    /** Opens the splash screen and lets its timer run the wheel until the sign-up panel shows. */
    private void openSplash() {
        splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitFor(() -> splash.findViewById(R.id.Signup).getVisibility() == View.VISIBLE);
    }

    private void click(int id) {
        splash.findViewById(id).performClick();
    }

    private void type(int id, String text) {
        ((EditText) splash.findViewById(id)).setText(text);
    }

    private void assertOnlyPanel(int shown) {
        // Each panel must be visible exactly when it is the expected one; after `btnShowLogin`,
        // only `R.id.login` may be visible.
        for (int panel : PANELS) {
            assertEquals(panel == shown, splash.findViewById(panel).getVisibility() == View.VISIBLE);
        }
    }

    private void waitForToast(String text) {
        // Polls the latest toast, since a server answer arrives after the click returns.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void wheelRunsThenButtonsSwitchPanels() {
        openSplash();
        assertOnlyPanel(R.id.Signup);

        // Each pair is a button and the panel expected after clicking it; the order goes sign-up,
        // login, recover, login, sign-up, registration, login, so each link is used once.
        int[][] steps = {{R.id.btnShowLogin, R.id.login}, {R.id.btnLinkToREcovery, R.id.recover},
                {R.id.btnLinkToLoginScreenfmRecover, R.id.login}, {R.id.btnLinkToRegisterScreen, R.id.Signup},
                {R.id.btnShowRegister, R.id.registration}, {R.id.btnLinkToLoginScreen, R.id.login}};
        for (int[] step : steps) {
            click(step[0]);
            assertOnlyPanel(step[1]);
        }
    }

    @Test
    public void registerByEmail() throws Exception {
        openSplash();
        click(R.id.btnShowRegister);
        // An empty form is rejected with a toast before anything is sent.
        click(R.id.btnRegister);
        assertEquals("Please enter your details!", ShadowToast.getTextOfLatestToast());

        // A random email keeps repeated runs from hitting an existing account.
        String email = "reg-" + UUID.randomUUID() + "@mail.example";
        type(R.id.fname, "Rita");
        type(R.id.lname, "Reis");
        type(R.id.email, email);
        type(R.id.password, "pw1");
        // The gender field opens a picker dialog rather than taking typed text.
        click(R.id.etgender);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertEquals("Select gender", ((TextView) picker.findViewById(R.id.txtheader)).getText().toString());
        ListView list = (ListView) picker.findViewById(R.id.locationlist);
        // `populateItems` builds the list's rows so the item click can reach them; position 1 is
        // "Female".
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(1);
        // Picking an item closes the dialog and fills the field.
        assertFalse(picker.isShowing());
        assertEquals("Female", ((EditText) splash.findViewById(R.id.etgender)).getText().toString());

        click(R.id.btnRegister);
        waitForToast(splash.getString(R.string.user_registered_successfuly));
        assertOnlyPanel(R.id.login);
        // The server can log the new user in, and the stored details hold the entered last name
        // and gender.
        JSONObject user = call("login", "email", email, "password", "pw1").getJSONObject("user");
        assertEquals("Reis", user.getString("lastname"));
        assertEquals("Female", call("getuserdetails", "user_id", user.getString("userid")).getJSONObject("user").getString("gender"));

        // The same email again: the server answers "2" and its message shows.
        click(R.id.btnLinkToRegisterScreen);
        // The fields still hold the same details, so this registration repeats the email.
        click(R.id.btnShowRegister);
        click(R.id.btnRegister);
        waitForToast("This email is already registered");
    }

    @Test
    public void logInByEmail() throws Exception {
        JSONObject user = newUser("Lia");
        openSplash();
        click(R.id.btnShowLogin);
        // Empty fields are rejected with a toast before anything is sent.
        click(R.id.btnLogin);
        assertEquals("Please enter your details!", ShadowToast.getTextOfLatestToast());

        type(R.id.emailLogin, user.getString("email"));
        type(R.id.passwordLogin, "wrong");
        click(R.id.btnLogin);
        waitForToast("Incorrect email or password");
        // A wrong password leaves the session signed out.
        assertFalse(new SessionManager(splash).isLoggedIn());

        type(R.id.passwordLogin, "secret");
        click(R.id.btnLogin);
        // The right password finishes the splash screen and forwards to MainActivity.
        waitFor(splash::isFinishing);
        Intent next = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(new SessionManager(splash).isLoggedIn());
        // The SQLite row stores the user id under "uid".
        HashMap<String, String> stored = new SQLiteHandler(splash).getUserDetails();
        assertEquals(user.getString("userid"), stored.get("uid"));
        assertEquals(user.getString("email"), stored.get("email"));

        // Built from the forwarded intent; the drawer header shows the signed-in name and email.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View header = ((android.support.design.widget.NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Lia Tester", ((TextView) header.findViewById(R.id.name)).getText().toString());
        assertEquals(user.getString("email"), ((TextView) header.findViewById(R.id.email)).getText().toString().trim());
    }

    @Test
    public void recoverPassword() throws Exception {
        JSONObject user = newUser("Ruth");
        openSplash();
        click(R.id.btnShowLogin);
        click(R.id.btnLinkToREcovery);
        // An empty email is rejected at once.
        click(R.id.btnRecover);
        assertEquals("Please enter your email!", ShadowToast.getTextOfLatestToast());

        // A random address has no account, so the server's refusal shows.
        type(R.id.emailRecover, "nobody-" + UUID.randomUUID() + "@mail.example");
        click(R.id.btnRecover);
        waitForToast("No account is registered with this email");

        type(R.id.emailRecover, user.getString("email"));
        click(R.id.btnRecover);
        // A known email opens an alert whose title is the recovery-sent message.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(splash.getString(R.string.recovery_mail_sent),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
    }

    @Test
    public void facebookButtonHandsItsResultToTheCallback() {
        openSplash();
        click(R.id.fb_login_button);
        // The Facebook button starts the SDK's FacebookActivity for a result.
        ShadowActivity.IntentForResult login = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", login.intent.getComponent().getClassName());

        // Facebook's server can't answer here: the user backs out of its screen.
        assertTrue(ShadowLog.getLogsForTag("FB LOGIN CANCELED -> ").isEmpty());
        // A cancel result reaches the login callback, which logs under that tag and leaves the
        // screen open.
        shadowOf(splash).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertEquals("On cancel", ShadowLog.getLogsForTag("FB LOGIN CANCELED -> ").get(0).msg);
        assertFalse(splash.isFinishing());

        // What follows Facebook's answer for a profile that shares no gender: registered, then logged in.
        splash.UserRegisterTask("fb-" + UUID.randomUUID() + "@facebook.com", "FACEBOOK_DEFAULT_PASSWORD", "Fay", "Fox",
                "t", null, "0000-00-00");
        // Registration followed by login ends with the splash screen finishing and MainActivity
        // started.
        waitFor(splash::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }
}
