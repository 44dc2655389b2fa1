package com.util;

import android.graphics.Point;

/** Geometry of the sticks. */
public class gx_Util {

	/** Distance between (x1, y1) and (x2, y2), in whole pixels. */
	public int Length(int x1, int y1, int x2, int y2) {
		return (int) Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
	}

	/** The point at distance r from the centre (cx, cy) towards (x, y). */
	public Point UpdatePoint(int x, int y, int cx, int cy, int r) {
		double len = Math.sqrt(Math.pow(x - cx, 2) + Math.pow(y - cy, 2));
		if (len == 0) {
			return new Point(cx, cy);
		}
		return new Point((int) (cx + (x - cx) * r / len), (int) (cy + (y - cy) * r / len));
	}
}
