package com.util.serial;

/** Stick range sent to the flight controller: 30 % (normal) or 100 % (high speed). */
public enum ControlParameterRange {
	THIRTY,
	HUNDRED
}
