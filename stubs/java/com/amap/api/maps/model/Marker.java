// Stand-in for the AMap SDK's Marker (SDK not served by Maven Central): a point kept in the map's marker list.
package com.amap.api.maps.model;

public final class Marker {
    private LatLng position;
    private final String title;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }
}
