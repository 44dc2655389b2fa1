/*
 * Runs one background loop that, every interval milliseconds unless paused, builds a control frame
 * and hands it to the WiFiHandler. The volatile flags let other threads pause the loop, switch the
 * frame format, change the interval or stop it while it runs. nextFrame refreshes the shared
 * SerialOutputData singleton only when the context is the flight screen and that screen has a
 * rudder. Otherwise it formats the values the singleton already holds.
 */
package com.util.serial;

import android.content.Context;

import com.milerix.gxSelectUFOActivity;
import com.util.WiFiHandler;
import com.util.gx_Rudder;

/**
 * Sends the control frame to the drone every interval: the flight screen's stick values are
 * copied into SerialOutputData under the screen's lock and packed in the GPS (13-byte) or the
 * normal (8-byte) format.
 */
public class SerialSender {
	private final Context mContext;
	private final WiFiHandler mWiFiHandler;
	private volatile boolean isPause = false;
	private volatile boolean isGPSMode = false;
	private volatile long interval = 70;
	private volatile boolean isRunning = false;
	private Thread mThread;

	public SerialSender(Context context, WiFiHandler handler) {
		mContext = context;
		mWiFiHandler = handler;
	}

	public void setPause(boolean pause) {
		isPause = pause;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setGPSMode(boolean gpsMode) {
		isGPSMode = gpsMode;
	}

	/**
	 * Each call starts a new thread and mThread keeps only the latest, so a second call without
	 * stopSender leaves two loops sending.
	 */
	public void startSender() {
		isRunning = true;
		mThread = new Thread("SerialSender") {
			@Override
			public void run() {
				while (isRunning) {
					// A paused loop still sleeps each interval, so it resumes within one interval
					// of setPause(false).
					if (!isPause) {
						mWiFiHandler.sendControlData(nextFrame());
					}
					try {
						Thread.sleep(interval);
					} catch (InterruptedException e) {
						// stopSender's interrupt ends a sleeping loop at once instead of after the
						// rest of the interval.
						return;
					}
				}
			}
		};
		mThread.start();
	}

	public void stopSender() {
		isRunning = false;
		if (mThread != null) {
			mThread.interrupt();
		}
	}

	private byte[] nextFrame() {
		SerialOutputData data = SerialOutputData.getInstance();
		if (mContext instanceof gxSelectUFOActivity) {
			gxSelectUFOActivity screen = (gxSelectUFOActivity) mContext;
			gx_Rudder rudder = screen.gx_rudder;
			if (rudder != null) {
				// Holding the screen's lock keeps this copy from interleaving with any code that
				// changes the rudder under the same lock.
				synchronized (screen.lock) {
					data.setThrovalue(rudder.throvalue);
					data.setRudovalue(rudder.rudovalue);
					data.setElevvalue(rudder.elevvalue);
					data.setAilevalue(rudder.ailevalue);
					data.setLeavl(rudder.Leavl);
					data.setLLeavl(rudder.LLeavl);
					data.setVertical(rudder.Vertical);
					data.setRollFlag(new boolean[]{rudder.leftRoll, rudder.rightRoll, rudder.frontRoll, rudder.backRoll});
				}
			}
		}
		return isGPSMode ? SerialOutputDataProtocolUtilCustom.dataFormat(data)
				: SerialOutputDataProtocolUtilCustom.dataFormatNormal(data);
	}
}
