/*
 * Opens a zipped project through one shared instance, reporting progress to a default monitor or,
 * when a listener is set, to that listener. open wraps the inherited two-argument open and turns
 * an IOException into a ProjectException. Whether it succeeds or fails, it clears the
 * access-warning flag and finishes the monitor. The overridden processDigest decides whether a
 * project with an invalid digest may still be opened, based on the user's access level. If it may,
 * processDigest shows a warning and records it with the project change controller. open clears the
 * flag before and after, so within open it reflects only the current project.
 */
package com.dradara.esra.winst.openproject;

import com.dradara.brick.framework.DefaultProcessMonitor;
import com.dradara.brick.framework.FrameWork;
import com.dradara.data.Project;
import com.dradara.esra.winst.saveasproject.ProjectChangeController;
import com.dradara.project.IProjectOpenListener;
import com.dradara.project.OpenZippedProject;
import com.dradara.project.exception.ProjectException;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.io.VirtualFile;
import com.dradara.util.ui.KBJOptionPane;

import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ZippedProjectOpener extends OpenZippedProject
{
  private static ZippedProjectOpener instance = null;

  /**
   * Set while a project with an invalid digest is being opened.
   */
  private boolean accessWarningRaised = false;

  private ZippedProjectOpener()
  {
  }

  /**
   * Creates the instance on the first call and returns that same instance on every later call.
   */
  public static ZippedProjectOpener getInstance()
  {
    if (instance == null)
    {
      instance = new ZippedProjectOpener();
    }

    return instance;
  }

  /**
   * Returns whatever the inherited two-argument open returns. The flag is reset first, so a
   * warning from an earlier project does not carry into this one.
   */
  public Project open(VirtualFile fileName)
  throws ProjectException
  {
    accessWarningRaised = false;

    DefaultProcessMonitor monitor;

    // listener is inherited state. With none set, the default monitor is used; otherwise progress
    // is forwarded, and the listener's start is called as the monitor is built.
    if (listener == null)
    {
      monitor = new DefaultProcessMonitor();
    }
    else
    {
      monitor = new ListenerProcessMonitor(listener);
    }

    Project p = null;

    try
    {
      p = open(fileName, monitor);
    }
    catch (IOException e1)
    {
      // Only IOException is wrapped here; other exceptions propagate as thrown.
      throw new ProjectException(e1);
    }
    finally
    {
      // Runs on success and failure alike, so the flag is cleared after every open, and a
      // listener, if present, always receives finish.
      accessWarningRaised = false;
      monitor.finish();
    }

    return p;
  }

  /**
   * ***************************************************************** Overriden OpenZippedProject methods *****************************************************************
   */

  /**
   * Accepts an invalid digest only for users with a sufficient access level and
   * warns them in that case.
   *
   * @param isValid whether the digest is valid
   * @param isDCU   whether the DCU access level applies
   *
   * @return whether the project may be opened
   */
  protected boolean processDigest(boolean isValid, boolean isDCU)
  {
    boolean ret = isValid;

    // Example: an invalid digest with isDCU true and a DCU level of 3 gives false and shows no
    // dialog. A level of 4 or more gives true and shows the warning. In both cases the flag is
    // set.
    if (!isValid)
    {
      accessWarningRaised = true;
      ret = (isDCU) ? (OpenFromFileCreateAction.getDcuLevel() >= 4)
            : (OpenFromFileCreateAction.getEsraLevel() >= 4);

      if (ret)
      {
        showLowAccessWarning();
      }
    }

    return ret;
  }

  public boolean isAccessWarningRaised()
  {
    return accessWarningRaised;
  }

  /**
   * Shows the warning dialog with the frame window as owner, then registers the same message with
   * ProjectChangeController.
   */
  private void showLowAccessWarning()
  {
    // On the event thread the dialog blocks until it is dismissed. Elsewhere it is queued with
    // invokeLater, so the caller continues, and the controller entry below may be added before the
    // dialog appears.
    if (SwingUtilities.isEventDispatchThread())
    {
      KBJOptionPane.showConfirmDialog(FrameWork.getInstance().getFrameWindow(),
                                      KBResourceBundle
                                      .getBundle("com/dradara/esra/winst/WinstResourceBundle")
                                      .getString(
                                        "Users_with_lower_access_right_will_not_be_able_to_open_this_project_unless_it_is_saved."),
                                      KBResourceBundle
                                      .getBundle("com/dradara/esra/winst/WinstResourceBundle")
                                      .getString("Warning"), JOptionPane.DEFAULT_OPTION,
                                      JOptionPane.WARNING_MESSAGE);
    }
    // Part to show if it's used on non-EVENT thread
    else
    {
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          KBJOptionPane.showConfirmDialog(FrameWork.getInstance().getFrameWindow(),
                                          KBResourceBundle
                                          .getBundle("com/dradara/esra/winst/WinstResourceBundle")
                                          .getString(
                                            "Users_with_lower_access_right_will_not_be_able_to_open_this_project_unless_it_is_saved."),
                                          KBResourceBundle
                                          .getBundle(
                                            "com/dradara/esra/winst/WinstResourceBundle")
                                          .getString("Warning"), JOptionPane.DEFAULT_OPTION,
                                          JOptionPane.WARNING_MESSAGE);
        }
      });
    }

    ProjectChangeController.getInstance()
    .add("com/dradara/esra/winst/WinstResourceBundle",
         "Users_with_lower_access_right_will_not_be_able_to_open_this_project_unless_it_is_saved.");
  }

  /**
   * Forwards the monitor's progress to an {@link IProjectOpenListener}.
   */
  private class ListenerProcessMonitor extends DefaultProcessMonitor
  {
    /**
     * Forwards each step, setStepCount and finish call to the listener in place of the default
     * monitor's handling.
     */
    private IProjectOpenListener listener;

    /**
     * Creates a new ListenerProcessMonitor object.
     *
     * @param listener the listener to inform
     */
	ListenerProcessMonitor(IProjectOpenListener listener)
    {
      super();
      this.listener = listener;
      // The listener is started as soon as the monitor is built, so each construction must be
      // paired with finish. open's finally block provides that.
      listener.start();
    }

    /**
     * The step count is passed straight to setStep.
     */
    public void step(int stepCount)
    {
      listener.setStep(stepCount);
    }

    public void setStepCount(int count)
    {
      listener.setStepCount(count);
    }

    public void finish()
    {
      listener.finish();
    }
  }
}
