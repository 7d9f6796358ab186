package com.lele.location;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the location library's distance check: the great-circle distance between two
 * positions (haversine, mean earth radius).
 */
public class MapDistance {
    private static final double EARTH_RADIUS = 6371008.8;

    public static boolean isInDistance(LatLng a, LatLng b, double metres) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h))) <= metres;
    }
}
