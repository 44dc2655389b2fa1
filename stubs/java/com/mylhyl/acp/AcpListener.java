package com.mylhyl.acp;

import java.util.List;

/**
 * Stand-in for the Acp permission library's listener (the library is not on Maven Central):
 * told whether all asked permissions are granted, or which ones are denied.
 */
public interface AcpListener {
	void onGranted();

	void onDenied(List<String> permissions);
}
