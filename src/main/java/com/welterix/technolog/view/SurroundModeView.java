package com.welterix.technolog.view;

/** Prompts of surround mode. */
public interface SurroundModeView extends FlyModeBaseView {
    void onSurroundModeSwitch(boolean isOpenMode);
}
