package com.dradara.util;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Opens web pages in the system's browser.
 */
public class Browser {

	/**
	 * Opens the address; when no browser can be started, the failure is logged.
	 */
	public static void open(String url) {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
			} else {
				LogViewTransmitter.create().println(16, "No browser to open " + url);
			}
		} catch (IOException | URISyntaxException e) {
			LogViewTransmitter.create().println(16, "Cannot open " + url + ": " + e.getMessage());
		}
	}
}
