/*
 * Declares the help services of the interface: attaching help IDs to AWT and Swing components and
 * menu items, removing them, and showing the help for the source of an action event.
 */
package com.dradara.util;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

/**
 * The online help of the program: help IDs of the components and the display of the
 * help for them.
 */
public interface IHelpProvider {

	/**
	 * Loads the help anew, e.g. for another language.
	 */
	void initialize();

	/**
	 * Lets the help key show the help of the ID within the component.
	 */
	void setRootHelpID(Component comp, String root);

	void removeHelpIDString(Component comp);

	/**
	 * Gives the item the help ID of its action.
	 */
	void setHelpIDString(JMenuItem menuitem);

	void setHelpIDString(JComponent component, String id);

	void setHelpIDString(Component component, String id);

	/**
	 * Shows the help of the event's source.
	 */
	void displayHelpFromSource(ActionEvent e);

	void show(ActionEvent e);
}
