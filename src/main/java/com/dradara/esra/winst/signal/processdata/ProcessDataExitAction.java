/*
 * Closes the process data panel. canTerminate asks the user to confirm stopping service mode when
 * it is on, and terminate then tears the panel down in a fixed order. That order stops the view
 * and unregisters this action, stores the window location, hides and disposes the windows, and
 * finally tells the creating action to drop its view and recorder.
 */
package com.dradara.esra.winst.signal.processdata;

import com.dradara.brick.framework.ExitAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.esra.winst.WinstContext;
import com.dradara.util.ui.KBJOptionPane;

import java.awt.Point;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

class ProcessDataExitAction extends ExitAction {

	ProcessDataSignalPanel view;

	ProcessDataExitAction(ProcessDataCreateAction creator,
			ProcessDataSignalPanel view) {
		super(creator, WinstContext.getInstance().getApplication().getActionCategory()
				+ ".ExitAction", WinstContext.getResourceBundle().getString("Close"));
		this.view = view;
		String mnemonicString = WinstContext.getResourceBundle().getString("Close.Mnemonic");
		KeyStroke ks = KeyStroke.getKeyStroke(mnemonicString);
		int mnemonicKey = ks.getKeyCode();
		putValue(Action.MNEMONIC_KEY, new Integer(mnemonicKey));
	}

	/**
	 * Overrides the super-classes method.
	 * 
	 * @return true if the service mode is off or the user confirms stopping it
	 */
	@Override
	public boolean
	canTerminate() {
		if (view.getServiceModeAction().getChecked()) {
			int res = KBJOptionPane
					.showConfirmDialog(
							FrameWork.getInstance().getFrameWindow(),
							WinstContext.getResourceBundle().getString("Do_you_want_to_stop_the_service_mode?"),
							WinstContext.getResourceBundle().getString("Process_Data") + " " + WinstContext.getResourceBundle().getString("Close_Service"),
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE);
			// Only Yes allows closing; No, or dismissing the dialog, keeps the panel open.
			return (res == JOptionPane.YES_OPTION);
		}
		return true;
	}

	/**
	 * Overrides the super-classes method.
	 */
	protected void terminate() {
		view.terminate();
		FrameWork.getInstance().unregisterExitAction(this);
		FrameWork.getInstance().getActionItems(view.getConnectAction());
		FrameWork.getInstance().getActionItems(view.getDisconnectAction());
		FrameWork.getInstance().getActionItems(view.getServiceModeAction());
		// The location is read before the container is hidden and disposed, and saved as a user-
		// and machine-specific "location" setting.
		Point p = view.getPanelContainer().getLocation();
		view.getSettings().setUserAndMachineSpecificValue("location", p);
		view.getPanelContainer().setVisible(false);
		view.getSignalPanel().dispose();
		view.getPanelContainer().dispose();
		// This runs last so the creator forgets the disposed panel; after it, create builds a new
		// one.
		view.createAction.closeView();
	}
}
