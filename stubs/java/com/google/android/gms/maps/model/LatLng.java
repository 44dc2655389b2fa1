package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps SDK's LatLng (the SDK is not on Maven Central): a plain
 * latitude/longitude pair in degrees.
 */
public final class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
