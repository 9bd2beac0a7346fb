/*
 * Paints an image at the panel's origin and sets its preferred size to the image's size. The image
 * can come from an Image, from another panel or from a class path resource. The panel itself is
 * passed as the image observer, so later frames of animated images repaint it.
 */
package com.dradara.util.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Panel showing an image in its upper left corner, animated images included.
 */
public class ImagePanel extends JPanel {

	private Image image = null;

	public void setImage(Image image) {
		this.image = image;
		// A null image clears the picture but keeps the preferred size of the previous image.
		if (image != null) {
			// Building the ImageIcon waits for the image to load, so the width and height are
			// known when the preferred size is set.
			ImageIcon icon = new ImageIcon(image);
			setPreferredSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
		}
		repaint();
	}

	/**
	 * Shows the image of another image panel.
	 */
	public void setImage(ImagePanel other) {
		// Shares the other panel's Image object instead of loading it again.
		setImage(other.image);
	}

	/**
	 * @param path resource path of the image
	 */
	public void setImage(String path) {
		// Resolved relative to this class's package unless the path starts with "/". A missing
		// resource gives a blank panel.
		URL url = ImagePanel.class.getResource(path);
		setImage(url == null ? null : new ImageIcon(url).getImage());
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (image != null) {
			// Passing this as the observer makes the panel repaint as the frames of an animated
			// image arrive.
			g.drawImage(image, 0, 0, this);
		}
	}
}
