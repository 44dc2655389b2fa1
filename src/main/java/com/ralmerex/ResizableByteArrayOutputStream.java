package com.ralmerex;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/** A byte array output stream whose buffer can be set to a given capacity. */
public class ResizableByteArrayOutputStream extends ByteArrayOutputStream {

	/** Sets the buffer to exactly this capacity, which must hold what was written. */
	public synchronized void resize(int capacity) {
		if (capacity < count) {
			throw new IllegalArgumentException("New capacity must not be smaller than current size");
		}
		buf = Arrays.copyOf(buf, capacity);
	}
}
