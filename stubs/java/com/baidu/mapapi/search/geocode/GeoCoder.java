// Stand-in for the Baidu map SDK's GeoCoder (no geocoding service here: every reverse search reports RESULT_NOT_FOUND) (the SDK is not served by Maven Central; the Baidu map path is kept compiling only).
package com.baidu.mapapi.search.geocode;

public final class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (listener != null) {
            listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult());
        }
        return true;
    }
}
