package com.milerix;

import android.Manifest;
import android.app.Activity;

/** Base of the home screen: the permissions asked before a flight screen opens. */
public class BaseActivity extends Activity {
	/** Location for the map screen, storage for photos and videos. */
	protected String[] needPermissions = {
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE
	};
}
