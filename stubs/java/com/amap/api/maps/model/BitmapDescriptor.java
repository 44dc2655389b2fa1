// Stand-in for the AMap SDK's BitmapDescriptor (SDK not served by Maven Central): names the drawable of an icon.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
