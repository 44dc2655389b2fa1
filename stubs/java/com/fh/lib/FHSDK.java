package com.fh.lib;

import com.milerix.gxSelectUFOActivity;
import com.util.WiFiHandlerFH;

import java.util.Arrays;

/**
 * Stand-in for the FH device SDK's Java side (a vendor binary, not to be had). As the device's
 * decoder does, it hands the decoded frames to the registered hard-encode callback while the
 * device streams (a session is logged in): 25 a second, each as its size first, then its YUV 4:2:0
 * planar data. The frames are plain black frames of the size the app encodes, with no picture.
 * Registering null stops the handing over.
 */
public class FHSDK {
	private static final int WIDTH = 1080, HEIGHT = 1080;
	private static volatile WiFiHandlerFH.YUVDataCallBackInterface sHardEncodeCallBack;

	public static void registerHardEncodeCallBack(final WiFiHandlerFH.YUVDataCallBackInterface callBack) {
		sHardEncodeCallBack = callBack;
		if (callBack == null) return;
		Thread decoder = new Thread("FHSDK decoder") {
			@Override
			public void run() {
				byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
				Arrays.fill(frame, 0, WIDTH * HEIGHT, (byte) 16);
				Arrays.fill(frame, WIDTH * HEIGHT, frame.length, (byte) 128);
				while (sHardEncodeCallBack == callBack && gxSelectUFOActivity.userID != 0) {
					callBack.update(WIDTH, HEIGHT);
					callBack.update(frame);
					try {
						Thread.sleep(40);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		decoder.setDaemon(true);
		decoder.start();
	}
}
