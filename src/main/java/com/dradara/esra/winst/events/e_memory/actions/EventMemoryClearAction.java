/*
 * An action named and iconed "Clear" from the Winst resource bundle. When triggered, it asks a
 * yes/no question in a dialog over the framework window and calls EventMemoryController.erase only
 * when the answer is yes.
 */
package com.dradara.esra.winst.events.e_memory.actions;

import com.dradara.brick.framework.FrameWork;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.events.e_memory.EventMemoryController;
import com.dradara.util.ui.KBAbstractAction;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Erases the event memories of all master boards after the user confirmed it, then reads them
 * again.
 */
public class EventMemoryClearAction extends KBAbstractAction {

	private final EventMemoryController controller;

	public EventMemoryClearAction(EventMemoryController controller, int actionType, String actionCategory, EventMemoryPauseAction pauseAction) {
		// The name and the tooltip both come from the "Clear" resource key.
		super(actionType, actionCategory, true, WinstContext.getResourceBundle().getString("Clear"));
		this.controller = controller;
		// The 16-pixel icon is loaded from the classpath and passed through
		// ResolutionHandler.resizeIcon before use.
		putValue(Action.SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/Clear16.gif"))));
		putValue(Action.SHORT_DESCRIPTION, WinstContext.getResourceBundle().getString("Clear"));
		// Same help topic as the read counter action.
		setHelpIDString("ser_eventmemory");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		int answer = JOptionPane.showConfirmDialog(FrameWork.getInstance().getFrameWindow(),
				WinstContext.getResourceBundle().getString("Erase_event_memory?"),
				WinstContext.getResourceBundle().getString("Clear"), JOptionPane.YES_NO_OPTION);
		// Answering no and closing the dialog both leave the event memory untouched.
		if (answer != JOptionPane.YES_OPTION) {
			return;
		}
		controller.erase();
	}
}
