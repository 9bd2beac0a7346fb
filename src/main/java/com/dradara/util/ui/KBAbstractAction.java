/*
 * Adds to a Swing action the data that menus and tool bars need to place and show it: its type,
 * its category, whether it appears on the tool bar and in the menu, a tool bar group and a help
 * ID. The checked state fires a CHECKED property change, so buttons bound to the action can follow
 * it.
 */
package com.dradara.util.ui;

import javax.swing.AbstractAction;

/**
 * Action of the program's menus and tool bars. The action category names its place:
 * the menu path and the group, separated by dots ("&File.&Export.Group"). Action type
 * 0 is a plain action, 1 a check action shown as a toggle button, 2 an action that
 * builds its own button.
 */
public abstract class KBAbstractAction extends AbstractAction {

	/** Property fired when the checked state changes. */
	public static final String CHECKED = "checked";

	/**
	 * The type and the display flags are protected fields, so subclasses may change them after
	 * construction.
	 */
	protected int actionType;
	private final String actionCategory;
	protected boolean visibleOnToolbar;
	/**
	 * Every action appears in the menu unless a subclass clears this. Tool bar visibility comes
	 * from the constructor and defaults to false.
	 */
	protected boolean visibleOnMenu = true;
	protected boolean checked = false;
	protected String toolbarGroupName = null;
	protected String helpIDString = null;

	public KBAbstractAction(String actionCategory) {
		// Plain action, type 0, not on the tool bar.
		this(0, actionCategory, false);
	}

	public KBAbstractAction(int actionType, String actionCategory) {
		this(actionType, actionCategory, false);
	}

	public KBAbstractAction(int actionType, String actionCategory, boolean visibleOnToolbar) {
		this.actionType = actionType;
		this.actionCategory = actionCategory;
		this.visibleOnToolbar = visibleOnToolbar;
	}

	public KBAbstractAction(int actionType, String actionCategory, boolean visibleOnToolbar, String name) {
		this(actionType, actionCategory, visibleOnToolbar);
		// Stored under Action.NAME, so menus and buttons built from the action show this text.
		putValue(NAME, name);
	}

	public int getActionType() {
		return actionType;
	}

	public String getActionCategory() {
		return actionCategory;
	}

	public boolean isVisibleOnToolbar() {
		return visibleOnToolbar;
	}

	public boolean isVisibleOnMenu() {
		return visibleOnMenu;
	}

	public String getToolbarGroupName() {
		return toolbarGroupName;
	}

	public void setToolbarGroupName(String toolbarGroupName) {
		this.toolbarGroupName = toolbarGroupName;
	}

	/**
	 * @return the help ID of the action; without one set, its category
	 */
	public String getHelpIDString() {
		// Falls back to the category, so every action has a help ID even when none was set.
		return helpIDString != null ? helpIDString : actionCategory;
	}

	public void setHelpIDString(String helpIDString) {
		this.helpIDString = helpIDString;
	}

	public boolean getChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		boolean old = this.checked;
		this.checked = checked;
		// Listeners hear of the change only when the value really changes. Setting the same value
		// again fires nothing.
		firePropertyChange(CHECKED, old, checked);
	}

	/**
	 * Unchecks the action when another button of its group is selected.
	 */
	public void setDisabled() {
		// Also fires CHECKED when the action was checked.
		setChecked(false);
	}
}
