package com.dradara.brick.framework;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * This is an extension of the JLabel to support better tooltip positioning
 * and horizontal alignment.
 */
public class KBJLabel extends JLabel {

    public KBJLabel() {
	super();
	this.setHorizontalAlignment(JLabel.CENTER);
    }

    /**
     * Places the tooltip above the label, with its right edge aligned to the label's right edge.
     */
    @Override
    public Point getToolTipLocation(MouseEvent e) {
	//calculate tooltip dimensions:
	JLabel tmplabel = new JLabel();
	// A throwaway label measures the tooltip text in the tooltip's own font.
	tmplabel.setText(this.getToolTipText());
	tmplabel.setFont(KBJLabel.this.createToolTip().getFont());
	tmplabel.setPreferredSize(null);
	//shift the tooltip to the left by its own width:
	int offX = tmplabel.getPreferredSize().width + 10;
	// Example: label width 50, tooltip 80 wide gives offX 90 and x -40, ending 10 pixels
	// left of the label's right edge.
	return new Point(-offX + getWidth(), -8 - tmplabel.getPreferredSize().height);
    }
}
