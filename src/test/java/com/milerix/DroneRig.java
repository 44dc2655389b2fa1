package com.milerix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.bellaRex.GXWiFiManager;
import com.util.WiFiHandler;
import com.util.serial.SerialOutputData;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The drone side of the tests: its Wi-Fi network, the stand-in SDK's files, fresh singletons. */
public class DroneRig {
	public final File serialLog;

	public DroneRig() throws Exception {
		// the app's singletons outlive one test in the same JVM: the last manager lets go first
		Field f = GXWiFiManager.class.getDeclaredField("mGXWiFiManager");
		f.setAccessible(true);
		GXWiFiManager old = (GXWiFiManager) f.get(null);
		if (old != null) {
			old.closeConnection();
			java.lang.reflect.Method m = GXWiFiManager.class.getDeclaredMethod("unregisterWiFiStateReceiver");
			m.setAccessible(true);
			try {
				m.invoke(old);
			} catch (java.lang.reflect.InvocationTargetException gone) {
				// a new test's application no longer holds it
			}
			f.set(null, null);
		}
		Constructor<SerialOutputData> c = SerialOutputData.class.getDeclaredConstructor();
		c.setAccessible(true);
		SerialOutputData.setmSerialOutputData(c.newInstance());
		WiFiHandler.setInitSDStatus(WiFiHandler.SD_NO_FOUND);
		gxSelectUFOActivity.userID = 0;
		gxSelectUFOActivity.isPlayBack = 0;
		clearDevice();
		serialLog = File.createTempFile("serial", ".log");
		System.setProperty("gx720p.serial", serialLog.getPath());
	}

	/**
	 * The connection closed (its sender stops) and the stand-in device's settings back to their
	 * defaults: no SD card, any account, no log.
	 */
	public static void clearDevice() {
		GXWiFiManager manager = org.robolectric.util.ReflectionHelpers.getStaticField(GXWiFiManager.class, "mGXWiFiManager");
		if (manager != null) {
			manager.closeConnection();
		}
		System.clearProperty("gx720p.sd");
		System.clearProperty("gx720p.accounts");
		System.clearProperty("gx720p.serial");
	}

	/** The phone joins (CONNECTED) or leaves (DISCONNECTED) the network with this gateway. */
	public static void wifi(String gateway, NetworkInfo.State state) {
		Context app = RuntimeEnvironment.getApplication();
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = new DhcpInfo();
		String[] p = gateway.split("\\.");
		dhcp.gateway = Integer.parseInt(p[0]) | Integer.parseInt(p[1]) << 8 | Integer.parseInt(p[2]) << 16 | Integer.parseInt(p[3]) << 24;
		shadowOf(wm).setDhcpInfo(dhcp);
		NetworkInfo.DetailedState ds = state == NetworkInfo.State.CONNECTED
				? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
		NetworkInfo info = ShadowNetworkInfo.newInstance(ds, 1, 0, true, state);
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Runs the main looper until the condition holds (at most 5 s). */
	public static boolean await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 250; i++) {
			idle();
			if (condition.getAsBoolean()) return true;
			Thread.sleep(20);
		}
		return false;
	}

	/** Gives the phone an H.264 encoder that takes whole 1080x1080 YUV frames and writes what codec makes of each. */
	static void phoneEncoder(ShadowMediaCodec.CodecConfig.Codec codec) {
		ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.avc.encoder").setIsEncoder(true)
				.setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
						.setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
						.setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar}).build())
				.build());
		ShadowMediaCodec.addEncoder("test.avc.encoder", new ShadowMediaCodec.CodecConfig(1080 * 1080 * 3 / 2, 16, codec));
	}

	/** The whole frames the device got on its serial link, as hex lines. */
	public List<String> frames() {
		List<String> out = new ArrayList<>();
		try {
			for (String l : Files.readAllLines(serialLog.toPath())) {
				if (l.length() == 16 || l.length() == 26) out.add(l);
			}
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		return out;
	}

	/** Byte i of the next frame sent from now on. */
	public int next(int i) throws InterruptedException {
		int n = frames().size();
		if (!await(() -> frames().size() > n + 1)) throw new AssertionError("no frames");
		String f = frames().get(n + 1);
		return Integer.parseInt(f.substring(2 * i, 2 * i + 2), 16);
	}

	/** The flight screen, started and connected to the drone with this gateway, frames going. */
	public gxSelectUFOActivity fly(String gateway) throws InterruptedException {
		gxSelectUFOActivity a = org.robolectric.Robolectric.buildActivity(gxSelectUFOActivity.class).setup().get();
		wifi(gateway, NetworkInfo.State.CONNECTED);
		if (!await(() -> frames().size() >= 2)) throw new AssertionError("no frames from " + gateway);
		return a;
	}

	public static File external(String folder) {
		return new File(android.os.Environment.getExternalStorageDirectory(), "WiFiUFO/" + folder);
	}
}
