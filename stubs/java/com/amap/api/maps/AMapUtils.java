// Stand-in for the AMap SDK's AMapUtils (SDK not served by Maven Central): distance in metres, from Android's Location.
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.LatLng;

public final class AMapUtils {

    public static float calculateLineDistance(LatLng a, LatLng b) {
        if (a == null || b == null) {
            return -1;
        }
        float[] distance = new float[1];
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, distance);
        return distance[0];
    }
}
