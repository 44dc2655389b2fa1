// Stand-in for the Baidu map SDK's MapStatusUpdateFactory (the SDK is not served by Maven Central; the Baidu map path is kept compiling only).
package com.baidu.mapapi.map;

public final class MapStatusUpdateFactory {
    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
