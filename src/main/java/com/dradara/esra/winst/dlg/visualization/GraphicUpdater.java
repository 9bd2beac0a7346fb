/*
 * Holds the drawing area and channel list of one plot, and update repaints both, the area through
 * GraphicArea.refresh; it is the object that GraphicPanel.close removes from the transmitter's
 * listeners.
 */
package com.dradara.esra.winst.dlg.visualization;

import com.dradara.esra.winst.dlg.channelselection.DisplayProperties;

import javax.swing.JComponent;

/**
 * Draws a plot again when its transmitter tells it to.
 */
public class GraphicUpdater
{
    private final GraphicPanel.GraphicArea graphicArea;
    private final JComponent listPanel;

    public GraphicUpdater(GraphicPanel.GraphicArea graphicArea, JComponent listPanel, DisplayProperties properties, DisplayTransmitter transmitter)
    {
        this.graphicArea = graphicArea;
        this.listPanel = listPanel;
    }

    /**
     * Draws the curves and the channel list again.
     */
    public void update()
    {
        graphicArea.refresh();
        listPanel.repaint();
    }
}
