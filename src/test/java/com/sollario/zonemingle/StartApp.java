package com.sollario.zonemingle;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command (run alone with -Dtest=StartApp): launches DispatchActivity against the server
 * replacement as the launcher would, follows the screens it opens and prints the one it reached.
 */
public class StartApp extends WithServer {

    @Test
    public void start() throws Exception {
        System.out.println("Server replacement at " + System.getProperty("zonemingle.site"));
        Activity activity = Robolectric.buildActivity(DispatchActivity.class).setup().get();
        // Each started screen replaces the last one. The loop stops at the first screen that
        // starts nothing, and that screen is the one printed.
        for (Intent next = nextStarted(activity); next != null; next = nextStarted(activity)) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("Reached screen: " + activity.getClass().getSimpleName());
    }
}
