/*
 * Checks that SettingActivity writes each control to MySharedPreferences or to the
 * MySharedPreferences2 singleton and shows the stored values again on a later start. Each test
 * seeds the stores first, opens the activity from an intent and drains the main looper so spinner
 * selections and dialogs settle before anything is read. backTarget presses the back button and
 * returns the class of the screen started in its place, which depends on how settings was opened.
 * The prefs field uses the same application store the activity reads, so a value saved here is the
 * one the activity loads.
 */
package com.milerix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welterix.technolog.activity.DroneSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import test.leo.com.resource_module.R;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	private final MySharedPreferences prefs = new MySharedPreferences(RuntimeEnvironment.getApplication());

	/**
	 * No flag extra is added, and the first test shows that back then starts DroneSelectActivity.
	 */
	private static SettingActivity openWithoutFlag() {
		return open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
	}

	private static SettingActivity open(Intent intent) {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return settings;
	}

	private static int icon(SettingActivity s, int id) {
		// A toggle's state is read from the drawable resource behind its icon, either open_icon or
		// close_icon.
		return shadowOf(((ImageView) s.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static String backTarget(SettingActivity s) {
		s.findViewById(R.id.lw_setting_back).performClick();
		assertTrue(s.isFinishing());
		return shadowOf(s).getNextStartedActivity().getComponent().getClassName();
	}

	/** J11: toggles, spinners and the reset dialog are stored and shown again; back follows the flag. */
	@Test
	public void togglesSpinnersResetStoredAndShownAgain() {
		// The five stored values 0, 0, 0x20, 0x21 and 0x22 later read back as 1, 1 and three times
		// 0x30. The two counters each went up by one from their clicks, and the reset wrote 0x30
		// to the last three.
		prefs.Save_Data(0, 0, 0x20, 0x21, 0x22);
		// Video ratio 1 is stored first, and picking spinner item 0 makes it read back as 2, so
		// item 0 stands for ratio 2 and not for 0.
		MySharedPreferences2.getInstance().setVideoResolutionRatio(1);
		SettingActivity s = openWithoutFlag();
		s.findViewById(R.id.lw_auto_saveImage).performClick();
		s.findViewById(R.id.lw_manual_image).performClick();
		s.findViewById(R.id.lw_replacement_hand_image).performClick();
		s.findViewById(R.id.hd_preview_switch).performClick();
		s.findViewById(R.id.two_screen_setting_switch).performClick();
		((Spinner) s.findViewById(R.id.video_resolution_spinner)).setSelection(0);
		((Spinner) s.findViewById(R.id.photo_resolution_spinner)).setSelection(1);
		// Idling lets the spinner selections be handled before the reset dialog opens.
		shadowOf(Looper.getMainLooper()).idle();
		s.findViewById(R.id.reset_parameters_switch).performClick();
		// The reset dialog is confirmed through its neutral button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new int[]{1, 1, 0x30, 0x30, 0x30}, prefs.Get_Data());
		assertEquals(1, prefs.Get_Hand_Flag());
		assertTrue(prefs.getHD720Preview() && prefs.getTwoScreenSwitch());
		assertEquals(2, MySharedPreferences2.getInstance().getVideoResolutionRatio(0));
		assertEquals(1, MySharedPreferences2.getInstance().getPhotoResolutionRatio(0));
		assertEquals(DroneSelectActivity.class.getName(), backTarget(s));

		// Opened again from the flight screen, whose flag is read although a back came before.
		gxSelectUFOActivity flight = Robolectric.buildActivity(gxSelectUFOActivity.class).setup().get();
		// The flight screen finishes itself when it opens settings, so back from settings has to
		// start it again rather than return to it.
		flight.findViewById(R.id.setting).performClick();
		assertTrue(flight.isFinishing());
		SettingActivity again = open(shadowOf(flight).getNextStartedActivity());
		// Every toggle was turned on in the first part of the test, so on this new start each one
		// shows open_icon.
		for (int id : new int[]{R.id.lw_auto_saveImage, R.id.lw_manual_image, R.id.lw_replacement_hand_image,
				R.id.hd_preview_switch, R.id.two_screen_setting_switch}) {
			assertEquals(R.drawable.open_icon, icon(again, id));
		}
		// Spinner position 0 is restored from the stored video ratio 2, matching the mapping seen
		// before.
		assertEquals(0, ((Spinner) again.findViewById(R.id.video_resolution_spinner)).getSelectedItemPosition());
		assertEquals(2, MySharedPreferences2.getInstance().getVideoResolutionRatio(0));
		assertEquals(1, ((Spinner) again.findViewById(R.id.photo_resolution_spinner)).getSelectedItemPosition());
		assertEquals(gxSelectUFOActivity.class.getName(), backTarget(again));
	}

	/** A toggle shows the parity of its stored counter: 3 is on, one tap makes 4, which is off. */
	@Test
	public void togglesFollowCounterParity() {
		prefs.Save_Data(3, 2, 0x30, 0x30, 0x30);
		SettingActivity s = openWithoutFlag();
		assertEquals(R.drawable.open_icon, icon(s, R.id.lw_auto_saveImage));
		assertEquals(R.drawable.close_icon, icon(s, R.id.lw_manual_image));
		s.findViewById(R.id.lw_auto_saveImage).performClick();
		assertEquals(R.drawable.close_icon, icon(s, R.id.lw_auto_saveImage));
		assertEquals(4, prefs.Get_Data()[0]);
	}

	/**
	 * The language dialog lists the offered languages and relabels the screen in the one picked.
	 * This build hides the language row (SettingActivity.init), so the test clicks it directly.
	 */
	@Test
	public void languageDialogRelabels() {
		SettingActivity s = openWithoutFlag();
		TextView autoSave = (TextView) s.findViewById(R.id.auto_save_text);
		// No language is saved before this test, so the label starts in English.
		assertEquals("Auto save", autoSave.getText().toString());
		s.findViewById(R.id.language_setting).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Seven languages are offered, and item 2 gives French, the same value 2 the other tests
		// store for French help pages.
		assertEquals(7, shadowOf(dialog).getItems().length);
		shadowOf(dialog).clickOnItem(2);
		assertEquals("Sauvegarde auto", autoSave.getText().toString());
	}
}
