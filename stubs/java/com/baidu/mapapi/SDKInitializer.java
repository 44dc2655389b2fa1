package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's initializer (the SDK is not on Maven Central): keeps the
 * application context and the coordinate type the app chose.
 */
public class SDKInitializer {
	private static Context sContext;
	private static CoordType sCoordType = CoordType.BD09LL;

	public static void initialize(Context context) {
		sContext = context.getApplicationContext();
	}

	public static void setCoordType(CoordType type) {
		sCoordType = type;
	}
}
