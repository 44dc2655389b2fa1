/*
 * Implemented by the plain-flight screen. NormalFlyPresenter's 500 ms loop calls
 * updateParameterPanel every round, updateDroneTestInformation only while device test is on, and
 * updateWiFiSignalLevel only while a drone is connected, with a level from 0 to 4.
 * onUnlockForbidPrompt is called when unlocking is refused because there is no GPS fix.
 */
package com.welterix.technolog.view;

import com.welterix.technolog.model.DroneRealTimeInfomation;
import com.welterix.technolog.model.DroneRealTimeInfomationGPS;
import com.welterix.technolog.model.DroneTestInformation;

/** Telemetry panel, drone marker and prompts of plain GPS flight. */
public interface NormalFlyView extends FlyModeBaseView {
    void updateParameterPanel(DroneRealTimeInfomation info);

    void updateParameterPanel(DroneRealTimeInfomationGPS info);

    void updateDroneOnMap(com.baidu.mapapi.model.LatLng latLng);

    void updateDroneOnMap(com.google.android.gms.maps.model.LatLng latLng);

    void updateDroneOnMap(com.amap.api.maps.model.LatLng latLng);

    void updateDroneTestInformation(DroneTestInformation info);

    void updateWiFiSignalLevel(int level);

    void onUnlockForbidPrompt();

    void onRudderOnForbidPrompt();
}
