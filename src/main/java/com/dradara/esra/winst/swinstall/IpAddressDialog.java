/*
 * Shows a dialog for entering a new Ethernet IP address and port, prefilled from the current
 * Ethernet connection, and returns the entered address to the caller of promptAddress. The private
 * constructor builds and shows the dialog, and promptAddress reads the address field once the
 * constructor returns. OK, the Enter key, Cancel, the Escape key and the window close button all
 * end in closeDialog. Only the OK path sets address, and only the OK path pushes a changed address
 * and port to the communication layer.
 */
package com.dradara.esra.winst.swinstall;

import com.dradara.brick.WinSTHelpService;
import com.dradara.brick.framework.FrameWork;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.DEVICE_TYPE;
import com.dradara.esra.comm.EsraComm;
import com.dradara.esra.comm.ethernet.EthernetDevice;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.ui.EthernetOptionDevice;
import com.dradara.esra.comm.ui.EthernetOptionDevicePanel;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class IpAddressDialog {

	/**
	 * Created first thing in buildDialog; closeDialog checks it for null before hiding and
	 * disposing it.
	 */
	private JDialog dialog;
	/**
	 * Stays null unless onOk runs, so Cancel, Escape and closing the window all make promptAddress
	 * return null.
	 */
	private String address = null;
	/**
	 * Stays null when reading the current connection throws in buildDialog; onOk then yields no
	 * address and changes nothing.
	 */
	private EthernetOptionDevicePanel devicePanel = null;

	/**
	 * Constructor creating the dialog.
	 */
	private IpAddressDialog() {
		buildDialog();
		// promptAddress reads address right after this constructor returns, so it only sees a
		// non-null result if setVisible returns after the dialog has closed, as it does for a
		// modal dialog.
		dialog.setVisible(true);
	}

	/**
	 * Shows the ip-address prompt and returns the ip-address to be connected
	 * to, or <code>null</code> if the dialog was canceled.
	 *
	 * @return the entered ip-address or <code>null</code>
	 */
	public static String promptAddress() {
		return (new IpAddressDialog()).address;
	}

	private void buildDialog() {

		dialog = FrameWork.getInstance().createDialog(true);

		JPanel buttonPanel = new JPanel();
		JPanel leftDummy = new JPanel();
		JButton okButton = new JButton();
		JButton cancelButton = new JButton();
		GridBagConstraints gridBagConstraints;

		dialog.setTitle(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Set_new_IP_Address"));
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				closeDialog(evt);
			}
		});

		buttonPanel.setLayout(new GridBagLayout());
		// Font size and button size are base values (12, and 73 by 27) scaled by
		// ResolutionHandler. Preferred, maximum and minimum sizes are set equal so the layout
		// cannot stretch or shrink the OK button.
		okButton.setFont(new Font("Dialog", Font.PLAIN, ResolutionHandler.calcSizeForResolution(12)));
		okButton.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("OK"));
		okButton.setPreferredSize(
				new Dimension(ResolutionHandler.calcSizeForResolution(73), ResolutionHandler.calcSizeForResolution(27)));
		okButton.setMaximumSize(
				new Dimension(ResolutionHandler.calcSizeForResolution(73), ResolutionHandler.calcSizeForResolution(27)));
		okButton.setMinimumSize(
				new Dimension(ResolutionHandler.calcSizeForResolution(73), ResolutionHandler.calcSizeForResolution(27)));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onOk(evt);
			}
		});

		// Escape and Enter are bound on the root pane for the whole focused window, so they act
		// wherever focus is. The handlers pass null because onOk and onCancel never read the
		// event.
		dialog.getRootPane().registerKeyboardAction(
          new ActionListener(){
          public void actionPerformed(ActionEvent e) {
          	onCancel(null);
          }
       },
       "command",
       KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
       JComponent.WHEN_IN_FOCUSED_WINDOW );
   dialog.getRootPane().registerKeyboardAction(
       new ActionListener(){
       public void actionPerformed(ActionEvent e) {
       	onOk(null);
       }
    },
    "command",
    KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
    JComponent.WHEN_IN_FOCUSED_WINDOW );

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		buttonPanel.add(okButton, gridBagConstraints);

		cancelButton.setFont(new Font("Dialog", Font.PLAIN, ResolutionHandler.calcSizeForResolution(12)));
		cancelButton.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onCancel(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		buttonPanel.add(cancelButton, gridBagConstraints);

		// The empty leftDummy panel in column 0 takes all spare width through weightx 1.0, which
		// pushes the OK and Cancel buttons in columns 1 and 2 to the right edge.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		buttonPanel.add(leftDummy, gridBagConstraints);

		dialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		JPanel pPanel = new JPanel(new GridBagLayout());
		GridBagConstraints pPanelGridBagConstraints = new GridBagConstraints();
		pPanelGridBagConstraints.gridx = 0;
		pPanelGridBagConstraints.gridy = 0;
		pPanelGridBagConstraints.weightx = 1.0;
		pPanelGridBagConstraints.weighty = 1.0;
		pPanelGridBagConstraints.gridwidth = 1;
		pPanelGridBagConstraints.gridheight = 1;
		pPanelGridBagConstraints.insets = new Insets(5, 5, 5, 5);
		pPanelGridBagConstraints.fill = GridBagConstraints.BOTH;

		// The panel starts from the current Ethernet connection's address and port. If reading
		// them throws CommunicationException, the device panel is not added and devicePanel stays
		// null, but the dialog is still packed and positioned.
		try{
			devicePanel = new EthernetOptionDevicePanel(
					ConnectionManager2.getInstance().getEthernetConnection().getIpAddress(),
					ConnectionManager2.getInstance().getEthernetConnection().getPort()
			);

			pPanel.add(devicePanel, pPanelGridBagConstraints);
			dialog.getContentPane().add(pPanel, BorderLayout.CENTER);

			dialog.pack();
			dialog.setLocationRelativeTo(FrameWork.getInstance().getFrameWindow());

			// The help ID is registered only when the device panel was built; closeDialog removes
			// it again.
			WinSTHelpService.setHelpIDString(dialog.getContentPane(), "int_communicationdevices");
		}catch(CommunicationException ex){
			// The dialog is still packed and centred without the device panel, so the user can
			// only close it, and OK returns null.
			dialog.pack();
			dialog.setLocationRelativeTo(FrameWork.getInstance().getFrameWindow());
		}

	}

	protected void onOk(ActionEvent ae) {
		// With no panel the result is null and the connection layer is left untouched.
		this.address = devicePanel == null ? null : devicePanel.getAddress();

		if (address != null) {

			// An unchanged address is still returned to the caller but does not reconfigure the
			// device.
			if (devicePanel.isChanged()) {

				java.util.List<AbstractConnection> ethernetConnections = EsraComm.get().getConnectionManager()
						.getAllConnections(DEVICE_TYPE.ETHERNET);

				// For each Ethernet connection the manager returns, the panel's address and port
				// are written into EthernetOptionDevice. An empty list writes nothing, but
				// setDevice below still runs.
				for (AbstractConnection container: ethernetConnections) {
					if (devicePanel.getAddress() != null) {
						EthernetOptionDevice.setAddress(devicePanel.getAddress());
						EthernetOptionDevice.setPort(devicePanel.getPort());
					}
				}

				// Switches the communication device to the Ethernet device after the new address
				// and port have been stored.
				EsraComm.get().setDevice(EthernetDevice.get(), false);
			}
		}

		// The dialog closes on every OK, including when no address is returned.
		closeDialog(null);

	}

	/**
	 * Closes the dialog
	 */
	protected void onCancel(ActionEvent ae) {
		closeDialog(null);
	}

	/**
	 * Closes the dialog
	 */
	protected void closeDialog(WindowEvent evt) {
		// The guard makes closeDialog do nothing if dialog was never created; hiding comes before
		// dispose, and the help ID is removed last.
		if(null != dialog){
			dialog.setVisible(false);
			dialog.dispose();
			WinSTHelpService.removeHelpIDString(dialog);
		}
	}

}
