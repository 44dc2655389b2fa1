/*
 * Checks MapUtil's test for whether a point lies in China, and its conversions between WGS-84,
 * GCJ-02 and BD-09 coordinates. Outside China a point passes through unchanged. Round trips
 * through GCJ-02 or BD-09 must come back within a small tolerance.
 */
package com.welterix.technolog.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.mapapi.model.LatLng;

import org.junit.Test;

public class MapUtilTest {
    /**
     * Tolerance in degrees for round trips, which return close to the start but not exactly on it;
     * 1e-6 degrees is about 0.1 m.
     */
    private static final double EPS = 1e-6;

    @Test
    public void chinaIsTheBoundingBoxAndANullPointIsOutside() {
        assertTrue(MapUtil.isInChina(39.915, 116.404));
        assertTrue(MapUtil.isInChina(new LatLng(22.54, 114.06)));
        assertFalse(MapUtil.isInChina(48.8566, 2.3522));
        // These two points lie just past the west and north limits, so a box that reaches slightly
        // too far fails here.
        assertFalse(MapUtil.isInChina(39.915, 72.003));
        assertFalse(MapUtil.isInChina(55.83, 116.404));
        // A null point must give false rather than throw.
        assertFalse(MapUtil.isInChina(null));
    }

    @Test
    public void gpsToGcjShiftsInsideChinaOnly() {
        // Reference values of the published WGS-84 to GCJ-02 formula.
        UtilLatLng gcj = MapUtil.gps84_To_Gcj02(39.915, 116.404);
        assertEquals(39.91640428150164, gcj.getWgLat(), 1e-9);
        assertEquals(116.41024449916938, gcj.getWgLon(), 1e-9);
        UtilLatLng paris = MapUtil.gps84_To_Gcj02(48.8566, 2.3522);
        // A zero tolerance requires the exact input back, since no shift is applied outside China.
        assertEquals(48.8566, paris.getWgLat(), 0);
        assertEquals(2.3522, paris.getWgLon(), 0);
    }

    @Test
    public void gcjAndBaiduPointsGoBackToGps() {
        UtilLatLng gcj = MapUtil.gps84_To_Gcj02(22.54, 114.06);
        UtilLatLng back = MapUtil.gcj_To_Gps84(gcj.getWgLat(), gcj.getWgLon());
        assertEquals(22.54, back.getWgLat(), EPS);
        assertEquals(114.06, back.getWgLon(), EPS);
        // BD-09 of GCJ-02 (39.915, 116.404) is (39.92133699351021, 116.41036949371029).
        LatLng gps = MapUtil.bd09_To_Gps84(new LatLng(39.92133699351021, 116.41036949371029));
        UtilLatLng expected = MapUtil.gcj_To_Gps84(39.915, 116.404);
        assertEquals(expected.getWgLat(), gps.latitude, EPS);
        assertEquals(expected.getWgLon(), gps.longitude, EPS);
        // Pinning fixed values keeps the two conversion paths from agreeing while both are wrong.
        assertEquals(39.9135957, expected.getWgLat(), 1e-6);
        assertEquals(116.3977555, expected.getWgLon(), 1e-6);
    }
}
