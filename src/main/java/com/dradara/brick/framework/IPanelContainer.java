/*
 * Contract for a desktop window as plug-ins use it: its content and geometry, its icons and
 * blinking, the action run on close, its close listeners and its saved placement.
 * PanelContainerInternalFrame implements it.
 */
package com.dradara.brick.framework;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * A window of the main window's desktop, as the plug-ins see it.
 */
public interface IPanelContainer {

	Container getContentPane();

	void setTitle(String title);

	void setVisible(boolean visible);

	boolean isVisible();

	void toFront();

	void pack();

	void dispose();

	Point getLocation();

	void setLocation(Point location);

	void setLocation(int x, int y);

	Dimension getSize();

	void setSize(Dimension size);

	void setSize(int width, int height);

	void setMinimumSize(Dimension size);

	void setResizable(boolean resizable);

	void setMaximizable(boolean maximizable);

	void setBackground(Color color);

	void setFrameIcon(Icon icon);

	/** Sets the icon of the window. */
	void setIcon(ImageIcon icon);

	/**
	 * PanelContainerInternalFrame handles setIcon and setContainerIcon the same way, by calling
	 * setFrameIcon.
	 */
	void setContainerIcon(ImageIcon icon);

	/** Sets the icons of the window's states: index 0 the normal, index 1 the active one. */
	void setIcons(ImageIcon[] icons);

	/**
	 * In PanelContainerInternalFrame this only calls setIcons.
	 */
	void setStateIcons(ImageIcon[] icons);

	/** Shows the first of the state icons. */
	void initIcons();

	/** Shows the active state icon. */
	void activateIcon();

	/** Shows the normal state icon again and stops blinking. */
	void resetIcon();

	void setBlinkIcons(ImageIcon[] icons);

	/** Lets the window's icon blink through the blink icons. */
	void blink();

	/** The exit action runs when the window is closed. */
	void setExitAction(ExitAction action);

	/**
	 * In PanelContainerInternalFrame, setExitAction, addExitAction and bindExitAction all replace
	 * the single bound action; none of them adds a second one.
	 */
	void addExitAction(ExitAction action);

	void bindExitAction(ExitAction action);

	/**
	 * Uses the same slot as the exit action binders, so binding a plain listener replaces a bound
	 * exit action.
	 */
	void bindAction(ActionListener action);

	/** @return the action bound to the window, null when there is none */
	ActionListener getBoundAction();

	/** The listener is told when the window has closed. */
	void addCloseListener(ActionListener listener);

	/** Makes the window keep its size and place in the settings. */
	void setPreferenceEntry();

	/** Waits while the window is iconified. */
	void checkPause();

	/** Called before the window is closed by the user. */
	void prepareClose();

	/**
	 * In PanelContainerInternalFrame, initLayout and arrange both just pack the window, and
	 * refreshView only calls refresh.
	 */
	void initLayout();

	void arrange();

	void refresh();

	void refreshView();
}
