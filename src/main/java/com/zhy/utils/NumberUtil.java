package com.zhy.utils;

public class NumberUtil {

	/** The four bytes of value, lowest first. */
	public static byte[] int2Byte4Little(int value) {
		return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
	}
}
