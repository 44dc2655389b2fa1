/*
 * Robolectric tests that drive the map flight screen the way a user and the drone would. Each test
 * builds MapControlActivity, connects the WiFi link through DroneRig and pushes telemetry objects
 * straight into the link's private receive method. It then taps views and popup rows. Results are
 * read back from views, toasts, the SerialOutputData singleton's mode flags and the hex lines the
 * rig logs for the drone's serial link. Telemetry can only be pushed after connect(), and most
 * actions need a real-time packet with a GPS fix first; the WiFi manager singleton is closed after
 * each test.
 */
package com.welterix.technolog.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellaRex.GXWiFiManager;
import com.milerix.DroneRig;
import com.milerix.MyApplication;
import com.milerix.gxSelectUFOActivity;
import com.util.WiFiHandler;
import com.util.serial.SerialOutputData;
import com.welterix.technolog.model.DroneRealTimeInfomation;
import com.welterix.technolog.model.DroneRealTimeInfomationGPS;
import com.welterix.technolog.model.DroneTestInformation;
import com.welterix.technolog.model.WayPointModeACK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;

import test.leo.com.resource_module.R;

@RunWith(RobolectricTestRunner.class)
public class MapControlActivityTest {
    private Application app;
    /**
     * A new rig is made before each test; wayPointFrame() reads the serial frames from its
     * serialLog.
     */
    private DroneRig rig;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        rig = new DroneRig();
        // Location permissions are granted before any activity is built, so every screen starts
        // with them already held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        // stops the control-frame sender, which would otherwise outlive the test
        GXWiFiManager.getInstance().closeConnection();
    }

    /** The markers on the map (the stand-in map keeps them; the app has no getter for them). */
    private static java.util.List<?> markers(Object map) {
        // Read by reflection. On both map paths index 0 holds the drone's marker, and way-point
        // markers follow in the order they were added.
        return ReflectionHelpers.getField(map, "markers");
    }

    /** J19 on the AMap path (no phone location known): panel, map, way points, modes. */
    @Test
    public void flyWithTheAMapInChina() throws Exception {
        MapControlActivity a = Robolectric.buildActivity(MapControlActivity.class).setup().get();
        WiFiHandler h = connect();
        // A real-time packet with battery 85 and Armed 2 comes first, then a GPS packet. Idling
        // 600 ms of main-looper time lets posted work run before the panel is checked.
        receive(h, realTime(85, 2));
        receive(h, gps(22.54, 114.06));
        idle(600);
        // 85 lies between 60 and 100, so it gets the 80 icon, as the battery test's 99 case does.
        // The 35 set in gps() shows as 3.5m/s, and Armed 2 turns the one-key button into the
        // landing selector.
        assertEquals("85%", text(a, com.welterix.technology.gx_panorama.R.id.battery_parameter));
        assertEquals(R.drawable.electric_quantity_80, drawableOf(a, com.welterix.technology.gx_panorama.R.id.battery_iv));
        assertEquals("3.5m/s", text(a, com.welterix.technology.gx_panorama.R.id.speed_h_parameter));
        assertEquals(R.drawable.gx_landing_selector, drawableOf(a, com.welterix.technology.gx_panorama.R.id.start_and_stop));
        com.amap.api.maps.MapView mapView = (com.amap.api.maps.MapView) find(a.findViewById(cn.idrone.R.id.screen), com.amap.api.maps.MapView.class);
        com.amap.api.maps.AMap map = mapView.getMap();
        // The drone marker sits at the GCJ-02 conversion of the reported fix, so the expected
        // latitude is converted with the same utility.
        com.welterix.technolog.util.UtilLatLng gcj = com.welterix.technolog.util.MapUtil.gps84_To_Gcj02(22.54, 114.06);
        assertEquals(gcj.getWgLat(), ((com.amap.api.maps.model.Marker) markers(map).get(0)).getPosition().latitude, 1e-9);

        // Keep-centre from the settings bar: the next fix centres the map on the drone.
        a.findViewById(com.welterix.technology.gx_panorama.R.id.setting_bar).performClick();
        popupView(R.id.setting_keep_drone_center_yes).performClick();
        idle(600);
        // The camera target is read from the map's private field and must match the converted
        // drone longitude.
        assertEquals(gcj.getWgLon(), ReflectionHelpers.<com.amap.api.maps.model.CameraPosition>getField(map, "camera").target.longitude, 1e-9);

        // Show the map, then halve it beside the video.
        ((View) a.findViewById(com.welterix.technology.gx_panorama.R.id.show_map)).performClick();
        assertEquals(View.VISIBLE, mapView.getVisibility());
        // Showing the map hides the video surface, so only one of the two is visible.
        assertEquals(View.GONE, a.mSurface.getVisibility());
        a.findViewById(com.welterix.technology.gx_panorama.R.id.map_scale).performClick();
        // After map_scale the map's layout width is 160 px.
        assertEquals(160, mapView.getLayoutParams().width);
        idle(100);

        // Way-point mode: a tap on the drone adds point 1, a tap 20 px (2.6 km) away is refused.
        a.findViewById(com.welterix.technology.gx_panorama.R.id.fly_mode).performClick();
        popupView(R.id.waypoint_mode).performClick();
        assertEquals(View.VISIBLE, a.findViewById(com.welterix.technology.gx_panorama.R.id.point_mode_buttons).getVisibility());
        // Both taps land on the map centre, where the drone marker is. Together with the drone
        // marker they make three markers, the third titled "2".
        tap(mapView, mapView.getWidth() / 2, mapView.getHeight() / 2);
        tap(mapView, mapView.getWidth() / 2, mapView.getHeight() / 2);
        assertEquals("2", ReflectionHelpers.getField(markers(map).get(2), "title"));
        tap(mapView, mapView.getWidth() / 2 + 20, mapView.getHeight() / 2);
        assertEquals(a.getString(R.string.waypoint_out_of_radius_limit), ShadowToast.getTextOfLatestToast());
        // The refused tap adds no marker, so the count stays at the drone plus two points.
        assertEquals(3, markers(map).size());

        // Send: each point goes out until the drone acknowledges it, then point flight starts.
        a.findViewById(com.welterix.technology.gx_panorama.R.id.start_point_mode_fly).performClick();
        // Waits until the rig has logged at least one frame starting 68 04 0c.
        assertTrue(DroneRig.await(() -> wayPointFrame() != null));
        Thread.sleep(1200); // resent, still point 0
        // 16-byte frame: 68 04 0c, lon and lat x 10^7 (WGS-84 again), point 0 at the default 5 m,
        // speed 1 m/s, stay 1 s, XOR of bytes 1..14.
        byte[] f = wayPointFrame();
        assertEquals(16, f.length);
        // Bytes 3 to 10 are read as two little-endian ints: 114.06 × 10^7 = 1140600000 first, then
        // 22.54 × 10^7 = 225400000. A delta of 2 absorbs rounding in the conversion back from
        // GCJ-02.
        java.nio.ByteBuffer le = java.nio.ByteBuffer.wrap(f, 3, 8).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        assertEquals(1140600000, le.getInt(), 2.0);
        assertEquals(225400000, le.getInt(), 2.0);
        // Each byte takes two hex characters, so characters 22 to 30 are bytes 11 to 14.
        assertEquals("40061401", line(f).substring(22, 30));
        // Starting from zero, the XOR runs over indices 1 to 14, leaving out byte 0 and the
        // checksum byte 15.
        byte x = 0;
        for (int i = 1; i < 15; i++) x ^= f[i];
        assertEquals(x, f[15]);
        WayPointModeACK ack = new WayPointModeACK();
        ack.PointNum = 0;
        // The ACK for point 0 makes the sender go on to the next point, whose frame carries 0x41
        // in byte 11 where point 0 had 0x40. Point flight stays off until the last point is
        // acknowledged.
        receive(h, ack);
        assertTrue(DroneRig.await(() -> wayPointFrame()[11] == 0x41));
        assertFalse(SerialOutputData.getInstance().isPointFlyMode());
        ack = new WayPointModeACK();
        ack.PointNum = 1;
        // Point 1 is the last of the two points, so its ACK turns point flight on.
        receive(h, ack);
        assertTrue(DroneRig.await(() -> SerialOutputData.getInstance().isPointFlyMode()));

        // Modes exclude each other: follow is refused while way points are on.
        a.findViewById(com.welterix.technology.gx_panorama.R.id.fly_mode).performClick();
        // The fly-mode popup stays open after a refused choice, which is why the next line can tap
        // cancel without reopening it.
        popupView(R.id.follow_mode).performClick();
        assertFalse(SerialOutputData.getInstance().isFollowMode());
        popupView(R.id.cancel_all_fly_mode).performClick();
        assertEquals(View.GONE, a.findViewById(com.welterix.technology.gx_panorama.R.id.point_mode_buttons).getVisibility());
        a.findViewById(com.welterix.technology.gx_panorama.R.id.fly_mode).performClick();
        popupView(R.id.follow_mode).performClick();
        assertTrue(SerialOutputData.getInstance().isFollowMode());
        a.findViewById(com.welterix.technology.gx_panorama.R.id.fly_mode).performClick();
        // Surround is refused while follow is on, just as follow was refused during way points.
        popupView(R.id.surround_mode).performClick();
        assertFalse(SerialOutputData.getInstance().isCircleFlyMode());
        popupView(R.id.cancel_all_fly_mode).performClick();
        assertFalse(SerialOutputData.getInstance().isFollowMode());
        a.findViewById(com.welterix.technology.gx_panorama.R.id.fly_mode).performClick();
        popupView(R.id.surround_mode).performClick();
        assertTrue(SerialOutputData.getInstance().isCircleFlyMode());
        // surround mode turns the sticks on
        assertEquals(View.VISIBLE, a.findViewById(R.id.emergency_stop).getVisibility());
    }

    /** J19 on the Google path (last known phone location outside China): point height and frame. */
    @Test
    public void flyWithTheGoogleMapAbroad() throws Exception {
        Location paris = new Location(LocationManager.GPS_PROVIDER);
        paris.setLatitude(48.8566);
        paris.setLongitude(2.3522);
        ((MyApplication) app).currentLocation = paris;
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(paris);
        MapControlActivity a = Robolectric.buildActivity(MapControlActivity.class).setup().get();
        idle(100);
        com.google.android.gms.maps.MapView mapView = (com.google.android.gms.maps.MapView) find(a.findViewById(cn.idrone.R.id.screen), com.google.android.gms.maps.MapView.class);
        final com.google.android.gms.maps.GoogleMap[] map = new com.google.android.gms.maps.GoogleMap[1];
        // The map arrives through a callback, so it is caught in a one-element array that the
        // lambda can write to.
        mapView.getMapAsync(m -> map[0] = m);
        idle(100);
        // the phone's fix centres the map at zoom 20
        assertEquals(48.8566, ReflectionHelpers.<com.google.android.gms.maps.model.CameraPosition>getField(map[0], "camera").target.latitude, 1e-9);
        // getPhoneGoogleLatLng gives the same phone fix that centred the camera.
        assertEquals(2.3522, a.getPhoneGoogleLatLng().longitude, 1e-9);
        WiFiHandler h = connect();
        receive(h, realTime(50, 1));
        // The drone is 0.0001° north of the phone, about 11 m at roughly 111 km per degree of
        // latitude.
        receive(h, gps(48.8567, 2.3522));
        idle(600);
        a.findViewById(com.welterix.technology.gx_panorama.R.id.fly_mode).performClick();
        popupView(R.id.waypoint_mode).performClick();
        assertEquals(View.VISIBLE, mapView.getVisibility());
        idle(100);
        // a tap 11 m from the drone adds point 1; a tap on its marker opens its height editor
        tap(mapView, mapView.getWidth() / 2, mapView.getHeight() / 2);
        tap(mapView, mapView.getWidth() / 2, mapView.getHeight() / 2);
        View editor = shadowOf(app).getLatestPopupWindow().getContentView();
        // The editor opens on point 1 at the default height of 5 m.
        assertEquals("Point 1", ((TextView) editor.findViewById(R.id.waypoint_altitude_id)).getText().toString());
        assertEquals("5 m", ((TextView) editor.findViewById(R.id.waypoint_altitude_content)).getText().toString());
        ((android.widget.SeekBar) editor.findViewById(R.id.waypoint_altitude_seekbar)).setProgress(25);
        assertEquals("30 m", ((TextView) editor.findViewById(R.id.waypoint_altitude_content)).getText().toString());

        a.findViewById(com.welterix.technology.gx_panorama.R.id.start_point_mode_fly).performClick();
        assertTrue(DroneRig.await(() -> wayPointFrame() != null));
        byte[] f = wayPointFrame();
        // WGS-84 as the map shows it, 30 m (300: 0x80 | point 0, 0x25, bit 0), speed 1 m/s, stay 1 s
        java.nio.ByteBuffer le = java.nio.ByteBuffer.wrap(f, 3, 8).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // 2.3522 × 10^7 = 23522000 and 48.8566 × 10^7 = 488566000: the tapped map centre goes out
        // with no GCJ-02 conversion on this path.
        assertEquals(23522000, le.getInt(), 2.0);
        assertEquals(488566000, le.getInt(), 2.0);
        assertEquals("80251401", line(f).substring(22, 30));
        WayPointModeACK ack = new WayPointModeACK();
        ack.PointNum = 0;
        receive(h, ack);
        // With a single point, the ACK for point 0 completes the upload and turns point flight on.
        assertTrue(DroneRig.await(() -> SerialOutputData.getInstance().isPointFlyMode()));

        // manual position: a long press on the map sets the phone's position
        a.findViewById(com.welterix.technology.gx_panorama.R.id.setting_bar).performClick();
        popupView(R.id.setting_position_manual_yes).performClick();
        press(mapView, mapView.getWidth() / 2f, mapView.getHeight() / 2f - 100, 800); // 100 px north at zoom 20: about 10 m
        double north = a.getPhoneGoogleLatLng().latitude - 48.8566;
        // The lower bound of 0.00005° is about 5.5 m and the upper bound of 0.0001° about 11 m.
        // The message shows the actual offset if the check fails.
        assertTrue(String.valueOf(north), north > 0.00005 && north < 0.0001);

        // follow mode takes the phone position from the Google map
        a.findViewById(com.welterix.technology.gx_panorama.R.id.fly_mode).performClick();
        // Point flight is cancelled first, since the modes refuse each other.
        popupView(R.id.cancel_all_fly_mode).performClick();
        a.findViewById(com.welterix.technology.gx_panorama.R.id.fly_mode).performClick();
        popupView(R.id.follow_mode).performClick();
        assertTrue(SerialOutputData.getInstance().isFollowMode());
        assertEquals(a.getString(R.string.follow_mode_open), ShadowToast.getTextOfLatestToast());

        // back into the screen: the drone's last position shows once the new map is ready
        a.findViewById(com.welterix.technology.gx_panorama.R.id.map_back).performClick();
        // No packet is sent to the second activity, so the drone marker it shows at 48.8567 comes
        // from the position the first activity received.
        a = Robolectric.buildActivity(MapControlActivity.class).setup().get();
        idle(600);
        mapView = (com.google.android.gms.maps.MapView) find(a.findViewById(cn.idrone.R.id.screen), com.google.android.gms.maps.MapView.class);
        mapView.getMapAsync(m -> map[0] = m);
        idle(100);
        assertEquals(48.8567, ((com.google.android.gms.maps.model.Marker) markers(map[0]).get(0)).getPosition().latitude, 1e-9);
    }

    /** J19: fly back and landing need the slide, the emergency text needs a long press, and the settings bar. */
    @Test
    public void slideLongPressAndSettingsBar() throws Exception {
        MapControlActivity a = Robolectric.buildActivity(MapControlActivity.class).setup().get();
        WiFiHandler h = connect();
        receive(h, realTime(50, 2));
        idle(600);
        SerialOutputData data = SerialOutputData.getInstance();
        // With Armed 2 and a fix, the lock click takes effect at once. Fly back only shows the
        // confirm panel, and GPS mode waits for the slide.
        a.findViewById(com.welterix.technology.gx_panorama.R.id.lock).performClick();
        assertTrue(data.isLockTakeOff());
        View confirm = a.findViewById(R.id.ll_left_popup);
        a.findViewById(com.welterix.technology.gx_panorama.R.id.fly_back).performClick();
        assertEquals(View.VISIBLE, confirm.getVisibility());
        assertFalse(data.isGpsMode());
        idle(100);
        slide(a.findViewById(R.id.slideview));
        assertTrue(data.isGpsMode());
        assertEquals(View.GONE, confirm.getVisibility());
        // flying (Armed 2): the one key lands after the slide
        a.findViewById(com.welterix.technology.gx_panorama.R.id.start_and_stop).performClick();
        // Because Armed is 2, the one-key button asks to land, and nothing happens until the
        // slide.
        assertEquals(a.getString(R.string.is_land), ((TextView) a.findViewById(cn.idrone.R.id.title)).getText().toString());
        assertFalse(data.isGXLoading());
        idle(100);
        slide(a.findViewById(R.id.slideview));
        assertTrue(data.isGXLoading());

        // with a GPS fix the sticks come on, and the emergency text with them
        View stop = a.findViewById(R.id.emergency_stop);
        a.findViewById(com.welterix.technology.gx_panorama.R.id.rudder_mode).performClick();
        assertEquals(View.VISIBLE, stop.getVisibility());
        // a press shorter than 600 ms does nothing, a longer one stops the motors
        long t = SystemClock.uptimeMillis();
        // Every event reuses t as its down time. The up at t + 300 ends this press before the 600
        // ms mark, even though 700 ms more are idled afterwards.
        stop.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle(300);
        stop.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 1, 1, 0));
        idle(700);
        assertFalse(data.isGXEmergencyStop());
        // nor does a press that the system cancels
        stop.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        stop.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        Thread.sleep(650); // the press is timed by the wall clock
        idle(650);
        assertFalse(data.isGXEmergencyStop());
        // A down with no up, held for 650 ms of both wall-clock and looper time, passes the 600 ms
        // mark and stops the motors.
        stop.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Thread.sleep(650);
        idle(650);
        assertTrue(data.isGXEmergencyStop());

        a.findViewById(com.welterix.technology.gx_panorama.R.id.setting_bar).performClick();
        popupView(R.id.setting_title_parameters).performClick();
        assertEquals(View.VISIBLE, popupView(R.id.setting_toolbar_content_parameters).getVisibility());
        assertEquals(View.GONE, popupView(R.id.setting_toolbar_content_controller).getVisibility());
        popupView(R.id.setting_parameters_default_height_add).performClick();
        // The default height label goes from 5 to 6, and the getter returns the same value.
        assertEquals("6", ((TextView) popupView(R.id.setting_parameters_default_height_tv)).getText().toString());
        assertEquals(6, a.getDefaultHeight());
        popupView(R.id.photo_size_16_m).performClick();
        popupView(R.id.video_size_1080P).performClick();
        // The argument is the fallback, so reading 1 instead of the fallback 0 or 2 shows each
        // click stored a value.
        assertEquals(1, com.milerix.MySharedPreferences2.getInstance().getPhotoResolutionRatio(0));
        assertEquals(1, com.milerix.MySharedPreferences2.getInstance().getVideoResolutionRatio(2));
        popupView(R.id.controll_mode_right).performClick();
        // Right-hand control sets hand_flag to 1 and switches the rudder view as well.
        assertEquals(1, a.hand_flag);
        assertTrue(a.gx_rudder.isRightHandMode());
        popupView(R.id.setting_satellite_map).performClick();
        com.amap.api.maps.MapView mapView = (com.amap.api.maps.MapView) find(a.findViewById(cn.idrone.R.id.screen), com.amap.api.maps.MapView.class);
        assertEquals(com.amap.api.maps.AMap.MAP_TYPE_SATELLITE, (int) ReflectionHelpers.getField(mapView.getMap(), "mapType"));
        popupView(R.id.device_test).performClick();
        assertTrue(data.isDeviceTest());
        DroneTestInformation test = new DroneTestInformation();
        test.gyro_x = 7;
        // The test packet carries gyro_x 7. After 600 ms the latest popup's text begins with that
        // field.
        receive(h, test);
        idle(600);
        TextView info = (TextView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.test_info_tv);
        assertTrue(info.getText().toString().startsWith("gyro_x: 7\n"));
        shadowOf(app).getLatestPopupWindow().dismiss();
        // Dismissing the test popup turns device test off again.
        assertFalse(data.isDeviceTest());
    }

    @Test
    public void batteryIconStepsDownAndTheTextTurnsRedOnlyBelowTenPercent() {
        MapControlActivity a = Robolectric.buildActivity(MapControlActivity.class).setup().get();
        // Each pair sits on one side of an icon boundary: 100 alone gets the full icon, 99 the 80
        // one, 60 against 59, 20 against 19, and 1 still shows the 10 icon while only 0 shows the
        // empty one.
        int[][] cases = {{100, R.drawable.electric_quantity_100}, {99, R.drawable.electric_quantity_80},
                {60, R.drawable.electric_quantity_60}, {59, R.drawable.electric_quantity_40},
                {20, R.drawable.electric_quantity_20}, {19, R.drawable.electric_quantity_10},
                {1, R.drawable.electric_quantity_10}, {0, R.drawable.electric_quantity_0}};
        for (int[] c : cases) {
            // The panel is updated directly, with no link and no looper work needed.
            a.updateParameterPanel(realTime(c[0], 0));
            assertEquals(c[0] + "%", c[1], drawableOf(a, com.welterix.technology.gx_panorama.R.id.battery_iv));
        }
        TextView battery = (TextView) a.findViewById(com.welterix.technology.gx_panorama.R.id.battery_parameter);
        assertEquals(android.graphics.Color.WHITE, battery.getCurrentTextColor());
        // 9 % turns the text red and Armed 1 shows the unlocken icon. 10 % with Armed 0 turns it
        // white again, restores the unlock selector and sets the one-key flag to stop.
        a.updateParameterPanel(realTime(9, 1));
        assertEquals(android.graphics.Color.RED, battery.getCurrentTextColor());
        assertEquals(R.drawable.unlocken, drawableOf(a, com.welterix.technology.gx_panorama.R.id.lock));
        a.updateParameterPanel(realTime(10, 0));
        assertEquals(android.graphics.Color.WHITE, battery.getCurrentTextColor());
        assertEquals(R.drawable.unlock_selector, drawableOf(a, com.welterix.technology.gx_panorama.R.id.lock));
        assertEquals(gxSelectUFOActivity.AKeyStartOrStop.A_KEY_STOP_FLAG, a.gxStartAndLoadingFlag);
    }

    @Test
    public void withoutAGpsFixTheDroneStaysLockedAndTheSticksOff() throws Exception {
        MapControlActivity a = Robolectric.buildActivity(MapControlActivity.class).setup().get();
        DroneRealTimeInfomation rt = realTime(50, 0);
        // Clearing GpsFine overrides the fix that realTime sets. GpsNum stays at 9.
        rt.GpsFine = 0;
        receive(connect(), rt);
        a.findViewById(com.welterix.technology.gx_panorama.R.id.lock).performClick();
        assertEquals(a.getString(R.string.weak_gps_forbid_control), ShadowToast.getTextOfLatestToast());
        assertFalse(SerialOutputData.getInstance().isLockTakeOff());
        a.findViewById(com.welterix.technology.gx_panorama.R.id.rudder_mode).performClick();
        assertEquals(a.getString(R.string.weak_gps_forbid_rudder), ShadowToast.getTextOfLatestToast());
        // The refused rudder click leaves the emergency text invisible rather than gone.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.emergency_stop).getVisibility());
    }

    @Test
    public void settingLabelsShowHeightsPlusFiveAndSpeedPlusOneWhileTheRawProgressIsStored() {
        com.zhy.utils.SPUtils2 sp = new com.zhy.utils.SPUtils2("WAYPOINT_SETTING_PREFERENCE_FILE_NAME");
        // The raw progress values are stored under the same file and keys the screen reads at
        // start-up.
        sp.put(app, "SP_DEFAULT_HEIGHT", 15);
        sp.put(app, "SP_SPEED", 4);
        MapControlActivity a = Robolectric.buildActivity(MapControlActivity.class).setup().get();
        // Stored 15 reads as 20 and stored 4 as 5.
        assertEquals(20, a.getDefaultHeight());
        assertEquals(5, a.getSpeed());
        // never stored: the labels keep their first values
        assertEquals(5, a.getMaxHeight());
        assertEquals(1, a.getStayTime());
        a.findViewById(com.welterix.technology.gx_panorama.R.id.setting_bar).performClick();
        popupView(R.id.setting_parameters_speed_reduce).performClick();
        assertEquals(4, a.getSpeed());
        // Reducing from the label 5 shows 4 and stores the raw 3.
        assertEquals(3, sp.get(app, "SP_SPEED", 0));
        popupView(R.id.setting_parameters_stay_time_reduce).performClick();
        // The stay time is already at 1, so reducing leaves it at 1.
        assertEquals(1, a.getStayTime());
    }

    @Test
    public void googleWayPointsMustLieWithin50mOfTheDroneAndStopAt32() throws Exception {
        Location paris = new Location(LocationManager.GPS_PROVIDER);
        paris.setLatitude(48.8566);
        paris.setLongitude(2.3522);
        ((MyApplication) app).currentLocation = paris;
        MapControlActivity a = Robolectric.buildActivity(MapControlActivity.class).setup().get();
        idle(100);
        com.welterix.technolog.presenter_google.WayPointModeGooglePresenter p =
                new com.welterix.technolog.presenter_google.WayPointModeGooglePresenter(a);
        p.addWayPoint(48.8566, 2.3522);
        p.setWayPointMode();
        // Without a link the mode stays off. With a link but no drone position it shows the
        // not-found toast, and only after the real-time and GPS packets does it turn on.
        assertFalse(p.isWayPointMode());
        WiFiHandler h = connect();
        p.setWayPointMode();
        assertEquals(a.getString(R.string.drone_position_not_found2), ShadowToast.getTextOfLatestToast());
        receive(h, realTime(50, 1));
        receive(h, gps(48.8566, 2.3522));
        p.setWayPointMode();
        assertTrue(p.isWayPointMode());
        // 0.000495° × about 111 km per degree is about 55 m, beyond the 50 m radius.
        p.addWayPoint(48.8566 + 0.000495, 2.3522); // 55 m north
        assertEquals(a.getString(R.string.waypoint_out_of_radius_limit), ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        for (int i = 0; i < 32; i++) {
            // 0.000405° is about 45 m, inside the radius. All 32 adds show no toast, as the count
            // check below confirms.
            p.addWayPoint(48.8566 + 0.000405, 2.3522); // 45 m north
        }
        assertEquals(toasts, ShadowToast.shownToastCount());
        // The 33rd point is refused with the limit message.
        p.addWayPoint(48.8566, 2.3522);
        assertEquals("Way points are limited to 32", ShadowToast.getTextOfLatestToast());
        assertTrue(p.clearPoints());
        p.addWayPoint(48.8566, 2.3522);
        // After clearing, the add succeeds with no new toast, so the count stays one above the
        // start: the limit toast.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    /** AMap way points: an upload ends with the points or the mode, and a cleared list starts none. */
    @Test
    public void wayPointUploadStopsWithItsPointsAndAnEmptyListSendsNothing() throws Exception {
        MapControlActivity a = Robolectric.buildActivity(MapControlActivity.class).setup().get();
        WiFiHandler h = connect();
        receive(h, realTime(50, 1));
        receive(h, gps(22.54, 114.06));
        com.welterix.technolog.presenter_amap.WayPointModeAMapPresenter p =
                new com.welterix.technolog.presenter_amap.WayPointModeAMapPresenter(a);
        com.welterix.technolog.util.UtilLatLng gcj = com.welterix.technolog.util.MapUtil.gps84_To_Gcj02(22.54, 114.06);
        Throwable[] died = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Any uncaught exception on any thread lands in died[0], so a crash in the points sender
        // fails the assert below. The old handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> died[0] = e);
        SerialOutputData data = SerialOutputData.getInstance();
        p.setWayPointMode();
        try {
            // the points cleared, then the mode left, while the first point waits for its ACK
            for (int i = 0; i < 2; i++) {
                p.addWayPoint(gcj.getWgLat(), gcj.getWgLon());
                p.startPointModeFly();
                idle(100);
                // The first round clears the points and the second leaves the mode, each while
                // point 0 waits for its ACK.
                if (i == 0) assertTrue(p.clearPoints()); else p.setWayPointMode();
                // A wall-clock sleep gives the sender thread time to react.
                Thread.sleep(700);
                assertEquals(null, died[0]);
                assertFalse(data.isPointFlyMode());
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // an upload done, its points cleared: start again asks for points
        p.setWayPointMode();
        p.addWayPoint(gcj.getWgLat(), gcj.getWgLon());
        p.startPointModeFly();
        receive(h, new WayPointModeACK()); // point 0
        // Joining the private sender thread waits for the upload to end before its points are
        // cleared.
        ReflectionHelpers.<Thread>getField(p, "mPointsSender").join();
        idle(1700);
        assertTrue(p.clearPoints());
        // With the list empty, starting again only shows a toast, and point flight stays off.
        p.startPointModeFly();
        idle(100);
        assertEquals("Please add point in map!", ShadowToast.getTextOfLatestToast());
        assertFalse(data.isPointFlyMode());
    }

    /** Closing the map screen ends the phone's GPS updates that its follow mode asked for. */
    @Test
    public void closingTheMapScreenEndsItsGpsUpdates() {
        // Runs the full lifecycle through destroy, then expects no location listener left
        // registered.
        Robolectric.buildActivity(MapControlActivity.class).setup().pause().stop().destroy();
        assertTrue(shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
    }

    private static DroneRealTimeInfomation realTime(int battery, int armed) {
        DroneRealTimeInfomation rt = new DroneRealTimeInfomation();
        rt.BatVal = battery;
        rt.Armed = armed;
        // GpsFine 1 with nine satellites gives a usable fix unless a test clears GpsFine
        // afterwards.
        rt.GpsFine = 1;
        rt.GpsNum = 9;
        return rt;
    }

    private static DroneRealTimeInfomationGPS gps(double lat, double lon) {
        DroneRealTimeInfomationGPS g = new DroneRealTimeInfomationGPS();
        g.AirplaneLat = lat;
        g.AirplaneLon = lon;
        // 35 shows on the panel as 3.5m/s.
        g.SpeedHorizontal = 35;
        return g;
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(MapControlActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int drawableOf(MapControlActivity a, int id) {
        // Returns the resource id the image's drawable was created from, for comparison with
        // R.drawable ids.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private View popupView(int id) {
        // Always reads the most recently shown popup, so it must be called while the intended
        // popup is the latest.
        return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** A finger on the screen at (x, y) of view v, held for ms: the window decides who gets it. */
    private static void press(View v, float x, float y, long ms) {
        int[] at = new int[2];
        // Converts view-local coordinates to window coordinates, since the events go to the root
        // view.
        v.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        // The up shares the down time t and is stamped ms later.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
    }

    private static void tap(View v, float x, float y) {
        press(v, x, y, 50);
    }

    /** The last way-point frame (68 04 0c ...) the drone got on its serial link, or null. */
    private byte[] wayPointFrame() {
        // Each matching line overwrites f, so the last frame wins, and null means none was logged.
        byte[] f = null;
        try {
            for (String line : Files.readAllLines(rig.serialLog.toPath())) {
                if (line.startsWith("68040c")) f = hex(line);
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return f;
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        // Two hex characters per byte. An odd trailing character is dropped by the integer
        // division.
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    private static String line(byte[] b) {
        StringBuilder sb = new StringBuilder();
        // Lowercase two-digit hex, matching the form the tests compare substrings against.
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static void slide(View v) {
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        // The drag starts at x = 2 and ends at the full width, at mid height, with events 100 ms
        // apart.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, v.getWidth(), y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, v.getWidth(), y, 0));
    }

    private static View find(View v, Class<?> type) {
        // Depth first in child order: the first matching view is returned, or null.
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
        // The rig reports the WiFi network as connected, and the handler is then taken from the
        // manager singleton.
        DroneRig.wifi("172.16.10.1", NetworkInfo.State.CONNECTED);
        return GXWiFiManager.getInstance().getWiFiHandler();
    }

    private static void receive(WiFiHandler h, Object telemetry) throws Exception {
        // The private receive method is invoked by reflection, as if the telemetry object had
        // arrived on the link.
        Method m = WiFiHandler.class.getDeclaredMethod("onSerialReceive", Object.class);
        m.setAccessible(true);
        m.invoke(h, telemetry);
    }
}
