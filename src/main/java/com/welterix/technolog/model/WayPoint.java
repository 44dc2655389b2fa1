/*
 * Holds one waypoint's number, altitude, speed, time and GPS coordinates; the constructor sets
 * only longitude and latitude.
 */
package com.welterix.technolog.model;

public class WayPoint {
	public int   PointNum;
	public int   PointAltitude;
	public int	 PointSpeed;
	
	public int	PointTime;
	
	public double PointGpsLon;
	public double	PointGpsLat;
	
	
	
	public WayPoint(double longitude, double latitude) {
		super();
		this.PointGpsLon = longitude;
		this.PointGpsLat = latitude;
	}
	
}
