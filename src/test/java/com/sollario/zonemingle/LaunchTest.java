/*
 * Checks where DispatchActivity sends the user at launch: to IntroActivity on a fresh install, to
 * SplashScreen once the intro flag is stored, and to MainActivity after sign-in. Each case builds
 * a new dispatch activity and reads the next intent it started.
 */
package com.sollario.zonemingle;

import com.sollario.zonemingle.Activity.MainActivity;
import com.sollario.zonemingle.Activity.SplashScreen;
import com.sollario.zonemingle.Utils.SharedPreferencesP;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class LaunchTest extends WithServer {

    @Test
    public void freshInstallGoesToIntro() {
        DispatchActivity activity = Robolectric.buildActivity(DispatchActivity.class).setup().get();
        assertEquals(IntroActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void afterIntroGoesToSplashThenLoggedInToMain() throws Exception {
        // Storing the flag first takes the intro out of the launch path.
        SharedPreferencesP.putValueB(RuntimeEnvironment.getApplication(), true, "introShown", "introShown");
        DispatchActivity activity = Robolectric.buildActivity(DispatchActivity.class).setup().get();
        assertEquals(SplashScreen.class.getName(), nextStarted(activity).getComponent().getClassName());

        // A new dispatch activity is needed after sign-in because the choice is made when the
        // activity is set up.
        signIn("Ana");
        activity = Robolectric.buildActivity(DispatchActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
