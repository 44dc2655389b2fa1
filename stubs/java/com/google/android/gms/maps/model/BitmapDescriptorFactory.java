// Stand-in for Google Maps' BitmapDescriptorFactory (Play services maps are not on Maven Central).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
