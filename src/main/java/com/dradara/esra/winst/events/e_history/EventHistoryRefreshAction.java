/*
 * Swing action that rebuilds the event history logic and reloads it on a background thread. A
 * refresh stops and closes the current EhlLogic and creates a new one with the same BSW number,
 * the shared broadcaster, the grid view's access right, the current connection and the project. It
 * then runs refresh with the runnable flag set, and registered listeners are told when this starts
 * and when it ends. The action starts disabled, so other code has to enable it.
 */
package com.dradara.esra.winst.events.e_history;

import com.dradara.esra.service.eventhistory.EhlLogic;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBAbstractAction;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class EventHistoryRefreshAction extends KBAbstractAction  {
    /**
     * Field initializers run before the constructor body, so the icon is ready when putValue
     * stores it.
     */
    private Icon eventHistoryRefreshIcon = ResolutionHandler.resizeIcon(new ImageIcon(this.getClass().getResource("/toolbarButtonGraphics/general/Refresh16.gif")));
    private final List<EventHistoryListener> listeners = new ArrayList<EventHistoryListener>();

    public EventHistoryRefreshAction() {
        // The default category is the event history category text followed by ".DefaultAction".
        this(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Event_History.Category") + ".DefaultAction");
    }

    public EventHistoryRefreshAction(String actionCategory) {
        super(0,
            actionCategory, true, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Refresh"));

        putValue(Action.SMALL_ICON, eventHistoryRefreshIcon);
        putValue(Action.SHORT_DESCRIPTION, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Refresh"));
        // The resource text must be a form KeyStroke.getKeyStroke(String) accepts; otherwise it
        // returns null and getKeyCode fails.
        int mnemonicKeyCode = KeyStroke.getKeyStroke(
            (KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Refresh.Mnemonic"))).getKeyCode();
        putValue(Action.MNEMONIC_KEY, new Integer(mnemonicKeyCode));
        setEnabled(false);
    }

    public void addListener(EventHistoryListener listener) {
        this.listeners.add(listener);
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // The work runs on a new thread so the Swing event thread is not blocked, which means
        // listeners are called from that thread rather than the event thread.
        Thread t = new Thread() {
            @Override
            public void run() {
            	// Nothing happens without an existing EhlLogic, or while the runnable flag is set;
            	// this thread holds the flag for the length of refresh, so a second click during a
            	// refresh does nothing.
            	if (EhlLogic.getEhlLogic() != null && !EhlLogic.getEhlLogic().isRunnable()) {
            		if (EventHistoryRefreshAction.this.listeners != null) {
            		EventHistoryRefreshAction.this.listeners.stream().forEach(l -> l.refreshStarted());
            		}
            		EhlLogic.getEhlLogic().stopEventHistory(false);
	                // The BSW number is read before closing so that the replacement logic uses the
	                // same one.
	                int bswgen = EhlLogic.getEhlLogic().getBswNumber();
	                EhlLogic.closeEhlLogic();
	                EhlLogic.getEhlLogic(bswgen, EventHistoryBroadcaster.getInstance(), 
	                                GridEventHistoryCreateAction.getAccessRight(), 
	                                ConnectionManager2.getInstance().getCurrentConnection(), 
	                                WinstContext.getProject());
	                EhlLogic.getEhlLogic().setRunnable(true);
	                EhlLogic.getEhlLogic().refresh();
	            	if (EhlLogic.getEhlLogic() != null)
	            		EhlLogic.getEhlLogic().setRunnable(false);
	            	if (EventHistoryRefreshAction.this.listeners != null)
	            		EventHistoryRefreshAction.this.listeners.stream().forEach(l -> l.refreshFinished());
            	}
            }
        };
        t.start();        
    }
}
