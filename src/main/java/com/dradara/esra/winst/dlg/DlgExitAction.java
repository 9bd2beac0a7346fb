package com.dradara.esra.winst.dlg;

import com.dradara.brick.framework.FrameWork;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.encrypted.ExecutePermission;
import com.dradara.esra.winst.datalog.actions.AbstractDataLogExitAction;
import com.dradara.esra.winst.datalog.actions.DataLogWrapperExitAction;
import com.dradara.esra.winst.dlg.browser.BrowserManager;
import com.dradara.esra.winst.dlg.channelselection.AbstractConfigurationException;
import com.dradara.esra.winst.dlg.channelselection.DlgConfiguration;
import com.dradara.esra.winst.dlg.channelselection.MeasurementTransmitter;
import com.dradara.esra.winst.dlg.visualization.DisplayWindowFactory;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBJOptionPane;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * This class is the exit action for the DLG-Plugin.
 */
public class DlgExitAction extends AbstractDataLogExitAction {
  
  /**
   * This member contains the data log wrapper exit action.
   */

  private DataLogWrapperExitAction dwea = null;
  
  /**
   * This constructor creates a new exit action.
   * 
   * @param dwea The data log wrapper exit action.
   */

  public DlgExitAction(final DataLogWrapperExitAction dwea) {
    // Registered under EXIT_ACTION as it is built; close() and unregister() remove that entry
    // again.
    super();
    this.dwea = dwea;
    ActionRegistry.registerAction(ActionRegistry.EXIT_ACTION, this);
  }

  /**
   * {@inheritDoc}
   * @see com.dradara.brick.framework.ExitAction#terminate()
   */
  @Override
  public void terminate() {
    // Ended by the framework, not by the Close button of a log window, so the windows of the log
    // are closed here.
    DisplayWindowFactory.closeAll();
    close();
  }

  /**
   * Closes / unregisters the Data Log Browser.
   */
  public void close() {
    // Close unsaved configuration
    DlgConfiguration configuration = DlgConfigurationHolder.getConfiguration();
    AbstractAction actionSave = ActionRegistry.getAction(ActionRegistry.SAVE_ACTION);
    
    // The user is asked only when a non-empty configuration is modified and a save action is
    // registered.
    if((configuration != null) && (configuration.isModified) && (actionSave != null) && (!configuration.isEmpty())) {
      int answer = KBJOptionPane.showDialog(FrameWork.getInstance().getFrameWindow(),
          KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/DlgResourceBundle").getString(
              "There_is_unsaved_data_log_configuration_that_will_be_lost._Would_you_like_to_save_it_before_proceeding?"),
              KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Warning"), new KBJOptionPane.OptionButton[] {
              new KBJOptionPane.OptionButton(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Save"), JOptionPane.YES_OPTION),
              new KBJOptionPane.OptionButton(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Discard"), JOptionPane.NO_OPTION) },
          2, false, false, "", null);

      // Any answer other than Save, closing the dialog included, discards the changes; close()
      // always continues, because the dialog offers no cancel.
      if (JOptionPane.YES_OPTION == answer) {
        ((SaveCreateAction) actionSave).save();
      }
    }
    
    // unregister the data log browser
    DlgSession.unregister();
    // Disposing the browser manager drops the browser together with its registered listeners.
    BrowserManager.disposeInstance();
    FrameWork.getInstance().releaseResources(new Class[]{ConnectionAware.class});
    FrameWork.getInstance().releaseResources(new Class[]{ExecutePermission.class});
    
    // reset the configuration of the measurement transmitter
    try {
      // A failure here is ignored so that the remaining release steps always run.
      MeasurementTransmitter.getInstance().setConfiguration(null);
    } 
    catch (final AbstractConfigurationException ae) {
      // currently ignored
    }
    FrameWork.getInstance().releaseResources(new Class[]{ConnectionAware.class});
    
    // unregister exit action
    ActionRegistry.unregisterAction(ActionRegistry.EXIT_ACTION);
    
    // unregister the wrapper exit action
    FrameWork.getInstance().unregisterExitAction(this.dwea);
  }
  
  /**
   * {@inheritDoc}
   * @see com.dradara.brick.framework.ExitAction#canExit()
   */
  @Override
  public boolean canExit() {
    // Never blocks the framework from exiting; any pending save is handled in close().
    return true;
  }

  /**
   * {@inheritDoc}
   * @see com.dradara.brick.framework.ExitAction#saveSettings()
   */
  @Override
  public void saveSettings() {
    // currently nothing to save.
  }
  
  /**
   * This method unregisters the exit action from the framework.
   */
  public void unregister() {
    // Unlike close(), this neither asks about unsaved data nor releases resources or the session.
    FrameWork.getInstance().unregisterExitAction(this.dwea, false);    
    ActionRegistry.unregisterAction(ActionRegistry.EXIT_ACTION);
  }
}
