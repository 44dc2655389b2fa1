package com.welterix.technolog.model;

/** Flight state the drone reports over the serial link. */
public class DroneRealTimeInfomation {
	public int FlyMode;
	public int GpsFine;
	public int Armed;
	public int BatVal;
	public int GpsNum;
	public int AttitudeRoll;
	public int AttitudePitch;
	public int AttitudeYaw;
}
