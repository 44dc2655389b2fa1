package com.milerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.NetworkInfo;
import android.view.View;

import com.bellaRex.GXWiFiManager;
import com.util.WiFiHandlerFHW90Dev;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FlightScreenTest {
	private DroneRig rig;

	@Before
	public void setUp() throws Exception {
		rig = new DroneRig();
	}

	@Test
	public void j7_connectsShowsVideoAndSendsFrames() throws Exception {
		ActivityController<gxSelectUFOActivity> ctl = Robolectric.buildActivity(gxSelectUFOActivity.class).setup();
		gxSelectUFOActivity a = ctl.get();
		DroneRig.wifi("172.17.10.1", NetworkInfo.State.CONNECTED);
		GXWiFiManager m = GXWiFiManager.getInstance();
		assertTrue(m.getWiFiHandler() instanceof WiFiHandlerFHW90Dev);
		assertTrue(DroneRig.await(() -> a.mSurface.getVisibility() == View.VISIBLE
				&& a.findViewById(test.leo.com.resource_module.R.id.lw_ufo_bg).getVisibility() == View.GONE));
		assertTrue(DroneRig.await(() -> { try { return rig.frames().size() >= 3; } catch (Exception e) { return false; } }));
		assertEquals(16, rig.frames().get(0).length());
	}
}
