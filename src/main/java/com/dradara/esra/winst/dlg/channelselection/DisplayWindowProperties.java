/*
 * Holds the persisted setup of one display window: shown plots, default plots, diagrams, layout,
 * printing settings, and the frame's size, position, state and visibility. The constructor that
 * takes plot kinds builds the first plots over the channels selected in the configuration that
 * MeasurementTransmitter holds. The panel is transient; it is set with setPanel while the window
 * is open, and getFrame derives the window from it. The vectors are handed out live, so callers
 * change the stored setup directly through them.
 */
package com.dradara.esra.winst.dlg.channelselection;

import com.dradara.esra.winst.dlg.printpdf.PrintingUserProperties;
import com.dradara.esra.winst.dlg.visualization.DisplayWindowPanel;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The persisted setup of one display window of a configuration: its diagrams and the size and
 * position of its window. While the window is open, the properties know its panel.
 */
public class DisplayWindowProperties implements Serializable
{
  static final long serialVersionUID = 1L;

  private final Vector<Object> diagrams = new Vector<Object>();
  /**
   * Public and null in a new instance, like the position below.
   */
  public Dimension displayWindowSize;
  public Point displayWindowPosition;
  /**
   * Transient, so after deserialization it is null until setPanel runs, and getPanel,
   * getDisplayWindow and getFrame then return null.
   */
  private transient DisplayWindowPanel panel;

  /** Plot kinds of the constructor: an analog plot, a digital plot, or both (3). */
  public static final int ANALOG_PLOT = 1;
  /**
   * Each kind is its own bit, and the constructor tests the bits separately with &.
   */
  public static final int DIGITAL_PLOT = 2;

  private String name = "";
  public int displayWindowState = Frame.NORMAL;
  public boolean displayWindowVisibility = true;
  private final Vector<DisplayProperties> plots = new Vector<DisplayProperties>();
  /**
   * Plots that addDefaultPlot has moved here are no longer among the shown plots.
   */
  private final Vector<DisplayProperties> defaultPlots = new Vector<DisplayProperties>();
  private Object layoutSettings;
  private PrintingUserProperties printingUserProperties;

  public DisplayWindowProperties()
  {
  }

  /**
   * Makes a window with a plot of each kind asked for, over the selected channels of the actual
   * configuration.
   *
   * @param plotKinds ANALOG_PLOT, DIGITAL_PLOT or both added
   * @param windowState the state of the window frame, such as Frame.NORMAL
   */
  public DisplayWindowProperties(String name, int plotKinds, int windowState)
  {
    this.name = name;
    this.displayWindowState = windowState;
    // Stays empty when no configuration is loaded, and the plots are then made without channels.
    Vector<Channel> channels = new Vector<Channel>();
    MeasurementConfiguration configuration = MeasurementTransmitter.getInstance().getConfiguration();
    if (configuration != null)
    {
      // The selection is read from the root of the sorted and filtered tree model. Each element is
      // cast to ChannelLeafNode and its user object to Channel.
      Enumeration nodes = configuration.getSelectedChannelNodes((DefaultMutableTreeNode)configuration.getSorterFilterTreeModel().getRoot()).elements();
      while (nodes.hasMoreElements())
      {
        channels.add((Channel)((ChannelLeafNode)nodes.nextElement()).getUserObject());
      }
    }
    // Example: plotKinds 3 passes both tests, giving an analog plot first and a digital one
    // second, both built from the same channel vector.
    if ((plotKinds & ANALOG_PLOT) != 0)
    {
      plots.add(new DisplayProperties(channels, true));
    }
    if ((plotKinds & DIGITAL_PLOT) != 0)
    {
      plots.add(new DisplayProperties(channels, false));
    }
  }

  public String getName()
  {
    return name;
  }

  /**
   * @return the plots of the window, DisplayProperties objects in display order
   */
  public Vector<DisplayProperties> getPlots()
  {
    return plots;
  }

  public void addPlot(DisplayProperties plot)
  {
    plots.add(plot);
  }

  /**
   * Takes the plot out of the shown plots and keeps it as the template of new plots of its kind.
   */
  public void addDefaultPlot(DisplayProperties plot)
  {
    // Vector.remove does nothing when the plot is not shown, and the plot is added to the defaults
    // either way.
    plots.remove(plot);
    defaultPlots.add(plot);
  }

  public Object getLayoutSettings()
  {
    return layoutSettings;
  }

  public void setLayoutSettings(Object layoutSettings)
  {
    this.layoutSettings = layoutSettings;
  }

  /**
   * @return the layout of the window as it was stored with the configuration
   */
  public Object getSavedLayout()
  {
    // Returns the same object as getLayoutSettings.
    return layoutSettings;
  }

  /**
   * @return the window of the open panel, or null while the window is not open
   */
  public Window getFrame()
  {
    // getWindowAncestor also gives null when the panel is not inside a window.
    return panel == null ? null : SwingUtilities.getWindowAncestor(panel);
  }

  public PrintingUserProperties getPrintingUserProperties()
  {
    return printingUserProperties;
  }

  public void setPrintingUserProperties(PrintingUserProperties printingUserProperties)
  {
    this.printingUserProperties = printingUserProperties;
  }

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
