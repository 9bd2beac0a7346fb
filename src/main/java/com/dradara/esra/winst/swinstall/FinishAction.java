/*
 * Wizard button labelled from the Finish resource that hands its event number to
 * SoftwareInstallationAbstractAction.
 */
package com.dradara.esra.winst.swinstall;

import com.dradara.util.KBResourceBundle;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Wizard button that ends the installation wizard by posting its event to SoftwareInstallationLogic.
 */
public class FinishAction extends SoftwareInstallationAbstractAction
{
    public FinishAction(int event)
    {
        super(event, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Finish"));
        // The Finish.Mnemonic resource must be a key stroke text that KeyStroke.getKeyStroke can
        // parse, since a null result is not checked before getKeyCode.
        putValue(Action.MNEMONIC_KEY, new Integer(KeyStroke.getKeyStroke(
                KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Finish.Mnemonic")).getKeyCode()));
    }
}
