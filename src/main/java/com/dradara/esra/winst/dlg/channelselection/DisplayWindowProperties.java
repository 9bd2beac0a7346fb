package com.dradara.esra.winst.dlg.channelselection;

import com.dradara.esra.winst.dlg.visualization.DisplayWindowPanel;

import java.awt.Dimension;
import java.awt.Point;
import java.io.Serializable;
import java.util.Vector;

/**
 * The persisted setup of one display window of a configuration: its diagrams and the size and
 * position of its window. While the window is open, the properties know its panel.
 */
public class DisplayWindowProperties implements Serializable
{
  static final long serialVersionUID = 1L;

  private final Vector<Object> diagrams = new Vector<Object>();
  public Dimension displayWindowSize;
  public Point displayWindowPosition;
  private transient DisplayWindowPanel panel;

  /**
   * The diagrams of the window, in display order. A window without diagrams is not shown.
   */
  public Vector<Object> getDiagrams()
  {
    return diagrams;
  }

  /**
   * @return the panel of the open window, or null while the window is not open
   */
  public DisplayWindowPanel getPanel()
  {
    return panel;
  }

  public DisplayWindowPanel getDisplayWindow()
  {
    return panel;
  }

  public void setPanel(DisplayWindowPanel panel)
  {
    this.panel = panel;
  }
}
