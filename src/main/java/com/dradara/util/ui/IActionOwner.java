package com.dradara.util.ui;

/**
 * Supplies actions for building menus and toolbars.
 */
public interface IActionOwner
{
	/**
	 * Flat list of all actions the owner offers.
	 */
	KBAbstractAction[] getActions();
	/**
	 * Actions can be grouped, to specify the layout in the menubar. Each group
	 * got its own separator.
	 * 
	 * @return Array of the groups with its actions.
	 */
	KBAbstractAction[][] getActionGroups();
}
