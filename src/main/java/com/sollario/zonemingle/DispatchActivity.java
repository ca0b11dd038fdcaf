package com.sollario.zonemingle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.sollario.zonemingle.Activity.MainActivity;
import com.sollario.zonemingle.Activity.SplashScreen;
import com.sollario.zonemingle.Application.AppConfig;
import com.sollario.zonemingle.Helpers.Current_location;
import com.sollario.zonemingle.Helpers.SessionManager;
import com.sollario.zonemingle.Helpers.UserStatus;
import com.sollario.zonemingle.Utils.SharedPreferencesP;

/**
 * Launcher router: restores any saved location, then always finishes after starting exactly one of
 * main, splash or intro, so it never stays on the back stack.
 */
public class DispatchActivity extends AppCompatActivity {
    Current_location location;
    UserStatus userStatus;

    //This checks if the user is already logged in and directly sends the user to the home activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        location=new Current_location(this);
        userStatus=new UserStatus(this);

        //check if location was saved previously
        if (SharedPreferencesP.getValueB(this,false,"location_stored",AppConfig.PKEY_LOCATION)) {
        //restore the location saved in shared preferences
            restoreLocation();
        }

        SessionManager session = new SessionManager(this);
        // Defaults to false, so a fresh install goes to the intro; IntroActivity sets this flag
        // when done or skipped.
        boolean introdone = SharedPreferencesP.getValueB(this,false,"introShown", "introShown");

        // Check if user is already logged in or not
        if (session.isLoggedIn()) {
            // User is already logged in. Take him to main activity
            Intent intent = new Intent(DispatchActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }else{
            if (introdone) {
                Intent logo = new Intent(DispatchActivity.this,SplashScreen.class);
                startActivity(logo);
                finish();
            }else{
                startActivity(new Intent(DispatchActivity.this, IntroActivity.class));
                finish();
            }

        }
    }

    /**
     * Each missing key reads as an empty string, yet the user is still marked active with those
     * values.
     */
    private void restoreLocation() {
        String myCurrentLocationID = SharedPreferencesP.getValueS(this,"", "myLocationID",AppConfig.PKEY_LOCATION);
        String myCurrentLocationName = SharedPreferencesP.getValueS(this,"", "myLocationName",AppConfig.PKEY_LOCATION);
        String myCurrentLocationTableName = SharedPreferencesP.getValueS(this,"", "myLocationTable",AppConfig.PKEY_LOCATION);

        userStatus.active(myCurrentLocationID,myCurrentLocationTableName);
        userStatus.setIsActive(true);
        location.setMyCurrentLocation(myCurrentLocationID,myCurrentLocationTableName,myCurrentLocationName);

    }
}
