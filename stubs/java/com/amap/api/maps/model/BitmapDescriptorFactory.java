// Stand-in for the AMap SDK's BitmapDescriptorFactory (SDK not served by Maven Central).
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
