package com.milerix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellaRex.GXWiFiManager;
import com.gx_toy.media.Media;
import com.util.LoadingButton;
import com.util.TrackControlPaintView;
import com.util.WiFiHandler;
import com.util.gx_Rudder;
import com.util.language.StringsFollowLanguage;
import com.util.serial.SerialOutputData;
import com.zhy.utils.T;

import test.leo.com.resource_module.R;

/**
 * The flight screen: video of the drone, the two sticks and the buttons for photo, record,
 * one-key start/stop, sticks on/off and gravity control. It opens the Wi-Fi connection through
 * GXWiFiManager and holds the device SDK (library GX720P_Net) that the drivers call.
 */
public class gxSelectUFOActivity extends Activity {

	static {
		System.loadLibrary("GX720P_Net");
	}

	public enum AKeyStartOrStop {
		A_KEY_START_FLAG, A_KEY_STOP_FLAG
	}

	/** The open flight screen; the drivers scan files and post to it. */
	public static Context context;
	/** The SDK session; 0 means none. */
	public static int userID = 0;
	public static int devType = 0;
	/** 1 while a recorded file is played back instead of the live video. */
	public static int isPlayBack = 0;
	public static String playRecFile;

	/** How long a one-key start or stop flag stays in the frames, in ms. */
	private static final long A_KEY_FLAG_TIME = 1000;

	public boolean isGPSMode = false;
	public int hand_flag = 0;
	/** Even: sticks on; odd: sticks off. */
	public int Flag = 1;
	public boolean gravityControlling = false;
	public boolean recordingFlag = false;
	public AKeyStartOrStop gxStartAndLoadingFlag = AKeyStartOrStop.A_KEY_STOP_FLAG;
	/** Held while the stick values change or are copied into the frames. */
	public final Object lock = new Object();

	public View mSurface;
	public View mEyeViewLayout;
	public ImageView lw_ufo_left;
	public ImageView lw_ufo_right;
	public gx_Rudder gx_rudder;
	public ImageView gxStartAndLoading;
	public LoadingButton imgBtnVideo;
	public TrackControlPaintView mTrackControlPaintView;
	private View lw_ufo_bg;
	private ImageView rudderSwitch;
	private ImageView gravitySwitch;
	private TextView recordTimeTV;

	/** Trim bar figures that gx_Rudder.setRudder reads, in screen pixels. */
	public int rollX1, rollX2, rollX3, rollX4, rollY1, rollY2, rollHeight, rollBackgroundWidth, rollTrimWidth;
	public int yawX1, yawX2, yawX3, yawX4, yawY1, yawY2, yawHeight, yawBackgroundWidth, yawTrimWidth;
	public int pitchX1, pitchX2, pitchX3, pitchX4, pitchY1, pitchY2, pitchY3, pitchY4, pitchWidth,
			pitchBackgroundHeight, pitchTrimHeight;
	public int leftWheelWidth;

	private boolean keepHighFlag;
	private boolean turnaround360Enable = false;
	private boolean isSDRecording = false;
	private Media takePhotoSound;
	private SensorManager mSensorManager;
	protected GXWiFiManager mGXWiFiManager;

	public Handler normalHandler = new Handler(Looper.getMainLooper());
	public Handler toastHandler = new Handler(Looper.getMainLooper());
	/** msg.obj Boolean: show the stick ranges while a stick is held. */
	public Handler displayControlRangeHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			int v = (Boolean) msg.obj ? View.VISIBLE : View.INVISIBLE;
			lw_ufo_left.setVisibility(v);
			lw_ufo_right.setVisibility(v);
		}
	};
	public Handler setSurfaceViewVisibleHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			setSurfaceViewVisible((Boolean) msg.obj);
		}
	};
	public Handler setBackgroundVisibleHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			setBackgroundVisible((Boolean) msg.obj);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(com.welterix.technology.gx_panorama.R.layout.gx_select_ufo);
		mSurface = findViewById(R.id.mSurface);
		mEyeViewLayout = findViewById(R.id.mEyeViewLayout);
		lw_ufo_bg = findViewById(R.id.lw_ufo_bg);
		lw_ufo_left = findViewById(R.id.lw_ufo_left);
		lw_ufo_right = findViewById(R.id.lw_ufo_right);
		gx_rudder = findViewById(R.id.gx_rudder);
		gxStartAndLoading = findViewById(R.id.gxStartAndLoading);
		rudderSwitch = findViewById(R.id.rudder_switch);
		gravitySwitch = findViewById(R.id.gravity_switch);
		recordTimeTV = findViewById(R.id.record_time);
		mTrackControlPaintView = findViewById(R.id.track_control_paint_view);
		imgBtnVideo = findViewById(R.id.imgBtnVideo);
		imgBtnVideo.setClickListener(new LoadingButton.ClickListener() {
			@Override
			public void onClick() {
				Lw_Deal_Video();
			}
		});
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		MySharedPreferences msp = new MySharedPreferences(this);
		keepHighFlag = msp.getKeepHighSwitch();
		hand_flag = msp.Get_Hand_Flag();
		gx_rudder.setRightHandMode(hand_flag == 1);
		// The sticks are placed once the layout has sizes.
		gx_rudder.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (lw_ufo_left.getWidth() > 0) {
					gx_rudder.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					gx_rudder.init(0);
					setRudder2();
				}
			}
		});
		showSticks(false);

		if (isPlayBack == 1) {
			// A recorded file: no connection, no sticks.
			findViewById(R.id.lw_ufo_middom).setVisibility(View.GONE);
			findViewById(R.id.lw_ufo_left_bottom).setVisibility(View.GONE);
			boolean b = startPlayBack(playRecFile);
			setSurfaceViewVisible(b);
			setBackgroundVisible(!b);
			if (!b) {
				T.show("Can't play " + playRecFile);
			}
			return;
		}
		if (!isGPSMode) {
			onListener();
		}
		GXWiFiManager.setContext(this);
		mGXWiFiManager = GXWiFiManager.getInstance();
		mGXWiFiManager.setGPSMode(isGPSMode);
		mGXWiFiManager.openConnection();
	}

	/** Told by the driver when a recording is saved. */
	private final WiFiHandler.Callback recordFinishCallback = new WiFiHandler.Callback() {
		@Override
		public void onRecordFinish() {
			normalHandler.post(new Runnable() {
				@Override
				public void run() {
					imgBtnVideo.setLoading(false);
					imgBtnVideo.setClickable(true);
					T.show("Save video successfully");
				}
			});
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The screen in front is the drivers' context again, as a playback screen over it clears it when it closes.
		context = this;
		// Set again on return, as the VR screen sets its own.
		if (mGXWiFiManager != null) {
			mGXWiFiManager.setWiFiHandlerCallback(recordFinishCallback);
		}
		MySharedPreferences msp = new MySharedPreferences(this);
		keepHighFlag = msp.getKeepHighSwitch();
		// The hand mode may have been changed in the settings.
		if (msp.Get_Hand_Flag() != hand_flag) {
			hand_flag = msp.Get_Hand_Flag();
			gx_rudder.setRightHandMode(hand_flag == 1);
			if (lw_ufo_left.getWidth() > 0) {
				setRudder2();
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (gravityControlling) {
			gravityListener();
		}
		if (context == this) {
			context = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		backListener();
	}

	public void back(View view) {
		backListener();
	}

	public void backListener() {
		if (isPlayBack == 1) {
			quitVideoPlay();
			isPlayBack = 0;
		} else if (mGXWiFiManager != null) {
			mGXWiFiManager.closeConnection();
		}
		finish();
	}

	public void takePhoto(View view) {
		Lw_Deal_Photo();
	}

	public void review(View view) {
		reviewListener();
	}

	public void setting(View view) {
		// The settings' back starts a new flight screen, which connects again with the new settings.
		startActivity(new Intent(this, SettingActivity.class).putExtra(SettingActivity.ACTIVITY_FLAG, "gxSelectUFOActivity"));
		backListener();
	}

	public void help(View view) {
		// The help's back closes it, which returns here.
		startActivity(new Intent(this, InstructionActivity.class).putExtra(InstructionActivity.ACTIVITY_FLAG, "gxSelectUFOActivity"));
	}

	/** Opens the album of the device or of the phone. */
	public void reviewListener() {
		boolean sd = mGXWiFiManager != null && mGXWiFiManager.isSupportSD();
		startActivity(new android.content.Intent(this, sd ? AlbumSelectActivity.class : LocalAlbumSelectActivity.class));
	}

	public void Lw_Deal_Photo() {
		if (mGXWiFiManager != null && mGXWiFiManager.connectingAvailable) {
			new Thread() {
				public void run() {
					// With the SD card ready the device keeps a copy too.
					if (WiFiHandler.SD_NORMALLY == mGXWiFiManager.gxGetSDState()) {
						mGXWiFiManager.SDTakePhoto();
					}
					mGXWiFiManager.takePhoto();
				}
			}.start();
			if (takePhotoSound == null)
				takePhotoSound = new Media(getApplicationContext());
			takePhotoSound.Play();
		} else {
			T.show(StringsFollowLanguage.getString(R.string.connect_wifi_prompt));
		}
	}

	public void Lw_Deal_Video() {
		if (mGXWiFiManager == null || !mGXWiFiManager.connectingAvailable) {
			T.show(StringsFollowLanguage.getString(R.string.connect_wifi_prompt));
			return;
		}
		if (!recordingFlag) {
			if (WiFiHandler.SD_NORMALLY == mGXWiFiManager.gxGetSDState()) {
				mGXWiFiManager.startSDRecord();
				isSDRecording = true;
			}
			mGXWiFiManager.startRecord();
			recordingFlag = true;
			imgBtnVideo.setImageResource(R.drawable.videoen);
			recordTimeTV.setVisibility(View.VISIBLE);
			// A timer left from a recording stopped less than a second ago ends here.
			if (recordTimer != null) {
				recordTimer.removeMessages(1);
			}
			recordTimer = new RecordTimeDisplayHandler();
			recordTimer.sendEmptyMessage(1);
		} else {
			// The button waits for onRecordFinish before a new recording can start.
			imgBtnVideo.setLoading(true);
			if (isSDRecording) {
				mGXWiFiManager.stopSDRecord();
				isSDRecording = false;
			}
			mGXWiFiManager.stopRecord();
			recordingFlag = false;
			imgBtnVideo.setImageResource(R.drawable.videodis);
			imgBtnVideo.setClickable(false);
			recordTimeTV.setVisibility(View.GONE);
		}
	}

	/** Shows the recording time as mm:ss, once a second, while recording. */
	private RecordTimeDisplayHandler recordTimer;

	private class RecordTimeDisplayHandler extends Handler {
		private final long startTime = SystemClock.uptimeMillis();
		private int seconds = 0;

		RecordTimeDisplayHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			if (!recordingFlag) {
				recordTimeTV.setText("00:00");
				return;
			}
			recordTimeTV.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
			seconds++;
			sendEmptyMessageDelayed(1, startTime + seconds * 1000L - SystemClock.uptimeMillis());
		}
	}

	public void startAndStop(View view) {
		startAndStop();
	}

	/** One key: take off when stopped, land when flying; the flag goes out for a second. */
	public void startAndStop() {
		final SerialOutputData data = SerialOutputData.getInstance();
		if (gxStartAndLoadingFlag == AKeyStartOrStop.A_KEY_STOP_FLAG) {
			data.setGXStart(true);
			gxStartAndLoadingFlag = AKeyStartOrStop.A_KEY_START_FLAG;
			gxStartAndLoading.setImageResource(R.drawable.gx_landing_selector);
		} else {
			data.setGXLoading(true);
			gxStartAndLoadingFlag = AKeyStartOrStop.A_KEY_STOP_FLAG;
			gxStartAndLoading.setImageResource(R.drawable.gx_take_off_selector);
		}
		normalHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				data.setGXStart(false);
				data.setGXLoading(false);
			}
		}, A_KEY_FLAG_TIME);
	}

	public void onListener(View view) {
		onListener();
	}

	/** Sticks on (Flag even) or off (Flag odd). */
	public void onListener() {
		Flag++;
		showSticks(Flag % 2 == 0);
	}

	private void showSticks(boolean on) {
		gx_rudder.Set_Flag(on ? 1 : 0);
		lw_ufo_left.setVisibility(on ? View.VISIBLE : View.INVISIBLE);
		lw_ufo_right.setVisibility(on ? View.VISIBLE : View.INVISIBLE);
		rudderSwitch.setImageResource(on ? R.drawable.rudder_mode_02 : R.drawable.rudder_mode_01);
		SerialOutputData.getInstance().setRudderOn(on);
	}

	public void gravityListener(View view) {
		gravityListener();
	}

	private final SensorEventListener gravitySensorListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			// Tilt of the phone held in landscape, in degrees: sideways and forward/back.
			float x = (float) Math.toDegrees(Math.atan2(event.values[1], event.values[2]));
			float y = (float) Math.toDegrees(Math.atan2(event.values[0], event.values[2]));
			synchronized (lock) {
				gx_rudder.setPosition(x, y);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	/** Gravity control on/off: the phone's tilt moves the right stick. */
	public void gravityListener() {
		gravityControlling = !gravityControlling;
		syncGravityFlag();
		if (gravityControlling) {
			mSensorManager.registerListener(gravitySensorListener,
					mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
		} else {
			mSensorManager.unregisterListener(gravitySensorListener);
		}
		gravitySwitch.setSelected(gravityControlling);
	}

	/** In hand mode 1 the tilt drives aileron and elevator and the stick only the rudder. */
	private void syncGravityFlag() {
		gx_rudder.Gr_Flag = gravityControlling && hand_flag == 1 ? 1 : 0;
	}

	/**
	 * Places the sticks and the trim bars from the stick images, for the current hand mode, and
	 * keeps the hand mode.
	 */
	public void setRudder2() {
		new MySharedPreferences(this).Save_Replacement_Data(hand_flag);
		syncGravityFlag();
		if (isGPSMode) {
			lw_ufo_left.setImageResource(hand_flag == 1 ? R.drawable.flywaycontrolrange_gps : R.drawable.flywaycontrolrange2_gps);
			lw_ufo_right.setImageResource(hand_flag == 1 ? R.drawable.flywaycontrolrange2_gps : R.drawable.flywaycontrolrange_gps);
		} else {
			lw_ufo_left.setImageResource(hand_flag == 1 ? R.drawable.flywaycontrolrange : R.drawable.flywaycontrolrange2);
			lw_ufo_right.setImageResource(hand_flag == 1 ? R.drawable.flywaycontrolrange2 : R.drawable.flywaycontrolrange);
		}
		int[] l = bounds(lw_ufo_left);
		int[] r = bounds(lw_ufo_right);
		int d = r[2] - r[0];
		int gap = d / 10;
		int trim = d / 5;
		leftWheelWidth = d;
		// Roll under the right stick, yaw under the left one.
		rollTrimWidth = yawTrimWidth = trim;
		rollHeight = yawHeight = trim;
		rollBackgroundWidth = yawBackgroundWidth = d;
		rollX2 = r[0];
		rollX3 = r[2];
		rollX1 = rollX2 - trim;
		rollX4 = rollX3 + trim;
		rollY1 = yawY1 = r[3] + gap;
		rollY2 = yawY2 = rollY1 + trim;
		yawX2 = l[0];
		yawX3 = l[2];
		yawX1 = yawX2 - trim;
		yawX4 = yawX3 + trim;
		// Pitch beside the outer edge of the stick on the right (left in hand mode 1).
		pitchWidth = pitchTrimHeight = trim;
		pitchX3 = r[2] + gap;
		pitchX4 = pitchX3 + trim;
		pitchX1 = l[0] - gap - trim;
		pitchX2 = pitchX1 + trim;
		// The lower pitch button ends above the roll bar, so that no tap reaches both.
		pitchY2 = r[1];
		pitchY1 = pitchY2 - trim;
		pitchY3 = r[3] - gap - trim;
		pitchY4 = pitchY3 + trim;
		pitchBackgroundHeight = pitchY3 - pitchY2;
		// The throttle side gets its lowest point, the other side its centre.
		int lcx = (l[0] + l[2]) / 2, lcy = (l[1] + l[3]) / 2;
		int rcx = (r[0] + r[2]) / 2, rcy = (r[1] + r[3]) / 2;
		synchronized (lock) {
			if (hand_flag == 0) {
				gx_rudder.setRudder(lcx, l[3], rcx, rcy);
			} else {
				gx_rudder.setRudder(lcx, lcy, rcx, r[3]);
			}
		}
	}

	private int[] bounds(View v) {
		int[] loc = new int[2];
		v.getLocationInWindow(loc);
		return new int[]{loc[0], loc[1], loc[0] + v.getWidth(), loc[1] + v.getHeight()};
	}

	public void onRudderOnForbidPrompt() {
		T.show(getString(R.string.weak_gps_forbid_rudder));
	}

	public boolean isKeepHighFlag() {
		return keepHighFlag;
	}

	/** The one-key return exists only on brand screens that have its button. */
	public void setAKeyToReturnDisable() {
	}

	public boolean getTurnaround360Enable() {
		return turnaround360Enable;
	}

	public void setTurnaround360Enable(boolean b) {
		turnaround360Enable = b;
		SerialOutputData.getInstance().setTurnaround360Enable(b);
	}

	public void setSurfaceViewVisible(boolean b) {
		mSurface.setVisibility(b ? View.VISIBLE : View.GONE);
	}

	public void setBackgroundVisible(boolean b) {
		lw_ufo_bg.setVisibility(b ? View.VISIBLE : View.GONE);
	}

	/** Buttons of the drone's remote (BW devices). */
	public void remoteTakePhotoCallback() {
		normalHandler.post(new Runnable() {
			@Override
			public void run() {
				Lw_Deal_Photo();
			}
		});
	}

	public void remoteStartRecordCallback() {
		normalHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!recordingFlag) Lw_Deal_Video();
			}
		});
	}

	public void remoteStopRecordCallback() {
		normalHandler.post(new Runnable() {
			@Override
			public void run() {
				if (recordingFlag) Lw_Deal_Video();
			}
		});
	}

	/* ---------------- device SDK (GX720P_Net) ---------------- */

	public static native int apiInit(int devType);

	public static native int login(String ip, int port, String user, String password);

	public static native boolean logout(int userID);

	public static native boolean setTime(int userID);

	public static native void setFHDeviceType(int type);

	public static native int recognizeDeviceType();

	public static native void setW60Key(boolean on);

	public static native void setRealPlay720P(boolean on);

	public static native boolean startPlayBack(String file);

	public static native void quitVideoPlay();

	public static native void nativeQuit();

	public static native void setEyeviewEnable(boolean on);

	public static native void setTwoScreenPlay(boolean on);

	public static native void setTwoScreenOriginalRatio(boolean on);

	public static native boolean reversalVideo(int userID);

	public static native boolean reversalVideoCasually(int userID);

	public static native int getVideoOrientation(int userID);

	public static native void setShotPath(String path);

	public static native boolean getShotOn();

	public static native boolean setShotOn(int userID);

	public static native boolean devShot(int userID, boolean on, String path);

	public static native boolean startLocalRecord(String path, String tempPath, boolean resize, String fhPath);

	public static native boolean startLocalRecord(String path);

	public static native boolean stopLocalRecord(String path, boolean resize);

	public static native boolean stopLocalRecord();

	public static native boolean H264ToMp4(String h264Path, String mp4Path, int fps);

	public static native boolean reversalH264ToAvi(String h264Path, String aviPath);

	public static native boolean startDevRecord(int userID);

	public static native boolean stopDevRecord(int userID);

	public static native int getSdState(int userID);

	public static native boolean startSdFormat(int userID);

	public static native boolean stopSdFormat(int userID);

	public static native int getSdFormatState(int userID);

	public static native boolean configSerial(int userID);

	public static native boolean startSerial(int userID, boolean receive, int commandSet, Object receiver);

	public static native boolean sendSerial(byte[] data, int length);

	public static native boolean stopSerial(int userID);

	public static native boolean startCameraLed(int userID);

	public static native boolean startVideoLed(int userID);

	public static native boolean stopVideoLed(int userID);

	public static native String getMACAddress(int userID);

	public static native String getWifiSSID(int userID);

	public static native boolean setWifiSSID(int userID, String ssid);

	public static native boolean setWiFiConfig2(int userID, String ssid, int channel, String password);

	public static native int getChannel(int userID);

	public static native boolean setChannel(int userID, int channel);
}
