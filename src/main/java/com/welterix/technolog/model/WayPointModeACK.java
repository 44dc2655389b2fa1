package com.welterix.technolog.model;

/** The drone's answer to a way point: the number of the point it took. */
public class WayPointModeACK {
	public int PointNum;
}
