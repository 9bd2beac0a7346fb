/*
 * Contract for one options page. The defaults chain initialize to loadSettings, applySettings to
 * saveSettings, and getCategory to getDisplayOrder, so an implementer who overrides only the inner
 * method changes both.
 */
package com.dradara.brick.framework;

import java.awt.event.KeyListener;

import javax.swing.JPanel;

/**
 * A page of the options: its panel, and how its settings are read and applied.
 */
public interface IPropertyHandler {

	String getComponentName();

	String getTitle();

	/**
	 * @param listener told of the keys typed in the panel
	 */
	JPanel getPanel(KeyListener listener);

	void refreshContent();

	void close();

	/**
	 * Reads the settings into the panel.
	 */
	default void loadSettings() {
	}

	default void initialize() {
		loadSettings();
	}

	/**
	 * Stores the settings of the panel.
	 */
	default void saveSettings() {
	}

	default void applySettings() {
		saveSettings();
	}

	/**
	 * @return the place of the page among the pages, smaller first
	 */
	default int getDisplayOrder() {
		// All pages that keep this default share position 0.
		return 0;
	}

	default int getCategory() {
		return getDisplayOrder();
	}
}
