package com.configure;

import android.content.Context;

import com.util.WiFiHandler;
import com.util.WiFiHandlerAnyka;
import com.util.WiFiHandlerBWDev;
import com.util.WiFiHandlerFH8632Dev;
import com.util.WiFiHandlerFHW60Dev;
import com.util.WiFiHandlerFHW90Dev;

/**
 * Tells the drone model from the gateway of its Wi-Fi network and makes its driver. Device type 0
 * is the playback of a recorded file; type 4 (no control data) belongs to no driver here.
 */
public class WiFiDeviceRecognition {
	public static final int DEV_TYPE_PLAYBACK = 0;
	public static final int DEV_TYPE_W60 = 1;
	public static final int DEV_TYPE_W90 = 2;
	public static final int DEV_TYPE_8632 = 3;
	public static final int DEV_TYPE_ANYKA = 5;
	public static final int DEV_TYPE_BW = 6;

	private static int currentDevType = DEV_TYPE_PLAYBACK;

	/** The driver for the network with this gateway, or null when it is not a known drone. */
	public static WiFiHandler getWiFiHandler(Context context, String gateway, String ssid) {
		WiFiHandler handler = null;
		if ("172.16.10.1".equals(gateway)) {
			currentDevType = DEV_TYPE_W60;
			handler = new WiFiHandlerFHW60Dev(context, currentDevType);
		} else if ("172.17.10.1".equals(gateway)) {
			currentDevType = DEV_TYPE_W90;
			handler = new WiFiHandlerFHW90Dev(context, currentDevType);
		} else if ("172.19.10.1".equals(gateway)) {
			currentDevType = DEV_TYPE_8632;
			handler = new WiFiHandlerFH8632Dev(context, currentDevType);
		} else if ("192.168.1.1".equals(gateway)) {
			currentDevType = DEV_TYPE_BW;
			handler = new WiFiHandlerBWDev(context, currentDevType);
		} else if ("192.168.0.1".equals(gateway)) {
			currentDevType = DEV_TYPE_ANYKA;
			handler = new WiFiHandlerAnyka(context, currentDevType);
		}
		return handler;
	}

	public static int getCurrentDevType() {
		return currentDevType;
	}
}
