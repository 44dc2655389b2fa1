package com.milerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welterix.technology.gx_panorama.R;

import com.welterix.technolog.activity.DroneSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private static int savedLanguage() {
		return new MySharedPreferences(RuntimeEnvironment.getApplication()).getLanguageSwitch();
	}

	/** J1: the launcher intent opens StartActivity, which saves French and hands over to home. */
	@Test
	@Config(qualifiers = "fr")
	public void launchSavesLanguageAndOpensHome() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
		StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
		assertEquals(2, savedLanguage());
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(DroneSelectActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(start.isFinishing());
		Activity home = Robolectric.buildActivity(DroneSelectActivity.class, next).setup().get();
		assertEquals("H809W 720P", ((TextView) home.findViewById(cn.idrone.R.id.title)).getText().toString());
	}

	/** Italian is mapped (5) but not offered by this build, so it falls back to English. */
	@Test
	@Config(qualifiers = "it")
	public void unsupportedLanguageGivesEnglish() {
		assertEquals(1, savedLanguage());
	}

	/** J21: the splash shows its layout and closes itself after 400 ms. */
	@Test
	public void splashFinishesAfter400ms() {
		// Only created, so that no frame time passes before the delay is measured.
		TempActivity temp = Robolectric.buildActivity(TempActivity.class).create().get();
		ImageView shown = (ImageView) ((ViewGroup) temp.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(R.drawable.temp_bg, shadowOf(shown.getDrawable()).getCreatedFromResId());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(399));
		assertFalse(temp.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertTrue(temp.isFinishing());
	}
}
