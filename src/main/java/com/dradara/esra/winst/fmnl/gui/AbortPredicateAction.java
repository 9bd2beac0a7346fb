/*
 * Swing action whose press sets a flag that a worker polls through Predicate.test. Once pressed,
 * the action disables itself and test returns false from then on.
 */
package com.dradara.esra.winst.fmnl.gui;

import com.dradara.util.KBResourceBundle;

import java.awt.event.ActionEvent;
import java.util.function.Predicate;

import javax.swing.AbstractAction;

/**
 * The abort button of a running download, and the test the download asks whether to go on.
 */
public class AbortPredicateAction extends AbstractAction implements Predicate<Void> {

    /**
     * volatile because actionPerformed runs on the event thread while test may be called from
     * another thread.
     */
    private volatile boolean aborted = false;

    /**
     * @param nameKey the key of the button text in the FMNL resource bundle
     */
    public AbortPredicateAction(String nameKey) {
        super(KBResourceBundle.getBundle(WindowHelper.FMNL_BUNDLE_NAME).getString(nameKey));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        aborted = true;
        // Disabling blocks further presses; the flag is never reset, so each download needs a new
        // action.
        setEnabled(false);
    }

    /**
     * @return true while the user did not abort
     */
    @Override
    public boolean test(Void unused) {
        return !aborted;
    }
}
