/*
 * Toolbar toggle that pauses or resumes signal updates on an IOChannelController. It starts
 * checked and branches on its checked state when fired. When checked, it stops the controller and
 * disables the signal state on the controller's signal panel. Otherwise it starts the controller
 * again.
 */
package com.dradara.esra.winst.signal.iochannel;

import com.dradara.esra.winst.WinstContext;
import com.dradara.util.ui.KBAbstractAction;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Action to operate with signals.
 */
class PauseSignalsAction extends KBAbstractAction {

	/**
	 * The controller that is stopped or restarted.
	 */
	private IOChannelController view;

	/**
	 * Constructor of the action.
	 */
	public PauseSignalsAction(final IOChannelController view) {
		super(
				1,
				WinstContext.getInstance().getActionContext().getActionCategory() + ".DefaultAction", //$NON-NLS-1$
				true,
				WinstContext.getResourceBundle().getString("Pause")); //$NON-NLS-1$
		putValue(Action.SMALL_ICON,
				ResolutionHandler.resizeIcon(new ImageIcon(this.getClass()
						.getResource("/com/dradara/brick/graphics/toolbarButtons/Pause16.gif")))); //$NON-NLS-1$
		putValue(Action.SHORT_DESCRIPTION, WinstContext.getResourceBundle()
				.getString("Pause")); //$NON-NLS-1$
		// mnemonic key
		final int mnemonicKeyCode = KeyStroke.getKeyStroke(
				WinstContext.getResourceBundle().getString("Pause.Mnemonic")).getKeyCode(); //$NON-NLS-1$
		// The bundle entry must parse as a key stroke, since KeyStroke.getKeyStroke returns null
		// for a string it cannot parse.
		putValue(Action.MNEMONIC_KEY, new Integer(mnemonicKeyCode));


		// The action begins in the checked state.
		setChecked(true);
		this.view = view;
	}

	@Override
	public synchronized void actionPerformed(final ActionEvent evt) {
		// Synchronized, so two firings on this action cannot interleave their stop and start
		// calls.
		if (getChecked()) {
			// Stop BoardSignals from forcing
			this.view.stop();
			// Stop NetVariables from forcing
			this.view.getSignalPanel().disableSignalState();
		} else {
			this.view.start();
		}
	}
}
