// Stand-in for the AMap SDK's UiSettings (SDK not served by Maven Central).
package com.amap.api.maps;

public final class UiSettings {
    boolean rotateGesturesEnabled = true;

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }
}
