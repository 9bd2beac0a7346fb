/*
 * Builds a modal dialog from a message, an optional message icon, a row of OptionButtons and a
 * check box, and reports which button closed it. The constructor lays out the parts and wires each
 * button to store its value and close the dialog; initExtraPanel then sets up the check box.
 * doShow blocks while the dialog is visible, copies the check box state into the SelectionObserver
 * and returns the stored value. The static showDialog methods build, size, place and show one
 * dialog in a single call, mapping a JOptionPane message type to a look-and-feel icon; the other
 * static methods pass straight through to JOptionPane.
 */
package com.dradara.util.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Modal dialog with freely labelled buttons and an optional check box
 * (e.g. "Do not show this dialog again"); its static methods also show the plain
 * message and confirm dialogs of JOptionPane.
 */
public class KBJOptionPane extends JDialog {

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

	/** The icons of the error, information, warning and question messages; none for plain ones. */
	protected static final ImageIcon[] MESSAGE_ICONS = { messageIcon("OptionPane.errorIcon"),
			messageIcon("OptionPane.informationIcon"), messageIcon("OptionPane.warningIcon"),
			messageIcon("OptionPane.questionIcon"), null };

	/**
	 * Always part of the layout; initExtraPanel decides whether it shows, can be changed and
	 * starts ticked.
	 */
	protected final JCheckBox checkBox = new JCheckBox();

	/**
	 * May be null; it is only written in doShow.
	 */
	private final SelectionObserver observer;

	/** The value of the pressed button; CLOSED_OPTION while none was pressed. */
	private int value = JOptionPane.CLOSED_OPTION;

	/**
	 * A button of a dialog and the value that showDialog returns when it is pressed.
	 */
	public static class OptionButton extends JButton {

		private final int value;

		public OptionButton(String text, int value) {
			super(text);
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Lets a button shown as a plain object, for example in a list, display its label.
		 */
		@Override
		public String toString() {
			return getText();
		}
	}

	/**
	 * Holds the state of a dialog's check box: the initial one, and after the dialog the
	 * one the user left.
	 */
	public static class SelectionObserver {

		private boolean selection;
		/**
		 * Kept apart from selection so hasValueChanged can compare the end state with the start.
		 */
		private final boolean initialSelection;

		/**
		 * @param initialSelection CHECK_SELECTED for a ticked check box
		 */
		public SelectionObserver(int initialSelection) {
			// Any value but CHECK_SELECTED starts cleared, so passing CHECK_VISIBLE gives false.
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
	 * @param buttonStateDependsOnCheckbox whether the buttons are enabled only while the check
	 *            box is ticked
	 */
	public KBJOptionPane(Component parent, Object message, String title, OptionButton[] optionButtons,
			ImageIcon messageIcon, boolean checkVisible, boolean checkEnabled, String checkMessage,
			SelectionObserver checkObserver, boolean buttonStateDependsOnCheckbox) {
		// A Window parent is the owner itself, null gives an ownerless dialog, and any other
		// component passes its window ancestor, which is null for a component not yet in a window.
		super(parent == null || parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent),
				title, ModalityType.APPLICATION_MODAL);
		this.observer = checkObserver;
		JPanel content = new JPanel(new BorderLayout(10, 10));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		if (messageIcon != null) {
			content.add(new JLabel(messageIcon), BorderLayout.WEST);
		}
		// A Component message is laid out as it is; anything else becomes the text of a label via
		// String.valueOf, so null shows as "null".
		content.add(message instanceof Component ? (Component) message : new JLabel(String.valueOf(message)),
				BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		// The array must not be null. The buttons are used as given, not copied: a press stores
		// its value, then hides and disposes the dialog, which returns doShow from its modal wait.
		for (final OptionButton button : optionButtons) {
			button.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					value = button.getValue();
					setVisible(false);
					dispose();
				}
			});
			// With the dependency, buttons start enabled only if an observer exists and is ticked,
			// matching the check box state initExtraPanel sets.
			button.setEnabled(!buttonStateDependsOnCheckbox || (checkObserver != null && checkObserver.getSelection()));
			buttonPanel.add(button);
		}
		if (buttonStateDependsOnCheckbox) {
			final OptionButton[] dependentButtons = optionButtons;
			// Action events come from user clicks, so ticking or clearing the box enables or
			// disables every button together.
			checkBox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					for (OptionButton dependent : dependentButtons) {
						dependent.setEnabled(checkBox.isSelected());
					}
				}
			});
		}
		JPanel south = new JPanel(new BorderLayout());
		south.add(checkBox, BorderLayout.NORTH);
		south.add(buttonPanel, BorderLayout.SOUTH);
		content.add(south, BorderLayout.SOUTH);
		setContentPane(content);
		// Closing from the title bar disposes without touching value, which is how doShow reports
		// CLOSED_OPTION.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Called from the constructor, so an override runs before the subclass's own field
		// initializers.
		initExtraPanel(message, optionButtons, messageIcon, checkVisible, checkEnabled, checkMessage, checkObserver);
	}

	/**
	 * Sets up the check box; subclasses add their own behaviour to it.
	 */
	protected void initExtraPanel(Object message, OptionButton[] optionButtons, ImageIcon messageIcon,
			boolean checkVisible, boolean checkEnabled, String checkMessage, SelectionObserver checkObserver) {
		checkBox.setVisible(checkVisible);
		checkBox.setEnabled(checkEnabled);
		checkBox.setSelected(checkObserver != null && checkObserver.getSelection());
		// A null text gives the check box an empty label.
		checkBox.setText(checkMessage == null ? "" : checkMessage);
	}

	/**
	 * Shows the dialog until a button is pressed or it is closed, and hands the state of the
	 * check box to the observer.
	 *
	 * @return the value of the pressed button, CLOSED_OPTION when the dialog was closed
	 */
	public int doShow() {
		setVisible(true);
		// A hidden check box leaves the observer's selection as it was; a null observer is
		// skipped.
		if (observer != null && checkBox.isVisible()) {
			observer.setSelection(checkBox.isSelected());
		}
		return value;
	}

	/**
	 * @return the index in MESSAGE_ICONS of a JOptionPane message type; plain messages have
	 *         no icon
	 */
	protected static int messageTypeToIndex(int messageType) {
		// The indices follow the order of MESSAGE_ICONS; PLAIN_MESSAGE and unknown types map to 4,
		// the null entry, so no icon label is added.
		switch (messageType) {
		case JOptionPane.ERROR_MESSAGE:
			return 0;
		case JOptionPane.INFORMATION_MESSAGE:
			return 1;
		case JOptionPane.WARNING_MESSAGE:
			return 2;
		case JOptionPane.QUESTION_MESSAGE:
			return 3;
		default:
			return 4;
		}
	}

	private static ImageIcon messageIcon(String key) {
		Icon icon = UIManager.getIcon(key);
		if (icon == null) {
			return null;
		}
		// Paints the look-and-feel icon once into an image; as MESSAGE_ICONS is filled when the
		// class loads, later look-and-feel changes are not reflected. A missing icon leaves a null
		// entry.
		BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics g = image.getGraphics();
		icon.paintIcon(null, g, 0, 0);
		g.dispose();
		return new ImageIcon(image);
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
		// Only the exact constants count: a visibility of CHECK_SELECTED, say, hides the check
		// box, and any availability other than CHECK_ENABLED disables it.
		return showDialog(parent, message, title, buttons, messageType, visibility == CHECK_VISIBLE,
				availability == CHECK_ENABLED, checkText, observer);
	}

	public static int showDialog(Component parent, Object message, String title, OptionButton[] buttons,
			int messageType, boolean checkVisible, boolean checkEnabled, String checkText, SelectionObserver observer) {
		// Buttons never depend on the check box in dialogs made here.
		KBJOptionPane pane = new KBJOptionPane(parent, message, title, buttons,
				MESSAGE_ICONS[messageTypeToIndex(messageType)], checkVisible, checkEnabled, checkText, observer, false);
		// Packing first gives the size that setLocationRelativeTo needs to centre the dialog over
		// the parent.
		pane.pack();
		pane.setLocationRelativeTo(parent);
		return pane.doShow();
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
		// Buttons appear in the map's iteration order, so a LinkedHashMap keeps insertion order;
		// each key is the value returned for its button.
		for (Map.Entry<Integer, String> entry : buttons.entrySet()) {
			options.add(new OptionButton(entry.getValue(), entry.getKey()));
		}
		// No check box is shown and no observer is passed.
		return showDialog(parent, message, title, options.toArray(new OptionButton[options.size()]), messageType,
				false, false, null, null);
	}

	// The plain dialogs of JOptionPane.

	public static void showMessageDialog(Component parent, Object message) {
		JOptionPane.showMessageDialog(parent, message);
	}

	public static void showMessageDialog(Component parent, Object message, String title, int messageType) {
		JOptionPane.showMessageDialog(parent, message, title, messageType);
	}

	public static void showMessageDialog(Component parent, Object message, String title, int messageType, Icon icon) {
		JOptionPane.showMessageDialog(parent, message, title, messageType, icon);
	}

	/**
	 * These return JOptionPane's own option values, such as YES_OPTION, not OptionButton values.
	 */
	public static int showConfirmDialog(Component parent, Object message) {
		return JOptionPane.showConfirmDialog(parent, message);
	}

	public static int showConfirmDialog(Component parent, Object message, String title, int optionType) {
		return JOptionPane.showConfirmDialog(parent, message, title, optionType);
	}

	public static int showConfirmDialog(Component parent, Object message, String title, int optionType,
			int messageType) {
		return JOptionPane.showConfirmDialog(parent, message, title, optionType, messageType);
	}

}
