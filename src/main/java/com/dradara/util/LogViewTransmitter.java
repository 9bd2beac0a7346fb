/*
 * Passes each log line on to every registered view through one shared instance, which create()
 * returns.
 */
package com.dradara.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one log of the program: passes every line to the registered log views.
 */
public class LogViewTransmitter implements ILogView {

	private static final LogViewTransmitter instance = new LogViewTransmitter();

	/**
	 * Copy-on-write, so views can be added or removed while a line is being passed on.
	 */
	private final List<ILogView> listeners = new CopyOnWriteArrayList<ILogView>();

	private LogViewTransmitter() {
	}

	public static LogViewTransmitter create() {
		return instance;
	}

	public void addListener(ILogView view) {
		listeners.add(view);
	}

	public void removeListener(ILogView view) {
		listeners.remove(view);
	}

	@Override
	public void println(int level, String text) {
		for (ILogView view : listeners) {
			view.println(level, text);
		}
	}

	/**
	 * Writes the text as a line of the source, e.g. "SIM CAN: text".
	 */
	public void println(int level, String source, String text) {
		// A null or empty source leaves the text unchanged; otherwise the source "CAN" and the
		// text "open" give "CAN: open".
		println(level, source == null || source.isEmpty() ? text : source + ": " + text);
	}
}
