package com.dradara.util.ui;

import java.util.Vector;

/**
 * A component that shows actions in its menus, tool bars or pop-up menus. Each
 * displayer takes the ways of showing it supports; the others do nothing.
 */
public interface IActionDisplayer {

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
		return null;
	}

	/**
	 * @return copies of the actions for this displayer, null when it needs none
	 */
	default KBAbstractAction[] setActionCopies(KBAbstractAction[] actionArray) throws IllegalArgumentException {
		return null;
	}
}
