package org.easydarwin.blogdemos.hw;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the EasyDarwin demo's file helper (sample code, not on Maven Central): writes
 * bytes to a file.
 */
public class Util {

	public static void save(byte[] data, int offset, int length, String path, boolean append) {
		try (FileOutputStream out = new FileOutputStream(path, append)) {
			out.write(data, offset, length);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
