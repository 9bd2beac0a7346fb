/*
 * Menu and toolbar action that opens a filter dialog for the event memory. The event list is
 * handed in through setEvents, and a click builds a new dialog each time. The dialog works with
 * the shared controller, which also supplies the filter currently in effect, and with the single
 * event memory view.
 */
package com.dradara.esra.winst.events.e_memory.actions;

import com.dradara.esra.service.eventmemory.EventListwithMasters;
import com.dradara.esra.winst.events.e_memory.EventFilterView;
import com.dradara.esra.winst.events.e_memory.EventMemoryController;
import com.dradara.esra.winst.events.e_memory.EventMemoryView;
import com.dradara.esra.winst.WinstContext;
import com.dradara.util.ui.KBAbstractAction;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class EventMemoryFilterAction extends KBAbstractAction {
	private Icon eventMemoryFilterIcon = ResolutionHandler.resizeIcon( new ImageIcon( getClass().getResource( "/toolbarButtonGraphics/general/Preferences16.gif" )));
	/**
	 * Stays null until setEvents is called.
	 */
	private EventListwithMasters events = null;
	private final EventMemoryController control;
	public EventMemoryFilterAction( EventMemoryController control, int ActionType, String ActionCategory ) {
		super( ActionType, ActionCategory, true, WinstContext.getResourceBundle().getString( "EventFilter" ));
		this.control = control;
		putValue( Action.SMALL_ICON, eventMemoryFilterIcon );
		putValue( Action.SHORT_DESCRIPTION, WinstContext.getResourceBundle().getString( "EventFilter" ));
		// KeyStroke.getKeyStroke returns null for text it cannot parse, so the bundle entry must
		// be a valid key-stroke string or construction fails here.
		int mnemonicKeyCode = KeyStroke.getKeyStroke( WinstContext.getResourceBundle().getString( "Properties.Mnemonic" )).getKeyCode(); // Get the appropriate mnemonic key for alt+ which access the menu entry via keyboard
		putValue( Action.MNEMONIC_KEY, new Integer( mnemonicKeyCode ) );
		setHelpIDString( "ser_eventmemory" );
	}
	public void actionPerformed( ActionEvent evt ) {
		// Clicks before setEvents do nothing.
		if( events != null ) {
			EventFilterView filter = new EventFilterView( control );
			// Visibility is restored on the controller before the dialog is filled and shown.
			control.restoreVisibility();
			filter.setEvents( EventMemoryView.getInstance(), events, control.getFilter());
			filter.show();
		}
	}
	public void setEvents(EventListwithMasters events) {
		this.events = events;
	}
}
