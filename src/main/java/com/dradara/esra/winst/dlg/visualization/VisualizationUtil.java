package com.dradara.esra.winst.dlg.visualization;

import com.dradara.esra.winst.dlg.channelselection.DisplayWindowProperties;

import java.awt.Frame;
import java.awt.Window;

/**
 * Helpers of the display windows.
 */
public class VisualizationUtil
{
  /**
   * Gives the open window of the properties their size, position, state and visibility, and shows
   * its plots again. A window that is not open is left alone.
   */
  public static void applyProperties(DisplayWindowProperties properties)
  {
    Window window = properties.getFrame();
    if (window == null)
    {
      return;
    }
    if (properties.displayWindowSize != null)
    {
      window.setSize(properties.displayWindowSize);
    }
    if (properties.displayWindowPosition != null)
    {
      window.setLocation(properties.displayWindowPosition);
    }
    if (window instanceof Frame)
    {
      ((Frame)window).setExtendedState(properties.displayWindowState);
    }
    properties.getPanel().reset();
    window.setVisible(properties.displayWindowVisibility);
  }
}
