/*
 * Wizard button labelled from the Begin resource that hands its event number to
 * SoftwareInstallationAbstractAction.
 */
package com.dradara.esra.winst.swinstall;

import com.dradara.util.KBResourceBundle;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Wizard button that starts the installation by posting its event to SoftwareInstallationLogic.
 */
public class BeginAction extends SoftwareInstallationAbstractAction
{
    public BeginAction(int event)
    {
        super(event, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Begin"));
        // The mnemonic resource must hold text KeyStroke.getKeyStroke can parse; an unparsable
        // text gives null and getKeyCode would then throw.
        putValue(Action.MNEMONIC_KEY, new Integer(KeyStroke.getKeyStroke(
                KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Begin.Mnemonic")).getKeyCode()));
    }
}
