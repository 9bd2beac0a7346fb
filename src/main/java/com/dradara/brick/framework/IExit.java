/*
 * Contract for a registry of exit actions: register one, unregister one, look them up by interface
 * class, and close a given set.
 */
package com.dradara.brick.framework;

import java.util.Vector;

/**
 * Keeper of the exit actions of the open activities.
 */
public interface IExit {

	void registerExitAction(ExitAction newAction);

	void unregisterExitAction(ExitAction action);

	Vector getExitActions(Class exitActionInterface);

	boolean exitAll(Vector actionVector);
}
