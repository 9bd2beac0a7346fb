package com.dradara.esra.winst.dlg.browser;

import com.dradara.esra.winst.dlg.channelselection.Channel;
import com.dradara.esra.winst.dlg.channelselection.DisplayWindowProperties;
import com.dradara.esra.winst.dlg.visualization.DisplayWindowPanel;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.table.AbstractTableModel;

/**
 * A display window of an opened data log: the channels of its diagrams, with a tool bar of the
 * actions of the window. The windows are titled with the name of the log file.
 */
public class DlgDisplayWindowPanel extends DisplayWindowPanel
{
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
   * @param properties the display window
   * @param actions the actions of the window's tool bar; null entries are left out
   */
  public DlgDisplayWindowPanel(final DisplayWindowProperties properties, Vector actions)
  {
    super(properties, new BorderLayout());
    JToolBar toolBar = new JToolBar();
    toolBar.setFloatable(false);
    for (Object action : actions)
    {
      if (action instanceof AbstractAction)
      {
        toolBar.add((AbstractAction)action);
      }
    }
    add(toolBar, BorderLayout.NORTH);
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
          return (column == 0) ? diagram.toString() : "";
        }
        Channel channel = (Channel)diagram;
        return (column == 0) ? channel.getAliasName() : ((column == 1) ? channel.getPath() : channel.getUnit());
      }
    })), BorderLayout.CENTER);
  }
}
