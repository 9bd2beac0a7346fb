/*
 * Holds one process-wide IHelpProvider in a static field and forwards each static call to it, so
 * callers need no reference to the provider. Until setHelpService gets a non-null provider, or
 * after it is given null, every forwarding call returns without effect.
 */
package com.dradara.brick;

import com.dradara.util.IHelpProvider;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

/**
 * Static access to the help provider of the program; without a provider the calls do
 * nothing.
 */
public class WinSTHelpService {

	/**
	 * Null until setHelpService runs, so getInstance can return null.
	 */
	private static IHelpProvider helpService = null;

	public static void setHelpService(IHelpProvider service) {
		helpService = service;
	}

	public static IHelpProvider getInstance() {
		return helpService;
	}

	/**
	 * Should run after setHelpService: called earlier, it does nothing, and this class never
	 * repeats it later.
	 */
	public static void initialize() {
		if (helpService != null) {
			helpService.initialize();
		}
	}

	public static void setRootHelpID(Component comp, String root) {
		if (helpService != null) {
			helpService.setRootHelpID(comp, root);
		}
	}

	public static void removeHelpIDString(Component comp) {
		if (helpService != null) {
			helpService.removeHelpIDString(comp);
		}
	}

	public static void setHelpIDString(JMenuItem menuitem) {
		if (helpService != null) {
			helpService.setHelpIDString(menuitem);
		}
	}

	public static void setHelpIDString(Component component, String id) {
		if (helpService != null) {
			helpService.setHelpIDString(component, id);
		}
	}

	public static void displayHelpFromSource(ActionEvent e) {
		if (helpService != null) {
			helpService.displayHelpFromSource(e);
		}
	}

	public static void show(ActionEvent e) {
		if (helpService != null) {
			helpService.show(e);
		}
	}
}
