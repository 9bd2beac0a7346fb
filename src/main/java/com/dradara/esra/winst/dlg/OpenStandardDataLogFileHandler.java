/*
 * Loads standard data log files into the application. openConfigurationFile initialises the data
 * log module, loads the XML configuration and, in this order, installs it in DlgSession, shows it
 * in the browser and refreshes the registered actions. openDataLogFile gives log files to the
 * registered OpenLogCreateAction, after unregistering a DlgExitAction if one is registered.
 */
package com.dradara.esra.winst.dlg;

import com.dradara.brick.framework.FrameWork;
import com.dradara.esra.winst.dlg.browser.BrowserManager;
import com.dradara.esra.winst.dlg.channelselection.DlgConfiguration;
import com.dradara.esra.winst.dlg.xml.XmlConfigurationLoader;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBErrorDialog;

import java.io.File;

import javax.swing.AbstractAction;

/**
 * Opens the standard data log files: configurations (XDC) into the data log session, and logs
 * (XDL) through the open log action.
 */
public class OpenStandardDataLogFileHandler
{
  /**
   * Opens the configuration file of the project.
   */
  public void open(File file)
  {
    openConfigurationFile(file);
  }

  /**
   * Makes the configuration in the file the one of the data log session. A file that can not be
   * read is reported and leaves the session as it was.
   */
  public void openConfigurationFile(File file)
  {
    // The module is initialised before loading, so opening a configuration works even when no data
    // log function has run yet.
    DlgInitializer.init();
    DlgConfiguration configuration = XmlConfigurationLoader.getInstance().loadConfiguration(file, false);
    // The loader returns null for a file it cannot read, and then no session state has been
    // touched yet.
    if (configuration == null)
    {
      KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/DlgResourceBundle").getString("Error"),
          KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/DlgResourceBundle").getString("File_cannot_be_opened."),
          FrameWork.getInstance().getFrameWindow());
      return;
    }
    // The session gets the configuration before the browser opens, because closing the browser can
    // end the session through the exit action.
    DlgSession.setConfiguration(configuration);
    BrowserManager.getInstance().open(configuration);
    ActionRegistry.refreshActions();
  }

  /**
   * Opens the log file with the registered open log action, which takes the log over: the exit
   * action that the caller registered for it is unregistered first, so the two do not conflict.
   *
   * @param level the licence level the log is opened with
   */
  public void openDataLogFile(File file, int level)
  {
    AbstractAction action = ActionRegistry.getAction(ActionRegistry.OPEN_LOG_KEY);
    // When another action, or none, is registered under the open-log key, the file is ignored. The
    // level argument is not passed on; the log is opened with a null second argument.
    if (action instanceof OpenLogCreateAction)
    {
      AbstractAction exit = ActionRegistry.getAction(ActionRegistry.EXIT_ACTION);
      if (exit instanceof DlgExitAction)
      {
        ((DlgExitAction)exit).unregister();
      }
      ((OpenLogCreateAction)action).openLogFile(file, null);
    }
  }
}
