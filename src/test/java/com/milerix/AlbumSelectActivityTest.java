/*
 * Robolectric tests of the album screens. They cover which selector the flight screen's review
 * button opens, listing and downloading the card's recordings, the entries of both selectors, and
 * the picture viewer's back navigation. The gx720p.sd system property points the device's card at
 * a temporary folder. The SD status kept in MySharedPreferences2 decides whether the SD list entry
 * shows.
 */
package com.milerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmerex.clientAnyka;

import com.util.WiFiHandler;
import com.welterix.technology.gx_panorama.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AlbumSelectActivityTest {
	/**
	 * This is the photo folder on external storage; both selectors must pass exactly this path as
	 * FILE_PATH_FLAG.
	 */
	private final String photos = Environment.getExternalStorageDirectory().getPath() + WiFiHandler.photoPath;

	/**
	 * Clicks a view by id and returns the next intent the activity started, or null if none;
	 * assertStarts then fails on the null component.
	 */
	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void assertStarts(Class<?> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
	}

	/** J12: review on the flight screen opens the local selector, or with an SD device the SD one. */
	@Test
	public void reviewOpensTheSelectorThatFitsTheDevice() throws Exception {
		// The rig is created before the flight activity starts.
		new DroneRig();
		gxSelectUFOActivity flight = Robolectric.setupActivity(gxSelectUFOActivity.class);
		// With no device connected yet, review opens the local selector.
		assertStarts(LocalAlbumSelectActivity.class, click(flight, R.id.review));

		File card = Files.createTempDirectory("sd").toFile();
		System.setProperty("gx720p.sd", card.getPath());
		DroneRig.wifi("192.168.0.1", NetworkInfo.State.CONNECTED);
		assertTrue(DroneRig.await(() -> MySharedPreferences2.getInstance().getSDStatus("SD_STATUS", 0) == 2));
		Intent sd = click(flight, R.id.review);
		assertStarts(AlbumSelectActivity.class, sd);
		// The started intent is passed to buildActivity so the selector sees the same extras.
		AlbumSelectActivity selector = Robolectric.buildActivity(AlbumSelectActivity.class, sd).setup().get();
		assertEquals(View.VISIBLE, selector.findViewById(R.id.lw_list_media_anyka).getVisibility());
	}

	/** J16: the card's recordings are listed; a tap downloads one into UFO_Video. */
	@Test
	public void remoteRecordingsAreListedAndDownloaded() throws Exception {
		new DroneRig();
		File card = Files.createTempDirectory("sd").toFile();
		System.setProperty("gx720p.sd", card.getPath());
		// A 200 ms recording puts one file on the card, and VID_9.mp4 adds a second, so two
		// entries are listed. The real recording is entry 0.
		assertTrue(clientAnyka.startRecordANYKA());
		Thread.sleep(200);
		assertTrue(clientAnyka.stopRecordANYKA());
		Files.write(new File(card, "VID_9.mp4").toPath(), new byte[]{1, 2, 3});
		RemoteVideoListActivity activity = Robolectric.setupActivity(RemoteVideoListActivity.class);
		ListView list = activity.findViewById(R.id.remote_video_list);
		assertEquals(2, list.getCount());
		String recorded = (String) list.getItemAtPosition(0);

		// Deleting VID_9.mp4 after the list is built keeps its entry, so tapping it at position 1
		// must show the failure toast.
		new File(card, "VID_9.mp4").delete();
		list.performItemClick(null, 1, 1);
		assertTrue(DroneRig.await(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast())));
		list.performItemClick(null, 0, 0);
		assertTrue(DroneRig.await(() -> "Download successfully".equals(ShadowToast.getTextOfLatestToast())));
		// The download lands in the videoPath folder under the same name and with the same length
		// as the card's file.
		File got = new File(Environment.getExternalStorageDirectory().getPath() + WiFiHandler.videoPath, recorded);
		assertTrue(got.length() > 0);
		assertEquals(new File(card, recorded).length(), got.length());

		// Without the property there is no card, so the list is empty and the state text reads "No
		// File!".
		System.clearProperty("gx720p.sd");
		activity = Robolectric.setupActivity(RemoteVideoListActivity.class);
		assertEquals(0, ((ListView) activity.findViewById(R.id.remote_video_list)).getCount());
		assertEquals("No File!", ((TextView) activity.findViewById(R.id.remote_video_state)).getText().toString());
	}

	/** J12: the SD selector's entries open the albums; its SD list entry shows only for SD state 2. */
	@Test
	public void selectorsOpenTheAlbums() {
		// SD status 2 is written straight into preferences, with no device involved.
		MySharedPreferences2.getInstance().setSDStatus("SD_STATUS", 2);
		AlbumSelectActivity sd = Robolectric.setupActivity(AlbumSelectActivity.class);
		assertEquals(View.VISIBLE, sd.findViewById(R.id.lw_list_media_anyka).getVisibility());
		assertStarts(VideoAlbumActivity.class, click(sd, R.id.lw_list_media));
		Intent photo = click(sd, R.id.lw_list_photo);
		assertStarts(MediaAlbumGridViewActivity.class, photo);
		assertEquals(photos, photo.getStringExtra(MediaAlbumGridViewActivity.FILE_PATH_FLAG));
		// After the three clicks the SD selector must be finishing.
		assertStarts(RemoteVideoListActivity.class, click(sd, R.id.lw_list_media_anyka));
		assertTrue(sd.isFinishing());

		// Any other status, here 0, hides the SD list entry.
		MySharedPreferences2.getInstance().setSDStatus("SD_STATUS", 0);
		sd = Robolectric.setupActivity(AlbumSelectActivity.class);
		assertEquals(View.GONE, sd.findViewById(R.id.lw_list_media_anyka).getVisibility());

		LocalAlbumSelectActivity local = Robolectric.setupActivity(LocalAlbumSelectActivity.class);
		assertEquals("Local playback", ((TextView) local.findViewById(R.id.local_playback)).getText().toString());
		photo = click(local, R.id.lw_list_photo);
		assertStarts(MediaAlbumGridViewActivity.class, photo);
		assertEquals(photos, photo.getStringExtra(MediaAlbumGridViewActivity.FILE_PATH_FLAG));
		assertTrue(local.isFinishing());
		// A fresh local selector is set up for each click because the previous one is finishing.
		local = Robolectric.setupActivity(LocalAlbumSelectActivity.class);
		assertStarts(VideoAlbumActivity.class, click(local, R.id.lw_list_media));
		local = Robolectric.setupActivity(LocalAlbumSelectActivity.class);
		assertStarts(AlbumSelectActivity.class, click(local, R.id.back));
	}

	/** J15: the picture is shown, under the graphics that the start draws with; back opens the grid of its folder. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pictureIsShownAndBackReturnsToItsGrid() throws Exception {
		// A real 64×48 JPEG is written so that native graphics mode decodes it and the shown
		// bitmap's width can be checked.
		new File(photos).mkdirs();
		File jpg = new File(photos, "IMG_1.jpg");
		try (FileOutputStream out = new FileOutputStream(jpg)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The viewer reads the image path from the SELECTED_IMAGE_PATH_FLAG extra.
		Intent intent = new Intent().putExtra("SELECTED_IMAGE_PATH_FLAG", jpg.getPath());
		PictureViewActivity activity = Robolectric.buildActivity(PictureViewActivity.class, intent).setup().get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.picture_view_image)).getDrawable()).getBitmap();
		assertEquals(64, shown.getWidth());

		// Back must open the grid for the photo folder and finish the viewer.
		activity.onBackPressed();
		Intent grid = shadowOf(activity).getNextStartedActivity();
		assertStarts(MediaAlbumGridViewActivity.class, grid);
		assertEquals(photos, grid.getStringExtra(MediaAlbumGridViewActivity.FILE_PATH_FLAG));
		assertTrue(activity.isFinishing());
	}
}
