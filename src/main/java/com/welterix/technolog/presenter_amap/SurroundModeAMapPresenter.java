/*
 * Binds the surround-mode view to SurroundModePresenter and adds no behaviour of its own.
 */
package com.welterix.technolog.presenter_amap;

import com.welterix.technolog.super_presenter.SurroundModePresenter;
import com.welterix.technolog.view.SurroundModeView;

public class SurroundModeAMapPresenter extends SurroundModePresenter{

    public SurroundModeAMapPresenter(SurroundModeView mSurroundModeView) {
        super(mSurroundModeView);
    }
}
