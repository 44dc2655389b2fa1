/*
 * Surround-mode presenter for the Google map that only passes its view up to
 * SurroundModePresenter.
 */
package com.welterix.technolog.presenter_google;

import com.welterix.technolog.super_presenter.SurroundModePresenter;
import com.welterix.technolog.view.SurroundModeView;

public class SurroundModeGooglePresenter extends SurroundModePresenter {

    public SurroundModeGooglePresenter(SurroundModeView view) {
        super(view);
    }
}
