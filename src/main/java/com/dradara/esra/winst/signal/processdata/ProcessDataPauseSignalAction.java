/*
 * Defines the pause toggle action for the process data panel. It is created in checked state. On
 * each event, the checked state stops the panel and disables its signal state display; the
 * unchecked state restarts the panel.
 */
package com.dradara.esra.winst.signal.processdata;

import com.dradara.esra.winst.WinstContext;
import com.dradara.util.ui.KBAbstractAction;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

class ProcessDataPauseSignalAction extends KBAbstractAction {

	ProcessDataSignalPanel view;

	public ProcessDataPauseSignalAction(ProcessDataSignalPanel view) {
		super(1, WinstContext.getInstance().getApplication()
				.getActionCategory()
				+ ".DefaultAction", true, WinstContext.getResourceBundle().getString("Pause"));
		this.view = view;

		putValue(Action.SMALL_ICON, ResolutionHandler.resizeIcon(
				new ImageIcon(this.getClass().getResource(
						"/com/dradara/brick/graphics/toolbarButtons/Pause16.gif"))));
		putValue(Action.SHORT_DESCRIPTION, WinstContext.getResourceBundle().getString("Pause"));
		String mnemonicString = WinstContext.getResourceBundle().getString("Pause.Mnemonic");
		KeyStroke ks = KeyStroke.getKeyStroke(mnemonicString);
		int mnemonicKey = ks.getKeyCode();
		putValue(Action.MNEMONIC_KEY, new Integer(mnemonicKey));
		// Starting checked matters, because actionPerformed branches on whatever the checked state
		// is when the event is handled.
		setChecked(true);
	}

	/**
	 * Synchronized on the action, so a stop and a start from concurrent events cannot interleave.
	 */
	public synchronized void actionPerformed(ActionEvent evt) {
		if (getChecked()) {
			view.stop();
			view.getSignalPanel().disableSignalState();
		}

		else
			view.start();
	}
}
