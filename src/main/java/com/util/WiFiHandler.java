/*
 * Defines the base every WiFi camera handler builds on: connection setup, live video, photos,
 * local and SD-card recording, control-data sending and SD and WiFi settings. Subclasses must
 * implement the abstract video, photo, recording and control-data methods. The other methods have
 * defaults that report success or a neutral value, so a handler overrides only what its device
 * supports. The record-finish and serial-receive listeners are stored here, and subclasses call
 * onSerialReceive to pass incoming data on. The static SD status and getFilePath belong to the
 * class rather than to any one handler.
 */
package com.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// WiFi设备相关接口，实现于具体WiFi设备
public abstract class WiFiHandler {
    public static final int SD_FOUND = 0;			// SD卡已插入
    public static final int SD_LOADED = 1;			// SD卡已加载
    public static final int SD_NORMALLY = 2;		// SD卡可正常读写
    public static final int SD_FORMATTING = 3;		// 正在格式化SD卡
    public static final int SD_NO_FOUND = 4;		// SD卡未插入或未加载或不可正常读写

    /**
     * Static, so one value is shared by every handler; it starts as SD_NO_FOUND until
     * setInitSDStatus changes it.
     */
    public static int SDInitStatus = SD_NO_FOUND;

    public static final int FORMAT_SUCCESS = 1;      // 格式化成功
    public static final int FORMAT_ING = 2;          // 正在格式化
    public static final int FORMAT_FAIL = 3;         // 格式化失败

    public static final String videoPath = "/WiFiUFO/UFO_Video/";
    public static final String photoPath = "/WiFiUFO/UFO_Photo/";

    public enum SDState{
    	SD_READY,
    	SD_FORMATTING,
    	SD_NO_READY,
    }

    public interface Callback{
        public void onRecordFinish();
    }

    public interface SerialReceiveDataListener{
        public void onReceive(Object data);
    }

    protected boolean isLocalRecording = false; // 正在录制标志
    /**
     * Only the base twoScreen sets this, so a subclass that overrides twoScreen without calling
     * super leaves it unchanged.
     */
    private boolean isTwoScreen = false;      	// 3D标志位

    // 录像结束后回调
    public Callback mCallback;

    // 控制数据的格式
    public int controlDataFormat;

    // 串口接收控制数据listener
    protected SerialReceiveDataListener mSerialReceiveDataListener;

    // 构造函数，参数为控制数据的格式
    public WiFiHandler(int controlDataFormat){
        this.controlDataFormat = controlDataFormat;
    }

    public boolean initConnection(){
        return true;
    }
    
    public void closeConnection(){
    	
    }
    
    public void setCallback(Callback mCallback){
        this.mCallback = mCallback;
    }
    
    public void setSerialReceiveDataListener(SerialReceiveDataListener mSerialReceiveDataListener){
        this.mSerialReceiveDataListener = mSerialReceiveDataListener;
    }

    public boolean SDshot(){
        return true;
    }

    public static void setInitSDStatus(int s){
        SDInitStatus = s;
    }

    public static int getInitSDStatus(){
        return SDInitStatus;
    }

    /**
     * Without an override a handler reports SD_NO_FOUND here and FORMAT_FAIL from
     * getSDFormatState, which fits isSupportSD's default of false.
     */
    public int getSDState(){
    	return SD_NO_FOUND;
    }
    
    public boolean startSDFormat(){
    	return true;
    }
    
    public boolean stopSDFormat(){
    	return true;
    }
    
    public int getSDFormatState(){
		return FORMAT_FAIL;
    }
    
    public boolean modifyWiFiSsid(String ssid){
    	return true;
    }
    
    public boolean modifyWiFiConfig(String ssid, int channel, String psk){
    	return true;
    }
    
    public boolean modifyWiFiChannel(int channel){
    	return true;
    }
    
    public abstract boolean startVideo(Object o);
    
    public abstract void stopVideo(Object o);

    public void rotateScreen(){
    	
    }

    public abstract boolean takePhoto(Object o, String path);

    public void twoScreen(boolean isTwoScreen, boolean isOriginalRatio){
    	this.isTwoScreen = isTwoScreen;
    }

    public boolean isTwoScreen() {
    	return isTwoScreen;
    }
	
    public boolean isSupportSD(){
        return false;
    }
    /**
     * Returns -1 unless a subclass reports a real frame rate.
     */
    public int getFPS(){return -1;}

    /**
     * When no listener has been set, the data is dropped without any notice.
     */
    protected void onSerialReceive(Object data) {
        if (mSerialReceiveDataListener != null){
            mSerialReceiveDataListener.onReceive(data);
        }
    }
    
    public abstract void initSendControlData(Object o);

    public abstract void sendControlData(byte[] data);

    public abstract void startRecord(Object o);

    public abstract void stopRecord(Object o);

    public abstract void startSDRecord();

    public abstract void stopSDRecord();

    public abstract boolean isRecordingSD();

    /**
     * Returns null when root is null, when the directory neither exists nor can be created, or
     * when getCanonicalPath throws. Otherwise it names the file after the current local time, so
     * suffix "mp4" gives "<timestamp>.mp4" under root. Two calls within the same second give the
     * same path.
     */
    public static String getFilePath(String root, String suffix)
    {
        String filePath = null;
        if(root != null) {
            File dir = new File(root);
            if(dir.exists() || dir.mkdirs()){
                // 记录文件生成时间
                Date now = new Date();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmsss", Locale.getDefault());
                String time = formatter.format(now);
                // 获取记录文件名
                String fileName = time + "." + suffix;
                File file = new File(root, fileName);
                try {
                    // 获取本地录制文件
                    filePath = file.getCanonicalPath();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return filePath;
    }
}
