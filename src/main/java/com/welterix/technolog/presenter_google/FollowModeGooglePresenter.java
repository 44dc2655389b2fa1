/*
 * Follow-mode presenter for the Google map: after the base update, it replaces phoneLatitude and
 * phoneLongitude with the phone position the view reports as a Google LatLng.
 */
package com.welterix.technolog.presenter_google;

import com.google.android.gms.maps.model.LatLng;
import com.welterix.technolog.super_presenter.FollowModePresenter;
import com.welterix.technolog.view.FollowModeView;

public class FollowModeGooglePresenter extends FollowModePresenter {
    public FollowModeGooglePresenter(FollowModeView view) {
        super(view);
    }

    @Override
    public void updatePhoneLatLng() {
        super.updatePhoneLatLng();
        LatLng gpsLatLngGoogle = mFollowModeView.getPhoneGoogleLatLng();
        phoneLongitude = gpsLatLngGoogle.longitude;
        phoneLatitude = gpsLatLngGoogle.latitude;
    }
}
