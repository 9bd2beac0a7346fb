/*
 * Base class of the measurement menu actions. The framework's create call and Swing's
 * actionPerformed both lead to performAction, whose default runs execute; subclasses override one
 * or the other depending on whether they need the event. refresh limits the inherited enabled
 * state to times when a configuration is loaded. The static lastMeasurementSaved flag is shared by
 * all actions, and resetMeasurementState sets it back to true.
 */
package com.dradara.esra.winst.dlg.channelselection;

import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.encrypted.AccessChecker;
import com.dradara.esra.winst.dlg.ActionRegistry;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * Base of the menu actions of the measurement windows. It keeps the state the actions share:
 * whether the last measurement was saved.
 */
public abstract class MeasurementAction extends CreateAction
{
  /** The state text of an action, such as "Started" for the start action. */
  public static class Status
  {
    private String cause = "";

    public void setCause(String cause)
    {
      this.cause = cause;
    }
  }

  /**
   * Static, so there is one value for all actions; it starts true.
   */
  private static boolean lastMeasurementSaved = true;

  /**
   * Kept for subclasses; this class does not read it or dcuLevel.
   */
  protected final int esraLevel;
  protected final int dcuLevel;
  private final Status status = new Status();

  public MeasurementAction(int actionType, String actionCategory, boolean visibleOnToolbar, int esraLevel, int dcuLevel,
      AccessChecker accessChecker)
  {
    super(actionType, actionCategory, visibleOnToolbar, accessChecker);
    this.esraLevel = esraLevel;
    this.dcuLevel = dcuLevel;
  }

  /**
   * The actions work on the loaded measurement configuration: each is enabled only while one is
   * loaded and its access checker allows it.
   */
  @Override
  public void refresh()
  {
    super.refresh();
    // Runs after super.refresh, so the access checker's verdict is kept and only narrowed: an
    // action the checker disabled stays disabled.
    setEnabled(isEnabled() && MeasurementTransmitter.getInstance().getConfiguration() != null);
  }

  /**
   * Runs the action.
   */
  @Override
  public void create()
  {
    // There is no event here, so getParentWindow falls back to the main frame window.
    performAction(null);
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    performAction(e);
  }

  /**
   * Runs the action for an action event; without an override it runs execute().
   */
  public void performAction(ActionEvent e)
  {
    execute();
  }

  /**
   * The work of an action that needs no action event. Actions that work with the event do their
   * work in performAction instead.
   */
  public void execute()
  {
  }

  public Status getStatus()
  {
    return status;
  }

  /**
   * @return the window the action was performed in, or the main window
   */
  protected Window getParentWindow(ActionEvent e)
  {
    Window window = null;
    if ((e != null) && (e.getSource() instanceof Component))
    {
      // A source that is itself a window is used directly, since getWindowAncestor would look
      // above it.
      window = (e.getSource() instanceof Window) ? (Window)e.getSource() : SwingUtilities.getWindowAncestor((Component)e.getSource());
    }
    // A null event, a source that is not a component, or a component without a window all end at
    // the main frame window.
    return (window != null) ? window : FrameWork.getInstance().getFrameWindow();
  }

  protected Container getParentContainer(ActionEvent e)
  {
    return getParentWindow(e);
  }

  public static boolean isLastMeasurementSaved()
  {
    return lastMeasurementSaved;
  }

  public static void setLastMeasurementSaved(boolean saved)
  {
    lastMeasurementSaved = saved;
  }

  /**
   * @return the source the data recording gets the measurement from: the measurement transmitter
   */
  public static Object getRecordingSource()
  {
    return MeasurementTransmitter.getInstance();
  }

  /**
   * Goes back to the state before a measurement: nothing is left unsaved.
   */
  public static void resetMeasurementState()
  {
    lastMeasurementSaved = true;
  }

  /**
   * Lets every registered action work out its enabled state again.
   */
  public static void updateActionStates()
  {
    ActionRegistry.refreshActions();
  }
}
