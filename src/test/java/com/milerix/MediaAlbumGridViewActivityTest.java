/*
 * Exercises the photo grid of MediaAlbumGridViewActivity against real files written into the
 * storage folder named by WiFiHandler.photoPath. Files are written through
 * VideoAlbumActivityTest.put. The activity gets that folder plus a trailing slash as its
 * FILE_PATH_FLAG extra, and the main looper is drained so the listing is in place before the first
 * assertion. Rows are found by file name rather than by index, since the test does not fix the
 * listing order. One test walks select, delete and open, and the other walks the download button
 * with its toasts, timed progress bar and media scan.
 */
package com.milerix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.TransitionDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.util.MyProgressBar;
import com.util.WiFiHandler;
import com.welterix.technology.gx_panorama.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaAlbumGridViewActivityTest {
	private File dir;

	@Before
	public void setUp() {
		// Made again before each test so that the folder exists before any file is written into
		// it.
		dir = new File(Environment.getExternalStorageDirectory().getPath() + WiFiHandler.photoPath);
		dir.mkdirs();
	}

	private MediaAlbumGridViewActivity start() {
		Intent intent = new Intent().putExtra(MediaAlbumGridViewActivity.FILE_PATH_FLAG, dir.getPath() + "/");
		MediaAlbumGridViewActivity a = Robolectric.buildActivity(MediaAlbumGridViewActivity.class, intent).setup().get();
		// Drains posted work so the grid's adapter holds its items before the caller counts them.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/**
	 * Matching on a slash plus the name keeps IMG_1.jpg from matching a path such as XIMG_1.jpg. A
	 * name that is not listed fails the test with the name as its message.
	 */
	private static int position(GridView grid, String name) {
		for (int i = 0; i < grid.getCount(); i++) {
			if (((MediaAlbumGridViewActivity.Bean) grid.getItemAtPosition(i)).getFilePath().endsWith("/" + name)) return i;
		}
		throw new AssertionError(name);
	}

	private static void tap(GridView grid, String name) {
		int i = position(grid, name);
		// The same index is passed as position and id, and the row view is taken at that index, so
		// every row has to be laid out.
		grid.performItemClick(grid.getChildAt(i), i, i);
	}

	/** J14: the grid lists photos and videos with their thumbnails, drawn as the start draws; selected files are deleted; a tap opens the picture. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void photosAreListedSelectedDeletedAndOpened() throws Exception {
		// Of these six files, four are listed: notes.txt is not, and neither is IMG_4.JPG, because
		// after IMG_2.jpg and v.avi are deleted the count falls to two, IMG_1.jpg and IMG_3.jpg.
		for (String name : new String[]{"IMG_1.jpg", "IMG_2.jpg", "IMG_3.jpg", "v.avi", "notes.txt", "IMG_4.JPG"})
			VideoAlbumActivityTest.put(dir, name, System.currentTimeMillis());
		// IMG_1.jpg is overwritten with a real 64 by 48 JPEG so a thumbnail can be decoded from
		// it, while the other files stay zero-filled.
		try (FileOutputStream out = new FileOutputStream(new File(dir, "IMG_1.jpg"))) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		MediaAlbumGridViewActivity activity = start();
		GridView grid = activity.findViewById(R.id.mGridView);
		assertEquals(4, grid.getCount());
		ImageView thumb = grid.getChildAt(position(grid, "IMG_1.jpg")).findViewById(R.id.mIV_gridview);
		// The test waits through DroneRig.await until the thumbnail view holds a
		// TransitionDrawable, which is what the grid sets once the thumbnail is drawn.
		assertTrue(DroneRig.await(() -> thumb.getDrawable() instanceof TransitionDrawable));

		// Select mode has to be on before taps mark files, and turning it on also shows the
		// select-all button.
		activity.findViewById(R.id.album_select).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.album_all).getVisibility());
		tap(grid, "IMG_2.jpg");
		tap(grid, "v.avi");
		activity.findViewById(R.id.ablum_discard).performClick();
		assertFalse(new File(dir, "IMG_2.jpg").exists() || new File(dir, "v.avi").exists());
		assertEquals(2, grid.getCount());

		// A second press on select leaves select mode, so the next tap opens the picture instead
		// of marking it.
		activity.findViewById(R.id.album_select).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		tap(grid, "IMG_3.jpg");
		Intent picture = shadowOf(activity).getNextStartedActivity();
		assertEquals(PictureViewActivity.class.getName(), picture.getComponent().getClassName());
		// The viewer gets the file's full path under the extra key spelled out here, and the grid
		// finishes itself as it opens the viewer.
		assertEquals(new File(dir, "IMG_3.jpg").getPath(), picture.getStringExtra("SELECTED_IMAGE_PATH_FLAG"));
		assertTrue(activity.isFinishing());
	}

	/** "Download": the bar steps once per photo interval to 100, then hides; the selected files are scanned. */
	@Test
	public void downloadStepsTheBarAndScansTheSelection() throws Exception {
		for (String name : new String[]{"IMG_1.jpg", "IMG_2.jpg", "IMG_3.jpg"})
			VideoAlbumActivityTest.put(dir, name, System.currentTimeMillis());
		MediaAlbumGridViewActivity activity = start();
		View download = activity.findViewById(R.id.albums_download);
		MyProgressBar bar = activity.findViewById(R.id.progress_bar_download);

		// The toast count is taken as a base, since toasts from earlier steps may already be
		// counted.
		int toasts = ShadowToast.shownToastCount();
		download.performClick();
		assertEquals("Please select", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.album_select).performClick();
		download.performClick();
		// One toast with select mode off and one with select mode on but nothing marked make two
		// new toasts.
		assertEquals(toasts + 2, ShadowToast.shownToastCount());

		activity.findViewById(R.id.album_all).performClick();
		download.performClick();
		// While the download runs the button is not clickable, so a second press cannot start
		// another download.
		assertFalse(download.isClickable());
		assertEquals(View.VISIBLE, bar.getVisibility());
		List<Integer> steps = new ArrayList<>();
		steps.add(bar.getProgress());
		// Each step is timed from the last one, whose frames may push it a few ms late: the readings
		// fall 150 ms after the steps, not on them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		for (int i = 0; i < 3; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
			steps.add(bar.getProgress());
		}
		// Three files at one step per second give 0 at the start, then 33 and 66, which are
		// integer thirds of 100, and finally 100 on the last step.
		assertArrayEquals(new Object[]{0, 33, 66, 100}, steps.toArray());
		// 300 ms after the last step the bar has to be hidden and the button clickable again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(View.INVISIBLE, bar.getVisibility());
		assertTrue(download.isClickable());
		// The loop sleeps real time instead of idling the looper, up to 100 times 10 ms, until all
		// three selected paths have been handed to the scanner.
		for (int i = 0; i < 100 && ShadowMediaScannerConnection.getSavedPaths().size() < 3; i++)
			Thread.sleep(10);
		assertEquals(3, ShadowMediaScannerConnection.getSavedPaths().size());
	}
}
