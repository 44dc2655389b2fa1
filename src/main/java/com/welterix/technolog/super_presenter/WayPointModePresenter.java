package com.welterix.technolog.super_presenter;

import android.content.Context;

import com.welterix.technolog.presenter_google.FlyBasePresenter;
import com.welterix.technolog.view.WayPointModeView;

/**
 * Way-point mode, one subclass per map: points tapped on the map near the drone, each with a
 * height, sent to the drone one frame at a time.
 */
public abstract class WayPointModePresenter extends FlyBasePresenter {

    public WayPointModePresenter(WayPointModeView view) {
        super((Context) view);
    }

    public abstract void setWayPointMode();

    public abstract boolean isWayPointMode();

    public abstract void addWayPoint(double latitude, double longitude);

    /** A tap on the Google map; the other maps pass coordinates. */
    public void addWayPoint(com.google.android.gms.maps.model.LatLng latLng) {
    }

    /** The phone position, for maps that keep it. */
    public void setLocationLatLng(com.baidu.mapapi.model.LatLng locationLatLng) {
    }

    public abstract void setPointHeight(int pointLocation);

    public abstract void pointHeightChange(int height);

    public abstract boolean clearPoints();

    public abstract boolean isStarting();

    public abstract void startPointModeFly();
}
