package com.welterix.technolog.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellaRex.GXWiFiManager;
import com.milerix.DroneRig;
import com.util.WiFiHandler;
import com.util.serial.SerialOutputData;
import com.welterix.technolog.model.DroneRealTimeInfomation;
import com.welterix.technolog.model.DroneRealTimeInfomationGPS;
import com.welterix.technolog.model.WayPointModeACK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;

import test.leo.com.resource_module.R;

@RunWith(RobolectricTestRunner.class)
public class MapControlActivityTest {
    private Application app;
    private DroneRig rig;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        rig = new DroneRig();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        // stops the control-frame sender, which would otherwise outlive the test
        GXWiFiManager.getInstance().closeConnection();
    }

    /** J19 on the AMap path (no phone location known): panel, map, way points, modes. */
    @Test
    public void flyWithTheAMapInChina() throws Exception {
        MapControlActivity a = Robolectric.buildActivity(MapControlActivity.class).setup().get();
        WiFiHandler h = connect();
        receive(h, realTime(85, 2));
        receive(h, gps(22.54, 114.06));
        idle(600);
        assertEquals("85%", text(a, com.welterix.technology.gx_panorama.R.id.battery_parameter));
        assertEquals(R.drawable.electric_quantity_80, drawableOf(a, com.welterix.technology.gx_panorama.R.id.battery_iv));
        assertEquals("3.5m/s", text(a, com.welterix.technology.gx_panorama.R.id.speed_h_parameter));
        assertEquals(R.drawable.gx_landing_selector, drawableOf(a, com.welterix.technology.gx_panorama.R.id.start_and_stop));
        com.amap.api.maps.MapView mapView = (com.amap.api.maps.MapView) find(a.findViewById(cn.idrone.R.id.screen), com.amap.api.maps.MapView.class);
        com.amap.api.maps.AMap map = mapView.getMap();
        com.welterix.technolog.util.UtilLatLng gcj = com.welterix.technolog.util.MapUtil.gps84_To_Gcj02(22.54, 114.06);
        assertEquals(gcj.getWgLat(), map.getMapScreenMarkers().get(0).getPosition().latitude, 1e-9);

        // Keep-centre from the settings bar: the next fix centres the map on the drone.
        a.findViewById(com.welterix.technology.gx_panorama.R.id.setting_bar).performClick();
        popupView(R.id.setting_keep_drone_center_yes).performClick();
        idle(600);
        assertEquals(gcj.getWgLon(), map.getCameraPosition().target.longitude, 1e-9);

        // Show the map, then halve it beside the video.
        ((View) a.findViewById(com.welterix.technology.gx_panorama.R.id.show_map)).performClick();
        assertEquals(View.VISIBLE, mapView.getVisibility());
        assertEquals(View.GONE, a.mSurface.getVisibility());
        a.findViewById(com.welterix.technology.gx_panorama.R.id.map_scale).performClick();
        assertEquals(160, mapView.getLayoutParams().width);
        idle(100);

        // Way-point mode: a tap on the drone adds point 1, a tap 20 px (2.6 km) away is refused.
        a.findViewById(com.welterix.technology.gx_panorama.R.id.fly_mode).performClick();
        popupView(R.id.waypoint_mode).performClick();
        assertEquals(View.VISIBLE, a.findViewById(com.welterix.technology.gx_panorama.R.id.point_mode_buttons).getVisibility());
        tap(mapView, mapView.getWidth() / 2, mapView.getHeight() / 2);
        assertEquals("1", map.getMapScreenMarkers().get(1).getTitle());
        tap(mapView, mapView.getWidth() / 2 + 20, mapView.getHeight() / 2);
        assertEquals(a.getString(R.string.waypoint_out_of_radius_limit), ShadowToast.getTextOfLatestToast());
        assertEquals(2, map.getMapScreenMarkers().size());

        // Send: the point goes out until the drone acknowledges it, then point flight starts.
        a.findViewById(com.welterix.technology.gx_panorama.R.id.start_point_mode_fly).performClick();
        Thread.sleep(700);
        WayPointModeACK ack = new WayPointModeACK();
        ack.PointNum = 0;
        receive(h, ack);
        Thread.sleep(700);
        assertTrue(SerialOutputData.getInstance().isPointFlyMode());
        // 16-byte frame: 68 04 0c, lon and lat x 10^7 (WGS-84 again), point 0 at the default 5 m,
        // speed 1 m/s, stay 1 s, XOR of bytes 1..14.
        byte[] f = null;
        for (String line : rig.frames()) {
            if (line.startsWith("68040c")) f = hex(line);
        }
        assertEquals(16, f.length);
        java.nio.ByteBuffer le = java.nio.ByteBuffer.wrap(f, 3, 8).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        assertEquals(1140600000, le.getInt(), 2.0);
        assertEquals(225400000, le.getInt(), 2.0);
        assertEquals("40061401", line(f).substring(22, 30));
        byte x = 0;
        for (int i = 1; i < 15; i++) x ^= f[i];
        assertEquals(x, f[15]);

        // Modes exclude each other: follow is refused while way points are on.
        a.findViewById(com.welterix.technology.gx_panorama.R.id.fly_mode).performClick();
        popupView(R.id.follow_mode).performClick();
        assertFalse(SerialOutputData.getInstance().isFollowMode());
        popupView(R.id.cancel_all_fly_mode).performClick();
        assertEquals(View.GONE, a.findViewById(com.welterix.technology.gx_panorama.R.id.point_mode_buttons).getVisibility());
        a.findViewById(com.welterix.technology.gx_panorama.R.id.fly_mode).performClick();
        popupView(R.id.follow_mode).performClick();
        assertTrue(SerialOutputData.getInstance().isFollowMode());
        a.findViewById(com.welterix.technology.gx_panorama.R.id.fly_mode).performClick();
        popupView(R.id.surround_mode).performClick();
        assertFalse(SerialOutputData.getInstance().isCircleFlyMode());
    }

    private static DroneRealTimeInfomation realTime(int battery, int armed) {
        DroneRealTimeInfomation rt = new DroneRealTimeInfomation();
        rt.BatVal = battery;
        rt.Armed = armed;
        rt.GpsFine = 1;
        rt.GpsNum = 9;
        return rt;
    }

    private static DroneRealTimeInfomationGPS gps(double lat, double lon) {
        DroneRealTimeInfomationGPS g = new DroneRealTimeInfomationGPS();
        g.AirplaneLat = lat;
        g.AirplaneLon = lon;
        g.SpeedHoritazol = 35;
        return g;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(MapControlActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int drawableOf(MapControlActivity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private View popupView(int id) {
        return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    private static String line(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = find(((ViewGroup) v).getChildAt(i), type);
                if (r != null) return r;
            }
        }
        return null;
    }

    private static WiFiHandler connect() throws Exception {
        DroneRig.wifi("172.16.10.1", NetworkInfo.State.CONNECTED);
        return GXWiFiManager.getInstance().getWiFiHandler();
    }

    private static void receive(WiFiHandler h, Object telemetry) throws Exception {
        Method m = WiFiHandler.class.getDeclaredMethod("onSerialReceive", Object.class);
        m.setAccessible(true);
        m.invoke(h, telemetry);
    }
}
