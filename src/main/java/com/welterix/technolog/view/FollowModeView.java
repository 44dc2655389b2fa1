/*
 * Implemented by the follow-mode screen. FollowModePresenter reads getPhoneLatLng and keeps its
 * old phone position when this returns null.
 */
package com.welterix.technolog.view;

import android.location.Location;

/** Phone position and prompts of follow mode. */
public interface FollowModeView extends FlyModeBaseView {
    com.baidu.mapapi.model.LatLng getPhoneLatLng();

    com.google.android.gms.maps.model.LatLng getPhoneGoogleLatLng();

    void onFollowModeSwitchPrompt(boolean isOpenMode);

    void promptOpenGPS();

    void onLocationChanged(Location location);
}
