/*
 * Checks the two byte frames that SerialOutputDataProtocolUtilCustom builds from a
 * SerialOutputData. dataFormat gives a 13-byte frame: a head of 'h', 1 and 9, four stick bytes,
 * four flag bytes and a check byte. dataFormatNormal gives a frame that starts with 0x66 and holds
 * four stick bytes, one flag byte, a check byte and 0x99 at index 7. In both frames the check is
 * the XOR of the bytes from index 1 up to the byte just before the check. Each test builds a fresh
 * data set by reflection, so no state is shared through the app's singleton.
 */
package com.util.serial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ControlFrameTest {

	/** A data set at its defaults; the app's own one is a shared singleton. */
	private static SerialOutputData fresh() {
		try {
			java.lang.reflect.Constructor<SerialOutputData> c = SerialOutputData.class.getDeclaredConstructor();
			c.setAccessible(true);
			return c.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Both ends are inclusive. Bytes are XORed sign-extended, and & 0xFF keeps the low 8 bits to
	 * compare with the check read as unsigned.
	 */
	private static int xor(byte[] frame, int from, int to) {
		int x = 0;
		for (int i = from; i <= to; i++) {
			x ^= frame[i];
		}
		return x & 0xFF;
	}

	@Test
	public void gpsFrameCarriesChannelsFlagsAndCheck() {
		SerialOutputData data = fresh();
		data.setAilevalue(0x10);
		data.setElevvalue(0x20);
		data.setThrovalue(0xF0);
		data.setRudovalue(0x80);
		data.setmControlParameterRange(ControlParameterRange.HUNDRED);
		data.setGpsMode(true);
		data.setGXStart(true);
		data.setFollowMode(true);
		data.setTakePhoto(true);
		data.setPtzVertical(2);
		data.setRudderOn(true);
		data.getRollFlag()[2] = true;

		byte[] f = SerialOutputDataProtocolUtilCustom.dataFormat(data);

		assertEquals(13, f.length);
		assertArrayEquals(new byte[]{'h', 1, 9, 0x10, 0x20, (byte) 0xF0, (byte) 0x80}, java.util.Arrays.copyOf(f, 7));
		assertEquals(1 << 5, f[7]);
		assertEquals(1 << 3 | 1 << 4 | 1 << 6 | 1 << 7, f[8] & 0xFF);
		assertEquals(1 << 3 | 1 << 7, f[9] & 0xFF);
		assertEquals(1 << 2 | 1 << 7, f[10] & 0xFF);
		assertEquals(1, f[11]);
		assertEquals(xor(f, 1, 11), f[12] & 0xFF);
	}

	@Test
	public void gpsFrameOfIdleSticksHasOnlyFixedBits() {
		byte[] f = SerialOutputDataProtocolUtilCustom.dataFormat(fresh());
		// With defaults the first stick byte reads 0x80, and bit 3 of byte 8 is the only flag bit
		// set.
		assertEquals(0x80, f[3] & 0xFF);
		assertEquals(1 << 3, f[8]);
		assertEquals(0, f[9]);
		assertEquals(0, f[10]);
		assertEquals(xor(f, 1, 11), f[12] & 0xFF);
	}

	@Test
	public void normalFrameCarriesChannelsFlagsAndCheck() {
		SerialOutputData data = fresh();
		data.setAilevalue(0x11);
		data.setElevvalue(0x22);
		// 0x133 does not fit in a byte, and the frame keeps its low 8 bits, 0x33.
		data.setThrovalue(0x133);
		data.setRudovalue(0x44);
		data.setGXLoading(true);
		data.setCalibrationFlag(true);
		data.setTurnaround360Enable(true);

		byte[] f = SerialOutputDataProtocolUtilCustom.dataFormatNormal(data);

		assertArrayEquals(new byte[]{0x66, 0x11, 0x22, 0x33, 0x44, (byte) (1 << 1 | 1 << 3 | 1 << 7)},
				java.util.Arrays.copyOf(f, 6));
		assertEquals(xor(f, 1, 5), f[6] & 0xFF);
		assertEquals((byte) 0x99, f[7]);
	}

	@Test
	public void normalFrameRollFlagsPushSticksToTheEnd() {
		SerialOutputData data = fresh();
		data.setRollFlag(new boolean[]{true, true, false, false});
		byte[] f = SerialOutputDataProtocolUtilCustom.dataFormatNormal(data);
		// Roll flags 0 and 1 turn aileron into 0xFF and elevator into 0x80 and set bit 3 of the
		// flag byte, while flags 2 and 3 give 0x80 and 0x01 instead.
		assertEquals((byte) 0xFF, f[1]);
		assertEquals((byte) 0x80, f[2]);
		assertEquals(1 << 3, f[5]);

		data.setRollFlag(new boolean[]{false, false, true, true});
		f = SerialOutputDataProtocolUtilCustom.dataFormatNormal(data);
		assertEquals((byte) 0x80, f[1]);
		assertEquals(0x01, f[2]);
		assertEquals(xor(f, 1, 5), f[6] & 0xFF);
	}
}
