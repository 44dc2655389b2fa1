/*
 * Drives InstructionActivity under Robolectric and reads which help page it shows. Each test
 * stores the language through MySharedPreferences before the activity is built, because the page
 * set is picked at start from that value and from the IS_GPS_MODE extra. The helpers find the
 * ViewFlow, read the resource id that the first child's drawable was made from, and send a bare
 * ACTION_DOWN to an arrow. The assertions show that this press is enough to turn a page. The first
 * test reaches help from the flight screen's help button and checks paging and back, while the
 * second opens the activity directly for each mode and language.
 */
package com.milerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.taptwo.android.widget.ViewFlow;

import test.leo.com.resource_module.R;

@RunWith(RobolectricTestRunner.class)
public class InstructionActivityTest {

	/**
	 * Saves the language before the activity is built, so that it is already stored when the
	 * activity reads it during creation.
	 */
	private static InstructionActivity open(int language, boolean gps) {
		new MySharedPreferences(RuntimeEnvironment.getApplication()).saveLanguageSwitch(language);
		return open(new Intent(RuntimeEnvironment.getApplication(), InstructionActivity.class)
				.putExtra(InstructionActivity.IS_GPS_MODE, gps));
	}

	private static InstructionActivity open(Intent intent) {
		return Robolectric.buildActivity(InstructionActivity.class, intent).setup().get();
	}

	private static ViewFlow pages(InstructionActivity help) {
		return (ViewFlow) help.findViewById(R.id.viewflow);
	}

	/**
	 * The test takes child 0 of the ViewFlow as the page in view, and the shadow tells which
	 * drawable resource it was loaded from, so pages are compared by resource id, not by pixels.
	 */
	private static int shownPage(InstructionActivity help) {
		return shadowOf(((ImageView) pages(help).getChildAt(0)).getDrawable()).getCreatedFromResId();
	}

	private static void tap(InstructionActivity help, int arrow) {
		// Down time, event time and position are all zero, and only the press itself is needed to
		// reach the arrow's touch handling.
		help.findViewById(arrow).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	private static int visibility(InstructionActivity help, int arrow) {
		return help.findViewById(arrow).getVisibility();
	}

	/** J5: from the flight screen, French help has seven pages; the arrows step, clamp and hide at the ends; back returns there. */
	@Test
	public void frenchPagesArrowsAndBack() {
		new MySharedPreferences(RuntimeEnvironment.getApplication()).saveLanguageSwitch(2);
		gxSelectUFOActivity flight = Robolectric.buildActivity(gxSelectUFOActivity.class).setup().get();
		flight.findViewById(R.id.help).performClick();
		// The help button starts the activity rather than returning it, so the started intent is
		// taken from the flight screen's shadow and built here with whatever extras the flight
		// screen put in.
		InstructionActivity help = open(shadowOf(flight).getNextStartedActivity());
		assertEquals(7, pages(help).getAdapter().getCount());
		assertEquals(R.drawable.help_info0_fre, shownPage(help));
		assertEquals(View.INVISIBLE, visibility(help, R.id.previous_produce));
		// At page 0 a tap on the hidden previous arrow leaves the position at 0, which is the
		// lower clamp.
		tap(help, R.id.previous_produce);
		assertEquals(0, pages(help).getSelectedItemPosition());
		tap(help, R.id.next_produce);
		assertEquals(R.drawable.help_info1_fre, shownPage(help));
		assertEquals(View.VISIBLE, visibility(help, R.id.previous_produce));
		assertEquals(View.VISIBLE, visibility(help, R.id.next_produce));
		// Six taps from page 1 would reach 7, one past the last index 6, so the position staying
		// at 6 shows the upper clamp.
		for (int i = 0; i < 6; i++) {
			tap(help, R.id.next_produce);
		}
		assertEquals(6, pages(help).getSelectedItemPosition());
		assertEquals(R.drawable.help_info6_fre, shownPage(help));
		assertEquals(View.INVISIBLE, visibility(help, R.id.next_produce));
		tap(help, R.id.previous_produce);
		assertEquals(R.drawable.help_info5_fre, shownPage(help));
		// Back is called with a null view and must finish help without starting another screen,
		// while the flight screen is still alive to return to.
		help.back(null);
		assertTrue(help.isFinishing());
		assertNull(shadowOf(help).getNextStartedActivity());
		assertFalse(flight.isFinishing());
	}

	/** GPS mode shows the four GPS pages whatever the language; a language without its own set gets the default one. */
	@Test
	public void pageSetsByModeAndLanguage() {
		InstructionActivity gps = open(0, true);
		assertEquals(4, pages(gps).getAdapter().getCount());
		assertEquals(R.drawable.help_info_gps0, shownPage(gps));
		// Language 0 outside GPS mode gets its own Chinese set, while language 1 gets the
		// unsuffixed default set of seven.
		InstructionActivity chinese = open(0, false);
		assertEquals(R.drawable.help_info0_cn, shownPage(chinese));
		InstructionActivity english = open(1, false);
		assertEquals(7, pages(english).getAdapter().getCount());
		assertEquals(R.drawable.help_info0, shownPage(english));
	}
}
