package org.easydarwin.blogdemos.hw;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

/**
 * Stand-in for the EasyDarwin demo's encoder finder (sample code, not on Maven Central): picks
 * the first H.264 encoder of the device and a YUV 4:2:0 colour format it takes (planar first).
 * Without one, the name is null and the format -1.
 */
public class EncoderDebugger {
	private String encoderName;
	private int colorFormat = -1;
	private final int width;
	private final int height;

	private EncoderDebugger(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public static EncoderDebugger debug(Context context, int width, int height) {
		EncoderDebugger d = new EncoderDebugger(width, height);
		for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
			if (!info.isEncoder()) continue;
			for (String type : info.getSupportedTypes()) {
				if (!type.equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_AVC)) continue;
				int[] formats = info.getCapabilitiesForType(type).colorFormats;
				for (int wanted : new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
						MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar}) {
					for (int f : formats) {
						if (f == wanted) {
							d.encoderName = info.getName();
							d.colorFormat = f;
							return d;
						}
					}
				}
			}
		}
		return d;
	}

	public String getEncoderName() {
		return encoderName;
	}

	public int getEncoderColorFormat() {
		return colorFormat;
	}

	public NV21Convertor getNV21Convertor() {
		return new NV21Convertor(width, height, colorFormat);
	}
}
