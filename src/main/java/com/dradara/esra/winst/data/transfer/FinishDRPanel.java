/*
 * Dialog panel that collects the output folder, a file-name postfix, the list separator and the
 * decimal separator for writing recorded data as text. The constructor restores the folder and
 * separators from user- and machine-specific settings, then builds a four-row grid with OK and
 * Cancel buttons. OK saves the settings and passes the folder and postfix to
 * IFinishDR.folderSelected, while Cancel calls cancelConversion. The getters read the current
 * choices.
 */
package com.dradara.esra.winst.data.transfer;

import com.dradara.brick.WinSTHelpService;
import com.dradara.esra.winst.ui.STStandardDialog;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks where the recorded data is written as text: the folder, a postfix for the file names, the
 * list separator and the decimal separator. The folder and separators are kept in the settings.
 */
public class FinishDRPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	/** Which help page the panel shows */
	public enum DRPanelHelp
	{
		/**
		 * This is the only help page; the constructor passes its id to WinSTHelpService at the
		 * end.
		 */
		SNAPSHOT_AND_DATA_REC("int_snapshotanddatarecording");

		private final String helpId;

		DRPanelHelp(String helpId)
		{
			this.helpId = helpId;
		}

		public String getHelpId()
		{
			return helpId;
		}
	}

	private static final String FOLDER_KEY = "DataRecording.folder";
	private static final String LIST_SEPARATOR_KEY = "DataRecording.listSeparator";
	private static final String DECIMAL_SEPARATOR_KEY = "DataRecording.decimalSeparator";
	/**
	 * These are the values that are stored and returned, matched to the list box by index. The box
	 * shows "Tab" at index 2 where the stored value is a tab character.
	 */
	private static final String[] LIST_SEPARATORS = { ";", ",", "\t" };
	private static final String[] DECIMAL_SEPARATORS = { ".", "," };

	private final Settings settings = new Settings();
	private final JTextField folderField = new JTextField(30);
	private final JTextField postFixField = new JTextField(10);
	private final JComboBox listSeparatorBox = new JComboBox(new String[] { ";", ",", "Tab" });
	private final JComboBox decimalSeparatorBox = new JComboBox(DECIMAL_SEPARATORS);

	public FinishDRPanel(final IFinishDR finishDR, JDialog dialog, DRPanelHelp help, final STStandardDialog.Function function)
	{
		super(new BorderLayout());
		String bundle = "com/dradara/esra/winst/WinstResourceBundle";
		folderField.setText(settings.getUserAndMachineSpecificValue(FOLDER_KEY, ""));
		// An unknown stored value gives index -1, which Math.max turns into 0; for example, a
		// stored "|" selects ";".
		listSeparatorBox.setSelectedIndex(Math.max(0, indexOf(LIST_SEPARATORS, settings.getUserAndMachineSpecificValue(LIST_SEPARATOR_KEY, ";"))));
		decimalSeparatorBox.setSelectedIndex(Math.max(0, indexOf(DECIMAL_SEPARATORS, settings.getUserAndMachineSpecificValue(DECIMAL_SEPARATOR_KEY, "."))));

		JButton browse = new JButton(KBResourceBundle.getBundle(bundle).getString("Browse"));
		browse.addActionListener(e -> {
			String path = new STStandardDialog(FinishDRPanel.this, function).showDialogForPath();
			// A cancelled or empty path choice leaves the folder field unchanged.
			if (path != null && path.length() > 0)
				folderField.setText(path);
		});

		JPanel fields = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(4, 4, 4, 4);
		c.anchor = GridBagConstraints.WEST;
		addRow(fields, c, 0, KBResourceBundle.getBundle(bundle).getString("Folder"), folderField, browse);
		addRow(fields, c, 1, KBResourceBundle.getBundle(bundle).getString("Postfix"), postFixField, null);
		addRow(fields, c, 2, KBResourceBundle.getBundle(bundle).getString("List_separator"), listSeparatorBox, null);
		addRow(fields, c, 3, KBResourceBundle.getBundle(bundle).getString("Decimal_separator"), decimalSeparatorBox, null);
		add(fields, BorderLayout.CENTER);

		JButton ok = new JButton(KBResourceBundle.getBundle(bundle).getString("OK"));
		ok.addActionListener(e -> {
			// The settings are saved before folderSelected is called. The postfix is not saved, so
			// it starts empty each time the panel opens.
			settings.setUserAndMachineSpecificValue(FOLDER_KEY, folderField.getText());
			settings.setUserAndMachineSpecificValue(LIST_SEPARATOR_KEY, getListSeparator());
			settings.setUserAndMachineSpecificValue(DECIMAL_SEPARATOR_KEY, getDecimalSeparator());
			finishDR.folderSelected(new File(folderField.getText()), postFixField.getText());
		});
		JButton cancel = new JButton(KBResourceBundle.getBundle(bundle).getString("Cancel"));
		cancel.addActionListener(e -> finishDR.cancelConversion());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		add(buttons, BorderLayout.SOUTH);
		// Pressing Enter in the dialog triggers OK.
		dialog.getRootPane().setDefaultButton(ok);
		WinSTHelpService.setHelpIDString(this, help.getHelpId());
	}

	/**
	 * The same constraints object is reused for every row and only gridx and gridy change, so the
	 * caller's insets and anchor apply to every cell. extra is optional and goes into column 2.
	 */
	private static void addRow(JPanel panel, GridBagConstraints c, int row, String label, java.awt.Component field, java.awt.Component extra)
	{
		c.gridy = row;
		c.gridx = 0;
		panel.add(new JLabel(label), c);
		c.gridx = 1;
		panel.add(field, c);
		if (extra != null)
		{
			c.gridx = 2;
			panel.add(extra, c);
		}
	}

	private static int indexOf(String[] values, String value)
	{
		for (int i = 0; i < values.length; i++)
			if (values[i].equals(value))
				return i;
		return -1;
	}

	public String getListSeparator()
	{
		return LIST_SEPARATORS[listSeparatorBox.getSelectedIndex()];
	}

	/**
	 * The box holds the stored strings themselves, so the selected item is returned as it is.
	 */
	public String getDecimalSeparator()
	{
		return (String) decimalSeparatorBox.getSelectedItem();
	}
}
