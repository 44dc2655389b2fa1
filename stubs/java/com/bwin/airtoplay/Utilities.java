package com.bwin.airtoplay;

import android.os.Environment;

import java.io.File;

/**
 * Stand-in for the BW player SDK's file helper (a vendor library, not to be had): gives the
 * first free IMG_n.jpg in the photo folder and Media_n.mp4 in the video folder, making the
 * folder when needed; null when it can't be made.
 */
public class Utilities {

	public static String getRandomPhotoFilePath() {
		return freePath("/WiFiUFO/UFO_Photo/", "IMG_", ".jpg");
	}

	public static String getRandomVideoFilePath() {
		return freePath("/WiFiUFO/UFO_Video/", "Media_", ".mp4");
	}

	private static String freePath(String folder, String prefix, String suffix) {
		File dir = new File(Environment.getExternalStorageDirectory(), folder);
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		int n = 1;
		while (new File(dir, prefix + n + suffix).exists()) {
			n++;
		}
		return new File(dir, prefix + n + suffix).getAbsolutePath();
	}
}
