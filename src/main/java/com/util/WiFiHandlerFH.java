/*
 * Abstract base, extended by the W60 and W90 handlers below, that changes the device's Wi‑Fi SSID,
 * configuration and channel through static gxSelectUFOActivity calls keyed by userID. Each modify
 * method writes the new value and then reads the SSID or channel back, so success depends on what
 * the device reports. It also declares the callback shape through which raw YUV frames reach a
 * subclass.
 */
package com.util;

import com.milerix.gxSelectUFOActivity;

public abstract class WiFiHandlerFH extends WiFiHandler {
    private final String TAG = getClass().getSimpleName();
    public static final boolean IS_FH_RECORD = false;
    /**
     * Relative to external storage: the W90 handler prefixes it with the storage root and swaps it
     * into the video path to place a temporary copy of the recording.
     */
    public static final String TEMP_VIDEO_PATH = "/WiFiUFO/UFO_Video/temp/";

    public WiFiHandlerFH(int controlDataFormat) {
        super(controlDataFormat);
    }

    @Override
    public boolean modifyWiFiSsid(String wifi_name) {
        boolean succ = false;
        //设置路由器名字
        String macAddr = gxSelectUFOActivity.getMACAddress(gxSelectUFOActivity.userID);
        // With no MAC the SSID is not written, yet the read-back below can still succeed if the
        // current SSID already contains wifi_name.
        if (macAddr != null) {
            // Appends characters 9–10, 12–13 and 15–16 of the MAC string; for 00:11:22:33:44:55
            // and name UFO_ that gives UFO_334455, the last three octets without colons.
            String ssidNewName = wifi_name + macAddr.substring(9, 11) + macAddr.substring(12, 14) + macAddr.substring(15, 17);
            if (!gxSelectUFOActivity.setWifiSSID(gxSelectUFOActivity.userID, ssidNewName)) {
                return succ;
            }
        }
        //判断是否修改成功
        String ssid1 = gxSelectUFOActivity.getWifiSSID(gxSelectUFOActivity.userID);
        if (ssid1 != null && ssid1.contains(wifi_name)) {
            succ = true;
        }
        return succ;
    }

    @Override
    public boolean modifyWiFiConfig(String wifi_name, int channel, String wifi_password) {
        boolean succ = false;
        //设置路由器配置
        String macAddr = gxSelectUFOActivity.getMACAddress(gxSelectUFOActivity.userID);
        if (macAddr != null) {
            String ssidNewName = wifi_name + macAddr.substring(9, 11) + macAddr.substring(12, 14) + macAddr.substring(15, 17);
            gxSelectUFOActivity.setWiFiConfig2(gxSelectUFOActivity.userID, ssidNewName, channel, wifi_password);
        }
        //判断是否修改成功
        String ssid1 = gxSelectUFOActivity.getWifiSSID(gxSelectUFOActivity.userID);
        int channel1 = gxSelectUFOActivity.getChannel(gxSelectUFOActivity.userID);
        // The password is not read back; success needs the SSID to contain the base name and the
        // channel to match the one requested.
        if (ssid1 != null && ssid1.contains(wifi_name) && channel == channel1) {
            succ = true;
        }
        return succ;
    }

    @Override
    public boolean modifyWiFiChannel(int channel) {
        //设置信道
        gxSelectUFOActivity.setChannel(gxSelectUFOActivity.userID, channel);
        //判断是否修改成功
        int channel1 = gxSelectUFOActivity.getChannel(gxSelectUFOActivity.userID);
        if (channel == channel1) {
            return true;
        }
        return false;
    }

    // ----- 下面方法包装YUV返回数据 -----
    public interface YUVDataCallBackInterface {
        void update(byte[] yuvdata);
        void update(byte[] ydata, byte[] udata, byte[] vdata);
        void update(int width,int height);
    }
}
