package com.welterix.technolog.view;

/** The screen's photo and record side; the presenters call nothing on it. */
public interface MediaView {
}
