/*
 * Scales sizes by the ratio of the screen's resolution to 96 dpi, multiplied by a test percentage.
 */
package com.dradara.util.ui;

import java.awt.Toolkit;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ResolutionHandler {
	// for testing
	private static final double SCALE_PERCENT_FOR_TESTING = 100.0;
	/**
	 * At 144 dpi this is 1.5, so calcSizeForResolution(16) gives 24.
	 */
	public static final double RATIO = Toolkit.getDefaultToolkit()
			.getScreenResolution()
			/ 96D * (SCALE_PERCENT_FOR_TESTING / 100);

	public static int calcSizeForResolution(int originalSize) {
		return (int) Math.round(originalSize * RATIO);
	}

	public static ImageIcon resizeIcon(Icon originalIcon) {
		if (originalIcon == null)
			return null;

		// The icon must be an ImageIcon or the cast throws; the passed icon is changed and
		// returned.
		ImageIcon imageIcon = (ImageIcon) originalIcon;
		imageIcon.setImage(imageIcon.getImage().getScaledInstance(
				Math.round(originalIcon.getIconWidth() * 1),
				Math.round(originalIcon.getIconHeight() * 1),
				java.awt.Image.SCALE_DEFAULT));
		return imageIcon;
	}
}
