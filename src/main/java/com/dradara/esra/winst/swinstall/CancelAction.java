/*
 * Wizard button labelled from the Cancel resource that hands its event number to
 * SoftwareInstallationAbstractAction.
 */
package com.dradara.esra.winst.swinstall;

import com.dradara.util.KBResourceBundle;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Wizard button that cancels the installation by posting its event to SoftwareInstallationLogic.
 */
public class CancelAction extends SoftwareInstallationAbstractAction
{
    public CancelAction(int event)
    {
        super(event, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Cancel"));
        // The Cancel.Mnemonic resource must be a key stroke text that KeyStroke.getKeyStroke can
        // parse, since its null result is not checked.
        putValue(Action.MNEMONIC_KEY, new Integer(KeyStroke.getKeyStroke(
                KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Cancel.Mnemonic")).getKeyCode()));
    }
}
