/*
 * Starts an offline-map download for the city that contains a given location. checkOfflineMap
 * sends a reverse geocode, onGetReverseGeoCodeResult stores the city code in cityId and starts or
 * restarts that city's download, and onGetOfflineMapState relays progress ratios to the view. All
 * view calls are posted through mHandler rather than made directly from the SDK callbacks.
 * pauseDownload acts on the cityId from the last successful lookup, which is still 0 before any
 * lookup.
 */
package com.welterix.technolog.presenter;

import android.util.Log;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.welterix.technolog.super_presenter.BasePresenter;
import com.welterix.technolog.view.OfflineMapView;

public class OfflineMapPresenter extends BasePresenter implements MKOfflineMapListener,OnGetGeoCoderResultListener {

    private OfflineMapView mOfflineMapView;
    MKOfflineMap mOffline;
    private GeoCoder mSearch;
    private int cityId;

    public OfflineMapPresenter(OfflineMapView mOfflineMapView) {
        this.mOfflineMapView = mOfflineMapView;

        mOffline = new MKOfflineMap();
        // Registers this presenter to receive the offline-map state callbacks handled in
        // onGetOfflineMapState.
        mOffline.init(this);

        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
    }

    public void checkOfflineMap(LatLng localLatLng) {
        // The result arrives asynchronously in onGetReverseGeoCodeResult, not as a return value.
        mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                .location(localLatLng)
                .newVersion(0));
    }

    public void pauseDownload() {
        MKOLUpdateElement update = mOffline.getUpdateInfo(cityId);

        // Pausing happens only while the city is downloading, so a finished or already paused city
        // is left alone.
        if (update != null && update.status == MKOLUpdateElement.DOWNLOADING) {
            mOffline.pause(cityId);
        }
    }

    @Override
    public void onGetOfflineMapState(int type, int state) {
        switch (type) {
            case MKOfflineMap.TYPE_DOWNLOAD_UPDATE: {
                // The state argument is passed here as the city id, and the progress ratio of that
                // city's update is shown.
                final MKOLUpdateElement update = mOffline.getUpdateInfo(state);
                if (update == null) {
                    break;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mOfflineMapView.updateRatio(update.ratio);
                    }
                });

                Log.e(TAG, "update: " + update.ratio);
            }
            break;
            case MKOfflineMap.TYPE_NEW_OFFLINE:
                Log.d("OfflineDemo", String.format("add offlinemap num:%d", state));
                break;
            default:
                break;
        }

    }


    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
            cityId = reverseGeoCodeResult.getCityCode();

            // Three outcomes follow: a successful start prompts with the city name; a failed start
            // at ratio 100 reports 100 to the view; and a failed start at any lower ratio, for
            // example 40, removes the partial data, starts again and prompts.
            boolean isStarted = mOffline.start(cityId);

            final MKOLUpdateElement update = mOffline.getUpdateInfo(cityId);
            // When no update info exists for the city, the view is told nothing.
            if (update != null) {
                if (!isStarted) {
                    if (update.ratio == 100) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mOfflineMapView.updateRatio(update.ratio);
                            }
                        });
                    } else {
                        mOffline.remove(cityId);
                        mOffline.start(cityId);

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mOfflineMapView.downloadPrompt(update.cityName);
                            }
                        });
                    }
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mOfflineMapView.downloadPrompt(update.cityName);
                        }
                    });
                }
            }
        }

    }
}
