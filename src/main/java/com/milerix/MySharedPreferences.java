package com.milerix;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings: trims and toggles of the flight screen, hand mode, language and the
 * switches of the settings screen. The context is kept and the store opened at each call, so an
 * instance may be made before its activity is attached.
 */
public class MySharedPreferences {
	private static final String NAME = "gx_settings";
	private static final String[] DATA_KEYS = {"Flag_Save", "Flag_Manual", "V_index", "L_index", "LL_index"};
	/** Default of the three trim indexes: the middle of the trim range. */
	public static final int DEFAULT_INDEX = 0x30;

	private final Context context;

	public MySharedPreferences(Context context) {
		this.context = context;
	}

	private SharedPreferences sp() {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** Saves the two toggles and the three trim indexes. */
	public void Save_Data(int flagSave, int flagManual, int vIndex, int lIndex, int llIndex) {
		int[] values = {flagSave, flagManual, vIndex, lIndex, llIndex};
		SharedPreferences.Editor editor = sp().edit();
		for (int i = 0; i < DATA_KEYS.length; i++) {
			editor.putInt(DATA_KEYS[i], values[i]);
		}
		editor.apply();
	}

	/** The values of Save_Data, in its order. */
	public int[] Get_Data() {
		SharedPreferences sp = sp();
		int[] values = new int[DATA_KEYS.length];
		for (int i = 0; i < DATA_KEYS.length; i++) {
			values[i] = sp.getInt(DATA_KEYS[i], i < 2 ? 0 : DEFAULT_INDEX);
		}
		return values;
	}

	public void Save_Replacement_Data(int handFlag) {
		sp().edit().putInt("hand_flag", handFlag).apply();
	}

	public int Get_Hand_Flag() {
		return sp().getInt("hand_flag", 0);
	}

	public void saveLanguageSwitch(int languageSwitch) {
		sp().edit().putInt("language_switch", languageSwitch).apply();
	}

	public int getLanguageSwitch() {
		return sp().getInt("language_switch", 1);
	}

	public void saveKeepHighSwitch(boolean on) {
		sp().edit().putBoolean("keep_high", on).apply();
	}

	public boolean getKeepHighSwitch() {
		return sp().getBoolean("keep_high", false);
	}

	public void saveHD720PreviewSwitch(boolean on) {
		sp().edit().putBoolean("hd720_preview", on).apply();
	}

	public boolean getHD720Preview() {
		return sp().getBoolean("hd720_preview", false);
	}

	public void saveTwoScreenSwitch(boolean on) {
		sp().edit().putBoolean("two_screen", on).apply();
	}

	public boolean getTwoScreenSwitch() {
		return sp().getBoolean("two_screen", false);
	}

	public void saveAutodyneControlModeSwitch(boolean on) {
		sp().edit().putBoolean("autodyne_mode", on).apply();
	}

	public boolean getAutodyneControlModeSwitch() {
		return sp().getBoolean("autodyne_mode", false);
	}

	/** Marks the video as reversed once. */
	public void saveReversalVideo() {
		sp().edit().putBoolean("reversal_video", true).apply();
	}

	public boolean getReversalVideo() {
		return sp().getBoolean("reversal_video", false);
	}
}
