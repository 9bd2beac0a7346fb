/*
 * Lets a component take actions for its menus, tool bars or pop-up menus, with every method
 * optional. The base methods do nothing or return null. The pop-up variants, and the query methods
 * for them, pass on to the base methods by default, so a displayer that overrides only the base
 * ones handles pop-ups too.
 */
package com.dradara.util.ui;

import java.util.Vector;

/**
 * A component that shows actions in its menus, tool bars or pop-up menus. Each
 * displayer takes the ways of showing it supports; the others do nothing.
 */
public interface IActionDisplayer {

	/**
	 * Does nothing by default. A displayer overrides only the methods for the ways of showing it
	 * supports.
	 */
	default void addAction(KBAbstractAction action) throws IllegalArgumentException {
	}

	default void setMenuBarActions(KBAbstractAction[] actionArray) throws IllegalArgumentException {
	}

	default void setActionGroups(KBAbstractAction[][] actionArray) throws IllegalArgumentException {
	}

	/**
	 * @return the menu items showing the action, null when the displayer has no menu
	 */
	default Vector registerMenuAction(KBAbstractAction action) throws IllegalArgumentException {
		// Null by default, which callers must handle.
		return null;
	}

	/**
	 * @return copies of the actions for this displayer, null when it needs none
	 */
	default KBAbstractAction[] setActionCopies(KBAbstractAction[] actionArray) throws IllegalArgumentException {
		return null;
	}

	// The same ways for displayers that show the actions in a pop-up menu. By default they
	// pass the actions on to the methods above.

	default void addPopupAction(KBAbstractAction action) throws IllegalArgumentException {
		// Together with the next methods, this routes a pop-up request to the base method, so
		// overriding addAction is enough for both kinds.
		addAction(action);
	}

	default void addPopupActions(KBAbstractAction[] actionArray) throws IllegalArgumentException {
		addActions(actionArray);
	}

	default void addActions(KBAbstractAction[] actionArray) throws IllegalArgumentException {
		// Calls addAction once for each element, in array order. A null array throws
		// NullPointerException.
		for (KBAbstractAction action : actionArray) {
			addAction(action);
		}
	}

	default void setPopupActionGroups(KBAbstractAction[][] actionGroupArray) throws IllegalArgumentException {
		setActionGroups(actionGroupArray);
	}

	default void addActionGroups(KBAbstractAction[][] actionGroupArray) throws IllegalArgumentException {
		// Forwards to setActionGroups, so by default adding groups has the same effect as setting
		// them.
		setActionGroups(actionGroupArray);
	}

	/**
	 * @return the pop-up menu items showing the action, null when there are none
	 */
	default Vector findPopupItems(KBAbstractAction action) throws IllegalArgumentException {
		// The chain findPopupItems, then getMenuItems, returns null unless one of the two is
		// overridden.
		return getMenuItems(action);
	}

	/**
	 * @return the menu items showing the action, null when there are none
	 */
	default Vector getMenuItems(KBAbstractAction action) throws IllegalArgumentException {
		return null;
	}

	/**
	 * @return the actions that the displayer offers of the given ones, null when it offers
	 *         none
	 */
	default KBAbstractAction[] checkPopupActions(KBAbstractAction[] actions) throws IllegalArgumentException {
		// The chain checkPopupActions, then getContainedActions, returns null unless one of the
		// two is overridden.
		return getContainedActions(actions);
	}

	default KBAbstractAction[] getContainedActions(KBAbstractAction[] actions) throws IllegalArgumentException {
		return null;
	}
}
