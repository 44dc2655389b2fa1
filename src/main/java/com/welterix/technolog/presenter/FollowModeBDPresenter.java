/*
 * Keeps the phone's GPS position in the follow-mode presenter's phoneLatitude and phoneLongitude
 * fields and passes each fix on to the view. On construction it checks the GPS provider, seeds the
 * fields from the last known fix of the best enabled fine-accuracy provider, and then subscribes
 * to GPS updates. onDestroy removes the same listener that initLocationReceiver registered.
 */
package com.welterix.technolog.presenter;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;
import com.welterix.technolog.super_presenter.FollowModePresenter;
import com.welterix.technolog.view.FollowModeView;

public class FollowModeBDPresenter extends FollowModePresenter {

    private Context mContext;
    private LocationManager mLocationManager;

    public FollowModeBDPresenter(FollowModeView mFollowModeView) {
        super(mFollowModeView);

        // The view must also be a Context; any other view type fails this cast.
        this.mContext = (Context) mFollowModeView;
        // locationListener is a field initializer, so it is already assigned when this call
        // registers it.
        initLocationReceiver();
    }

    public void initLocationReceiver() {
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, the user is prompted and no updates are requested, so the position fields
        // keep their inherited values.
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            mFollowModeView.promptOpenGPS();
            return;
        }

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // Passing true limits the choice to providers that are currently enabled.
        String provider = mLocationManager.getBestProvider(criteria, true);
        Location mLocation = mLocationManager.getLastKnownLocation(provider);
        if (mLocation != null) {
            LatLng phoneLatLng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
            phoneLatitude = phoneLatLng.latitude;
            phoneLongitude = phoneLatLng.longitude;
            mFollowModeView.onLocationChanged(mLocation);
        }
        // Updates come at most every 1000 ms and only after the phone moves at least 1 metre.
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1f,
                locationListener);
    }

    /** Stops the GPS updates that initLocationReceiver asked for. */
    @Override
    public void onDestroy() {
        mLocationManager.removeUpdates(locationListener);
    }

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {
            // Unlike onLocationChanged, this refreshes the stored coordinates without notifying
            // the view.
            Location location = mLocationManager.getLastKnownLocation(provider);
            // a freshly enabled provider may not have a fix yet
            if (location != null) {
                phoneLatitude = location.getLatitude();
                phoneLongitude = location.getLongitude();
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onLocationChanged(Location location) {
            phoneLatitude = location.getLatitude();
            phoneLongitude = location.getLongitude();
            mFollowModeView.onLocationChanged(location);
        }
    };
}
