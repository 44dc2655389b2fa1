// Stand-in for the Baidu map SDK's CoordinateConverter (the SDK is not served by Maven Central): converts a
// WGS-84 (GPS) or GCJ-02 (COMMON) point to BD-09 (the GPS step is the app's own MapUtil.gps84_To_Gcj02).
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;
import com.welterix.technolog.util.MapUtil;
import com.welterix.technolog.util.UtilLatLng;

public class CoordinateConverter {
    public enum CoordType {
        GPS, COMMON
    }

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private CoordType from = CoordType.GPS;
    private LatLng coord;

    public CoordinateConverter from(CoordType from) {
        this.from = from;
        return this;
    }

    public CoordinateConverter coord(LatLng coord) {
        this.coord = coord;
        return this;
    }

    public LatLng convert() {
        if (coord == null) {
            return null;
        }
        double lat = coord.latitude;
        double lon = coord.longitude;
        if (from == CoordType.GPS) {
            UtilLatLng gcj = MapUtil.gps84_To_Gcj02(lat, lon);
            lat = gcj.getWgLat();
            lon = gcj.getWgLon();
        }
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * X_PI);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }
}
