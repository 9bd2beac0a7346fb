/*
 * Swing panel shown inside a dialog for managing license keys. A key entered in the editor is
 * checked and added to the list. On OK the list's states are applied and every license container
 * is saved. If the set of active plugins differs from the set seen when the panel was built, a
 * restart is triggered. The constructor snapshots the active plugins for that comparison. close
 * hides the dialog and drops the parent reference, so OK, Cancel and Escape after closing do
 * nothing.
 */
package com.dradara.esra.winst.licensing.ui;

import com.dradara.brick.WinSTHelpService;
import com.dradara.brick.framework.ExitAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.esra.winst.licensing.BaseLicense;
import com.dradara.licensing.LicenseContainer;
import com.dradara.licensing.LicenseException;
import com.dradara.licensing.LicenseFileContainer;
import com.dradara.licensing.LicenseManager;
import com.dradara.licensing.ui.LicenseKeyPromptPanel;
import com.dradara.licensing.ui.LicenseListPanel;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBErrorDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

public class AnswerPanel extends javax.swing.JPanel {

	private javax.swing.JPanel treePanel;
	protected LicenseListPanel licenseListPanel;
	private JPanel keyEditorPanel;
	protected LicenseKeyPromptPanel keyEditor;
	/**
	 * Snapshot of the active plugins taken in the constructor; onOk compares it with the set
	 * active after saving.
	 */
	protected Vector initPlugIns = new Vector();
	private Object closeLock = new Object();
	/**
	 * Becomes null in close, which is how onOk and close detect that the dialog is already closed.
	 */
	protected javax.swing.JDialog parent;
	private JPanel buttonPanel;
	private JButton applyButton;
	private JPanel keyPanel;
	private JButton okButton;
	private JButton cancelButton;

	public AnswerPanel(javax.swing.JDialog parent) {
		// Must run before initPanels, which adds into treePanel and keyEditorPanel; those are null
		// until initComponents creates them.
		initComponents();
		initPanels();
		this.parent = parent;
		this.parent.addWindowListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowClosing(java.awt.event.WindowEvent evt) {
				onCancel(null);
			}
		});
		// Escape is caught twice, here and by the root-pane action below, which also fires while a
		// child has focus. A repeated onCancel is harmless because close checks parent.
		this.parent.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent evt) {
				if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
					onCancel(null);
				}
			}
		});
		this.parent.getRootPane().registerKeyboardAction(
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						onCancel(null);
					}
				},
				"command",
				javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0),
				javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);

		// A null result leaves the snapshot empty, so any active plugin after OK triggers a
		// restart.
		java.util.Vector activePlugins = LicenseManager.getInstance().getActivePlugins();
		if (activePlugins != null) {
			initPlugIns.addAll(activePlugins);
		}
		WinSTHelpService.setHelpIDString(this, "lic_licenseanswer");
	}

	private void initPanels() {
		java.awt.GridBagConstraints gridBagConstraints;

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		// Subclassed so that DefaultLicenseContainer entries get their own node type; all other
		// containers use the default node.
		licenseListPanel = new com.dradara.licensing.ui.LicenseListPanel() {
			@Override
			protected com.dradara.licensing.ui.LicenseContainerNode createNode(
				int state, long days, com.dradara.licensing.LicenseContainer container) {
				if (container instanceof DefaultLicenseContainer) {
					return new DefaultLicenseContainerNode(state, days, container);
				} else {
					return super.createNode(state, days, container);
				}
			}
		};
		java.util.Vector licenseContainers = LicenseManager.getInstance().getContainers();
		// A container that throws LicenseException is left out of the list, and no error is shown.
		for (int index = 0; index < licenseContainers.size(); index++) {
			try {
				licenseListPanel.addLicense(((com.dradara.licensing.LicenseContainer )licenseContainers.get(index)));
			} catch (com.dradara.licensing.LicenseException licenseException) {
			}
		}
		this.treePanel.add(licenseListPanel, gridBagConstraints);

		keyEditor = new com.dradara.licensing.ui.LicenseKeyPromptPanel();
		keyEditorPanel.add(keyEditor);
	}

	private void initComponents() {
		java.awt.GridBagConstraints gridBagConstraints;

		keyPanel = new javax.swing.JPanel();
		applyButton = new javax.swing.JButton();
		keyEditorPanel = new javax.swing.JPanel();
		treePanel = new javax.swing.JPanel();
		buttonPanel = new javax.swing.JPanel();
		okButton = new javax.swing.JButton();
		cancelButton = new javax.swing.JButton();

		setLayout(new java.awt.GridBagLayout());

		keyPanel.setLayout(new java.awt.GridBagLayout());

		applyButton.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("Add"));
		applyButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onAdd(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		keyPanel.add(applyButton, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		keyPanel.add(keyEditorPanel, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		// The key row keeps its natural height; treePanel in row 1 has weighty 1 and takes all
		// extra vertical space.
		add(keyPanel, gridBagConstraints);

		treePanel.setLayout(new java.awt.GridBagLayout());

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(treePanel, gridBagConstraints);

		buttonPanel.setLayout(new java.awt.GridBagLayout());

		okButton.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("OK"));
		okButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onOk(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		buttonPanel.add(okButton, gridBagConstraints);

		cancelButton.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Cancel"));
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onCancel(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		buttonPanel.add(cancelButton, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHEAST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(buttonPanel, gridBagConstraints);

	}

	/**
	 * Only hides the dialog: list states are not applied and nothing is saved.
	 */
	private void onCancel(java.awt.event.ActionEvent evt) {
		close();
	}

	/**
	 * Checks run in order: empty, length not exactly 20, key already known to the manager, and
	 * then expiry. For example, a 19-character key fails the length check before any lookup
	 * happens.
	 */
	private void onAdd(java.awt.event.ActionEvent evt) {
		try {
			String key = keyEditor.getKey();
			if (key == null || key.length() == 0) {
				throw new LicenseException(KBResourceBundle.getBundle("com/dradara/licensing/LicensingResourceBundle").getString("The_license_key_is_empty."));
			}
			if (key.length() != 20) {
				throw new LicenseException(KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("Invalid_license_key"));
			}
			if (LicenseManager.getInstance().hasContainerKey(key)) {
				throw new LicenseException(KBResourceBundle.getBundle("com/dradara/licensing/LicensingResourceBundle").getString("This_license_has_been_already_added."));
			}
			// The product must be a BaseLicense; any other type throws ClassCastException, which
			// the catch below does not handle.
			String fileName = ((BaseLicense) LicenseManager.getInstance().getProduct()).getFilePath();
			Date expDate = LicenseManager.getInstance().getKeyHandler().parseExpirationDate(key);
			// A key without a parseable expiration date passes this check.
			if (expDate != null &&
					LicenseManager.getInstance().getKeyHandler().isBeforeNow(expDate)) {
				throw new LicenseException(KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("The_license_key_expired_or_Current_System_Time_is_incorrect."));
			}
			LicenseFileContainer license = new LicenseFileContainer(key, fileName);
			licenseListPanel.addLicense(license, true);
			licenseListPanel.updateUI();
		} catch (LicenseException ex) {
			// Every rejection ends here as an error message over the dialog, and the dialog stays
			// open for another try.
			KBErrorDialog.showMessageDialog(
				KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("Error"), ex.getMessage(), this.parent, true);
		}
	}

	private void onOk(java.awt.event.ActionEvent evt) {
		if (parent != null) {
			// Applied before saving so that the saved activation states match what the list shows.
			licenseListPanel.applyStates();
			// save all licenses !!!!
			java.util.Vector containers = LicenseManager.getInstance().getContainers();
			boolean saveError = false;
			// A failed file save only sets the flag, so the remaining containers are still saved
			// and one message covers all failures. DefaultLicenseContainer entries are not saved
			// at all.
			for (int index = 0; index < containers.size(); index++) {
				if (containers.get(index) instanceof LicenseFileContainer) {
					try {
						((LicenseFileContainer) containers.get(index)).save();
					} catch (java.io.IOException ex) {
						saveError = true;
					}
				} else if (containers.get(index) instanceof LicenseContainer && !(containers.get(index) instanceof DefaultLicenseContainer)) {
					((LicenseContainer) containers.get(index)).saveActivationStates();
				}
			}
			if (saveError) {
				KBErrorDialog.showMessageDialog(
					KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("Error"),
					KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("License_file(s)_cannot_be_saved."), parent);
			}
			// close dialog and restart WinST if necessary
			java.util.Vector newLicenses = LicenseManager.getInstance().getActivePlugins();
			// The two containsAll checks compare the sets in both directions, ignoring order. For
			// example, a snapshot of {A, B} and a new set of {A} pass the first check but fail the
			// second, so a restart is triggered.
			boolean hasToBeRestarted = !initPlugIns.containsAll(newLicenses) || !newLicenses.containsAll(initPlugIns);
			if (hasToBeRestarted) {
				// The restart runs through FrameWork, calling changeLanguageAll with the
				// ExitAction exit actions and then changeLanguage.
				FrameWork.getInstance().changeLanguageAll(FrameWork.getInstance().getExitActions(ExitAction.class));
				FrameWork.getInstance().changeLanguage();
			}
			close();
		}
	}

	/**
	 * Hides the dialog without disposing it. Clearing parent makes later calls to close and onOk
	 * no-ops.
	 */
	private void close() {
		if (parent != null) {
			parent.setVisible(false);
			parent = null;
		}
	}

}
