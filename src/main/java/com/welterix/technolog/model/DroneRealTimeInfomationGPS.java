package com.welterix.technolog.model;

/** Position and speeds the drone reports over the serial link. */
public class DroneRealTimeInfomationGPS {
	public double AirplaneLat;
	public double AirplaneLon;
	public int Altitude;
	public int Distance;
	/** In tenths of m/s. */
	public int SpeedHorizontal;
	public int SpeedVelocity;
}
