/*
 * Owns the one data log browser window, which lets the user choose which project signals the
 * session's configuration records. getInstance creates the manager on first use. open fills a list
 * from the project and the configuration and writes every change of selection back into the
 * configuration. Closing the window goes to the registered DlgExitAction, or else to
 * disposeInstance, which drops the manager, closes the window and tells every
 * DataLogBrowserListener.
 */
package com.dradara.esra.winst.dlg.browser;

import com.dradara.data.BoardSignal;
import com.dradara.data.BoardSignalGroup;
import com.dradara.data.Project;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.dlg.ActionRegistry;
import com.dradara.esra.winst.dlg.DlgExitAction;
import com.dradara.esra.winst.dlg.channelselection.DlgConfiguration;
import com.dradara.util.KBResourceBundle;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Manages the open data log browser and the listeners that wait for it to close.
 */
public class BrowserManager
{
  private static BrowserManager instance = null;

  private final List<DataLogBrowserListener> listeners = new ArrayList<DataLogBrowserListener>();

  private JFrame frame;

  public static synchronized BrowserManager getInstance()
  {
    if (instance == null)
    {
      instance = new BrowserManager();
    }
    return instance;
  }

  /**
   * Closes the browser: every listener is told, and the manager with its listeners is dropped.
   */
  public static synchronized void disposeInstance()
  {
    if (instance != null)
    {
      // The static field is cleared before the listeners run, so a listener that calls getInstance
      // gets a new, empty manager and not the closing one.
      BrowserManager closed = instance;
      instance = null;
      if (closed.frame != null)
      {
        closed.frame.dispose();
      }
      // The listeners are iterated over a copy, so a listener may call removeListener during
      // onCloseRequest.
      for (DataLogBrowserListener listener : new ArrayList<DataLogBrowserListener>(closed.listeners))
      {
        listener.onCloseRequest();
      }
    }
  }

  /**
   * Opens the browser for the configuration of the session: it lists the signals of the project's
   * I/O channel and process data groups, and the ones chosen are the channels of the configuration;
   * a configuration without channels starts with all of them. Closing the browser ends the session.
   */
  public void open(final DlgConfiguration configuration)
  {
    Vector<String> names = new Vector<String>();
    Project project = WinstContext.getProject();
    if (project != null)
    {
      // Signal names are gathered from the I/O channel groups and then the PD groups, each name
      // once and in first-seen order.
      List<BoardSignalGroup> groups = new ArrayList<BoardSignalGroup>(project.getIOChannelGroups());
      groups.addAll(project.getPDGroups());
      for (BoardSignalGroup group : groups)
      {
        for (BoardSignal member : group.getMembers())
        {
          if (!names.contains(member.getSignal().getName()))
          {
            names.add(member.getSignal().getName());
          }
        }
      }
    }
    // Configured channels the project lacks are appended, so every channel in the configuration
    // has an index in names. Without this, indexOf would return -1 when selecting.
    for (String channel : configuration.getChannels())
    {
      if (!names.contains(channel))
      {
        names.add(channel);
      }
    }
    // An empty configuration is filled with every listed name. The configuration's channel list
    // itself changes here, before the browser is shown.
    if (configuration.getChannels().isEmpty())
    {
      configuration.getChannels().addAll(names);
    }
    final JList<String> list = new JList<String>(names);
    // The first selections are made before the listener is added, so opening the browser does not
    // mark the configuration as modified.
    for (String channel : configuration.getChannels())
    {
      list.addSelectionInterval(names.indexOf(channel), names.indexOf(channel));
    }
    list.addListSelectionListener(e -> {
      // The update waits until a drag or shift selection ends, then replaces the channel list with
      // the selection in list order. For example, selecting B, then A, stores [A, B] if A comes
      // first in the list.
      if (!e.getValueIsAdjusting())
      {
        configuration.getChannels().clear();
        configuration.getChannels().addAll(list.getSelectedValuesList());
        configuration.isModified = true;
        ActionRegistry.refreshActions();
      }
    });
    // Opening again replaces an open browser window instead of adding a second one.
    if (frame != null)
    {
      frame.dispose();
    }
    frame = new JFrame(KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/DlgResourceBundle").getString("Data_Log_Browser"));
    frame.getContentPane().add(new JScrollPane(list));
    // Closing by the title bar does nothing on its own; windowClosing decides whether the exit
    // action ends the session or only the browser is disposed.
    frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    frame.addWindowListener(new WindowAdapter()
    {
      @Override
      public void windowClosing(WindowEvent e)
      {
        if (ActionRegistry.getAction(ActionRegistry.EXIT_ACTION) instanceof DlgExitAction)
        {
          ((DlgExitAction)ActionRegistry.getAction(ActionRegistry.EXIT_ACTION)).terminate();
        }
        else
        {
          disposeInstance();
        }
      }
    });
    frame.pack();
    frame.setLocationRelativeTo(null);
    frame.setVisible(true);
  }

  public void addListener(DataLogBrowserListener listener)
  {
    if (!listeners.contains(listener))
    {
      listeners.add(listener);
    }
  }

  public void removeListener(DataLogBrowserListener listener)
  {
    listeners.remove(listener);
  }
}
