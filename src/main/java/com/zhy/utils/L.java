/*
 * Thin wrappers over android.util.Log.e; the one-argument form always logs under the fixed tag
 * "L".
 */
package com.zhy.utils;

import android.util.Log;

/** Error-level log lines. */
public class L {
	private static final String TAG = "L";

	public static void e(String message) {
		Log.e(TAG, message);
	}

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}
}
