package com.welterix.technolog.view;

/** What every flight-mode presenter tells its screen. */
public interface FlyModeBaseView {
    void onDroneUnconnected();

    void onDronePositionNotFound();
}
