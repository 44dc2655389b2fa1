package com.welterix.technolog.model;

/** The drone's answer to a surround-mode command. */
public class SurroundModeACK {
}
