package com.welterix.technolog.super_presenter;

import android.content.Context;

import com.welterix.technolog.presenter_google.FlyBasePresenter;
import com.welterix.technolog.view.SurroundModeView;

/**
 * Surround mode: the circle-fly flag stays set in the control data while the mode is on, and the
 * drone circles where it is.
 */
public class SurroundModePresenter extends FlyBasePresenter {
    protected SurroundModeView mSurroundModeView;
    private boolean isSurroundMode = false;

    public SurroundModePresenter(SurroundModeView view) {
        super((Context) view);
        mSurroundModeView = view;
    }

    public boolean isSurroundMode() {
        return isSurroundMode;
    }

    /**
     * Turns surround mode on or off; a drone must be connected. The centre (latitude, longitude)
     * is the drone's own position, which the control frame has no field for, so it is not sent.
     */
    public void surroundModeSwitch(double latitude, double longitude) {
        if (!isDroneConnected()) {
            mSurroundModeView.onDroneUnconnected();
            return;
        }
        isSurroundMode = !isSurroundMode;
        mSerialOutputData.setCircleFlyMode(isSurroundMode);
        mSurroundModeView.onSurroundModeSwitch(isSurroundMode);
    }
}
