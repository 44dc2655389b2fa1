package com.configure;

import java.util.Arrays;
import java.util.List;

/** Build-time choices of this app. */
public class ConfigureParameter {
	/** The brand build; none of the brand names that the code tests for, so each takes its default. */
	public static final String APP = "GX_PANORAMA";

	/** Language switches offered (0 zh, 1 en, 2 fr, 3 es, 4 pl, 6 de, 7 pt). */
	public static final List<Integer> SupportLanguageConfigureList = Arrays.asList(0, 1, 2, 3, 4, 6, 7);

	/** Which command set the device's serial answers use. */
	public enum SerialReceiveCommandSetType {
		NORMAL(0), GPS(1);

		private final int value;

		SerialReceiveCommandSetType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public static final SerialReceiveCommandSetType SERIAL_RECEIVE_COMMAND_SET_TYEP = SerialReceiveCommandSetType.GPS;
}
