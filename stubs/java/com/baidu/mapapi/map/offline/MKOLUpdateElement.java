// Stand-in for the Baidu map SDK's MKOLUpdateElement (the SDK is not served by Maven Central; the Baidu map path is kept compiling only).
package com.baidu.mapapi.map.offline;

public final class MKOLUpdateElement {
    public static final int DOWNLOADING = 1;
    public int status;
    public int ratio;
    public String cityName;
}
