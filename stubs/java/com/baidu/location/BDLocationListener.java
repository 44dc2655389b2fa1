// Stand-in for the Baidu map SDK's BDLocationListener (the SDK is not served by Maven Central; the Baidu map path is kept compiling only).
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
