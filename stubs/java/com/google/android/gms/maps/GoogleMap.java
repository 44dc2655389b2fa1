// Stand-in for Google Maps' GoogleMap (Play services maps are not on Maven Central): keeps markers, lines, camera
// and map type; turns taps and long presses on its MapView into marker or map clicks (Web Mercator projection);
// while the my-location layer is on, takes positions from the app's LocationSource or, without one, from
// Android's GPS provider, and reports each to the my-location listener.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the map's state in memory and draws nothing; its only link to the view is onTap, which
 * MapView calls with each tap's pixel position and the view's size.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_HYBRID = 4;
    private static final float MAX_ZOOM = 21;
    /** How near (px) a tap must fall to a marker's point to hit it. */
    private static final double MARKER_HIT_RADIUS = 24;

    private final Context context;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private int mapType = MAP_TYPE_NORMAL;
    private OnMapClickListener onMapClickListener;
    private OnMapLongClickListener onMapLongClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMyLocationChangeListener onMyLocationChangeListener;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private Location myLocation;
    private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            myLocation = location;
            if (onMyLocationChangeListener != null) {
                onMyLocationChangeListener.onMyLocationChange(location);
            }
        }
    };
    private final LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            myLocationListener.onLocationChanged(location);
        }
    };

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    GoogleMap(Context context) {
        this.context = context;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        onMyLocationChangeListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        if (enabled) {
            startSource();
        } else {
            stopSource();
        }
        myLocationEnabled = enabled;
    }

    public void setLocationSource(LocationSource source) {
        if (myLocationEnabled) {
            stopSource();
        }
        locationSource = source;
        if (myLocationEnabled) {
            startSource();
        }
    }

    private void startSource() {
        if (locationSource != null) {
            locationSource.activate(myLocationListener);
            return;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Like the real map, this needs the location permission and throws SecurityException without it.
        Location last = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, gpsListener, Looper.getMainLooper());
        if (last != null) {
            myLocationListener.onLocationChanged(last);
        }
    }

    private void stopSource() {
        if (locationSource != null) {
            locationSource.deactivate();
        } else {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(gpsListener);
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public void moveCamera(CameraUpdate update) {
        float zoom = update.zoom == null ? camera.zoom : Math.max(2, Math.min(MAX_ZOOM, update.zoom));
        camera = new CameraPosition(update.target, zoom);
    }

    /**
     * The type is only stored and nothing is drawn, whereas the real map switches its tiles to
     * match.
     */
    public void setMapType(int type) {
        mapType = type;
    }

    void onTap(float x, float y, int width, int height, boolean longPress) {
        if (longPress) {
            if (onMapLongClickListener != null) {
                onMapLongClickListener.onMapLongClick(fromScreen(x, y, width, height));
            }
            return;
        }
        double[] c = world(camera.target);
        for (int i = markers.size() - 1; i >= 0; i--) {
            double[] m = world(markers.get(i).getPosition());
            if (Math.hypot(m[0] - c[0] + width / 2.0 - x, m[1] - c[1] + height / 2.0 - y) <= MARKER_HIT_RADIUS) {
                if (onMarkerClickListener != null) {
                    // The listener's boolean result is ignored here; the real map, when it gets
                    // false, goes on to centre the camera on the marker and open its info window.
                    onMarkerClickListener.onMarkerClick(markers.get(i));
                }
                return;
            }
        }
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(fromScreen(x, y, width, height));
        }
    }

    /** Web Mercator pixel position of a point at the camera's zoom. */
    private double[] world(LatLng p) {
        double size = 256 * Math.pow(2, camera.zoom);
        double sin = Math.sin(Math.toRadians(p.latitude));
        return new double[]{(p.longitude + 180) / 360 * size,
                (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size};
    }

    private LatLng fromScreen(float x, float y, int width, int height) {
        double size = 256 * Math.pow(2, camera.zoom);
        double[] c = world(camera.target);
        double px = c[0] + x - width / 2.0;
        double py = c[1] + y - height / 2.0;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI - 2 * Math.PI * py / size))), px / size * 360 - 180);
    }
}
