/*
 * A lazily made singleton over the private preference store "gx_settings2". setContext must run
 * before the first read or write, because sp() reads the static context and opens the store on
 * every call, while getInstance itself never uses the context.
 */
package com.milerix;

import android.content.Context;
import android.content.SharedPreferences;

/** Camera sizes and the cached SD state, in one store shared by the app; set the context first. */
public class MySharedPreferences2 {
	private static Context mContext;
	private static MySharedPreferences2 instance;

	public static void setContext(Context context) {
		mContext = context;
	}

	public static MySharedPreferences2 getInstance() {
		if (instance == null) {
			instance = new MySharedPreferences2();
		}
		return instance;
	}

	private SharedPreferences sp() {
		return mContext.getSharedPreferences("gx_settings2", Context.MODE_PRIVATE);
	}

	/**
	 * defValue comes back for as long as no ratio has been saved.
	 */
	public int getVideoResolutionRatio(int defValue) {
		return sp().getInt("video_resolution_ratio", defValue);
	}

	public void setVideoResolutionRatio(int ratio) {
		sp().edit().putInt("video_resolution_ratio", ratio).apply();
	}

	public int getPhotoResolutionRatio(int defValue) {
		return sp().getInt("photo_resolution_ratio", defValue);
	}

	public void setPhotoResolutionRatio(int ratio) {
		sp().edit().putInt("photo_resolution_ratio", ratio).apply();
	}

	/**
	 * The caller chooses the key, so a read must use the same key that setSDStatus wrote under.
	 */
	public int getSDStatus(String key, int defValue) {
		return sp().getInt(key, defValue);
	}

	public void setSDStatus(String key, int status) {
		sp().edit().putInt(key, status).apply();
	}
}
