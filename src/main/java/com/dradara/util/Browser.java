/*
 * Opens an address in a browser, through the AWT desktop when it can browse and otherwise through
 * the xdg-open command.
 */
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
	 * Opens the address in the desktop's browser, or else through xdg-open, whose end is
	 * waited for.
	 *
	 * @throws IOException when the address is malformed or no browser can be started
	 * @throws InterruptedException when the wait for xdg-open is interrupted
	 */
	public static void open(String url) throws IOException, InterruptedException {
		if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			try {
				// The desktop call returns without waiting for the browser, and a malformed
				// address is wrapped so that callers handle only IOException.
				Desktop.getDesktop().browse(new URI(url));
			} catch (URISyntaxException e) {
				throw new IOException(e);
			}
		} else if (new ProcessBuilder("xdg-open", url).start().waitFor() != 0) {
			// Reached when xdg-open ends with a non-zero exit code; if the command cannot be
			// started at all, start() throws IOException instead.
			throw new IOException("Cannot open " + url);
		}
	}
}
