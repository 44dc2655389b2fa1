package org.easydarwin.blogdemos.hw;

/**
 * Stand-in for the EasyDarwin demo's NV21 converter (sample code, not on Maven Central): holds
 * the frame size and the colour format the encoder takes.
 */
public class NV21Convertor {
	final int width;
	final int height;
	final int colorFormat;

	NV21Convertor(int width, int height, int colorFormat) {
		this.width = width;
		this.height = height;
		this.colorFormat = colorFormat;
	}
}
