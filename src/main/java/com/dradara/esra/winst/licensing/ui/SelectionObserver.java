package com.dradara.esra.winst.licensing.ui;

/**
 * Holds the state of the check box of an option dialog.
 */
public interface SelectionObserver {

    /**
     * @return whether the check box is ticked
     */
    boolean getSelection();
}
