/*
 * Lists the two service modes, each with the base name of its toolbar icon image.
 */
package com.dradara.esra.winst;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The kind of unit the service connects to.
 */
public enum ServiceMode {
	ESRA("Esra"), DCU("Dcu");

	private final String iconName;

	private ServiceMode(String iconName) {
		this.iconName = iconName;
	}

	/**
	 * @return the 16 pixel icon of the mode, null when the image is missing
	 */
	public Icon getIcon() {
		// The path is absolute on the class path, so the DCU mode looks for `Dcu.gif` in that
		// folder. A new icon is built on every call.
		URL url = ServiceMode.class.getResource("/com/dradara/brick/graphics/toolbarButtons/" + iconName + ".gif");
		return url == null ? null : new ImageIcon(url);
	}
}
