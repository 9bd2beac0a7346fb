/*
 * Base panel of a display window that ties itself to its DisplayWindowProperties. The constructor
 * registers the panel with the properties, storeSettings copies the window's size and position
 * into them, and close disposes the window and detaches the panel again. The window is looked up
 * as the panel's Swing ancestor on each call.
 */
package com.dradara.esra.winst.dlg.visualization;

import com.dradara.esra.winst.dlg.channelselection.DisplayWindowProperties;

import java.awt.LayoutManager;
import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The panel of a display window. It knows the display window properties it shows and keeps the
 * size and position of its window in them.
 */
public class DisplayWindowPanel extends JPanel
{
  protected final DisplayWindowProperties properties;

  public DisplayWindowPanel(DisplayWindowProperties properties, LayoutManager layout)
  {
    super(layout);
    this.properties = properties;
    // From here on the properties point at this panel until close sets that back to null.
    properties.setPanel(this);
  }

  /**
   * Stores the size and position of the window in the display window properties.
   */
  public void storeSettings()
  {
    Window window = SwingUtilities.getWindowAncestor(this);
    // Before the panel is in a window, the stored size and position stay as they were.
    if (window != null)
    {
      properties.displayWindowSize = window.getSize();
      properties.displayWindowPosition = window.getLocation();
    }
  }

  /**
   * Shows the window again after its measurement was saved.
   */
  public void reset()
  {
    revalidate();
    repaint();
  }

  /**
   * Shows the data again without the marks of doubtful data, after the data were saved.
   */
  public void resetDataQualityFlags()
  {
    repaint();
  }

  /**
   * @return the window the panel is shown in, or null while it is not shown
   */
  public Window getOwnerWindow()
  {
    return SwingUtilities.getWindowAncestor(this);
  }

  /**
   * Closes the window of the panel.
   */
  public void close()
  {
    Window window = SwingUtilities.getWindowAncestor(this);
    if (window != null)
    {
      window.dispose();
    }
    // Runs even when no window was found, so the properties do not keep a closed panel.
    properties.setPanel(null);
  }
}
