package com.welterix.technolog.super_presenter;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.welterix.technolog.model.DroneRealTimeInfomation;
import com.welterix.technolog.presenter_google.FlyBasePresenter;
import com.welterix.technolog.view.NormalFlyView;

/**
 * Plain GPS flight: lock, fly back, emergency stop and device test as pulses or flags in the
 * control data, and every 500 ms the telemetry panel, the device-test panel and the Wi-Fi level.
 * Subclasses add the drone's position on their map.
 */
public class NormalFlyPresenter extends FlyBasePresenter {
    /** How long a one-shot command flag stays set in the control data. */
    private static final int PULSE_MS = 1000;
    protected NormalFlyView mNormalFlyView;
    private WifiManager mWifiManager;

    public NormalFlyPresenter(NormalFlyView view) {
        super((Context) view);
        mNormalFlyView = view;
        mWifiManager = (WifiManager) ((Context) view).getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mHandler.post(updateParameterPanelRunnable);
    }

    protected Runnable updateParameterPanelRunnable = new Runnable() {
        @Override
        public void run() {
            mNormalFlyView.updateParameterPanel(mGxWiFiManager.mDroneRealTimeInformation);
            if (mSerialOutputData.isDeviceTest()) {
                mNormalFlyView.updateDroneTestInformation(mGxWiFiManager.mDroneTestInformation);
            }
            if (isDroneConnected()) {
                mNormalFlyView.updateWiFiSignalLevel(WifiManager.calculateSignalLevel(mWifiManager.getConnectionInfo().getRssi(), 5));
            }
            mHandler.postDelayed(this, 500);
        }
    };

    /** The drone reports a GPS fix (GpsFine == 1 in its real-time data). */
    public boolean isGpsFine() {
        return mGxWiFiManager.isGpsFine;
    }

    /** Unlocks a locked drone (only with a GPS fix) or locks an unlocked one. */
    public void lock() {
        DroneRealTimeInfomation info = mGxWiFiManager.mDroneRealTimeInformation;
        if ((info == null || info.Armed == 0) && !isGpsFine()) {
            mNormalFlyView.onUnlockForbidPrompt();
            return;
        }
        mSerialOutputData.setLockTakeOff(true);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSerialOutputData.setLockTakeOff(false);
            }
        }, PULSE_MS);
    }

    /** Return to the take-off point: the GPS-mode pulse that also ends a fly mode. */
    public void flyBack() {
        cancelFlyMode();
    }

    public void emergency() {
        mSerialOutputData.setGXEmergencyStop(true);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSerialOutputData.setGXEmergencyStop(false);
            }
        }, PULSE_MS);
    }

    /** While on, the drone reports its self-test data, which the panel loop shows. */
    public void deviceTest(boolean isTest) {
        mSerialOutputData.setDeviceTest(isTest);
    }

    public void setSerialSenderPause(boolean isPause) {
        mGxWiFiManager.setControlPause(isPause);
    }
}
