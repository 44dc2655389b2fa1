// Stand-in for the Baidu map SDK's MKOfflineMapListener (the SDK is not served by Maven Central; the Baidu map path is kept compiling only).
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
    void onGetOfflineMapState(int type, int state);
}
