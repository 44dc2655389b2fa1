/*
 * Drives another device family through static native wrappers on gxSelectUFOActivity, keyed by the
 * shared gxSelectUFOActivity.userID session handle. startVideo logs in only when userID is 0 and
 * then updates the activity's surface and background views. takePhoto and startRecord build
 * numbered file paths on external storage and pass them to the activity; stopRecord stops
 * recording and converts the stored path to an AVI on a background thread. getSDState maps the
 * device's SD state to WiFiHandler.SDState and can start a format, whose progress formatRunnable
 * polls every second on formatHandler until it dismisses a modal dialog.
 */
package com.ralmerex;

import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.configure.ConfigureParameter;
import com.configure.WiFiDeviceRecognition;
import com.milerix.MySharedPreferences;
import com.milerix.gxSelectUFOActivity;
import com.util.WiFiHandler;

import java.io.File;

public class clientBW {

	/**
	 * Values returned by getSdFormatState; formatRunnable treats any value other than FORMAT_ING
	 * or FORMAT_SUCCESS, FORMAT_FAIL included, as failure.
	 */
	private static final int FORMAT_SUCCESS = 1;
	private static final int FORMAT_ING = 2;
	private static final int FORMAT_FAIL = 3;
	/**
	 * Values returned by getSdState and matched in getSDState.
	 */
	private static final int SD_FOUND = 0; // 卡插入
	private static final int SD_LOADED = 1; // 卡己载入
	private static final int SD_NORMALLY = 2; // 卡己正常
	private static final int SD_FORMATTING = 3; // 卡在格式化过程中

	/**
	 * Stays null when the constructor gets any other kind of Context; toasts, dialogs and the
	 * activity handlers used below all need it.
	 */
	private gxSelectUFOActivity context = null;
	private String videoPath = null;

	/**
	 * Created while the instance is constructed, so it binds that thread's Looper and
	 * formatRunnable runs there.
	 */
	private Handler formatHandler = new Handler();
	private final int DELAY_MILLISE = 1000;
	/**
	 * Set when a format is started or reported in progress, cleared once polling ends.
	 */
	private boolean isSDFormatting = false;

	public clientBW(Context context) {
		super();
		if (context instanceof gxSelectUFOActivity) {
			this.context = (gxSelectUFOActivity) context;
		}
	}

	// Polls the SD format state until formatting succeeds or fails
	private Runnable formatRunnable = new Runnable() {

		// Reschedules itself every DELAY_MILLISE while the state is FORMAT_ING. On success it
		// stops the format on the device before dismissing the dialog; on any other state it shows
		// a toast and dismisses. formatDialog is created in sdFormat before the first post.
		public void run() {
			int formatState = gxSelectUFOActivity.getSdFormatState(gxSelectUFOActivity.userID);
			switch (formatState) {
			case FORMAT_ING:
				isSDFormatting = true;
				formatHandler.postDelayed(formatRunnable, DELAY_MILLISE);
				break;
			case FORMAT_SUCCESS:
				gxSelectUFOActivity.stopSdFormat(gxSelectUFOActivity.userID);
				isSDFormatting = false;
				formatDialog.dismiss();
				break;
			default:
				isSDFormatting = false;
				Toast.makeText(context,
						"Format failed! Please restart device and check the sd card installing. ", Toast.LENGTH_LONG)
						.show();
				formatDialog.dismiss();

				break;
			}

		}
	};

	/**
	 * Creates the photo folder, counts up from 1 while IMG_<n>.jpg exists and returns the .bmp
	 * name with that number, e.g. IMG_1.jpg present gives IMG_2.bmp; existing .bmp files don't
	 * affect the count.
	 */
	public String imageFilePath(String bootname) {

		long count = 1;
		String photoDir = bootname + "/WiFiUFO/UFO_Photo/";

		File destDir = new File(photoDir);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		File file = new File(bootname + "/WiFiUFO/UFO_Photo/", "IMG_" + count + ".jpg");
		while (file.exists()) {
			count++;
			file = new File(bootname + "/WiFiUFO/UFO_Photo/", "IMG_" + count + ".jpg");
		}
		return "IMG_" + count + ".bmp";
	}

	/**
	 * Returns true in every case. The path is handed to the activity and the shot triggered on a
	 * new thread only when getShotOn returns false, so a call made during a shot is ignored.
	 */
	public boolean takePhoto() {
		try {
			File sdCardDir = Environment.getExternalStorageDirectory();
			String bootname = sdCardDir.getAbsolutePath();
			final String fileName = imageFilePath(bootname);

			File savingimgfile = new File(sdCardDir + "/WiFiUFO/UFO_Photo/", fileName);
			final String photoPath = savingimgfile.getAbsolutePath();
			Log.e("takephoto", photoPath);
			if (!gxSelectUFOActivity.getShotOn()) {
				gxSelectUFOActivity.setShotPath(photoPath);
				Thread shotThread = new Thread(new Runnable() {

					public void run() {
						gxSelectUFOActivity.setShotOn(gxSelectUFOActivity.userID);
					}
				});
				shotThread.start();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * A userID of 0 means no session: it initialises the API for the current device type and logs
	 * in. If login still yields 0 it sends false to the surface view and true to the background
	 * and returns false. With a session already open it only hides the background and returns
	 * true.
	 */
	public boolean startVideo() {
		int ret = 1;

		MySharedPreferences preferences = new MySharedPreferences(context);
		if (preferences.getHD720Preview()) {
			gxSelectUFOActivity.setRealPlay720P(true);
		} else {
			gxSelectUFOActivity.setRealPlay720P(false);
		}

		if (gxSelectUFOActivity.userID == 0) {

			gxSelectUFOActivity.apiInit(WiFiDeviceRecognition.getCurrentDevType());

			gxSelectUFOActivity.userID = 0;
			// The credential pair passed to login depends on the configured APP name.
			if (ConfigureParameter.APP == "CX_10WIFI" || ConfigureParameter.APP == "CX_37"
					|| ConfigureParameter.APP == "DARK_CAVALIER" || ConfigureParameter.APP == "TRND_LABS") {
				gxSelectUFOActivity.userID = gxSelectUFOActivity.login("172.16.10.1", 8888, "vendoradmin", "PASSWORD_PLACEHOLDER_2");
			} else {
				gxSelectUFOActivity.userID = gxSelectUFOActivity.login("172.16.10.1", 8888, "deviceuser", "PASSWORD_PLACEHOLDER");

			}

			gxSelectUFOActivity.setTime(gxSelectUFOActivity.userID);

			Message msg2 = Message.obtain();
			msg2.obj = new Boolean(true);

			Message msg = Message.obtain();
			msg.obj = new Boolean(false);
			if (gxSelectUFOActivity.userID == 0) {
				ret = 0;
				context.setSurfaceViewVisibleHandler.sendMessage(msg);
				context.setBackgroundVisibleHandler.sendMessage(msg2);
				return false;
			} else {
				ret = 1;
				// On success the surface is shown at once and the background hidden 300 ms later.
				context.setSurfaceViewVisibleHandler.sendMessage(msg2);
				context.setBackgroundVisibleHandler.sendMessageDelayed(msg, 300);

			}

		} else {
			ret = 1;
			context.setBackgroundVisible(false);

		}

		return ret == 1 ? true : false;
	}

	/**
	 * Nothing is released here; a non-zero userID stays in place, so the next startVideo reuses
	 * the session instead of logging in.
	 */
	public void stopVideo() {

	}

	/**
	 * Creates the video folder, counts up from 1 while Media_<n>.h264 exists and returns that
	 * name, e.g. Media_1 and Media_2 present give Media_3.h264.
	 */
	public String videoFilePath(String bootname) {
		long count = 1;
		String videoDir = bootname + "/WiFiUFO/UFO_Video/";
		File destDir = new File(videoDir);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		File file = new File(bootname + "/WiFiUFO/UFO_Video/", "Media_" + count + ".h264");
		while (file.exists()) {
			count++;
			file = new File(bootname + "/WiFiUFO/UFO_Video/", "Media_" + count + ".h264");
		}
		return "Media_" + count + ".h264";
	}

	/**
	 * Creates the empty file before giving its absolute path to startLocalRecord, and keeps it in
	 * videoPath for stopRecord. If an exception is thrown before that assignment, videoPath keeps
	 * its earlier value.
	 */
	public void startRecord() {
		try {

			String bootname = null;
			if (Environment.getExternalStorageState().equals("mounted")) {
				String sdcardPath = Environment.getExternalStorageDirectory().getParent() + "/storage/sdcard1";

				File file = new File(sdcardPath);
				if (file.exists()) {
					bootname = sdcardPath;

				}
			}

			File sdCardDir = Environment.getExternalStorageDirectory();
			bootname = sdCardDir.getAbsolutePath();

			final String filename = videoFilePath(bootname);
			File saveFile = new File(sdCardDir + "/WiFiUFO/UFO_Video/", filename);
			if (!saveFile.exists()) {
				saveFile.createNewFile();

			}
			String path = saveFile.getAbsolutePath();

			videoPath = new String(path);
			gxSelectUFOActivity.startLocalRecord(path);

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Stops native recording on the caller's thread and logs the result; conversion and scanning
	 * then run on a new thread.
	 */
	public void stopRecord() {

		boolean a = gxSelectUFOActivity.stopLocalRecord();
		Log.e("", "a = " + a);
		Thread recordThread = new Thread() {
			public void run() {

				// Nothing to convert when no recording was started.
				if (videoPath == null)
					return;
				// For example, ".../UFO_Video/Media_3.h264" becomes ".../UFO_Video/Media_3.avi".
				String dstRecFilePath = videoPath.replace("h264", "avi");

				// A failed conversion is only logged; both paths are still scanned.
				boolean b = gxSelectUFOActivity.reversalH264ToAvi(videoPath, dstRecFilePath);
				if (!b) {
					Log.e("", "H264 reversal to AVI failed !");
				}

				MediaScannerConnection.scanFile(gxSelectUFOActivity.context, new String[] { videoPath, dstRecFilePath },
						null, new MediaScannerConnection.OnScanCompletedListener() {

							public void onScanCompleted(String path, Uri uri) {
							}
						});
			};
		};
		recordThread.start();

	}

	/**
	 * Built and shown by sdFormat, dismissed by formatRunnable.
	 */
	AlertDialog.Builder builder = null;
	AlertDialog formatDialog = null;

	/**
	 * The dialog can't be cancelled, so it stays up until formatRunnable dismisses it; polling
	 * starts one second later and only if startSdFormat returns true.
	 */
	private void sdFormat() {
		builder = new AlertDialog.Builder(context);
		builder.setMessage("格式化SD卡中，请勿退出。。。");
		builder.setTitle("格式化");
		builder.setCancelable(false);
		formatDialog = builder.create();
		formatDialog.show();
		boolean isFormat = gxSelectUFOActivity.startSdFormat(gxSelectUFOActivity.userID);
		if (isFormat) {
			formatHandler.postDelayed(formatRunnable, DELAY_MILLISE);
		}

	}

	/**
	 * SD_FOUND and SD_LOADED start a format right away, so this call does more than report. Any
	 * value outside the four known states maps to SD_NO_READY.
	 */
	public WiFiHandler.SDState getSDState() {
		int sdState = gxSelectUFOActivity.getSdState(gxSelectUFOActivity.userID);
		WiFiHandler.SDState state = WiFiHandler.SDState.SD_NO_READY;
		switch (sdState) {

		case SD_FOUND:
		case SD_LOADED:
			sdFormat();
			isSDFormatting = true;
			state = WiFiHandler.SDState.SD_FORMATTING;
			break;
		case SD_NORMALLY:
			state = WiFiHandler.SDState.SD_READY;
			break;
		case SD_FORMATTING:
			Toast.makeText(context, "Sd card is formatting.", Toast.LENGTH_SHORT).show();
			state = WiFiHandler.SDState.SD_FORMATTING;
			break;
		default:
			state = WiFiHandler.SDState.SD_NO_READY;
			break;
		}

		return state;
	}

	private final int FHNPEN_DTYPE_8610 = 1;
	private final int FHNPEN_DTYPE_8620 = 8;
	public final int FHNPEN_DTYPE_8632 = 0x0f;

	private int fhDeviceType = -1;

	private void recognizeDeviceType() {
		fhDeviceType = gxSelectUFOActivity.recognizeDeviceType();
	}

}
