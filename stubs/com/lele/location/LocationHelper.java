package com.lele.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Stand-in for the location library: the phone's last known position from Android's location
 * service (GPS first, then network); no answer while the phone knows none or may not tell it.
 */
public class LocationHelper {
    private static LocationHelper instance;

    public static synchronized LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    public void requestLocation(Context context, LocationCallback callback) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                callback.location(location.getLatitude(), location.getLongitude());
            }
        } catch (SecurityException e) {
            // no location permission: nothing to tell
        }
    }

    public interface LocationCallback {
        void location(double latitude, double longitude);
    }
}
