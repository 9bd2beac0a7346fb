/*
 * Gives a running timed action a way to end early: stop.
 */
package com.dradara.brick.framework;

/**
 * Action that runs for a limited time and can be stopped before.
 */
public interface ITimeoutAction {

	void stop();
}
