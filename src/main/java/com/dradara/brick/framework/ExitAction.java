package com.dradara.brick.framework;

import com.dradara.util.ui.KBAbstractAction;

import java.awt.event.ActionEvent;

/**
 * Action that closes an activity started by a create action. The framework asks
 * every registered exit action through canExit() before it closes them.
 */
public abstract class ExitAction extends KBAbstractAction {

	private final CreateAction createAction;

	public ExitAction(CreateAction createAction, String actionCategory, String name) {
		super(0, actionCategory, false, name);
		this.createAction = createAction;
	}

	public CreateAction getCreateAction() {
		return createAction;
	}

	/**
	 * @return whether the activity may be closed now
	 */
	public boolean canExit() {
		return closeAllowed();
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
		exit();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (canExit()) {
			exit();
		}
	}
}
