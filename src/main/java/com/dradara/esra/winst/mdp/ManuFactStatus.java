/*
 * Lists the states of board reading and writing, each shown to the user as localized text.
 */
package com.dradara.esra.winst.mdp;

import com.dradara.util.KBResourceBundle;

public enum ManuFactStatus {
    NoBoardSelected,
    ReadingInProgress,
    ReadingSuccessful,
    NoBoardAvailable,
    TargetNotI3HU,
    EEPWriteNotAvailable;

    private KBResourceBundle manuFactBundle = KBResourceBundle.getBundle("com/dradara/esra/winst/mdp/ManuFactProgResourceBundle");

    /**
     * Returns a localized string representation of the status.
     * @return 
     */
    @Override
    public String toString() {
        // The constant's own name is the bundle key; for example, ReadingInProgress looks up
        // "ReadingInProgress".
        return manuFactBundle.getString(super.toString());
    }
}
