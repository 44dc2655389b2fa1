/*
 * Drives a camera device over Wi-Fi through static calls on gxSelectUFOActivity. Its static userID
 * is the session handle that every other call reads: initConnection logs in and sets it, and
 * closeConnection logs out and clears it. takePhoto and startRecord pick numbered names under the
 * external storage WiFiUFO folders and hand the paths to the native side, and stopRecord stops
 * that recording and asks the media scanner to index it. startVideo swaps surface and background
 * visibility through the activity's handlers. sdFormat shows a blocking dialog while
 * formatRunnable polls the card-format state once a second until it ends.
 */
package com.ralmerex;

import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.configure.ConfigureParameter;
import com.configure.WiFiDeviceRecognition;
import com.milerix.gxSelectUFOActivity;

import java.io.File;

public class clientW60 {
	/**
	 * Stays null unless the constructor receives a gxSelectUFOActivity; startVideo, sdFormat and
	 * formatRunnable read it, so they need that kind of context.
	 */
	private gxSelectUFOActivity context = null;
	private final int MIN_LENGTH_OF_RECORD = 80 * 768;
	private String videoPath = null;
	/**
	 * Created with the no-argument Handler constructor, so it is tied to the looper of the thread
	 * that constructs this object; formatRunnable runs on that thread, which must have a looper.
	 */
	private Handler formatHandler = new Handler();
	private static final int FORMAT_SUCCESS = 1;
	private static final int FORMAT_ING = 2;
	private static final int FORMAT_FAIL = 3;

	private static final int SD_FOUND = 0;
	private static final int SD_LOADED = 1;
	private static final int SD_NORMALLY = 2;
	private static final int SD_FORMATTING = 3;

	public clientW60(Context context) {
		if (context instanceof gxSelectUFOActivity) {
			this.context = (gxSelectUFOActivity) context;
		}
	}

	/**
	 * Logs in only when no session exists (userID is 0), so a second call while connected keeps
	 * the current session and only sets the device time again; the result is true exactly when
	 * userID ends up non-zero.
	 */
	public boolean initConnection() {
    	if(gxSelectUFOActivity.userID == 0)
    	{
    		gxSelectUFOActivity.apiInit(WiFiDeviceRecognition.getCurrentDevType());
    	    gxSelectUFOActivity.userID = 0;
    	    gxSelectUFOActivity.setFHDeviceType(FHNPEN_DTYPE_8610);
        	// In this branch a second account is tried when the first login leaves userID at 0;
        	// the other branch makes a single attempt.
        	if(ConfigureParameter.APP == "CX_10WIFI"||ConfigureParameter.APP == "CX_37"||ConfigureParameter.APP == "TRND_LABS")
        	{
                gxSelectUFOActivity.setW60Key(false);
                if(gxSelectUFOActivity.userID == 0)
                	gxSelectUFOActivity.userID = gxSelectUFOActivity.login("172.16.10.1", 8888, "DEVICE_USER", "DEVICE_PASSWORD");
                // fall back to the alternate account
                if(gxSelectUFOActivity.userID == 0)
            	gxSelectUFOActivity.userID = gxSelectUFOActivity.login("172.16.10.1", 8888, "ADMIN_LOGIN", "ADMIN_LOGIN");
        		
        	}
        	else
        	{
                gxSelectUFOActivity.setW60Key(false);
                gxSelectUFOActivity.userID = gxSelectUFOActivity.login("172.16.10.1", 8888, "DEVICE_USER", "DEVICE_PASSWORD");

        	}
    	}

		if (gxSelectUFOActivity.userID != 0)
			gxSelectUFOActivity.setTime(gxSelectUFOActivity.userID);

		if (gxSelectUFOActivity.userID == 0)
			return false;
		else
			return true;
	}

	public void closeConnection() {
		gxSelectUFOActivity.logout(gxSelectUFOActivity.userID);
		gxSelectUFOActivity.userID = 0;
	}

	/**
	 * Returns only a file name, not a path, and creates the photo folder if missing. The counter
	 * starts at 1 and grows while IMG_<n>.jpg exists, so with IMG_1.jpg and IMG_2.jpg present the
	 * result is IMG_3.bmp.
	 */
	public String imageFilePath(String bootname) {
		long count = 1;
		String photoDir = bootname + "/WiFiUFO/UFO_Photo/";
		File dir = new File(photoDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		while (new File(bootname + "/WiFiUFO/UFO_Photo/", "IMG_" + count
				+ ".jpg").exists()) {
			count++;
		}
		return "IMG_" + count + ".bmp";
	}

	/**
	 * Returns true in every case, including after a caught exception, so the result does not
	 * report whether a photo was taken.
	 */
	public boolean takePhoto() {
		try {
			File sdcardDir = Environment.getExternalStorageDirectory();

			String fileName = imageFilePath(sdcardDir.getAbsolutePath());
			File file = new File(sdcardDir + "/WiFiUFO/UFO_Photo/", fileName);

			String photoPath = file.getAbsolutePath();
			Log.e("takephoto", photoPath);

			{ // once take photo
				// A request made while a shot is in progress is dropped; otherwise the path is
				// stored first so the shot started next uses it, and setShotOn runs on its own
				// thread so the caller does not wait.
				if (!gxSelectUFOActivity.getShotOn()) {
					gxSelectUFOActivity.setShotPath(photoPath);
					new Thread(new Runnable() {
						@Override
						public void run() {
							gxSelectUFOActivity
									.setShotOn(gxSelectUFOActivity.userID);

						}
					}).start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Only reports whether a session exists and toggles the views. msg1 carries true and msg2
	 * false, each obtained separately since one Message cannot be sent twice. Connected: surface
	 * shown at once, background hidden 300 ms later; not connected: surface hidden, background
	 * shown, false returned.
	 */
	public boolean startVideo() {
		boolean ret = false;
		Message msg1 = Message.obtain();
		msg1.obj = new Boolean(true);
		Message msg2 = Message.obtain();
		msg2.obj = new Boolean(false);
		if (gxSelectUFOActivity.userID == 0) {
			context.setSurfaceViewVisibleHandler.sendMessage(msg2);
			context.setBackgroundVisibleHandler.sendMessage(msg1);
		} else {
			context.setSurfaceViewVisibleHandler.sendMessage(msg1);
			context.setBackgroundVisibleHandler.sendMessageDelayed(msg2, 300);
			ret = true;
		}
		return ret;
	}

	public void stopVideo() {
		gxSelectUFOActivity.stopSerial(gxSelectUFOActivity.userID);
		gxSelectUFOActivity.quitVideoPlay();
		gxSelectUFOActivity.nativeQuit();// 主动调用退出阻塞线程
	}

	public String videoFilePath(String bootname) {
		long count = 1;
		String tempDir = bootname + "/WiFiUFO/UFO_Video/temp/";
		File dir = new File(tempDir);
		// mkdirs on the temp subfolder also creates UFO_Video itself, where the loop below probes
		// and startRecord writes.
		if (!dir.exists()) {
			dir.mkdirs();
		}

		while (new File(bootname + "/WiFiUFO/UFO_Video/", "Media_" + count + ".h264").exists()) {
			count++;
		}
		return "Media_" + count + ".h264";
	}

	public void startRecord() {

		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String path = Environment.getExternalStorageDirectory()
						.getParent();
				String sdCard1 = path + "/storage/sdcard1";
				File dirFile = new File(sdCard1);
				if (dirFile.exists()) {
				}
			}
			File sdcardDir = Environment.getExternalStorageDirectory();

			String fileName = videoFilePath(sdcardDir.getAbsolutePath());
			File file = new File(sdcardDir + "/WiFiUFO/UFO_Video/", fileName);

			// Creating the empty file reserves the name, so a later videoFilePath call moves on to
			// the next number.
			if (!file.exists()) {
				file.createNewFile();
			}
			videoPath = new String(file.getAbsolutePath());
			gxSelectUFOActivity.startLocalRecord(videoPath, null, false, null);
		} catch (Exception e) {
			// Any failure is only printed; videoPath then keeps whatever value it had before this
			// call.
			e.printStackTrace();
		}
	}

	/**
	 * Without videoPath from a successful startRecord only the device's recording is stopped. The
	 * .mp4 name is made by replacing every "h264" or "H264" in the whole path, e.g.
	 * .../Media_3.h264 becomes .../Media_3.mp4.
	 */
	public void stopRecord() {

		gxSelectUFOActivity.stopLocalRecord(videoPath, false);
		if (videoPath == null)
			return;

		String dstRecFilePath = videoPath.replace("h264", "mp4");
		dstRecFilePath = dstRecFilePath.replace("H264", "MP4");
		String[] filePaths = { videoPath, dstRecFilePath };
		MediaScannerConnection.scanFile(gxSelectUFOActivity.context, filePaths,
				null, null);// update the media library
	}

	AlertDialog.Builder builder = null;
	AlertDialog formatDialog = null;

	/**
	 * Shows a dialog that cannot be cancelled, then starts formatting; polling begins one second
	 * later and only if startSdFormat returns true.
	 */
	private void sdFormat() {
		builder = new AlertDialog.Builder(context);
		builder.setMessage("格式化SD卡中，请勿退出。。。");
		builder.setTitle("格式化");
		builder.setCancelable(false);
		formatDialog = builder.create();
		formatDialog.show();
		if (gxSelectUFOActivity.startSdFormat(gxSelectUFOActivity.userID)) {
			formatHandler.postDelayed(formatRunnable, DELAY_MILLISE);
		}
	}

	public int getSDState() {
		return gxSelectUFOActivity.getSdState(gxSelectUFOActivity.userID);
	}

	private final int DELAY_MILLISE = 1000;
	private boolean isSDFormatting = false;

	// polls the format state until formatting finishes
	private Runnable formatRunnable = new Runnable() {
		@Override
		public void run() {
			// Each run reads the state once: success stops formatting and closes the dialog,
			// in-progress reposts this runnable after DELAY_MILLISE (1000 ms), and anything else
			// ends with a toast.
			int sdState = gxSelectUFOActivity.getSdFormatState(gxSelectUFOActivity.userID);
			switch (sdState) {
			case FORMAT_SUCCESS:
				gxSelectUFOActivity.stopSdFormat(gxSelectUFOActivity.userID);
				isSDFormatting = false;
				formatDialog.dismiss();

				break;
			case FORMAT_ING:
				isSDFormatting = true;
				formatHandler.postDelayed(formatRunnable, DELAY_MILLISE);
				break;
			// FORMAT_FAIL has no break, so it falls into default and is handled like any unknown
			// state.
			case FORMAT_FAIL:

			default:
				isSDFormatting = false;
				Toast.makeText(context,
						"Format failed! Please restart device and check the sd card installing. ",
						Toast.LENGTH_LONG).show();
				formatDialog.dismiss();

				break;
			}
		}

	};

	/*
	 * fhnpen_type
	 * 
	 * { FHNPEN_DTYPE_8610 = 1, /**< FH8610A FHNPEN_DTYPE_8620 = 8, /**< FH8620
	 * FHNPEN_DTYPE_8632 = 15, /**< FH8632 }; Global FH Device Type
	 */
	public final int FHNPEN_DTYPE_8610 = 1;
	public final int FHNPEN_DTYPE_8620 = 8;
	public final int FHNPEN_DTYPE_8632 = 15;
	private int fhDeviceType = -1;

	private void recognizeDeviceType() {
		fhDeviceType = gxSelectUFOActivity.recognizeDeviceType();
	}

}
