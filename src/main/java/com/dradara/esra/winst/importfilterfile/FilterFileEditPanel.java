/*
 * Builds the filter file dialog's content: an editable combo box of name filters above the channel
 * table, with OK and Cancel below, then installs itself into the given dialog and packs it. The
 * combo box starts with the all-channels entry, followed by up to ten filters read from the user
 * and machine specific settings. Choosing or typing an entry passes it to the table's name filter.
 * The panel takes no part in the OK and Cancel handling, which the caller's listeners own.
 */
package com.dradara.esra.winst.importfilterfile;

import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Panel of the filter file dialog: the channel table, a filter of the channel names with
 * the filters used before, and the OK and Cancel buttons.
 */
public class FilterFileEditPanel extends JPanel {

	private static final int HISTORY_SIZE = 10;

	private final JComboBox<String> filterComboBox = new JComboBox<String>();

	public FilterFileEditPanel(final FilterTable table, ActionListener okAction, ActionListener cancelAction,
			JDialog dialog, Settings settings) {
		super(new BorderLayout(5, 5));
		KBResourceBundle bundle = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle");
		final String allChannels = KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle")
				.getString("all_channels");
		filterComboBox.setEditable(true);
		filterComboBox.addItem(allChannels);
		// Reads the keys filterStrings0 to filterStrings9. Empty values and a stored all-channels
		// text are skipped, so the all-channels entry appears only once, at the top.
		for (int i = 0; i < HISTORY_SIZE; i++) {
			String filter = settings.getUserAndMachineSpecificValue("filterStrings" + i, "");
			if (filter.length() > 0 && !filter.equals(allChannels)) {
				filterComboBox.addItem(filter);
			}
		}
		filterComboBox.addActionListener(e -> {
			Object selected = filterComboBox.getSelectedItem();
			String text = selected == null ? "" : selected.toString();
			// Empty text or the all-channels entry clears the filter, and null shows all rows. Any
			// other text keeps the names that contain it, ignoring case.
			table.setNameFilter(text.length() == 0 || text.equals(allChannels) ? null : text);
			if (text.length() > 0 && ((javax.swing.DefaultComboBoxModel<String>) filterComboBox.getModel()).getIndexOf(text) < 0) {
				// A newly typed filter goes to index 1, just under all-channels, so the newest
				// filter comes first. The cast relies on the combo box keeping its default model.
				filterComboBox.insertItemAt(text, 1);
			}
		});
		JPanel filterPanel = new JPanel(new BorderLayout(5, 0));
		filterPanel.add(new JLabel(bundle.getString("Filter")), BorderLayout.WEST);
		filterPanel.add(filterComboBox, BorderLayout.CENTER);
		add(filterPanel, BorderLayout.NORTH);
		JScrollPane scroll = new JScrollPane(table);
		scroll.setPreferredSize(new Dimension(600, 350));
		add(scroll, BorderLayout.CENTER);
		JButton ok = new JButton(bundle.getString("OK"));
		ok.addActionListener(okAction);
		JButton cancel = new JButton(bundle.getString("Cancel"));
		cancel.addActionListener(cancelAction);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		add(buttons, BorderLayout.SOUTH);
		// The dialog must lay out its content with a GridBagLayout for these constraints, which
		// let the panel grow in both directions with the dialog.
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		c.weighty = 1;
		dialog.add(this, c);
		dialog.pack();
	}

	/**
	 * @return the filters of the channel names, the all-channels entry first
	 */
	public JComboBox<String> getFilterComboBox() {
		return filterComboBox;
	}
}
