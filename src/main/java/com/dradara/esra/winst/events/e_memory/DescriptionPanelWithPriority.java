/*
 * Builds the priority row first and adds it at grid row 0. It then moves the description, handling
 * and comment rows down by one and lets the superclass build the rest of the panel. The stored
 * event memory version decides whether the priority appears in a combo box or a text field. Only
 * the chosen control is created, so callers must null-check the getter for the other one.
 */
package com.dradara.esra.winst.events.e_memory;

import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.events.DescriptionPanel;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.HashMap;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A description panel that additionally shows the priority of the event.
 * The priority is shown in a combo box for newer event memory versions, otherwise in a read-only text field.
 */
public class DescriptionPanelWithPriority extends DescriptionPanel {

	private JPanel priorityPanel;
	private JLabel priorityLabel;
	private JComboBox priorityComboBox;
	private JTextField priorityTextField;

	
	/**
	 * Adds the priority row on top and moves the description, handling and comment areas below it
	 */
	@Override
	protected void buildPanel(){

		priorityPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));		
		priorityLabel = new JLabel(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Priority_"));
		priorityPanel.add(priorityLabel);

		// Only the P0 key gets an icon, and the renderer below always looks up P0, so every list
		// entry is drawn with this one icon.
		HashMap<String, ImageIcon> textImageMap = new HashMap<String, ImageIcon>();
		String[] priorityComboBoxStrings = new String[] {"P0", "P1", "P2", "P3", "P4"};
		textImageMap.put(priorityComboBoxStrings[0], ResolutionHandler.resizeIcon( new ImageIcon( getClass().getResource( "/com/dradara/util/graphics/toolbarButtons/EventLeaf.gif"))));
		
		// Version 4 and above get the selectable list; the combo box itself is never typed into,
		// and whether it can be used at all depends on the priority-editable setting.
		if (EventMemoryCreateAction.getEventMemoryVersion() >= 4) {
			priorityComboBox = new JComboBox(priorityComboBoxStrings);
			priorityComboBox.setRenderer(new PriorityComboBoxCellRenderer(textImageMap));
			priorityComboBox.setEditable(false);
			priorityComboBox.setEnabled(WinstContext.getInstance().getSettings().isPriorityEditable());
			priorityPanel.add(priorityComboBox);
		} else {
			priorityTextField = new JTextField();
			// A fixed preferred size keeps the empty read-only field visible in the FlowLayout,
			// scaled for the screen resolution.
			priorityTextField.setPreferredSize(new Dimension(ResolutionHandler.calcSizeForResolution(32), ResolutionHandler.calcSizeForResolution(20)));
			priorityTextField.setEditable(false);
			priorityPanel.add(priorityTextField);
		}
		
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.ipadx = 1;
		gridBagConstraints.ipady = 1;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		// Weights of 0 keep the priority row at its natural height in the top-left cell, with the
		// other areas placed under it.
		add(priorityPanel, gridBagConstraints);
		
		// The new row indices are set before the superclass build is called, which leaves grid row
		// 0 to the priority row.
		descrAreaGridy = 1;
		handlingAreaGridy = 2;
		commentAreaGridy = 3;
	
		super.buildPanel();
		
	}

	/**
	 * Null when the version is below 4, and also null before buildPanel has run.
	 */
	public JComboBox getPriorityComboBox() {
		return priorityComboBox;
	}

	/**
	 * Null when the version is 4 or above, because the combo box is built instead.
	 */
	public JTextField getPriorityTextField() {
		return priorityTextField;
	}

	private class PriorityComboBoxCellRenderer extends DefaultListCellRenderer {

		HashMap<String, ImageIcon> textImageMap = null;
		
		public PriorityComboBoxCellRenderer(HashMap<String, ImageIcon> textImageMap) {
			this.textImageMap = textImageMap;
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			
			// The superclass sets the text and selection colours for the value, and only the icon
			// is replaced.
			JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	        label.setIcon(textImageMap.get("P0"));
	        return label;
			
		}
	}

}
