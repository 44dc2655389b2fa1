// Stand-in for the Baidu map SDK's BitmapDescriptorFactory (the SDK is not served by Maven Central; the Baidu map path is kept compiling only).
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor();
    }
}
