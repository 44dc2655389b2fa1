// Stand-in for the Baidu map SDK's Overlay (the SDK is not served by Maven Central; the Baidu map path is kept compiling only).
package com.baidu.mapapi.map;

public class Overlay {
}
