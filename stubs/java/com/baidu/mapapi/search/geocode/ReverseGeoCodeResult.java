// Stand-in for the Baidu map SDK's ReverseGeoCodeResult (the SDK is not served by Maven Central; the Baidu map path is kept compiling only).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    public int getCityCode() {
        return 0;
    }
}
