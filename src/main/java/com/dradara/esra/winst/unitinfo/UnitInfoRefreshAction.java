/*
 * Toolbar and menu action that runs the unit information read again through
 * UnitInfoReadTask.refresh, with label, icon, tooltip and mnemonic taken from resources.
 * actionPerformed is synchronized and keeps a running flag set while refresh runs.
 */
package com.dradara.esra.winst.unitinfo;

import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBAbstractAction;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Reads the unit information again; a click while a read is starting is ignored.
 */
public class UnitInfoRefreshAction extends KBAbstractAction {

    private final UnitInfoReadTask readTask;
    /**
     * Set while refresh runs. As actionPerformed is synchronized, a call from another thread waits
     * until the first one ends and then sees false; the early return is taken by a call made again
     * from within refresh on the same thread.
     */
    private volatile boolean isRunning = false;

    public UnitInfoRefreshAction(final int actionType, final String actionCategory, final UnitInfoReadTask readTask) {
        super(actionType, actionCategory, true,
                KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Refresh"));
        this.readTask = readTask;
        putValue(SMALL_ICON, ResolutionHandler.resizeIcon(
                new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Refresh16.gif"))));
        putValue(SHORT_DESCRIPTION,
                KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Refresh"));
        // The Refresh.Mnemonic resource must be a key stroke text that KeyStroke.getKeyStroke can
        // parse.
        putValue(MNEMONIC_KEY, new Integer(KeyStroke.getKeyStroke(
                KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Refresh.Mnemonic")).getKeyCode()));
    }

    @Override
    public synchronized void actionPerformed(ActionEvent evt) {
        if (isRunning) {
            return;
        }
        isRunning = true;
        try {
            readTask.refresh();
        } finally {
            // The finally clears the flag even when refresh throws, so later clicks still run.
            isRunning = false;
        }
    }
}
