// Stand-in for Google Maps' BitmapDescriptor (Play services maps are not on Maven Central): names the drawable of an icon.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
