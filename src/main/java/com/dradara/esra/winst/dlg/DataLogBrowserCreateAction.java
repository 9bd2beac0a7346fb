/*
 * Menu action that opens the data log browser and supplies plug-in information for it. create
 * ignores repeat calls while isRunning is set. While the plug-in is active, it needs
 * DlgSession.canStart to agree, and it needs the ConnectionAware resource. It then registers a
 * paired pair of exit actions, initializes the plug-in and opens the browser. The browser is
 * opened either on the configured XDC file or on a fresh configuration. The action also listens to
 * the browser, so a close request clears isRunning and the next create call can run again.
 */
package com.dradara.esra.winst.dlg;

import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.IPlugInInformation;
import com.dradara.encrypted.AccessChecker;
import com.dradara.encrypted.ActivityAware;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.encrypted.ExecutePermission;
import com.dradara.esra.winst.datalog.actions.DataLogWrapperExitAction;
import com.dradara.esra.winst.dlg.browser.BrowserManager;
import com.dradara.esra.winst.dlg.browser.DataLogBrowserComponent;
import com.dradara.esra.winst.dlg.browser.DataLogBrowserListener;
import com.dradara.esra.winst.dlg.channelselection.DlgConfiguration;
import com.dradara.esra.winst.importconfiguration.ConfigurationFileManager;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.ResolutionHandler;

import java.io.File;
import java.net.URL;
import java.util.Date;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Acts as the browser listener as well as the menu action, so the same instance both opens the
 * browser and is told when it closes.
 */
public class DataLogBrowserCreateAction extends DlgCreateAction implements IPlugInInformation, ConnectionAware, ExecutePermission, ActivityAware, DataLogBrowserListener, DataLogBrowserComponent {

  /**
   * Hides the inherited isRunning of the same name; create and close in this class read and write
   * this field.
   */
  private boolean isRunning = false;

  public DataLogBrowserCreateAction(AccessChecker accessChecker) {
    // The menu category is the project key followed directly by the DirectESRA group key, with no
    // separator.
    super(0, DlgCreateAction.getProjectKey() + DlgMenuItemGroup.DirectESRA.getKey(), true, accessChecker);
    putValue(Action.NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/DlgResourceBundle").getString("Data_Log_Browser"));
    putValue(Action.SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/History16.gif"))));
    final String keyStroke = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstHotKeyResourceBundle").getString("data_log_browser_hotkey");
    putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(keyStroke));
    final String strMnemonic = KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/DlgResourceBundle").getString("Data_Log_Browser.Mnemonic");
    // The mnemonic is taken as the key code of the keystroke parsed from the bundle string.
    final int mnemonic = KeyStroke.getKeyStroke(strMnemonic).getKeyCode();
    putValue(Action.MNEMONIC_KEY, new Integer(mnemonic));
    menuList.add(DlgCreateAction.getProjectKey());
    // Registering lets other code look this action up under DATA_LOG_BROWSER_ACTION.
    ActionRegistry.registerAction(ActionRegistry.DATA_LOG_BROWSER_ACTION, this);
  }

  /* (non-Javadoc)
   * @see com.dradara.brick.framework.IPlugInInformation#getDescription()
   */
  @Override
  public String getDescription() {
    return KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/DlgResourceBundle").getString("Data_Log_Browser");
  }

  /* (non-Javadoc)
   * @see com.dradara.brick.framework.IPlugInInformation#getVersion()
   */
  @Override
  public String getVersion() {
    return "1.0.0 Beta";
  }

  /* (non-Javadoc)
   * @see com.dradara.brick.framework.IPlugInInformation#getCreationDate()
   */
  @Override
  public Date getCreationDate() {
    // The date is the modification time of this class file as found by the system class loader.
    final URL url = ClassLoader.getSystemClassLoader().getResource("com/dradara/esra/winst/dlg/DataLogBrowserCreateAction.class");
    // Null when the system class loader does not find the class file.
    if(url == null)
      return null;
    return new Date(new File(url.getFile()).lastModified());
  }

  /* (non-Javadoc)
   * @see com.dradara.brick.framework.CreateAction#create()
   */
  @Override
  public void create() {

    // just leave the action when it is already running
    if(isRunning)
      return;
    else
      isRunning = true;

    // if one of the DL plug ins is active avoid execution of this code
    if(active && !DlgSession.canStart()) {
      // Cleared so a later create call is not blocked by the re-entry guard.
      isRunning = false;
      return;
    }

    // select the default data log option
    DlgSession.setDefaultOption(0);

    // check if resources are available
    if(!FrameWork.getInstance().acquireResources(this, ConnectionAware.class)) {
      // Same reset when the resource cannot be acquired.
      isRunning = false;
      return;
    }

    // register exit action
    final DataLogWrapperExitAction dwea = new DataLogWrapperExitAction(this);
    final DlgExitAction dea = new DlgExitAction(dwea);
    dwea.setExitAction(dea);
    FrameWork.getInstance().registerExitAction(dwea, false);
    
    // initialize plug in
    DlgInitializer.init();
    // Static flag shared by all DlgCreateAction subclasses; from now on create first asks
    // DlgSession.canStart.
    active = true;

    DlgConfiguration configuration = null;
    // Both branches add this action as browser listener, so onCloseRequest resets isRunning for
    // the browser opened in either branch.
    if(ConfigurationFileManager.getInstance().getXdcFile() != null) {
        BrowserManager.getInstance().addListener(this);
        (new OpenStandardDataLogFileHandler()).open(ConfigurationFileManager.getInstance().getXdcFile());
    }
    else {
      // The new configuration is keyed by the STN number from the current project's catalog info.
      configuration = new DlgConfiguration(com.dradara.esra.winst.WinstContext.getProject().getCatalogInfo().getSTNNumber());
      // Stored in the session before the browser is opened with it.
      DlgSession.setConfiguration(configuration);
      BrowserManager.getInstance().addListener(this);
      BrowserManager.getInstance().open(configuration);
      ActionRegistry.refreshActions();
    }
  }

  @Override
  public void close() {
    // Removing the listener first stops further close requests from reaching this action.
    BrowserManager.getInstance().removeListener(this);
    isRunning = false;
  }

  /* (non-Javadoc)
   * @see com.dradara.esra.winst.dlg.browser.DataLogBrowserListener#onCloseRequest()
   */
  @Override
  public void onCloseRequest() {
    close();
  }
}
