/*
 * Runs the flight screen end to end on a 640x360 landscape screen. Each test starts from a fresh
 * DroneRig, which resets singletons and points the device's serial log at a new temp file. Most
 * tests join a drone network by its gateway and then read the frames the device logged:
 * rig.next(i) gives byte i of a frame sent after the action. Sticks are driven with raw
 * MotionEvents sent to gx_rudder or the decor view. The photo and record buttons are checked
 * through the files they leave, and playback is chosen through static fields set before a second
 * activity is built. tearDown clears the device so the connection's sender stops between tests.
 */
package com.milerix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellaRex.GXWiFiManager;
import com.util.gx_Rudder;
import com.util.WiFiHandlerAnyka;
import com.util.WiFiHandlerFH8632Dev;
import com.util.WiFiHandlerFHW60Dev;
import com.util.WiFiHandlerFHW90Dev;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import test.leo.com.resource_module.R;

/** The flight screen as a pilot uses it: connect, sticks, photo, record, switches, playback. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class FlightScreenTest {
	/**
	 * Replaced by a new rig for each drone in the connection test, so every drone gets an empty
	 * serial log.
	 */
	private DroneRig rig;

	@Before
	public void setUp() throws Exception {
		rig = new DroneRig();
	}

	@After
	public void tearDown() {
		DroneRig.clearDevice();
	}

	/**
	 * Video counts as shown only when the surface is visible and the placeholder background is
	 * gone; either one alone is not enough.
	 */
	private static boolean videoShown(gxSelectUFOActivity a) {
		return a.mSurface.getVisibility() == View.VISIBLE && a.findViewById(R.id.lw_ufo_bg).getVisibility() == View.GONE;
	}

	@Test
	public void j7_eachDroneConnectsShowsVideoAndGetsFramesUntilDisconnected() throws Exception {
		// Each gateway is paired with the handler class the manager must pick for it; a gateway
		// that matches none is checked after the loop.
		Object[][] drones = {{"172.16.10.1", WiFiHandlerFHW60Dev.class}, {"172.17.10.1", WiFiHandlerFHW90Dev.class},
				{"172.19.10.1", WiFiHandlerFH8632Dev.class}, {"192.168.0.1", WiFiHandlerAnyka.class}};
		for (Object[] d : drones) {
			rig = new DroneRig();
			String gateway = (String) d[0];
			// fly returns only after two frames are logged, so the handler is chosen and the
			// sender is running.
			gxSelectUFOActivity a = rig.fly(gateway);
			GXWiFiManager m = GXWiFiManager.getInstance();
			assertEquals(gateway, d[1], m.getWiFiHandler().getClass());
			assertTrue(gateway, m.connectingAvailable);
			// DroneRig resets userID to 0, so a nonzero value shows that the connection set it;
			// Anyka drones are exempt.
			assertTrue(gateway, d[1] == WiFiHandlerAnyka.class || gxSelectUFOActivity.userID != 0);
			assertTrue(gateway, DroneRig.await(() -> videoShown(a)));

			DroneRig.wifi(gateway, NetworkInfo.State.DISCONNECTED);
			assertFalse(m.connectingAvailable);
			// The 150 ms sleep lets a frame already in flight land; the count must then stay fixed
			// for 300 ms, which shows the sender has stopped.
			Thread.sleep(150);
			int n = rig.frames().size();
			Thread.sleep(300);
			assertEquals(gateway, n, rig.frames().size());
		}

		rig = new DroneRig();
		gxSelectUFOActivity a = Robolectric.buildActivity(gxSelectUFOActivity.class).setup().get();
		DroneRig.wifi("10.1.2.1", NetworkInfo.State.CONNECTED);
		Thread.sleep(300);
		assertNull(GXWiFiManager.getInstance().getWiFiHandler());
		assertFalse(GXWiFiManager.getInstance().connectingAvailable);
		assertFalse(videoShown(a));
		assertTrue(rig.frames().isEmpty());
	}

	/**
	 * Sends DOWN at the stick's centre and one MOVE offset by dx, dy, but no UP, so the stick
	 * stays held off-centre while the following frames are read.
	 */
	private static void drag(gxSelectUFOActivity a, View stick, int dx, int dy) {
		int[] loc = new int[2];
		stick.getLocationInWindow(loc);
		float x = loc[0] + stick.getWidth() / 2f, y = loc[1] + stick.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		View screen = a.getWindow().getDecorView();
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
	}

	/**
	 * Sent straight to gx_rudder, so x and y are in that view's coordinates; DOWN and UP 50 ms
	 * apart at one point make a tap.
	 */
	private static void tap(gxSelectUFOActivity a, float x, float y) {
		long t = SystemClock.uptimeMillis();
		a.gx_rudder.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		a.gx_rudder.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void j8_draggingTheSticksChangesTheChannelBytes() throws Exception {
		gxSelectUFOActivity a = rig.fly("172.17.10.1");
		// frame: 66 aileron elevator throttle rudder flags xor 99
		assertEquals(0x80, rig.next(1));
		assertEquals(0x00, rig.next(3));
		// Negative dy is up. The right stick moved right raises aileron and moved up raises
		// elevator; the left stick up and to the left raises throttle and pushes rudder below
		// centre.
		drag(a, a.lw_ufo_right, 50, 0);
		assertTrue(rig.next(1) > 0x80);
		drag(a, a.lw_ufo_right, 0, -50);
		assertTrue(rig.next(2) > 0x80);
		drag(a, a.lw_ufo_left, -50, -30);
		assertTrue(rig.next(3) > 0x80);
		assertTrue(rig.next(4) < 0x80);
	}

	/** A stick's centre in the stick view, plus dx, dy. */
	private static float[] at(gxSelectUFOActivity a, View stick, float dx, float dy) {
		// Takes the stick's window position minus gx_rudder's window position, which turns the
		// stick centre into the coordinates touch() delivers in.
		int[] s = new int[2], r = new int[2];
		stick.getLocationInWindow(s);
		a.gx_rudder.getLocationInWindow(r);
		return new float[]{s[0] - r[0] + stick.getWidth() / 2f + dx, s[1] - r[1] + stick.getHeight() / 2f + dy};
	}

	/** One touch event on the stick view: the fingers with these IDs at these points; the action may carry a pointer index. */
	private static void touch(gxSelectUFOActivity a, int action, int[] ids, float[]... points) {
		// points[i] belongs to finger ids[i]; the event carries all of them, with zero meta,
		// button, device, edge, source and flags values and a precision of 1.
		MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[ids.length];
		MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[ids.length];
		for (int i = 0; i < ids.length; i++) {
			p[i] = new MotionEvent.PointerProperties();
			p[i].id = ids[i];
			c[i] = new MotionEvent.PointerCoords();
			c[i].x = points[i][0];
			c[i].y = points[i][1];
		}
		long t = SystemClock.uptimeMillis();
		a.gx_rudder.dispatchTouchEvent(MotionEvent.obtain(t, t, action, ids.length, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/**
	 * POINTER_DOWN with pointer index 1 in the index bits: the second finger of the event goes
	 * down.
	 */
	private static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

	@Test
	public void j8_eachStickFollowsItsOwnFinger() throws Exception {
		// No network is joined here, so the values are read from gx_rudder's fields rather than
		// from frames.
		gxSelectUFOActivity a = Robolectric.buildActivity(gxSelectUFOActivity.class).setup().get();
		DroneRig.idle();
		float[] l = at(a, a.lw_ufo_left, 0, 0), r = at(a, a.lw_ufo_right, 0, 0);
		// both sticks held, the first finger lifts: the right stick still follows its finger
		touch(a, MotionEvent.ACTION_DOWN, new int[]{0}, l);
		// POINTER_UP with no index bits means index 0, so finger 0 lifts; the following MOVE
		// carries only finger 1, which must still drive the right stick.
		touch(a, SECOND_DOWN, new int[]{0, 1}, l, r);
		touch(a, MotionEvent.ACTION_POINTER_UP, new int[]{0, 1}, l, r);
		touch(a, MotionEvent.ACTION_MOVE, new int[]{1}, at(a, a.lw_ufo_right, 50, 0));
		assertTrue(a.gx_rudder.ailevalue > 0x80);
		touch(a, MotionEvent.ACTION_UP, new int[]{1}, r);

		// track mode: a path finger first, then the throttle finger; both move, the throttle keeps its own
		a.gx_rudder.setTrackControlMode(true);
		touch(a, MotionEvent.ACTION_DOWN, new int[]{0}, r);
		touch(a, SECOND_DOWN, new int[]{0, 1}, r, l);
		// Both fingers move twice: the path finger goes 10 and then 20 px right, while the
		// throttle finger is held 40 px up. Throttle must rise, so the left finger is not taken
		// for the path.
		for (int i = 1; i <= 2; i++) {
			touch(a, MotionEvent.ACTION_MOVE, new int[]{0, 1}, at(a, a.lw_ufo_right, 10 * i, 0), at(a, a.lw_ufo_left, 0, -40));
		}
		assertTrue(a.gx_rudder.throvalue > 0x80);
	}

	@Test
	public void j8_channelsStayInRangeAndAreReversedOnce() throws Exception {
		// The controller is kept so that pause and resume can make the screen reread its
		// preferences later.
		ActivityController<gxSelectUFOActivity> ctl = Robolectric.buildActivity(gxSelectUFOActivity.class).setup();
		gxSelectUFOActivity a = ctl.get();
		DroneRig.idle();
		gx_Rudder g = a.gx_rudder;
		// one-key fall at zero throttle
		g.actionFall();
		assertEquals(0, g.throvalue);

		// reverse orientation: the right stick forward gives a backward elevator, which the left stick leaves alone
		g.setReverseOrientionMode(true);
		// With reverse orientation on, the right stick 50 px up gives an elevator below centre;
		// adding a left-stick finger must leave that value exactly as it was.
		touch(a, MotionEvent.ACTION_DOWN, new int[]{0}, at(a, a.lw_ufo_right, 0, -50));
		int elevator = g.elevvalue;
		assertTrue(elevator < 0x80);
		touch(a, SECOND_DOWN, new int[]{0, 1}, at(a, a.lw_ufo_right, 0, -50), at(a, a.lw_ufo_left, 0, -30));
		assertEquals(elevator, g.elevvalue);
		touch(a, MotionEvent.ACTION_UP, new int[]{0, 1}, at(a, a.lw_ufo_right, 0, -50), at(a, a.lw_ufo_left, 0, -30));
		// Reverse mode is switched off so it does not affect the hand-mode check that follows.
		g.setReverseOrientionMode(false);

		// hand mode 1 (yaw on the left stick), yaw trimmed right, yaw stick fully right: full right yaw
		new MySharedPreferences(a).Save_Replacement_Data(1);
		// Pausing and resuming makes the screen load hand mode 1 from the preferences just saved.
		ctl.pause().resume();
		// With LLeavl at 3 and the left stick pushed 200 px right, past its edge, rudder must read
		// exactly 255, the top of a byte, and go no further.
		g.LLeavl = 3;
		touch(a, MotionEvent.ACTION_DOWN, new int[]{0}, at(a, a.lw_ufo_left, 0, 0));
		touch(a, MotionEvent.ACTION_MOVE, new int[]{0}, at(a, a.lw_ufo_left, 200, 0));
		assertEquals(255, g.rudovalue);
	}

	@Test
	public void j9_photoAndRecordButtonsLeaveNumberedFilesAndTheTimerRuns() throws Exception {
		// Two clicks must leave IMG_1.jpg and then IMG_2.jpg, each with content, numbered in
		// order.
		gxSelectUFOActivity a = rig.fly("172.17.10.1");
		File photos = DroneRig.external("UFO_Photo"), videos = DroneRig.external("UFO_Video");
		a.findViewById(R.id.photo).performClick();
		assertTrue(DroneRig.await(() -> new File(photos, "IMG_1.jpg").length() > 0));
		a.findViewById(R.id.photo).performClick();
		assertTrue(DroneRig.await(() -> new File(photos, "IMG_2.jpg").length() > 0));
		assertEquals((byte) 0xD8, Files.readAllBytes(new File(photos, "IMG_2.jpg").toPath())[1]);

		TextView timer = (TextView) a.findViewById(R.id.record_time);
		a.imgBtnVideo.performClick();
		assertTrue(a.recordingFlag);
		assertEquals(View.VISIBLE, timer.getVisibility());
		// 2100 ms of idling is two ticks of the one-second timer, giving "00:02".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals("00:02", timer.getText().toString());
		a.imgBtnVideo.performClick();
		assertFalse(a.recordingFlag);
		assertEquals(View.GONE, timer.getVisibility());
		// After stop, the button stays unclickable until the save completes.
		assertFalse(a.imgBtnVideo.isClickable());
		// the driver's record-finish callback gives the button back
		assertTrue(DroneRig.await(() -> a.imgBtnVideo.isClickable() && a.imgBtnVideo.getAlpha() == 1f));
		assertEquals("Save video successfully", ShadowToast.getTextOfLatestToast());
		// Of the .mp4 and .h264 files, only the .mp4 may remain: the raw stream must not be left
		// next to it.
		String[] names = videos.list((dir, name) -> name.endsWith(".mp4") || name.endsWith(".h264"));
		assertEquals(1, names.length);
		assertTrue(names[0].endsWith(".mp4"));

		// a new recording within a second of the last one: only its own time is shown
		a.imgBtnVideo.performClick();
		// Twenty 100 ms idles cover 2 s; zero-padded "mm:ss" strings sort like times, so the text
		// must never pass "00:02". The final click stops this recording.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			assertTrue(timer.getText().toString(), timer.getText().toString().compareTo("00:02") <= 0);
		}
		a.imgBtnVideo.performClick();
	}

	/** W90 with the resolution setting that re-encodes: the SDK's decoded frames go through the phone's encoder; stop leaves the .mp4 and no raw stream. */
	@Test
	public void j9_aW90RecordingIsReEncodedWhenTheResolutionSettingAsksForIt() throws Exception {
		// the phone's H.264 encoder: a whole YUV frame in, a short slice out
		int[] encoded = {0};
		// Only inputs of exactly 1080*1080*3/2 = 1,749,600 bytes, one whole YUV420 planar frame,
		// are counted; the thread of the last callback is kept.
		Thread[] encoder = {null};
		DroneRig.phoneEncoder((in, out) -> {
			if (in.remaining() == 1080 * 1080 * 3 / 2) encoded[0]++;
			encoder[0] = Thread.currentThread();
			out.put(new byte[]{0, 0, 0, 1, 0x41, 0});
		});
		// Set before fly so that the recording started below takes the re-encoding path.
		MySharedPreferences2.getInstance().setVideoResolutionRatio(1);
		gxSelectUFOActivity a = rig.fly("172.17.10.1");
		File videos = DroneRig.external("UFO_Video");
		a.imgBtnVideo.performClick();
		// the device's decoder hands its frames over to the encoder, whose callbacks wait for them on a thread of their own:
		// whole frames are encoded while the screen's thread runs nothing
		for (int i = 0; i < 250 && encoded[0] == 0; i++) Thread.sleep(20);
		// The loop above only sleeps and never idles the main looper, so any encoded frame proves
		// the encoding does not need that looper.
		assertTrue(encoded[0] > 0);
		assertNotSame(Looper.getMainLooper().getThread(), encoder[0]);
		a.imgBtnVideo.performClick();
		assertTrue(DroneRig.await(() -> a.imgBtnVideo.isClickable()));
		assertEquals("Save video successfully", ShadowToast.getTextOfLatestToast());
		String[] mp4 = videos.list((dir, name) -> name.endsWith(".mp4"));
		assertEquals(1, mp4.length);
		assertTrue(new File(videos, mp4[0]).length() > 0);
		// the encoder drained and ended the recording (also when no output was pending): the raw stream is gone
		assertEquals(0, videos.list((dir, name) -> name.endsWith(".h264")).length);
	}

	@Test
	public void j9_withAnSdCardTheDroneKeepsItsOwnCopies() throws Exception {
		// A temp directory acts as the drone's SD card through gx720p.sd. The drone names its
		// copies IMG_1.jpg and VID_1.mp4, while the phone's copies are IMG_1.jpg and Media_1.mp4.
		File card = Files.createTempDirectory("sd").toFile();
		System.setProperty("gx720p.sd", card.getPath());
		gxSelectUFOActivity a = rig.fly("172.16.10.1");
		File photos = DroneRig.external("UFO_Photo"), videos = DroneRig.external("UFO_Video");
		a.findViewById(R.id.photo).performClick();
		assertTrue(DroneRig.await(() -> new File(photos, "IMG_1.jpg").exists()));
		// The extra 200 ms gives any duplicate photo time to appear, so both listings must hold
		// exactly one file.
		Thread.sleep(200);
		assertArrayEquals(new String[]{"IMG_1.jpg"}, photos.list());
		assertArrayEquals(new String[]{"IMG_1.jpg"}, card.list());

		a.imgBtnVideo.performClick();
		Thread.sleep(100);
		a.imgBtnVideo.performClick();
		assertTrue(DroneRig.await(() -> a.imgBtnVideo.isClickable()));
		assertTrue(new File(videos, "Media_1.mp4").length() > 0);
		assertTrue(new File(card, "VID_1.mp4").length() > 0);
	}

	@Test
	public void j10_oneKeySticksGravityAndHandMode() throws Exception {
		ActivityController<gxSelectUFOActivity> ctl = Robolectric.buildActivity(gxSelectUFOActivity.class).setup();
		gxSelectUFOActivity a = ctl.get();
		// Joins without waiting for frames; the first next() does the waiting.
		DroneRig.wifi("172.17.10.1", NetworkInfo.State.CONNECTED);
		ImageView key = (ImageView) a.findViewById(R.id.gxStartAndLoading);

		// one key: take off, then land; each flag goes out for a second
		key.performClick();
		// The low two bits of flags byte 5 read 1 after take-off, back to 0 after the one-second
		// window, then 2 for landing; the key's drawable switches to the landing selector.
		assertEquals(1, rig.next(5) & 3);
		assertEquals(R.drawable.gx_landing_selector, shadowOf(key.getDrawable()).getCreatedFromResId());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(0, rig.next(5) & 3);
		key.performClick();
		assertEquals(2, rig.next(5) & 3);
		assertEquals(gxSelectUFOActivity.AKeyStartOrStop.A_KEY_STOP_FLAG, a.gxStartAndLoadingFlag);

		// sticks off: hidden and dead; on again: they fly
		a.findViewById(R.id.rudder_switch).performClick();
		// Turning the sticks off hides the right stick, and a drag on it must leave aileron at
		// centre.
		assertEquals(View.INVISIBLE, a.lw_ufo_right.getVisibility());
		drag(a, a.lw_ufo_right, 50, 0);
		assertEquals(0x80, rig.next(1));
		a.findViewById(R.id.rudder_switch).performClick();
		assertEquals(View.VISIBLE, a.lw_ufo_right.getVisibility());

		// gravity control: the phone's tilt moves aileron and elevator
		SensorManager sm = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added before gravity control is switched on so the screen can
		// register for it. A tilt of x -3, y 4 raises both aileron and elevator, and switching off
		// must remove every listener.
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(acc);
		a.findViewById(R.id.gravity_switch).performClick();
		assertTrue(a.gravityControlling);
		shadowOf(sm).sendSensorEventToListeners(new SensorEvent(acc, 3, 0, new float[]{-3f, 4f, 8f}));
		assertTrue(rig.next(1) > 0x80);
		assertTrue(rig.next(2) > 0x80);
		a.findViewById(R.id.gravity_switch).performClick();
		assertTrue(shadowOf(sm).getListeners().isEmpty());

		// trims: a tap on a trim button's centre moves its own channel only
		tap(a, (a.rollX3 + a.rollX4) / 2, (a.rollY1 + a.rollY2) / 2);
		// A roll-trim tap moves aileron up one step to 0x81 and leaves elevator alone. The
		// pitch-trim tap then takes elevator down one step to 0x7F while aileron keeps its trim.
		assertEquals(0x81, rig.next(1));
		assertEquals(0x80, rig.next(2));
		tap(a, (a.pitchX3 + a.pitchX4) / 2, (a.pitchY3 + a.pitchY4) / 2);
		assertEquals(0x81, rig.next(1));
		assertEquals(0x7F, rig.next(2));

		// hand mode 1 from the settings: the throttle moves to the right stick
		new MySharedPreferences(a).Save_Replacement_Data(1);
		// After the resume, the left stick shows the flyway range drawable and the right stick now
		// drives throttle.
		ctl.pause().resume();
		assertEquals(R.drawable.flywaycontrolrange, shadowOf(a.lw_ufo_left.getDrawable()).getCreatedFromResId());
		drag(a, a.lw_ufo_right, 0, -40);
		assertTrue(rig.next(3) > 0x80);
	}

	@Test
	public void j17_playbackPlaysTheFileAndBackReturns() throws Exception {
		// A six-byte file is enough for playback to open it; its name follows the video folder's
		// naming.
		File video = new File(DroneRig.external("UFO_Video"), "Media_1_fh.h264");
		video.getParentFile().mkdirs();
		Files.write(video.toPath(), new byte[]{0, 0, 0, 1, 0x67, 0x42});
		// The flight screen is built and paused first, to sit behind playback; playRecFile and
		// isPlayBack make the next activity a player.
		ActivityController<gxSelectUFOActivity> flight = Robolectric.buildActivity(gxSelectUFOActivity.class).setup().pause();
		gxSelectUFOActivity.playRecFile = video.getPath();
		gxSelectUFOActivity.isPlayBack = 1;
		ActivityController<gxSelectUFOActivity> playback = Robolectric.buildActivity(gxSelectUFOActivity.class).setup();
		gxSelectUFOActivity a = playback.get();
		assertTrue(videoShown(a));
		// In playback mode the screen holds no Wi-Fi manager.
		assertNull(a.mGXWiFiManager);
		a.findViewById(R.id.back).performClick();
		assertTrue(a.isFinishing());
		assertEquals(0, gxSelectUFOActivity.isPlayBack);
		// Mimics returning from playback: playback pauses, flight resumes, then playback stops and
		// is destroyed. The static context must still point at the flight screen afterwards.
		playback.pause();
		flight.resume();
		playback.stop().destroy();
		assertSame(flight.get(), gxSelectUFOActivity.context);

		// A path that does not exist must leave video hidden and show a "Can't play" toast.
		gxSelectUFOActivity.playRecFile = video.getPath() + ".gone";
		gxSelectUFOActivity.isPlayBack = 1;
		gxSelectUFOActivity b = Robolectric.buildActivity(gxSelectUFOActivity.class).setup().get();
		assertFalse(videoShown(b));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Can't play"));
	}
}
