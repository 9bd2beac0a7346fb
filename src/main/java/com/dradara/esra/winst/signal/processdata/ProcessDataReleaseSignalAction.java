/*
 * Defines the "Release" action, which tells the panel to release forced signals and starts out
 * disabled. As a timeout action, its stop method runs that release automatically while the action
 * is checked. It then shows a message that service mode has been turned off. The work always
 * happens on the Swing event thread: directly if the caller is already on it, otherwise queued
 * there.
 */
package com.dradara.esra.winst.signal.processdata;

import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.ITimeoutAction;
import com.dradara.esra.winst.WinstContext;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBAbstractAction;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

class ProcessDataReleaseSignalAction extends KBAbstractAction implements
		ITimeoutAction {

	ProcessDataSignalPanel view;

	ProcessDataReleaseSignalAction(ProcessDataSignalPanel view) {
		super(1, WinstContext.getInstance().getApplication().getActionCategory()
				+ ".DefaultAction", true, WinstContext.getResourceBundle().getString("Release"));
		this.view = view;
		putValue(Action.SMALL_ICON, ResolutionHandler.resizeIcon(
				new ImageIcon(this.getClass().getResource(
						"/com/dradara/brick/graphics/toolbarButtons/ServiceMode16.gif"))));
		putValue(Action.SHORT_DESCRIPTION, WinstContext.getResourceBundle().getString("Release"));
		String mnemonicString = WinstContext.getResourceBundle().getString("Release.Mnemonic");
		KeyStroke ks = KeyStroke.getKeyStroke(mnemonicString);
		int mnemonicKey = ks.getKeyCode();
		putValue(Action.MNEMONIC_KEY, new Integer(mnemonicKey));
		// Anfangs ist der Button deaktiviert
		this.setEnabled(false);
	}

	/**
	 * The event is not used, which is why stop can pass null.
	 */
	public void actionPerformed(ActionEvent evt) {
		view.releaseForcing();
	}

	public void stop() {
		// When the action is not checked, stop does nothing.
		if (getChecked()) {
			// On the event thread the release and the dialog run immediately, and the return skips
			// the queued path.
			if (SwingUtilities.isEventDispatchThread()) {
				actionPerformed(null);
				// The message text is read from SignalProperties, with the application name filled
				// in as its argument.
				KBErrorDialog
						.showMessageDialog(
								(WinstContext.getInstance().getApplication()).getName(),
								KBResourceBundle
										.getBundle(
												"com/dradara/esra/winst/signal/SignalProperties")
										.getString("processDataService_mode_is_turned_off",
												new Object[] { WinstContext
														.getInstance().getApplication().getName() }),
								FrameWork.getInstance().getFrameWindow(),
								null, false);
				return;
			}
			// Other threads hand the release and the dialog to the event thread, because both
			// touch Swing components.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					actionPerformed(null);
					KBErrorDialog
							.showMessageDialog(
									(WinstContext.getInstance().getApplication()).getName(),
									KBResourceBundle
											.getBundle(
													"com/dradara/esra/winst/signal/SignalProperties")
											.getString("processDataService_mode_is_turned_off",
													new Object[] { WinstContext
															.getInstance().getApplication()
															.getName() }),
									FrameWork.getInstance().getFrameWindow(),
									null, false);
				}
			});
		}
	}
}
