/*
 * Listens for moves of one internal frame and pushes it back so that its top-left corner stays
 * inside the desktop pane, at least 40 pixels from the right edge and 20 from the bottom.
 * Constructing the handler is enough, because it registers itself with the frame.
 */
package com.dradara.brick.framework;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Keeps an internal frame's title bar on the desktop, so that a frame moved past the
 * top or left edge can still be grabbed.
 */
public class WindowPropertiesHandler extends ComponentAdapter {

	private final MDIDesktopPane desktopPane;
	private final PanelContainerInternalFrame frame;

	public WindowPropertiesHandler(MDIDesktopPane desktopPane, PanelContainerInternalFrame frame) {
		this.desktopPane = desktopPane;
		this.frame = frame;
		frame.addComponentListener(this);
	}

	@Override
	public void componentMoved(ComponentEvent e) {
		int x = frame.getX();
		int y = frame.getY();
		// Clamping against the right and bottom edges happens only once the desktop has a size,
		// which avoids odd limits before the first layout. The left and top clamp to 0 always
		// applies.
		if (desktopPane.getWidth() > 0) {
			// Example: on an 800-pixel-wide desktop, a frame dropped at x = 790 is moved back to x
			// = 760, and one dropped at x = -50 is moved to x = 0.
			x = Math.min(x, desktopPane.getWidth() - 40);
		}
		if (desktopPane.getHeight() > 0) {
			y = Math.min(y, desktopPane.getHeight() - 20);
		}
		x = Math.max(x, 0);
		y = Math.max(y, 0);
		// setLocation raises componentMoved again. On that second call the position is already
		// within bounds, so this check stops it there instead of looping.
		if (x != frame.getX() || y != frame.getY()) {
			frame.setLocation(x, y);
		}
	}
}
