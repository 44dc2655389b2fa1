// Stand-in for the Baidu map SDK's DistanceUtil (the SDK is not served by Maven Central): distance in metres
// between two points, from Android's Location, -1 when one is missing.
package com.baidu.mapapi.utils;

import android.location.Location;

import com.baidu.mapapi.model.LatLng;

public final class DistanceUtil {

    public static double getDistance(LatLng a, LatLng b) {
        if (a == null || b == null) {
            return -1;
        }
        float[] distance = new float[1];
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, distance);
        return distance[0];
    }
}
