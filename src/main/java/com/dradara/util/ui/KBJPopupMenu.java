/*
 * Pop-up counterpart of KBJMenu: items come from its shared createItem, so check actions get the
 * same synced check box item. Besides adding and replacing items, it finds the items of an action
 * and filters an array down to the actions that have an item here; findItems, findMenuItems and
 * the other same-bodied methods are aliases of getMenuItems and getContainedActions.
 */
package com.dradara.util.ui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Pop-up menu of KBAbstractActions. Check actions (type 1) get a check box item.
 */
public class KBJPopupMenu extends JPopupMenu {

	/**
	 * Adds an item for the action at the end.
	 */
	public JMenuItem addAction(KBAbstractAction action) throws IllegalArgumentException {
		if (action == null) {
			throw new IllegalArgumentException();
		}
		return add(KBJMenu.createItem(action));
	}

	public void addActions(KBAbstractAction[] actions) throws IllegalArgumentException {
		if (actions == null) {
			throw new IllegalArgumentException();
		}
		for (KBAbstractAction action : actions) {
			addAction(action);
		}
	}

	/**
	 * Replaces the items by items of the actions.
	 */
	public void setActions(KBAbstractAction[] actions) throws IllegalArgumentException {
		// The menu is cleared before the argument is checked, so a null array leaves it empty and
		// then throws; a null entry keeps the items of the entries before it.
		removeAll();
		addActions(actions);
	}

	/**
	 * @return the items of the action
	 */
	public Vector getMenuItems(KBAbstractAction action) throws IllegalArgumentException {
		if (action == null) {
			throw new IllegalArgumentException();
		}
		Vector items = new Vector();
		// Matches by identity of the item's action, so an item built for a different but equal
		// action object is not found; an empty Vector means none.
		for (Component c : getComponents()) {
			if (c instanceof JMenuItem && ((JMenuItem) c).getAction() == action) {
				items.add(c);
			}
		}
		return items;
	}

	public Vector findItems(KBAbstractAction action) throws IllegalArgumentException {
		return getMenuItems(action);
	}

	public Vector findMenuItems(KBAbstractAction action) throws IllegalArgumentException {
		return getMenuItems(action);
	}

	public Vector findActionEntries(KBAbstractAction action) throws IllegalArgumentException {
		return getMenuItems(action);
	}

	/**
	 * @return those of the actions that have an item in this menu
	 */
	public KBAbstractAction[] getContainedActions(KBAbstractAction[] actions) throws IllegalArgumentException {
		if (actions == null) {
			throw new IllegalArgumentException();
		}
		List<KBAbstractAction> contained = new ArrayList<KBAbstractAction>();
		for (KBAbstractAction action : actions) {
			// A null entry makes getMenuItems throw, ending the whole call; duplicates in the
			// array stay duplicated in the result, in input order.
			if (!getMenuItems(action).isEmpty()) {
				contained.add(action);
			}
		}
		return contained.toArray(new KBAbstractAction[contained.size()]);
	}

	public KBAbstractAction[] getMenuItems(KBAbstractAction[] actions) throws IllegalArgumentException {
		return getContainedActions(actions);
	}

	public KBAbstractAction[] checkActions(KBAbstractAction[] actions) throws IllegalArgumentException {
		return getContainedActions(actions);
	}

	public KBAbstractAction[] filterActions(KBAbstractAction[] actions) throws IllegalArgumentException {
		return getContainedActions(actions);
	}

	public KBAbstractAction[] lookupActions(KBAbstractAction[] actions) throws IllegalArgumentException {
		return getContainedActions(actions);
	}
}
