package com.util.serial;

/** Base of the classes that pack SerialOutputData into control frames. */
public class SerialOutputDataProtocolUtil {
}
