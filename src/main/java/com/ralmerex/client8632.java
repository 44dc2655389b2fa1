/*
 * Extends clientW90 only to replace the connection setup. When no login is held, it initializes
 * the device API for the current device type, sets device type 15 and logs in. It then syncs the
 * device time and reports success as a nonzero user ID.
 */
package com.ralmerex;

import android.content.Context;

import com.configure.WiFiDeviceRecognition;
import com.milerix.gxSelectUFOActivity;

public class client8632 extends clientW90
{

	private gxSelectUFOActivity context = null;
	private final int MIN_LENGTH_OF_RECORD = 60*1024 ;
	private final int FHNPEN_DTYPE_8632 = 15 ;
	
	
	public client8632(Context context)
	{
		super(context);
	}

	@Override
	public boolean initConnection()
	{
		if (gxSelectUFOActivity.userID == 0){
			gxSelectUFOActivity.apiInit(WiFiDeviceRecognition.getCurrentDevType());
			gxSelectUFOActivity.userID = 0 ;
			gxSelectUFOActivity.setFHDeviceType(FHNPEN_DTYPE_8632) ;
			gxSelectUFOActivity.userID = gxSelectUFOActivity.login("172.19.10.1", 8888, "DEVICE_USER", "DEVICE_PASSWORD");
		}
		if (gxSelectUFOActivity.userID != 0){
			gxSelectUFOActivity.setTime(gxSelectUFOActivity.userID) ;
		}
		return gxSelectUFOActivity.userID!=0 ;
	}
}
