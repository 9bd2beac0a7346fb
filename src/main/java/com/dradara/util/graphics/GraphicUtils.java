/*
 * Static helpers that find the window around a component or around an event's source, and that
 * size input fields to a number of characters.
 */
package com.dradara.util.graphics;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * Helpers for components.
 */
public class GraphicUtils {

	/**
	 * @return the window holding the component, the component itself when it is one
	 */
	public static Window getWindow(Component component) {
		// getWindowAncestor gives null for a component that is not yet in a window.
		return component instanceof Window ? (Window) component : SwingUtilities.getWindowAncestor(component);
	}

	/**
	 * @return the window holding the source of the event
	 */
	public static Window getWindow(ActionEvent e) {
		// Sources that are no components, such as a javax.swing.Timer, give null.
		return e.getSource() instanceof Component ? getWindow((Component) e.getSource()) : null;
	}

	/**
	 * Gives the input fields of the kinds in the panel the width of the number of columns
	 * of characters.
	 */
	public static void setOptimalInputWidth(Container panel, int columns, Class<?>... kinds) {
		// The width of 'W' stands for a wide character: 10 columns with a 'W' 11 pixels wide give
		// 110 pixels.
		int width = columns * panel.getFontMetrics(panel.getFont()).charWidth('W');
		// Only the panel's direct children are looked at; fields inside nested panels keep their
		// size.
		for (Component c : panel.getComponents()) {
			for (Class<?> kind : kinds) {
				if (kind.isInstance(c)) {
					Dimension size = c.getPreferredSize();
					// The preferred height is kept and becomes the minimum height as well; a field
					// matching several kinds just gets the same size again.
					c.setPreferredSize(new Dimension(width, size.height));
					c.setMinimumSize(new Dimension(width, size.height));
				}
			}
		}
	}
}
