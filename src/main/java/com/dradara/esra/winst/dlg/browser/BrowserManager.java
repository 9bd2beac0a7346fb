package com.dradara.esra.winst.dlg.browser;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the open data log browser and the listeners that wait for it to close.
 */
public class BrowserManager
{
  private static BrowserManager instance = null;

  private final List<DataLogBrowserListener> listeners = new ArrayList<DataLogBrowserListener>();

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
      BrowserManager closed = instance;
      instance = null;
      for (DataLogBrowserListener listener : new ArrayList<DataLogBrowserListener>(closed.listeners))
      {
        listener.onCloseRequest();
      }
    }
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
