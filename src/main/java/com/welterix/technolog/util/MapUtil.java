/*
 * Converts coordinates between datums with static methods only. offset computes, at a WGS-84
 * point, the shift in degrees that gps84_To_Gcj02 adds and that gcj_To_Gps84 removes by repeated
 * subtraction. bd09_To_Gps84 first undoes the BD-09 step to reach GCJ-02, then reuses the same
 * iterative inverse. The GCJ-02 steps are guarded by isInChina, but the BD-09 step in
 * bd09_To_Gps84 is applied everywhere.
 */
package com.welterix.technolog.util;

import com.baidu.mapapi.model.LatLng;

/**
 * Datum conversions between WGS-84 (GPS, what the drone sends and takes), GCJ-02 (AMap) and BD-09 (Baidu).
 * Inside China the GCJ-02 offset applies; outside it a point keeps its coordinates.
 */
public class MapUtil {
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /** China's bounding box: longitude 72.004..137.8347, latitude 0.8293..55.8271. */
    public static boolean isInChina(double latitude, double longitude) {
        return longitude >= 72.004 && longitude <= 137.8347 && latitude >= 0.8293 && latitude <= 55.8271;
    }

    /**
     * Null counts as outside the box, so callers can pass an unset position without checking it
     * first.
     */
    public static boolean isInChina(LatLng latLng) {
        return latLng != null && isInChina(latLng.latitude, latLng.longitude);
    }

    /**
     * The shift is computed at the WGS-84 input itself, which is why the inverse below has to
     * iterate rather than subtract once.
     */
    public static UtilLatLng gps84_To_Gcj02(double lat, double lon) {
        if (!isInChina(lat, lon)) {
            return new UtilLatLng(lat, lon);
        }
        double[] d = offset(lat, lon);
        return new UtilLatLng(lat + d[0], lon + d[1]);
    }

    /** Inverse of gps84_To_Gcj02, by fixed-point iteration (well under a millimetre after a few rounds). */
    public static UtilLatLng gcj_To_Gps84(double lat, double lon) {
        if (!isInChina(lat, lon)) {
            return new UtilLatLng(lat, lon);
        }
        // The first guess is the GCJ point itself. Each round recomputes the shift at the current
        // guess and subtracts it from the fixed GCJ input. There are always five rounds with no
        // tolerance check, so each call costs five offset evaluations.
        double wgsLat = lat;
        double wgsLon = lon;
        for (int i = 0; i < 5; i++) {
            double[] d = offset(wgsLat, wgsLon);
            wgsLat = lat - d[0];
            wgsLon = lon - d[1];
        }
        return new UtilLatLng(wgsLat, wgsLon);
    }

    /**
     * bd must not be null. The constant shift is removed first, then the radius z and angle theta
     * get small sine and cosine corrections. The GCJ-02 point is latitude z·sin(theta), longitude
     * z·cos(theta).
     */
    public static LatLng bd09_To_Gps84(LatLng bd) {
        double x = bd.longitude - 0.0065;
        double y = bd.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        UtilLatLng gps = gcj_To_Gps84(z * Math.sin(theta), z * Math.cos(theta));
        return new LatLng(gps.getWgLat(), gps.getWgLon());
    }

    /** GCJ-02 shift {dLat, dLon} in degrees at a WGS-84 point. */
    private static double[] offset(double lat, double lon) {
        // The series is evaluated relative to 105 E, 35 N; dLat and dLon are raw values, not
        // degrees, until they are scaled below.
        double x = lon - 105.0;
        double y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        // The raw shifts become degrees through radius terms built from A and EE. Longitude is
        // also divided by cos(latitude), so the same raw dLon gives a larger longitude change at
        // higher latitudes.
        double radLat = Math.toRadians(lat);
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        return new double[]{(dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI),
                (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI)};
    }
}
