/*
 * A one-checkbox options page whose box shows and returns the safe CAN warning choice. configure
 * must be called before display to set the localised text, the stored choice and the key listener;
 * the row-height callback resizes the font.
 */
package com.dradara.esra.winst.options;

import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.IRowHeightObserver;
import com.dradara.util.ui.UITransmitter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Options page of the data logs: whether a warning is shown before data logs are
 * recorded on the safe CAN.
 */
public class DataLogPropertiesPanel extends JPanel implements IRowHeightObserver {

	/**
	 * Key of the box's text in the options resource bundle.
	 */
	public static final String SAFE_CAN_WARNING_KEY = "Safe_CAN_warning";

	private final JCheckBox safeCANCheckBox = new JCheckBox();
	/**
	 * Kept so a later configure can detach the listener it replaces.
	 */
	private KeyListener listener = null;

	public DataLogPropertiesPanel() {
		super(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.weightx = 1;
		c.weighty = 1;
		// Anchored top-left with full weights, so the box stays in the corner however large the
		// page grows.
		c.insets = new Insets(10, 10, 10, 10);
		add(safeCANCheckBox, c);
		// Registers the panel for row height changes, which arrive in setRowHeight.
		UITransmitter.get().addListener(this);
	}

	/**
	 * Shows the stored choice and lets the listener hear the keys typed in the page.
	 */
	public void configure(KeyListener keyListener, boolean safeCANWarningNecessary) {
		// Removing the previous listener first keeps repeated configure calls from stacking
		// listeners on the box; a null key listener leaves none.
		if (listener != null) {
			safeCANCheckBox.removeKeyListener(listener);
		}
		listener = keyListener;
		if (keyListener != null) {
			safeCANCheckBox.addKeyListener(keyListener);
		}
		// The text is set here, not in the constructor, so each configure shows the bundle's
		// current text.
		safeCANCheckBox.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/options/OptionsResourceBundle")
				.getString(SAFE_CAN_WARNING_KEY));
		safeCANCheckBox.setSelected(safeCANWarningNecessary);
	}

	/**
	 * @return whether the user wants the warning
	 */
	public boolean isSafeCANWarningNecessary() {
		return safeCANCheckBox.isSelected();
	}

	@Override
	public void setRowHeight(int rowHeight) {
		// The font is kept 4 points under the row height: a row height of 20 gives a 16-point
		// font.
		safeCANCheckBox.setFont(safeCANCheckBox.getFont().deriveFont((float) (rowHeight - 4)));
	}
}
