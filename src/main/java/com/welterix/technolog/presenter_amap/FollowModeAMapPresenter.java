/*
 * Tracks the phone's own GPS position for follow mode. It stores the position in the inherited
 * phoneLatitude and phoneLongitude fields and passes each fix to the view. Updates are registered
 * in the constructor only when the GPS provider is enabled; otherwise the user is prompted to turn
 * GPS on. onDestroy unregisters the same listener.
 */
package com.welterix.technolog.presenter_amap;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;
import com.welterix.technolog.super_presenter.FollowModePresenter;
import com.welterix.technolog.view.FollowModeView;

public class FollowModeAMapPresenter extends FollowModePresenter {
    private LocationManager
            mLocationManager;

    private Context mContext;

    public FollowModeAMapPresenter(FollowModeView mFollowModeView) {
        super(mFollowModeView);

        // The view must itself be a Context, because the cast throws ClassCastException otherwise.
        mContext = (Context)mFollowModeView;

        initLocationReceiver();
    }


    private void initLocationReceiver() {

        // 获取地理位置管理器
        mLocationManager = (LocationManager) mContext
                .getSystemService(Context.LOCATION_SERVICE);
        // If GPS is off at construction, no listener is registered, and enabling GPS later does
        // not register one here.
        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // 如果GPS可用，
			/*
			 * 设置监听器，自动更新的最小时间为间隔N秒(1秒为1*1000，这样写主要为了方便)或最小位移变化超过N米
			 * 如果超过N米，那么不组要达到N秒，就进行下一次的定位
			 * 如果没超过N米，当到N秒的时候，也会自动定位
			 */
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            // The last known fix from the best enabled fine-accuracy provider seeds the phone
            // position before the first live update arrives.
            String bestProvider = mLocationManager.getBestProvider(criteria,
                    true);

            Location mLocation = mLocationManager
                    .getLastKnownLocation(bestProvider);
            if (null != mLocation) {
                LatLng phoneLatLng = new LatLng(
                        mLocation.getLatitude(),
                        mLocation.getLongitude());
                phoneLatitude=phoneLatLng.latitude;
                phoneLongitude=phoneLatLng.longitude;

                mFollowModeView.onLocationChanged(mLocation);
            }

            // Requests GPS fixes at a minimum interval of 1000 ms and a minimum movement of 1 m.
            mLocationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, 1 * 1000, 1,
                    locationListener);

        } else {
            mFollowModeView.promptOpenGPS();
        }

    }

    /** Stops the GPS updates that initLocationReceiver asked for. */
    @Override
    public void onDestroy() {
        // locationListener is a field initializer, so it is already set when the constructor body
        // registers it, and the same instance is removed here.
        mLocationManager.removeUpdates(locationListener);
    }

    /** 监听手机地理位置变化 */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
            // When a provider turns on, its last known fix updates the stored position but is not
            // passed to the view.
            Location location = mLocationManager.getLastKnownLocation(provider);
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
