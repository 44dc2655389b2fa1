/*
 * Keeps the normal-flight screen current on the Google map through a self-rescheduling runnable,
 * posted at construction, that pushes GPS telemetry and the drone's map position to the view.
 */
package com.welterix.technolog.presenter_google;

import com.welterix.technolog.super_presenter.NormalFlyPresenter;
import com.welterix.technolog.view.NormalFlyView;

public class NormalFlyGooglePresenter extends NormalFlyPresenter {

    public NormalFlyGooglePresenter(NormalFlyView view) {
        super(view);
        mHandler.post(updateParameterPanelRunnable2);
    }

    /** 每 500ms 更新参数面板与地图上的无人机位置 */
    protected Runnable updateParameterPanelRunnable2 = new Runnable() {
        @Override
        public void run() {

            mNormalFlyView.updateParameterPanel(mGxWiFiManager.mDroneRealTimeInformationGPS);

            mNormalFlyView.updateDroneOnMap(mGxWiFiManager.droneGoogleLatLng);

            // Reposting itself every 500 ms keeps the refresh going until the callback is removed
            // from mHandler.
            mHandler.postDelayed(updateParameterPanelRunnable2, 500);
        }
    };

}
