/*
 * Robolectric tests of the Wi-Fi device drivers that GXWiFiManager picks by gateway address. They
 * cover capture, recording, SD state and rotation on each driver, the BW driver's UDP traffic on
 * loopback, release of its remote port, the gateway-to-driver table, file numbering, and the W60
 * and W90 login accounts. A DroneRig is made before each test and its device cleared after it. The
 * system properties gx720p.sd and gx720p.accounts steer the device side, and the tests that need
 * them set them.
 */
package com.milerix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.NetworkInfo;
import android.view.SurfaceHolder;
import android.view.View;

import com.bellaRex.GXWiFiManager;
import com.bwin.airtoplay.RTSPPlayerView;
import com.configure.WiFiDeviceRecognition;
import com.ralmerex.clientAnyka;
import com.ralmerex.clientW60;
import com.ralmerex.clientW90;
import com.util.WiFiHandler;
import com.util.WiFiHandlerAnyka;
import com.util.WiFiHandlerBWDev;
import com.util.WiFiHandlerFH8632Dev;
import com.util.WiFiHandlerFHW60Dev;
import com.util.WiFiHandlerFHW90Dev;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FilenameFilter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;

import test.leo.com.resource_module.R;

/** The five device drivers behind GXWiFiManager, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class DeviceDriversTest {
	/**
	 * The j20 loop replaces this with a new rig on each gateway pass.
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
	 * Anyka reports orientation through clientAnyka; the other drivers report it through
	 * gxSelectUFOActivity for the current userID.
	 */
	private static int orientation(boolean anyka) {
		return anyka ? clientAnyka.getVideoOrientionANYKA() : gxSelectUFOActivity.getVideoOrientation(gxSelectUFOActivity.userID);
	}

	@Test
	public void j20_eachDriverTakesPhotosRecordsReportsSdAndRotates() throws Exception {
		// One temporary card folder serves every pass. Each pass expects no card until the
		// property is set.
		File card = Files.createTempDirectory("sd").toFile();
		for (String gateway : new String[]{"172.16.10.1", "172.17.10.1", "172.19.10.1", "192.168.0.1"}) {
			rig = new DroneRig();
			// Old photos and videos are deleted so that IMG_1.jpg and exactly one .mp4 file
			// identify this pass's output.
			File photos = DroneRig.external("UFO_Photo"), videos = DroneRig.external("UFO_Video");
			for (File dir : new File[]{photos, videos}) {
				File[] old = dir.listFiles();
				for (int i = 0; old != null && i < old.length; i++) old[i].delete();
			}
			rig.fly(gateway);
			GXWiFiManager m = GXWiFiManager.getInstance();
			// The Anyka driver is recognised by its handler class.
			boolean anyka = m.getWiFiHandler() instanceof WiFiHandlerAnyka;

			assertTrue(gateway, m.takePhoto());
			assertTrue(gateway, DroneRig.await(() -> new File(photos, "IMG_1.jpg").length() > 0));
			m.startRecord();
			Thread.sleep(100);
			m.stopRecord();
			assertTrue(gateway, DroneRig.await(() -> videos.list((d, n) -> n.endsWith(".mp4")).length == 1));

			assertEquals(gateway, WiFiHandler.SD_NO_FOUND, m.gxGetSDState());
			System.setProperty("gx720p.sd", card.getPath());
			assertEquals(gateway, WiFiHandler.SD_NORMALLY, m.gxGetSDState());

			int before = orientation(anyka);
			m.rotateScreen();
			// Rotation toggles: from 0 it goes to 3, and from any other value it goes to 0.
			assertEquals(gateway, before == 0 ? 3 : 0, orientation(anyka));
		}
	}

	@Test
	public void j20_bwDriverPlaysRecordsTakesRemoteButtonsAndSendsCommandFrames() throws Exception {
		// Ports 7070 and 7777 are bound on loopback before the activity starts, so the BW driver's
		// control and command frames arrive there. The unbound remote socket sends button packets
		// to port 1024. The 3 s timeouts turn a missing packet into a failure instead of a hang.
		InetAddress here = InetAddress.getByName("127.0.0.1");
		try (DatagramSocket rtcp = new DatagramSocket(7070, here); DatagramSocket commands = new DatagramSocket(7777, here);
			 DatagramSocket remote = new DatagramSocket()) {
			rtcp.setSoTimeout(3000);
			commands.setSoTimeout(3000);
			gxSelectUFOActivity a = Robolectric.buildActivity(gxSelectUFOActivity.class).setup().get();
			DroneRig.wifi("192.168.1.1", NetworkInfo.State.CONNECTED);
			GXWiFiManager m = GXWiFiManager.getInstance();
			assertTrue(m.getWiFiHandler() instanceof WiFiHandlerBWDev);
			RTSPPlayerView player = WiFiHandlerBWDev.getRTSPPlayerView();
			assertTrue(DroneRig.await(() -> player.getVisibility() == View.VISIBLE));
			// the player's surface comes up: playing starts and the background goes
			for (SurfaceHolder.Callback cb : shadowOf(player).getFakeSurfaceHolder().getCallbacks()) {
				// surfaceCreated is fired by hand on every registered callback of the fake holder.
				cb.surfaceCreated(player.getHolder());
			}
			assertTrue(DroneRig.await(() -> player.status == RTSPPlayerView.RTSPPlayerStatus.DECODING
					&& a.findViewById(R.id.lw_ufo_bg).getVisibility() == View.GONE));

			// control frames (8 bytes, after the 1-byte heartbeat) go to the drone
			byte[] buf = new byte[64];
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			// One-byte heartbeats are skipped until an 8-byte control frame arrives; only its
			// first and last bytes are checked.
			do {
				rtcp.receive(p);
			} while (p.getLength() != 8);
			assertEquals(0x66, buf[0] & 0xFF);
			assertEquals(0x99, buf[7] & 0xFF);

			File photos = DroneRig.external("UFO_Photo"), videos = DroneRig.external("UFO_Video");
			assertTrue(m.takePhoto());
			assertTrue(new File(photos, "IMG_1.jpg").length() > 0);
			// Two clicks start and then stop a recording. The test expects the file to exist right
			// away, while the button becomes clickable again only later.
			a.imgBtnVideo.performClick();
			a.imgBtnVideo.performClick();
			assertTrue(new File(videos, "Media_1.mp4").length() > 0);
			assertTrue(DroneRig.await(() -> a.imgBtnVideo.isClickable()));

			// the drone's remote: photo button down and up takes one photo
			byte[][] presses = {{(byte) 0xcc, 1, 1, 0, 0, 0x33}, {(byte) 0xcc, 1, 0, 0, 1, 0x33}, {(byte) 0xcc, 1, 0, 0, 1, 0x33}};
			// The second and third packets are identical. IMG_1 came from takePhoto and IMG_2 from
			// the remote, so the missing IMG_3 shows the repeated packet took no second photo.
			for (byte[] press : presses) {
				remote.send(new DatagramPacket(press, press.length, here, 1024));
			}
			assertTrue(DroneRig.await(() -> new File(photos, "IMG_2.jpg").exists()));
			// The sleep and looper drain give a late second photo time to appear before its
			// absence is checked.
			Thread.sleep(200);
			DroneRig.idle();
			assertFalse(new File(photos, "IMG_3.jpg").exists());

			// command frames: header, type, number, command, length, payload, XOR of 2..end, three times
			m.rotateScreen();
			// Worked checksum: the XOR of 1, 1, 2, 1 is 3. The same frame, with the same number 1,
			// is expected three times.
			byte[] rotate = {(byte) 0xcc, 0x5a, 1, 1, 2, 1, 3};
			for (int i = 0; i < 3; i++) {
				commands.receive(p);
				assertArrayEquals(rotate, Arrays.copyOf(buf, p.getLength()));
			}
			// The next command carries number 2. Its checksum 2^3^2^44 comes to 47.
			m.getWiFiHandler().modifyWiFiChannel(300);
			commands.receive(p);
			assertArrayEquals(new byte[]{(byte) 0xcc, 0x5a, 2, 3, 2, 44, 2 ^ 3 ^ 2 ^ 44}, Arrays.copyOf(buf, p.getLength()));
			// The BW driver reports no card here.
			assertEquals(WiFiHandler.SD_NO_FOUND, m.gxGetSDState());
		}
	}

	/** Port 1024 is free within a second: a closed socket lets go of it once the thread receiving on it has woken. */
	private static void remotePortFree() throws Exception {
		// Up to 51 tries 20 ms apart, about one second; if the port is still bound after that, the
		// last BindException is rethrown.
		for (int i = 0; ; i++) {
			try {
				new DatagramSocket(1024).close();
				return;
			} catch (java.net.BindException e) {
				if (i == 50) throw e;
				Thread.sleep(20);
			}
		}
	}

	/** The BW remote's port 1024 is let go when a handler connects again and when a second CONNECTED replaces a handler. */
	@Test
	public void bwRemotePortIsFreedWhenAConnectionIsReplaced() throws Exception {
		// Two initConnection calls followed by stopVideo must leave port 1024 free, which covers
		// reconnecting on one handler.
		WiFiHandlerBWDev h = new WiFiHandlerBWDev(RuntimeEnvironment.getApplication(), 6);
		h.initConnection();
		h.initConnection();
		h.stopVideo(null);
		remotePortFree();

		Robolectric.buildActivity(gxSelectUFOActivity.class).setup();
		// A second CONNECTED replaces the first handler; after DISCONNECTED the port must be free
		// again.
		for (int i = 0; i < 2; i++) {
			DroneRig.wifi("192.168.1.1", NetworkInfo.State.CONNECTED);
			RTSPPlayerView player = WiFiHandlerBWDev.getRTSPPlayerView();
			assertTrue(DroneRig.await(() -> player.getVisibility() == View.VISIBLE));
		}
		DroneRig.wifi("192.168.1.1", NetworkInfo.State.DISCONNECTED);
		remotePortFree();
	}

	@Test
	public void gatewayTableGivesEachDriverItsDeviceType() {
		Application app = RuntimeEnvironment.getApplication();
		// Each row holds the gateway, the expected handler class and the expected device type.
		Object[][] table = {{"172.16.10.1", WiFiHandlerFHW60Dev.class, 1}, {"172.17.10.1", WiFiHandlerFHW90Dev.class, 2},
				{"172.19.10.1", WiFiHandlerFH8632Dev.class, 3}, {"192.168.0.1", WiFiHandlerAnyka.class, 5},
				{"192.168.1.1", WiFiHandlerBWDev.class, 6}};
		for (Object[] row : table) {
			// The device type is read after each lookup because getWiFiHandler also updates it.
			assertEquals(row[1], WiFiDeviceRecognition.getWiFiHandler(app, (String) row[0], "").getClass());
			assertEquals(row[2], WiFiDeviceRecognition.getCurrentDevType());
		}
		// Any other address, even a neighbour of the BW gateway, yields null.
		assertNull(WiFiDeviceRecognition.getWiFiHandler(app, "192.168.1.2", ""));
		assertNull(WiFiDeviceRecognition.getWiFiHandler(app, "0.0.0.0", ""));
	}

	@Test
	public void photoAndVideoNamesTakeTheLowestFreeNumber() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String root = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
		File photos = DroneRig.external("UFO_Photo"), videos = DroneRig.external("UFO_Video");
		photos.mkdirs();
		videos.mkdirs();
		// Photo numbers follow the .jpg files: 1 and 3 are taken, so 2 is the lowest free number,
		// and the existing IMG_2.bmp does not block it.
		for (String n : new String[]{"IMG_1.jpg", "IMG_3.jpg", "IMG_2.bmp"}) new File(photos, n).createNewFile();
		for (String n : new String[]{"Media_1.mp4", "Media_2.h264"}) new File(videos, n).createNewFile();

		// the FH devices shoot a .bmp name, saved as .jpg
		assertEquals("IMG_2.bmp", new clientW60(app).imageFilePath(root));
		assertEquals("IMG_2.bmp", new clientW90(app).imageFilePath(root));
		assertEquals("IMG_2.jpg", new clientAnyka(app).imageFilePath(root));
		// The handler's path joins the external root, WiFiUFO/UFO_Photo and the name ending in
		// .jpg.
		assertEquals(root + "/WiFiUFO/UFO_Photo/IMG_2.jpg", new WiFiHandlerFHW60Dev(app, 1).getImageFilePath());
		// Anyka counts the finished .mp4 files, W90 the .h264 ones being written
		assertEquals("Media_2.h264", new clientAnyka(app).videoFilePath(root));
		assertEquals("Media_1.h264", new clientW90(app).videoFilePath(root));
	}

	@Test
	public void anykaSdStateIsNormalWithACardElseNotFound() throws Exception {
		WiFiHandlerAnyka h = new WiFiHandlerAnyka(RuntimeEnvironment.getApplication(), 5);
		// A fresh handler with no property set reports no card.
		assertEquals(WiFiHandler.SD_NO_FOUND, h.getSDState());
		System.setProperty("gx720p.sd", Files.createTempDirectory("sd").toString());
		assertEquals(WiFiHandler.SD_NORMALLY, h.getSDState());
		h.startSDRecord();
		assertTrue(h.isRecordingSD());
		h.stopSDRecord();
		assertFalse(h.isRecordingSD());
		// The stopped SD recording shows up in the card's list as VID_1.mp4.
		assertArrayEquals(new String[]{"VID_1.mp4"}, clientAnyka.getRecordListANYKA());
	}

	@Test
	public void w90TriesItsSecondAccountW60HasNone() {
		Application app = RuntimeEnvironment.getApplication();
		// Only DEVICE_USER_2 is offered: W90 logs in with it and W60 cannot, until DEVICE_USER is
		// offered below.
		System.setProperty("gx720p.accounts", "DEVICE_USER_2");
		assertTrue(new clientW90(app).initConnection());
		// A login leaves a nonzero session in the static userID, and closeConnection sets it back
		// to 0.
		assertTrue(gxSelectUFOActivity.userID != 0);
		new clientW90(app).closeConnection();
		assertEquals(0, gxSelectUFOActivity.userID);
		assertFalse(new clientW60(app).initConnection());

		System.setProperty("gx720p.accounts", "DEVICE_USER");
		assertTrue(new clientW60(app).initConnection());
		int session = gxSelectUFOActivity.userID;
		// a live session is kept, not logged in again
		assertTrue(new clientW60(app).initConnection());
		assertEquals(session, gxSelectUFOActivity.userID);
	}

	@Test
	public void w90ClientStopsEncodingFramesWhenItsRecordingStops() throws Exception {
		// The stub encoder gives the same six bytes for every input frame.
		DroneRig.phoneEncoder((in, out) -> out.put(new byte[]{0, 0, 0, 1, 0x41, 0}));
		clientW90 c = new clientW90(RuntimeEnvironment.getApplication());
		assertTrue(c.initConnection());
		File videos = DroneRig.external("UFO_Video");
		FilenameFilter h264 = (d, n) -> n.endsWith(".h264");
		c.startRecord();
		assertTrue(DroneRig.await(() -> videos.listFiles(h264)[0].length() > 0));
		// without the resolution setting the re-encoded .h264 goes at stop, and no frame brings it back
		c.stopRecord();
		// The 300 ms pause leaves time for further frames; the folder must still hold no .h264
		// file.
		Thread.sleep(300);
		assertEquals(0, videos.list(h264).length);
	}

	@Test
	public void w60VideoNameSkipsTheRecordingsSavedInTheVideoFolder() throws Exception {
		File videos = DroneRig.external("UFO_Video");
		videos.mkdirs();
		// One Media_1.h264 already in the folder moves W60's next name to number 2.
		new File(videos, "Media_1.h264").createNewFile();
		String root = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
		assertEquals("Media_2.h264", new clientW60(RuntimeEnvironment.getApplication()).videoFilePath(root));
	}
}
