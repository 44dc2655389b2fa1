/*
 * Ties SurroundModePresenter to a SurroundModeView; the constructor passes the view up and adds no
 * behaviour of its own.
 */
package com.welterix.technolog.presenter;

import com.welterix.technolog.super_presenter.SurroundModePresenter;
import com.welterix.technolog.view.SurroundModeView;

public class SurroundModeBDPresenter extends SurroundModePresenter  {

    public SurroundModeBDPresenter(SurroundModeView mSurroundModeView) {
        super(mSurroundModeView);
    }
}
