package com.welterix.technolog.view;

/** Offline map download progress (Baidu map only). */
public interface OfflineMapView {
    void updateRatio(int ratio);

    void downloadPrompt(String city);

    void onOffline();
}
