package com.sollario.zonemingle.Utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

/**
 * Last known position from the GPS or network provider, kept fresh by location updates until
 * stopUsingGPS is called.
 */
public class GPSTracker implements LocationListener {
    /**
     * Updates are registered in the constructor and keep coming until stopUsingGPS removes them,
     * so each instance should be stopped when done.
     */
    private static final String TAG = GPSTracker.class.getSimpleName();

    // The minimum time (ms) and distance (m) between updates
    private static final long MIN_TIME_BW_UPDATES = 60000;
    /**
     * Both values are hints to the LocationManager: at most one update per minute, and only after
     * at least 10 m of movement.
     */
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    private LocationManager locationManager;
    private Location location;
    private boolean canGetLocation = false;

    public GPSTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        getLocation();
    }

    private void getLocation() {
        try {
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // True as soon as a provider is enabled, even with no fix yet; location may still be
            // null, and the getters then give 0.
            canGetLocation = isGPSEnabled || isNetworkEnabled;

            // The GPS fix, when there is one, wins over the network one.
            if (isNetworkEnabled) {
                // The main looper lets this be built on a thread without its own Looper;
                // onLocationChanged then always runs on the main thread.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this, Looper.getMainLooper());
                // May be null when the network provider has no cached fix.
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (isGPSEnabled) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this, Looper.getMainLooper());
                Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                // A GPS provider with no cached fix keeps the network position rather than
                // clearing it.
                if (gps != null) {
                    location = gps;
                }
            }
        } catch (SecurityException e) {
            // No location permission granted.
            canGetLocation = false;
            Log.e(TAG, "Location permission missing", e);
        }
    }

    /**
     * Stops the location updates.
     */
    public void stopUsingGPS() {
        // One call removes the updates of both providers; the last position is kept.
        locationManager.removeUpdates(GPSTracker.this);
    }

    /**
     * 0 when no position is known.
     */
    public double getLatitude() {
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    /**
     * True when the GPS or the network provider is enabled and permitted.
     */
    public boolean canGetLocation() {
        return canGetLocation;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Any later update from either provider replaces the position, so the GPS preference holds
        // only for the starting fix.
        this.location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
