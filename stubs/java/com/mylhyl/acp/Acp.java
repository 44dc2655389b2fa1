package com.mylhyl.acp;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Acp permission library (not on Maven Central): checks the asked permissions
 * with the context and reports them granted, or the list of the denied ones. It shows no
 * request dialog of its own.
 */
public class Acp {
	private final Context mContext;

	private Acp(Context context) {
		mContext = context;
	}

	public static Acp getInstance(Context context) {
		return new Acp(context);
	}

	public void request(AcpOptions options, AcpListener listener) {
		List<String> denied = new ArrayList<>();
		for (String permission : options.getPermissions()) {
			if (mContext.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				denied.add(permission);
			}
		}
		if (denied.isEmpty()) {
			listener.onGranted();
		} else {
			listener.onDenied(denied);
		}
	}
}
