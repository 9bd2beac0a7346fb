/*
 * Toggle action that pauses and resumes a background task feeding the event memory.
 * actionPerformed reads the checked flag: checked stops the task, unchecked starts it again
 * asynchronously. Before that it records on the controller whether the task should be running.
 */
package com.dradara.esra.winst.events.e_memory.actions;

import com.dradara.esra.winst.events.e_memory.EventMemoryController;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.unitinfo.BackgroundTask;
import com.dradara.util.ui.KBAbstractAction;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class EventMemoryPauseAction extends KBAbstractAction {
	private Icon eventMemoryPauseIcon = ResolutionHandler.resizeIcon( new ImageIcon( getClass().getResource( "/com/dradara/brick/graphics/toolbarButtons/Pause16.gif" )));
	private final BackgroundTask unitInfo;
	public EventMemoryPauseAction( BackgroundTask unitInfo, int ActionType, String ActionCategory ) {
		super( ActionType, ActionCategory, true, WinstContext.getResourceBundle().getString( "Pause" ));
		this.unitInfo = unitInfo;
		putValue( Action.SMALL_ICON, eventMemoryPauseIcon );
		putValue( Action.SHORT_DESCRIPTION, WinstContext.getResourceBundle().getString( "Pause" ));
		int mnemonicKeyCode = KeyStroke.getKeyStroke( WinstContext.getResourceBundle().getString( "Pause.Mnemonic" )).getKeyCode(); // Get the appropriate mnemonic key for alt+ which access the menu entry via keyboard
		putValue( Action.MNEMONIC_KEY, new Integer( mnemonicKeyCode ) );
		// Starts unchecked, which actionPerformed treats as running.
		setChecked( false );
		setHelpIDString( "ser_eventmemory" );
	}
	public void actionPerformed( ActionEvent evt ) {
		((EventMemoryController) unitInfo).setWasRunnable( ! getChecked());
		if( getChecked())  unitInfo.stop( false );
		else  unitInfo.startAsync( true );
	}
}
