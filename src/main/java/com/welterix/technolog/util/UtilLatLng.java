package com.welterix.technolog.util;

/**
 * A latitude/longitude pair returned by the MapUtil datum conversions.
 */
public class UtilLatLng {
    private double wgLat;
    private double wgLon;

    public UtilLatLng(double wgLat, double wgLon) {
        this.wgLat = wgLat;
        this.wgLon = wgLon;
    }

    public double getWgLat() {
        return wgLat;
    }

    public double getWgLon() {
        return wgLon;
    }
}
