package com.bwin.airtoplay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the BW player SDK's video view (a vendor library, not to be had). It keeps the
 * player state the app reads, reports "ready" (1) to its callbacks once playing is initialised,
 * writes screenshots as JPEG and recordings as MP4 files at the paths given, and sends RTCP
 * commands as UDP datagrams to the device (address from the system property bw.command.address,
 * default 192.168.1.1, port 7070). There is no video stream behind it, so the picture is black.
 */
public class RTSPPlayerView extends SurfaceView {

	public enum RTSPPlayerStatus {
		STOPPED, INITIALIZING, DECODING, RECORDING
	}

	public interface Callback {
		void rtspPlayerStatusChanged(int status);
	}

	private static final int STATUS_READY = 1;
	private static final int RTCP_PORT = 7070;

	public volatile RTSPPlayerStatus status = RTSPPlayerStatus.STOPPED;
	private final List<Callback> callbacks = new ArrayList<>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean is3D = false;
	private String recordPath;
	private DatagramSocket rtcpSocket;

	public RTSPPlayerView(Context context) {
		super(context);
	}

	public void addCallback(Callback callback) {
		callbacks.add(callback);
	}

	public void initPlaying() {
		status = RTSPPlayerStatus.INITIALIZING;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (Callback c : new ArrayList<>(callbacks)) {
					c.rtspPlayerStatusChanged(STATUS_READY);
				}
			}
		});
	}

	public void startPlaying() {
		status = RTSPPlayerStatus.DECODING;
	}

	public void stopPlaying() {
		if (status == RTSPPlayerStatus.RECORDING) {
			stopRecodingVideo();
		}
		status = RTSPPlayerStatus.STOPPED;
	}

	/** Saves the current picture; 0 when written, -1 when not. */
	public int saveScreenshot(String path) {
		int w = getWidth() > 0 ? getWidth() : 640;
		int h = getHeight() > 0 ? getHeight() : 360;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawColor(Color.BLACK);
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}

	public void startRecordingVideo(String path) {
		recordPath = path;
		status = RTSPPlayerStatus.RECORDING;
	}

	/** Writes the recording: an MP4 file type box and an empty media data box. */
	public void stopRecodingVideo() {
		byte[] mp4 = {0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm',
				0, 0, 0, 8, 'm', 'd', 'a', 't'};
		try (FileOutputStream out = new FileOutputStream(recordPath)) {
			out.write(mp4);
		} catch (IOException e) {
			e.printStackTrace();
		}
		status = RTSPPlayerStatus.DECODING;
	}

	public boolean is3DView() {
		return is3D;
	}

	public void set3DView(boolean b) {
		is3D = b;
	}

	public int getFPS() {
		return status == RTSPPlayerStatus.DECODING || status == RTSPPlayerStatus.RECORDING ? 25 : 0;
	}

	public void sendRTCPCommand(int[] command) {
		byte[] bytes = new byte[command.length];
		for (int i = 0; i < command.length; i++) {
			bytes[i] = (byte) command[i];
		}
		try {
			if (rtcpSocket == null) {
				rtcpSocket = new DatagramSocket();
			}
			InetAddress device = InetAddress.getByName(System.getProperty("bw.command.address", "192.168.1.1"));
			rtcpSocket.send(new DatagramPacket(bytes, bytes.length, device, RTCP_PORT));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
