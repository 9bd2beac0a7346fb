/*
 * Paints the value axes left of a plot, reading the range and scale channels from the shared
 * DisplayProperties on every paint. Column 0, the rightmost, labels the plain range in the
 * foreground color. Each further column, 50 pixels farther left, labels the same six marks in one
 * curve's own units and color.
 */
package com.dradara.esra.winst.dlg.visualization;

import com.dradara.esra.winst.dlg.channelselection.DisplayProperties;
import com.dradara.esra.winst.dlg.channelselection.DisplayTransformer;
import com.dradara.esra.winst.dlg.channelselection.DisplayableChannel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.text.DecimalFormat;

import javax.swing.JComponent;

/**
 * The value scale at the left of a plot: five marks over its value range, and one column of marks
 * for each curve whose own scale is shown, in the measured values of that curve.
 */
public class VerticalScale extends JComponent
{
    private static final int COLUMN_WIDTH = 50;
    private static final int MARKS = 5;

    private final DisplayProperties properties;

    public VerticalScale(DisplayTransmitter transmitter, DisplayProperties properties)
    {
        this.properties = properties;
    }

    @Override
    public Dimension getPreferredSize()
    {
        // The width grows by one 50-pixel column per scale channel, so two scale channels give
        // 150.
        return new Dimension(COLUMN_WIDTH * (1 + properties.getScaleChannels().size()), 100);
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        Range range = properties.getValueRange();
        DecimalFormat format = new DecimalFormat("0.###");
        int height = getHeight() - 1;
        for (int column = 0; column <= properties.getScaleChannels().size(); column++)
        {
            DisplayTransformer transformer = column == 0 ? null : properties.getTransformer((DisplayableChannel)properties.getScaleChannels().get(column - 1));
            if (transformer != null)
            {
                g.setColor(((DisplayableChannel)properties.getScaleChannels().get(column - 1)).getColor());
            }
            // With a width of 150 and two scale channels, the axis lines fall at x 149, 99 and 49.
            int right = getWidth() - column * COLUMN_WIDTH - 1;
            g.drawLine(right, 0, right, height);
            for (int i = 0; i <= MARKS; i++)
            {
                double value = range.getLowerValue() + i * range.getRangeHeight() / MARKS;
                // Marks run from the bottom up. With getHeight 101, height is 100, and i = 2 puts
                // the lower value plus two fifths of the span at y 60.
                int y = height - (int)Math.round((double)i * height / MARKS);
                // A curve's own scale shows the measured value drawn at that height.
                double shown = transformer == null ? value : (value - transformer.getOffset()) / transformer.getFactor();
                g.drawLine(right - 4, y, right, y);
                // The baseline is clamped between 10 and the bottom, so the top and bottom labels
                // stay inside the component.
                g.drawString(format.format(shown), right - COLUMN_WIDTH + 2, Math.max(10, Math.min(height, y + 4)));
            }
            // Resetting the color after each column keeps a curve's color off the next column,
            // which sets no color when its transformer is null.
            g.setColor(getForeground());
        }
    }
}
