// Stand-in for the AMap SDK's LocationSource (SDK not served by Maven Central): the app's own source of the phone position.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
