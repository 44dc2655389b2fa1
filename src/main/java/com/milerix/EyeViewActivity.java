/*
 * Shows a live OpenGL view for a Wi-Fi connected camera, with normal and 360 display modes, photo
 * capture and a recording toggle with a running timer. The GL surface goes under the layout's
 * buttons, and the renderer's bucket flag decides the mode. Camera commands go through the shared
 * GXWiFiManager singleton and are only sent while its connection is available. Stopping a
 * recording disables the record button until the manager's onRecordFinish callback, registered in
 * onResume, enables it again on the UI thread.
 */
package com.milerix;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.opengles.GLFrameRenderer;
import com.android.opengles.GLFrameSurface;
import com.welterix.technology.gx_panorama.R;
import com.bellaRex.GXWiFiManager;
import com.gx_toy.media.Media;
import com.util.LoadingButton;
import com.util.WiFiHandler;
import com.util.language.StringsFollowLanguage;
import com.zhy.utils.L;
import com.zhy.utils.T;

public class EyeViewActivity extends Activity {
	private final String TAG = EyeViewActivity.class.getSimpleName();

	private GXWiFiManager mGXWiFiManager = GXWiFiManager.getInstance();

	public GLFrameRenderer mFrameRender;
	private GLFrameSurface glSurface;
	private LoadingButton recordIV;
	private TextView recordTimeTV;
	private Handler mHandler = new Handler();
	private boolean isLocalRecording;
	private boolean isSDRecording;
	private Media takePhotoSound;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eyeview);

		eyeviewInit();
	}

	private void eyeviewInit() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int w_screen = dm.widthPixels;
		int h_screen = dm.heightPixels;

		FrameLayout eyeview = findViewById(android.R.id.content);
		FrameLayout.LayoutParams params_FC = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);

		glSurface = new GLFrameSurface(this);
		glSurface.setEGLContextClientVersion(2);
		mFrameRender = new GLFrameRenderer(this, glSurface, dm);
		glSurface.setRenderer(mFrameRender);

		// Inserting at child index 0 draws the GL surface first, behind the views already inflated
		// from the layout, so the buttons stay visible and clickable.
		eyeview.addView(glSurface, 0);


		// Set here and cleared in back, this static flag tells gxSelectUFOActivity whether this
		// view is open.
		gxSelectUFOActivity.setEyeviewEnable(true);

		// The start highlight follows isMaxZDepth: a true value marks the normal button, otherwise
		// the 360 button.
		if (mFrameRender.isMaxZDepth()) {
			findViewById(R.id.playback_normal).setBackgroundResource(R.color.eyeview_text_background_color);
			findViewById(R.id.playback_360).setBackgroundColor(Color.TRANSPARENT);
		} else {
			findViewById(R.id.playback_normal).setBackgroundColor(Color.TRANSPARENT);
			findViewById(R.id.playback_360).setBackgroundResource(R.color.eyeview_text_background_color);
		}

		recordIV = findViewById(R.id.eyeview_record);
		recordIV.setClickListener(new LoadingButton.ClickListener() {
			@Override
			public void onClick() {
				record(recordIV);
			}
		});

		recordTimeTV = findViewById(R.id.eyeview_record_time);

	}

	public void back(View view) {
		// A running recording is stopped and saved, which also ends the record time loop.
		if (isLocalRecording) record(view);
		finish();
		gxSelectUFOActivity.setEyeviewEnable(false);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		back(null);
	}

	public void toNormalMode(View v) {
		// Acts only when not already in bucket mode, so a repeated tap changes neither the
		// highlight nor the renderer.
		if (!mFrameRender.isBucketMode()) {
			findViewById(R.id.playback_normal).setBackgroundResource(R.color.eyeview_text_background_color);
			findViewById(R.id.playback_360).setBackgroundColor(Color.TRANSPARENT);
			mFrameRender.setBucket(true);
		}
	}

	public void to360Mode(View v) {
		if (mFrameRender.isBucketMode()) {
			findViewById(R.id.playback_normal).setBackgroundColor(Color.TRANSPARENT);
			findViewById(R.id.playback_360).setBackgroundResource(R.color.eyeview_text_background_color);
			mFrameRender.setBucket(false);
		}
	}

	public void takePhoto(View v) {
		L.e("takePhoto");
		if(mGXWiFiManager.connectingAvailable) {
			// The SD check and capture calls run on a new thread, and the shutter sound plays at
			// once without waiting. A normal SD card gets an SD photo plus takePhoto; any other
			// state gets only takePhoto.
			new Thread(){
				public void run(){
					int mSDState = mGXWiFiManager.gxGetSDState(); 
					if(WiFiHandler.SD_NORMALLY == mSDState) { 
						mGXWiFiManager.SDTakePhoto();
						mGXWiFiManager.takePhoto();
					} else {
						mGXWiFiManager.takePhoto();
					}
					
				};
			}.start();
			// Created lazily on the first photo and reused afterwards.
			if(takePhotoSound == null)
				takePhotoSound = new Media(getApplicationContext());
			takePhotoSound.Play();
		}else{
			String strPrompt = StringsFollowLanguage.getString(R.string.connect_wifi_prompt);
			T.show(strPrompt);
		}
	}

		/**
		 * Toggles on isLocalRecording. Starting always begins a normal recording and adds an SD
		 * recording only when the card reads SD_NORMALLY. isSDRecording remembers that choice, so
		 * stopping ends the SD recording only if one was started.
		 */
		public void record(View v) {
			if(mGXWiFiManager.connectingAvailable){
				if (!isLocalRecording) {
					int mSDState = mGXWiFiManager.gxGetSDState(); 
					if(WiFiHandler.SD_NORMALLY == mSDState) { 
						mGXWiFiManager.startSDRecord();
						isSDRecording = true;
					}
					
					mGXWiFiManager.startRecord();

					isLocalRecording = true;

					recordIV.setImageResource(test.leo.com.resource_module.R.drawable.videoen);
					recordTimeTV.setVisibility(View.VISIBLE);

					// Each start builds a fresh handler, so its startTime and counter begin at
					// zero, and the first message shows 00:00 at once.
					new RecordTimeDisplayHandler(recordTimeTV).sendEmptyMessage(1);
				} else {
					// The button stays in loading state and unclickable until onRecordFinish
					// restores it, which blocks a new start while the saved video is still
					// finishing.
					recordIV.setLoading(true);
					
					if (isSDRecording) {
						mGXWiFiManager.stopSDRecord();
						isSDRecording = false;
					}
	
					mGXWiFiManager.stopRecord();

					isLocalRecording = false;

					recordIV.setImageResource(test.leo.com.resource_module.R.drawable.videodis);
					recordIV.setClickable(false);
					recordTimeTV.setVisibility(View.GONE);
				}
			}else{
				String strPrompt = StringsFollowLanguage.getString(R.string.connect_wifi_prompt);
				T.show(strPrompt);
			}
		}


	@Override
	protected void onResume() {
		super.onResume();
		// The callback is registered again on every resume. Its work is posted to mHandler, which
		// was created with the activity on the UI thread, so the views are touched from that
		// thread.
		mGXWiFiManager.setWiFiHandlerCallback(new WiFiHandler.Callback() {
			@Override
			public void onRecordFinish() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (null != recordIV) {
							recordIV.setLoading(false);
							recordIV.setClickable(true);
						}
						T.show("Save video successfully");
					}
				});
			}
		});
	}

	class RecordTimeDisplayHandler extends Handler {

		long startTime = System.currentTimeMillis();
		TextView timeView;
		int accumulateTime = 0;
		long currentTime = 0;
		long delayTime = 1000l;

		public RecordTimeDisplayHandler(TextView timeTV) {
			this.timeView = timeTV;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Once recording stops, the next tick resets the text to 00:00 and posts no further
			// message, which ends the loop.
			if (!isLocalRecording) {
				timeView.setText("00:00");
			} else {
				// Splits elapsed seconds into digits, e.g. 75 gives 0, 1, 1, 5 and shows "01:15".
				// From 6000 seconds the tens-of-minutes value reaches 10, so the text grows to
				// "100:00".
				int perMinTen = accumulateTime / 60 / 10;
				int perMinOne = accumulateTime / 60 % 10;
				int perSecTen = accumulateTime % 60 / 10;
				int perSecOne = accumulateTime % 60 % 10;
				timeView.setText(perMinTen + "" + perMinOne + ":" + perSecTen + perSecOne);
				accumulateTime++;
				currentTime = System.currentTimeMillis();
				// The delay is measured against the fixed start time rather than a flat 1000 ms,
				// so handler lateness does not build up. If a tick runs 40 ms late, the next delay
				// is 960 ms.
				delayTime = (startTime + accumulateTime * 1000 - currentTime);
				sendEmptyMessageDelayed(1, delayTime);
			}
		}
	}
}
