/*
 * A plain holder for one self-test report: raw gyro, accelerometer and magnetometer axes, battery,
 * GPS and attitude readings, per-sensor initialisation flags, position, barometric altitude,
 * currents and temperature, as public fields with no logic.
 */
package com.welterix.technolog.model;

/** Sensor read-out of the drone's self test. */
public class DroneTestInformation {
	public int gyro_x;
	public int gyro_y;
	public int gyro_z;
	public int acc_x;
	public int acc_y;
	public int acc_z;
	public int mag_x;
	public int mag_y;
	public int mag_z;
	public int BatVal;
	public int GpsNum;
	public int GpsFine;
	public int GpsQuality;
	public int AttitudeRoll;
	public int AttitudePitch;
	public int AttitudeYaw;
	public int InsInitOk;
	public int BaroInitOk;
	public int MagInitOk;
	public int GpsInitOk;
	public int FlowInitOk;
	public double AirplaneLon;
	public double AirplaneLat;
	public int baro_alt;
	public int current1;
	public int current2;
	public int temperature;
}
