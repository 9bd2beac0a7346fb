/*
 * Swing action that stops a unit information read. The constructor takes its text, icon, tooltip
 * and mnemonic from the Winst resource bundle and keeps the task it was built for. Each trigger
 * calls stop(false) on that task.
 */
package com.dradara.esra.winst.unitinfo;

import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBAbstractAction;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Stops a running read of the unit information without waiting for it to end.
 */
public class UnitInfoStopAction extends KBAbstractAction {

    private final UnitInfoReadTask readTask;

    public UnitInfoStopAction(final int actionType, final String actionCategory, final UnitInfoReadTask readTask) {
        super(actionType, actionCategory, true,
                KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Stop"));
        this.readTask = readTask;
        putValue(SMALL_ICON, ResolutionHandler.resizeIcon(
                new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Stop16.gif"))));
        putValue(SHORT_DESCRIPTION,
                KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Stop"));
        // The "Stop.Mnemonic" text is parsed by KeyStroke.getKeyStroke; if it does not parse, that
        // returns null and getKeyCode throws NullPointerException.
        putValue(MNEMONIC_KEY, new Integer(KeyStroke.getKeyStroke(
                KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Stop.Mnemonic")).getKeyCode()));
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        readTask.stop(false);
    }
}
