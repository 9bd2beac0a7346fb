/*
 * Hands code to the Swing event dispatch thread, running it directly when already there.
 */
package com.dradara.util.ui;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Runs code on the Swing event dispatch thread.
 */
public class KBSwingExecutor {

	/**
	 * Runs the code on the event dispatch thread: at once when called there, else later.
	 */
	public static void execute(Runnable runnable) {
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			SwingUtilities.invokeLater(runnable);
		}
	}

	/**
	 * Runs the code on the event dispatch thread and waits until it has run.
	 */
	public static void executeWithWait(Runnable runnable) {
		// Running directly is required here, since invokeAndWait called on the dispatch thread
		// itself throws an Error.
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(runnable);
		} catch (InterruptedException e) {
			// The interrupt flag is restored and the method returns, though the code may still run
			// later; an exception the code threw is rethrown unchecked.
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		}
	}
}
