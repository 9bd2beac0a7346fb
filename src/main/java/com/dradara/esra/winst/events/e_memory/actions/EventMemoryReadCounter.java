/*
 * A checkable action that, each time it fires, passes its checked state to the
 * EventMemoryController and stores that state as a user and machine specific setting under
 * "EventReadCounter_Action".
 */
package com.dradara.esra.winst.events.e_memory.actions;

import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.events.e_memory.EventMemoryController;
import com.dradara.util.Settings;
import com.dradara.util.ui.KBAbstractAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Two-state action: checked reads the occurrence counters of the events too. The choice is kept
 * in the settings.
 */
public class EventMemoryReadCounter extends KBAbstractAction {

	private final EventMemoryController controller;
	/**
	 * A Settings instance of its own; this action only ever writes to it.
	 */
	private final Settings settings = new Settings();

	public EventMemoryReadCounter(EventMemoryController controller, int actionType, String actionCategory) {
		super(actionType, actionCategory, false, WinstContext.getResourceBundle().getString("EventReadCounter"));
		this.controller = controller;
		putValue(Action.SHORT_DESCRIPTION, WinstContext.getResourceBundle().getString("EventReadCounter"));
		setHelpIDString("ser_eventmemory");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The controller is told first, so the read setting changes even if storing it fails
		// afterwards.
		controller.setReadCounter(getChecked());
		settings.setUserAndMachineSpecificValue("EventReadCounter_Action", getChecked());
	}
}
