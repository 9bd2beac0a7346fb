/*
 * A window that can be titled, closed, and shown with one panel, a close action, a location and a
 * size.
 */
package com.dradara.util.property;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.Action;
import javax.swing.JPanel;

/**
 * A window that shows one panel.
 */
public interface IWindow {

	void setTitle(String title);

	void close();

	void show(JPanel panel, Action closeAction, Point location, Dimension size);
}
