/*
 * Implemented by the way-point screen. Each map type has its own onAddWayPoint and drawLine
 * overload taking that map's LatLng class. The int getters hand the screen's settings (default and
 * maximum height, speed, stay time) to the presenter, and the prompt methods report refused
 * actions.
 */
package com.welterix.technolog.view;

/** Way-point editing on the map, the settings it reads and its prompts. */
public interface WayPointModeView extends FlyModeBaseView {
    void onPointWayModeSwitch(boolean isPointMode);

    void onWayPointModeSwitchPrompt(boolean isOpenMode);

    void showMapForWayPointMode();

    void onAddWayPoint(com.baidu.mapapi.model.LatLng currentPoint, com.baidu.mapapi.model.LatLng lastPoint, int location);

    void onAddWayPoint(com.google.android.gms.maps.model.LatLng currentPoint, com.google.android.gms.maps.model.LatLng lastPoint, int location);

    void onAddWayPoint(com.amap.api.maps.model.LatLng currentPoint, com.amap.api.maps.model.LatLng lastPoint, int location);

    void drawLine(com.baidu.mapapi.model.LatLng firstPoint, com.baidu.mapapi.model.LatLng secondPoint);

    void drawLine(com.google.android.gms.maps.model.LatLng firstPoint, com.google.android.gms.maps.model.LatLng secondPoint);

    void drawLine(com.amap.api.maps.model.LatLng firstPoint, com.amap.api.maps.model.LatLng secondPoint);

    void clearWayPoint();

    /**
     * pointLocation is the same index that WayPointModePresenter.setPointHeight receives.
     */
    void onSettingPointHeight(int pointLocation, int pointHeight);

    void onPointOutOfDistanceLimit();

    void onPointCountLimit(int countLimit);

    void promptWayPointStarting();

    void promptNoWayPoint();

    int getDefaultHeight();

    int getMaxHeight();

    int getSpeed();

    int getStayTime();
}
