/*
 * Keeps one shared list of clean-up actions, which finalize() runs in the order they were
 * registered.
 */
package com.dradara.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs, at the end of the program, the clean-ups registered with it, e.g. closing
 * file descriptors.
 */
public class FinalizeTransmitter {

	private static final FinalizeTransmitter instance = new FinalizeTransmitter();

	/**
	 * Copy-on-write, so clean-ups can be registered while finalize() iterates; an exception thrown
	 * by one clean-up ends the loop.
	 */
	private final List<Runnable> finalizers = new CopyOnWriteArrayList<Runnable>();

	public static FinalizeTransmitter get() {
		return instance;
	}

	public void addFinalizer(Runnable finalizer) {
		finalizers.add(finalizer);
	}

	/**
	 * Runs the registered clean-ups in the order of registration.
	 */
	@Override
	public void finalize() {
		for (Runnable finalizer : finalizers) {
			finalizer.run();
		}
	}
}
