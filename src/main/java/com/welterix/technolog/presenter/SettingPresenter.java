/*
 * Gathers the settings screen's reads and writes behind one presenter. Photo and video resolution
 * go through MySharedPreferences2, control mode through MySharedPreferences, and waypoint defaults
 * (height, max height, speed, stay time) through an SPUtils2 file under the SP_ keys. Live options
 * such as speed range and calibration are written to the shared mSerialOutputData. The takeoff GPS
 * option is kept only in memory.
 */
package com.welterix.technolog.presenter;

import android.content.Context;

import com.milerix.MySharedPreferences;
import com.milerix.MySharedPreferences2;
import com.welterix.technolog.super_presenter.BasePresenter;
import com.bellaRex.GXWiFiManager;
import com.util.serial.ControlParameterRange;
import com.zhy.utils.SPUtils2;

public class SettingPresenter extends BasePresenter {
    private Context mContext;
    private MySharedPreferences sp1;
    private MySharedPreferences2 sp2;
    private SPUtils2 wayPointSettingSPUtils2;

    private final String WAYPOINT_SETTING_PREFERENCE_FILE_NAME = "WAYPOINT_SETTING_PREFERENCE_FILE_NAME";
    /**
     * These zeros are the values the getters return when nothing has been stored for a key.
     */
    private final int defaultHeight = 0;
    private final int maxHeight = 0;
    private final int speed = 0;
    private final int stayTime = 0;

    private final String SP_DEFAULT_HEIGHT = "SP_DEFAULT_HEIGHT";
    private final String SP_MAX_HEIGHT = "SP_MAX_HEIGHT";
    private final String SP_SPEED = "SP_SPEED";
    private final String SP_STAY_TIME = "SP_STAY_TIME";

    private boolean isEnableTakeoffGpsFine = false;

    public SettingPresenter(Context context) {
        mContext = context;
        sp1 = new MySharedPreferences(context);
        sp2 = MySharedPreferences2.getInstance();

        wayPointSettingSPUtils2 =
                new SPUtils2(WAYPOINT_SETTING_PREFERENCE_FILE_NAME);
    }

    public int getPhotoResolution() {
        // The argument is the fallback used when no value is stored: 0 for photo and 2 for video.
        return sp2.getPhotoResolutionRatio(0);
    }

    public int getVideoResolution() {
        return sp2.getVideoResolutionRatio(2);
    }

    public void setPhotoResolution(int value) {
        sp2.setPhotoResolutionRatio(value);
    }

    public void setVideoResolution(int value) {
        sp2.setVideoResolutionRatio(value);
    }

    public void setHighSpeed(boolean isHighSpeed) {
        // High speed selects the HUNDRED control range; otherwise the range is THIRTY.
        if (isHighSpeed) {
            mSerialOutputData.setmControlParameterRange(ControlParameterRange.HUNDRED);
        } else {
            mSerialOutputData.setmControlParameterRange(ControlParameterRange.THIRTY);
        }
    }

    public void cameraPositionReset() {

    }

    public void accelerometerCalibrate() {
        // While the flag is already raised, further calls are ignored, so overlapping timers
        // cannot clear it early: a call at 0 s sets it, a call at 0.5 s does nothing, and the flag
        // drops at 1 s.
        if (!mSerialOutputData.isCalibrationFlag()) {
            mSerialOutputData.setCalibrationFlag(true);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSerialOutputData.setCalibrationFlag(false);
                }
            }, 1000);
        }
    }

    public void geomagnetismCalibrate() {
        // Uses the same one-second raise-and-lower pattern as accelerometerCalibrate, with its own
        // guard flag.
        if (!mSerialOutputData.isGeomagnetismCalibrate()) {
            mSerialOutputData.setGeomagnetismCalibrate(true);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSerialOutputData.setGeomagnetismCalibrate(false);
                }
            }, 1000);
        }
    }

    public boolean isEnableTakeoffGpsFine() {
        return isEnableTakeoffGpsFine;
    }

    /**
     * This field is the only place the value is kept, so a new presenter starts with false.
     */
    public void setEnableTakeoffGpsFine(boolean enableTakeoffGpsFine) {
        isEnableTakeoffGpsFine = enableTakeoffGpsFine;
    }

    public int getControlMode() {
        // Control mode is read with Get_Hand_Flag and written with Save_Replacement_Data on the
        // same sp1 instance.
        return sp1.Get_Hand_Flag();
    }

    public void setControlMode(int handMode) {
        sp1.Save_Replacement_Data(handMode);
    }


    public int getDefaultHeight() {
        // The setters store ints, so the cast to Integer matches what they write; the int default
        // is boxed when the key is missing.
        return (Integer) wayPointSettingSPUtils2.get(mContext, SP_DEFAULT_HEIGHT, defaultHeight);
    }

    public void setDefaultHeight(int defaultHeight) {
        wayPointSettingSPUtils2.put(mContext, SP_DEFAULT_HEIGHT, defaultHeight);
    }

    public int getMaxHeight() {
        return (Integer) wayPointSettingSPUtils2.get(mContext, SP_MAX_HEIGHT, maxHeight);
    }

    public void setMaxHeight(int maxHeight) {
        wayPointSettingSPUtils2.put(mContext, SP_MAX_HEIGHT, maxHeight);
    }

    public int getSpeed() {
        return (Integer) wayPointSettingSPUtils2.get(mContext, SP_SPEED, speed);
    }

    public void setSpeed(int speed) {
        wayPointSettingSPUtils2.put(mContext, SP_SPEED, speed);
    }

    public int getStayTime() {
        return (Integer) wayPointSettingSPUtils2.get(mContext, SP_STAY_TIME, stayTime);
    }

    public void setStayTime(int stayTime) {
        wayPointSettingSPUtils2.put(mContext, SP_STAY_TIME, stayTime);
    }

    public void rotateVideo() {
        GXWiFiManager.getInstance().rotateScreen();
    }
}
