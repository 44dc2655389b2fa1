/*
 * Receives a live frame stream over a plain socket at a configurable host and port and posts each
 * frame to a Handler on the Looper of the thread that called Start. While the matching flag is
 * set, frames also go to snapshot and recording calls on client. Start launches a reader thread
 * that reconnects after each stream end until isStop is set; Stop, or a second Start, sets it.
 * Lw_Photo_Start and Lw_Recording_Start pick numbered file names under DCIM, pass them to client
 * and raise photo_flag or video_flag, which the reader thread checks on every frame.
 */
package com.ralmerex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.milerix.gxSelectUFOActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;

public class clientMJX {
	private FileOutputStream outStream;
	private gxSelectUFOActivity mContext = null;
	/**
	 * True while no reader thread should be running; Start clears it before launching one.
	 */
	private Boolean isStop = true;
	private String conStr = "http://192.168.1.1:80";
	private String cmdPid = "";
	private Bitmap image = null;
	private Bitmap buf = null;

	private Handler messageHandler = null;
	private Looper looper = null;
	private boolean show_start = false;
	private boolean photo_flag = false;
	private boolean video_flag = false;
	private int flag = 1;

	/**
	 * Kept in a field so the error path can close the current connection.
	 */
	private Socket server = null;

	private String videoPath = null;

	public clientMJX(Context context) {
		mContext = (gxSelectUFOActivity) context;
	}

	static {
		System.loadLibrary("gx_video");
	}

	public void setIpAndPort(String ip, int port) {
		conStr = "http://" + ip + ":" + Integer.toString(port);
	}

	/**
	 * Needs a Looper on the calling thread, because the message handler is bound to
	 * Looper.myLooper(). Calling it while a reader runs only sets isStop, so it works as a toggle,
	 * and that thread exits at its next stream end instead of reconnecting.
	 */
	public void Start() {
		looper = Looper.myLooper();
		messageHandler = new MessageHandler(looper);
		if (isStop) {
			isStop = false;

			Thread t = new Thread() {
				public void run() {
					try {
						// Reconnect whenever the stream ends until stopped
						while (true) {
							URL url = new URL(conStr);
							Log.e("", url.getHost() + "    " + url.getPort());
							server = new Socket(url.getHost(), url.getPort());

							OutputStream os = server.getOutputStream();
							InputStream is = server.getInputStream();
							MJXVideoProtocolParserUtil parserUtil = new MJXVideoProtocolParserUtil(is, os);
							// If the request or the ACK fails, the socket is closed and the thread
							// returns without posting any message; the next Start connects again.
							if (!parserUtil.sendRequest() || !parserUtil.readACK()) {
								server.close();
								isStop = true;
								return;
							}
							// Reads frames until readFrame returns null, which ends this
							// connection.
							while (true) {

								byte[] frame = parserUtil.readFrame(0);

								if (frame == null) {
									os.close();
									is.close();
									server.close();
									if (isStop == true)
										return;
									break;
								}
								Message message = Message.obtain();
								message.arg1 = 0;
								message.obj = frame;
								Log.e("frame length", "frame length = " + frame.length);
								messageHandler.sendMessage(message);
								// One-shot: photo_flag is cleared so that only the next received
								// frame goes to doSnapshot.
								if (photo_flag) {
									photo_flag = false;
									client.doSnapshot(frame, frame.length);
								}
								// Every frame goes to client.Run for as long as video_flag stays
								// set.
								if (video_flag) {
									client.Run(frame, frame.length);
								}

							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						isStop = true;
						try {
							if (server != null)
								server.close();
						} catch (Exception ce) {
							ce.printStackTrace();
						}
						// arg1 1 marks a stream ended by an error; frames travel with arg1 0.
						Message message = Message.obtain();
						message.arg1 = 1;
						messageHandler.sendMessage(message);
					}

				}
			};
			t.start();
		} else {
			isStop = true;
		}
	}

	/**
	 * The empty file is created under DCIM and its path set on client before video_flag is raised,
	 * so the reader thread only passes frames to client.Run once a file name is in place.
	 */
	public void Lw_Recording_Start() {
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

			final String filename = Lw_Get_Video(bootname);
			File saveFile = new File(sdCardDir + "/DCIM/", filename);
			if (!saveFile.exists()) {
				saveFile.createNewFile();

			}
			String path = saveFile.getAbsolutePath();
			
			videoPath = new String(path);
			client.SetAviFileName(path);
			video_flag = true;
			client.on();

		} catch (Exception e) {
			e.printStackTrace();

			// No file, no recording: frames don't go to client.Run.
			video_flag = false;
		}
	}

	/**
	 * Returns true in every case; with no active recording it does nothing else. Otherwise the
	 * flag is cleared before client.off, so the reader thread stops passing frames, and then the
	 * file is scanned.
	 */
	public boolean Lw_Recording_Stop() {
		if (video_flag) {
			video_flag = false;
			client.off();
			MediaScannerConnection.scanFile(gxSelectUFOActivity.context, new String[] { videoPath }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {
						}
					});
		}
		return true;
	}

	/**
	 * Creates DCIM if needed, counts up from 1 while IMG_<n>.png exists and returns that name,
	 * e.g. IMG_1.png present gives IMG_2.png.
	 */
	public String Lw_Get_Photo(String bootname) {

		long count = 1;
		String photoDir = bootname + "/DCIM/";

		File destDir = new File(photoDir);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		File file = new File(bootname + "/DCIM/", "IMG_" + count + ".png");
		while (file.exists()) {
			count++;
			file = new File(bootname + "/DCIM/", "IMG_" + count + ".png");
		}
		return "IMG_" + count + ".png";
	}

	/**
	 * Same scheme for video: counts up from 1 while Media_<n>.avi exists under DCIM, e.g.
	 * Media_1.avi present gives Media_2.avi.
	 */
	public String Lw_Get_Video(String bootname) {

		long count = 1;
		String videoDir = bootname + "/DCIM/";

		File destDir = new File(videoDir);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		File file = new File(bootname + "/DCIM/", "Media_" + count + ".avi");
		while (file.exists()) {
			count++;
			file = new File(bootname + "/DCIM/", "Media_" + count + ".avi");
		}
		return "Media_" + count + ".avi";
	}

	/**
	 * Sets the image file name on client and calls Snapshot, then raises photo_flag so the reader
	 * thread passes the next frame to doSnapshot; the scan is requested before that frame arrives.
	 */
	public void Lw_Photo_Start() {
		System.currentTimeMillis();
		try {
			File sdCardDir = Environment.getExternalStorageDirectory();
			String bootname = sdCardDir.getAbsolutePath();

			final String filename = Lw_Get_Photo(bootname);

			File saveFile = new File(sdCardDir + "/DCIM/", filename);

			if (!saveFile.exists()) {
				saveFile.createNewFile();

			}
			final String dstImgFilePath = saveFile.getAbsolutePath();
			client.SetImaFileName(dstImgFilePath);

			// Opening and closing the stream leaves the file empty, truncating it if it already
			// exists.
			outStream = new FileOutputStream(saveFile);
			outStream.close();

			client.Snapshot();

			MediaScannerConnection.scanFile(gxSelectUFOActivity.context, new String[] { dstImgFilePath }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {
						}
					});
			photo_flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			photo_flag = false;
		}
	}

	/**
	 * The reader thread checks isStop only at a stream end, so frames can keep arriving until the
	 * connection ends.
	 */
	public void Stop() {
		show_start = false;
		isStop = true;
		mContext.setBackgroundVisible(true);
	}

	/**
	 * Runs on the Looper captured in Start; arg1 0 carries a frame byte array, and any other value
	 * carries no frame and is ignored.
	 */
	class MessageHandler extends Handler {
		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 0:
				BitmapFactory.decodeByteArray((byte[]) msg.obj, 0, ((byte[]) msg.obj).length);
				break;
			default:
				break;
			}
		}
	}

}
