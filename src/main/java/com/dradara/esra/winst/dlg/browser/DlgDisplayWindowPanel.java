/*
 * Builds the content of one display window for an opened data log. A window without plots first
 * gets one analog plot of the Channel diagrams. One VisualizationTransmitter, set to the time span
 * of all samples, is shared by the print preview and every analog plot. The analog plots fill the
 * centre in a single column. When no plot is analog, a table of the window's diagrams fills the
 * centre instead.
 */
package com.dradara.esra.winst.dlg.browser;

import com.dradara.data.Data;
import com.dradara.esra.winst.dlg.channelselection.Channel;
import com.dradara.esra.winst.dlg.channelselection.DisplayProperties;
import com.dradara.esra.winst.dlg.channelselection.DisplayWindowProperties;
import com.dradara.esra.winst.dlg.channelselection.DisplayableChannel;
import com.dradara.esra.winst.dlg.printpdf.PrintPreviewAction;
import com.dradara.esra.winst.dlg.visualization.AnalogGraphicPanel;
import com.dradara.esra.winst.dlg.visualization.DisplayTransmitter;
import com.dradara.esra.winst.dlg.visualization.DisplayWindowPanel;
import com.dradara.esra.winst.dlg.visualization.TimeRange;
import com.dradara.esra.winst.dlg.visualization.VisualizationTransmitter;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.Date;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.table.AbstractTableModel;

/**
 * A display window of an opened data log: the analog plots of its channels, with a tool bar of the
 * print preview and the actions of the window. A window without analog plots lists the channels of
 * its diagrams. The windows are titled with the name of the log file.
 */
public class DlgDisplayWindowPanel extends DisplayWindowPanel
{
  /**
   * The name is held in a static field, so it is shared by every window.
   */
  private static String logFileName = "";

  /**
   * Sets the name of the log file that the next windows show.
   */
  public static void setLogFileName(String fileName)
  {
    logFileName = fileName;
  }

  public static String getLogFileName()
  {
    return logFileName;
  }

  /**
   * @param properties the display window; a window without plots gets an analog plot of the
   *        channels of its diagrams
   * @param actions the actions of the window's tool bar, after the print preview; null entries are
   *        left out
   * @param owner the window the panel is shown in, which owns the print preview
   */
  public DlgDisplayWindowPanel(final DisplayWindowProperties properties, Vector actions, Window owner)
  {
    super(properties, new BorderLayout());
    // Diagrams that are not Channel objects are left out of the default plot. Even with no Channel
    // diagrams the default plot is analog, so it gets an analog panel, and the table is not shown.
    if (properties.getPlots().isEmpty())
    {
      Vector<Channel> channels = new Vector<Channel>();
      for (Object diagram : properties.getDiagrams())
      {
        if (diagram instanceof Channel)
        {
          channels.add((Channel)diagram);
        }
      }
      properties.addPlot(new DisplayProperties(channels, true));
    }
    // The transmitter of the window: its plots and the time range they show.
    VisualizationTransmitter transmitter = new VisualizationTransmitter(properties, this, measuredTimeRange(properties));
    JToolBar toolBar = new JToolBar();
    toolBar.setFloatable(false);
    toolBar.add(new PrintPreviewAction(transmitter, owner));
    // Null entries and objects that are not AbstractAction fail the instanceof test, so the tool
    // bar skips them.
    for (Object action : actions)
    {
      if (action instanceof AbstractAction)
      {
        toolBar.add((AbstractAction)action);
      }
    }
    add(toolBar, BorderLayout.NORTH);
    // GridLayout(0, 1) gives one column with as many rows as there are analog plots.
    JPanel plots = new JPanel(new GridLayout(0, 1));
    for (DisplayProperties plot : properties.getPlots())
    {
      if (plot.isAnalog())
      {
        // Each plot gets its own DisplayTransmitter built on the shared window transmitter.
        plots.add(new AnalogGraphicPanel(plot, new DisplayTransmitter(transmitter)));
      }
    }
    // The table below is built only when no plot is analog, because the method returns here once a
    // plot panel exists.
    if (plots.getComponentCount() > 0)
    {
      add(plots, BorderLayout.CENTER);
      return;
    }
    add(new JScrollPane(new JTable(new AbstractTableModel()
    {
      private final String[] columns = {"Channel", "Path", "Unit"};

      @Override
      public int getRowCount()
      {
        return properties.getDiagrams().size();
      }

      @Override
      public int getColumnCount()
      {
        return columns.length;
      }

      @Override
      public String getColumnName(int column)
      {
        return columns[column];
      }

      @Override
      public Object getValueAt(int row, int column)
      {
        Object diagram = properties.getDiagrams().get(row);
        if (!(diagram instanceof Channel))
        {
          // A diagram that is not a Channel shows its toString under "Channel" and empty Path and
          // Unit cells.
          return (column == 0) ? diagram.toString() : "";
        }
        Channel channel = (Channel)diagram;
        return (column == 0) ? channel.getAliasName() : ((column == 1) ? channel.getPath() : channel.getUnit());
      }
    })), BorderLayout.CENTER);
  }

  /**
   * @return the time from the first to the last sample of the curves of the window's plots
   */
  private static TimeRange measuredTimeRange(DisplayWindowProperties properties)
  {
    // The bounds start reversed, so the first sample sets both. For example, samples at 1000 and
    // 4000 ms give a range from 1000 to 4000.
    long first = Long.MAX_VALUE;
    long last = Long.MIN_VALUE;
    for (DisplayProperties plot : properties.getPlots())
    {
      for (Object curve : plot.getChannels())
      {
        // Each curve is cast to DisplayableChannel, which is what the DisplayProperties
        // constructor stores.
        for (Data data : ((DisplayableChannel)curve).getChannel().getData(new Date(Long.MIN_VALUE), new Date(Long.MAX_VALUE)))
        {
          first = Math.min(first, data.getTimeStamp().getTime());
          last = Math.max(last, data.getTimeStamp().getTime());
        }
      }
    }
    // When there are no samples at all, first is still greater than last, and the range is an
    // empty span at time zero.
    return (first > last) ? new TimeRange(new Date(0), new Date(0)) : new TimeRange(new Date(first), new Date(last));
  }
}
