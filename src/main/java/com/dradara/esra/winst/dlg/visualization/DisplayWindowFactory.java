/*
 * Opens display windows, each a frame holding a DlgDisplayWindowPanel, and keeps every panel it
 * opened in one static list so that all of them can be repainted or closed together.
 * createDisplayWindow builds the frame, sends the frame's close button to the given close action
 * and registers the panel once the frame is visible. closeAll empties the list before closing the
 * panels, and repaintAll repaints whatever is still listed. Every access to the list locks on the
 * list itself.
 */
package com.dradara.esra.winst.dlg.visualization;

import com.dradara.esra.winst.dlg.browser.DlgDisplayWindowPanel;
import com.dradara.esra.winst.dlg.channelselection.DisplayWindowProperties;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/**
 * Creates the display windows of measurements and logs, and closes them together.
 */
public class DisplayWindowFactory
{
  private static final List<DisplayWindowPanel> windows = new ArrayList<DisplayWindowPanel>();

  /**
   * Opens a window for the display window properties.
   *
   * @param properties the display window
   * @param specialActions further actions of the window's tool bar
   * @param closeAction the action that closes the window; it is also performed when the window is
   *        closed by its frame
   * @param editMode whether the diagrams of the window may be changed; the windows made here only
   *        show their channels, so they are never changed
   */
  public static JFrame createDisplayWindow(DisplayWindowProperties properties, Vector specialActions, final AbstractAction closeAction,
      boolean editMode)
  {
    // Works on a copy, so appending the close action leaves the caller's vector unchanged; the
    // close action always comes last among the tool bar actions.
    Vector<Object> actions = new Vector<Object>(specialActions);
    actions.add(closeAction);
    JFrame frame = new JFrame(DlgDisplayWindowPanel.getLogFileName());
    final DlgDisplayWindowPanel panel = new DlgDisplayWindowPanel(properties, actions, frame);
    frame.getContentPane().add(panel);
    // Clicking the frame's close box does not hide the frame by itself; it runs closeAction
    // instead.
    frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    frame.addWindowListener(new WindowAdapter()
    {
      @Override
      public void windowClosing(WindowEvent e)
      {
        // The action is given no event, so it must not rely on its argument.
        closeAction.actionPerformed(null);
      }
    });
    frame.pack();
    frame.setLocationRelativeTo(null);
    frame.setVisible(true);
    synchronized (windows)
    {
      windows.add(panel);
    }
    return frame;
  }

  /**
   * Closes every display window.
   */
  public static void closeAll()
  {
    List<DisplayWindowPanel> open;
    synchronized (windows)
    {
      // Takes a snapshot and empties the list while holding the lock, then closes the panels after
      // releasing it, so the loop never walks a list that other calls are changing.
      open = new ArrayList<DisplayWindowPanel>(windows);
      windows.clear();
    }
    for (DisplayWindowPanel panel : open)
    {
      panel.close();
    }
  }

  /**
   * Repaints every display window.
   */
  public static void repaintAll()
  {
    synchronized (windows)
    {
      for (DisplayWindowPanel panel : windows)
      {
        panel.repaint();
      }
    }
  }
}
