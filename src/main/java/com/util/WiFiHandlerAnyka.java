/*
 * Drives the device through a clientAnyka instance for live video, photos and app-side recording.
 * Static clientAnyka calls handle the GPS receiver, serial control data, SD recording and video
 * orientation. initConnection starts the GPS receiver on its own thread and closeConnection stops
 * it. initSendControlData must open the serial link before sendControlData is used.
 */
package com.util;

import android.content.Context;
import android.util.Log;

import com.milerix.gxSelectUFOActivity;
import com.ralmerex.clientAnyka;

// 安凯方案操作接口
public class WiFiHandlerAnyka extends WiFiHandler{
	
	private clientAnyka client;
	
		public WiFiHandlerAnyka(Context context, int controlDataFormat) {
		super(controlDataFormat);
		client=new clientAnyka(context);
	}

	@Override
	public boolean initConnection() {
		// Runs on a new thread so the caller returns at once; true comes back before the receiver
		// has actually started.
		new Thread(){
			@Override
			public void run() {
				clientAnyka.startGPSInfoReceiver(WiFiHandlerAnyka.this);
			}
		}.start();
		return true;
	}

	@Override
	public void closeConnection() {
		super.closeConnection();
		clientAnyka.stopGPSInfoReceiver();
	}

	@Override
	public boolean startVideo(Object o) {
		return client.startVideo();
	}
	
	@Override
	public void stopVideo(Object o) {
		client.stopVideo();
	}
	
	@Override
	public void initSendControlData(Object o) {
		if(clientAnyka.initSerialANYKA()){
			Log.e("gxSelectUFOActivity", "Initialize serial successfully!");
		}else{
			Log.e("gxSelectUFOActivity", "Initialize serial failed!");
		}
	}
	
	@Override
	public void sendControlData(byte[] data) {
		// data must not be null, since its length is read here.
		clientAnyka.sendDataANYKA(data, data.length);
	}
	
	@Override
	public boolean takePhoto(Object o, String path) {
		return client.takePhoto();
	}
	
	@Override
	public void startRecord(Object o) {
		client.startRecord();
	}
	
	@Override
	public void stopRecord(Object o) {
		client.stopRecord();
		// The listener is told only after client.stopRecord has returned.
		if(mCallback != null){
			mCallback.onRecordFinish();
		}
	}
	
	@Override
	public void startSDRecord() {
		clientAnyka.startRecordANYKA(); 
	}
	
	@Override
	public void stopSDRecord() {
		clientAnyka.stopRecordANYKA();
	}

	@Override
	public int getSDState(){
		try {
			// The half-second pause blocks the calling thread before the card is queried.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		boolean result = clientAnyka.getSdCardStateANYKA();
		// Only SD_NORMALLY or SD_NO_FOUND can come back here; the found, loaded and formatting
		// states are never reported.
		int state;
		if (result) {
			state = SD_NORMALLY;
		} else {
			state = SD_NO_FOUND;
		}
		return state;
	}
	
	@Override
	public boolean isRecordingSD() {
		return clientAnyka.getRecordStateANYKA();
	}


	@Override
	public boolean isSupportSD() {
		return true;
	}

	@Override
	public void rotateScreen() {
		int oriention = clientAnyka.getVideoOrientionANYKA();
        // Toggles the orientation between 0 and 3; any other value is left as it is.
        switch (oriention) {
        case 0:
        	clientAnyka.setVideoOrientionANYKA(3);
            break;

        case 3:
        	clientAnyka.setVideoOrientionANYKA(0);
            break;
        }
    }

    @Override
    public void twoScreen(boolean isTwoScreen, boolean isOriginalRatio){
        super.twoScreen(isTwoScreen, isOriginalRatio);
        gxSelectUFOActivity.setTwoScreenPlay(isTwoScreen);
        gxSelectUFOActivity.setTwoScreenOriginalRatio(isOriginalRatio);
    }

}
