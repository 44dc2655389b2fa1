// Stand-in for the AMap location SDK's AMapLocationListener (SDK not served by Maven Central).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
