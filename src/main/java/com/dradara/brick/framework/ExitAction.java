/*
 * Base class for actions that close an activity. canExit combines three overridable checks that
 * all return true by default, and exit removes this action from the FrameWork singleton before
 * calling the subclass's terminate.
 */
package com.dradara.brick.framework;

import com.dradara.util.ui.KBAbstractAction;

import java.awt.event.ActionEvent;

/**
 * Action that closes an activity started by a create action. The framework asks
 * every registered exit action through canExit() before it closes them.
 */
public abstract class ExitAction extends KBAbstractAction {

	/** The create action that started the activity. */
	protected final CreateAction owner;

	public ExitAction(CreateAction createAction, String actionCategory, String name) {
		super(0, actionCategory, false, name);
		this.owner = createAction;
	}

	public CreateAction getCreateAction() {
		return owner;
	}

	/**
	 * @return whether the activity may be closed now: when all of isExitAllowed(),
	 *         canTerminate() and closeAllowed() allow it
	 */
	public boolean canExit() {
		// Short-circuits from left to right: once isExitAllowed returns false, the other two
		// checks are not asked.
		return isExitAllowed() && canTerminate() && closeAllowed();
	}

	/**
	 * @return whether the exit may be executed now, e.g. after the user saved the data
	 */
	public boolean isExitAllowed() {
		return true;
	}

	/**
	 * @return whether the activity may be terminated now, e.g. no forcing is active
	 */
	public boolean canTerminate() {
		return true;
	}

	/**
	 * @return whether the activity allows to be closed now
	 */
	public boolean closeAllowed() {
		return true;
	}

	/**
	 * Closes the activity: takes this action from the framework and terminates.
	 */
	public void exit() {
		// Unregistering first means terminate runs after the framework no longer lists this
		// action.
		FrameWork.getInstance().unregisterExitAction(this);
		terminate();
	}

	/**
	 * Releases what the activity holds.
	 */
	protected abstract void terminate();

	/**
	 * Called when the language changes: closes the activity.
	 */
	public void changeLanguage() {
		// Closes without asking canExit, unlike actionPerformed.
		exit();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// When any check refuses, the click is ignored and the activity stays open.
		if (canExit()) {
			exit();
		}
	}
}
