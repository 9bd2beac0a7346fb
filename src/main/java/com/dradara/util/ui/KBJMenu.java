/*
 * Builds Swing menus from KBAbstractActions: createItem turns an action into a plain item or, for
 * action type 1, a check box item kept in step with the action's checked state, and both this menu
 * and the pop-up menu use it. Items can be appended, inserted in collated name order within a
 * range of the menu, or removed by action, matching by identity.
 */
package com.dradara.util.ui;

import java.awt.Component;
import java.text.Collator;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Menu of KBAbstractActions. Check actions (type 1) get a check box item.
 */
public class KBJMenu extends JMenu {

	public KBJMenu(String text) {
		super(text);
	}

	/**
	 * @return the action's item; a check action's item shares its checked state (pop-up menus
	 *         make their items here too)
	 */
	static JMenuItem createItem(final KBAbstractAction action) {
		if (action.getActionType() == 1) {
			final JCheckBoxMenuItem item = new JCheckBoxMenuItem(action);
			item.setSelected(action.getChecked());
			// Item and action share the checked state: a click checks the action before it runs,
			// as a tool bar toggle button does, and a change of the action shows in the item.
			item.addItemListener(e -> action.setChecked(item.isSelected()));
			// Only the CHECKED property is mirrored; setSelected with the item's current state
			// fires no item event, so the two listeners do not call each other endlessly.
			action.addPropertyChangeListener(e -> {
				if (KBAbstractAction.CHECKED.equals(e.getPropertyName())) {
					item.setSelected(action.getChecked());
				}
			});
			return item;
		}
		return new JMenuItem(action);
	}

	/**
	 * Adds the action's item at the end of the menu.
	 */
	public JMenuItem addAction(KBAbstractAction action) {
		return add(createItem(action));
	}

	public JMenuItem addActionItem(JMenuItem item) {
		return add(item);
	}

	/**
	 * Like addAction: adds the action's item at the end of the menu.
	 */
	public JMenuItem addActionItem(KBAbstractAction action) {
		return addAction(action);
	}

	/**
	 * Inserts the action's item in alphabetical order of the names among the
	 * components from firstElement up to, not including, lastElement.
	 */
	public JMenuItem addAndSortAction(KBAbstractAction action, int firstElement, int lastElement)
			throws IllegalArgumentException {
		// The range is half-open, [firstElement, lastElement); an empty range (equal bounds) puts
		// the item at firstElement.
		if (action == null || firstElement < 0 || lastElement < firstElement
				|| lastElement > getMenuComponentCount()) {
			throw new IllegalArgumentException();
		}
		// String.valueOf turns a missing name into "null", which is then sorted as text.
		String name = String.valueOf(action.getValue(Action.NAME));
		Collator collator = Collator.getInstance();
		int index = firstElement;
		while (index < lastElement) {
			Component c = getMenuComponent(index);
			// Non-item components such as separators are passed over, and ties go after existing
			// items because only a strictly greater name stops the scan, compared with the default
			// locale's Collator. Example: the range holds Copy and Paste and the name is Cut; Copy
			// sorts before and Paste after, so the item goes at index 1. If no name sorts after,
			// it goes at lastElement.
			if (c instanceof JMenuItem && collator.compare(((JMenuItem) c).getText(), name) > 0) {
				break;
			}
			index++;
		}
		JMenuItem item = createItem(action);
		insert(item, index);
		return item;
	}

	public void addAndSortActions(KBAbstractAction[] actions, int firstElement, int lastElement)
			throws IllegalArgumentException {
		if (actions == null) {
			throw new IllegalArgumentException();
		}
		for (int i = 0; i < actions.length; i++) {
			// Each insertion grows the sorted range by one, so the end bound moves with i; a null
			// entry stops the loop with an exception after the earlier ones were inserted.
			addAndSortAction(actions[i], firstElement, lastElement + i);
		}
	}

	/**
	 * Removes every item of the action.
	 *
	 * @return the removed items
	 */
	public Vector removeAction(KBAbstractAction action) {
		Vector removed = new Vector();
		// Walking backwards keeps the indices of unvisited components valid after a removal, and
		// adding at 0 keeps the result in menu order.
		for (int i = getMenuComponentCount() - 1; i >= 0; i--) {
			Component c = getMenuComponent(i);
			if (c instanceof JMenuItem && ((JMenuItem) c).getAction() == action) {
				remove(c);
				removed.add(0, c);
			}
		}
		return removed;
	}
}
