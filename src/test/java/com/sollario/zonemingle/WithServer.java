package com.sollario.zonemingle;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ViewAnimator;

import com.android.volley.RequestQueue;
import com.sollario.zonemingle.Application.AppBase;
import com.sollario.zonemingle.Helpers.SQLiteHandler;
import com.sollario.zonemingle.Helpers.SessionManager;
import com.sollario.zonemingle.Models.ActivityResultBus;
import com.sollario.zonemingle.server.ZoneMingleServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run the app against the server replacement: one server per test JVM, started
 * before AppConfig loads, and helpers to wait for the app's replies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WithServer.RealViewAnimator.class)
public abstract class WithServer {
    /**
     * Robolectric's own ViewAnimator shadow counts the shown child apart from the field that
     * ViewSwitcher.getNextView reads, so TextSwitcher.setText would always fill the second child:
     * the tests run the real ViewAnimator.
     */
    @Implements(ViewAnimator.class)
    public static class RealViewAnimator extends ShadowViewGroup {
    }

    static {
        // When zonemingle.site is already set, that server is used and none is started here;
        // otherwise port 0 takes a free port.
        if (System.getProperty("zonemingle.site") == null) {
            ZoneMingleServer server = ZoneMingleServer.start(0);
            System.setProperty("zonemingle.site", server.baseUrl());
            // Nearby search and geocoding go to the same server, under its /places/ and /mapquest/
            // routes.
            System.setProperty("zonemingle.places", server.baseUrl() + "places/");
            System.setProperty("zonemingle.mapquest", server.baseUrl() + "mapquest/");
        }
    }

    /** Each test is a new start of the app: no screen of an earlier test stays subscribed to the result bus. */
    @Before
    public void newProcessBus() throws Exception {
        // The private static field is cleared by reflection, so renaming it in ActivityResultBus
        // breaks every test here.
        Field instance = ActivityResultBus.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until the condition holds (the app's requests really go to the server). */
    protected static void waitFor(Callable<Boolean> condition) {
        try {
            // This allows up to 500 rounds with a 20 ms sleep each, about 10 s of waiting before
            // the test fails.
            for (int i = 0; i < 500; i++) {
                // The looper runs first, so a reply already posted is delivered before the
                // condition is checked.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // A condition that throws fails the test at once; it is not retried.
            throw new AssertionError(e);
        }
        fail("timed out waiting");
    }

    /** Waits until the app's Volley queue has no request left (replies delivered). */
    protected static void settle() throws Exception {
        Field queue = AppBase.class.getDeclaredField("mRequestQueue");
        Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
        queue.setAccessible(true);
        current.setAccessible(true);
        // This is the queue's live set, not a copy, so it is read under its own lock.
        Set<?> requests = (Set<?>) current.get(queue.get(AppBase.getInstance()));
        waitFor(() -> {
            synchronized (requests) {
                return requests.isEmpty();
            }
        });
    }

    /** Calls a server endpoint directly, for what another user does meanwhile. */
    protected static JSONObject call(String name, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            // The fields alternate name and value. Only values are URL-encoded, and an odd count
            // throws ArrayIndexOutOfBoundsException.
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("zonemingle.site") + "server/api/" + name + ".php").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // An HTTP error status such as 404 makes getInputStream throw, which fails the calling
        // test.
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
        }
        String text = bytes.toString("UTF-8");
        // Plain-text replies such as "updated" come back wrapped as {"text": ...}.
        return text.startsWith("{") ? new JSONObject(text) : new JSONObject().put("text", text);
    }

    /** Active users of a seeded Lisbon area, as getLocation tells the area picker. */
    protected static int activeUsers(String areaId) throws Exception {
        // Only the first city group is searched. With no area in Lisbon the result array is empty
        // and getJSONObject(0) throws.
        JSONArray data = call("getLocation", "location_city", "Lisbon").getJSONArray("result").getJSONObject(0).getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            JSONObject area = data.getJSONObject(i).getJSONObject("areas");
            if (area.getString("id").equals(areaId)) {
                return area.getInt("active_users");
            }
        }
        throw new AssertionError("no area " + areaId);
    }

    /** Registers a new user on the server and returns its login reply's user object. */
    protected static JSONObject newUser(String first) throws Exception {
        // A random UUID keeps each email new, so registration never meets an already registered
        // address.
        String email = first.toLowerCase() + "-" + UUID.randomUUID() + "@mail.example";
        call("registerviaemail", "firstname", first, "lastname", "Tester", "email", email, "password", "secret",
                "logintype", "email", "gender", "Female", "dob", "0000-00-00", "fcmID", "t");
        return call("login", "email", email, "password", "secret", "fcm_token", "t", "deviceID", "d").getJSONObject("user");
    }

    /** Signs a user in on this device the way SplashScreen does after a good login reply. */
    protected static JSONObject signIn(String first) throws Exception {
        JSONObject user = newUser(first);
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(true);
        new SQLiteHandler(RuntimeEnvironment.getApplication()).addUser(user.getString("firstname"), user.getString("lastname"),
                user.getString("email"), user.getString("userid"), user.getString("image"), user.getString("password"));
        return user;
    }

    /**
     * Each call takes one intent off Robolectric's list of started activities; it gives null once
     * none is left.
     */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
