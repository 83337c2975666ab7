/*
 * Stand-in for Google Play services' fused location provider. requestLocationUpdates hands on to
 * the platform LocationManager's GPS provider at the request's interval and passes each fix to
 * the listener on the main looper; removeLocationUpdates undoes it.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Works whether or not the client is connected, unlike Play services, which throws when it is not;
 * the PendingResult it returns carries no status.
 */
public class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> platformListeners = new HashMap<>();

    public PendingResult requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(client, listener);
        android.location.LocationListener platformListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        platformListeners.put(listener, platformListener);
        locationManager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0f, platformListener, Looper.getMainLooper());
        return new PendingResult();
    }

    public PendingResult removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener platformListener = platformListeners.remove(listener);
        if (platformListener != null)
            locationManager(client).removeUpdates(platformListener);
        return new PendingResult();
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
