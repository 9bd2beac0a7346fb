package com.dradara.util.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Option pane with dialogs of freely labelled buttons and an optional check box
 * (e.g. "Do not show this dialog again").
 */
public class KBJOptionPane extends JOptionPane {

	/** The check box is not shown. */
	public static final int CHECK_INVISIBLE = 0;
	/** The check box is shown. */
	public static final int CHECK_VISIBLE = 1;
	/** The check box cannot be changed. */
	public static final int CHECK_DISABLED = 2;
	/** The check box can be changed. */
	public static final int CHECK_ENABLED = 3;
	/** The check box starts cleared. */
	public static final int CHECK_DESELECTED = 4;
	/** The check box starts ticked. */
	public static final int CHECK_SELECTED = 5;

	/**
	 * A button of a dialog and the value that showDialog returns when it is pressed.
	 */
	public static class OptionButton {

		private final String text;
		private final int value;

		public OptionButton(String text, int value) {
			this.text = text;
			this.value = value;
		}

		public String getText() {
			return text;
		}

		public int getValue() {
			return value;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	/**
	 * Holds the state of a dialog's check box: the initial one, and after the dialog the
	 * one the user left.
	 */
	public static class SelectionObserver {

		private boolean selection;
		private final boolean initialSelection;

		/**
		 * @param initialSelection CHECK_SELECTED for a ticked check box
		 */
		public SelectionObserver(int initialSelection) {
			selection = initialSelection == CHECK_SELECTED;
			this.initialSelection = selection;
		}

		/**
		 * @param initialSelection true for a ticked check box
		 */
		public SelectionObserver(boolean initialSelection) {
			this(initialSelection ? CHECK_SELECTED : CHECK_DESELECTED);
		}

		/**
		 * @return whether the check box is left in another state than it started in
		 */
		public boolean hasValueChanged() {
			return selection != initialSelection;
		}

		public boolean getSelection() {
			return selection;
		}

		public void setSelection(boolean selection) {
			this.selection = selection;
		}
	}

	/**
	 * Shows a modal dialog with the buttons and a check box.
	 *
	 * @param visibility CHECK_VISIBLE to show the check box
	 * @param availability CHECK_ENABLED to let the user change it
	 * @param observer initial state of the check box; gets the final one, may be null
	 * @return the value of the pressed button, CLOSED_OPTION when the dialog was closed
	 */
	public static int showDialog(Component parent, Object message, String title, OptionButton[] buttons,
			int messageType, int visibility, int availability, String checkText, SelectionObserver observer) {
		return showDialog(parent, message, title, buttons, messageType, visibility == CHECK_VISIBLE,
				availability == CHECK_ENABLED, checkText, observer);
	}

	public static int showDialog(Component parent, Object message, String title, OptionButton[] buttons,
			int messageType, boolean checkVisible, boolean checkEnabled, String checkText, SelectionObserver observer) {
		Object content = message;
		JCheckBox checkBox = null;
		if (checkVisible) {
			checkBox = new JCheckBox(checkText == null ? "" : checkText, observer != null && observer.getSelection());
			checkBox.setEnabled(checkEnabled);
			JPanel panel = new JPanel(new BorderLayout(0, 10));
			panel.add(message instanceof Component ? (Component) message : new JLabel(String.valueOf(message)),
					BorderLayout.CENTER);
			panel.add(checkBox, BorderLayout.SOUTH);
			content = panel;
		}
		int index = showOptionDialog(parent, content, title, DEFAULT_OPTION, messageType, null, buttons,
				buttons.length > 0 ? buttons[0] : null);
		if (checkBox != null && observer != null) {
			observer.setSelection(checkBox.isSelected());
		}
		return index < 0 ? CLOSED_OPTION : buttons[index].getValue();
	}

	/**
	 * Shows a modal dialog with one button for each entry of the map.
	 *
	 * @param buttons the value returned for each button and its text, in the order shown
	 * @return the value of the pressed button, CLOSED_OPTION when the dialog was closed
	 */
	public static int showConfirmDialog(Component parent, Object message, String title, Map<Integer, String> buttons,
			int messageType) {
		List<OptionButton> options = new ArrayList<OptionButton>();
		for (Map.Entry<Integer, String> entry : buttons.entrySet()) {
			options.add(new OptionButton(entry.getValue(), entry.getKey()));
		}
		return showDialog(parent, message, title, options.toArray(new OptionButton[options.size()]), messageType,
				false, false, null, null);
	}

}
