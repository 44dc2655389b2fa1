package com.welterix.technolog.super_presenter;

import android.os.Handler;
import android.os.Looper;

import com.util.serial.SerialOutputData;

/**
 * Shared by all presenters: the control data sent to the drone and a handler on the main thread,
 * so posted work may touch views.
 */
public class BasePresenter {
    protected final String TAG = getClass().getSimpleName();
    protected SerialOutputData mSerialOutputData = SerialOutputData.getInstance();
    protected Handler mHandler = new Handler(Looper.getMainLooper());
}
