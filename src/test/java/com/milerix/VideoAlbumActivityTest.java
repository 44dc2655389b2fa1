/*
 * Tests VideoAlbumActivity on files written into WiFiUFO/UFO_Video of the emulated external
 * storage. put writes 100 KiB of zeros and sets a chosen modified time, which the activity uses to
 * group files by day. groupOf finds a file's group by the java.sql.Date text of that time, the
 * same form the activity's group list holds. row turns a group and child pair into the on-screen
 * row through its flat list position, and ok confirms the latest dialog and drains the looper.
 * Together the tests cover listing, opening, single and multiple deletion, copying to the gallery,
 * playback hand-off and the empty notice.
 */
package com.milerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.util.list.ChildHolder;
import com.util.list.FileAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import test.leo.com.resource_module.R;

@RunWith(RobolectricTestRunner.class)
public class VideoAlbumActivityTest {
	/**
	 * One day in milliseconds, 86,400,000, used to date files on other days.
	 */
	private static final long DAY = 24L * 3600 * 1000;
	private File dir;

	@Before
	public void setUp() {
		dir = new File(Environment.getExternalStorageDirectory(), "WiFiUFO/UFO_Video");
		dir.mkdirs();
	}

	/**
	 * The flag is static, so it is reset after every test to keep one test's playback from showing
	 * in the next.
	 */
	@After
	public void tearDown() {
		// Playback from the album is a static flag of the flight screen.
		gxSelectUFOActivity.isPlayBack = 0;
	}

	/**
	 * Also used by MediaAlbumGridViewActivityTest. The 100 * 1024 bytes are the size that the
	 * gallery copy is checked against later.
	 */
	static File put(File dir, String name, long time) throws IOException {
		File f = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[100 * 1024]);
		}
		// The time is set only after the stream is closed, because writing would move it again.
		f.setLastModified(time);
		return f;
	}

	private VideoAlbumActivity start() {
		ActivityController<VideoAlbumActivity> c = Robolectric.buildActivity(VideoAlbumActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return c.get();
	}

	private static View row(ExpandableListView list, int group, int child) {
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		// getChildAt counts from the first visible row, so the first visible flat position is
		// subtracted, and a row scrolled out of view gives null.
		return list.getChildAt(flat - list.getFirstVisiblePosition());
	}

	private static void ok() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int groupOf(VideoAlbumActivity a, File f) {
		// The date text is formed in the default time zone, and a file whose day has no group
		// gives -1.
		return a.group.indexOf(new java.sql.Date(f.lastModified()).toString());
	}

	/** J13: files by day, open one, long-press delete with all its variants, add one to the gallery. */
	@Test
	public void videosAreListedByDayOpenedDeletedAndAddedToTheGallery() throws Exception {
		// Noon today, so that a minute earlier is the same day whenever the test runs.
		long now = java.sql.Date.valueOf(java.time.LocalDate.now()).getTime() + DAY / 2;
		// Today's group holds two files, so of the files dated today only a.mp4 and b.MP4 are
		// listed, and c.mp4 alone fills the group three days back.
		File a = put(dir, "a.mp4", now);
		put(dir, "b.MP4", now - 60_000);
		File c = put(dir, "c.mp4", now - 3 * DAY);
		put(dir, "c.avi", now);
		put(dir, "c.h264", now);
		File keep = put(dir, "c.jpg", now);
		put(dir, "notes.txt", now);
		VideoAlbumActivity activity = start();
		ExpandableListView list = activity.findViewById(R.id.LMedia);

		assertEquals(2, activity.group.size());
		assertEquals(2, activity.child.get(groupOf(activity, a)).size());
		assertEquals(1, activity.child.get(groupOf(activity, c)).size());

		int ga = groupOf(activity, a);
		// The test does not fix the order within a day, so ia is 0 when a.mp4 comes first and 1
		// otherwise, and 1 - ia is then b.MP4.
		int ia = ((ChildHolder) activity.adapter.getChild(ga, 0)).file.equals(a) ? 0 : 1;
		list.performItemClick(row(list, ga, ia), list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(ga, ia)), 0);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The viewer gets a content URI, not a file URI, and its path still ends with the folder
		// and the file name.
		assertEquals("content", view.getData().getScheme());
		assertTrue(view.getData().getPath(), view.getData().getPath().endsWith("/WiFiUFO/UFO_Video/a.mp4"));
		// An upper-case .MP4 without a "_fh.h264" sibling goes to the viewer as well, not to playback.
		list.performItemClick(row(list, ga, 1 - ia), list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(ga, 1 - ia)), 0);
		assertTrue(shadowOf(activity).getNextStartedActivity().getData().getPath().endsWith("/b.MP4"));

		int gc = groupOf(activity, c);
		View cRow = row(list, gc, 0);
		// The long-click listener is called directly with position 0, and once the dialog is
		// confirmed the row's file is deleted.
		list.getOnItemLongClickListener().onItemLongClick(list, cRow, 0, 0);
		ok();
		assertFalse(c.exists());
		// Deleting c.mp4 also removes c.avi and c.h264 with the same base name, but c.jpg stays.
		// With c's day emptied, only one group is left.
		assertFalse(new File(dir, "c.avi").exists() || new File(dir, "c.h264").exists());
		assertTrue(keep.exists());
		assertEquals(1, activity.group.size());

		// The only group left is today's, so row 0, 0 holds either a.mp4 or b.MP4.
		row(list, 0, 0).findViewById(com.welterix.technology.gx_panorama.R.id.file_add_to_gallery).performClick();
		// The copy finishes some real time later, so the loop sleeps and drains the looper, up to
		// 200 times, until the success toast appears.
		for (int i = 0; i < 200 && !"Success".equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Success", ShadowToast.getTextOfLatestToast());
		// The copy goes to DCIM/Camera under the file's own name and keeps the full 100 KiB.
		File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/"
				+ ((ChildHolder) activity.adapter.getChild(0, 0)).file.getName());
		assertEquals(100 * 1024, copy.length());
	}

	/** Check boxes and check-all count into the delete label; back leaves select mode; multi-delete empties the album. */
	@Test
	public void selectionIsCountedAndCheckedFilesAreDeleted() throws Exception {
		// Two files today and one two days back make two groups, and row 0, 0 is the first row of
		// whichever group is listed first.
		long now = System.currentTimeMillis();
		put(dir, "a.mp4", now);
		put(dir, "b.mp4", now);
		put(dir, "c.mp4", now - 2 * DAY);
		VideoAlbumActivity activity = start();
		ExpandableListView list = activity.findViewById(R.id.LMedia);
		TextView delete = activity.findViewById(R.id.delete_button);
		TextView checkAll = activity.findViewById(com.welterix.technology.gx_panorama.R.id.check_button);

		// The first press enters select mode with a count of zero, and a press with nothing
		// checked shows a toast instead of deleting.
		delete.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Delete(0)", delete.getText().toString());
		delete.performClick();
		assertEquals("Please select video!", ShadowToast.getTextOfLatestToast());

		row(list, 0, 0).findViewById(com.welterix.technology.gx_panorama.R.id.file_check).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Delete(1)", delete.getText().toString());
		// Flat position 1 is the row just below the first group header. A row click in select mode
		// flips its check, so the count goes back to 0.
		list.performItemClick(row(list, 0, 0), 1, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Delete(0)", delete.getText().toString());

		checkAll.performClick();
		// Back while in select mode leaves it, so check-all hides and the button reads Select
		// again before select mode is entered anew.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.INVISIBLE, checkAll.getVisibility());
		assertEquals("Select", delete.getText().toString());
		delete.performClick();
		// Check-all marks all three files across both days.
		checkAll.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Delete(3)", delete.getText().toString());
		delete.performClick();
		ok();
		// Deleting all three empties the folder, leaves no group and shows the notice.
		assertEquals(0, dir.list().length);
		assertEquals(0, activity.group.size());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.mnotice).getVisibility());
	}

	/** An .mp4 with a "_fh.h264" sibling plays that sibling on the flight screen. */
	@Test
	public void aRecordingWithItsH264IsPlayedBackOnTheFlightScreen() throws Exception {
		put(dir, "r.mp4", System.currentTimeMillis());
		File h264 = put(dir, "r_fh.h264", System.currentTimeMillis());
		VideoAlbumActivity activity = start();
		ExpandableListView list = activity.findViewById(R.id.LMedia);
		// Position 1 is the only file row, under the group header at 0. The click starts the
		// flight screen and sets the static isPlayBack and playRecFile, which tearDown clears.
		list.performItemClick(row(list, 0, 0), 1, 0);
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(gxSelectUFOActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(1, gxSelectUFOActivity.isPlayBack);
		assertEquals(h264.getPath(), gxSelectUFOActivity.playRecFile);
	}

	@Test
	public void anEmptyFolderShowsTheNotice() {
		VideoAlbumActivity activity = start();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.mnotice).getVisibility());
		// The adapter is made even when the folder holds no files.
		assertNotNull(activity.adapter);
	}
}
