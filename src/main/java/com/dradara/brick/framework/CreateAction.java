/*
 * Base class for actions that start plug-in activities. Choosing the action runs actionPerformed,
 * then performAction, then create. refresh sets the enabled state from the access checker, then
 * switches the tool tip between the action's own text and the checker's cause. stateChanged lets
 * connection state changes drive refresh.
 */
package com.dradara.brick.framework;

import com.dradara.encrypted.AccessChecker;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.util.ui.KBAbstractAction;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.Icon;

/**
 * Menu or tool bar action that starts an activity of a plug-in. The access checker,
 * when there is one, decides on each refresh whether the action is enabled.
 */
public abstract class CreateAction extends KBAbstractAction {

	/** Decides whether the action is enabled; null when it always is. */
	protected AccessChecker checker;

	/** The tool tip shown while the action is enabled. */
	private Object enabledTooltip;
	/**
	 * Set once enabledTooltip has been captured, so that a cause later put into the tool tip is
	 * never mistaken for the action's own text.
	 */
	private boolean tooltipKept = false;

	/** Menu names in the order in which this action wants them placed. */
	protected Vector menuList = new Vector();

	public CreateAction(String actionCategory, AccessChecker accessChecker) {
		this(0, actionCategory, false, accessChecker);
	}

	public CreateAction(int actionType, String actionCategory, AccessChecker accessChecker) {
		this(actionType, actionCategory, false, accessChecker);
	}

	public CreateAction(int actionType, String actionCategory, boolean visibleOnToolbar, AccessChecker accessChecker) {
		super(actionType, actionCategory, visibleOnToolbar);
		this.checker = accessChecker;
	}

	public CreateAction(String actionCategory, boolean visibleOnToolbar, String name, Icon icon, AccessChecker accessChecker) {
		this(0, actionCategory, visibleOnToolbar, accessChecker);
		putValue(NAME, name);
		putValue(SMALL_ICON, icon);
	}

	/**
	 * Starts the activity. Subclasses override this or performAction; by itself it does
	 * nothing.
	 */
	public void create() {
	}

	/**
	 * Called when the activity of this action is made active; does nothing by itself.
	 */
	public void activate() {
	}

	/**
	 * Called when the activity of this action stops being active; does nothing by itself.
	 */
	public void deactivate() {
	}

	/**
	 * Gives back what the action holds, e.g. its providers of system information; does
	 * nothing by itself.
	 */
	public void release() {
	}

	/**
	 * Starts the activity when the action is chosen; calls create() unless overridden.
	 */
	public void performAction(ActionEvent e) {
		create();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		performAction(e);
	}

	/**
	 * Enables the action when its access checker allows it.
	 */
	public void refresh() {
		// A null checker leaves the action enabled; otherwise check() decides on every call.
		setEnabled(checker == null || checker.check());
		updateTooltip();
	}

	/**
	 * Refreshes the action when the state of a connection changes; create actions that
	 * listen to the connections get this as their listener method.
	 */
	public void stateChanged(int newState, AbstractConnection connection) {
		refresh();
	}

	/**
	 * Shows the cause given by the access checker as the tool tip while the action is
	 * disabled, and the action's own tool tip while it is enabled.
	 */
	protected void updateTooltip() {
		// The own tool tip is read only on the first call. A tool tip set on the action after that
		// is replaced by the captured one at the next refresh while the action is enabled.
		if (!tooltipKept) {
			enabledTooltip = getValue(SHORT_DESCRIPTION);
			tooltipKept = true;
		}
		// Example: a disabled action with the cause "No connection" shows that text; a disabled
		// action with a null or empty cause, or an enabled action, shows the captured tool tip.
		String cause = checker == null || isEnabled() ? null : checker.getCause();
		putValue(SHORT_DESCRIPTION, cause != null && cause.length() > 0 ? cause : enabledTooltip);
	}

	public AccessChecker getChecker() {
		return checker;
	}

	/**
	 * Returns the same field as getChecker.
	 */
	public AccessChecker getAccessChecker() {
		return checker;
	}

	/**
	 * @return the menu names in the order this action wants them, empty when it has no wish
	 */
	public Vector getMenuOrder() {
		// Returns the live vector itself, so a caller that changes it changes this action's order.
		return menuList;
	}

	/**
	 * Called before the plug-ins are loaded again for a new language.
	 */
	public void prepareLanguageChange() {
	}

	/**
	 * Called after the plug-ins were loaded again for a new language.
	 */
	public void finishLanguageChange() {
	}
}
