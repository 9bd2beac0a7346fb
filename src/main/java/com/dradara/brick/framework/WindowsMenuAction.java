/*
 * A Windows menu entry that names itself after one window's title and, when chosen, restores that
 * window and brings it to the front. It handles both internal frames and top-level AWT frames or
 * dialogs, so the target is held as a plain Object and told apart by instanceof.
 */
package com.dradara.brick.framework;

import com.dradara.esra.winst.WinstContext;
import com.dradara.util.ui.KBAbstractAction;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;

/**
 * Entry of the Windows menu that brings an open window or internal frame to the front.
 */
public class WindowsMenuAction extends KBAbstractAction {

	/**
	 * Either a JInternalFrame or an AWT Window. Any other type gives an entry with an empty name
	 * that does nothing.
	 */
	private final Object window;

	public WindowsMenuAction(Object window) {
		super(0, WinstContext.getResourceBundle().getString("Windows") + ".WindowsGroup", false);
		this.window = window;
		// Sets the menu text at construction; callers call update again when the title changes.
		update(window);
	}

	/**
	 * Takes the window's title anew as the name of the entry.
	 */
	public void update(Object window) {
		String title = null;
		if (window instanceof JInternalFrame) {
			title = ((JInternalFrame) window).getTitle();
		} else if (window instanceof Frame) {
			title = ((Frame) window).getTitle();
		} else if (window instanceof Dialog) {
			title = ((Dialog) window).getTitle();
		}
		// A missing title, or a window of another type, gives an empty name rather than null.
		putValue(NAME, title == null ? "" : title);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (window instanceof JInternalFrame) {
			JInternalFrame frame = (JInternalFrame) window;
			try {
				// The frame is de-iconified before it is selected. If either step is vetoed, the
				// frame is still brought to the front below.
				frame.setIcon(false);
				frame.setSelected(true);
			} catch (PropertyVetoException ex) {
				// the frame stays as it is
			}
			frame.toFront();
		} else if (window instanceof Window) {
			// A minimised frame is restored to the normal state first, because toFront alone would
			// not show it. Dialogs have no such state and are only raised.
			if (window instanceof Frame) {
				((Frame) window).setState(Frame.NORMAL);
			}
			((Window) window).toFront();
		}
	}
}
