package com.welterix.technolog.super_presenter;

import android.content.Context;

import com.welterix.technolog.presenter_google.FlyBasePresenter;
import com.welterix.technolog.view.FollowModeView;

/**
 * Follow mode: the follow flag stays set in the control data while the mode is on. The phone's
 * position is kept in phoneLatitude / phoneLongitude by the subclasses.
 */
public class FollowModePresenter extends FlyBasePresenter {
    protected FollowModeView mFollowModeView;
    protected double phoneLatitude;
    protected double phoneLongitude;
    private boolean isFollowMode = false;

    public FollowModePresenter(FollowModeView view) {
        super((Context) view);
        mFollowModeView = view;
    }

    public boolean isFollowMode() {
        return isFollowMode;
    }

    /** Turns follow mode on or off; a drone must be connected. */
    public void followModeSwitch() {
        if (!isDroneConnected()) {
            mFollowModeView.onDroneUnconnected();
            return;
        }
        isFollowMode = !isFollowMode;
        if (isFollowMode) {
            updatePhoneLatLng();
        }
        mSerialOutputData.setFollowMode(isFollowMode);
        mFollowModeView.onFollowModeSwitchPrompt(isFollowMode);
    }

    /** Lets go of what the presenter holds when its screen is destroyed; nothing here. */
    public void onDestroy() {
    }

    /** Takes the phone position the map has, when it has one. */
    public void updatePhoneLatLng() {
        com.baidu.mapapi.model.LatLng phoneLatLng = mFollowModeView.getPhoneLatLng();
        if (phoneLatLng != null) {
            phoneLatitude = phoneLatLng.latitude;
            phoneLongitude = phoneLatLng.longitude;
        }
    }
}
