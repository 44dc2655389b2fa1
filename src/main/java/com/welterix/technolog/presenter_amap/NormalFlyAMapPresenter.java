/*
 * Keeps the normal-flight screen current by polling every 500 ms on mHandler. On each pass it
 * shows the latest drone GPS record on the parameter panel and moves the drone marker. The marker
 * position is converted from WGS-84 to GCJ-02 for the AMap LatLng.
 */
package com.welterix.technolog.presenter_amap;

import com.amap.api.maps.model.LatLng;
import com.welterix.technolog.super_presenter.NormalFlyPresenter;
import com.welterix.technolog.util.MapUtil;
import com.welterix.technolog.util.UtilLatLng;
import com.welterix.technolog.view.NormalFlyView;

public class NormalFlyAMapPresenter extends NormalFlyPresenter {
    public NormalFlyAMapPresenter(NormalFlyView mNormalFlyView) {
        super(mNormalFlyView);

        // The runnable is a field initializer, so it is set before this line runs; once posted, it
        // reschedules itself on every run.
        mHandler.post(updateParameterPanelRunnable2);
    }


    protected Runnable updateParameterPanelRunnable2 = new Runnable() {
        @Override
        public void run() {
            if (mGxWiFiManager.mDroneRealTimeInformationGPS != null) {
                mNormalFlyView.updateParameterPanel(mGxWiFiManager.mDroneRealTimeInformationGPS);
                // The marker is skipped when the conversion returns null, but the panel has
                // already been updated by then.
                UtilLatLng gcjLatLng = MapUtil.gps84_To_Gcj02(
                        mGxWiFiManager.mDroneRealTimeInformationGPS.AirplaneLat,
                        mGxWiFiManager.mDroneRealTimeInformationGPS.AirplaneLon);
                if (gcjLatLng != null) {
                    LatLng mLatLng = new LatLng(
                            gcjLatLng.getWgLat(),
                            gcjLatLng.getWgLon());

                    mNormalFlyView.updateDroneOnMap(mLatLng);
                }
            }

            mHandler.postDelayed(this, 500);
        }
    };
}
