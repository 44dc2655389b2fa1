// Stand-in for the Baidu map SDK's SearchResult (the SDK is not served by Maven Central; the Baidu map path is kept compiling only).
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;
}
