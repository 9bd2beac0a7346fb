/*
 * Menu action that switches the event memory view between normal and extended display, using the
 * action's checked flag as the new setting.
 */
package com.dradara.esra.winst.events.e_memory.actions;

import com.dradara.esra.winst.events.e_memory.EventMemoryView;
import com.dradara.esra.winst.WinstContext;
import com.dradara.util.ui.KBAbstractAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.SwingUtilities;

public class EventMemoryDetailView extends KBAbstractAction {
	public EventMemoryDetailView( int ActionType, String ActionCategory ) {
		super( ActionType, ActionCategory, false, WinstContext.getResourceBundle().getString( "EventMemoryDetailView" ));
		putValue( Action.SHORT_DESCRIPTION, WinstContext.getResourceBundle().getString( "EventMemoryDetailView" ));
		setHelpIDString( "ser_eventmemory" );
	}
	public void actionPerformed( ActionEvent e ) {
		// The change is queued on the Swing event thread, and getChecked is read when the runnable
		// runs, not when the click arrives.
		SwingUtilities.invokeLater( new Runnable() {
			public void run() {
				EventMemoryView.getInstance().setExtended( getChecked());
			}
		});
	}
}
