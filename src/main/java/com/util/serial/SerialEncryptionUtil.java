package com.util.serial;

/**
 * Prepares the control bytes of the BW devices for sending. Their cipher is not part of this
 * code, so this is its plainest form: each value goes out as its unsigned byte, unchanged.
 */
public class SerialEncryptionUtil {

	public int[] encrypt(int[] data) {
		int[] out = new int[data.length];
		for (int i = 0; i < data.length; i++) {
			out[i] = data[i] & 0xFF;
		}
		return out;
	}
}
