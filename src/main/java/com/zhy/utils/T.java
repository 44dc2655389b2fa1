/*
 * Shows toasts through one static context, so setContext must run before any show call. The show
 * methods use the long duration and showShort the short one.
 */
package com.zhy.utils;

import android.content.Context;
import android.widget.Toast;

/** Toasts with the application context. */
public class T {
	private static Context context;

	public static void setContext(Context c) {
		context = c;
	}

	public static void show(CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static void show(int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}

	public static void showShort(CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
