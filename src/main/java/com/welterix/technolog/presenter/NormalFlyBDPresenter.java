/*
 * Polls the Wi-Fi manager every 500 ms on mHandler, pushing GPS telemetry to the parameter panel
 * and the drone position to the map. The constructor starts the loop, and the runnable reposts
 * itself on each run.
 */
package com.welterix.technolog.presenter;

import com.welterix.technolog.super_presenter.NormalFlyPresenter;
import com.welterix.technolog.util.MapUtil;
import com.welterix.technolog.view.NormalFlyView;

public class NormalFlyBDPresenter extends NormalFlyPresenter {

    public NormalFlyBDPresenter(NormalFlyView mNormalFlyView) {
        super(mNormalFlyView);
        mHandler.post(updateParameterPanelRunnable2);
    }

    protected Runnable updateParameterPanelRunnable2 = new Runnable() {
        @Override
        public void run() {
            mNormalFlyView.updateParameterPanel(mGxWiFiManager.mDroneRealTimeInformationGPS);
            // Inside China the WGS-84 position is converted to BD-09 before drawing; outside China
            // the raw coordinates are used.
            if(MapUtil.isInChina(mGxWiFiManager.droneLatLng)){
                mNormalFlyView.updateDroneOnMap(WGSToBD09(mGxWiFiManager.droneLatLng));
            }else{
                mNormalFlyView.updateDroneOnMap(mGxWiFiManager.droneLatLng);
            }

            mHandler.postDelayed(updateParameterPanelRunnable2, 500);
        }
    };

}
