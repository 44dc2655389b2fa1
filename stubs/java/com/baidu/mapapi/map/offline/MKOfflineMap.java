// Stand-in for the Baidu map SDK's MKOfflineMap (no offline maps can be had here: nothing starts, nothing is stored) (the SDK is not served by Maven Central; the Baidu map path is kept compiling only).
package com.baidu.mapapi.map.offline;

public final class MKOfflineMap {
    public static final int TYPE_DOWNLOAD_UPDATE = 0;
    public static final int TYPE_NEW_OFFLINE = 6;

    public void init(MKOfflineMapListener listener) {
    }

    public boolean start(int cityId) {
        return false;
    }

    public boolean pause(int cityId) {
        return false;
    }

    public boolean remove(int cityId) {
        return false;
    }

    public MKOLUpdateElement getUpdateInfo(int cityId) {
        return null;
    }
}
