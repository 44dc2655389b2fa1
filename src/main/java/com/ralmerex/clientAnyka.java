/*
 * Wraps a native video library for one device type: starting and stopping the live preview, taking
 * photos and recording video to numbered files on external storage. takePhoto and startRecord
 * first pick a free file name under the WiFiUFO folders, then hand its absolute path to a native
 * call. startRecord stores the recording path in videoPath, and the thread that stopRecord starts
 * reads it after the native recording stops, so startRecord must run first for any file to be
 * handled. startVideo initialises the API through the activity, sets the preview resolution, then
 * drives the activity's surface and background visibility through its handlers.
 */
package com.ralmerex;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Message;
import android.util.Log;

import com.configure.WiFiDeviceRecognition;
import com.milerix.MySharedPreferences;
import com.milerix.gxSelectUFOActivity;

import java.io.File;

public class clientAnyka {

	/**
	 * Must be a gxSelectUFOActivity for startVideo, which casts it to reach its handlers;
	 * takePhoto only passes it to the media scanner.
	 */
	private Context context = null;

	/**
	 * Replaced by FINAL_FILE_POSTFIX in stopRecord to derive the second path that is scanned.
	 */
	private final String TEMP_FILE_POSTFIX = "h264";
	private final String FINAL_FILE_POSTFIX = "mp4";

	private String videoPath = null;

	public clientAnyka(Context context) {
		super();
		this.context = context;
	}

	static {
		// Runs once when the class is first loaded, so the native methods below are bound before
		// any instance method calls them.
		System.loadLibrary("GX720P_Net");
	}

	/**
	 * Returns only a file name, not a path: it creates the photo folder if needed, then counts up
	 * from 1 while IMG_<n>.jpg exists, e.g. with IMG_1.jpg and IMG_2.jpg present it returns
	 * IMG_3.jpg.
	 */
	public String imageFilePath(String bootname) {

		long count = 1;
		String photoDir = bootname + "/WiFiUFO/UFO_Photo/";

		File destDir = new File(photoDir);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		File file = new File(bootname + "/WiFiUFO/UFO_Photo/", "IMG_" + count
				+ ".jpg");
		while (file.exists()) {
			count++;
			file = new File(bootname + "/WiFiUFO/UFO_Photo/", "IMG_" + count
					+ ".jpg");
		}
		return "IMG_" + count + ".jpg";
	}

	/**
	 * Returns the native capture result, which stays false if building the path throws. The scan
	 * runs on its own thread after a delay, so this method returns without waiting for it.
	 */
	public boolean takePhoto() {
		boolean taken = false;
		File savingimgfile = null;
		try {
			File sdCardDir = Environment.getExternalStorageDirectory();
			String bootname = sdCardDir.getAbsolutePath();
			final String fileName = imageFilePath(bootname);

			savingimgfile = new File(sdCardDir + "/WiFiUFO/UFO_Photo/",
					fileName);
			final String photoPath = savingimgfile.getAbsolutePath();
			Log.e("takephoto", photoPath);

			taken = takePhotoANYKA(photoPath);
			// Give the native side time to write the file before scanning it
			Thread scanThread = new Thread() {
				public void run() {
					try {
						sleep(1500);
						MediaScannerConnection.scanFile(context,
								new String[] { photoPath }, null,
								null);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				};
			};
			scanThread.start();

		} catch (Exception e) {

			e.printStackTrace();

		}
		return taken;
	}

	/**
	 * Returns true only when apiInit returns 1; otherwise no resolution is set and no message is
	 * sent. Ratio 1 is chosen when the HD720 preview preference is on, 0 when it is off.
	 */
	public boolean startVideo() {
		boolean started = false;
		int ret = gxSelectUFOActivity.apiInit(WiFiDeviceRecognition.DEV_TYPE_ANYKA);
		Log.e("", "apiInit return " + ret);
		if (ret == 1) {

			MySharedPreferences preferences = new MySharedPreferences(context);
			if (preferences.getHD720Preview()) {

				setVideoResolutionRatioANYKA(1);
			} else {
				setVideoResolutionRatioANYKA(0);
			}
			// The surface-view handler gets false and then true as two separate messages, queued
			// in that order.
			Message msg2 = Message.obtain();
			msg2.obj = new Boolean(true);

			Message msg = Message.obtain();
			msg.obj = new Boolean(false);
			((gxSelectUFOActivity) context).setSurfaceViewVisibleHandler
					.sendMessage(msg);

			((gxSelectUFOActivity) context).setSurfaceViewVisibleHandler
					.sendMessage(msg2);
			// msg is already queued (and may already be handled and recycled), so a fresh
			// message carrying false is obtained. The background is hidden 300 ms later.
			msg = Message.obtain();
			msg.obj = new Boolean(false);
			((gxSelectUFOActivity) context).setBackgroundVisibleHandler
					.sendMessageDelayed(msg, 300);

			started = true;
		}
		return started;
	}

	/**
	 * Closes the native network side before the activity quits its native layer and its video
	 * playback.
	 */
	public void stopVideo() {
		closeNetworkANYKA();
		gxSelectUFOActivity.nativeQuit();
		gxSelectUFOActivity.quitVideoPlay();

	}

	/**
	 * Creates the video folder, then counts up from 1 while Media_<n>.mp4 exists and returns the
	 * .h264 name with that number, e.g. Media_1.mp4 present gives Media_2.h264; existing .h264
	 * files don't affect the count.
	 */
	public String videoFilePath(String bootname) {
		long count = 1;
		String videoDir = bootname + "/WiFiUFO/UFO_Video/";
		File destDir = new File(videoDir);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		File file = new File(bootname + "/WiFiUFO/UFO_Video/", "Media_" + count
				+ ".mp4");
		while (file.exists()) {
			count++;
			file = new File(bootname + "/WiFiUFO/UFO_Video/", "Media_" + count
					+ ".mp4");
		}

		return "Media_" + count + ".h264";
	}

	/**
	 * Clears videoPath first, so a failure before the path is stored leaves stopRecord nothing to
	 * process. The file is created empty before the native recorder receives its absolute path.
	 */
	public void startRecord() {

		videoPath = null;
		try {
			String bootname = null;
			if (Environment.getExternalStorageState().equals("mounted")) {
				String sdcardPath = Environment.getExternalStorageDirectory()
						.getParent() + "/storage/sdcard1";

				File file = new File(sdcardPath);
				if (file.exists()) {
					bootname = sdcardPath;

				}
			}

			File sdCardDir = Environment.getExternalStorageDirectory();
			bootname = sdCardDir.getAbsolutePath();

			final String filename = videoFilePath(bootname);
			File saveFile = new File(sdCardDir + "/WiFiUFO/UFO_Video/",
					filename);

			if (!saveFile.exists()) {
				saveFile.createNewFile();

			}
			String path = saveFile.getAbsolutePath();

			// stopRecord reads this field on its thread. It stays null when startRecord fails, and
			// then stopRecord only stops the native recording.
			videoPath = new String(path);

			startLocalRecordANYKA(path);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs on a new thread, so the native stop, the file deletion and the scan don't block the
	 * caller.
	 */
	public void stopRecord() {

		Thread recordThread = new Thread() {
			public void run() {
				stopLocalRecordANYKA();
				if (videoPath == null)
					return;
				// For example .../Media_2.h264 becomes .../Media_2.mp4; String.replace changes
				// every h264 in the full path, not only the extension.
				String dstRecFilePath = videoPath.replace(
						TEMP_FILE_POSTFIX, FINAL_FILE_POSTFIX);

				// The file named by videoPath is removed after the native stop, and both paths are
				// still passed to the scanner.
				File f = new File(videoPath);
				if (f.exists()) {
					f.delete();
				}
				Log.e("", "" + videoPath);
				Log.e("", "" + dstRecFilePath);

				MediaScannerConnection.scanFile(gxSelectUFOActivity.context,
						new String[] { videoPath, dstRecFilePath }, null,
						null);
			}
		};
		recordThread.start();
	}

	

	/**
	 * Native entry points bound from the library loaded above. Of these, the methods above call
	 * closeNetworkANYKA, setVideoResolutionRatioANYKA, startLocalRecordANYKA, stopLocalRecordANYKA
	 * and takePhotoANYKA.
	 */
	public static native boolean closeNetworkANYKA();

	public static native boolean closeSerialANYKA();

	public static native boolean deleteRecordANYKA(String arg0);

	public static native boolean downloadRecordANYKA(String recordName, String dstPath);

	public static native boolean cancelDownloadANYKA();

	public static native int getLocalRecordProgressANYKA();

	public static native String[] getRecordListANYKA();

	public static native boolean getRecordStateANYKA();

	public static native boolean getSdCardStateANYKA();

	public static native int getVideoOrientionANYKA();

	public static native boolean initSerialANYKA();

	public static native boolean pauseLocalRecordPlayANYKA();

	public static native boolean playLocalRecordANYKA(String arg0);

	public static native boolean playRecordANYKA(String arg0);

	public static native boolean restartLocalRecordPlayANYKA();

	public static native boolean sendDataANYKA(byte[] data, int length);

	public static native boolean setTimeANYKA();

	public static native boolean setVideoOrientionANYKA(int orientation);

	public static native boolean setVideoResolutionRatioANYKA(int ratio);

	public static native boolean start720PRealPlayANYKA();

	public static native boolean startGPSInfoReceiver(Object handler);

	public static native boolean startLocalRecordANYKA(String path);

	public static native boolean startRealPlayANYKA();

	public static native boolean startRecordANYKA();

	public static native boolean stopGPSInfoReceiver();

	public static native boolean stopLocalRecordANYKA();

	public static native boolean stopPlayRecordANYKA();

	public static native boolean stopRecordANYKA();

	public static native boolean switchVideoResolutionRatioANYKA(int ratio);

	public static native boolean takePhotoANYKA(String path);

}
