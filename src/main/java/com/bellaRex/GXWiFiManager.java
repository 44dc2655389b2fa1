/*
 * Keeps one shared Wi-Fi link to a device and drives its video, SD card, photo and control-command
 * traffic through a WiFiHandler. getInstance builds the manager from the static context, so
 * setContext must come first. openConnection registers a broadcast receiver, and the real setup
 * waits for a CONNECTED network broadcast. That broadcast picks a WiFiHandler for the current
 * gateway and SSID, then starts a worker thread that opens the connection, starts video and starts
 * a SerialSender. Decoded packets from the handler land in the public fields through
 * handleSerialReceiveData, and a DISCONNECTED broadcast stops video, the connection and the
 * sender.
 */
package com.bellaRex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Parcelable;

import com.configure.ConfigureParameter;
import com.configure.WiFiDeviceRecognition;
import com.milerix.MySharedPreferences;
import com.milerix.MySharedPreferences2;
import com.milerix.gxSelectUFOActivity;
import com.google.android.gms.maps.model.LatLng;
import com.welterix.technolog.model.DroneRealTimeInfomation;
import com.welterix.technolog.model.DroneRealTimeInfomationGPS;
import com.welterix.technolog.model.DroneTestInformation;
import com.welterix.technolog.model.SurroundModeACK;
import com.welterix.technolog.model.WayPointModeACK;
import com.util.WiFiHandler;
import com.util.serial.SerialSender;
import com.zhy.utils.L;

public class GXWiFiManager {
	private final String TAG = getClass().getSimpleName();
	/**
	 * Single instance, created lazily by getInstance and then returned by every later call.
	 */
	private  static GXWiFiManager mGXWiFiManager = null;
	private WifiManager mWifiManager = null;
	private  WiFiHandler mWiFiHandler = null;
	private  SerialSender mSerialSender = null;
	private  IntentFilter intentFilter;// 监听网络变化的filter
	/**
	 * Static so setContext can run before any instance exists; the constructor and the worker
	 * thread both read it.
	 */
	private static Context mContext = null;
	private MyWiFiInfo mMyWiFiInfo = null;
	/**
	 * True from a CONNECTED broadcast that produced a handler until the next DISCONNECTED;
	 * sendControlData refuses to start a sender while it is false.
	 */
	public boolean connectingAvailable = false;
	public boolean isControlPause = false;// 遥控指令是否暂停
	/**
	 * Given to each new SerialSender, and pushed to the running one by setControlDataInterval.
	 */
	public long controlSenderInterval = 70;
	public WiFiHandler.Callback mCallback;
	public boolean isStartVideo = true;// 是否显示画面
	/**
	 * Reaches a sender only when one is created or when setControlPause runs; setGPSMode alone
	 * does not update a running sender.
	 */
	private boolean isGPSMode = false;
	public boolean isGpsFine = false;// 飞机是否在fix状态，true定位好了

	/**
	 * Lets unregisterWiFiStateReceiver skip unregisterReceiver when nothing was registered.
	 */
	private boolean isReceiverRegister = false;// 是否 已注册 监听网络变化的广播接收器
	/**
	 * Matched case-insensitively as a substring of the current SSID to turn on the default video
	 * flip.
	 */
	private static String MDL = "MDL";
	/* 无人机实时数据 */
	public  DroneRealTimeInfomation mDroneRealTimeInformation;
	public WiFiHandler.SerialReceiveDataListener mSerialReceiveDataListener;

	public com.baidu.mapapi.model.LatLng droneLatLng;

	public DroneTestInformation mDroneTestInformation;
	public DroneRealTimeInfomationGPS mDroneRealTimeInformationGPS;
	public LatLng droneGoogleLatLng;
	public WayPointModeACK mWayPointModeACK;
	public SurroundModeACK mSurroundModeACK;
	
	private GXWiFiManager() {
		

		// Calling getInstance before setContext leaves mContext null, and this line then throws a
		// NullPointerException.
		mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
		mMyWiFiInfo = MyWiFiInfo.getInstance();
		// The filter lists several Wi-Fi actions, but the receiver only acts on
		// NETWORK_STATE_CHANGED_ACTION and ignores the rest.
		intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		intentFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
		intentFilter.addAction("connected");
		intentFilter.addAction("android.net.wifi.supplicant.CONNECTION_CHANGE");
		intentFilter.addAction("android.net.wifi.supplicant.STATE_CHANGE");
		intentFilter.addAction("android.net.wifi.RSSI_CHANGED");
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		
	}
	/**
	 * 监听WiFi连接状态改变的广播接收者
	 */
	private BroadcastReceiver wifiStateListener = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
				Parcelable parcel = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (parcel != null) {
					final NetworkInfo networkInfo = (NetworkInfo) parcel;
					NetworkInfo.State state = networkInfo.getState();
					if (state == NetworkInfo.State.CONNECTED) {
						// A handler of an earlier CONNECTED broadcast lets go of its connection,
						// video and sender before it is replaced.
						closeConnection();
						// Returns null when the gateway and SSID match no known device, and the
						// branch below then marks the link unusable.
						mWiFiHandler = WiFiDeviceRecognition.getWiFiHandler(mContext, mMyWiFiInfo.getCurrentGateway(), mMyWiFiInfo.getCurrentWifiSsid());
						if (mWiFiHandler == null) {
							connectingAvailable = false;
						} else {
							// The stored callback is applied to each new handler, so a callback
							// set before the connection still takes effect.
							mWiFiHandler.setCallback(mCallback);
							mWiFiHandler.setSerialReceiveDataListener(new WiFiHandler.SerialReceiveDataListener() {	
								@Override
								public void onReceive(Object object) {
									handleSerialReceiveData(object);
								}
							});
							connectingAvailable = true;
							gxSelectUFOActivity.devType = WiFiDeviceRecognition.getCurrentDevType();
							if(mAvailableConnectionOnConnectedListener != null) mAvailableConnectionOnConnectedListener.onAvailableConnected();
							// The setup runs off the main thread, and Looper.prepare gives this
							// thread a message queue so Handlers can be created on it.
							new Thread(){
								public void run() {
									Looper.prepare();
									// Each stage runs only if the one before succeeded: a failed
									// initConnection skips the two-screen setting, the video start
									// and everything after.
									boolean b = mWiFiHandler.initConnection();// 初始化连接
									if (b) {
										MySharedPreferences msp = new MySharedPreferences(mContext);
										boolean twoScreenSwitch = msp.getTwoScreenSwitch();
										mWiFiHandler.twoScreen(twoScreenSwitch, true);
										b = mWiFiHandler.startVideo(null);// 开启视频
									}
									if(b) {
										// The video orientation is checked only for these app
										// configurations, and only a value of 3 triggers a
										// reversal.
										if(ConfigureParameter.APP == "CX_10WIFI" || ConfigureParameter.APP == "JET_JAT_ULTRA" || ConfigureParameter.APP == "YXIANG_WIFI") {
											int ori = gxSelectUFOActivity.getVideoOrientation(gxSelectUFOActivity.userID);
											if (3 == ori) { // 视频方向为3时重新调整方向
												gxSelectUFOActivity.reversalVideoCasually(gxSelectUFOActivity.userID);
											}
										}
										// Device type 4 gets no control sender; every other type
										// has its send data initialized and a sender started.
										if(WiFiDeviceRecognition.getCurrentDevType()!=4){
											mWiFiHandler.initSendControlData(null);
											sendControlData();  // 发送遥控指令
										}
										// MDL默认翻转
										if (mMyWiFiInfo.getCurrentWifiSsid().toLowerCase().contains(MDL.toLowerCase())) {
											MySharedPreferences ms = new MySharedPreferences(mContext);
											// The saved flag makes this default flip happen once:
											// after saveReversalVideo, later connections to a
											// matching SSID leave the video as it is.
											if (!ms.getReversalVideo()) {
												gxSelectUFOActivity.reversalVideo(gxSelectUFOActivity.userID);
												ms.saveReversalVideo();
											}
										}
										// The SD card state is read once per successful connection
										// and saved under "SD_STATUS".
										WiFiHandler.setInitSDStatus(mWiFiHandler.getSDState());//已插入SD卡状态获取
										MySharedPreferences2.getInstance().setSDStatus("SD_STATUS", WiFiHandler.SDInitStatus);
									}
								};
							}.start();
						}
					} else if (state == NetworkInfo.State.DISCONNECTED) {
						// The listener is told about the disconnect before video, connection and
						// sender are torn down.
						if(mAvailableConnectionOnConnectedListener != null) mAvailableConnectionOnConnectedListener.onDisconnected();
						connectingAvailable = false; // 设置不可连接
						if (mWiFiHandler != null) {
							mWiFiHandler.stopVideo(null);
							mWiFiHandler.closeConnection();// 关闭连接

						}
						// Under the lock of sendControlData, so a worker thread that comes later
						// starts no sender.
						synchronized (GXWiFiManager.this) {
							if (mSerialSender != null) {// 遥控指令也停发
								mSerialSender.stopSender();
								mSerialSender = null;
							}
						}
					}
				}
			}
		}
	};
	
	/**
	 * Stores the callback for handlers created later and applies it to the current one if there is
	 * one.
	 */
	public void setWiFiHandlerCallback(WiFiHandler.Callback callback){
		mCallback = callback;
		if(mWiFiHandler != null){
			mWiFiHandler.setCallback(mCallback);
		}
	}
	
	public void setWiFiHandlerSerialReceiveDataListener(WiFiHandler.SerialReceiveDataListener listener){
		this.mSerialReceiveDataListener = listener;
	}
	/**
	 * Sorts each decoded object by its runtime type and keeps only the latest one of each kind;
	 * objects of any other type are dropped. A GPS packet fills both droneLatLng and
	 * droneGoogleLatLng with the same AirplaneLat and AirplaneLon values and no conversion.
	 */
	private void handleSerialReceiveData(Object object){
		if (object instanceof DroneRealTimeInfomation) {
			mDroneRealTimeInformation = (DroneRealTimeInfomation)object;
			// A GpsFine value of exactly 1 counts as a position fix; any other value clears
			// isGpsFine.
			isGpsFine = (mDroneRealTimeInformation.GpsFine == 1);
		} else if (object instanceof DroneRealTimeInfomationGPS) {
			mDroneRealTimeInformationGPS = (DroneRealTimeInfomationGPS)object;
			droneLatLng = new com.baidu.mapapi.model.LatLng(mDroneRealTimeInformationGPS.AirplaneLat, mDroneRealTimeInformationGPS.AirplaneLon);
			
			droneGoogleLatLng = new LatLng(mDroneRealTimeInformationGPS.AirplaneLat,mDroneRealTimeInformationGPS.AirplaneLon);
			
		} else if (object instanceof WayPointModeACK) {
			mWayPointModeACK = (WayPointModeACK)object;
			L.e(TAG, "WayPointModeACK");
		} else if (object instanceof SurroundModeACK) {
			mSurroundModeACK = (SurroundModeACK)object;
		} 
		else if (object instanceof DroneTestInformation) {
			mDroneTestInformation = (DroneTestInformation)object;
		}
	}

	/**
	 * Must be called before the first getInstance, because the constructor reads this context.
	 */
	public static void setContext(Context context){
		mContext = context;
	}
	
	public static GXWiFiManager getInstance(){
		if(mGXWiFiManager == null){
			mGXWiFiManager = new GXWiFiManager();
		}
		return mGXWiFiManager;
	}
	/**
	 * @return 返回WiFiHandler，WiFi连接成功前可能为null
	 */
	public WiFiHandler getWiFiHandler(){
		return mWiFiHandler;
	}
	
	public void setStartVideo(boolean isStartVideo){
		this.isStartVideo = isStartVideo;
	}
	
	/**
	 * This method and the SD, photo and record methods below call mWiFiHandler without a null
	 * check, so they need a prior successful CONNECTED broadcast.
	 */
	public void startSDRecord() {
		mWiFiHandler.startSDRecord();
	}

	public void stopSDRecord() {
		mWiFiHandler.stopSDRecord();
	}

	public boolean isRecordingSD() {
		return mWiFiHandler.isRecordingSD();
	}

	public boolean startSDFormat() {
		return mWiFiHandler.startSDFormat();
	}

	public boolean stopSDFormat() {
		return mWiFiHandler.stopSDFormat();
	}

	public int getSDFormatState() {
		return mWiFiHandler.getSDFormatState();
	}

	public int gxGetSDState() {
		return mWiFiHandler.getSDState();
	}
	public boolean SDTakePhoto() {
    	return mWiFiHandler.SDshot();
    }
    public boolean takePhoto() {
		// The camera LED is triggered only for these two app configurations, before the photo is
		// taken.
		if(ConfigureParameter.APP == "E_DRONE" || ConfigureParameter.APP == "GD_WIFIUFO") {
			gxSelectUFOActivity.startCameraLed(gxSelectUFOActivity.userID);
		}
		return mWiFiHandler.takePhoto(null, null);
	}
	public void startRecord() {
    	mWiFiHandler.startRecord(null);
    	if(ConfigureParameter.APP == "E_DRONE" || ConfigureParameter.APP == "GD_WIFIUFO") {
    		gxSelectUFOActivity.startVideoLed(gxSelectUFOActivity.userID);
		}
    }
    public void stopRecord() {
		mWiFiHandler.stopRecord(null);
		if(ConfigureParameter.APP == "E_DRONE" || ConfigureParameter.APP == "GD_WIFIUFO") {
			gxSelectUFOActivity.stopVideoLed(gxSelectUFOActivity.userID);
    	}
	}
    public void rotateScreen() {
        if(mWiFiHandler != null){
            mWiFiHandler.rotateScreen();
        }
    }
    /**
     * Reports 0 while no handler exists.
     */
    public int getFPS() {
        int fps = 0;
        if(mWiFiHandler != null){
            fps = mWiFiHandler.getFPS();
        }
        return fps;
    }
    public void twoScreen(boolean isTwoScreen, boolean isOriginalRatio) {
    	if(mWiFiHandler != null){
			mWiFiHandler.twoScreen(isTwoScreen, isOriginalRatio);
		}
	}
	/**
	 * Reports false while no handler exists.
	 */
	public boolean isSupportSD() {
		boolean b = false;
		if(mWiFiHandler != null){
			b = mWiFiHandler.isSupportSD();
		}
		return b;
	}
	
	public boolean isSupportVideoDefinitionSwitch(){
		return false;
	}
	
	private void registerWiFiStateReceiver(){
		mContext.registerReceiver(wifiStateListener, intentFilter);
        isReceiverRegister = true;
	}
	private void unregisterWiFiStateReceiver(){
		if(isReceiverRegister){
			mContext.unregisterReceiver(wifiStateListener);
	        isReceiverRegister = false;
		}
	}
	
	/**
	 * Only starts listening for broadcasts; the connection itself is set up when a CONNECTED
	 * broadcast arrives.
	 */
	public void openConnection(){
		registerWiFiStateReceiver();
	}
	
	/**
	 * Stops the sender first, then video, then the connection. It leaves connectingAvailable and
	 * the receiver registration unchanged.
	 */
	public void closeConnection(){
		if (mSerialSender != null) {// 遥控指令也停发
			mSerialSender.stopSender();
			mSerialSender = null;
		}
		if (mWiFiHandler != null) {
			mWiFiHandler.stopVideo(null);
			mWiFiHandler.closeConnection();// 关闭连接
			L.e(TAG, "after mWiFiHandler.stopVideo(null);");
		}
	}
	/** 遥控指令发送 */
	private synchronized void sendControlData() {
		/** 先停止Sender */
		if (mSerialSender != null) {
			mSerialSender.stopSender();
		}
		// After a disconnect there is nothing to send to.
		if (!connectingAvailable) {
			return;
		}
		mSerialSender = new SerialSender(mContext, mWiFiHandler);
		mSerialSender.setPause(isControlPause);
		mSerialSender.setInterval(controlSenderInterval);
		mSerialSender.setGPSMode(isGPSMode);
		mSerialSender.startSender();
	}
	
	/**
     * 遥控指令是否暂停发送
     * @param pause true则暂停发送
     */
    public void setControlPause(boolean pause) {
    	isControlPause = pause;
    	if(mSerialSender != null){
    		mSerialSender.setPause(pause);
    		mSerialSender.setGPSMode(isGPSMode);
    	}
    }
    
    public void setGPSMode(boolean gpsMode){
    	isGPSMode = gpsMode;
    }
   
    public void setControlDataInterval(long interval){
    	controlSenderInterval = interval;
    	if(mSerialSender != null){
    		mSerialSender.setInterval(interval);
    	}
    }
	/**
	 * onAvailableConnected fires after a handler is recognized on CONNECTED, before its connection
	 * is initialized; onDisconnected fires on DISCONNECTED.
	 */
	public interface AvailableConnectionOnConnectedListener{
		public abstract void onAvailableConnected();

		public abstract void onUnavailableConnected();

		public abstract void onDisconnected();
	}
	private AvailableConnectionOnConnectedListener mAvailableConnectionOnConnectedListener;

	public void setAvailableConnectionOnConnectedListener(
			AvailableConnectionOnConnectedListener availableConnectionOnConnectedListener) {
		this.mAvailableConnectionOnConnectedListener = availableConnectionOnConnectedListener;
	}
}
