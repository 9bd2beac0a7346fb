/*
 * Defines the "Force" toolbar action, with a hammer icon and mnemonic, for the process data panel.
 * When it fires while not in checked state, it asks the panel to refresh its signals.
 */
package com.dradara.esra.winst.signal.processdata;

import com.dradara.esra.winst.WinstContext;
import com.dradara.util.ui.KBAbstractAction;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class ProcessDataForceSignalAction extends KBAbstractAction {

	ProcessDataSignalPanel view;

	ProcessDataForceSignalAction(ProcessDataSignalPanel view) {
		super(0, WinstContext.getInstance().getApplication().getActionCategory()
				+ ".DefaultAction", true, WinstContext.getResourceBundle().getString("Force"));
		this.view = view;
		putValue(Action.SMALL_ICON, ResolutionHandler.resizeIcon(
				new ImageIcon(this.getClass().getResource(
						"/com/dradara/brick/graphics/toolbarButtons/Hammer16.gif"))));
		putValue(Action.SHORT_DESCRIPTION, WinstContext.getResourceBundle().getString("Force"));
		String mnemonicString = WinstContext.getResourceBundle().getString("Force.Mnemonic");
		KeyStroke ks = KeyStroke.getKeyStroke(mnemonicString);
		int mnemonicKey = ks.getKeyCode();
		putValue(Action.MNEMONIC_KEY, new Integer(mnemonicKey));
	}

	public void actionPerformed(ActionEvent evt) {
		// Nothing happens if the action is in checked state when the event is handled.
		if (!getChecked()) {
			view.refreshSignals();
		}
	}
}
