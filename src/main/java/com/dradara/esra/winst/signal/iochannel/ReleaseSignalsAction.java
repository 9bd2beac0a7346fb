/*
 * Action that ends forcing of signals on an IOChannelController and clears its pendingRefresh
 * flag. It starts disabled. It also serves as an ITimeoutAction: when stop is called while the
 * action is checked, it runs the same release on the Swing event thread and then tells the user
 * that service mode was turned off.
 */
package com.dradara.esra.winst.signal.iochannel;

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

/**
 * Action to operate with signals.
 */
class ReleaseSignalsAction extends KBAbstractAction implements ITimeoutAction {

	/**
	 * The controller whose forcing is stopped.
	 */
	private IOChannelController view;

	/**
	 * Constructor of the action.
	 */
	public ReleaseSignalsAction(final IOChannelController view) {
		super(
				1,
				WinstContext.getInstance().getActionContext().getActionCategory() + ".DefaultAction", //$NON-NLS-1$
				true,
				WinstContext.getResourceBundle().getString("Release")); //$NON-NLS-1$
		putValue(Action.SMALL_ICON,
				ResolutionHandler.resizeIcon(new ImageIcon(this.getClass()
						.getResource("/com/dradara/brick/graphics/toolbarButtons/ServiceMode16.gif")))); //$NON-NLS-1$
		putValue(Action.SHORT_DESCRIPTION, WinstContext.getResourceBundle()
				.getString("Release")); //$NON-NLS-1$
		// mnemonic key
		final int mnemonicKeyCode = KeyStroke.getKeyStroke(
				WinstContext.getResourceBundle().getString("Release.Mnemonic")).getKeyCode(); //$NON-NLS-1$
		// The mnemonic comes from a bundle key-stroke string, which must parse, since getKeyStroke
		// returns null otherwise.
		putValue(Action.MNEMONIC_KEY, new Integer(mnemonicKeyCode));


		// The action is disabled on construction, and this class never enables it.
		setEnabled(false);
		this.view = view;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.dradara.util.ui.KBAbstractAction#actionPerformed(java.awt.event
	 * .ActionEvent)
	 */
	@Override
	public void actionPerformed(final ActionEvent evt) {
		// Forcing is stopped first, then pendingRefresh on the controller is cleared, so that no
		// queued refresh remains after the release.
		this.view.stopForcing();
		this.view.pendingRefresh = false;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.dradara.brick.framework.ITimeoutAction#stop()
	 */
	@Override
	public void stop() {
		// A timeout does nothing unless the action is checked.
		if (getChecked()) {
			// The release and the dialog touch Swing components, so on another thread they are
			// posted with invokeLater. In that case stop returns before the release has happened.
			if (SwingUtilities.isEventDispatchThread()) {
				actionPerformed(null);
				KBErrorDialog.showMessageDialog(
						WinstContext.getResourceBundle().getString("I/O_Channels"), //$NON-NLS-1$
						KBResourceBundle.getBundle("com/dradara/esra/winst/signal/SignalProperties").getString("ioChannelService_mode_is_turned_off"),
						FrameWork.getInstance().getFrameWindow(), null, false);
			} else {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						// A null event is passed, which actionPerformed never reads.
						ReleaseSignalsAction.this.actionPerformed(null);
						KBErrorDialog.showMessageDialog(
								WinstContext.getResourceBundle().getString("I/O_Channels"), //$NON-NLS-1$
								KBResourceBundle.getBundle("com/dradara/esra/winst/signal/SignalProperties").getString("ioChannelService_mode_is_turned_off"),
								FrameWork.getInstance().getFrameWindow(), null, false);
					}
				});
			}
		}
	}

}
