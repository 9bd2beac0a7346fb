/*
 * Tracks in a static flag whether a data log is open; all three methods lock the class, so opening
 * and closing never interleave. close shuts all display windows and then the exit action, and
 * tryClose calls close only when the flag is set.
 */
package com.dradara.esra.winst.dlg;

import com.dradara.esra.winst.dlg.visualization.DisplayWindowFactory;
import com.dradara.util.ui.KBAbstractAction;

/**
 * The opened data log. Its windows close together, and closing it ends the data log function
 * through the registered exit action.
 */
public class DlgLogSession
{
	private static boolean opened = false;

	/**
	 * Marks a log as opened.
	 */
	public static synchronized void open()
	{
		opened = true;
	}

	/**
	 * Closes the windows of the opened log and ends the data log function.
	 */
	public static synchronized void close()
	{
		DisplayWindowFactory.closeAll();
		KBAbstractAction exitAction = ActionRegistry.getAction(ActionRegistry.EXIT_ACTION);
		// Only an exit action of type DlgExitAction is closed; if there is none, only the windows
		// close.
		if (exitAction instanceof DlgExitAction)
		{
			((DlgExitAction)exitAction).close();
		}
		// Cleared last, after the windows and the exit action have been closed.
		opened = false;
	}

	/**
	 * Closes the opened log, if there is one, before another is opened.
	 *
	 * @return true, since an opened log can always be closed
	 */
	public static synchronized boolean tryClose()
	{
		if (opened)
		{
			close();
		}
		// Always true, so callers can go on to open the next log.
		return true;
	}
}
