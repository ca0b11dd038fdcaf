// Stand-in for Google Play services' FusedLocationProviderClient: last location from Android's LocationManager.
package com.google.android.gms.location;

import android.app.Activity;
import android.location.Location;

import com.google.android.gms.tasks.Task;

public class FusedLocationProviderClient {
    private final Activity activity;

    FusedLocationProviderClient(Activity activity) {
        this.activity = activity;
    }

    /** Fails, as on a device, when location permission is missing. */
    public Task<Location> getLastLocation() {
        try {
            return new Task<Location>(LocationServices.FusedLocationApi.lastLocation(activity), null);
        } catch (SecurityException e) {
            return new Task<Location>(null, e);
        }
    }
}
