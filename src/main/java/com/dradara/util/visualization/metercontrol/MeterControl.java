/*
 * Paints a round meter: the range arcs, the black scale arc, the bound labels and one needle per
 * signal, all placed by angleOf. Painting works on a copy of the Graphics so strokes and
 * antialiasing do not leak into later painting, and the copy is disposed on every exit.
 */
package com.dradara.util.visualization.metercontrol;

import com.dradara.util.visualization.VisualControl;
import com.dradara.util.visualization.VisualRange;
import com.dradara.util.visualization.VisualSignal;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

/**
 * Meter with a needle for each signal on a scale from the lower to the higher bound; the
 * ranges are drawn as coloured arcs.
 */
public class MeterControl extends VisualControl {

	private static final int START_ANGLE = 210;
	private static final int SWEEP = 240;

	private final String unit;
	private final double lowerBound;
	private final double higherBound;

	public MeterControl(String title, String unit, double lowerBound, double higherBound) {
		super(title);
		// the graphical controls show the title that the project gives them
		setBorder(javax.swing.BorderFactory.createTitledBorder(title));
		this.unit = unit;
		this.lowerBound = lowerBound;
		this.higherBound = higherBound;
	}

	/**
	 * Maps the clamped value to Java2D degrees, where 0 points right and angles grow
	 * counterclockwise. The lower bound sits at 210 (lower left) and the higher bound at -30
	 * (lower right). With bounds 0 to 100, a value of 50 gives 90, straight up.
	 */
	private double angleOf(double value) {
		double span = higherBound - lowerBound;
		double f = span == 0 ? 0 : (Math.max(lowerBound, Math.min(higherBound, value)) - lowerBound) / span;
		return START_ANGLE - f * SWEEP;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Insets in = getInsets();
		int size = Math.min(getWidth() - in.left - in.right, getHeight() - in.top - in.bottom) - 10;
		if (size <= 0) {
			g2.dispose();
			return;
		}
		int x = in.left + (getWidth() - in.left - in.right - size) / 2;
		int y = in.top + 5;
		g2.setStroke(new BasicStroke(6));
		for (VisualRange range : ranges) {
			double a1 = angleOf(range.getLowerBound());
			double a2 = angleOf(range.getHigherBound());
			g2.setColor(range.getColor());
			// The arc starts at the higher end's smaller angle and runs counterclockwise. For
			// example, a range of 80 to 100 on a 0 to 100 scale gives start -30 and extent 48.
			g2.drawArc(x, y, size, size, (int) a2, (int) (a1 - a2));
		}
		g2.setStroke(new BasicStroke(1));
		g2.setColor(Color.black);
		g2.drawArc(x, y, size, size, START_ANGLE - SWEEP, SWEEP);
		int cx = x + size / 2;
		int cy = y + size / 2;
		g2.drawString(lowerBound + " " + unit, x, cy + size / 3);
		g2.drawString(higherBound + " " + unit, cx + size / 6, cy + size / 3);
		g2.setStroke(new BasicStroke(2));
		for (VisualSignal signal : orderedSignalList) {
			double rad = Math.toRadians(angleOf(signal.getCurrentValue()));
			g2.setColor(signal.getColor());
			// Screen y grows downward, so the sine is subtracted; the needle spans nine tenths of
			// the radius.
			g2.drawLine(cx, cy, cx + (int) (Math.cos(rad) * size / 2 * 0.9), cy - (int) (Math.sin(rad) * size / 2 * 0.9));
		}
		g2.dispose();
	}
}
