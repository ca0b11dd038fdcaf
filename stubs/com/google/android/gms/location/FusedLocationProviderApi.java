// Stand-in for Google Play services' FusedLocationApi: hands on to Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> forwards =
            new HashMap<LocationListener, android.location.LocationListener>();

    /**
     * Works whether or not the client is connected, unlike the library, which throws
     * IllegalStateException on a client that is not connected yet.
     */
    public Location getLastLocation(GoogleApiClient client) {
        return lastLocation(client.getContext());
    }

    /** Asking again with the same listener replaces its earlier request, as LocationManager does. */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        android.location.LocationListener forward = forwards.get(listener);
        if (forward == null) {
            forward = new android.location.LocationListener() {
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }

                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                public void onProviderEnabled(String provider) {
                }

                public void onProviderDisabled(String provider) {
                }
            };
            forwards.put(listener, forward);
        }
        // Only the one provider chosen by the priority reports here, where the library fuses GPS,
        // network and other sources.
        manager(client.getContext()).requestLocationUpdates(request.provider(), request.interval,
                request.smallestDisplacement, forward);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forward = forwards.remove(listener);
        if (forward != null) {
            manager(client.getContext()).removeUpdates(forward);
        }
    }

    /** The newest last known location among the enabled providers, or null. */
    Location lastLocation(Context context) {
        LocationManager manager = manager(context);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    static LocationManager manager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
