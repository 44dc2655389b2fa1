package com.bellaRex;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/** The gateway and SSID of the Wi-Fi network the phone is on now. */
public class MyWiFiInfo {
	private static Context mContext;
	private static MyWiFiInfo instance;

	public static void setContext(Context context) {
		mContext = context;
	}

	public static MyWiFiInfo getInstance() {
		if (instance == null) {
			instance = new MyWiFiInfo();
		}
		return instance;
	}

	private WifiManager wifiManager() {
		return (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/** The gateway as dotted text, e.g. "172.16.10.1"; "0.0.0.0" when none is known. */
	public String getCurrentGateway() {
		DhcpInfo dhcp = wifiManager().getDhcpInfo();
		int ip = dhcp == null ? 0 : dhcp.gateway;
		return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
	}

	/** The SSID without its quotes; "" when none is known. */
	public String getCurrentWifiSsid() {
		WifiInfo info = wifiManager().getConnectionInfo();
		String ssid = info == null || info.getSSID() == null ? "" : info.getSSID();
		return ssid.replace("\"", "");
	}
}
