/*
 * Keeps one shared list of ErrorListener objects, each registered once, and forwards errors and
 * destroy calls to them. Listeners are called on a copy taken under the lock, so a listener may
 * add or remove listeners while it is being called.
 */
package com.dradara.esra.winst.dlg;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the errors of the data log and measurement windows on to the registered error listeners.
 */
public class ListenerHub
{
	private static final ListenerHub instance = new ListenerHub();

	private final List<ErrorListener> listeners = new ArrayList<ErrorListener>();

	public static ListenerHub getInstance()
	{
		return instance;
	}

	public synchronized void addListener(ErrorListener listener)
	{
		// A listener that is added twice is kept once, so it gets each error only once.
		if (!listeners.contains(listener))
		{
			listeners.add(listener);
		}
	}

	public synchronized void removeListener(ErrorListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Reports the error to every listener.
	 */
	public void reportError(Exception ex)
	{
		for (ErrorListener listener : copy())
		{
			listener.reportError(ex);
		}
	}

	/**
	 * Destroys every listener, which removes it from the hub.
	 */
	public void destroy()
	{
		for (ErrorListener listener : copy())
		{
			listener.destroy();
		}
		// Clearing after the loop empties the list even if a listener's destroy does not remove
		// itself.
		synchronized (this)
		{
			listeners.clear();
		}
	}

	private synchronized List<ErrorListener> copy()
	{
		return new ArrayList<ErrorListener>(listeners);
	}
}
