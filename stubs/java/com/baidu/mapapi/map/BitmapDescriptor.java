// Stand-in for the Baidu map SDK's BitmapDescriptor (the SDK is not served by Maven Central; the Baidu map path is kept compiling only).
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
