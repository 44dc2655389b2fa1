package com.fh.lib;

import com.util.WiFiHandlerFH;

/**
 * Stand-in for the FH device SDK's Java side (a vendor binary, not to be had): keeps the
 * callback that receives the decoded YUV frames for hardware encoding.
 */
public class FHSDK {
	private static WiFiHandlerFH.YUVDataCallBackInterface sHardEncodeCallBack;

	public static void registerHardEncodeCallBack(WiFiHandlerFH.YUVDataCallBackInterface callBack) {
		sHardEncodeCallBack = callBack;
	}
}
