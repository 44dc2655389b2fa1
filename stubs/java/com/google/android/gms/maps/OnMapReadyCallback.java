// Stand-in for Google Maps' OnMapReadyCallback (Play services maps are not on Maven Central).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
