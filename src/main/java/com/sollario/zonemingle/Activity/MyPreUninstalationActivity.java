/*
 * Shows a spinning loader while the user is marked inactive at the stored location and that stored
 * location is replaced with empty values. onCreate starts the rotation, builds the location and
 * status helpers, and calls RemoveFromLocation. isDone shows the done text, waits 800 ms and
 * closes the screen.
 */
package com.sollario.zonemingle.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollario.zonemingle.Application.AppConfig;
import com.sollario.zonemingle.Helpers.Current_location;
import com.sollario.zonemingle.Helpers.UserStatus;
import com.sollario.zonemingle.R;
import com.sollario.zonemingle.Utils.SharedPreferencesP;

public class MyPreUninstalationActivity extends AppCompatActivity {
    Current_location location;
    UserStatus userStatus;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pre_uninstallation);
        ImageView myImage = (ImageView) findViewById(R.id.loader);
        textView=(TextView)findViewById(R.id.textView);

        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);

        myImage.startAnimation(rotateAnimation);

        location=new Current_location(this);
        userStatus=new UserStatus(this);
        RemoveFromLocation();
    }

    private void RemoveFromLocation() {
        // Order matters: the inactive call reads the current location id and table before
        // setMyCurrentLocation is given empty values, and storeLocation then saves whatever the
        // helper reports after that.
        userStatus.inActive(location.getMyLocationID(), location.getMyLocationTable());
        userStatus.setIsActive(false);
        location.setMyCurrentLocation("","","");
        storeLocation(location.getMyLocationID(), location.getMyLocationTable(),location.getMyLocationName());
    }


    /**
     * Writes the id, name and table to the location preference file and marks a location as
     * stored, even when the values are empty.
     */
    private void storeLocation(String locationID, String table_name,String name) {
        SharedPreferencesP.putValueS(this, locationID, "myLocationID", AppConfig.PKEY_LOCATION);
        SharedPreferencesP.putValueS(this, name, "myLocationName", AppConfig.PKEY_LOCATION);
        SharedPreferencesP.putValueS(this, table_name, "myLocationTable", AppConfig.PKEY_LOCATION);
        SharedPreferencesP.putValueB(this, true, "location_stored", AppConfig.PKEY_LOCATION);
    }
    public void isDone(){
        textView.setText(R.string.done);
        // Because of the finally block, the screen closes whether the 800 ms wait completes or is
        // interrupted.
        try {
            synchronized (this) {
                wait(800);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }finally {
            this.finish();
        }
    }
}
