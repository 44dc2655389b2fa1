/*
 * Stores ints in the named private SharedPreferences file. Values come in as Object and are cast
 * to Integer, so any other type throws ClassCastException and null fails on unboxing. put uses
 * apply, so the disk write finishes asynchronously.
 */
package com.zhy.utils;

import android.content.Context;

/** Whole-number values of one preferences file. */
public class SPUtils2 {
	private final String fileName;

	public SPUtils2(String fileName) {
		this.fileName = fileName;
	}

	public void put(Context context, String key, Object value) {
		context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putInt(key, (Integer) value).apply();
	}

	public Object get(Context context, String key, Object defaultValue) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getInt(key, (Integer) defaultValue);
	}
}
