package com.welterix.technolog.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milerix.InstructionActivity;
import com.milerix.MySharedPreferences;
import com.milerix.gxSelectUFOActivity;
import com.welterix.technology.gx_panorama.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DroneSelectActivityTest {
	private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE};
	private Application app;
	private DroneSelectActivity home;

	@Before
	public void openHome() {
		app = RuntimeEnvironment.getApplication();
		home = Robolectric.buildActivity(DroneSelectActivity.class).setup().get();
	}

	private String title() {
		return ((TextView) home.findViewById(cn.idrone.R.id.title)).getText().toString();
	}

	private boolean keepHigh() {
		return new MySharedPreferences(app).getKeepHighSwitch();
	}

	private int dotResource(int id) {
		return shadowOf(home.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** Taps the title bar and picks row `row` of the variant list the popup shows. */
	private void pickVariant(int row) {
		home.findViewById(R.id.ll_lb_xz).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView();
		list.getAdapter().getView(row, null, list).performClick();
		assertFalse(popup.isShowing());
	}

	/** The popup's variant list, as a tap on the title bar shows it. */
	private ListView openVariants() {
		home.findViewById(R.id.ll_lb_xz).performClick();
		return (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
	}

	private static TextView firstRow(ListView list) {
		return (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_textbpd);
	}

	private String startedClass() {
		Intent next = shadowOf(home).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** J2: swiping moves the title and the dot; names with HW keep the height, plain W ones don't. */
	@Test
	public void swipeMovesTitleDotsAndKeepHigh() {
		ViewPager pager = (ViewPager) home.findViewById(R.id.vp);
		pager.setCurrentItem(3);
		assertEquals("H821HW 720P", title());
		assertEquals(R.drawable.page_indicator_focused, dotResource(R.id.dot_3));
		assertEquals(R.drawable.page_indicator_unfocused, dotResource(R.id.dot_hello));
		assertTrue(keepHigh());
		pager.setCurrentItem(1);
		assertEquals("H817W 720P", title());
		assertEquals(R.drawable.page_indicator_unfocused, dotResource(R.id.dot_3));
		assertFalse(keepHigh());
	}

	/** J3: the popup lists the shown model's variants, the first one highlighted; a pick sets title and flags;
	 * a new home screen highlights the first row again. */
	@Test
	public void popupPickUpdatesTitleAndFlags() {
		((ViewPager) home.findViewById(R.id.vp)).setCurrentItem(2);
		ListView list = openVariants();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("H818HW 720P", firstRow(list).getText().toString());
		assertEquals(home.getResources().getColor(R.color.colorhuangse), firstRow(list).getCurrentTextColor());
		list.getAdapter().getView(2, null, list).performClick();
		assertEquals("H818SW(GPS) 720P", title());
		assertEquals(2, DroneSelectActivity.variantPosition);
		// A GPS name has no HW but still keeps the height, and help then opens in GPS mode.
		assertTrue(keepHigh());
		home.findViewById(R.id.iv_explain).performClick();
		Intent help = shadowOf(home).getNextStartedActivity();
		assertEquals(InstructionActivity.class.getName(), help.getComponent().getClassName());
		assertTrue(help.getBooleanExtra(InstructionActivity.IS_GPS_MODE, false));
		pickVariant(0);
		assertEquals("H818HW 720P", title());
		assertTrue(keepHigh());

		pickVariant(1);
		home = Robolectric.buildActivity(DroneSelectActivity.class).setup().get();
		assertEquals("H809W 720P", title());
		assertEquals(home.getResources().getColor(R.color.colorhuangse), firstRow(openVariants()).getCurrentTextColor());
	}

	/** J4: the video button opens the shown model's page. */
	@Test
	public void videoButtonOpensModelPage() {
		((ViewPager) home.findViewById(R.id.vp)).setCurrentItem(1);
		home.findViewById(R.id.iv_video).performClick();
		Intent view = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://v.qq.com/x/page/v03760w3j1f.html", view.getDataString());
	}

	/** J6: with the permissions granted a plain model opens the flight screen, a GPS one the map screen. */
	@Test
	public void playOpensFlightOrMapScreen() {
		shadowOf(app).grantPermissions(PERMISSIONS);
		home.findViewById(R.id.iv_camera_shooting).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(gxSelectUFOActivity.class.getName(), startedClass());
		pickVariant(2);
		assertEquals("H809SW(GPS) 720P", title());
		home.findViewById(R.id.iv_camera_shooting).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MapControlActivity.class.getName(), startedClass());
		assertFalse(keepHigh());
	}

	@Test
	public void playDeniedOpensNothing() {
		shadowOf(app).denyPermissions(PERMISSIONS);
		home.findViewById(R.id.iv_camera_shooting).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(startedClass());
	}
}
