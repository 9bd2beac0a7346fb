/*
 * Desktop pane that staggers new internal frames and can lay out the open ones as a grid, a
 * column, a row or a cascade.
 */
package com.dradara.brick.framework;

import java.awt.Dimension;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/**
 * Desktop of the main window holding the internal frames of the activities. It places
 * new frames one step below and right of the last one and arranges the open frames.
 */
public class MDIDesktopPane extends JDesktopPane {

	public static final int TILED = 0;
	public static final int HORIZONTAL = 1;
	public static final int VERTICAL = 2;
	public static final int CASCADE = 3;

	private static final int FRAME_OFFSET = 20;

	/**
	 * Adds the frame below and right of the last added one.
	 */
	public void addFrame(PanelContainerInternalFrame frame) {
		JInternalFrame[] frames = getAllFrames();
		// Counted before the frame is added, so the first frame sits at 0,0. The step restarts
		// every ten frames: with 12 frames open, the next one goes to 40,40.
		int offset = (frames.length % 10) * FRAME_OFFSET;
		add(frame);
		frame.setLocation(offset, offset);
		moveToFront(frame);
	}

	/**
	 * Arranges the open, not iconified frames.
	 *
	 * @param type TILED, HORIZONTAL (one below the other), VERTICAL (side by side) or CASCADE
	 */
	public void arrange(int type) {
		JInternalFrame[] all = getAllFrames();
		java.util.List<JInternalFrame> frames = new java.util.ArrayList<JInternalFrame>();
		for (JInternalFrame f : all) {
			if (f.isVisible() && !f.isIcon()) {
				frames.add(f);
			}
		}
		int n = frames.size();
		if (n == 0) {
			return;
		}
		Dimension size = getSize();
		int columns = 1;
		int rows = 1;
		if (type == TILED) {
			columns = (int) Math.ceil(Math.sqrt(n));
			// Near-square grid: 5 frames give 3 columns and 2 rows, filled row by row.
			rows = (int) Math.ceil((double) n / columns);
		} else if (type == HORIZONTAL) {
			rows = n;
		} else if (type == VERTICAL) {
			columns = n;
		}
		for (int i = 0; i < n; i++) {
			JInternalFrame f = frames.get(i);
			try {
				// Each frame leaves its maximized state before being placed. If that is vetoed,
				// the veto is ignored and the frame is placed anyway.
				f.setMaximum(false);
			} catch (java.beans.PropertyVetoException e) {
				// the frame keeps its state
			}
			if (type == CASCADE) {
				f.setLocation(i * FRAME_OFFSET, i * FRAME_OFFSET);
				moveToFront(f);
			} else {
				int w = size.width / columns;
				int h = size.height / rows;
				// Each cell is the desktop size divided evenly, with remainders dropped: 1000 px
				// over 3 columns gives 333 px cells.
				f.setBounds((i % columns) * w, (i / columns) * h, w, h);
			}
		}
	}
}
