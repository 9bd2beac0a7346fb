/*
 * Links the transmitter of one plot to the transmitter of its window. Each new instance appends
 * itself to the window's display list, and the first entry of that list is treated as the window's
 * main plot. close takes the instance out of the list again.
 */
package com.dradara.esra.winst.dlg.visualization;

import com.dradara.esra.winst.dlg.channelselection.DisplayWindowProperties;
import com.dradara.util.Transmitter;

/**
 * The transmitter of one plot of a display window: the plot's panels listen to it, and it knows
 * the window (its display) the plot belongs to.
 */
public class DisplayTransmitter extends Transmitter
{
  private final VisualizationTransmitter display;

  /**
   * Adds the plot to the display list of the window.
   */
  public DisplayTransmitter(VisualizationTransmitter display)
  {
    this.display = display;
    // Registers itself during construction, so the order of creation decides which plot is the
    // main one.
    display.getDisplayList().add(this);
  }

  public VisualizationTransmitter getDisplay()
  {
    return display;
  }

  /**
   * @return the properties of the window the plot is shown in
   */
  public DisplayWindowProperties getOwner()
  {
    return display.getVisualization();
  }

  /**
   * @return the transmitter of the main plot of the window: the first of its display list
   */
  public DisplayTransmitter getMainTransmitter()
  {
    // Throws if the list is empty; once the first entry is closed, the next one becomes the main
    // plot.
    return display.getDisplayList().get(0);
  }

  /**
   * Takes the plot out of the display list of the window.
   */
  public void close()
  {
    display.getDisplayList().remove(this);
  }
}
