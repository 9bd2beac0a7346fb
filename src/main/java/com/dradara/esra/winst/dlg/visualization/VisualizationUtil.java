/*
 * Applies stored window settings to a display window, first creating the window when the
 * properties have plots but no frame yet.
 */
package com.dradara.esra.winst.dlg.visualization;

import com.dradara.esra.winst.dlg.channelselection.DisplayWindowProperties;

import com.dradara.util.KBResourceBundle;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/**
 * Helpers of the display windows.
 */
public class VisualizationUtil
{
  /**
   * Gives the window of the properties their size, position, state and visibility, and shows its
   * plots again. A window with plots that is not open yet, such as an imported view, is opened under
   * its name; its Close closes it alone.
   */
  public static void applyProperties(final DisplayWindowProperties properties)
  {
    Window window = properties.getFrame();
    if (window == null)
    {
      // Properties with neither a frame nor plots are left alone: nothing is created or shown.
      if (properties.getPlots().isEmpty())
      {
        return;
      }
      // The new window gets an empty Vector and a Close action that calls close on the panel of
      // these same properties.
      JFrame frame = DisplayWindowFactory.createDisplayWindow(properties, new Vector(),
          new AbstractAction(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Close"))
          {
            public void actionPerformed(ActionEvent e)
            {
              properties.getPanel().close();
            }
          }, false);
      frame.setTitle(properties.getName());
      window = frame;
    }
    // Size and position are applied only when stored; otherwise the window keeps its current ones.
    if (properties.displayWindowSize != null)
    {
      window.setSize(properties.displayWindowSize);
    }
    if (properties.displayWindowPosition != null)
    {
      window.setLocation(properties.displayWindowPosition);
    }
    // Extended state, such as maximized, exists only on Frame, so other windows skip it.
    if (window instanceof Frame)
    {
      ((Frame)window).setExtendedState(properties.displayWindowState);
    }
    // The panel is reset before the stored visibility is applied, so a window that becomes visible
    // shows its reset plots.
    properties.getPanel().reset();
    window.setVisible(properties.displayWindowVisibility);
  }
}
